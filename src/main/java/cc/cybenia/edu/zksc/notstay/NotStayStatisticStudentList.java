/*
 * Lists the students of one class for one day who either did not stay or submitted a stay, chosen
 * by the type extra, in a pull-to-refresh list that pages by the last student id. initData sets
 * the request headers and creates the PullListHelper, and this activity serves it through the
 * PullList methods: readListData fetches a page from the REST service, getItemView renders rows
 * with Holder, and the thread hooks run work off or on the UI thread. The date, time, clazzId and
 * type extras come from the launching intent, which StatisticsClazztList fills.
 */
package cc.cybenia.edu.zksc.notstay;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullList;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.activity.BaseActivity;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Student;
import cc.cybenia.edu.zksc.http.BestowService;
import cc.cybenia.edu.zksc.http.ReqResult;
import cc.cybenia.edu.zksc.view.CircleImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.SimpleDateFormat;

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

@EActivity(R.layout.notstaystatisticstudentlist)
public class NotStayStatisticStudentList extends BaseActivity implements PullList<Student> {
    @ViewById
    PullToRefreshListView listView;
    PullListHelper<Student> listHelper;
    @Pref
    MyPrefs_ prefs;
    @App
    MyApplication app;
    @Bean
    AndroidUtil util;
    @RestService
    BestowService service;
    /**
     * Loading overlay and the empty-state layout; rl_nodata is shown by getNetDataErr when nothing
     * could be loaded.
     */
    @ViewById
    RelativeLayout rl_progress_tm, rl_nodata;
    /**
     * Text for the title bar only; the request date comes from time.
     */
    @Extra
    String date;
    /**
     * Day in epoch milliseconds, formatted to yyyy-MM-dd for the request and part of the cache
     * key.
     */
    @Extra
    long time;
    @Extra
    int clazzId;
    /**
     * 0 selects the not-staying list and endpoint, any other value the staying one.
     */
    @Extra
    int type;
    @ViewById TextView tv_title_name,tv_stay_count;

    private final String mPageName = "NotStayStatisticStudentList";

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    @Click
    void rl_back() {
        finish();
    }

    @AfterViews
    void initData() {
        tv_title_name.setText(date);
        app.initService(service);
        // Until the first response arrives the label shows the type's text with no total.
        if(type==0){
            tv_stay_count.setText("不留宿 "+"人");
        }else {
            tv_stay_count.setText("提交留宿 "+"人");
        }
        // Headers must be set before the first refresh, since each request identifies the user by
        // them.
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        listHelper = new PullListHelper<>(listView, this);
        listHelper.refresh();
    }

    /**
     * Runs the blocking REST call, so it belongs on a background thread; refreView and showNoNet
     * are posted to the UI thread by AndroidAnnotations. last is the paging cursor: empty for a
     * refresh, otherwise the id of the last loaded student.
     */
    Student[] getStudentList(String last, boolean ref) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The local date shadows the field, so the query uses the formatted time rather than the
        // title text.
        String date = sdf.format(time);
        ResponseEntity<ReqResult> reqResult=null;
        if (type==0){
           reqResult = service.listNotStayingStudent(date, String.valueOf(clazzId), last);
        }else {
           reqResult = service.listStayingStudent(date, String.valueOf(clazzId), last);
        }
        ReqResult rr = reqResult.getBody();
        if (rr.status == 1) {
            // Only a refresh updates the header total and hides the empty state; loading more
            // leaves them alone.
            if (ref) {
                refreView(rr.data.total);
                showNoNet(View.GONE);
            }
            // An empty page while loading more means the end of the list, so the user gets a
            // notice instead of a silent stop.
            if (!ref&&rr.data.studentList.length == 0) {
                util.toast("没有更多数据了", -1);
            }
            return rr.data.studentList;
        }
        // On a non-success status the server's reason is shown and null is returned for this load.
        util.toast(rr.reason, -1);
        return null;
    }

    @UiThread
    void refreView(String total) {
        if (type==0){
            tv_stay_count.setText("不留宿"+total+"人");
        }else {
            tv_stay_count.setText("提交留宿"+total+"人");
        }
    }

    @Background
    @Override
    public void runInBackgroundThread(Runnable runnable) {
        runnable.run();
    }

    @UiThread
    @Override
    public void runInUIThread(Runnable runnable) {
        runnable.run();
    }

    /**
     * A refresh starts from an empty cursor; loading more with no rows loaded yet returns null and
     * asks nothing from the server.
     */
    @Override
    public Student[] readListData(boolean isRefresh) {
        if (isRefresh) {
            return getStudentList("", isRefresh);
        } else {
            // loading more continues after the id of the last loaded student
            if (listHelper.getData().size() > 0) {
                return getStudentList(listHelper.getData().get(listHelper.getData().size() - 1).id + "", isRefresh);
            }
        }
        return null;
    }

    /**
     * Recycled rows are reused as-is and only rebound; new rows are built through the generated
     * Holder_ and scaled by AutoUtils once.
     */
    @Override
    public View getItemView(int position, View convertView) {
        if (convertView == null) {
            convertView = NotStayStatisticStudentList_.Holder_.build(this);
            AutoUtils.autoSize(convertView);
        }
        ((Holder) convertView).show(listHelper.getData().get(position));
        return convertView;
    }

    /**
     * Each user, day, class, type and title gets its own cache entry, so switching type or class
     * never shows another list's cached rows.
     */
    @Override
    public String getCachedKey() {
        return getClass().getName() + prefs.userid().get() + "_" + time+"_"+clazzId+"_"+type + "_List" + tv_title_name.getText();
    }

    @UiThread
    void showNoNet(int i) {
        rl_nodata.setVisibility(i);
    }

    /**
     * Ends the pull animation first; with no rows at all the empty-state layout appears, otherwise
     * the loaded rows stay and only a toast reports the failure.
     */
    @UiThread
    @Override
    public void getNetDataErr() {
        listView.onRefreshComplete(true, false);
        if(listHelper.getData().size() == 0) {
            showNoNet(View.VISIBLE);
        } else {
            util.toast("请求服务器失败", -1);
        }
    }

    @Override
    public Cache.CachePolicy getListCachePolicy() {
        return new Cache.CacheFirstPolicy();
    }

    @EViewGroup(R.layout.item_notstaystatisticreason)
    static class Holder extends RelativeLayout {
        @ViewById
        CircleImageView pic;
        @ViewById
        TextView tv_student_name, tv_class_name;
        Context context;

        public Holder(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * The portrait is never cached on disk; the default avatar shows while loading and when
         * loading fails.
         */
        public void show(Student student) {
            Glide.with(context).load(student.portrait).dontAnimate()
                    .error(R.drawable.default_avatar_r)
                    .placeholder(R.drawable.default_avatar_r)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(pic);
            tv_student_name.setText(student.name);
            tv_class_name.setText(student.className);
        }
    }
}
