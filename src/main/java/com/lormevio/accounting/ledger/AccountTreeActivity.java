/*
 * Runs the account-tree screen: it shows a tree image and a watering GIF whose file paths are read
 * from stored preferences, writes a growth message from the stored sign-in day count, and lets the
 * user shake the phone to water the tree. onCreate wires the views, loads both images, starts a
 * volume observer and subscribes to MemberMarker events; onResume checks today's sign-in and
 * registers the accelerometer, which onPause removes again. Shake handling is gated by
 * shakeLocked, which posted Handler runnables release after a delay. streamVolume and musicOn are
 * shared by the volume observer, the sound toggle click and the shake handler.
 */
package com.lormevio.accounting.ledger;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.adapter.ViewCache;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.model.MemberMarker;
import com.lormevio.accounting.sync.SignatureService;
import com.lormevio.accounting.ui.XGifView;
import com.lormevio.accounting.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class AccountTreeActivity extends BaseActivity implements SensorEventListener, View.OnClickListener {

    View rootView;
    XGifView gifView;
    private static final String USER_ID_KEY = "cuserid";
    private static final String TODAY_KEY = "today";
    private SensorManager sensorManager;
    /**
     * Last read STREAM_MUSIC volume. Zero stops the sound toggle from switching on and sends a
     * shake down the silent watering branch.
     */
    private int streamVolume;
    /**
     * Mirrors the sound icon. It is true only when the stored "isMusic" flag is on and the volume
     * is non-zero, or after the user turns sound on by tapping.
     */
    private boolean musicOn;
    /**
     * Set while a shake is being handled so that repeated accelerometer readings are ignored. Each
     * branch of onSensorChanged releases it, either at once or from a delayed runnable.
     */
    boolean shakeLocked;
    /**
     * Formats today as yyyy-MM-dd so it can be compared as a string with the stored "signTime"
     * value.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CANADA);
    /**
     * Created on the main thread, so delayed runnables posted here may touch views. onDestroy
     * clears every pending runnable.
     */
    Handler handler = new Handler();
    private SettingsVolumeObserver volumeObserver;

    @Override
    protected boolean isSkinBackgroundEnabled() {
        return false;
    }

    @Override
    protected boolean isToolbarSkinEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_tree);
        sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
        // Must run first because it assigns rootView, which loadNormalTree and the
        // SettingsVolumeObserver constructor both use for their view lookups.
        unsubscribeAll();
        loadNormalTree();
        applyActivityBackground();
        registerVolumeObserver();
        // Each MemberMarker from the app state stream goes to an AccountTreeEventAction bound to
        // this activity, and the subscription is kept through addSubscription.
        addSubscription(JZApp.getAppState().ofType(MemberMarker.class).subscribe(new AccountTreeEventAction(this)));
    }

    /**
     * Loads the stored watering GIF into gifView but leaves it paused, so it only animates when a
     * shake restarts it. With no stored path the view is left unchanged.
     */
    private void applyActivityBackground() {
        gifView = (XGifView) findViewById(R.id.picture_gif_tree);
        String gifPath = AppUtils.getString(getApplicationContext(), "wateringTree");
        if (TextUtils.isEmpty(gifPath))
            return;
        gifView.setMovieFile(gifPath);
        gifView.setPaused(true);
    }

    /**
     * Switches from the default placeholder to the real tree frame, then reloads the tree bitmap
     * and the GIF from the paths now stored.
     */
    void refreshTree(MemberMarker event) {
        dismissProgress();
        ViewCache.findCachedView(rootView, R.id.fl_account_tree).setVisibility(View.VISIBLE);
        ViewCache.findCachedView(rootView, R.id.default_account_tree)
                .setVisibility(View.GONE);
        loadNormalTree();//重新加载记账树图片
        applyActivityBackground();//重新加载记账树gif

    }

    @Override
    protected void onDestroy() {
        // Removes every pending runnable (shake unlocks, dialog dismiss, GIF reset) so none runs
        // against a destroyed activity, then drops the volume observer.
        handler.removeCallbacksAndMessages(null);
        unregisterVolumeObserver();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so shakes are only sensed while the screen is
        // in the foreground.
        if (sensorManager != null)
            sensorManager.unregisterListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String date = dateFormat.format(Calendar.getInstance().getTime());
        // If the stored sign-in date is not today, for example "signTime" holds yesterday's date
        // or is empty, the sign-in service is started; otherwise only the growth note is
        // refreshed.
        if (!date.equals(AppUtils.getString(this, "signTime"))) {//记账树是否有签到
            SignatureService.start(this);
        }else {
            //记账树有签到则刷新提示语
            updateGrowthNote();
        }
        if (sensorManager != null)
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Binds rootView, the toolbar and the two click targets, then picks which tree container to
     * show depending on whether both image paths are already stored.
     */
    private void unsubscribeAll() {
        rootView = findViewById(R.id.account_tree_view);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ViewCache.findCachedView(rootView, R.id.tree_guide).setOnClickListener(this);//记账树帮助
        ViewCache.findCachedView(rootView, R.id.water_music).setOnClickListener(this);//声音开关
        String accountTreePath = AppUtils.getString(this, "accountTree");
        String wateringTreePath = AppUtils.getString(this, "wateringTree");
        Context ctx = getApplicationContext();
        // If either the tree image or the watering GIF is missing, the placeholder tree is shown
        // instead of the real frame.
        if (TextUtils.isEmpty(accountTreePath) || TextUtils.isEmpty(wateringTreePath)) {
            // Offline, the method returns here, so setupTreeText and the shake hint text are
            // skipped. Online, it goes on to the delayed load below.
            if (!AppUtils.isNetworkAvailable(this)) {
                ViewCache.findCachedView(rootView, R.id.default_account_tree).setVisibility(View.VISIBLE);
                ViewCache.findCachedView(rootView, R.id.fl_account_tree).setVisibility(View.GONE);
                return;
            } else {
                ViewCache.findCachedView(rootView, R.id.fl_account_tree).setVisibility(View.GONE);
                ViewCache.findCachedView(rootView, R.id.default_account_tree).setVisibility(View.VISIBLE);
            }
            showProgress();
            showToast("正在加载图片...");
            // Emits the two paths as read now (one or both may be empty) after a 5-second delay,
            // on the main thread, to an AccountTreeSubscriber holding this activity and the
            // application context.
            addSubscription(rx.Observable.just(accountTreePath, wateringTreePath)
                    .delay(5, TimeUnit.SECONDS)
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new AccountTreeSubscriber(this, ctx)));
        } else {
            ViewCache.findCachedView(rootView, R.id.fl_account_tree).setVisibility(View.VISIBLE);
            ViewCache.findCachedView(rootView, R.id.default_account_tree)
                    .setVisibility(View.GONE);
        }

        setupTreeText();
        TextView text = (TextView) ViewCache.findCachedView(rootView, R.id.shake_text);
        // "waterCount" equal to "1" means the tree has already been watered, so the hint says so;
        // any other value invites the user to shake.
        if ("1".equals(AppUtils.getString(this, "waterCount")))
            text.setText("主人，您今天已经浇过水啦。");
        else
            text.setText("签到摇一摇，来浇浇水吧。");
    }

    /**
     * Builds the banner behind the tree text by drawing the resource at twice its size through a
     * 2x scale matrix, with anti-aliasing. A 100x40 image, for example, becomes 200x80. It is then
     * repeated horizontally and stretched with FIT_XY.
     */
    protected void setupTreeText() {
        Bitmap origin = BitmapFactory.decodeResource(getResources(), R.drawable.ic_yaoyiyao_bg);
        Bitmap output2x = Bitmap.createBitmap(origin.getWidth() * 2, origin.getHeight() * 2, origin.getConfig());
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Canvas canvas2x = new Canvas(output2x);
        Matrix scaler = new Matrix();
        scaler.setScale(2, 2);
        canvas2x.drawBitmap(origin, scaler, paint);
        ImageView treeText = (ImageView) ViewCache.findCachedView(rootView, R.id.iv_tree_text);
        BitmapDrawable drawable = new BitmapDrawable(this.getResources(), output2x);
        drawable.setTileModeX(Shader.TileMode.REPEAT);
        drawable.setDither(true);
        treeText.setImageDrawable(drawable);
        treeText.setScaleType(ImageView.ScaleType.FIT_XY);
        // The source bitmap is only needed for the draw above, because output2x holds its own
        // pixels, so it is recycled at once.
        if (!origin.isRecycled())
            origin.recycle();
    }


    private void updateGrowthNote() {
        // An empty "signDays" counts as 0. Any other value must parse as an integer.
        int count = Integer.valueOf(TextUtils.isEmpty(AppUtils.getString(this, "signDays")) ? "0" : AppUtils.getString(this, "signDays"));
        int dayResidue = 0;
        String obj = "";
        User user = JZApp.fetchCurrentUser();
        // An empty real name gives an empty greeting name. Otherwise the name goes through
        // removeInvalidChars before it is formatted.
        if (TextUtils.isEmpty(user.getRealName()))
            obj = "";
        else
            obj = AppUtils.removeInvalidChars(user.getRealName());
        String note = null;
        TextView treeNote = (TextView) ViewCache.findCachedView(rootView, R.id.account_tree_note);
        String treeName = "";
        // Each stage band ends at a fixed day: 7, 30, 50, 100, 180, 300, 450, 599. The remaining
        // days are the band end minus count. For example, count 5 gives 7-5=2 days left; count 7
        // gives 0, which picks the "tomorrow" message; count 40 gives 50-40=10.
        if (count >= 0 && count <= 7) {
            if ((dayResidue = 7 - count) > 0) {
                treeName = String.format("Hi,%s\n你的记账树已成长%s天了,\n还需%s天就变%s啦。", obj, count, dayResidue, "树苗");
            } else {
                treeName = String.format("Hi,%s\n你的记账树已成长%s天了,\n明天就变%s啦。", obj, count, "树苗");
            }
            note = treeName;
        } else if (count >= 8 && count <= 30) {
            if ((dayResidue = 30 - count) > 0) {
                treeName = String.format("Hi,%s\n你的记账树已成长%s天了,\n还需%s天就变%s啦。", obj, count, dayResidue, "小树");
            } else {
                treeName = String.format("Hi,%s\n你的记账树已成长%s天了,\n明天就变%s啦。", obj, count, "小树");
            }
            note = treeName;
        } else if (count >= 31 && count <= 50) {
            if ((dayResidue = 50 - count) > 0) {
                treeName = String.format("Hi,%s\n你的记账树已成长%s天了,\n还需%s天就变%s啦。", obj, count, dayResidue, "壮树");

            } else {
                treeName = String.format("Hi,%s\n你的记账树已成长%s天了,\n明天就变%s啦。", obj, count, "壮树");
            }
            note = treeName;
        } else if (count >= 51 && count <= 100) {
            if ((dayResidue = 100 - count) > 0) {
                treeName = String.format("Hi,%s\n你的记账树已成长%s天了,\n还需%s天就变%s啦。", obj, count, dayResidue, "大树");
            } else {
                treeName = String.format("Hi,%s\n你的记账树已成长%s天了,\n明天就变%s啦。", obj, count, "大树");
            }
            note = treeName;
        } else if (count >= 101 && count <= 180) {
            if ((dayResidue = 180 - count) > 0) {
                treeName = String.format("Hi,%s\n你的记账树已成长%s天了,\n还需%s天就变%s啦。", obj, count, dayResidue, "银树");
            } else {
                treeName = String.format("Hi,%s\n你的记账树已成长%s天了,\n明天就变%s啦。", obj, count, "银树");
            }
            note = treeName;
        } else if (count >= 181 && count <= 300) {
            if ((dayResidue = 300 - count) > 0) {
                treeName = String.format("Hi,%s\n你的记账树已成长%s天了,\n还需%s天就变%s啦。", obj, count, dayResidue, "金树");
            } else {
                treeName = String.format("Hi,%s\n你的记账树已成长%s天了,\n明天就变%s啦。", obj, count, "金树");
            }
            note = treeName;

        } else if (count >= 301 && count <= 450) {
            if ((dayResidue = 450 - count) > 0) {
                treeName = String.format("Hi,%s\n你的记账树已成长%s天了,\n还需%s天就变%s啦。", obj, count, dayResidue, "钻石树");
            } else {
                treeName = String.format("Hi,%s\n你的记账树已成长%s天了,\n明天就变%s啦。", obj, count, "钻石树");
            }
            note = treeName;

        } else if (count >= 451 && count <= 599) {
            if ((dayResidue = 599 - count) > 0) {
                treeName = String.format("Hi,%s\n你的记账树已成长%s天了,\n还需%s天就变%s啦。", obj, count, dayResidue, "皇冠树");
            } else {
                treeName = String.format("Hi,%s\n你的记账树已成长%s天了,\n明天就变%s啦。", obj, count, "皇冠树");
            }
            note = treeName;
        }
        // note stays null for counts outside every band (negative, or 600 and above), so the text
        // and size are not touched here.
        if (null != note) {
            treeNote.setTextSize(15);
            treeNote.setText(note);
        }
        // From 600 days on, the final-stage message is set without the size change above.
        if (count >= 600) {
            treeNote.setText(String.format("Hi,%s\n你已记账%s天了,\n恭喜您长成皇冠树啦!", obj, count));
        }
    }

    private void loadNormalTree() {
        Context ctx = getApplicationContext();
        String accountTree = AppUtils.getString(ctx, "accountTree");
        LogUtils.log(accountTree + "accountTree");
        ImageView normalTree = (ImageView) ViewCache.findCachedView(rootView, R.id.picture_normal_tree);
        if (!TextUtils.isEmpty(accountTree)) {
            Bitmap bitmap = decodeScaledBitmap(accountTree);
            if (bitmap != null)
                normalTree.setImageBitmap(bitmap);
        }
    }

    /**
     * First decodes only the bounds to read the image size. If the image fits within the screen in
     * both dimensions, it is decoded at full size; otherwise a power-of-two inSampleSize is
     * chosen.
     */
    private Bitmap decodeScaledBitmap(String path) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call fills opt.outWidth and opt.outHeight and does not
        // allocate pixel data.
        Bitmap bit = BitmapFactory.decodeFile(path, opt);
        int w, h;
        w = opt.outWidth;
        h = opt.outHeight;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int containerWidth = dm.widthPixels;
        int containerHeight = dm.heightPixels;
        if (w <= containerWidth && h <= containerHeight)
            bit = BitmapFactory.decodeFile(path);
        else {
            int scaleSize = 1;
            // Doubles while both scaled dimensions still reach the screen size. On a 1080x1920
            // screen, a 2160x3840 image goes 1→2 (2160≥1080, 3840≥1920) → 4 (1080≥1080,
            // 1920≥1920), then stops at 540, so it is decoded at 540x960. A 1200x800 image stays
            // at 1 because 800<1920.
            while (w / scaleSize >= containerWidth && h / scaleSize >= containerHeight)
                scaleSize *= 2;
            opt.inSampleSize = scaleSize;
            opt.inJustDecodeBounds = false;
            bit = BitmapFactory.decodeFile(path, opt);
        }
        return bit;
    }


    /**
     * Watches system settings and recomputes streamVolume, musicOn and the sound icon on each
     * change. The constructor applies the same rule once so the icon is right before any change
     * arrives.
     */
    class SettingsVolumeObserver extends ContentObserver {
        Context context;

        public SettingsVolumeObserver(Context context, Handler handler) {
            super(handler);
            this.context = context;
            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            //获取音量
            streamVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
            // The "isMusic" preference defaults to true, so with no saved choice the sound is
            // shown on whenever the media volume is non-zero.
            if (AppUtils.getBooleanDefaultTrue(getApplicationContext(), "isMusic") && streamVolume != 0) {
                musicOn = true;
                ((ImageView) ViewCache.findCachedView(rootView, R.id.water_music)).setImageResource(R.drawable.ic_music_on);
            } else {
                musicOn = false;
                ((ImageView) ViewCache.findCachedView(rootView, R.id.water_music)).setImageResource(R.drawable.ic_music_off);
            }
        }

        @Override
        public boolean deliverSelfNotifications() {
            return super.deliverSelfNotifications();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            //获取音量
            int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Kept up to date so the click toggle and the shake handler both see the current
            // volume.
            streamVolume = currentVolume;
            if (AppUtils.getBooleanDefaultTrue(getApplicationContext(), "isMusic") && currentVolume != 0) {
                musicOn = true;
                ((ImageView) ViewCache.findCachedView(rootView, R.id.water_music)).setImageResource(R.drawable.ic_music_on);
            } else {
                musicOn = false;
                ((ImageView) ViewCache.findCachedView(rootView, R.id.water_music)).setImageResource(R.drawable.ic_music_off);
            }
        }
    }

    /**
     * Treats accelerometer readings as shakes and, once per lock, either shows the watering dialog
     * or marks the tree watered and plays the watering GIF.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        int sensorType = event.sensor.getType();
        float[] values = event.values;
        if (sensorType == Sensor.TYPE_ACCELEROMETER) {
            // A shake is either strong motion on both X and Y (each above 5 m/s²) or any single
            // axis above 12 m/s².
            if ((Math.abs(values[0]) > 5 && Math.abs(values[1]) > 5) || Math.abs(values[0]) > 12 ||
                    Math.abs(values[1]) > 12 || Math.abs(values[2]) > 12) {
                // Logged for every qualifying reading, before the lock check, so repeated readings
                // during one shake are each counted.
                com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "account_tree_shake", "摇一摇");
                if (shakeLocked)
                    return;
                shakeLocked = true;
                // Offline: show the dialog (the no-network image) and release the lock 5 seconds
                // later.
                if (!AppUtils.isNetworkAvailable(this)) {//没联网
                    showWaterDialog();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            shakeLocked = false;
                        }
                    }, 5000);
                    return;
                }
                //树图片未下载，不处理
                if (TextUtils.isEmpty(AppUtils.getString(this, "accountTree")) || TextUtils.isEmpty(AppUtils.getString(this, "wateringTree"))) {
                    shakeLocked = false;
                    return;
                }
                //判断摇一摇是否已经签到
                if (AppUtils.getString(this, "waterCount").equals("1")) {//摇一摇已经签到  只弹框
                    showWaterDialog();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            shakeLocked = false;
                        }
                    }, 5000);
                } else {//摇一摇未签到，播放浇水动画
                    com.umeng.analytics.MobclickAgent.onEvent(getApplicationContext(), "account_tree_sign", "摇一摇签到");
                    // Saved before the animation starts, so later shakes take the "already
                    // watered" dialog branch.
                    AppUtils.saveString(this, "waterCount", "1");
                    // The two branches differ only in whether the rain sound may play. Both
                    // animate, then after 5 seconds reload the GIF paused, show the tree again and
                    // release the lock.
                    if (streamVolume == 0) {//没有开声音
                        playWateringAnimation();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                String gifPath = AppUtils.getString(getApplicationContext(), "wateringTree");
                                if (TextUtils.isEmpty(gifPath))
                                    return;
                                gifView.setMovieFile(gifPath);
                                gifView.setPaused(true);
                                ViewCache.findCachedView(rootView, R.id.rl_account_tree).setVisibility(View.VISIBLE);
                                gifView.setVisibility(View.GONE);
                                shakeLocked = false;
                            }
                        }, 5000);
                    } else {//打开声音
                        // With volume on but the user's sound toggle off, the animation plays
                        // silently.
                        if (musicOn)
                            playRainSound();
                        playWateringAnimation();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                String gifPath = AppUtils.getString(getApplicationContext(), "wateringTree");
                                if (TextUtils.isEmpty(gifPath))
                                    return;
                                gifView.setMovieFile(gifPath);
                                gifView.setPaused(true);
                                ViewCache.findCachedView(rootView, R.id.rl_account_tree).setVisibility(View.VISIBLE);
                                gifView.setVisibility(View.GONE);
                                shakeLocked = false;
                            }
                        }, 5000);
                    }
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    // 播放声音
    private void playRainSound() {
        // On API 21 and above the SoundPool comes from its builder; older versions use the
        // constructor with one stream on STREAM_MUSIC. A new pool is built on every call.
        SoundPool sp;
        if (Build.VERSION.SDK_INT >= 21) {
            SoundPool.Builder b = new SoundPool.Builder();
            sp = b.build();
        } else {
            sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        }
        sp.load(this, R.raw.rain_sound, 1);
        // The listener receives this activity and is called when the rain sound sample finishes
        // loading.
        sp.setOnLoadCompleteListener(new SoundLoadCompleteListener(this));
    }


    //播放动画
    private void playWateringAnimation() {
        // Hides the tree and runs the watering GIF from its start, then swaps back after 3 seconds
        // and releases the shake lock. Any exception is printed and otherwise ignored.
        try {
            final View treeView = ViewCache.findCachedView(rootView, R.id.rl_account_tree);
            String gifPath = AppUtils.getString(this, "wateringTree");
            if (TextUtils.isEmpty(gifPath)) {
                showWaterDialog();
                return;
            }
            // INVISIBLE, not GONE, so the tree container keeps its place in the layout while the
            // GIF plays over it.
            treeView.setVisibility(View.INVISIBLE);
            gifView.setVisibility(View.VISIBLE);
            // Only a paused GIF is rewound to time 0 and started. If it is already playing, it
            // continues where it is.
            if (gifView.isPaused()) {
                gifView.setMovieTime(0);
                gifView.setPaused(false);
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    treeView.setVisibility(View.VISIBLE);
                    gifView.setVisibility(View.GONE);
                    shakeLocked = false;
                }
            }, 3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a dialog whose image depends on network state and the watering records, then closes it
     * after 2.1 seconds.
     */
    final void showWaterDialog() {
        final Dialog dialog = new Dialog(this, R.style.dialog2);
        dialog.setContentView(R.layout.view_water_whether_dialog);
        ImageView waterImage = (ImageView) dialog.findViewById(R.id.watering_picture);
        // An empty "waterCount" counts as 0. Other values must parse as integers.
        int waterCount = Integer.valueOf(AppUtils.getString(this, "waterCount").equals("") ? "0" : AppUtils.getString(this, "waterCount"));
        String signTime = AppUtils.getString(this, "signTime");
        Date nowDate = Calendar.getInstance().getTime();
        String today = dateFormat.format(nowDate);
        if (!AppUtils.isNetworkAvailable(this)) {
            waterImage.setImageResource(R.drawable.ic_netoff);
        } else if (waterCount == 0 && signTime.equals(today)) {
            waterImage.setImageResource(R.drawable.bg_water_succeed);
            AppUtils.saveString(this, "waterCount", "1");
        } else {
            waterImage.setImageResource(R.drawable.bg_water_already);
        }
        dialog.show();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, 2100);
    }

    @Override
    public void onClick(View v) {
        // The guide icon opens the help screen. The music icon toggles the sound setting and saves
        // it as "isMusic".
        switch (v.getId()) {
            case R.id.tree_guide:
                startActivity(new Intent(AccountTreeActivity.this, AccountTreeHelpActivity.class));
                break;
            case R.id.water_music:
                //有声/无声
                if (musicOn) {
                    musicOn = false;
                    ((ImageView) ViewCache.findCachedView(rootView, R.id.water_music)).setImageResource(R.drawable.ic_music_off);
                    AppUtils.saveBoolean(this, "isMusic", false);
                } else {
                    // Sound cannot be switched on while the media volume is zero; the user is
                    // asked to raise it, and the state stays off.
                    if (streamVolume == 0) {
                        showToast("请打开媒体音量");
                    } else {
                        musicOn = true;
                        ((ImageView) ViewCache.findCachedView(rootView, R.id.water_music)).setImageResource(R.drawable.ic_music_on);
                        AppUtils.saveBoolean(this, "isMusic", true);

                    }
                }
                break;
        }
    }

    /**
     * 注册音量变化监听
     */
    private void registerVolumeObserver() {
        // Registers for the whole Settings.System tree, descendants included, through the
        // application context. The new Handler is bound to the main thread, where onCreate runs,
        // so onChange updates views there.
        volumeObserver = new SettingsVolumeObserver(getApplicationContext(), new Handler());
        getApplicationContext().getContentResolver()
                .registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver);
    }

    /**
     * 取消注册音量变化监听
     */
    private void unregisterVolumeObserver() {
        // Guarded and nulled so a second call does nothing.
        if (volumeObserver != null) {
            getApplicationContext().getContentResolver()
                    .unregisterContentObserver(volumeObserver);
            volumeObserver = null;
        }
    }

}
