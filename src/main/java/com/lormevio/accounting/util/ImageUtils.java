package com.lormevio.accounting.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import rx.Observable;

/**
 * Record pictures: camera and album intents, and the image dir where each picture is kept as
 * name.webp with a smaller name-thumb.webp beside it.
 */
public final class ImageUtils {
    public static final Bitmap.CompressFormat COMPRESS_FORMAT = Bitmap.CompressFormat.WEBP;
    /**
     * The same format under a second name. Saved file extensions follow the format's name, so WEBP
     * gives ".webp".
     */
    public static final Bitmap.CompressFormat IMAGE_FORMAT = COMPRESS_FORMAT;

    /**
     * These codes tell album and camera results apart in getPickedImage, so they must differ from
     * the other request codes the activity uses.
     */
    private static final int REQUEST_PICK_ALBUM = 101;
    private static final int REQUEST_TAKE_PHOTO = 102;
    private static final String THUMB_SUFFIX = "-thumb";
    private static final int IMAGE_MAX_SIZE = 1280;
    private static final int THUMB_MAX_SIZE = 240;

    private ImageUtils() {
    }

    public static void pickFromAlbum(Activity activity) {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK_ALBUM);
    }

    /**
     * The camera writes to a fixed file in the external cache dir.
     */
    public static void takePicture(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the full picture to this file rather than into the
        // result intent, so the path is taken from getCameraFile, not from the intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getCameraFile(activity)));
        activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    public static void takePhoto(Activity activity) {
        takePicture(activity);
    }

    /**
     * The path of the picture an album or camera result brings, or null when the result is not
     * one of those or was cancelled.
     */
    public static Observable<String> getPickedImage(Context context, int requestCode, int resultCode, Intent intent) {
        // Gives null, not an empty Observable, so callers must check for null before subscribing.
        if (resultCode != Activity.RESULT_OK) {
            return null;
        } else if (requestCode == REQUEST_PICK_ALBUM) {
            return Observable.just(ImageTransforms.getPickedImage(context, intent));
        } else if (requestCode == REQUEST_TAKE_PHOTO) {
            // The intent is not read here. The picture is the fixed file the camera was told to
            // write.
            return Observable.just(getCameraFile(context).getAbsolutePath());
        }
        return null;
    }

    public static Observable<String> handlePickResult(Context context, int requestCode, int resultCode, Intent intent) {
        return getPickedImage(context, requestCode, resultCode, intent);
    }

    public static Observable<String> handleImageResult(Context context, int requestCode, int resultCode, Intent intent) {
        return getPickedImage(context, requestCode, resultCode, intent);
    }

    private static File getCameraFile(Context context) {
        return new File(context.getExternalCacheDir(), "camera.jpg");
    }

    /**
     * Writes the picture at path into dir as name.webp and its thumbnail as name-thumb.webp, and
     * returns the path of the picture.
     */
    public static String saveImage(String path, File dir, String name) {
        // An existing dir is fine, since mkdirs then simply returns false.
        dir.mkdirs();
        File image = new File(dir, getImageName(name, COMPRESS_FORMAT, false));
        // Both sizes are decoded from the source file, so the thumbnail does not come from the
        // already reduced copy. Each bitmap is recycled right after its write.
        writeImage(decodeScaled(path, IMAGE_MAX_SIZE), image);
        writeImage(decodeScaled(path, THUMB_MAX_SIZE), new File(dir, getImageName(name, COMPRESS_FORMAT, true)));
        return image.getAbsolutePath();
    }

    private static void writeImage(Bitmap bitmap, File file) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 80 for both the picture and its thumbnail.
            bitmap.compress(COMPRESS_FORMAT, 80, out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            AppUtils.closeQuietly(out);
            // The bitmap is recycled even when the write fails, so callers must not use it
            // afterwards.
            bitmap.recycle();
        }
    }

    /**
     * Decodes the file, halving its size until the long side is at most maxSize px.
     */
    static Bitmap decodeScaled(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass reads the size without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // The sample size grows in powers of two with integer division. For example, a 4000x3000
        // file with maxSize 1280 goes 4000, 2000, 1000, so sampleSize is 4 and the bitmap is about
        // 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > maxSize) {
            sampleSize *= 2;
        }
        // Fresh options, so inJustDecodeBounds is off for the real decode.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * name.webp, or name-thumb.webp for the thumbnail.
     */
    public static String getImageName(String name, Bitmap.CompressFormat format, boolean thumb) {
        // For example, ("abc", WEBP, true) gives "abc-thumb.webp".
        return name + (thumb ? THUMB_SUFFIX : "") + "." + format.name().toLowerCase();
    }

    public static String getImageUrl(String name, Bitmap.CompressFormat format, boolean thumb) {
        return getImageName(name, format, thumb);
    }

    public static String buildImageName(String name, Bitmap.CompressFormat format, boolean thumb) {
        return getImageName(name, format, thumb);
    }

    /**
     * abc.webp becomes abc-thumb.webp.
     */
    public static String getThumbName(String imageName) {
        // The name must contain a dot. Without one, lastIndexOf gives -1 and substring throws.
        int dot = imageName.lastIndexOf('.');
        return imageName.substring(0, dot) + THUMB_SUFFIX + imageName.substring(dot);
    }

    /**
     * No image (a record or recurring config without a photo) has no thumbnail either.
     */
    public static String getThumbUrl(String imageUrl) {
        // Null and "" both give null.
        return TextUtils.isEmpty(imageUrl) ? null : getThumbName(imageUrl);
    }

    public static File getImageDir(Context context) {
        // This is under the app's internal files dir, and it is created on every call.
        File dir = new File(context.getFilesDir(), "images");
        dir.mkdirs();
        return dir;
    }

    public static File getImageSaveDir(Context context) {
        return getImageDir(context);
    }

    public static File getImageFile(Context context, String name) {
        return new File(getImageDir(context), name);
    }

    public static File getImagePath(Context context, String name) {
        return getImageFile(context, name);
    }

    public static Uri getImageUri(Context context, String name) {
        return Uri.fromFile(getImageFile(context, name));
    }
}
