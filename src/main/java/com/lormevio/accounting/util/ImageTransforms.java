package com.lormevio.accounting.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.provider.MediaStore;

import com.squareup.picasso.Transformation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picasso transformations for avatars, thumbnails and skin previews, and the avatar image steps:
 * the path of a picked or taken picture and its scaled copy for upload.
 */
public final class ImageTransforms {
    private static final int AVATAR_MAX_SIZE = 480;

    private ImageTransforms() {
    }

    /**
     * The file path behind a picked image's uri.
     */
    public static String getPickedImage(Context context, Intent intent) {
        Uri uri = intent.getData();
        // A file uri already holds the path, so only content uris go through the media store
        // query.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        try {
            // DATA is the only column asked for, so the first row's column 0 is the path.
            cursor.moveToFirst();
            return cursor.getString(0);
        } finally {
            cursor.close();
        }
    }

    /**
     * The camera's result: the uri it names, or the preview bitmap in the "data" extra saved to the
     * cache dir.
     */
    public static String getPathFromIntent(Context context, Intent intent) {
        if (intent.getData() != null) {
            return getPickedImage(context, intent);
        }
        // With no data uri the camera result carries only its small preview bitmap in the "data"
        // extra.
        Bitmap bitmap = (Bitmap) intent.getExtras().get("data");
        // The name is fixed, so every camera result overwrites the last camera.jpg in the cache
        // dir.
        return writeJpeg(bitmap, new File(context.getCacheDir(), "camera.jpg"));
    }

    /**
     * A JPEG copy of the image at most AVATAR_MAX_SIZE px on its long side, for upload.
     */
    public static String processImage(Context context, String path) {
        Bitmap bitmap = ImageUtils.decodeScaled(path, AVATAR_MAX_SIZE);
        return writeJpeg(bitmap, new File(context.getCacheDir(), "avatar.jpg"));
    }

    private static String writeJpeg(Bitmap bitmap, File file) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // JPEG at quality 90 for the avatar upload copy.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            AppUtils.closeQuietly(out);
        }
    }

    /**
     * Draws the source through a clamped shader into a new ARGB_8888 bitmap of the same size, so
     * only the rounded rect is opaque. Picasso requires a transformation that returns a new bitmap
     * to recycle its input.
     */
    static Bitmap drawRounded(Bitmap source, float radius) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        // The source is recycled only when a different bitmap was made, so a returned bitmap is
        // never a recycled one.
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    static Bitmap cropSquare(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // The offsets centre the square. For example, 640x480 gives size 480, x offset 80 and y
        // offset 0.
        Bitmap result = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        // createBitmap can return the source itself when the crop covers all of it, as with an
        // already square picture, and that one must stay alive.
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    /**
     * Centre square cut to a circle.
     */
    public static class CircleTransform implements Transformation {
        @Override
        public Bitmap transform(Bitmap source) {
            Bitmap square = cropSquare(source);
            // A corner radius of half the side turns the rounded square into a circle.
            return drawRounded(square, square.getWidth() / 2f);
        }

        @Override
        public String key() {
            // Picasso caches transformed bitmaps by this key, so each transformation needs its
            // own.
            return "circle";
        }
    }

    /**
     * Centre square.
     */
    public static class CropTransform implements Transformation {
        @Override
        public Bitmap transform(Bitmap source) {
            return cropSquare(source);
        }

        @Override
        public String key() {
            return "crop";
        }
    }

    /**
     * Rounded corners of the given radius in px.
     */
    public static class RoundCornerTransform implements Transformation {
        private final float radius;

        public RoundCornerTransform(float radius) {
            this.radius = radius;
        }

        @Override
        public Bitmap transform(Bitmap source) {
            return drawRounded(source, radius);
        }

        @Override
        public String key() {
            // The radius is part of the key, so each radius is cached on its own. For example, 8f
            // gives "round8.0".
            return "round" + radius;
        }
    }
}
