/*
 * Runs as an IntentService that handles three kinds of intent on its worker thread: an update
 * check against the server, a download of a new installer followed by an install notification, and
 * a generic file download taken from a static queue of Request objects. Every download goes
 * through downloadFile. It resumes a partial .tmp file with a Range header, revalidates a finished
 * file with its cached ETag, and renames the tmp file to the final name once its length matches
 * the expected size. Progress, completion, failure and cancellation are posted as DownloadProgress
 * events through the app state. Cancelling works by setting the shared request's cancelled flag,
 * which the read loop checks after every buffer.
 */
package com.lormevio.accounting.ledger;

import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.lormevio.accounting.model.UpdateInfo;
import com.lormevio.accounting.util.AppUtils;
import com.lormevio.accounting.util.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONObject;

public class DownloadService extends IntentService {
    /**
     * Intent actions dispatched in onHandleIntent; each start or enqueue method sets exactly one
     * of them.
     */
    private static final String ACTION_CHECK_UPDATE = "ACTION_CHECK_UPDATE";
    private static final String ACTION_DOWNLOAD_UPDATE_FORCE = "ACTION_DOWNLOAD_UPDATE_FORCE";

    private static final String ACTION_DOWNLOAD_FILE = "ACTION_DOWNLOAD_FILE";
    // 两次进度通知间的最小间隔
    private static final int PROGRESS_INTERVAL_MS = 400;

    /**
     * Extra keys that copy the UpdateInfo fields into the intent in startForceUpdate;
     * onHandleIntent reads them back.
     */
    private static final String PARAM_APK_URL = "PARAM_APK_URL";
    private static final String PARAM_UPDATE_DESC = "PARAM_UPDATE_DESC";
    private static final String PARAM_VERSION_NAME = "PARAM_VERSION_NAME";

    // 待下载请求队列
    private static Vector<Request> pendingRequests;
    private Logger logger = new Logger("DownloadService");

    /**
     * IntentService needs a no-argument constructor; the name passed up labels its worker thread.
     */
    public DownloadService() {
        super("DownloadService");
    }

    /**
     * 自动检查更新，并在新版本时提示用户
     */
    public static void startCheckUpdate(@NonNull Context context) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_CHECK_UPDATE);
        context.startService(intent);
    }

    /**
     * 下载新版本
     */
    public static void startForceUpdate(Context context, UpdateInfo updateInfo) {
        // Only the URL, description and version name are copied. When the URL is empty,
        // onHandleIntent logs an error and downloads nothing.
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_DOWNLOAD_UPDATE_FORCE);
        intent.putExtra(PARAM_APK_URL, updateInfo.apkUrl);
        intent.putExtra(PARAM_UPDATE_DESC, updateInfo.updateDesc);
        intent.putExtra(PARAM_VERSION_NAME, updateInfo.versionName);
        context.startService(intent);
    }

    /**
     * 请求下载文件，相同资源的旧请求会被替换
     */
    public static void enqueueDownload(Context context, Request request) {
        // The lazy creation is guarded by the class lock so that two first callers cannot each
        // create a separate vector.
        synchronized (DownloadService.class) {
            if (pendingRequests == null) {
                pendingRequests = new Vector<>(2);
            }
        }
        // Request.equals compares only url, so this drops an earlier request for the same URL
        // before the new one is appended at the tail.
        pendingRequests.remove(request);
        pendingRequests.add(request);

        // Each enqueue sends its own intent, and onHandleIntent consumes one queued request per
        // intent by taking the head of the queue.
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_DOWNLOAD_FILE);
        context.startService(intent);
    }

    /**
     * 尝试取消指定url的下载请求，返回true表示此次成功取消，否则表示没有此请求或已经取消
     */
    public static boolean claimRequest(String url) {
        // Only the first request with a matching URL is examined. The flag is set under the class
        // lock, so when two callers race for the same URL only one of them gets true.
        synchronized (DownloadService.class) {
            if (pendingRequests != null) {
                for (Request request : pendingRequests) {
                    if (request.url.equals(url)) {
                        if (request.cancelled) {
                            return false;
                        } else {
                            request.cancelled = true;
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    }

    /**
     * 取消请求，并删除已缓存的文件
     */
    public static void cancelDownload(@NonNull Context context, @NonNull Request request) {
        // Marks the queued request as cancelled, which downloadFile notices after its next buffer
        // write, and then deletes both the finished file and its .tmp partial.
        synchronized (DownloadService.class) {
            if (pendingRequests != null) {
                for (Request r : pendingRequests) {
                    if (r.url.equals(request.url)) {
                        r.cancelled = true;
                        break;
                    }
                }
            }
            File file;
            // The directory is resolved in the same order as in downloadFile: the request's own
            // directory, then the external cache, then the internal cache. This way the names
            // built here point at the files that downloadFile wrote.
            File cacheDir = request.getCacheDir2();
            if (cacheDir == null) {
                cacheDir = context.getExternalCacheDir();
            }
            if (cacheDir == null) {
                // getExternalCacheDir() returns null if the system is unable to allocate this directory.
                cacheDir = context.getCacheDir();
            }
            file = new File(cacheDir, buildFileName(request.url));
            File tmpFile = new File(file.getAbsolutePath() + ".tmp");
            file.delete();
            tmpFile.delete();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // IntentService handles one intent at a time on its single worker thread, so the branches
        // below never run at the same time.
        final String action = intent.getAction();
        if (ACTION_CHECK_UPDATE.equals(action)) {
            checkForUpdate();
        } else if (ACTION_DOWNLOAD_UPDATE_FORCE.equals(action)) {
            String apkUrl = intent.getStringExtra(PARAM_APK_URL);
            String desc = intent.getStringExtra(PARAM_UPDATE_DESC);
            String version = intent.getStringExtra(PARAM_VERSION_NAME);
            if (TextUtils.isEmpty(apkUrl)) {
                new Logger().error("null apk url!");
            } else {
                downloadAndShowApk(apkUrl, version, desc);
            }
        } else if (ACTION_DOWNLOAD_FILE.equals(action)) {
            // The head request is downloaded unless it is already cancelled. It is removed either
            // way, so a cancelled request does not stay at the front of the queue.
            if (pendingRequests != null && pendingRequests.size() > 0) {
                Request request = pendingRequests.get(0);
                if (!request.cancelled) {
                    downloadFile(request);
                }
                pendingRequests.remove(request);
            }
        }
    }

    /**
     * 获取应用检查更新信息
     */
    private void checkForUpdate() {
        // The server receives the hard-coded version "1.6.0" and the source id; the same literal
        // is the baseline that the server version is compared against below.
        FormBody.Builder requestParams = new FormBody.Builder()
                .add("releaseVersion", "1.6.0")
                .add("source", AppUtils.getSourceId(this));
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url("https://api.example/trade/start.go")
                .post(requestParams.build())
                .build();
        try {
            // execute() blocks until the response arrives, which is acceptable here because
            // onHandleIntent already runs off the main thread.
            Response httpResponse = JZApp.getHttpClient()
                    .newCall(request)
                    .execute();
            if (httpResponse.isSuccessful()) {
                String result = httpResponse.body().string();
                logger.debug("check update result->%s", result);
                JSONObject jsonRoot = new JSONObject(result);
                // optInt yields 0 when "code" is missing, which the check below treats as a
                // failure.
                int code = jsonRoot.optInt("code");
                // 取出背景图
                JSONObject jsonResults = jsonRoot.optJSONObject("results");
                String bgUrl = jsonResults == null ? null : jsonResults.optString("homeheaderbg");
                if (!TextUtils.isEmpty(bgUrl)) {
                    Request downloadRequest = new Request(AppUtils.toAbsoluteUrl(bgUrl));
                    // Setting the files directory makes downloadFile save the image there instead
                    // of in a cache directory.
                    downloadRequest.setCacheDir(getFilesDir());
                    // The download runs inline on this thread, so the update check waits until the
                    // image finishes or fails.
                    File file = downloadFile(downloadRequest);
                    if (file != null && file.exists()) {
                        // 成功下载文件
                        AppUtils.saveString(this, "SP_START_BG", file.getAbsolutePath());
                    } else {
                        AppUtils.saveString(this, "SP_START_BG", null);
                    }
                } else {
                    AppUtils.saveString(this, "SP_START_BG", null);
                }
                if (code != 1) {
                    // 1=成功
                    logger.error("checkForUpdate failed! res=%s", result);
                } else {
                    JSONObject jsonApp = jsonResults == null ? null : jsonResults.optJSONObject("app");
                    if (jsonApp != null) {
                        String serverVersion = jsonApp.optString("appversion");
                        String desc = jsonApp.optString("content");
                        int type = jsonApp.optInt("type");
                        String url = jsonApp.optString("url");
                        // For example, "1.6.1" against "1.6.0" returns 1 at the third part, while
                        // "1.6" against "1.6.0" returns 0 because a missing part counts as 0. Only
                        // strictly newer server versions are announced.
                        if (compareVersion(serverVersion, "1.6.0") > 0) {
                            // Type 1 stores the force-update flag, URL and message in preferences,
                            // and any other type clears them. Both branches post the same
                            // UpdateInfo event.
                            if (type == 1) {
                                AppUtils.saveBoolean(JZApp.getAppContext(), "forceUpdate", true);
                                AppUtils.saveString(JZApp.getAppContext(), "forceUpdateUrl", url);
                                AppUtils.saveString(JZApp.getAppContext(), "forceUpdateMsg", desc);
                                JZApp.getAppState().post(new UpdateInfo(1, serverVersion, desc, url));
                            } else {
                                AppUtils.saveBoolean(JZApp.getAppContext(), "forceUpdate", false);
                                AppUtils.saveString(JZApp.getAppContext(), "forceUpdateUrl", "");
                                AppUtils.saveString(JZApp.getAppContext(), "forceUpdateMsg", "");
                                JZApp.getAppState().post(new UpdateInfo(1, serverVersion, desc, url));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Network, parsing and download errors all end here and are only logged.
            logger.error("checkForUpdate failed!", e);
        }
    }

    /**
     * 下载安装包
     *
     * @param url          安装包地址
     * @param versionName  版本名称
     * @param updateDesc   更新内容
     */
    private void downloadAndShowApk(String url, String versionName, String updateDesc) {

        File apkFile;
        try {
            Request request = new Request(url);
            // The request sets no directory, so the installer lands in the default cache.
            // downloadFile returns null on failure, and isFile also rejects a path that does not
            // exist.
            apkFile = downloadFile(request);
            if (apkFile != null && apkFile.isFile()) {
                showInstallNotification(apkFile, updateDesc);
            }
        } catch (Exception e) {
            logger.error("downloadAndShowApk failed!", e);
        }
    }

    /**
     * 安装包下载完，展示安装通知
     *
     * @param apkFile 安装包文件
     */
    private void showInstallNotification(File apkFile, String updateDesc) {
        // 检查今日是否已经提示过安装
        String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        String lastDate = AppUtils.getString(this, "SP_KEY_UPDATE_HINT_TIME");
        // The stored value is yyyy-MM-dd text, so this compares calendar days: a second finished
        // download on the same day shows no notification.
        if (!currentDate.equals(lastDate)) {
            // The date is saved before the notification is built, so an exception after this point
            // still suppresses the hint for the rest of the day.
            AppUtils.saveString(this, "SP_KEY_UPDATE_HINT_TIME", currentDate);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // ACTION_VIEW on the file Uri with the package-archive MIME type is what hands the
            // downloaded installer to the system for installation.
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
            // 发送通知
            String title = "已准备好新版本安装包，点击安装";
            Notification notification = AppUtils.buildNotification(this, pendingIntent, title, updateDesc);
            NotificationManagerCompat compat = NotificationManagerCompat.from(this);
            // Using the file path as the tag with id 1 means a later notification for the same
            // file replaces this one.
            compat.notify(apkFile.getPath(), 1, notification);
        }
    }

    /**
     * Compares dotted versions part by part as numbers, so "1.10.0" is above "1.6.0".
     */
    static int compareVersion(String v1, String v2) {
        // Both strings are split on literal dots; a part missing from the shorter version counts
        // as 0.
        String[] p1 = v1.split("\\.");
        String[] p2 = v2.split("\\.");
        for (int i = 0; i < Math.max(p1.length, p2.length); i++) {
            long n1 = i < p1.length ? versionPart(p1[i]) : 0;
            long n2 = i < p2.length ? versionPart(p2[i]) : 0;
            if (n1 != n2) {
                // The first unequal part decides the result: -1 when v1 is lower and 1 when v1 is
                // higher.
                return n1 < n2 ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Keeps only the leading digits of a part, so "3-beta" becomes 3 and a part starting with a
     * non-digit, such as "rc1", becomes 0.
     */
    private static long versionPart(String part) {
        String digits = part.replaceAll("\\D.*$", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    /**
     * 基于url生成文件名称
     * 规则为：hash(url)+"_"+文件名
     */
    public static String buildFileName(String url) {
        // Hashing the absolute URL keeps names apart for URLs that share a last segment, while the
        // segment after the last slash keeps the extension visible. For ".../img/bg.png" the name
        // is the hash followed by "_bg.png". A URL with no slash, or one that ends in a slash,
        // gets the hash alone.
        final String absUrl = AppUtils.toAbsoluteUrl(url);
        int index = absUrl.lastIndexOf("/");
        String fileName;
        if (index != -1 && index < absUrl.length() - 1) {
            fileName = AppUtils.hashString(absUrl, false) + "_" + absUrl.substring(index + 1);
        } else {
            fileName = AppUtils.hashString(absUrl, false);
        }
        return fileName;
    }

    /**
     * 下载请求的文件
     *
     * @param request 文件请求
     * @return 成功时，返回下载的文件，失败时，返回null
     */
    private File downloadFile(Request request) {
        InputStream is = null;
        FileOutputStream fos = null;
        final String requestUrl = AppUtils.toAbsoluteUrl(request.url);
        File cacheDir = request.getCacheDir2();
        if (cacheDir == null) {
            cacheDir = this.getExternalCacheDir();
        }
        if (cacheDir == null) {
            cacheDir = this.getCacheDir();
        }
        File cacheFile = new File(cacheDir, buildFileName(requestUrl));
        File tmpFile;
        // A finished cache file and its .tmp partial are tracked separately. The tmp length is the
        // resume offset, which is 0 when no tmp exists because File.length returns 0 for a missing
        // file.
        boolean fileExists = cacheFile.exists() && cacheFile.isFile();
        tmpFile = new File(cacheFile.getAbsolutePath() + ".tmp");
        long fileOffset = tmpFile.length();
        // read cached etag
        String preEtag = readEtag(cacheFile);
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        if (!TextUtils.isEmpty(preEtag)) {
            // If-None-Match,If-Range,Range
            if (fileExists) {
                // 文件已经存在，表示之前文件可能已经下载完成，此时使用If-None-Match：文件未改变时服务器返回304，否则返回200
                builder.header("If-None-Match", preEtag);
            } else {
                // If-Range makes the server honour the Range below only while the ETag still
                // matches. Otherwise it returns the whole file with 200, which the supportResume
                // check handles by overwriting the tmp file.
                builder.header("If-Range", preEtag);
            }
        }
        // Range is sent on every request, for example "bytes=0-" for a fresh download or
        // "bytes=1048576-" after a 1 MiB partial.
        builder.header("Range", "bytes=" + (fileOffset) + "-");
        Response httpResponse;
        long responseSize;
        long fileSize;
        try {
            okhttp3.Request request1 = builder.get()
                    .url(requestUrl)
                    .build();
            httpResponse = JZApp.getHttpClient()
                    .newCall(request1)
                    .execute();
            if (httpResponse.isSuccessful()) {
                // Only 206 means the body continues the tmp file; a 200 carries the whole
                // resource. For example, an offset of 1000 with a 206 body of 500 bytes expects
                // 1500 bytes in total, while a 200 body of 1500 bytes also expects 1500.
                final boolean supportResume = httpResponse.code() == 206;
                responseSize = httpResponse.body().contentLength();
                if (supportResume) {
                    fileSize = responseSize + fileOffset;
                } else {
                    fileSize = responseSize;
                }
                String etagFromServer = httpResponse.header("ETag");
                // 写入失败时忽略
                writeEtag(cacheFile, etagFromServer);
                logger.info("下载文件->%s,大小:%s(%s),支持断点续传%b", requestUrl,
                        AppUtils.formatFileSize(responseSize, "0.00"),
                        AppUtils.formatFileSize(fileSize, "0.00"),
                        supportResume);
                is = httpResponse.body().byteStream();
                // The stream appends only when resuming; on a 200 it truncates the tmp file so
                // that the full body replaces any earlier partial.
                fos = new FileOutputStream(tmpFile, supportResume);
                byte[] buf = new byte[4096];
                int len;
                long now;
                long time = System.currentTimeMillis();
                while ((len = is.read(buf, 0, buf.length)) != -1) {
                    fos.write(buf, 0, len);
                    fileOffset += len;
                    // The flag is checked after each buffer is written, so one more buffer of up
                    // to 4096 bytes can land in the tmp file before the loop stops. The state-3
                    // event reports the fraction reached so far.
                    if (request.cancelled) {
                        // notify user
                        JZApp.getAppState().post(new DownloadProgress(request, 3, fileOffset / (float) fileSize));
                        // 中断了，此时不删除tmp文件
                        break;
                    }
                    // Progress is throttled: with 400 ms spacing, at most two or three state-0
                    // events are posted per second however fast the buffers arrive.
                    if ((now = System.currentTimeMillis()) - time >= PROGRESS_INTERVAL_MS) {
                        time = now;
                        // notify
                        JZApp.getAppState().post(new DownloadProgress(request, 0, fileOffset / (float) fileSize));
                    }
                }
                fos.flush();
                // okhttp reports -1 for a body of unknown length. After a complete read, the
                // expected size is then taken from the tmp file itself so the length check below
                // can pass.
                if (responseSize < 0 && !request.cancelled) {
                    fileSize = tmpFile.length();
                }
                // The tmp file becomes the result only when its length equals the expected size. A
                // cancelled or short transfer skips this block and returns null, keeping the tmp
                // file for a later resume.
                if (tmpFile.exists() && tmpFile.length() == fileSize) {
                    // An existing finished file is removed so that the rename can put the new one
                    // in its place.
                    if (fileExists) {
                        cacheFile.delete();
                    }
                    File destFile;
                    if (tmpFile.renameTo(cacheFile)) {
                        destFile = cacheFile;
                    } else {
                        // 移动文件失败，返回tmp文件
                        destFile = tmpFile;
                    }
                    // notify
                    JZApp.getAppState().post(new DownloadProgress(request, 1, 1.0f));
                    return destFile;
                }
            } else {
                // 416 means the offset lies past the end of the resource, for example when the tmp
                // file is already as long as the file. Deleting the tmp resets the next offset to
                // 0, and the recursive call starts over; if the delete fails, the method returns
                // null.
                if (httpResponse.code() == 416) {
                    // 416 Requested Range Not Satisfiable (客户端请求的范围无效)
                    if (tmpFile.delete()) {
                        // 成功删除tmp文件，重新发起请求
                        return downloadFile(request);
                    }
                } else if (httpResponse.code() == 304 && fileExists) {
                    // 服务器代表之前的文件并没有改变，不需要下载
                    logger.info("文件未改变，不下载->(%s)", requestUrl);
                    // The unchanged file is reported as complete without reading a body.
                    JZApp.getAppState().post(new DownloadProgress(request, 1, 1.0f));
                    return cacheFile;
                } else {
                    // Any other unsuccessful code, including a 304 when no finished file exists,
                    // is turned into an exception so that the catch below posts the failure event.
                    throw new RuntimeException("unknown response code->" + httpResponse.code());
                }
            }
        } catch (Exception e) {
            // State 2 is posted with progress 1.0 for every exception, including read and write
            // errors inside the loop.
            JZApp.getAppState().post(new DownloadProgress(request, 2, 1.0f));
            new Logger().error("download file failed, url->" + requestUrl, e);
        } finally {
            // Both streams are closed on every exit; they are still null when the response was not
            // successful.
            AppUtils.closeQuietly(is);
            AppUtils.closeQuietly(fos);
        }
        // Null is the one failure result: an error, a cancellation, a length mismatch or a failed
        // 416 cleanup.
        return null;
    }

    /**
     * @param orignalFile 下载文件原路径
     * @return 如果没有缓存Etag，返回null
     */
    private String readEtag(File orignalFile) {
        String tag = null;
        FileReader reader = null;
        try {
            // The sidecar is named after the target file plus "_" and holds the tag on one line. A
            // missing sidecar or a read error yields null.
            File etagFile = new File(orignalFile.getAbsolutePath() + "_");
            if (etagFile.exists()) {
                reader = new FileReader(etagFile);
                tag = new BufferedReader(reader).readLine();
            }
        } catch (Exception e) {
            logger.error("read tmp file tag failed!");
        } finally {
            AppUtils.closeQuietly(reader);
        }
        return tag;
    }

    /**
     * 写入Etag，返回false:失败，True:成功
     */
    private boolean writeEtag(File originalFile, String tag) {
        boolean succeed = false;
        FileWriter writer = null;
        BufferedWriter bw = null;
        try {
            File etagFile = new File(originalFile.getAbsolutePath() + "_");
            // An empty tag deletes the sidecar so a stale ETag is not sent later. Otherwise the
            // file is overwritten, not appended to.
            if (TextUtils.isEmpty(tag)) {
                succeed = etagFile.delete();
            } else {
                writer = new FileWriter(etagFile, false);
                bw = new BufferedWriter(writer);
                bw.write(tag);
                bw.flush();
                succeed = true;
            }
        } catch (Exception e) {
            logger.error("read tmp file tag failed!");
        } finally {
            AppUtils.closeQuietly(writer);
        }
        return succeed;
    }

    /**
     * Identifies a download by URL alone, since equals compares only url; this is what lets
     * enqueueDownload replace an older request for the same resource. cancelled is volatile
     * because claimRequest and cancelDownload set it from other threads while downloadFile reads
     * it on the worker thread.
     */
    public static class Request implements Parcelable {

        public static final Creator<Request> CREATOR = new DownloadRequestCreator();

        public final String url;
        private File cacheDir;
        volatile boolean cancelled;

        public Request(String url) {
            this.url = url;
        }

        /**
         * Returns null unless setCacheDir was called, in which case downloadFile and
         * cancelDownload fall back to the external and then the internal cache directory.
         */
        public File getCacheDir2() {
            return this.cacheDir;
        }

        public void setCacheDir(File cacheDir) {
            this.cacheDir = cacheDir;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Request && url.equals(((Request) o).url);
        }

        /**
         * Only url and the cancelled flag travel through the parcel. A request restored this way
         * has no directory of its own and so downloads to the default cache.
         */
        protected Request(Parcel in) {
            url = in.readString();
            cancelled = in.readByte() != 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
            dest.writeByte((byte) (cancelled ? 1 : 0));
        }
    }

    /**
     * Event posted through the app state. progress is a fraction of the expected size, so 512 of
     * 2048 bytes gives 0.25, and every state-1 and state-2 event carries 1.0.
     */
    public static class DownloadProgress {
        public final Request request;
        /**
         * 0:下载中，1:完成，2:失败，3:已取消
         */
        public final int state;
        public final float progress;

        public DownloadProgress(Request request, int state, float progress) {
            this.request = request;
            this.state = state;
            this.progress = progress;
        }
    }

}
