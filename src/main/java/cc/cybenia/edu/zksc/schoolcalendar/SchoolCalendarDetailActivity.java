/*
 * Shows the school-calendar entries for one date, passed in as an intent extra, as a list with
 * pull gestures turned off. After the views are bound, init builds a PullListHelper with this
 * activity as its data source and calls refresh. readListData then fetches the entries from the
 * service on the calling thread, adding user and session headers when a user config exists.
 * getItemView renders each entry through a ViewHolder row. When the network fetch fails,
 * getNetDataErr hides the progress bar and chooses between the no-network view, the no-data view
 * and the list, while onResume and onPause report page time to the analytics agent.
 */
package cc.cybenia.edu.zksc.schoolcalendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullList;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.activity.BaseActivity;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.SchoolCalendar;
import cc.cybenia.edu.zksc.http.FunctionsServices;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.apache.commons.lang3.StringEscapeUtils;

@SuppressLint("Registered")
@EActivity(R.layout.activity_school_calendar_detail)
public class SchoolCalendarDetailActivity extends BaseActivity implements
        PullList<SchoolCalendar> {
    @ViewById
    PullToRefreshListView pullListView;

    @ViewById
    RelativeLayout rl_sleep, rl_progress;
    @ViewById
    TextView tv_title_name;

    @ViewById
    RelativeLayout rl_nodata;
    /**
     * Filled as a side effect of getData and returned by readListData, so it stays null until the
     * first fetch finishes and then holds whatever the response body was, null included.
     */
    private SchoolCalendar[] schoolCalendars = null;

    private PullListHelper<SchoolCalendar> listHelper = null;

    /**
     * Date from the starting intent, used as the title and as the query key; a null date leaves
     * the title unchanged but is still passed to getSchoolCalDetail.
     */
    @Extra
    String date;

    /**
     * The same string has to open the page in onResume and close it in onPause, or the analytics
     * page span does not match.
     */
    private final String mPageName = "SchoolCalendarDetailActivity";

    @Pref
    MyPrefs_ myPrefs;
    @Bean
    FunctionsServices service;
    @Bean
    AndroidUtil util;
    @App
    MyApplication app;

    @AfterViews
    void init() {
        MobclickAgent.onEvent(this,"com_cybenia_sc_school_calendar_detail");
        if (date != null) {
            tv_title_name.setText(date);
        }
        listHelper = new PullListHelper<SchoolCalendar>(pullListView, this);
        // With the mode set to DISABLED there is no pull gesture, so the list is loaded by the
        // explicit refresh that follows.
        listHelper.setMode(PullToRefreshBase.Mode.DISABLED);
        listHelper.refresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    @Override
    public void runInBackgroundThread(Runnable runnable) {
        // Runs the work inline with no thread hand-off, so whichever thread calls this also
        // performs the network request in readListData.
        runnable.run();
    }

    @Override
    public void runInUIThread(Runnable runnable) {
        // Also inline: UI work runs on the caller's thread rather than being posted to the main
        // thread.
        runnable.run();
    }

    @Override
    public String getCachedKey() {
        // No cache key; together with OnlyNetPolicy below, entries are taken from the network
        // rather than from a stored copy.
        return null;
    }

    @Override
    public SchoolCalendar[] readListData(boolean isMoreOps) {
        // isMoreOps is ignored because this list has no paging, so each call reloads the whole
        // day.
        getData(date);
        return schoolCalendars;
    }

    private void getData(String date) {
        // The service is initialised before the headers are set so that they land on the
        // configured instance; without a user config the request goes out with no user or session
        // header.
        app.initService(service);
        if (app.getUserConfig() != null) {
            service.setHeader("user", app.getUserConfig().user);
            service.setHeader("session", myPrefs.session().get());
        }
        schoolCalendars = service.getSchoolCalDetail(date).getBody();
    }

    @Click
    void iv_back() {
        finish();
    }

    @EViewGroup(R.layout.item_school_calendar_detail)
    static class ViewHolder extends LinearLayout {
        public ViewHolder(Context context) {
            super(context);
        }

        @ViewById
        TextView tv_content;

        /**
         * calendarTheme arrives HTML-escaped, e.g. "A &amp; B" is shown as "A & B". Rows with null
         * or empty text are set to "" so a reused row never keeps old text.
         */
        public void show(SchoolCalendar schoolCalendar) {
            if (schoolCalendar != null
                    && !TextUtils.isEmpty(schoolCalendar.calendarTheme)) {
                String theme = StringEscapeUtils
                        .unescapeHtml4(schoolCalendar.calendarTheme);
                tv_content.setText(theme);
            } else {
                tv_content.setText("");
            }

        }

    }

    @Override
    public View getItemView(int position, View convertView) {
        if (convertView == null) {
            // Builds a row only when no recycled view is offered: the generated ViewHolder_
            // subclass inflates the row layout and binds tv_content, and AutoUtils scales it once,
            // so recycled rows are not scaled a second time.
            convertView = SchoolCalendarDetailActivity_.ViewHolder_.build(this);
            AutoUtils.autoSize(convertView);
        }
        ((ViewHolder) convertView).show(listHelper.getData().get(position));
        return convertView;
    }

    @Override
    public Cache.CachePolicy getListCachePolicy() {
        return new Cache.OnlyNetPolicy();
    }

    @Override
    public void getNetDataErr() {
        // Stops the refresh indicator and hides the progress bar before deciding which view to
        // show.
        pullListView.onRefreshComplete(true, false);
        showProgress(false);
        if (listHelper != null) {
            // 获取缓存数据
            ArrayList<SchoolCalendar> datas = listHelper.getCacheDataByKey();
            // A null cache result shows the no-network view, an empty list shows the no-data view,
            // and any cached items keep the list visible.
            if (datas == null) {
                showNetBreakView();

            } else {
                if (datas.size() == 0) {
                    setSleepView(true);
                } else {
                    setSleepView(false);
                }

            }

        }
    }

    /**
     * 操作进度条
     */
    void showProgress(boolean flag) {

        if (flag) {
            rl_progress.setVisibility(View.VISIBLE);
        } else {
            rl_progress.setVisibility(View.GONE);
        }

    }

    /**
     * 设置暂无数据视图
     */
    void setSleepView(boolean sleep) {
        // Either branch leaves exactly one of the three containers visible and always hides
        // rl_nodata; showNetBreakView is the one method here that shows it.
        if (sleep) {
            rl_sleep.setVisibility(View.VISIBLE);
            pullListView.setVisibility(View.GONE);
            rl_nodata.setVisibility(View.GONE);
        } else {
            rl_sleep.setVisibility(View.GONE);
            pullListView.setVisibility(View.VISIBLE);
            rl_nodata.setVisibility(View.GONE);
        }
    }

    /**
     * 没网络显示的视图
     */
    void showNetBreakView() {
        rl_sleep.setVisibility(View.GONE);
        pullListView.setVisibility(View.GONE);
        rl_nodata.setVisibility(View.VISIBLE);
    }
}
