/*
 * Image filter that paints near-white pixels in one fixed colour and leaves every other pixel and
 * all alpha values alone.
 */
package unnamed;

import java.awt.Color;
import java.awt.image.RGBImageFilter;

public final class WhiteToColorFilter extends RGBImageFilter
{
    public WhiteToColorFilter(Color replaceColor)
    {
        this.replaceRed = replaceColor.getRed();
        this.replaceGreen = replaceColor.getGreen();
        this.replaceBlue = replaceColor.getBlue();
    }

    /**
     * A pixel whose channels all exceed this value counts as white.
     */
    private int threshold = 200;

    private int replaceRed, replaceGreen, replaceBlue;

    public final int filterRGB(int x, int y, int rgb)
    {
        int a = rgb & 0xff000000;
        a >>>= 24;

        int red = rgb & 0x00ff0000;
        red >>>= 16;

        int green = rgb & 0x0000ff00;
        green >>>= 8;

        int blue = rgb & 0x000000ff;

        // All three channels must be strictly above the threshold: 0xFFF0F0F0 (240 each) is
        // replaced, while 0xFFC8FFFF keeps its colour because its red is 200, not above it.
        if (red > threshold && green > threshold && blue > threshold)
        {
            red = replaceRed;
            green = replaceGreen;
            blue = replaceBlue;
        }

        return a << 24 | red << 16 | green << 8 | blue;
    }
}
