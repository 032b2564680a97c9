/*
 * Tidies the attachment image directory and uploads images to the server. Each action holds a
 * partial wake lock and first runs processImagesBefore with a cutoff of one day ago, which hands
 * the used image names from the report DAO to UsedImageNamesSubscriber. cleanUnusedImages takes
 * such a name list with the cutoff, converts still-referenced files to WebP and deletes old
 * unreferenced ones. The upload action then reads every ChargeImage and passes it through
 * ImageListMapper, SuccessfulImageFilter and ImageDeleteMapper. syncImage posts one image and its
 * thumbnail and returns a result code.
 */
package com.lormevio.accounting.sync;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.PowerManager;

import com.lormevio.accounting.dao.ChargeImageDao;
import com.lormevio.accounting.dao.DaoProvider;
import com.lormevio.accounting.db.ChargeImage;
import com.lormevio.accounting.ledger.JZApp;
import com.lormevio.accounting.model.TextHolder;
import com.lormevio.accounting.util.AppUtils;
import com.lormevio.accounting.util.ImageUtils;
import com.lormevio.accounting.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageSyncService extends IntentService {

    /**
     * The convert action only cleans the directory, while the upload action cleans and then
     * uploads.
     */
    private static final String convertImageAction = "ACTION_CONVERT_IMAGE";
    private static final String uploadImageAction = "ACTION_UPLOAD_IMAGE";
    Logger logger = new Logger();
    PowerManager.WakeLock wakeLock;
    /**
     * Used as the content type for both the image part and the thumbnail part.
     */
    private final okhttp3.MediaType webpType = okhttp3.MediaType.parse("image/webp");

    public ImageSyncService() {
        super("ImageSyncService");
    }

    public static void startConvertImage(Context context) {
        Intent intent = new Intent(context, ImageSyncService.class);
        intent.setAction(convertImageAction);
        context.startService(intent);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, ImageSyncService.class);
        intent.setAction(uploadImageAction);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AccountRemindService");
        }
        wakeLock.acquire();
        // The cutoff is one calendar day before now. For a run at 10:00, unreferenced files last
        // modified at or before 10:00 yesterday are removed.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);
        long last = calendar.getTimeInMillis();
        if (convertImageAction.equals(intent.getAction())) {
            processImagesBefore(last);
        } else if (uploadImageAction.equals(intent.getAction())) {
            processImagesBefore(last);
            uploadImages();
        }
        wakeLock.release();
    }

    private void uploadImages() {
        ChargeImageDao dao = DaoProvider.getInstance().getChargeImageDao();
        dao.getAll(getApplicationContext())
                .flatMap(new ImageListMapper(this))
                .map(new SuccessfulImageFilter(this))
                .flatMap(new ImageDeleteMapper(this, dao)).subscribe(new ImageSyncResultSubscriber(this));
    }

    /**
     * Returns 0 when either file cannot be resolved, the JSON "code" after a successful HTTP reply
     * (1 means uploaded), the HTTP status on a non-2xx reply, -1 on an I/O failure and 1 when the
     * body is not JSON. Requires a current user, because getUserId is called on it directly.
     */
    int syncImage(ChargeImage chargeImage) {
        int code = 0;
        String userId = JZApp.fetchCurrentUser().getUserId();
        String imageName = chargeImage.getImageName();
        String thumbName = chargeImage.getThumbImageName();
        String syncType = String.valueOf(chargeImage.getImageType());
        File imageFile = ImageUtils.getImageFile(getApplicationContext(), imageName);
        File thumbFile = ImageUtils.getImageFile(getApplicationContext(), thumbName);
        if (imageFile == null || thumbFile == null) {
            return code;
        }
        // The hash covers exactly the user id, image name, thumb name and sync type that are also
        // sent as headers, in that order. Changing any of those values or their order changes the
        // sign.
        String sign = userId + imageName + thumbName + syncType + "SIGN_SALT_PLACEHOLDER";
        String after = AppUtils.hashString(sign, false);
        logger.info("after->%s", after);
        okhttp3.MultipartBody body = new okhttp3.MultipartBody.Builder()
                .addFormDataPart("imageName", imageName, okhttp3.RequestBody.create(webpType, imageFile))
                .addFormDataPart("thumbName", thumbName, okhttp3.RequestBody.create(webpType, thumbFile))
                .build();
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url("https://app.example/sync/syncimg.go")
                .header("cuserId", userId)
                .header("imageName", imageName)
                .header("thumbName", thumbName)
                .header("syncType", syncType)
                .header("sign", after)
                .post(body).build();
        try {
            okhttp3.Response response = JZApp.getHttpClient().newCall(request).execute();
            if (response.isSuccessful()) {
                // The body is read fully into a string before it is closed, and only then parsed.
                String s = response.body().string();
                response.body().close();
                JSONObject object = new JSONObject(s);
                code = object.optInt("code");
                if (code == 1) {
                    logger.info("上传图片%s成功", imageName);
                } else {
                    logger.error("上传图片失败！->%s", s);
                }
            } else {
                code = response.code();
                logger.error("上传图片请求出错！code=%d", response.code());
            }
        } catch (IOException e) {
            code = -1;
            logger.error("upload image failed!  imageName->" + imageName, e);
        } catch (JSONException e) {
            code = 1;
            logger.error("parse result failed!", e);
        }
        return code;
    }

    private void processImagesBefore(long time) {
        DaoProvider.getInstance().getChargeReportDao().getUsedImageNames(getApplicationContext())
                .subscribe(new UsedImageNamesSubscriber(this, time));
    }

    /**
     * Reference names carry ".webp". A file's base name is taken without its extension and without
     * any "-thumb" suffix, so "abc.jpg" and "abc-thumb.jpg" both match "abc.webp". Files without a
     * dot are skipped.
     */
    void cleanUnusedImages(List<String> names, long time) {
        File dir = ImageUtils.getImageDir(getApplicationContext());
        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            for (File file : files) {
                String name = file.getName();
                int pointIndex = name.lastIndexOf(".");
                if (pointIndex == -1) {
                    continue;
                }
                String baseName = name.substring(0, pointIndex);
                if (baseName.endsWith("-thumb")) {
                    baseName = baseName.substring(0, baseName.lastIndexOf("-thumb"));
                }
                // A referenced file already ending in .webp is kept. Other referenced files are
                // converted next to themselves with the thumb suffix kept, for example
                // "abc-thumb.jpg" becomes "abc-thumb.webp".
                if (names.contains(baseName + ".webp")) {
                    if (name.endsWith(".webp")) {
                        continue;
                    }
                    File newFile = new File(file.getParent(), name.substring(0, pointIndex) + ".webp");
                    boolean converted = convertToWebp(file, newFile);
                    if (converted) {
                        // The old file name is posted on the app state bus. The original is
                        // deleted only after a successful conversion, so a failed one stays and is
                        // tried again on the next run.
                        JZApp.getAppState().post(new TextHolder(name));
                        logger.info("after transform oldFileLen=%d, newFileLen=%d", file.length(), newFile.length());
                        file.delete();
                    }
                    continue;
                }
                // Unreferenced files of any extension are deleted only once they are at least as
                // old as the cutoff, so files from the last day survive.
                if (file.lastModified() <= time) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Returns false without creating an output file when the source cannot be decoded as a bitmap.
     * Otherwise it writes WebP at quality 80 and returns the result of compress, and the stream is
     * closed in finally on every path.
     */
    private boolean convertToWebp(File file, File newFile) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            return false;
        }
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(newFile);
            boolean compressed = bitmap.compress(Bitmap.CompressFormat.WEBP, 80, outputStream);
            outputStream.flush();
            return compressed;
        } catch (IOException e) {
            logger.error("convertImg failed", e);
        } finally {
            closeQuietly(outputStream);
        }
        return false;
    }

    private static void closeQuietly(OutputStream outputStream) {
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                //ignore
            }
        }
    }
}
