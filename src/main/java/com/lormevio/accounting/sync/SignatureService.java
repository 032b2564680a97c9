/*
 * Runs the daily sign-in for the current user and caches the two images the server returns with
 * it. signIn posts today's date and the user id as a form, then stores the sign-in count and time
 * in app preferences through AppUtils. cacheStartupImage keeps the tree image as a JPEG and the
 * watering image as a raw download in the files directory, and skips the work when the URL matches
 * one already stored. deleteCachedImage and deleteFile remove the previous file first, and a
 * MemberMarker is posted only when both images report success.
 */
package com.lormevio.accounting.sync;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.lormevio.accounting.data.SignInResponse;
import com.lormevio.accounting.ledger.JZApp;
import com.lormevio.accounting.model.MemberMarker;
import com.lormevio.accounting.util.AppUtils;
import com.lormevio.accounting.util.Logger;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class SignatureService extends IntentService {

    private static final String signatureAction = "ACTION_SIGNATURE";
    /**
     * These two keys are the form field names that signIn posts.
     */
    private static final String userIdKey = "cuserid";
    private static final String todayKey = "today";
    private Logger logger = new Logger("SignatureService");

    public SignatureService() {
        super("SignatureService");
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, SignatureService.class);
        intent.setAction(signatureAction);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (signatureAction.equals(intent.getAction())) {
            // Requires a current user, since getUserId is called on it before signIn's exception
            // handling applies.
            signIn(JZApp.fetchCurrentUser().getUserId());
        }
    }

    private void signIn(String userId) {
        // The date is formatted as year-month-day in the device's default time zone. The
        // Locale.CHINA setting affects only symbols, not the time zone.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        String todayStr = df.format(calendar.getTime());
        okhttp3.FormBody.Builder params = new okhttp3.FormBody.Builder();
        params.add(todayKey, todayStr);
        params.add(userIdKey, userId);
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url("https://app.example/user/userSignIn.go")
                .post(params.build())
                .build();
        try {
            okhttp3.Response response = JZApp.getHttpClient().newCall(request).execute();
            if (response.isSuccessful()) {
                // Gson reads straight from the response stream. A parse failure or a missing
                // results or userTree object ends in the catch below and is logged.
                SignInResponse signInResponse = new Gson().fromJson(new InputStreamReader(response.body().byteStream()), SignInResponse.class);
                response.body().close();
                SignInResponse.SignInUserTree userTree = signInResponse.getResults().getUserTree();

                int todaysignid = userTree.getIsignin();
                String todaysignTime = userTree.getIsignindate();
                AppUtils.saveString(this, "signDays", String.valueOf(todaysignid));
                AppUtils.saveString(this, "signTime", todaysignTime);
                // Only a response id of 1 resets the stored water count to "0", and other ids
                // leave it unchanged.
                if (signInResponse.getId() == 1) {
                    AppUtils.saveString(this, "waterCount", String.valueOf(0));
                }
                logger.info("签到成功!");
                String userTreeUrl = userTree.getUserTreeImg();
                String wateringUrl = userTree.getWateringImg();
                // Both results are stored before the test, so both images are always attempted
                // even when the first one fails.
                boolean normalCached = cacheStartupImage("normal", userTreeUrl);
                boolean gifCached = cacheStartupImage("gif", wateringUrl);
                if (normalCached && gifCached) {
                    JZApp.getAppState().post(new MemberMarker());
                }
            } else {
                logger.error("签到失败" + response.code() + "; " + response.message());
            }

        } catch (Exception e) {
            logger.error("签到失败", e);
        }
    }

    /**
     * Returns false for an empty key, for the normal type when offline, and on an I/O error. A
     * relative key is prefixed with the app host. A key equal to either stored URL counts as
     * cached regardless of type, so no download happens.
     */
    private boolean cacheStartupImage(String type, String key) {
        boolean success = false;
        try {
            if (!TextUtils.isEmpty(key)) {
                if (!key.startsWith("http")) {
                    key = "http://app.example" + key;
                }
                if (key.equals(AppUtils.getString(SignatureService.this, "accountTreeUrl"))
                        || key.equals(AppUtils.getString(SignatureService.this, "wateringTreeUrl"))) {
                    success = true;
                } else {
                    if ("normal".equals(type)) {
                        if (AppUtils.isNetworkAvailable(SignatureService.this)) {
                            deleteCachedImage("imageFile");
                            // Picasso's get() loads synchronously, which works here because
                            // IntentService runs this on a worker thread.
                            Bitmap bitmap = com.squareup.picasso.Picasso.with(getApplicationContext()).load(key).get();
                            if (bitmap != null) {
                                // The file name is guessed from the URL, so two URLs ending in the
                                // same segment write to the same file.
                                String imageName = URLUtil.guessFileName(key, null, "image/*");
                                File file = new File(SignatureService.this.getFilesDir(), imageName);
                                FileOutputStream out = new FileOutputStream(file);
                                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                                    AppUtils.saveString(SignatureService.this, "accountTree", file.getAbsolutePath());
                                    AppUtils.saveString(SignatureService.this, "accountTreeUrl", key);
                                    AppUtils.closeQuietly(out);
                                }
                                if (!bitmap.isRecycled()) {
                                    bitmap.recycle();
                                }

                            } else {
                                // A null bitmap clears both the stored path and the URL, so the
                                // next sign-in tries the download again.
                                AppUtils.saveString(SignatureService.this, "accountTree", "");
                                AppUtils.saveString(SignatureService.this, "accountTreeUrl", "");
                            }
                        } else {
                            return success;
                        }
                    } else if ("gif".equals(type)) {
                        // For the gif type, success is reported even when the download fails. In
                        // that case the stored path and URL are cleared instead.
                        deleteCachedImage("gifFile");
                        String gifName = URLUtil.guessFileName(key, null, "gif/*");
                        File gifFile = downloadFile(key, gifName);
                        if (gifFile != null) {

                            AppUtils.saveString(SignatureService.this, "wateringTree", gifFile.getAbsolutePath());
                            AppUtils.saveString(SignatureService.this, "wateringTreeUrl", key);
                        } else {
                            AppUtils.saveString(SignatureService.this, "wateringTree", "");
                            AppUtils.saveString(SignatureService.this, "wateringTreeUrl", "");
                        }
                    }
                    success = true;
                }
            }
        } catch (IOException e) {
            logger.error("下载启动页图片失败", e);
        }
        return success;
    }

    /**
     * Returns the written file, or null when offline, on a non-2xx reply or on an I/O error. The
     * second FileOutputStream argument, false, truncates any earlier file of the same name.
     */
    private File downloadFile(String url, String fileName) {
        File file = null;
        if (AppUtils.isNetworkAvailable(this)) {
            File targetFile = new File(SignatureService.this.getFilesDir(), fileName);
            okhttp3.Request request = new okhttp3.Request.Builder().get().url(url).build();
            try {
                okhttp3.Response response = JZApp.getHttpClient().newCall(request).execute();
                if (response.isSuccessful()) {
                    InputStream is = response.body().byteStream();
                    FileOutputStream fos = new FileOutputStream(targetFile, false);
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = is.read(buffer, 0, buffer.length)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    // 刷新后关闭流
                    fos.flush();
                    AppUtils.closeQuietly(is);
                    AppUtils.closeQuietly(fos);
                    return targetFile;
                }
            } catch (IOException e) {
                new Logger().error("download gif failed, name->" + fileName, e);
            }
        }
        return file;
    }

    /**
     * "imageFile" targets the stored tree image, and any other value targets the watering image.
     * Only the path preference is cleared, and cacheStartupImage rewrites the URL preference after
     * downloading.
     */
    private void deleteCachedImage(String imageType) {
        String accountTree = AppUtils.getString(this, "accountTree");
        String wateringTree = AppUtils.getString(this, "wateringTree");

        if (imageType.equals("imageFile")) {
            if (!TextUtils.isEmpty(accountTree)) {
                deleteFile(accountTree);
                AppUtils.saveString(SignatureService.this, "accountTree", "");
            }
        } else {
            if (!TextUtils.isEmpty(wateringTree)) {
                deleteFile(wateringTree);
                AppUtils.saveString(SignatureService.this, "wateringTree", "");
            }
        }
    }

    @Override
    public boolean deleteFile(String path) {
        File file = new File(path);
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }
}
