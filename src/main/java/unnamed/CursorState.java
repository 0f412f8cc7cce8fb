package unnamed;

public final class CursorState {
	public int row;
	public int column;
	public int startRow;
	public int startColumn;
	public String label = null;

	public CursorState(ItemListMenu layout) {
		reset();
	}

	/**
	 * A row and column of -1 mean no cell. The start returns to 0,0.
	 */
	public final void reset() {
		if(label != null) {
			label = null;
		}
		row = -1;
		column = -1;
		startRow = 0;
		startColumn = 0;
	}
}
