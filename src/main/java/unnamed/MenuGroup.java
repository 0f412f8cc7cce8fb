package unnamed;

public final class MenuGroup {
	public int selected;
	public int pageCount;
	public int hint;
	public int backScreen;
	public int headerText;
	public int rightKey;
	public int leftKey;

	public MenuGroup(ItemListMenu layout) {
		reset();
	}

	/**
	 * Every id uses -1 for none. The selected row and page count start at 0.
	 */
	public final void reset() {
		selected = 0;
		pageCount = 0;
		hint = -1;
		backScreen = -1;
		headerText = -1;
		rightKey = -1;
		leftKey = -1;
	}
}
