package unnamed;

/**
 * Resource ids of the images that depend on the skin (numbered 1 to 3 for skins 0 to 2). Loading
 * steps 2 and 10 set them by screen height.
 */
public final class ResourceIds {

    /**
     * These fields are not final, so any code may reassign them. Readers see the current value.
     */
    public static int leftEdge1 = 13312;
    public static int leftEdge2 = 13313;
    public static int leftEdge3 = 13314;
    public static int rightEdge1 = 13315;
    public static int rightEdge2 = 13316;
    public static int rightEdge3 = 13317;
    public static int softKey1 = 22528;
    public static int softKey2 = 22529;
    public static int softKey3 = 22530;
    public static int side1 = 14336;
    public static int side2 = 14337;
    public static int side3 = 14338;
    public static int arrow1 = 56320;
    public static int arrow2 = 56321;
    public static int arrow3 = 56322;
    public static int cursor1 = 35840;
    public static int cursor2 = 35841;
    public static int cursor3 = 35842;
    public static int keyF1 = 28675;
    public static int keyF2 = 28676;
    public static int keyF3 = 28677;
    public static int rowSprites = 57344;

}
