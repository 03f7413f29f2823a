/*
 * Each method wraps the source image's producer in a pixel filter and lets the default toolkit
 * build a new image from it. The tint delegates to WhiteToColorFilter with pure yellow.
 */
package unnamed;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.RGBImageFilter;

/**
 * Image filters: yellow tint, grayscale and hue recolouring.
 */
public final class ImageTools {

    public final static Image tintYellow(Image sourceImage)
    {
        Image dimg = Toolkit.getDefaultToolkit().createImage(
                new FilteredImageSource(sourceImage.getSource(),
                        new WhiteToColorFilter(new Color(255, 255, 0)))

                );

        return dimg;
    }

    public final static Image toGrayscale(Image sourceImage)
    {
        Image dimg = Toolkit.getDefaultToolkit().createImage(
                new FilteredImageSource(sourceImage.getSource(),
                        new RGBImageFilter() {

                            public final int filterRGB(int x, int y, int rgb)
                            {
                                // Gray is the plain mean of red, green and blue, with alpha kept:
                                // 0xFF336699 gives (51+102+153)/3 = 102, so 0xFF666666.
                                int a = rgb & 0xff000000;

                                a >>>= 24;

                                int r = rgb & 0x00ff0000;

                                r >>>= 16;
                                int g = rgb & 0x0000ff00;
                                g >>>= 8;
                                int b = rgb & 0x000000ff;

                                int lum = (r+b+g)/3;

                                return a<<24 | lum<<16 |lum<<8 | lum;
                            }
                        })

                );

        return dimg;
    }

    public final static Image recolor(Image sourceImage, final Color col)
    {
        Image dimg = Toolkit.getDefaultToolkit().createImage(
                new FilteredImageSource(sourceImage.getSource(),
                        new RGBImageFilter() {
                            {
                                hue = Color.RGBtoHSB(col.getRed(), col.getGreen(), col.getBlue(), null)[0];
                                // Set because the result depends only on the colour, not on x or
                                // y, which lets an indexed image be filtered through its palette
                                // instead of pixel by pixel.
                                canFilterIndexColorModel = true;
                            }

                            private float hue;

                            public final int filterRGB(int x, int y, int rgb)
                            {
                                
                                float[] hsv = Color.RGBtoHSB((rgb >> 16) & 0xff, (rgb >> 8) & 0xff, rgb & 0xff, null);
                                
                                // Only the hue changes; saturation and brightness stay, so grays,
                                // white and black, which have zero saturation or brightness, come
                                // out unchanged.
                                hsv[0] = hue;
                                
                                int rgb2 = Color.HSBtoRGB(hsv[0], hsv[1], hsv[2]);
                                
                                // The top byte of the original pixel is kept, so transparency
                                // survives the HSB round trip.
                                int res = (rgb & ~0xffffff) | (rgb2 & 0xffffff);
                                
                                return res;
                            }
                        })

                );

        return dimg;
    }
}
