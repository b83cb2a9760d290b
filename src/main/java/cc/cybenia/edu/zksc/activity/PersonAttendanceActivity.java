/*
 * Shows one student's attendance records for a single day: a header with photo, name and sign-in
 * status taken from launch extras, and a pull-to-refresh list of individual records. afterView
 * defaults recordTime to today, starts the loading spinner, colours the status bar, prepares
 * ask_service and has PullListHelper start the first refresh. The helper calls back into
 * readListData, which calls loadList to fetch records by class, student, date and rule day with
 * the user's session headers. loadList flags the first record so Holder gives that row its own
 * background, and toggles the loading, no-network and no-data panels as the request succeeds or
 * fails.
 */
package cc.cybenia.edu.zksc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullList;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.PersonAttenDanceBean;
import cc.cybenia.edu.zksc.entity.PersonAttenDanceList;
import cc.cybenia.edu.zksc.http.AskForLeaveService;
import cc.cybenia.edu.zksc.utils.NetworkUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

@EActivity(R.layout.activity_person_attendance)
public class PersonAttendanceActivity extends BaseActivity implements PullList<PersonAttenDanceBean>, AdapterView.OnItemClickListener {
    @Pref
    MyPrefs_ prefs;
    @Bean
    AndroidUtil util;
    /**
     * Shared by the header photo and every row avatar: the default avatar stands in while loading,
     * for an empty URI and on failure; images are cached in memory and on disk and downsampled by
     * powers of two.
     */
    static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .resetViewBeforeLoading(false)
            .cacheInMemory(true)
            .showImageOnLoading(R.drawable.default_avatar_r)
            .showImageForEmptyUri(R.drawable.default_avatar_r)
            .showImageOnFail(R.drawable.default_avatar_r)
            .cacheOnDisk(true)
            .considerExifParams(false)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .displayer(new SimpleBitmapDisplayer())
            .build();
    @ViewById(R.id.tv_title_name)
    TextView tv_title_name;
    @ViewById(R.id.iv_back)
    ImageView iv_back;
    @ViewById(R.id.tv_state)
    TextView tv_state;
    @ViewById(R.id.tv_name)
    TextView tv_name;
    @ViewById(R.id.iv_person)
    ImageView iv_person;
    @ViewById(R.id.iv_siginstate)
    ImageView iv_siginstate;
    @ViewById
    ImageView iv_stau;
    @ViewById(R.id.listView)
    PullToRefreshListView listView;
    @ViewById
    RelativeLayout re_loading, rl_nodata, rl_sleep;
    @ViewById
    TextView tv_nodata_msg, tv_sleep_msg, tv_Temperature, tv_nowtemperature, tv_studentname;
    @App
    MyApplication myApp;
    private PullListHelper<PersonAttenDanceBean> listHelper;
    /**
     * Launch extras: pic and name fill the header, statu picks the status label, and the numeric
     * ids with recordTime form both the request and the cache key.
     */
    @Extra
    String pic, name;
    @Extra
    int statu, studentId, classId, ruledayIdlast;
    @Extra
    String recordTime;
    private Date date;

    private SimpleDateFormat simpleDateFormat;
    @RestService
    AskForLeaveService ask_service;
    private String listlastId = null;
    /**
     * Set to true once loadList has finished a request.
     */
    private boolean isFristIntent = false;
    /**
     * Reset to 1 on refresh and incremented on each load-more in loadList.
     */
    private int pageNum = 1;

    @AfterViews
    void afterView() {
        // Must run before the list helper refreshes, since the request and the cache key both use
        // recordTime.
        formatTime();
        aniMal();
        setStatusBarColor(this, this.getResources().getColor(R.color.titalbar));
        tv_title_name.setText("个人签到详情");
        myApp.initService(ask_service);
        // The helper gets this activity as its PullList, so its refresh can call back into
        // readListData and getItemView.
        listHelper = new PullListHelper<PersonAttenDanceBean>(listView, this);
        listHelper.refresh();
        // Only pull-down refresh is enabled on the list.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        initStau();
    }

    private void formatTime() {
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        date = new Date(System.currentTimeMillis());
        // Only a missing extra is replaced, with the current date in year-month-day form; a passed
        // recordTime is kept as is.
        if (recordTime == null) {
            recordTime = simpleDateFormat.format(date);
        }
    }

    void setStatusBarColor(Activity activity, int statusColor) {
        Window window = activity.getWindow();
        // Clearing the translucent flag and enabling system-bar backgrounds is what lets
        // setStatusBarColor take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusColor);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        ViewGroup contentFrameLayout = (ViewGroup) window.findViewById(android.R.id.content);
        View parentView = contentFrameLayout.getChildAt(0);
        if (parentView != null) {
            // The first child of the content frame, if any, stops applying system-window insets,
            // and requestApplyInsets makes the change take effect at once.
            ViewCompat.setFitsSystemWindows(parentView, false);
            ViewCompat.requestApplyInsets(parentView);
        }
    }

    private void aniMal() {
        // load the animation
        ImageView iv_loading = findViewById(R.id.iv_loading);
        final Animation animation = AnimationUtils.loadAnimation(
                this, R.anim.loading_rotate);
        iv_loading
                .startAnimation(animation);

    }

    private void initStau() {
        // A null pic skips loading, leaving iv_person as the layout set it.
        if (null != pic) {
            ImageLoader.getInstance().displayImage(pic, iv_person, options);
        }
        iv_back.setImageResource(R.mipmap.ic_temperature_back);
        tv_name.setText(name);
        // Status codes 0 to 4 map to not signed, on time, late, leave pending and leave approved;
        // any other value leaves the label and icon as the layout set them.
        if (statu == 0) {
            tv_state.setText("未签");
            iv_siginstate.setImageResource(R.mipmap.ic_sigin_unnormal);
        } else if (statu == 1) {
            tv_state.setText("正常签到");
            iv_siginstate.setImageResource(R.mipmap.ic_sigin_normal);
        } else if (statu == 2) {
            tv_state.setText("迟到");
            iv_siginstate.setImageResource(R.mipmap.ic_sigin_late);
        } else if (statu == 3) {
            tv_state.setText("请假待审核");
            iv_siginstate.setImageResource(R.mipmap.ic_sigin_leavenoalledy);
        } else if (statu == 4) {
            tv_state.setText("请假已获批");
            iv_siginstate.setImageResource(R.mipmap.ic_sigin_leavealledy);
        }
    }

    @Click
    void iv_back() {
        finish();
    }

    @Override
    public void runInBackgroundThread(Runnable task) {
        // Both methods run the task on the calling thread, so which thread loadList runs on is
        // decided by PullListHelper.
        task.run();
    }

    @Override
    public void runInUIThread(Runnable task) {
        task.run();
    }

    @Override
    public PersonAttenDanceBean[] readListData(boolean refresh) {
        setInHaveNetWork();
        if (refresh) {
            // A refresh forgets the last id so the next load starts over.
            listlastId = null;
        } else {
            PersonAttenDanceBean temp = listHelper.getData()
                    .get(listHelper.getData().size() - 1);
        }
        return loadList(refresh);
    }

    @Override
    public View getItemView(int position, View convertView) {
        // New rows are built and scaled by AutoUtils once; recycled rows skip this, so they are
        // not scaled twice.
        if (null == convertView) {
            convertView = PersonAttendanceActivity_.Holder_.build(this);
            AutoUtils.autoSize(convertView);
        }
        Holder item = (Holder) convertView;
        item.show(listHelper.getData().get(position));
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public String getCachedKey() {
        // One key per class, student, date and rule day, so each opened record keeps its own list.
        return getClass().getName() + "_" + classId + "_" + studentId + "_" + recordTime + "_" + ruledayIdlast;
    }

    @Override
    public void getNetDataErr() {
        listView.onRefreshComplete(true, false);
        re_loading.setVisibility(View.GONE);
        // An empty list shows the hint with the failure; a list that already has rows keeps them
        // and only shows a toast.
        if (listHelper.getData().size() == 0) {
            tv_sleep_msg.setText("获取数据失败！");
            setHintView(View.GONE, View.GONE, View.VISIBLE);
        } else
            util.toast("获取数据失败！", -1);
    }

    @Override
    public Cache.CachePolicy getListCachePolicy() {
        return new Cache.CacheFirstPolicy();
    }

    void setInHaveNetWork() {
        // With a network the spinner shows and the no-data panel hides; without one the panel
        // shows the no-network message instead.
        if (NetworkUtils.isNetWorkAvailable(this)) {
            re_loading.setVisibility(View.VISIBLE);
            rl_nodata.setVisibility(View.GONE);
        } else {
            tv_nodata_msg.setText("暂无网络");
            rl_nodata.setVisibility(View.VISIBLE);
            re_loading.setVisibility(View.GONE);
        }
    }

    private LinkedMultiValueMap params;
    @SuppressLint("NewApi")
    PersonAttenDanceBean[] loadList(boolean isReFresh) {

        if (isReFresh) {
            // A refresh empties the adapter first, so the old rows are gone before the new page
            // arrives or the failure hint appears.
            clearData();
        }
        PersonAttenDanceBean[] temp = null;
        // The user id and session from preferences are set as headers before every request.
        ask_service.setHeader("user", prefs.userid().get());
        ask_service.setHeader("session", prefs.session().get());
        if (isReFresh) {
            pageNum = 1;
        } else {
            pageNum++;
        }
        final ResponseEntity<PersonAttenDanceList> responseBodybeanResponseEntity = ask_service
                .getStudentRecordList(classId, studentId, recordTime, ruledayIdlast);
        // Success needs status 1 and at least one record; anything else shows the no-data panel
        // and returns null.
        if (responseBodybeanResponseEntity.getBody().status == 1 && responseBodybeanResponseEntity.getBody().data.length != 0) {

            temp = responseBodybeanResponseEntity.getBody().data;
            // Only the first element of each returned batch is flagged; Holder.show reads this
            // flag to choose the row background.
            temp[0].setFrist(true);
            if (null != temp && temp.length > 0) {
                setHintView(View.GONE, View.GONE, View.GONE);
            } else {
                if (isReFresh) {
                    setHintText();
                } else {
                    util.toast("没有更多数据了", -1);
                }
            }

        } else {

            setnoData();

        }
        // The spinner is hidden on the main thread whatever the outcome.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                re_loading.setVisibility(View.GONE);

            }
        });
        isFristIntent = true;
        return temp;
    }

    void setnoData() {
        rl_sleep.setVisibility(View.VISIBLE);
        tv_sleep_msg.setText("暂无数据");
    }

    void clearData() {
        // Null or empty data needs no change; otherwise the list is cleared and the adapter told,
        // so the view stops showing stale rows.
        if (null == listHelper.getData() || listHelper.getData().size() == 0) {

        } else {

            listHelper.getData().clear();
            listHelper.notifyDataSetChanged();

        }
    }

    void setHintView(int wangluoerror, int sleep, int nodata) {
        // The hint's visibility comes from the last argument, as its callers pass it.
        rl_sleep.setVisibility(nodata);
    }

    void setHintText() {
        tv_sleep_msg.setText("暂无数据");
        rl_sleep.setVisibility(View.VISIBLE);
    }

    @EViewGroup(R.layout.item_personsigin)
    static
    class Holder extends RelativeLayout {

        public Holder(Context context) {
            super(context);
            this.context = context;
        }

        @ViewById
        ImageView iv_back, iv_head;
        @ViewById
        TextView tv_adress, tv_adress_specific,
                tv_time, tv_signin;
        Context context;

        public void show(PersonAttenDanceBean bean) {
            // The row flagged in loadList gets the first background; all others get the
            // second.
            if (bean.isFrist()) {
                iv_back.setImageResource(R.mipmap.ic_person_back1);
            } else {
                iv_back.setImageResource(R.mipmap.ic_person_back2);
            }
            tv_adress.setText(bean.getAddress_name());
            tv_adress_specific.setText(bean.getDevice_name());
            tv_time.setText(bean.getRecord_time());
            ImageLoader.getInstance().displayImage(bean.getPhoto(), iv_head, options);
        }
    }
}
