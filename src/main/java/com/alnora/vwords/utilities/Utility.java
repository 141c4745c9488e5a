package com.alnora.vwords.utilities;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.alnora.vwords.R;
import com.instacart.library.truetime.TrueTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static helpers shared by the screens and services. The UTC and PST clocks come from TrueTime,
 * so they throw IllegalStateException until TrueTime has been initialized; the local mobile time
 * is the device clock.
 */
public class Utility {

    // First box of each board row, 1-based: rows are 14, 16, 16 and 14 boxes wide.
    private static final int[] ROW_START_BOXES = {1, 15, 31, 47};
    private static final int[] ROW_WIDTHS = {14, 16, 16, 14};
    private static final int MIDDLE_ROW_WIDTH = 16;

    private Utility() {
        throw new AssertionError();
    }

    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The manifest's versionName, such as "1.0".
     */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Opens this app's page in the store app, or in the browser when no store app is installed.
     */
    public static void goToPlayStore(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Shows "No Internet Connection." as a short toast when offline.
     */
    public static boolean checkConnection(Context context) {
        boolean isConnected = checkConnectionNoToast(context);
        if (!isConnected) {
            toastShort(context, "No Internet Connection.");
        }
        return isConnected;
    }

    public static boolean checkConnectionNoToast(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void toastShort(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The synced time as an ISO instant in UTC, for example 2024-03-05T17:04:09.123Z.
     */
    public static String getCurrentUTCTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(TrueTime.now());
    }

    /**
     * The device clock in the device's zone, in the same field order as getCurrentUTCTime but
     * without the Z, so the two differ by the zone offset and any clock drift.
     */
    public static String getLocalMobileTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        return sdf.format(new Date());
    }

    /**
     * Los Angeles date of the synced time, dd-MM-yyyy as the game dates are kept.
     */
    public static String getPSTDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("America/Los_Angeles"));
        return sdf.format(TrueTime.now());
    }

    /**
     * Los Angeles time of the synced time, hh:mm:ss a as the game times are kept.
     */
    public static String getPSTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss a", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("America/Los_Angeles"));
        return sdf.format(TrueTime.now());
    }

    /**
     * Manufacturer and model, such as "Samsung SM-G960F"; the manufacturer is not repeated when
     * the model already starts with it.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.toLowerCase(Locale.US).startsWith(manufacturer.toLowerCase(Locale.US))) {
            return capitalize(model);
        }
        return capitalize(manufacturer) + " " + model;
    }

    private static String capitalize(String text) {
        if (text.isEmpty()) {
            return "";
        }
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    /**
     * Settings.Secure.ANDROID_ID, the value DeactivateService compares device_token against.
     */
    public static String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Counts below 1000 as they are; above, truncated to K, M or B with one decimal below 10:
     * 999, 1.2K, 12K, 1.5M.
     */
    public static String withCounterK(long count) {
        if (count < 1000) {
            return String.valueOf(count);
        }
        String units = "KMB";
        int exp = 0;
        double value = count;
        while (value >= 1000 && exp < units.length()) {
            value = value / 1000;
            exp++;
        }
        char unit = units.charAt(exp - 1);
        if (value < 10) {
            double oneDecimal = Math.floor(value * 10) / 10;
            if (oneDecimal == Math.floor(oneDecimal)) {
                return (long) oneDecimal + String.valueOf(unit);
            }
            return String.format(Locale.US, "%.1f%c", oneDecimal, unit);
        }
        return (long) Math.floor(value) + String.valueOf(unit);
    }

    /**
     * Slides the view down with slide_down_fast and hides it. The view is GONE at once; its
     * parent keeps drawing it while the animation runs.
     */
    public static void slideDown(View view) {
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.slide_down_fast);
        view.startAnimation(animation);
        view.setVisibility(View.GONE);
    }

    /**
     * Wraps the phrase's words into board lines. A phrase that fits the two 16-wide middle rows
     * gives one or two lines; a longer one is wrapped over the 14, 16, 16 and 14 wide rows from
     * the top, giving three or four. Words are never split, so a phrase that still does not fit
     * gives more than four lines, or a line longer than its row.
     */
    public static String[] getLines(String phrase) {
        String[] words = phrase.trim().split("\\s+");
        ArrayList<String> lines = wrapWords(words, new int[]{MIDDLE_ROW_WIDTH, MIDDLE_ROW_WIDTH});
        if (lines.size() > 2) {
            lines = wrapWords(words, ROW_WIDTHS);
        }
        return lines.toArray(new String[0]);
    }

    /**
     * Greedy wrap: each line takes as many words as fit its width. Lines past the given widths
     * are 16 wide.
     */
    private static ArrayList<String> wrapWords(String[] words, int[] widths) {
        ArrayList<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : words) {
            if (word.isEmpty()) {
                continue;
            }
            int width = lines.size() < widths.length ? widths[lines.size()] : MIDDLE_ROW_WIDTH;
            if (line.length() > 0 && line.length() + 1 + word.length() > width) {
                lines.add(line.toString());
                line.setLength(0);
            }
            if (line.length() > 0) {
                line.append(' ');
            }
            line.append(word);
        }
        if (line.length() > 0) {
            lines.add(line.toString());
        }
        return lines;
    }

    /**
     * The 1-based box number where a line's text starts: the first box of the given 1-based row
     * plus offset, the number of boxes left blank before the text (half the row's spare room when
     * the line is centred).
     */
    public static String getStartingPointOfWord(int offset, int line) {
        return String.valueOf(ROW_START_BOXES[line - 1] + offset);
    }
}
