/*
 * Builds a CODE_128 barcode bitmap. ZXing encodes the content into a bit matrix at the requested
 * width; each set module becomes a black pixel and every other pixel takes backgroundColor. With
 * displayCode, the bitmap grows by TEXT_SIZE plus 8 rows and the content is drawn centred in that
 * strip.
 */
package com.example.h5plusplugin.zxingUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

/**
 * 生成条形码图片
 */
public class EncodingHandler {
    private static final int BAR_HEIGHT = 120;
    private static final int TEXT_SIZE = 24;

    /**
     * CODE_128 条形码，黑色条纹，desiredWidth 宽；displayCode 时在条纹下写出内容。
     * ZXing 不能编码该内容时返回 null
     */
    public Bitmap creatBarcode(Context context, String contents, int desiredWidth, int backgroundColor, boolean displayCode) {
        BitMatrix matrix;
        try {
            // Any encoding exception, for example for characters CODE_128 cannot represent, ends
            // in null.
            matrix = new Code128Writer().encode(contents, BarcodeFormat.CODE_128, desiredWidth, BAR_HEIGHT);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // The matrix width sets the bitmap width, not desiredWidth, because ZXing widens the
        // matrix when the code needs more modules.
        int width = matrix.getWidth();
        int height = displayCode ? BAR_HEIGHT + TEXT_SIZE + 8 : BAR_HEIGHT;
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Rows from BAR_HEIGHT down form the text strip and get only the background.
                pixels[y * width + x] = y < BAR_HEIGHT && matrix.get(x, y) ? Color.BLACK : backgroundColor;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (displayCode) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            paint.setTextSize(TEXT_SIZE);
            paint.setTextAlign(Paint.Align.CENTER);
            // The baseline sits 8 pixels above the bottom: with displayCode the height is 120 + 24
            // + 8 = 152, so the baseline is at 144.
            new Canvas(bitmap).drawText(contents, width / 2f, height - 8, paint);
        }
        return bitmap;
    }
}
