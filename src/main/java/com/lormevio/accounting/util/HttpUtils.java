/*
 * Builds POST requests that carry common parameters and a gzip Content-Encoding header, and queues
 * them on the shared client from JZApp. Each call is wrapped in an OkHttp Callback class from this
 * package. That class parses the reply off the main thread and posts the outcome back through
 * mainHandler, dropping it if the caller's context is gone. The app version and channel are looked
 * up once and kept in static fields that every request shares.
 */
package com.lormevio.accounting.util;

import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.Call;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lormevio.accounting.R;
import com.lormevio.accounting.data.JsonResult;
import com.lormevio.accounting.ledger.BaseActivity;
import com.lormevio.accounting.ledger.JZApp;
import com.lormevio.accounting.ledger.LoginActivity;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;

public final class HttpUtils {
    private static final String TAG = "OkhttpUtils";

    /**
     * Filled on the first request whose cached value is still empty, then reused by every later
     * request.
     */
    private static String channel;

    private static String appVersionName;

    public static final int DEFAULT_TIMEOUT_SECONDS = 15;

    private static final boolean DEBUG = false;

    private HttpUtils() {
    }

    /**
     * Bound to the main looper; every callback and task class in this package posts through it so
     * results reach callers on the UI thread.
     */
    static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 发起带Gzip参数的post请求
     *
     * @param params 请求参数
     * @param url    请求url
     * @param c      回调方法
     */
    public static void requestAsync(Context context, String url, okhttp3.FormBody.Builder params, ResultCallback c) {
        // A weak reference keeps the queued call from holding the Context, so a closed screen can
        // still be collected.
        WeakReference<Context> contextRef = new WeakReference<>(context);
        JZApp.getHttpClient().newCall(buildGzipRequest(context, url, params)).enqueue(new BaseResultCallback(contextRef, c));
    }

    /**
     * 发起带Gzip参数的post请求解析具体类型
     *
     * @param params 请求参数
     * @param url    请求url
     * @param c      回调方法
     */
    public static <T extends SelectableItem> Call requestAsync(Context context, String url, okhttp3.FormBody.Builder params,
                                                            TaskCallback<T> c) {
        WeakReference<Context> contextRef = new WeakReference<>(context);
        Request request = buildGzipRequest(context, url, params);
        Call call = JZApp.getHttpClient().newCall(request);
        // Unlike the ResultCallback overloads, this one returns the Call so the caller can cancel
        // it; failures come back through TaskCallback.onError.
        call.enqueue(new ParsedResultCallback(c, contextRef, request));
        return call;
    }

    /**
     * 发起带Gzip参数的post请求
     *
     * @param params 请求参数
     * @param url    请求url
     * @param c      回调方法
     */
    public static void requestAsync(Context context, String url, MultipartBody.Builder params, ResultCallback c) {
        WeakReference<Context> contextRef = new WeakReference<>(context);
        JZApp.getHttpClient().newCall(buildGzipRequest(context, url, params)).enqueue(new WeakResultCallback(contextRef, c));
    }

    private static Request buildGzipRequest(Context context, String url, okhttp3.FormBody.Builder rp) {
        // A null builder is replaced by an empty one, so the request still carries the common
        // parameters.
        if (rp == null) {
            rp = new okhttp3.FormBody.Builder();
        }
        addCommonParams(context.getApplicationContext(), rp);
        //创建一个请求
        return new Request.Builder()
                .url(url)
                .header("Content-Encoding", "gzip")
                .post(rp.build())
                .build();
    }

    private static Request buildGzipRequest(Context context, String url, MultipartBody.Builder fb) {
        if (fb == null) {
            fb = new MultipartBody.Builder();
        }
        // OkHttp's multipart builder defaults to multipart/mixed; FORM makes the body
        // multipart/form-data.
        fb.setType(MultipartBody.FORM);
        addCommonParams(context.getApplicationContext(), fb);
        //创建一个请求
        return new Request.Builder()
                .url(url)
                .header("Content-Encoding", "gzip")
                .post(fb.build())
                .build();
    }

    /**
     * Unlike notifyErrorToast, this posts the error without checking whether the context is still
     * alive.
     */
    static void notifyError(final Exception e, final TaskCallback c) {
        Log.e(TAG, e.toString());
        mainHandler.post(new ErrorTask(c, e));
    }

    /**
     * Turns a failure into a JsonResult with code -1, so ResultCallback callers get errors through
     * onResult. A timeout gives the localized timeout hint. An IOException with the message
     * "Canceled", which is what OkHttp reports for a cancelled call, gives a null desc. A null
     * exception gives the friendly error string, and anything else gives e.toString(). The result
     * is posted as a SuccessTask, which checks the context again on the main thread.
     */
    static void notifyErrorToast(final Exception e, final WeakReference<Context> contextRef, final ResultCallback cb) {
        if (isContextAlive(contextRef)) {
            JsonResult fail = new JsonResult();
            fail.setCode(-1);
            String toast;
            if (e instanceof SocketTimeoutException) {
                toast = contextRef.get().getString(R.string.timeout_hint);
            } else if (e instanceof IOException && "Canceled".equals(e.getMessage())) {
                toast = null;
            } else {
                if (e == null) {
                    toast = contextRef.get().getString(R.string.friendly_error_toast);
                } else {
                    toast = e.toString();
                }
            }
            fail.setDesc(toast);
            mainHandler.post(new SuccessTask(contextRef, cb, fail));
        }
    }

    /**
     * Returns false as soon as any reference has been cleared or points to a BaseActivity that is
     * destroyed. Other Context types are only checked for being cleared. A null array or no
     * arguments returns true.
     */
    static boolean isContextAlive(WeakReference... contexts) {
        if (contexts != null) {
            for (int i = 0; i < contexts.length; i++) {
                if (contexts[i].get() == null) {
                    return false;
                }
                if (contexts[i].get() instanceof BaseActivity) {
                    if (((BaseActivity) contexts[i].get()).isDestroyed()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    static boolean handleTokenExpired(int code, String desc, Context context) {
        boolean result = false;
        // The range includes both ends: a code of 9001 or 10000 starts a logout, while 10001 does
        // not. Returns true only when it has handled an expired token.
        if (9001 <= code && code <= 10000) {//token已过期
            if (TextUtils.isEmpty(desc)) {
                Toast.makeText(context, "token失效，请重新登录", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, desc, Toast.LENGTH_SHORT).show();
            }
            // Clearing both stored values means addCommonParams leaves appId and accessToken out
            // of later requests until new ones are saved.
            AppUtils.saveString(context, "appId", "");
            AppUtils.saveString(context, "accessToken", "");
            Intent intent = new Intent(context, LoginActivity.class);
            // Required because the context may not be an Activity, and starting an activity from a
            // non-Activity context needs a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            result = true;
        }
        return result;
    }

    private static void addCommonParams(Context context, okhttp3.FormBody.Builder params) {
        // If the package lookup fails, the version is stored as empty, so the lookup is tried
        // again on the next request.
        if (TextUtils.isEmpty(appVersionName)) {
            try {
                appVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                appVersionName = "";
                Log.e(TAG, e.toString());
            }
        }
        if (TextUtils.isEmpty(channel)) {
            channel = AppUtils.getSourceId(context);
        }
        params.add("releaseVersion", appVersionName);
        params.add("source", channel);
        String appId = AppUtils.getString(context.getApplicationContext(), "appId");
        String accessToken = AppUtils.getString(context.getApplicationContext(), "accessToken");
        params.add("cuserid", JZApp.fetchCurrentUser().getUserId().toString());
        // Credentials are sent only as a pair; if either is empty, both are left out, while
        // cuserid is always sent.
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(accessToken)) {
            params.add("appId", appId);
            params.add("accessToken", accessToken);
        }
    }

    /**
     * Same fields and caching as the form version, but added as multipart form-data parts.
     */
    private static void addCommonParams(Context context, MultipartBody.Builder params) {
        if (TextUtils.isEmpty(appVersionName)) {
            try {
                appVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                appVersionName = "";
                Log.e(TAG, e.toString());
            }
        }
        if (TextUtils.isEmpty(channel)) {
            channel = AppUtils.getSourceId(context);
        }
        params.addFormDataPart("releaseVersion", appVersionName);
        params.addFormDataPart("source", channel);
        params.addFormDataPart("cuserid", JZApp.fetchCurrentUser().getUserId().toString());
        String appId = AppUtils.getString(context.getApplicationContext(), "appId");
        String accessToken = AppUtils.getString(context.getApplicationContext(), "accessToken");

        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(accessToken)) {
            params.addFormDataPart("appId", appId);
            params.addFormDataPart("accessToken", accessToken);
        }
    }

}
