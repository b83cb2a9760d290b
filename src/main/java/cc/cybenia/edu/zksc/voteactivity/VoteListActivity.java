/*
 * Shows a pull-to-refresh, paged list of votes and opens the detail and add screens.
 * PullListHelper drives loading through PullListClassImpl, which hands it hooks to run work on a
 * background thread or, 100 ms later, on the UI thread. readListData calls getData, which fills
 * the shared votes field that readListData then returns. The first page passes a null lastId, and
 * later pages pass the num of the last loaded item. Results are cached per user with a cache-first
 * policy, and a load failure uses the cache to choose between the empty view and the no-network
 * view.
 */
package cc.cybenia.edu.zksc.voteactivity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullListClass;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.activity.BaseActivity;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.HomeWork;
import cc.cybenia.edu.zksc.entity.HomeWorks;
import cc.cybenia.edu.zksc.http.VoteService;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

import java.util.ArrayList;
import java.util.List;

@EActivity(R.layout.activity_holiday)
public class VoteListActivity extends BaseActivity {

    @ViewById
    TextView tv_title_name;
    @ViewById
    PullToRefreshListView pullListView;
    @ViewById
    RelativeLayout rl_nodata;
    @ViewById
    RelativeLayout rl_sleep;
    @App
    MyApplication myApp;
    @Bean
    VoteService service;
    @Pref
    MyPrefs_ prefs;
    @Bean
    AndroidUtil util;
    /**
     * Set by getData and returned by readListData. It is null when the response body was null.
     */
    private HomeWork[] votes=null;

    /**
     * Created in afterView; the null checks elsewhere cover calls made before that.
     */
    private PullListHelper<HomeWork> listHelper;
    @AfterViews
    void afterView() {
        MobclickAgent.onEvent(this,"com_cybenia_sc_activity_list");
        tv_title_name.setText("投票");
        PullListClassImpl pullListClassImpl=new PullListClassImpl();
        listHelper=new PullListHelper<HomeWork>(pullListView,pullListClassImpl);
        // Loads the first page: readListData with isFromHead true, so lastId is null.
        listHelper.refresh();
    }
    @Click
    void iv_back() {
        finish();
    }
    @Click
    void iv_right_button(){
        Intent intent=new Intent(this, AddVoteActivity_.class);
        // The list reloads only if the add screen returns RESULTCODE_ADD.
        startActivityForResult(intent,REQUESTCODE_ADD);
    }
    /**
     * REQUESTCODE with RESULTCODE1 and RESULTCODE2 pairs with VoteDetailActivity, which returns
     * RESULTCODE1 after a delete and RESULTCODE2 on back. REQUESTCODE_ADD and RESULTCODE_ADD pair
     * with the add screen.
     */
    public static final int REQUESTCODE=20001;
    public static final int RESULTCODE1=20002;
    public static final int RESULTCODE2=20003;
    public static final int REQUESTCODE_ADD=20004;
    public static final int RESULTCODE_ADD=20005;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a detail delete (RESULTCODE1) or a successful add (RESULTCODE_ADD) reloads. For
        // example, leaving the detail screen with back (RESULTCODE2) keeps the list as it is.
        if(requestCode==REQUESTCODE){
            if(resultCode==RESULTCODE1){
                if(listHelper!=null){
                    listHelper.refresh();
                }
            }
        }else if(requestCode==REQUESTCODE_ADD){
            if(resultCode==RESULTCODE_ADD){
                if(listHelper!=null){
                    listHelper.refresh();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    /**
     * Runs the runnable on the UI thread after a 100 ms delay; it serves as the helper's UI hook.
     */
    @UiThread(delay=100)
    public void runInUIThread(Runnable r) {
        r.run();
    }

    /**
     * Runs the runnable on an AndroidAnnotations background thread; it serves as the helper's
     * worker hook.
     */
    @Background
    public void runInBackgroundThread(Runnable r) {
        r.run();
    }

    class PullListClassImpl extends PullListClass<HomeWork> implements AdapterView.OnItemClickListener{
        @Override
        public void runInBackgroundThread(Runnable r) {
            VoteListActivity.this.runInBackgroundThread(r);
        }
        @Override
        public void runInUIThread(Runnable r) {
            VoteListActivity.this.runInUIThread(r);
        }

        /**
         * Cached data is used before the network result.
         */
        @Override
        public Cache.CachePolicy getListCachePolicy() {
            return new Cache.CacheFirstPolicy();
        }
        @Override
        public String getCachedKey() {
            // Adds the user id to the key so each user gets a separate cached list.
            return VoteListActivity.this.getClass().getName()
                    + prefs.userid().get() +"_List";
        }

        @Override
        public View getItemView(int position, View convertView) {
            // Rows are reused when possible; a new one is built and scaled by AutoUtils only when
            // none is given.
            if(convertView==null){
                convertView=VoteListActivity_.Holder_.build(VoteListActivity.this);
                AutoUtils.autoSize(convertView);
            }
            ((Holder) convertView).show(listHelper.getData(),position);
            return convertView;
        }

        /**
         * Ends the refresh animation. With no cached list, the no-network view is shown. An empty
         * cached list shows the empty view, and a non-empty one keeps the list visible.
         */
        @Override
        public void getNetDataErr() {
            pullListView.onRefreshComplete(true,false);
            if(listHelper!=null){
                ArrayList<HomeWork> d=	listHelper.getCacheDataByKey();
                if(d==null){
                    showNetBreakView();
                }else{
                    if(d.size()==0)
                        setSleepView(true);
                    else
                        setSleepView(false);
                }
            }
        }

        @Override
        public HomeWork[] readListData(boolean isFromHead) {
            // A head load resets paging. Loading more uses the last loaded item's num as a string
            // (num 57 gives "57"), so it expects at least one item to be loaded already.
            if(isFromHead){
                lastId=null;
            }else{
                ArrayList<HomeWork> d=listHelper.getData();
                lastId= String.valueOf(d.get(d.size()-1).num);
            }
            getData( lastId);
            // getData runs synchronously on this same thread, so votes already holds this page
            // when it is returned.
            return votes;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Passes the tapped vote's id and its className as the title. REQUESTCODE lets
            // onActivityResult recognise a delete.
            Intent intent=new Intent(VoteListActivity.this, VoteDetailActivity_.class);
            intent.putExtra("id", listHelper.getData().get(position).id);
            intent.putExtra("title", listHelper.getData().get(position).className);
            startActivityForResult(intent,REQUESTCODE);
        }

    }
    /**
     * The paging cursor for the next getData call; null requests the first page.
     */
    private String lastId = null;

    /**
     * Sends the user and session as headers, then requests the list for this user and school.
     * Exceptions are not caught here. Only a first-page response toggles the empty view; later
     * pages leave the views alone.
     */
    private void getData(String lastId) {
        myApp.initService(service);

        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        HomeWorks res = service.list(lastId, myApp.getUserConfig().user,prefs.schoolid().get()).getBody();
        if (res != null) {
            this.votes = res.data;
            if (lastId == null) {
                if (res.data == null || res.data.length == 0) {
                    setSleepView(true);
                } else {
                    setSleepView(false);
                }
            }

        } else {
            this.votes = null;
        }
    }

    @EViewGroup
    static class Holder extends RelativeLayout{
        @ViewById
        TextView tv_time;
        @ViewById
        TextView tv_name;
        @ViewById
        TextView tv_class;
        @ViewById
        ImageView iv_status;
        public Holder(Context context) {
            super(context);
        }
        public void show(List<HomeWork> lists, int position) {
            // Missing fields show empty text.
            HomeWork e=lists.get(position);
            if(e!=null&&!TextUtils.isEmpty(e.createTime)){
                tv_time.setText(e.createTime);
            }else{
                tv_time.setText("");
            }
            if(e!=null&&!TextUtils.isEmpty(e.themeName)){
                tv_name.setText(e.themeName);
            }else{
                tv_name.setText("");
            }
            if(e!=null&&!TextUtils.isEmpty(e.className)){
                tv_class.setText(e.className);
            }else{
                tv_class.setText("");
            }
            // Only the two known status strings choose an image. Any other non-null status keeps
            // the view visible with its current image.
            if(e!=null&&e.activityStatus != null){
                iv_status.setVisibility(View.VISIBLE);
                if("进行中".equals(e.activityStatus)){
                    iv_status.setImageResource(R.drawable.vote_proceed);
                }else if("已结束".equals(e.activityStatus)){
                    iv_status.setImageResource(R.drawable.vote_finish);
                }
            }else{
                iv_status.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * true shows the empty view in place of the list; false shows the list. Both branches hide the
     * no-network view. Runs on the UI thread after 100 ms.
     */
    @UiThread(delay=100)
    void setSleepView(boolean flag) {
        if(flag){
            rl_sleep.setVisibility(View.VISIBLE);
            pullListView.setVisibility(View.GONE);
            rl_nodata.setVisibility(View.GONE);
        }else{
            rl_sleep.setVisibility(View.GONE);
            pullListView.setVisibility(View.VISIBLE);
            rl_nodata.setVisibility(View.GONE);
        }
    }

    @UiThread(delay=100)
    void showNetBreakView() {
        rl_sleep.setVisibility(View.GONE);
        pullListView.setVisibility(View.GONE);
        rl_nodata.setVisibility(View.VISIBLE);
    }
    /**
     * 友盟统计
     */
    @Override
    public void onPause(){
        super.onPause();
        // Ends the page tracking started in onResume under the same mPageName.
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }
    private final String  mPageName="VoteListActivity";
}
