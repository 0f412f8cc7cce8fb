package unnamed;

/**
 * Key code constants.
 */
public final class KeyCodes {

    /**
     * These fields are not final, so any code may reassign them. Readers see the current value.
     */
    public static int keyA1 = 13312;
    public static int keyA2 = 13313;
    public static int keyA3 = 13314;
    public static int keyA4 = 13315;
    public static int keyA5 = 13316;
    public static int keyA6 = 13317;
    public static int keyB1 = 22528;
    public static int keyB2 = 22529;
    public static int keyB3 = 22530;
    public static int keyC1 = 14336;
    public static int keyC2 = 14337;
    public static int keyC3 = 14338;
    public static int keyD1 = 56320;
    public static int keyD2 = 56321;
    public static int keyD3 = 56322;
    public static int keyE1 = 35840;
    public static int keyE2 = 35841;
    public static int keyE3 = 35842;
    public static int keyF1 = 28675;
    public static int keyF2 = 28676;
    public static int keyF3 = 28677;
    public static int keyG1 = 57344;

}
