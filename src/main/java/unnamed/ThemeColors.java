/*
 * Three five-entry integer palettes held as interface constants; every palette has the same third
 * entry.
 */
package unnamed;

public interface ThemeColors {
    public static final int[] firstPalette = new int[]{2709908, 3248331, 16777215, 9499901, 10669809};
    public static final int[] secondPalette = new int[]{1077504, 4821802, 16777215, 14810512, 12710306};
    public static final int[] thirdPalette = new int[]{7565568, 12827409, 16777215, 16769446, 14211468};
}
