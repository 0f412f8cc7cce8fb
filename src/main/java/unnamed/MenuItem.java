package unnamed;

public final class MenuItem {
	public int action;
	public int hint;
	public int x;
	public int y;
	public String label = null;

	public MenuItem(ItemListMenu layout) {
		reset();
	}

	/**
	 * An action and hint of -1 mean none. The position returns to 0,0.
	 */
	public final void reset() {
		if(label != null) {
			label = null;
		}
		action = -1;
		hint = -1;
		x = 0;
		y = 0;
	}
}
