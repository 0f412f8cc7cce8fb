package unnamed;

public final class TouchArea {
    public boolean active;
    public boolean pressed;
    public Bounds bounds;
    public int code;

    /**
     * An area starts active and unpressed. The four values go to Bounds.setBounds in this order.
     */
    public TouchArea(final int x, final int y, final int width, final int height, final int areaCode) {
        bounds = new Bounds();
        bounds.setBounds(x, y, width, height);
        code = areaCode;
        active = true;
        pressed = false;
    }
}
