/*
 * Shows the signed-in user's avatar, name and a free-text mark in the side-menu header. The view
 * fields, myPrefs and app stay null until the ResideMenuInfo_ subclass inflates the layout and
 * binds them, so buildView and setMark may only run on an instance returned by
 * ResideMenuInfo_.build.
 */
package cc.cybenia.edu.zksc.ResideMenu;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.cybenia.edu.zksc.activity.MainActivity;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.view.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import org.apache.commons.lang3.StringEscapeUtils;

public class ResideMenuInfo extends LinearLayout {
    CircleImageView image_icon;
    ImageView iv_scanner;
    TextView tv_username;
    TextView tv_mark;
    MyPrefs_ myPrefs;
    public Context context;
    public MainActivity activity;
    /**
     * The loading, empty-URI and failed-load cases all fall back to the default avatar, and
     * bitmaps are cached in memory only, never on disc.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.default_avatar_r)
            .showImageForEmptyUri(R.drawable.default_avatar_r)
            .showImageOnFail(R.drawable.default_avatar_r).cacheInMemory(true)
            .cacheOnDisc(false).displayer(new SimpleBitmapDisplayer()).build();

    MyApplication app;

    public ResideMenuInfo(Context context, MainActivity activity) {
        super(context);
        this.context = context;
        this.activity = activity;
    }

    public void buildView() {
        // A null or empty portrait URI shows the default avatar instead of failing.
        ImageLoader.getInstance().displayImage(app.getConfig().portrait().get(),
                image_icon, options);
        tv_username.setText(myPrefs.userName().get());


        // The design sizes 36 and 32 are scaled to the screen width, then applied as raw pixels so
        // they are not scaled a second time as sp.
        int tvNamePx = AutoUtils.getPercentWidthSize(36);
        int tvHintPx = AutoUtils.getPercentWidthSize(32);
        tv_username.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvNamePx);
        tv_mark.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvHintPx);
        // The mark comes from a private preferences file separate from myPrefs.
        String sharedKey = "cc.cybenia.edu.zksc.MainActivity_prefer";
        SharedPreferences settings = context.getSharedPreferences(sharedKey, Context.MODE_PRIVATE);
        // A missing key yields an empty mark. Stored text is HTML-escaped, so "&amp;" shows as
        // "&".
        String prefer = settings.getString("prefer","");
        prefer = StringEscapeUtils.unescapeHtml4(prefer);
        tv_mark.setText(prefer);

    }

    /**
     * Unescapes the mark the same way buildView does, so a mark set here and one read from
     * preferences display alike.
     */
    public void setMark(String mark) {
        mark=StringEscapeUtils.unescapeHtml4(mark);
        tv_mark.setText(mark);
    }

}
