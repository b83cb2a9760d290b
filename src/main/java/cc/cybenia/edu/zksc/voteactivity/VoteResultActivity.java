/*
 * Lists the people who chose one vote option, given by the typeId extra, under a header with the
 * option's name and how many chose it. afterView attaches a PullListHelper with pulling disabled
 * and starts a single refresh. readListData calls getData, which sends a request with the user,
 * session and school from the preferences, fills the header, and stores the voted list that
 * getItemView then renders with Holder. The list uses a network-only policy and no cache key.
 * getNetDataErr and getData switch among the content, sleep and no-data views.
 */
package cc.cybenia.edu.zksc.voteactivity;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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
import cc.cybenia.edu.zksc.entity.HomeWork;
import cc.cybenia.edu.zksc.entity.Teacher;
import cc.cybenia.edu.zksc.entity.VoteResult;
import cc.cybenia.edu.zksc.http.VoteService;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

import java.util.ArrayList;

@EActivity(R.layout.y_activity_vote_result)
public class VoteResultActivity extends BaseActivity implements PullList<Teacher> {
    /**
     * Filled from the response's votedList; when the response or its data is null it is not
     * cleared, so it keeps its earlier value, null at first.
     */
    private Teacher[] patriarchs = null;

    private PullListHelper<Teacher> listHelper;
    @Bean
    MyApplication myApp;
    @Bean
    VoteService service;
    @Pref
    MyPrefs_ prefs;
    @Bean
    AndroidUtil util;

    @ViewById
    TextView tv_title_name, tv_type, tv_num;
    @ViewById
    PullToRefreshListView pullListView;
    @ViewById
    RelativeLayout rl_nodata, rl_sleep;
    @ViewById
    LinearLayout ll_content;

    /**
     * The id of the option whose voters are shown; getData passes it first to getVoteResult.
     */
    @Extra
    int typeId;


    @Click(R.id.iv_back)
    void iv_back() {
        finish();
    }

    @AfterViews
    void afterView() {
        MobclickAgent.onEvent(this, "com_cybenia_sc_activity_result");
        tv_title_name.setText("投票");
        listHelper = new PullListHelper<Teacher>(pullListView, this);
        // Because pulling is disabled, this refresh is the only load this activity starts.
        listHelper.setMode(PullToRefreshBase.Mode.DISABLED);
        listHelper.refresh();

    }

    private final String mPageName = "VoteResultActivity";

    protected void onResume() {
        super.onResume();
        // 统计时长
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    @Override
    public Cache.CachePolicy getListCachePolicy() {
        return new Cache.OnlyNetPolicy();
    }

    @Override
    public String getCachedKey() {
        // There is no key because the network-only policy above keeps nothing to look up.
        return null;
    }

    @Override
    public View getItemView(int position, View view) {
        if (view == null) {
            view = VoteResultActivity_.Holder_.build(this);
            AutoUtils.autoSize(view);
        }
        Teacher teacher = null;
        // The teacher stays null for an empty list or an out-of-range index, and Holder.show then
        // leaves the row untouched.
        if (listHelper != null && listHelper.getData() != null && listHelper.getData().size() != 0 && position < listHelper.getData().size()) {
            teacher = listHelper.getData().get(position);
        }
        ((Holder) view).show(teacher);
        return view;
    }

    @Override
    public void getNetDataErr() {
        pullListView.onRefreshComplete(true, false);
        if (listHelper == null) return;
        ArrayList<Teacher> list = listHelper.getCacheDataByKey();
        // A null list shows the no-data view, an empty one the sleep view, and a non-empty one the
        // content.
        if (list == null) {
            showNetBreakView();
        } else if (list.size() == 0) {
            setSleepView(true);
        } else {
            setSleepView(false);
        }
    }

    @Override
    public Teacher[] readListData(boolean readInserted) {
        getData(typeId);
        return patriarchs;
    }

    void setSleepView(boolean b) {
        if (b) {
            rl_sleep.setVisibility(View.VISIBLE);
            ll_content.setVisibility(View.GONE);
            rl_nodata.setVisibility(View.GONE);
        } else {
            rl_sleep.setVisibility(View.GONE);
            ll_content.setVisibility(View.VISIBLE);
            rl_nodata.setVisibility(View.GONE);
        }

    }

    private void getData(int typeId) {
        // The service is set up and its user and session headers refreshed from the preferences
        // before every request.
        myApp.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        VoteResult result = service.getVoteResult(typeId, prefs.userid().get(),
                prefs.schoolid().get()).getBody();
        if (result != null) {
            // setHeader runs before data is checked, so a null data still resets the header to
            // "选项：" and "共有0人选择" before the no-data view is shown.
            setHeader(result.data);
            if (result.data != null) {
                patriarchs = result.data.votedList;
            } else {
                showNetBreakView();
            }
        } else {
            showNetBreakView();
        }
    }

    void setHeader(HomeWork vote) {
        // For example, itemName "A" and votedNum 3 give "选项：A" and "共有3人选择"; an empty name leaves
        // only the prefix.
        if (vote != null && !TextUtils.isEmpty(vote.itemName)) {
            tv_type.setText("选项：" + vote.itemName);
        } else {
            tv_type.setText("选项：");
        }
        if (vote != null) {
            tv_num.setText("共有" + vote.votedNum + "人选择");
        } else {
            tv_num.setText("共有0人选择");
        }
    }

    void showNetBreakView() {
        rl_sleep.setVisibility(View.GONE);
        ll_content.setVisibility(View.GONE);
        rl_nodata.setVisibility(View.VISIBLE);
    }

    @Override
    public void runInUIThread(Runnable runnable) {
        runnable.run();
    }

    @Override
    public void runInBackgroundThread(Runnable runnable) {
        runnable.run();
    }

    static class Holder extends RelativeLayout {
        ImageView iv_portrait;
        TextView tv_name, tv_time;


        public Holder(Context context) {
            super(context);
        }

        public void show(Teacher teacher) {
            if (teacher == null) return;
            // A non-empty portrait URL loads through ImageLoader with the shared options;
            // otherwise the default avatar is set directly.
            if (!TextUtils.isEmpty(teacher.familyPortrait)) {
                ImageLoader.getInstance().displayImage(teacher.familyPortrait, iv_portrait, options);
            } else {
                iv_portrait.setImageResource(R.drawable.default_avatar_r);
            }

            if (!TextUtils.isEmpty(teacher.familyName)) {
                tv_name.setText(teacher.familyName);
            } else {
                tv_name.setText("");
            }
            // The created text is shown exactly as the server sends it, with no date formatting.
            if (!TextUtils.isEmpty(teacher.created)) {
                tv_time.setText(teacher.created);
            } else {
                tv_time.setText("");
            }

        }

    }

    /**
     * One static set of options serves every row. It shows the default avatar while loading, for
     * an empty URI and on failure. It clears a recycled view's old image before loading and caches
     * the bitmaps in memory and on disk.
     */
    static DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_avatar_r).showImageForEmptyUri(R.drawable.default_avatar_r).showImageOnFail(R.drawable.default_avatar_r).resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).considerExifParams(false).bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new SimpleBitmapDisplayer()).build();

}
