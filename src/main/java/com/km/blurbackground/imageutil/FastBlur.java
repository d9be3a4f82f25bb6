package com.km.blurbackground.imageutil;

import android.graphics.Bitmap;

/**
 * A box blur in two passes, across then down; each pixel becomes the mean of the pixels within
 * radius of it.
 */
public class FastBlur {

    public static Bitmap blur(Bitmap bitmap, int radius) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] across = new int[pixels.length];
        blurLines(pixels, across, width, height, 1, width, radius);
        blurLines(across, pixels, height, width, width, 1, radius);
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Blurs lineCount lines of the given length; step is the distance between neighbours in a
     * line and lineStep between the starts of lines.
     */
    private static void blurLines(int[] in, int[] out, int length, int lineCount, int step,
            int lineStep, int radius) {
        for (int line = 0; line < lineCount; line++) {
            int start = line * lineStep;
            long[] sum = new long[4];
            int count = 0;
            for (int i = 0; i < Math.min(radius, length); i++) {
                add(sum, in[start + i * step], 1);
                count++;
            }
            for (int i = 0; i < length; i++) {
                if (i + radius < length) {
                    add(sum, in[start + (i + radius) * step], 1);
                    count++;
                }
                if (i - radius - 1 >= 0) {
                    add(sum, in[start + (i - radius - 1) * step], -1);
                    count--;
                }
                out[start + i * step] = (int) (sum[0] / count) << 24 | (int) (sum[1] / count) << 16
                        | (int) (sum[2] / count) << 8 | (int) (sum[3] / count);
            }
        }
    }

    private static void add(long[] sum, int pixel, int sign) {
        sum[0] += sign * (pixel >>> 24);
        sum[1] += sign * ((pixel >> 16) & 0xFF);
        sum[2] += sign * ((pixel >> 8) & 0xFF);
        sum[3] += sign * (pixel & 0xFF);
    }
}
