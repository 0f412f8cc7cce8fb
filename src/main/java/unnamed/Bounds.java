package unnamed;

/**
 * Rectangle of a touch area or of the menu cursor. reset() restores the all-zero state the constructor sets.
 */
public final class Bounds {
	public int x;
	public int y;
	public int width;
	public int height;

	public Bounds() {
		this.x = 0;
		this.y = 0;
		this.width = 0;
		this.height = 0;
	}

	public final void setBounds(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public final void reset() {
		this.x = 0;
		this.y = 0;
		this.width = 0;
		this.height = 0;
	}
}
