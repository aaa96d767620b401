package com.lorronix.telecity.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Helpers for the photos taken with the camera or picked from the gallery.
 */
public class ImageUtil {

    private ImageUtil() {

    }

    /**
     * Camera files decode without their EXIF rotation, so a portrait photo arrives lying on its
     * side. Only the bitmap is known here: one wider than high is turned 90 degrees upright.
     */
    public static Bitmap fixImageOrientation(Bitmap bitmap) {
        if (bitmap.getWidth() > bitmap.getHeight()) {
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    /**
     * A file path for a picked image. A file Uri gives its own path; a content Uri is copied into
     * the cache folder, because providers need not expose a path. Returns "" when the content
     * cannot be read, so the caller's File does not exist.
     */
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        File file = new File(context.getCacheDir(), "picked_image_" + System.currentTimeMillis());
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            if (inputStream == null) {
                return "";
            }
            OutputStream outputStream = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            outputStream.close();
            inputStream.close();
        } catch (IOException e) {
            return "";
        }
        return file.getAbsolutePath();
    }
}
