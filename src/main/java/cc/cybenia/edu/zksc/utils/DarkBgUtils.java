/*
 * Lazily created singleton offering window brightness toggles and unit conversion. setDarkBg and
 * setBrightBg set the activity window's alpha to 0.4 or 1.0 and push the changed attributes back,
 * so a dark call is paired with a later bright call to restore the window. dpToPx and spToPx
 * convert through the context's display metrics.
 */
package cc.cybenia.edu.zksc.utils;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.WindowManager;

public class DarkBgUtils {

    //单利模式保证项目中只有一个工具类
    private static volatile DarkBgUtils mInstance = null;


    private DarkBgUtils() {
    }

    /**
     * 单例模式
     */
    public static DarkBgUtils getInstance() {
        // Double-checked locking: the volatile field lets the unlocked read see a fully built
        // instance, and the second check inside the lock stops two threads both constructing one.
        if (mInstance == null) {
            synchronized (DarkBgUtils.class) {
                if (mInstance == null) {
                    mInstance = new DarkBgUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * 设置页面背景变暗
     */
    public void setDarkBg(Activity activity) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.4f;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(params);
    }

    /**
     * 设置页面背景为正常的亮度
     */
    public void setBrightBg(Activity activity) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 1.0f;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(params);
    }

    /**
     * dp 转 px
     */
    public int dpToPx(int dp, Context context) {
        // The cast truncates toward zero: 3dp at density 1.5 gives 4.5, returned as 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }


    /**
     * sp 转 px
     */
    public int spToPx(int sp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

}
