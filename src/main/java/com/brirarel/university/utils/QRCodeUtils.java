/*
 * Encodes text as a QR code with ZXing, maps the module matrix to black and white pixels and saves
 * the result as a JPEG, reporting success as a boolean.
 */
package com.brirarel.university.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 二维码工具
 */
public class QRCodeUtils {

    /**
     * 生成二维码图片并保存为JPEG文件，成功返回true
     *
     * @param logoBm 中间的图标（调用处都传null，不加图标）
     */
    public static boolean createQRImage(String content, int width, int height, Bitmap logoBm, String filePath) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            // UTF-8 lets non-ASCII text be encoded, and margin 1 keeps a one-module quiet zone
            // instead of the default.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major layout: with width 100, module (x 3, y 2) lands at index 2*100+3 =
                    // 203.
                    pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
            // Creates missing parent folders; any failure here shows up when the stream is opened.
            new File(filePath).getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(filePath)) {
                return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
        } catch (Exception e) {
            // Any exception, from encoding or from writing the file, is printed and reported as
            // false.
            e.printStackTrace();
            return false;
        }
    }
}
