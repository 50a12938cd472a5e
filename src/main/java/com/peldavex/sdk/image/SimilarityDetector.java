package com.peldavex.sdk.image;

import android.graphics.Bitmap;

/**
 * Tells how alike the left and right halves of a frame are, which is high for a side-by-side
 * stereo frame.
 */
public final class SimilarityDetector {
    private static final int SIZE = 32;

    /**
     * Scales both halves to 32x32 and returns the correlation of their luminance, from -1 to 1; a
     * flat half, which has no correlation, gives 0.
     */
    public static float computeSimilarity(Bitmap frame) {
        int half = frame.getWidth() / 2;
        Bitmap left = Bitmap.createScaledBitmap(Bitmap.createBitmap(frame, 0, 0, half, frame.getHeight()), SIZE, SIZE, true);
        Bitmap right = Bitmap.createScaledBitmap(Bitmap.createBitmap(frame, half, 0, half, frame.getHeight()), SIZE, SIZE, true);
        double sumL = 0, sumR = 0, sumLL = 0, sumRR = 0, sumLR = 0;
        int n = SIZE * SIZE;
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                double l = luminance(left.getPixel(x, y));
                double r = luminance(right.getPixel(x, y));
                sumL += l;
                sumR += r;
                sumLL += l * l;
                sumRR += r * r;
                sumLR += l * r;
            }
        }
        double covariance = sumLR - sumL * sumR / n;
        double varianceL = sumLL - sumL * sumL / n;
        double varianceR = sumRR - sumR * sumR / n;
        if (varianceL <= 0 || varianceR <= 0) {
            return 0.0F;
        }
        return (float) (covariance / Math.sqrt(varianceL * varianceR));
    }

    private static double luminance(int color) {
        return 0.299 * ((color >> 16) & 0xFF) + 0.587 * ((color >> 8) & 0xFF) + 0.114 * (color & 0xFF);
    }
}
