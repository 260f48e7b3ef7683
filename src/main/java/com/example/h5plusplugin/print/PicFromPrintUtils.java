/*
 * Renders a bitmap as ESC/POS bit-image bands. Each band of 24 rows becomes one ESC * 33 command
 * with three bytes per column, followed by a line feed. isDark decides which pixels print as dots.
 * The line gap is set to 24 before the first band and restored after the last.
 */
package com.example.h5plusplugin.print;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;

/**
 * 图片转成 ESC/POS 位图打印指令
 */
public class PicFromPrintUtils {

    /**
     * 图片按 24 点一条打印：ESC 3 24 让各条相接，每条 ESC * 33 nL nH 加每列 3 字节（高位在上），
     * 再换行；深色像素打一个点。最后 ESC 2 恢复默认行距。null 时返回空指令
     */
    public static byte[] draw2PxPoint_test(Bitmap bitmap) {
        if (bitmap == null) {
            return new byte[0];
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(PrintUtil.getCommand_setLineGap(24), 0, 3);
        // The band count is height / 24 rounded up: a 30-row image gives bands at top 0 and 24,
        // and the second band is padded with blank dots.
        for (int top = 0; top < height; top += 24) {
            // nL and nH give the column count low byte first, so width 564 gives 52 and 2.
            out.write(new byte[]{0x1B, 0x2A, 33, (byte) (width % 256), (byte) (width / 256)}, 0, 5);
            for (int x = 0; x < width; x++) {
                for (int k = 0; k < 3; k++) {
                    int b = 0;
                    for (int bit = 0; bit < 8; bit++) {
                        // Rows past the image bottom leave their bits clear; bit 0 is the topmost
                        // of the eight rows, hence 0x80 >> bit.
                        int y = top + k * 8 + bit;
                        if (y < height && isDark(pixels[y * width + x])) {
                            b |= 0x80 >> bit;
                        }
                    }
                    out.write(b);
                }
            }
            out.write(0x0A);
        }
        out.write(new byte[]{0x1B, 0x32}, 0, 2);
        return out.toByteArray();
    }

    private static boolean isDark(int color) {
        // Weighted gray runs from 0 to 255; a pixel prints only if it is mostly opaque and darker
        // than the midpoint, so transparent areas stay blank.
        int gray = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
        return Color.alpha(color) >= 128 && gray < 128;
    }
}
