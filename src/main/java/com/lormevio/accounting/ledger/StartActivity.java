/*
 * Splash screen that shows either a saved background image, scaled to the screen, or the default
 * drawable. It adds the intro fragment when no intro marker is stored, then opens MainActivity,
 * going through the lock-password verify screen when needed. With a current user it navigates at
 * once; otherwise it starts a sync and waits for a SelectableUser event from the app state. A
 * main-thread handler delays navigation so the splash stays up at least one second, and its
 * pending posts are cleared on each reschedule and on destroy.
 */
package com.lormevio.accounting.ledger;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.lormevio.accounting.R;
import com.lormevio.accounting.db.User;
import com.lormevio.accounting.model.SelectableUser;
import com.lormevio.accounting.sync.SyncService;
import com.lormevio.accounting.util.AppUtils;

import junit.framework.Assert;

public class StartActivity extends BaseActivity {

  private static final String introVersionKey = "INTRO_VERSION_03";
  private static final long minSplashDuration = 1000;
  boolean showIntro;
  private long startTime;
  private Handler handler = new Handler(Looper.getMainLooper());

  @Override protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_start);

    startTime = System.currentTimeMillis();

    // An empty or missing value under the intro key means the intro has not been shown, so it is
    // added below.
    showIntro = TextUtils.isEmpty(AppUtils.getString(this, introVersionKey));

    String bgpath = AppUtils.getString(this, "SP_START_BG");
    ImageView imClose = (ImageView) findViewById(R.id.bg_start);
    // If the layout lacks this view, this fails with an assertion error instead of a later null
    // dereference.
    Assert.assertNotNull(imClose);
    if (!TextUtils.isEmpty(bgpath)) {
      imClose.setImageBitmap(loadScaledBitmap(bgpath));
    } else {
      imClose.setImageResource(R.drawable.bg_start);
    }


    if (showIntro) {

      IntroFragment introFragment = new IntroFragment();
      getSupportFragmentManager().beginTransaction().add(R.id.rootView, introFragment).commit();
      introFragment.setOnButtonClickListener(new StartIntroClickListener(this));
    }

    if (JZApp.getCurrentUser() != null) {
      // Passing true skips the minimum splash wait because the user is already known.
      startMainActivity(true);
    } else {

      SyncService.startSync(getApplicationContext(), false, null);

      addSubscription(JZApp.getAppState()
          .toObservable(SelectableUser.class)
          .subscribe(new StartResultAction(this)));
    }
  }

  void startMainActivity(boolean forceFire) {
    // A result that comes after navigation (e.g. the sync's) must not start a second MainActivity.
    if (isFinishing()) return;
    // While the intro is showing, this method does nothing.
    if (!showIntro) {
      User user = JZApp.fetchCurrentUser();
      // The lock check is needed only for a fund password longer than one character that starts
      // with '+'. For example, "+1234" gives true, while "+" and null give false.
      boolean needValid =
          user.getFundPwd() != null && user.getFundPwd().length() > 1 && user.getFundPwd()
              .charAt(0) == '+';

      if (!forceFire && (System.currentTimeMillis() - startTime < minSplashDuration)) {
        // The splash is held only for the rest of the minimum time. For example, if 300 ms have
        // passed, navigation is posted 700 ms later.
        long delay = minSplashDuration - (System.currentTimeMillis() - startTime);
        // A later result replaces a pending navigation, so MainActivity starts once.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new StartNavigationRunnable(this, needValid), delay);
      } else {
        if (needValid) {
          startActivity(LockPwdActivity.createVerifyIntentAfter(this,
              new Intent(this, MainActivity.class)));
        } else {
          startActivity(new Intent(this, MainActivity.class));
        }
        // Finishing removes the splash, so Back from the next screen does not return here.
        finish();
      }
    }
  }

  @Override
  protected void refreshUserIfStale() {
    // Do nothing here
  }

  @Override protected void checkFundLock() {
    // 启动页不检查
  }

  @Override protected void onDestroy() {
    // Dropping the pending navigation runnable stops it from starting an activity after this one
    // is destroyed.
    handler.removeCallbacksAndMessages(null);
    super.onDestroy();
  }

  private Bitmap loadScaledBitmap(String bgpath) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    //只读取图片尺寸
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(bgpath, options);
    int width = options.outWidth;
    int height = options.outHeight;

    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    int screeenWidth = displayMetrics.widthPixels;
    int screeenHeight = displayMetrics.heightPixels;
    // The sample size doubles while both sides are still at least the screen size. For example, a
    // 4000x3000 image on a 1080x1920 screen stops at scale 2, because 1500 is less than 1920.
    int scale = 1;
    Bitmap bitmap;
    if (width > screeenWidth || height > screeenHeight) {
      while (width / scale >= screeenWidth && height / scale >= screeenHeight) {
        scale *= 2;
      }
      options.inSampleSize = scale;
      options.inJustDecodeBounds = false;
      bitmap = BitmapFactory.decodeFile(bgpath, options);
    } else {
      // An image no larger than the screen in either dimension is decoded at full size.
      bitmap = BitmapFactory.decodeFile(bgpath);
    }
    return bitmap;
  }

}
