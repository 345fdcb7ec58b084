package com.pelrivia.vitrybouge.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers for the pictures taken with the camera app: they are scaled down on decoding and turned
 * upright from their EXIF orientation.
 */
public final class CameraUtils {

    /**
     * Sampling never takes a side of a camera picture below this many pixels.
     */
    private static final int REQUIRED_SIZE = 1024;

    private CameraUtils() {
    }

    /**
     * Decodes the picture file at the given path, sampled down by the largest power of two that
     * keeps both sides at least REQUIRED_SIZE, and turned as its EXIF orientation says.
     *
     * @throws IOException if the file cannot be decoded or its EXIF data cannot be read
     */
    public static Bitmap handleSamplingAndRotationBitmap(String path) throws IOException {
        // First pass reads only the size, to choose the sample size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The result is null in this pass; only outWidth and outHeight of the options are filled.
        decode(path, options);

        options.inSampleSize = calculateInSampleSize(options, REQUIRED_SIZE, REQUIRED_SIZE);
        // Must be cleared, or the second decode would again return no pixels.
        options.inJustDecodeBounds = false;
        Bitmap bitmap = decode(path, options);
        if (bitmap == null) {
            throw new IOException("Cannot decode picture " + path);
        }

        // The decoded bitmap carries no EXIF data, so the orientation is read again from the file.
        return rotateImageIfRequired(bitmap, path);
    }

    /**
     * Decodes from a stream this class opens and closes itself (the same as decodeFile).
     */
    private static Bitmap decode(String path, BitmapFactory.Options options) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /**
     * Largest power of two that keeps both sides at or above the requested size, e.g. a 4000x3000
     * picture asked at 1024x1024 gives 2.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        // A picture no larger than the request on either side keeps a sample size of 1.
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // Halving first means the result never takes a side below the request: 1500x1100 has
            // halves 750 and 550, so it stays at 1.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    private static Bitmap rotateImageIfRequired(Bitmap bitmap, String path) throws IOException {
        ExifInterface exif = new ExifInterface(path);
        // A file without the tag counts as normal and comes back unturned.
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotateImage(bitmap, 90);
            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotateImage(bitmap, 180);
            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotateImage(bitmap, 270);
            // Any other value, mirrored ones included, keeps the bitmap as decoded.
            default:
                return bitmap;
        }
    }

    /**
     * The source bitmap is recycled once the turned copy exists.
     */
    private static Bitmap rotateImage(Bitmap bitmap, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap may return the source itself; recycling it then would hand back an unusable
        // bitmap.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}
