/*
 * Shows a pull-to-refresh list of patrol checkpoints for one rule, rule day and floor, filtered by
 * a three-tab status selector, and lets the user reopen the patrol screen from the header.
 * afterView builds the tabs, sets the titles and puts the user and session headers on the REST
 * service, then creates a PullListHelper that pulls rows through readListData and binds them
 * through getItemView. loadList rebuilds the shared params map from the extras and the current
 * status, fetches through getPatrolDetail, toggles the empty-state view and returns the rows.
 * Choosing a tab changes status and refreshes. Coming back from the patrol screen with result
 * "200" also refreshes.
 */
package cc.cybenia.edu.zksc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import cc.cybenia.edu.zksc.entity.Data;
import cc.cybenia.edu.zksc.entity.TabEntity;
import cc.cybenia.edu.zksc.entity.Team;
import cc.cybenia.edu.zksc.http.StudentService;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

/**
 * 巡更的详情
 * 全部状态 未巡 已巡
 */
@EActivity(R.layout.activity_xgdetail)
public class XgDetailActivity extends BaseActivity implements PullList<Data>, AdapterView.OnItemClickListener {
    /**
     * Shared request parameters. addListParmar clears and refills them before every fetch, so
     * values from an earlier tab never carry over.
     */
    private LinkedMultiValueMap params = new LinkedMultiValueMap();
    private String status="2";//巡更状态 2:全部 0:未巡 1:已巡
    /**
     * Tab labels in index order. onTabSelect maps index 0, 1 and 2 to status "2", "0" and "1".
     */
    private String[] CHANNELS = new String[]{"全部状态", "未巡", "已巡"};
    /**
     * These four extras are filled from the starting Intent. ruleId, ruledayId and floorId go into
     * every request, while titlename only fills the header.
     */
    @Extra
    String titlename;//标题
    @Extra
    String ruledayId;//规则天的id
    @Extra
    String ruleId;//规则id
    @Extra
    String floorId;//楼栋id
    @Bean
    AndroidUtil util;
    @App
    MyApplication myApp;

    @RestService
    StudentService services;
    @ViewById(R.id.listView)
    PullToRefreshListView listView;
    @ViewById(R.id.iv_close)
    ImageView iv_close;
    @ViewById(R.id.iv_back)
    ImageView iv_back;
    @ViewById(R.id.tv_title_name)
    TextView tv_title_name;
    @ViewById(R.id.tv_title)
    TextView tv_title;

    @ViewById(R.id.rl_sleep)
    RelativeLayout rl_sleep;
    /**
     * Created in afterView. getItemView, getNetDataErr, clearData and onActivityResult all
     * dereference it, so they assume afterView has already run.
     */
    private PullListHelper<Data> listHelper;

    // tab的标题
    @ViewById(R.id.tabLayout)
    CommonTabLayout tabLayout;
    /**
     * Filled once in afterView with one entry per CHANNELS label, then handed to tabLayout.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    /**
     * The page counter is kept as a string. loadList sets it to "1" on refresh and adds one
     * on load-more, e.g. "3" becomes "4".
     */
    private String currentPage = "";//页数

    @Pref
    MyPrefs_ myPrefs;
    @AfterViews
    void afterView() {
        setStatusBarColor(this, this.getResources().getColor(R.color.color_50ca8f));

        for (int i = 0; i < CHANNELS.length; i++) {
            mTabEntities.add(new TabEntity(CHANNELS[i]));
        }


        iv_back.setImageResource(R.mipmap.ic_temperature_back);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        tv_title_name.setText("巡更详情");
        tv_title.setText(titlename);
        tv_title_name.setTextColor(Color.WHITE);
        // The service and its user and session headers are set before listHelper.refresh(), so the
        // first fetch already carries them.
        myApp.initService(services);
        services.setHeader("user", myPrefs.userid().get());
        services.setHeader("session", myPrefs.session().get());
        listHelper = new PullListHelper<Data>(listView, this);
        listHelper.refresh();
        // The tab data is set after the first refresh. That refresh used the initial status "2",
        // the value that tab 0 stands for.
        tabLayout.setTabData(mTabEntities);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int i) {
                // Tapping tab 1, for example, sets status "0", sets currentPage to "1" and
                // refreshes, so the list reloads with only that status.
                if (i == 0)
                    status = "2";
                else if (i == 1)
                    status = "0";
                else
                    status = "1";
                currentPage = "1";
                listHelper.refresh();
            }

            @Override
            public void onTabReselect(int i) {

            }
        });
    }


    /**
     * 设置状态栏颜色
     *
     * @param activity
     * @param color
     */
    void setStatusBarColor(Activity activity, int color) {
        // Window.setStatusBarColor needs API level 21 or higher.
        Window window = activity.getWindow();
        //取消状态栏透明
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //添加Flag把状态栏设为可绘制模式
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //设置状态栏颜色
        window.setStatusBarColor(color);
        //设置系统状态栏处于可见状态
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        //让view不根据系统窗口来调整自己的布局
        ViewGroup mContentView = (ViewGroup) window.findViewById(Window.ID_ANDROID_CONTENT);
        // Only the first child of the content view stops fitting system windows. If no layout is
        // set yet, it is null and the step is skipped.
        View mChildView = mContentView.getChildAt(0);
        if (mChildView != null) {
            ViewCompat.setFitsSystemWindows(mChildView, false);
            ViewCompat.requestApplyInsets(mChildView);
        }
    }


    /**
     * 重新巡更
     */
    @Click(R.id.re_splash)
    void re_splash() {
        // Request code 1. Only the rule and rule-day ids are passed on, not floorId.
        startActivityForResult(new Intent(this, GuardCardXgActivity_.class).putExtra("ruleId",ruleId).putExtra("ruledayId",ruledayId), 1);
    }







    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If the screen returns with no Intent or no extras, the exception thrown here is caught
        // and ignored, so nothing reloads. The requestCode and resultCode are not checked.
        try {
            if (data.getExtras().getString("result") != null){
                String result = data.getExtras().getString("result");
                if (result != null && result.equals("200")){//从巡更卡片页面返回
                    listHelper.refresh();
                }
            }
        } catch (Exception e) {
        }


    }

    /**
     * pulllist 的继承
     */
    @Background
    @Override
    public void runInBackgroundThread(Runnable runnable) {
        // The body just runs the task. The subclass override submits it to BackgroundExecutor, so
        // it executes on a worker thread.
        runnable.run();
    }

    @UiThread
    @Override
    public void runInUIThread(Runnable runnable) {
        // The subclass override posts this through UiThreadExecutor, so the task runs on the main
        // thread.
        runnable.run();
    }

    @Override
    public Data[] readListData(boolean isRefresh) {
        return loadList(isRefresh);
    }

    @Override
    public View getItemView(int position, View convertView) {
        // A new row view is built and sized by AutoUtils only when no recycled view is given. The
        // cast below assumes every convertView came from this method.
        if (convertView == null) {
            convertView = XgDetailActivity_.Holder_.build(this);
            AutoUtils.autoSize(convertView);
        }
        ((Holder)convertView).show(listHelper.getData().get(position));
        return convertView;
    }

    @Override
    public String getCachedKey() {
        // The key is the runtime class name, so it does not depend on the extras or on status.
        return getClass().getName();
    }

    @Override
    public void getNetDataErr() {
        listView.onRefreshComplete(true, false);
        // The error toast appears only when rows are already showing. An empty list shows no
        // toast.
        if (listHelper.getData().size() != 0)
            util.toast("获取数据失败！", -1);
    }

    @Override
    public Cache.CachePolicy getListCachePolicy() {
        return new Cache.CacheFirstPolicy();
    }


    /**
     * 按条目获取数据
     */
    Data[] loadList(boolean isRefresh) {
        // The params are rebuilt first, so the request uses the status chosen by the latest tab
        // selection.
        addListParmar();
        if (isRefresh)
            currentPage = "1";
        else
            currentPage = Integer.parseInt(currentPage) + 1 + "";
        ResponseEntity<Team> list;
        list = services.getPatrolDetail(params);
        // An empty data array shows rl_sleep, and any non-empty array hides it.
        if (list.getBody().data.length == 0)
            setNodata(true);
        else
            setNodata(false);

        return list.getBody().data;

    }
    /**
     * The subclass posts this to the UI thread, so loadList can call it from a worker thread.
     */
    @UiThread
    void setNodata(boolean isShow) {
        if (isShow)
            rl_sleep.setVisibility(View.VISIBLE);
        else
            rl_sleep.setVisibility(View.GONE);
    }


    private void addListParmar(){
        // Cleared before setting, so only these five keys are sent.
        params.clear();
        params.set("ruleId",ruleId);
        params.set("ruledayId",ruledayId);
        params.set("floorId",floorId);
        params.set("status", status);
        params.set("currentPage", "");
    }

    /**
     * 清空页面数据
     */
    @UiThread
    void clearData() {
        // The null or empty check skips needless clear and notify calls.
        if (listHelper.getData() != null && listHelper.getData().size() != 0) {
            listHelper.getData().clear();
            listHelper.notifyDataSetChanged();
        }
    }



    @Click(R.id.iv_back)
    void iv_back() {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }



    /**
     * holder
     */
    @EViewGroup(R.layout.item_xgdetail)
    static class Holder extends RelativeLayout {
        @ViewById
        TextView tv_name;//名字
        @ViewById
        TextView tv_stau;//已经巡更的状态
        Context context;

        public Holder(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * A null row leaves the view's previous text in place. Status "0" shows the unvisited
         * label, and any other value, "1" included, shows the visited label.
         */
        public void show(Data data) {
            if (data != null){
                tv_name.setText(data.addressName);
                if(data.status.equals("0")) {
                    tv_stau.setText("未巡");
                    tv_stau.setTextColor(getResources().getColor(R.color.notemperature));
                }else{
                    tv_stau.setText("已巡");
                    tv_stau.setTextColor(getResources().getColor(R.color.allin));
                }
            }
        }
    }
}
