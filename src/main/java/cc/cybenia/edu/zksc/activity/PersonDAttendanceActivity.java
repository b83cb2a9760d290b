/*
 * Shows one student's attendance detail: a header with photo, name and status from intent extras,
 * and a pull-to-refresh list of sign-in records. afterView fills in a default date, sets the
 * header and creates a PullListHelper that uses this class as its PullList source. Through
 * readListData and loadList, the helper gets pages from one of two service calls chosen by type,
 * with user and session headers taken from prefs and a cache-first policy keyed by the query
 * values. Rows are shown by Holder views, and the helpers setInHaveNetWork, setnoData, setHintView
 * and setHintText toggle the loading, no-network and no-data panels.
 */
package cc.cybenia.edu.zksc.activity;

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
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

/**
 * As the list's PullList, it supplies rows, row views, the cache key and policy, and the error
 * handling; item clicks do nothing.
 */
public class PersonDAttendanceActivity extends BaseActivity implements PullList<PersonAttenDanceBean>, AdapterView.OnItemClickListener {
    @ViewById(R.id.listView)
    PullToRefreshListView listView;
    @ViewById
    TextView  tv_cont;
    @ViewById(R.id.iv_back)
    ImageView iv_back;
    @ViewById(R.id.tv_title_name)
    TextView tv_title_name;
    @ViewById(R.id.tv_nodata_msg)
    TextView tv_nodata_msg;
    @ViewById(R.id.rl_nodata)
    RelativeLayout rl_nodata;
    @ViewById(R.id.re_loading)
    RelativeLayout re_loading;
    @ViewById(R.id.rl_sleep)
    RelativeLayout rl_sleep;
    @ViewById(R.id.tv_sleep_msg)
    TextView tv_sleep_msg;
    MyPrefs_ prefs;
    MyApplication myApp;
    AndroidUtil util;
    AskForLeaveService ask_service;
    @ViewById(R.id.iv_person)
    ImageView iv_person;
    @ViewById(R.id.iv_stau)
    ImageView iv_stau;
    @ViewById(R.id.iv_siginstate)
    ImageView iv_siginstate;
    @ViewById(R.id.tv_state)
    TextView  tv_state;
    @ViewById(R.id.tv_name)
    TextView  tv_name;
    @ViewById(R.id.tv_Temperature)
    TextView  tv_Temperature;
    @ViewById(R.id.tv_studentname)
    TextView  tv_studentname;
    @ViewById(R.id.tv_nowtemperature)
    TextView  tv_nowtemperature;
    /**
     * Extras not supplied by the caller keep their defaults, 0 for the ints and null for the
     * strings.
     */
    @Extra
    int       studentId;
    @Extra
    int       classId;
    @Extra
    int       type;
    @Extra
    int       statu;
    @Extra
    int       ruledayIdlast;
    @Extra
    String    name;
    @Extra
    String    pic;
    @Extra
    String    recordTime;
    /**
     * Created in afterView; clearData, getItemView and readListData read it, so none of them may
     * run before afterView.
     */
    private PullListHelper<PersonAttenDanceBean> listHelper;
    private LinkedMultiValueMap                  params;
    private String                               listlastId      = null;
    private boolean                              isFristIntent   = false;
    private int                                  pageNum         = 1;
    /**
     * Shared by the header photo and every row: images are cached in memory and on disk,
     * downsampled by powers of two, and the default avatar shows while loading, for an empty URI
     * and on failure.
     */
    static       DisplayImageOptions options   = new DisplayImageOptions.Builder()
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    private SimpleDateFormat simpleDateFormat;
    private Date             date;

    @AfterViews
    void afterView() {
        // Runs before the first refresh so recordTime is set before the cache key and the request
        // use it.
        formatTime();
        aniMal();
        setStatusBarColor(this, getResources().getColor(R.color.titalbar));
        tv_title_name.setText("个人考勤详情");
        tv_cont.setText("考勤详情");
        myApp.initService(ask_service);
        // The helper must exist before refresh, since the list callbacks such as clearData and
        // getItemView read it.
        listHelper = new PullListHelper<PersonAttenDanceBean>(listView, this);
        listHelper.refresh();
        // Only pulling down from the top is enabled, i.e. refresh.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        initStau();



    }


    private void formatTime() {
        // Uses the pattern year-month-day with zero-padded month and day, in the device's default
        // time zone.
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        date = new Date(System.currentTimeMillis());
        // Today's date is used only when the caller did not pass recordTime.
        if (recordTime==null){
            recordTime = simpleDateFormat.format(date);
        }
    }
    void setStatusBarColor(Activity activity, int statusColor) {
        Window window = activity.getWindow();
        // 去除半透明状态栏
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusColor);
        window.getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        // Turning off fitsSystemWindows on the first child of the content frame stops the system
        // from padding the layout under the status bar.
        ViewGroup mContentView = (ViewGroup) window.findViewById(Window.ID_ANDROID_CONTENT);
        View mChildView = mContentView.getChildAt(0);
        if (mChildView != null) {
            ViewCompat.setFitsSystemWindows(mChildView, false);
            ViewCompat.requestApplyInsets(mChildView);
        }
    }

    private void aniMal() {
        // The layout must contain iv_loading, since the animation is started on it without a null
        // check.
        ImageView iv_loading = (ImageView) this.findViewById(R.id.iv_loading);
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.loading_rotate);
        iv_loading.startAnimation(operatingAnim);
    }

    private void initStau() {
        // With no pic, the image view keeps whatever the layout gives it.
        if (pic != null) {
            ImageLoader.getInstance().displayImage(pic, iv_person,options);
        }
        iv_back.setImageResource(R.mipmap.ic_temperature_back);
        // Names up to 4 characters show in full; longer ones show the first 3 plus an ellipsis,
        // e.g. a 6-character name becomes 3 characters followed by "...".
        if (name != null && name.length() != 0) {
            if (name.length() <= 4) {
                tv_name.setText(name);
            } else {
                String substring = name.substring(0, 3);
                tv_name.setText(substring + "...");
            }
        }
        // Status codes: 0 absent, 1 normal, 2 late, 3 leave awaiting review, 4 leave; any other
        // value leaves the text and icon unchanged.
        if (statu == 0) {
            tv_state.setText("缺勤");
            iv_siginstate.setImageResource(R.mipmap.ic_sigin_unnormal);
        } else if (statu == 1) {
            tv_state.setText("正常");
            iv_siginstate.setImageResource(R.mipmap.ic_sigin_normal);
        } else if (statu == 2) {
            tv_state.setText("迟到");
            iv_siginstate.setImageResource(R.mipmap.ic_sigin_late);
        } else if (statu == 3) {
            tv_state.setText("请假待审核");
            iv_siginstate.setImageResource(R.mipmap.ic_sigin_leavenoalledy);
        } else if (statu == 4) {
            tv_state.setText("请假");
            iv_siginstate.setImageResource(R.mipmap.ic_sigin_leavealledy);
        }
    }

    @Click(R.id.iv_back)
    void iv_back() {
        finish();
    }


    @Override
    public void runInBackgroundThread(Runnable runnable) {
        // Runs the task inline on the calling thread.
        runnable.run();
    }

    @Override
    public void runInUIThread(Runnable runnable) {
        runnable.run();
    }

    @Override
    public PersonAttenDanceBean[] readListData(boolean isRefresh) {
        // Shows the loading panel, or the no-network panel when offline, before each load.
        setInHaveNetWork();
        // A refresh clears listlastId; loading more reads the last row, so it expects at least one
        // row already loaded.
        if (isRefresh) {
            listlastId = null;
        } else {
            PersonAttenDanceBean liveInfo = listHelper.getData().get(
                    listHelper.getData().size() - 1);
        }
        return loadList(isRefresh);
    }


    @Override
    public View getItemView(int position, View convertView) {

        // A new row is built only when there is no recycled view to reuse; autoSize scales it to
        // the screen.
        if (convertView == null) {
            convertView = PersonDAttendanceActivity_.Holder_.build(this);
            AutoUtils.autoSize(convertView);
        }
        ((Holder) convertView).show(listHelper.getData().get(position));

        return convertView;
    }

    /**
     * The key combines the class name with the query values, so each student and date has its own
     * cache entry.
     */
    @Override
    public String getCachedKey() {
        // For example classId 5, studentId 12, ruledayIdlast 3 and type 0 give the runtime class
        // name, then _5_12_, recordTime, then _3_0.
        return getClass().getName() + "_" + classId + "_" + studentId + "_" + recordTime + "_" + ruledayIdlast + "_" + type;
    }

    @Override
    public void getNetDataErr() {
        // Ends the pull animation first, so the list is not left spinning.
        listView.onRefreshComplete(true, false);
        // With no rows the error hint is shown; when rows are present they stay and only a "failed
        // to get data" toast appears.
        if (listHelper.getData().size() == 0) {
            setHintView(View.GONE, View.GONE, View.VISIBLE);
        } else {
            util.toast("获取数据失败！", -1);
        }
    }

    @Override
    public Cache.CachePolicy getListCachePolicy() {
        // Cached rows are used first, keyed by getCachedKey.
        return new Cache.CacheFirstPolicy();
    }

    void setInHaveNetWork() {
        // Network presence decides which panel shows: loading with the no-data panel hidden, or
        // "no network" with loading hidden.
        boolean has = NetworkUtils.isNetWorkAvailable(this);
        if (has) {
            re_loading.setVisibility(View.VISIBLE);
            rl_nodata.setVisibility(View.GONE);
        } else {
            tv_nodata_msg.setText("暂无网络");
            rl_nodata.setVisibility(View.VISIBLE);
            re_loading.setVisibility(View.GONE);
        }
    }

    /**
     * A refresh clears the shown rows and resets pageNum to 1; loading more increments it. The
     * user and session headers are taken from prefs on every call.
     */
    PersonAttenDanceBean[] loadList(final boolean IsRefresh) {
        if (IsRefresh) {
            clearData();
        }
        PersonAttenDanceBean[] groupLists;
        // Headers are set again before every request, so a changed login in prefs is used on the
        // next load.
        ask_service.setHeader("user", prefs.userid().get());
        ask_service.setHeader("session", prefs.session().get());
        if (IsRefresh) {
            pageNum = 1;
        } else {
            pageNum++;
        }
        ResponseEntity<PersonAttenDanceList> groupList;
        // type 1 uses the dorm record call; every other value uses the general one, both with the
        // same arguments.
        if (type==1){
            groupList = ask_service.getStudentRecordListDorm( classId,  studentId, recordTime, ruledayIdlast,  type);

        }else {
            groupList = ask_service.getStudentRecordList( classId,  studentId, recordTime, ruledayIdlast,  type);
        }

            // A status other than 1 or an empty data array shows the no-data panel and returns
            // null instead of rows.
            if (groupList.getBody().status != 1 || groupList.getBody().data.length == 0) {
                setnoData();
                groupLists = null;

            } else {

                groupLists = groupList.getBody().data;
                // Marks the first row of each returned page, which Holder.show draws with a
                // different background.
                groupLists[0].setFrist(true);
                if (groupLists != null && groupLists.length > 0) {
                    setHintView(View.GONE, View.GONE, View.GONE);
                } else {
                    if (IsRefresh) {
                        setHintText();
                    } else {
                        util.toast("没有更多数据了", -1);
                    }
                }
            }
            // Hides the loading panel on the main thread after every completed request, whether or
            // not rows came back.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    re_loading.setVisibility(View.GONE);//隐藏加载界面
                }
            });
            isFristIntent = true;
        return groupLists;
    }

    void setnoData() {
        rl_sleep.setVisibility(View.VISIBLE);
        tv_sleep_msg.setText("暂无数据");
    }

    void clearData() {
        // Clears and notifies only when rows exist, so an empty list is left alone.
        if (listHelper.getData() != null && listHelper.getData().size() != 0) {
            listHelper.getData().clear();
            listHelper.notifyDataSetChanged();
        }
    }

    void setHintView(int noChild, int noData, int noNet) {
        // Only hides the no-data panel; the three arguments are not read.
        rl_sleep.setVisibility(View.GONE);
    }

    void setHintText() {
        tv_sleep_msg.setText("暂无数据");
        rl_sleep.setVisibility(View.VISIBLE);
    }

    /*****内部类  封装处理View**********/

    static class Holder extends RelativeLayout {
        TextView  tv_signin;
        TextView  tv_time;
        TextView  tv_adress;
        TextView  tv_adress_specific;
        ImageView iv_head;
        ImageView iv_back;
        Context   context;

        public Holder(Context context) {
            super(context);
            this.context = context;

        }

        /**
         * Fills one row from the bean; the fields must be bound before show is called.
         */
        public void show(PersonAttenDanceBean bean) {
            // The first-row flag set in loadList picks the first background image; all other rows
            // use the second.
            if (bean.isFrist()) {
                iv_back.setImageResource(R.mipmap.ic_person_back1);
            } else {
                iv_back.setImageResource(R.mipmap.ic_person_back2);
            }
            tv_adress.setText(bean.getAddress_name());
            tv_adress_specific.setText(bean.getDevice_name());
            tv_time.setText(bean.getRecord_time());
            // Uses the shared options, so a missing photo URI shows the default avatar.
            ImageLoader.getInstance().displayImage(bean.getPhoto(),iv_head,options);

        }

    }
}
