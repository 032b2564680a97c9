/*
 * Collects stateless static helpers, most of them thin wrappers over platform services called with
 * a Context. Some helpers build on others: formatRelativeDate uses daysBetween, which uses
 * clearTime; sign and computeHash go through hashString; getSourceId and getChannel read
 * getSourceInfo. The class has no shared state, and the private constructor prevents instances.
 */
package com.lormevio.accounting.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lormevio.accounting.ledger.WebActivity;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import rx.Observable;

/**
 * Static helpers shared by the whole app: preferences, sizes, money and date text, hashes, device
 * and channel info, network state and the soft keyboard.
 */
public final class AppUtils {
    /**
     * One day in milliseconds, used by daysBetween to turn a time difference into days.
     */
    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    private AppUtils() {
    }

    public static String getString(Context context, String key) {
        // Returns null when the key has never been saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    public static void saveString(Context context, String key, String value) {
        // apply writes to disk in the background, so a read straight after already sees the new
        // value in memory.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
    }

    public static boolean getBooleanDefaultTrue(Context context, String key) {
        return getBoolean(context, key, true);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 1.5 dp at density
        // 3 is 4.5, which becomes 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Up to two decimals. withSign puts "+" before a positive amount; grouping adds thousands
     * separators.
     */
    public static String formatMoney(double money, boolean withSign, boolean grouping) {
        // Uses the default locale's symbols. For example, 1234.5 with grouping gives "1,234.5",
        // and "+1,234.5" with withSign. A negative amount keeps its own minus sign, and zero gets
        // no sign.
        String text = new DecimalFormat(grouping ? "#,##0.##" : "0.##").format(money);
        return withSign && money > 0 ? "+" + text : text;
    }

    /**
     * Only the time fields are reset, so the calendar keeps its date, at local midnight.
     */
    public static void clearTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Whole calendar days from start to end; negative when end is earlier.
     */
    public static int daysBetween(Date start, Date end) {
        Calendar startCal = Calendar.getInstance();
        startCal.setTime(start);
        clearTime(startCal);
        Calendar endCal = Calendar.getInstance();
        endCal.setTime(end);
        clearTime(endCal);
        // Rounding absorbs a 23- or 25-hour day across a daylight-saving change, which plain
        // division would truncate to the wrong day count.
        return (int) Math.round((endCal.getTimeInMillis() - startCal.getTimeInMillis()) / (double) DAY_MILLIS);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * "#RRGGBB"; the alpha byte is dropped.
     */
    public static String colorToHex(int color) {
        // For example, 0x80FF0000 gives "#FF0000".
        return String.format("#%06X", 0xFFFFFF & color);
    }

    /**
     * Blends each ARGB channel; ratio 0 gives from, 1 gives to.
     */
    public static int blendColor(int from, int to, float ratio) {
        // Each channel is truncated after mixing. For example, black to white at 0.5 gives 127 in
        // each colour channel, with alpha 255.
        float inverse = 1 - ratio;
        int a = (int) (Color.alpha(from) * inverse + Color.alpha(to) * ratio);
        int r = (int) (Color.red(from) * inverse + Color.red(to) * ratio);
        int g = (int) (Color.green(from) * inverse + Color.green(to) * ratio);
        int b = (int) (Color.blue(from) * inverse + Color.blue(to) * ratio);
        return Color.argb(a, r, g, b);
    }

    /**
     * MD5 of the text as hex, upper case when upperCase is set.
     */
    public static String hashString(String text, boolean upperCase) {
        String hex = Md5Utils.md5Hex(text);
        // The upper-case conversion uses Locale.US, so the hex letters do not depend on the device
        // language.
        return upperCase ? hex.toUpperCase(Locale.US) : hex;
    }

    public static String sign(String text, boolean upperCase) {
        // Same result as hashString with the same arguments.
        return hashString(text, upperCase);
    }

    public static String computeHash(String text) {
        // Same as hashString with upperCase false.
        return hashString(text, false);
    }

    public static String getDeviceId2(Context context) {
        // Reads the platform's ANDROID_ID setting for this device.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getSourceId(Context context) {
        // Same value as getChannel.
        return getChannel(context);
    }

    public static String getChannel(Context context) {
        return getSourceInfo(context).getUmengChannel();
    }

    /**
     * Read from the manifest meta-data UMENG_APPKEY and UMENG_CHANNEL; a missing entry reads as "".
     */
    public static SourceInfo getSourceInfo(Context context) {
        Bundle metaData = null;
        try {
            metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        if (metaData == null) {
            // With an empty bundle, both reads below fall back to "" instead of failing on a null
            // bundle.
            metaData = Bundle.EMPTY;
        }
        return new SourceInfo(metaData.getString("UMENG_APPKEY", ""), metaData.getString("UMENG_CHANNEL", ""));
    }

    public static class SourceInfo {
        private final String umengAppKey;
        private final String umengChannel;

        SourceInfo(String umengAppKey, String umengChannel) {
            this.umengAppKey = umengAppKey;
            this.umengChannel = umengChannel;
        }

        public String getUmengAppKey() {
            return umengAppKey;
        }

        public String getUmengChannel() {
            return umengChannel;
        }
    }

    public static File getSkinDir(Context context) {
        // The app-specific external files folder named "skins". mkdirs creates it on first use and
        // does nothing when it already exists.
        File dir = context.getExternalFilesDir("skins");
        dir.mkdirs();
        return dir;
    }

    public static Uri getResourceUri(Context context, int resId) {
        return Uri.parse("android.resource://" + context.getPackageName() + "/" + resId);
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Returns false when there is no active network at all.
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // True only when the active network is Wi-Fi and connected, so mobile data alone gives
        // false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static void hideSoftInputForView(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the view's window token, so the view must be attached for the keyboard to close.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Focuses the field and opens the keyboard once the window has had time to attach.
     */
    public static void showKeyboardDelayed(final EditText editText) {
        // The 200 ms delay gives the window time to attach, so focus and the keyboard request are
        // not lost.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 200);
    }

    /**
     * 13812345678 becomes 138****5678.
     */
    public static String maskPhone(String phone) {
        // The input needs at least 7 characters, or substring throws. For an 11-digit number,
        // digits four to seven are replaced.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    public static boolean isPhoneNumber(String text) {
        // Exactly 11 digits, starting with 1.
        return text != null && text.matches("^1\\d{10}$");
    }

    public static boolean matchesFirstRule(String text) {
        return isPhoneNumber(text);
    }

    /**
     * XML 1.0 characters; a lone UTF-16 surrogate (half of an emoji) is not one.
     */
    public static boolean isValidXmlChar(char c) {
        // Control characters below 0x20 other than tab, line feed and carriage return are also
        // rejected, as are 0xFFFE and 0xFFFF.
        return c == 0x9 || c == 0xA || c == 0xD || (c >= 0x20 && c <= 0xD7FF) || (c >= 0xE000 && c <= 0xFFFD);
    }

    public static String removeInvalidChars(String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            if (isValidXmlChar(text.charAt(i))) {
                sb.append(text.charAt(i));
            }
        }
        return sb.toString();
    }

    /**
     * A relative path is put under the server's base URL; a full URL is returned unchanged.
     */
    public static String toAbsoluteUrl(String url) {
        // Only lower-case scheme prefixes are recognised.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        // A slash is added only when missing. For example, "img/a.png" and "/img/a.png" both
        // become the base URL followed by "/img/a.png".
        return AppConstants.HTTP_BASE_URL + (url.startsWith("/") ? url : "/" + url);
    }

    /**
     * Size in B, KB, MB or GB with the given decimal pattern, e.g. 1536 with "0.00" gives 1.50KB.
     */
    public static String formatFileSize(long size, String pattern) {
        // Bytes below 1024 skip the pattern, so 1023 gives "1023B". The GB threshold, 1024 cubed,
        // still fits in an int.
        DecimalFormat format = new DecimalFormat(pattern);
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return format.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return format.format(size / (1024.0 * 1024)) + "MB";
        }
        return format.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * 今天 / 昨天 for the two latest days, otherwise the month and day.
     */
    public static String formatRelativeDate(Date date) {
        // Counts from date to now, so a future date is negative and falls through to the
        // month-and-day form.
        int days = daysBetween(date, new Date());
        if (days == 0) {
            return "今天";
        } else if (days == 1) {
            return "昨天";
        }
        return new SimpleDateFormat("MM月dd日", Locale.CHINA).format(date);
    }

    /**
     * The drawable resource of that name, tinted with color when selected.
     */
    public static Drawable getTintedDrawable(Context context, String name, boolean selected, int color) {
        // getIdentifier returns 0 for an unknown name, and that case returns null.
        int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (resId == 0) {
            return null;
        }
        // mutate gives this drawable its own state, so the tint does not spread to other uses of
        // the same resource. SRC_IN replaces the colour but keeps the shape's alpha.
        Drawable drawable = ContextCompat.getDrawable(context, resId).mutate();
        if (selected) {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        return drawable;
    }

    public static Observable<Drawable> createDrawableObservable(Context context, int resId) {
        // The drawable is loaded when this method is called, not when the observable is
        // subscribed.
        return Observable.just(ContextCompat.getDrawable(context, resId));
    }

    public static Notification buildNotification(Context context, PendingIntent intent, String title, String text) {
        // Uses the app icon as the small icon. Tapping fires the given intent, and auto-cancel
        // then removes the notification.
        return new NotificationCompat.Builder(context)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(intent)
                .setAutoCancel(true)
                .build();
    }

    public static void openWebPage(Context context, String title, String url) {
        // Passes the title and URL to WebActivity as its extras.
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(WebActivity.EXTRA_TITLE, title);
        intent.putExtra(WebActivity.EXTRA_URL, url);
        context.startActivity(intent);
    }
}
