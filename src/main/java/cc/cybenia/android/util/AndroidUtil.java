/*
 * Collects small helpers for the screens. The instance methods use the context that
 * AndroidAnnotations injects into the generated bean, and the static ones take their inputs
 * directly, so they work without a bean. The permission helpers work as a pair: checkPermission
 * either calls the listener at once or starts a system request, and that request reaches onSuccess
 * only when its answer is passed to handlePermissionsResult. Both build the same code string for
 * the listener. md5 also builds the cache keys that PullListHelper reads.
 */
package cc.cybenia.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;

/**
 * Small helpers shared by the screens: toasts, the soft keyboard, screen sizes, the network
 * state, runtime permissions, version and device names, url parameters and md5 keys.
 */
@EBean
public class AndroidUtil {
    /**
     * Injected by AndroidAnnotations with the context the bean is created in; every instance
     * helper that takes no Context argument uses it.
     */
    @RootContext
    Context context;

    /** Called when every permission of a request is granted, with "<listener class name>_<requestCode>". */
    public interface PermissionListener {
        void onSuccess(String code);
    }

    /** Shows text, or the string resource resId when text is null (-1: no resource). */
    @UiThread
    public void toast(String text, int resId) {
        show(text, resId, Toast.LENGTH_SHORT);
    }

    @UiThread
    public void toastLong(String text, int resId) {
        show(text, resId, Toast.LENGTH_LONG);
    }

    private void show(String text, int resId, int duration) {
        // A non-null text wins over resId. Null text with resId -1 shows nothing.
        if (text == null && resId != -1)
            text = context.getString(resId);
        if (text != null)
            Toast.makeText(context, text, duration).show();
    }

    public void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With no focused view, the decor view's window token is used, so the keyboard is still
        // hidden.
        if (focus == null)
            focus = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    public int getScreamWidth() {
        return getScreamWidth(context);
    }

    public static int getScreamWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreamHeight() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public int getStatusBarHeight() {
        // Looks up the platform's status_bar_height dimension by name; when that resource is not
        // found, the result is 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and a missing active network both count as not connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The versionName of the app, "" when it cannot be read. */
    public String getVersion(Context context) {
        try {
            // Reads through the context argument, not the injected field.
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The release channel from the manifest's UMENG_CHANNEL meta-data, "" without one. */
    public static String getChannelName(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Meta-data values can be numbers as well as strings, so String.valueOf turns a
            // numeric channel into text too.
            if (ai.metaData != null && ai.metaData.get("UMENG_CHANNEL") != null)
                return String.valueOf(ai.metaData.get("UMENG_CHANNEL"));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getSystemModel() {
        return Build.MODEL;
    }

    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /** Opens the app's page in the given market app. */
    public void launchAppDetail(String appPkg, String marketPkg, Context context, String marketName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPkg));
        if (marketPkg != null && marketPkg.length() > 0)
            intent.setPackage(marketPkg);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app handles the intent, so the toast tells the user that the named market is not
            // installed.
            toast("未安装" + marketName, -1);
        }
    }

    /**
     * Requests the missing permissions of perms; when all are granted already, the listener's
     * onSuccess runs at once.
     */
    public void checkPermission(Activity activity, int requestCode, String[] perms, PermissionListener listener) {
        // Only the permissions not yet granted are requested. The system's answer comes back
        // through the activity's onRequestPermissionsResult, not here.
        List<String> missing = missing(activity, perms);
        if (missing.isEmpty())
            listener.onSuccess(code(listener, requestCode));
        else
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), requestCode);
    }

    /** As above, but first explains with message why the permissions are needed. */
    public void checkPermission(String message, final Activity activity, final int requestCode, String[] perms, PermissionListener listener) {
        final List<String> missing = missing(activity, perms);
        if (missing.isEmpty()) {
            listener.onSuccess(code(listener, requestCode));
            return;
        }
        // The explanation shows only when something is missing. Cancel just closes the dialog, so
        // neither a request nor onSuccess follows.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), requestCode);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /** Forwards the answer of a permission request: onSuccess when every permission was granted. */
    public void handlePermissionsResult(int requestCode, String[] permissions, int[] grantResults, PermissionListener listener) {
        // A null or empty result calls nothing, and a single denied permission is enough to skip
        // onSuccess.
        if (grantResults == null || grantResults.length == 0)
            return;
        for (int r : grantResults) {
            if (r != PackageManager.PERMISSION_GRANTED)
                return;
        }
        listener.onSuccess(code(listener, requestCode));
    }

    private static List<String> missing(Context context, String[] perms) {
        List<String> missing = new ArrayList<String>();
        for (String p : perms) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED)
                missing.add(p);
        }
        return missing;
    }

    private static String code(PermissionListener listener, int requestCode) {
        // Example: a listener of class a.b.Screen with request code 3 gives "a.b.Screen_3"; an
        // anonymous listener gives a name such as "a.b.Screen$1_3".
        return listener.getClass().getName() + "_" + requestCode;
    }

    /** The seven days of the current week, Monday first, with their day of the month. */
    public List<WeekDay> getWeekDay() {
        String[] names = {"一", "二", "三", "四", "五", "六", "日"};
        // The fixed GMT+8 offset makes the week that zone's week, whatever the device zone. With
        // Monday as first day, setting DAY_OF_WEEK to Monday moves a Sunday back six days, not
        // forward one.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        List<WeekDay> days = new ArrayList<WeekDay>();
        for (int i = 0; i < 7; i++) {
            WeekDay wd = new WeekDay();
            wd.week = names[i];
            wd.day = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
            days.add(wd);
            // add rolls over month ends, so a week spanning two months reads, for example, 29, 30,
            // 31, 1, 2, 3, 4.
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    /** The MIME type of a file by its extension, or any type when it is not known. */
    public String getMIMEType(java.io.File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = dot < 0 ? null : android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
        return type == null ? "*/*" : type;
    }

    /** The query parameters of url, undecoded; empty for null or a url without a query. */
    public static HashMap<String, String> getParameters(String url) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (url == null)
            return map;
        int q = url.indexOf('?');
        if (q < 0)
            return map;
        String query = url.substring(q + 1);
        int hash = query.indexOf('#');
        // The fragment is dropped before splitting. Example: "x?a=1&b&c=2=3#top" gives a=1, b=""
        // and c="2=3", since only the first = splits a pair.
        if (hash >= 0)
            query = query.substring(0, hash);
        for (String pair : query.split("&")) {
            if (pair.length() == 0)
                continue;
            int eq = pair.indexOf('=');
            if (eq < 0)
                map.put(pair, "");
            else
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return map;
    }

    /** text with every occurrence of each keyword coloured in color. */
    public static SpannableString matcherSearchTitle(int color, String text, String[] keywords) {
        SpannableString s = new SpannableString(text == null ? "" : text);
        if (text == null || keywords == null)
            return s;
        for (String k : keywords) {
            if (k == null || k.length() == 0)
                continue;
            int from = text.indexOf(k);
            while (from >= 0) {
                s.setSpan(new ForegroundColorSpan(color), from, from + k.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The search is case-sensitive and resumes after each match's end, so overlapping
                // hits are not coloured: keyword "aa" in "aaa" colours only the first two
                // characters.
                from = text.indexOf(k, from + k.length());
            }
        }
        return s;
    }

    /** Lower-case hex md5 of the UTF-8 bytes of s. */
    public static String md5(String s) {
        try {
            // A null s throws NullPointerException here. b & 0xff turns each signed byte into 0 to
            // 255, so %02x always writes exactly two hex digits.
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d)
                sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5, so this branch is not expected to
            // run.
            throw new IllegalStateException(e);
        }
    }
}
