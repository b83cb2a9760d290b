/*
 * Converts dp to whole pixels using the context's display metrics.
 */
package cc.cybenia.edu.zksc.utils;

import android.content.Context;
import android.util.TypedValue;

public class DimenUtils {

    public static int dp2px(int dp, Context context) {
        // With a null context the dp value is returned unchanged as the pixel count.
        if (context != null) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    dp, context.getResources()
                            .getDisplayMetrics());
        }
        return dp;
    }

}
