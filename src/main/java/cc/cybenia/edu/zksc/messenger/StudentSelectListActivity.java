/*
 * Shows a fixed list of students passed in by the calling screen under the "studentData" intent
 * extra, with pull-to-refresh turned off. The PullListHelper is created and refreshed, then fed
 * the extra's list directly when it is non-empty; no network or cache is used, as the cache key
 * and policy are null and readListData returns an empty array. Each row is drawn by the nested
 * Holder, and the back button finishes the activity.
 */
package cc.cybenia.edu.zksc.messenger;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullList;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.activity.BaseActivity;
import cc.cybenia.edu.zksc.entity.MessengerStudent;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;

@EActivity(R.layout.activity_student_select_list)
public class StudentSelectListActivity extends BaseActivity implements PullList<MessengerStudent> {

    /**
     * Unlike the read-status screen, rows are not reset before loading, and decoding is
     * downsampled by powers of two to limit bitmap memory.
     */
    static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .resetViewBeforeLoading(false)
            .cacheInMemory(true)
            .showImageOnLoading(R.drawable.default_avatar_r) // resource or drawable
            .showImageForEmptyUri(R.drawable.default_avatar_r) // resource or drawable
            .showImageOnFail(R.drawable.default_avatar_r) // resource or drawable
            .cacheOnDisk(true)
            .considerExifParams(false)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .displayer(new SimpleBitmapDisplayer())
            .build();

    @ViewById(R.id.tv_title_name)
    TextView tv_title_name;

    @ViewById(R.id.listView)
    PullToRefreshListView listView;
    @ViewById(R.id.rl_nodata)
    RelativeLayout rl_nodata;
    @ViewById(R.id.rl_sleep)
    RelativeLayout rl_sleep;

    @Bean
    AndroidUtil util;

    /**
     * The helper is created and refreshed first, and only afterwards is the list from the intent
     * handed to it with setData.
     */
    @AfterViews
    void afterView() {
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        tv_title_name.setText("发布范围");
        listHelper = new PullListHelper<MessengerStudent>(listView, this);
        listHelper.refresh();
        Intent intent = getIntent();
        // getSerializableExtra returns null when the extra is absent, which the check below
        // handles. The unchecked cast assumes the extra is an ArrayList of MessengerStudent.
        ArrayList<MessengerStudent> studentList = (ArrayList<MessengerStudent>) intent.getSerializableExtra("studentData");
        if (null != studentList && studentList.size() != 0) {
            listHelper.setData(studentList);
        }
    }

    /**
     * The body is empty, so any runnable the helper hands in here is dropped without being run;
     * the same holds for runInUIThread.
     */
    @Override
    public void runInBackgroundThread(Runnable r) {

    }

    @Override
    public void runInUIThread(Runnable r) {

    }

    @Override
    public MessengerStudent[] readListData(boolean isCacheData) {
        return new MessengerStudent[0];
    }

    /**
     * listHelper is assumed non-null here; it is set in afterView before any refresh. Rows use
     * AutoUtils.autoSize for screen scaling.
     */
    @Override
    public View getItemView(int position, View convertView) {
        if (convertView == null) {
            convertView = StudentSelectListActivity_.Holder_.build(this);
            AutoUtils.autoSize(convertView);
        }
        MessengerStudent s = listHelper.getData().get(position);
        ((Holder) convertView).show(s);
        return convertView;
    }


    @Override
    public String getCachedKey() {
        return null;
    }

    @Override
    public Cache.CachePolicy getListCachePolicy() {
        return null;
    }

    @Override
    public void getNetDataErr() {
    }

    private PullListHelper<MessengerStudent> listHelper;

    @UiThread
    void setNodata(boolean canUse) {
        if (canUse) {
            rl_sleep.setVisibility(View.VISIBLE);
        } else {
            rl_sleep.setVisibility(View.GONE);
        }
    }

    /**
     * Wired by the subclass to the back view's click listener.
     */
    @Click(R.id.iv_back)
    void iv_back() {
        finish();
    }

    /**
     * One row of the list. The Holder_ subclass inflates item_select_student and binds the three
     * views below.
     */
    @EViewGroup(R.layout.item_select_student)
    static class Holder extends RelativeLayout {

        @ViewById(R.id.iv_photo)
        ImageView iv_photo;
        @ViewById(R.id.tv_name)
        TextView tv_name;
        @ViewById(R.id.tv_number)
        TextView tv_number;

        Context context;

        public Holder(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * The class name goes in the number field. The "" + prefix turns a null class name into
         * the text "null".
         */
        public void show(MessengerStudent s) {
            if (s == null) {
                return;
            }
            tv_name.setText(s.getStudent_name());
            tv_number.setText("" + s.getClass_name());
            ImageLoader.getInstance().displayImage(s.getPortrait(),
                    iv_photo, options);

        }

    }


}
