package unnamed;

public final class HintState {
	public int pageIndex;
	public int pageCount;
	public int lastIndex;
	public int selectedIndex;
	public int hoverIndex;
	public int pressedIndex;
	public int dragIndex;

	public HintState(ItemListMenu layout) {
		reset();
	}

	/**
	 * Every index uses -1 for none. Page position and page count start at 0.
	 */
	public final void reset() {
		pageIndex = 0;
		pageCount = 0;
		lastIndex = -1;
		selectedIndex = -1;
		hoverIndex = -1;
		pressedIndex = -1;
		dragIndex = -1;
	}
}
