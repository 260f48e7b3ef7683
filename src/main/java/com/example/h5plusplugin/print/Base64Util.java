/*
 * Turns base64 text into a Bitmap for printing; malformed base64 and bytes that are not an image
 * both end as null.
 */
package com.example.h5plusplugin.print;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * base64 图片
 */
public class Base64Util {

    /**
     * base64 文本解码成图片，不是图片时返回 null
     */
    public static Bitmap base64ToBitmap(String base64) {
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            // Bytes that are not an image give null here; malformed base64 throws at decode and is
            // caught below.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }
}
