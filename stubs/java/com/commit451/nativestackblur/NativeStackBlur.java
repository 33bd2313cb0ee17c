// Stand-in for com.commit451.nativestackblur.NativeStackBlur (NativeStackBlur): blurs a copy of a bitmap
// with two box blurs (together a tent kernel of the given radius), each O(width * height).
package com.commit451.nativestackblur;

import android.graphics.Bitmap;

public class NativeStackBlur {

    /** Returns a blurred copy of the same size; the input is untouched. Radius 0 gives a plain copy. */
    public static Bitmap process(Bitmap bitmap, int radius) {
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = out.getWidth(), h = out.getHeight();
        int[] a = new int[w * h], b = new int[w * h];
        out.getPixels(a, 0, w, 0, 0, w, h);
        // Two pure Java box passes do the work; the library runs its stack blur in native code.
        for (int r : new int[]{(radius + 1) / 2, radius / 2}) {
            if (r > 0) {
                blurRows(a, b, w, h, r);
                blurRows(b, a, h, w, r);
            }
        }
        out.setPixels(a, 0, w, 0, 0, w, h);
        return out;
    }

    // Box-blurs each row of in (w x h) and writes it transposed into out (h x w).
    private static void blurRows(int[] in, int[] out, int w, int h, int r) {
        int div = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w, sa = 0, sr = 0, sg = 0, sb = 0;
            for (int i = -r; i <= r; i++) {
                int c = in[row + Math.min(Math.max(i, 0), w - 1)];
                sa += c >>> 24;
                sr += (c >> 16) & 255;
                sg += (c >> 8) & 255;
                sb += c & 255;
            }
            for (int x = 0; x < w; x++) {
                out[x * h + y] = (sa / div) << 24 | (sr / div) << 16 | (sg / div) << 8 | sb / div;
                int add = in[row + Math.min(x + r + 1, w - 1)], sub = in[row + Math.max(x - r, 0)];
                sa += (add >>> 24) - (sub >>> 24);
                sr += ((add >> 16) & 255) - ((sub >> 16) & 255);
                sg += ((add >> 8) & 255) - ((sub >> 8) & 255);
                sb += (add & 255) - (sub & 255);
            }
        }
    }
}
