/*
 * Sets up process-wide state when the application starts and exposes it through static accessors.
 * onCreate stores the context, starts background default and init work on RxJava schedulers,
 * builds one OkHttpClient that trusts a bundled certificate and hands it to Picasso, and then
 * creates a main-thread Handler. The cached user, the shared default book and the debounced sync
 * task live in static fields, so every caller in the process sees the same instances. Accessors
 * that read mainHandler or appContext depend on onCreate having run first.
 */
package com.lormevio.accounting.ledger;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lormevio.accounting.R;
import com.lormevio.accounting.db.BooksType;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.sync.SyncService;
import com.lormevio.accounting.util.AppInitializer;
import com.lormevio.accounting.util.RxBus;
import com.squareup.picasso.Picasso;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

import java.io.File;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.OkHttpClient;
import okhttp3.Cache;
import rx.Observable;
import rx.schedulers.Schedulers;

public class JZApp extends Application {
    /**
     * 60 * 1024 * 1024 = 62,914,560 bytes, used as the size limit of the HTTP disk cache.
     */
    private static final int CACHE_SIZE = 60 * 1024 * 1024;
    /**
     * 30 * 1000 = 30,000 ms, applied to both the read and the write timeout of the HTTP client.
     */
    private static final int TIMEOUT_MILLIS = 30 * 1000;
    private static volatile OkHttpClient httpClient;
    static volatile User currentUser;
    private static Context appContext;
    private static RxBus appState = new RxBus();
    private static Handler mainHandler;
    private static Runnable delayedTask;
    /**
     * One shared book instance: setCurrentUser rebinds its id and user in place, so a rebind for
     * one user is visible to every holder of this object.
     */
    public static final BooksType defaultBooks = new BooksType("0", "日常账本", "#7fb04f", 0, new User("0"), new Date(), new Date(), 0L, 0);

    private RefWatcher refWatcher;

    @Override
    public void onCreate() {
        super.onCreate();

        refWatcher = LeakCanary.install(this);
        // appContext is assigned before the init calls because fetchCurrentUser and other static
        // helpers read it while that work is starting.
        appContext = this;

        initDefaults();
        initHttpClient();
        AppInitializer.init(this);
        initBackgroundTasks();

        if ("dev".equals("lcjz")) {
            com.lormevio.accounting.DevInitializer.init(this);
        }

        // mainHandler is created last, so scheduleDelayedTask and getMainHandler must not be used
        // before onCreate returns.
        mainHandler = new Handler(Looper.getMainLooper());

    }

    private void initDefaults() {
        Observable.create(new JZAppUmengAction(this))
                .subscribeOn(Schedulers.io())
                .subscribe(new JZAppSubscriber(this));
    }

    private void initHttpClient() {
        File root = getCacheDir();
        // Falls back to external cache storage; if both directories are null, cacheDir stays null
        // and the client is built without a disk cache.
        if (root == null)
            root = getExternalCacheDir();

        File cacheDir = null;
        if (root != null) {
            cacheDir = new File(root, "httpCache");
        }

        // OkHttp runs the network interceptor for each request that goes to the network, and the
        // application interceptor once per call before caching and retries.
        OkHttpClient client = new OkHttpClient()
                .newBuilder()
                .readTimeout(TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                .writeTimeout(TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
                .addNetworkInterceptor(new JZAppHeaderInterceptor(this))
                .addInterceptor(new ServerAddressInterceptor())
                .cache(cacheDir == null ? null : new Cache(cacheDir, CACHE_SIZE))
                .sslSocketFactory(createSslSocketFactory(getResources().openRawResource(R.raw.rainbowjz)))
                .build();

        httpClient = client;

        // Picasso is given the same client, so image downloads share its cache, interceptors,
        // timeouts and certificate trust.
        Picasso.setSingletonInstance(new Picasso.Builder(this)
                .downloader(new com.jakewharton.picasso.OkHttp3Downloader(client))
                .build()
        );
    }

    private void initBackgroundTasks() {
        final Context context = getApplicationContext();
        // Runs on the computation scheduler with no subscriber attached, so onCreate does not wait
        // for it.
        Observable.create(new JZAppInitAction(this, context))
                .subscribeOn(Schedulers.computation())
                .subscribe();
    }

    /**
     * Builds a TLS socket factory whose key store holds only the certificate read from the stream;
     * any exception is logged and null is returned.
     */
    private SSLSocketFactory createSslSocketFactory(InputStream resourceId) {
        SSLSocketFactory socketFactory = null;
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            Certificate ca = cf.generateCertificate(resourceId);
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading null creates OkHttpClient empty keystore, so the one certificate added below is the
            // only trusted entry.
            keyStore.load(null);
            keyStore.setCertificateEntry("ca", ca);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);

            SSLContext sslContext = SSLContext.getInstance("TLS");
            TrustManagerFactory trustManagerFactory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);

            // Passing null key managers means no client certificate is offered during the
            // handshake.
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
            socketFactory = sslContext.getSocketFactory();

        } catch (Exception e) {
            Log.e("JZApp", e.toString());
        }
        return socketFactory;
    }

    /**
     * Returns null when the given context's application context is not a JZApp.
     */
    public static RefWatcher getRefWatcher(Context context) {
        if (context.getApplicationContext() instanceof JZApp) {
            return ((JZApp) context.getApplicationContext()).refWatcher;
        }
        return null;
    }

    public static OkHttpClient getHttpClient() {
        return httpClient;
    }

    @Deprecated
    public static void setHttpClient(OkHttpClient httpClient) {
        JZApp.httpClient = httpClient;
    }

    public static User getCurrentUser() {
        return currentUser;
    }

    /**
     * 获取缓存的用户
     *
     * @return 可能为null
     */
    public static User fetchCurrentUser() {
        // Double-checked under the class lock so only one load is started while currentUser is
        // null; the method then returns currentUser as it stands, which may still be null
        // depending on when loadCurrentUser emits.
        if (currentUser == null) {
            synchronized (JZApp.class) {
                if (currentUser == null) {
                    SyncService.loadCurrentUser(appContext).subscribe(new JZAppUserAction());
                }
            }
        }
        return currentUser;
    }

    public static void setCurrentUser(User user) {
        // A user with no book, or a book without OkHttpClient owner, gets the shared defaultBooks rebound to
        // that user.
        if (user != null && (user.getBooksType() == null || user.getBooksType().getUser() == null)) {
            // The book id is set to the user's id, e.g. user "42" gets defaultBooks with id "42"
            // and that user as owner.
            defaultBooks.setBooksId(user.getUserId());
            defaultBooks.setUser(user);

            user.setBooksType(defaultBooks);
        }
        JZApp.currentUser = user;
    }

    public static RxBus getAppState() {
        return appState;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Debounces the sync: each call cancels the pending SyncRunnable and reposts it 3000 ms later,
     * so calls at 0 s, 1 s and 2 s run it once, at 5 s.
     */
    public static void scheduleDelayedTask() {
        // One shared runnable is created lazily; removeCallbacks only cancels an earlier post
        // because the same instance is reused every time.
        if (delayedTask == null) {
            synchronized (JZApp.class) {
                if (delayedTask == null) {
                    delayedTask = new SyncRunnable();
                }
            }
        }

        mainHandler.removeCallbacks(delayedTask);
        mainHandler.postDelayed(delayedTask, 3000);
    }
}
