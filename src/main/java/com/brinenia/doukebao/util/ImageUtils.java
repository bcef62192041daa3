package com.brinenia.doukebao.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brinenia.doukebao.tools.BrineniaLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Photo helpers for the upload screens: shrink a photo before upload, write it to a cache path,
 * and read a taken photo back for preview.
 */
public class ImageUtils {
    /** Upper bound in KB for a compressed photo. */
    private static final int MAX_KB = 300;

    /** Lowers the JPEG quality step by step until the photo fits MAX_KB, then decodes it again. */
    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.toByteArray().length / 1024 > MAX_KB && quality > 10) {
            baos.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
    }

    /** Writes the bitmap as a JPEG to path, replacing any file there. */
    public static void saveBitmapFile(Bitmap bitmap, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            BrineniaLog.e("brinenia_saveBitmapFile", e.toString());
        }
    }

    /** Decodes the photo at path, halving its size until neither side exceeds 1280 pixels. */
    public static Bitmap showBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / sample > 1280 || options.outHeight / sample > 1280) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
