/*
 * Shows the people who chose one vote option, loaded once from the server with the vote id, class
 * id and voteStatus passed in as extras. A PullListHelper takes this activity as its data source,
 * with pulling disabled, no cache key and a network-only policy. readListData fetches through
 * getData, which stores the students and sets the header count, or shows the network error view
 * when the body is null. getItemView reuses or builds a Holder row and shows each student's
 * avatar, name with relation, vote time, device model and platform icon.
 */
package cc.cybenia.edu.zksc.messenger;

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
import cc.cybenia.edu.zksc.entity.Student;
import cc.cybenia.edu.zksc.http.MessengerService;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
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
import org.androidannotations.annotations.rest.RestService;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;

@EActivity(resName = "activity_messenger_vote_result")
public class MessengerVoteResultActivity extends BaseActivity implements PullList<Student> {
    private final String mPageName = "MessengerVoteResultActivity";
    
    @App
    MyApplication myApp;

    @Pref
    MyPrefs_ prefs;

    @Bean
    AndroidUtil util;

    @RestService
    MessengerService service;

    @ViewById
    TextView tv_num;

    @ViewById
    TextView tv_title_name;

    @ViewById
    RelativeLayout rl_sleep;

    @ViewById
    LinearLayout ll_content;

    @ViewById
    RelativeLayout rl_nodata;

    @ViewById
    TextView tv_type;

    @ViewById
    PullToRefreshListView pullListView;

    @Extra
    int classId;

    /**
     * The vote id; getData sends it with classId, the school id and voteStatus.
     */
    @Extra
    int id;

    @Extra
    String voteStatus;

    @Extra
    String voteName;

    /**
     * The last non-null server result. A later null body leaves it as it was, so readListData can
     * return the previous list.
     */
    private Student[] patriarchs = null;

    private PullListHelper<Student> listHelper;

    @AfterViews
    void afterView() {

        MobclickAgent.onEvent(this, "com_cybenia_sc_activity_result");

        tv_title_name.setText("投票");
        // 初始化PullListHelper
        listHelper = new PullListHelper<Student>(pullListView, this);
        // Pulling is disabled, so the list loads only through the refresh call below.
        listHelper.setMode(PullToRefreshBase.Mode.DISABLED);
        // 加载第一页数据
        listHelper.refresh();

    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MessengerVoteResultActivity"); //手动统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MessengerVoteResultActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public Student[] readListData(boolean pullToRefresh) {
        getData(id);
        // 把数据返回回去
        return patriarchs;
    }

    /**
     * No key pairs with the network-only policy below, so nothing is read from the cache for this
     * list.
     */
    @Override
    public String getCachedKey() {
        // 不使用缓存
        return null;
    }

    /**
     * Chooses the view from the cached list after a failure: null shows the network error view,
     * empty shows the empty view, and anything else shows the content.
     */
    @Override
    public void getNetDataErr() {
        pullListView.onRefreshComplete(true, false);
        // 重新读取一次缓存,判断缓存是不是为空
        if (listHelper != null) {
            ArrayList<Student> patriarchs = listHelper.getCacheDataByKey();
            if (patriarchs == null) {
                showNetBreakView();
            } else if (patriarchs.size() == 0) {
                setSleepView(true);
            } else {
                setSleepView(false);
            }
        }
    }

    @Override
    public Cache.CachePolicy getListCachePolicy() {
        // 缓存刷新选择接口
        return new Cache.OnlyNetPolicy();
    }

    @Override
    public View getItemView(int position, View view) {
        // 获得ItemView, 和普通ListView型,参数和返回都是一样的.
        // 内部处理和其它地方一样,处理convertView
        if (null == view) {
            // Only newly built rows are scaled; a reused view was already scaled when it was
            // created.
            view = MessengerVoteResultActivity_.Holder_.build(this);
            // 自动布局
            AutoUtils.autoSize(view);
        }
        // 获得数据对应数据
        Student patriarch = null;
        // A missing helper, empty data or an out-of-range position binds null, and Holder.show
        // then returns early, so a reused row keeps its earlier content.
        if (listHelper == null
                || listHelper.getData() == null
                || listHelper.getData().size() == 0
                || position >= listHelper.getData().size()) {
            patriarch = null;
        } else {
            patriarch = listHelper.getData().get(position);
        }

        // 填充数据
        ((MessengerVoteResultActivity.Holder) view).show(patriarch);
        return view;
    }


    // 切换空数据界面与内容界面
    void setSleepView(boolean isSleep) {
        if (isSleep) {
            rl_sleep.setVisibility(View.VISIBLE);
            ll_content.setVisibility(View.GONE);
            rl_nodata.setVisibility(View.GONE);//没有数据界面
        } else {
            rl_sleep.setVisibility(View.GONE);
            ll_content.setVisibility(View.VISIBLE);
            rl_nodata.setVisibility(View.GONE);//没有数据界面

        }
    }

    // 同步数据
    private void getData(int id) {
        myApp.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());

        // The request sends the vote id, classId, the school id from preferences and voteStatus.
        ResponseEntity<Student[]> response = service.getVoteResultList(
                id, classId, prefs.schoolid().get(), voteStatus);
        Student[] result = response.getBody();
        // Any non-null body updates the header, even an empty one, which shows a count of 0.
        if (result != null) {
            setHeader(result.length);
            patriarchs = result;
        }else{
            showNetBreakView();
        }
    }

    /**
     * Always shows the option label, with the name only when one is set; voteName "A" and 3 people
     * give "选项：A" and "共有3人选择".
     */
    void setHeader(int size) {
        if (!TextUtils.isEmpty(voteName)) {
            tv_type.setText("选项：" + voteName);
        }else{
            tv_type.setText("选项："  );
        }
        tv_num.setText("共有" + size + "人选择");
    }

    /**
     * One voter's row; show binds nothing when given null.
     */
    @EViewGroup
    static class Holder extends RelativeLayout {

        //头像
        @ViewById
        ImageView iv_portrait;

        //姓名
        @ViewById
        TextView tv_name;
        //投票时间
        @ViewById
        TextView tv_time;
        //手机图标
        @ViewById
        ImageView iv_mobile;
        @ViewById
        TextView iv_mobile_model;

        public Holder(Context context) {
            super(context);
        }

        public void show(Student patriarch) {
            if (patriarch == null) {
                return;
            }
            // With the options below, the default avatar shows while loading, on failure and for
            // an empty URI; an empty portrait skips the loader and sets it directly.
            if (!TextUtils.isEmpty(patriarch.portrait)) {
                ImageLoader.getInstance().displayImage(patriarch.portrait, iv_portrait, options);
            } else {
                iv_portrait.setImageResource(R.drawable.default_avatar_r);
            }

            // Relation is added only after a non-empty name: 小明 and 爸爸 give "小明的爸爸", and a
            // relation without a name shows an empty text.
            if (!TextUtils.isEmpty(patriarch.name)) {
                if (!TextUtils.isEmpty(patriarch.realationName)) {
                    tv_name.setText(patriarch.name + "的" + patriarch.realationName);
                } else {
                    tv_name.setText(patriarch.name);
                }
            } else {
                tv_name.setText("");
            }

            if (!TextUtils.isEmpty(patriarch.voteTime)) {
                tv_time.setText(patriarch.voteTime);
            } else {
                tv_time.setText("");
            }

            // An empty phoneModel clears the model text.
            if (patriarch != null && !TextUtils.isEmpty(patriarch.phoneModel)) {
                iv_mobile_model.setText(patriarch.phoneModel);
            } else {
                iv_mobile_model.setText("");
            }

            // Platform "1" is Android. "2" picks iPad when the model contains "iPad", otherwise
            // iPhone. Any other platform value, or "2" without a model, shows no icon.
            iv_mobile.setImageDrawable(null);
            if(patriarch != null && "1".equals(patriarch.mobilePlatform)){
                iv_mobile.setImageResource(R.drawable.equipment_android);
            } else if(patriarch != null && "2".equals(patriarch.mobilePlatform)){
                if (patriarch != null && !TextUtils.isEmpty(patriarch.phoneModel)) {
                    if (patriarch.phoneModel.contains("iPad")) {
                        iv_mobile.setImageResource(R.drawable.equipment_ipad);
                    } else {
                        iv_mobile.setImageResource(R.drawable.equipment_iphone);
                    }
                }
            }

        }

    }

    /**
     * Shared by all rows. Avatars are cached in memory and on disk, and each view is reset before
     * loading, so a reused row does not keep the previous avatar while the new one loads.
     */
    static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_avatar_r)
            .showImageForEmptyUri(R.drawable.default_avatar_r)
            .showImageOnFail(R.drawable.default_avatar_r)
            .resetViewBeforeLoading(true)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(false)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .displayer(new SimpleBitmapDisplayer()).build();

    /**
     * 显示网络错误界面
     */
    void showNetBreakView() {
        rl_sleep.setVisibility(View.GONE);
        ll_content.setVisibility(View.GONE);
        rl_nodata.setVisibility(View.VISIBLE);//没有数据界面
    }

    /**
     * Runs the helper's UI step directly, with no adapter to update afterwards.
     */
    @Override
    public void runInUIThread(Runnable runnable) {
        // 这里的回调是运行在UI线程,和AsyncTask的处理类似
        runnable.run();
    }

    @Override
    public void runInBackgroundThread(Runnable runnable) {
        // 运行在子线程中
        runnable.run();
    }




    @Click(R.id.iv_back)
    void iv_back() {
        finish();
    }
}
