/*
 * Shows the release scope of a posting as a paged list of entries, each with a name, phone and
 * portrait. Once views are bound, a PullListHelper drives the PullToRefreshListView through the
 * PullList callbacks: readListData updates the network hint and calls loadList, and getItemView
 * builds each row. loadList sends the stored user and session headers with every request and asks
 * getReleaseScopeDetail for pages of 100 entries, tracking the page in pageNum. Cached data is
 * read first, under a key named after the class.
 */
package cc.cybenia.edu.zksc.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullList;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Clazz;
import cc.cybenia.edu.zksc.entity.PostingDetailBean;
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

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;

/**
 * The Clazz items listed are the teacherList entries returned by the scope service.
 */
@EActivity(R.layout.activity_posting_detail)
public class PostingDetailsActivity extends BaseActivity implements PullList<Clazz>, AdapterView.OnItemClickListener {

    @ViewById
    PullToRefreshListView listView;
    private PullListHelper<Clazz> listHelper;
    @App
    MyApplication myApp;
    @Pref
    MyPrefs_ prefs;
    @Pref
    static MyPrefs_ myPrefs1;
    @Bean
    AskForLeaveService ask_service;
    @Bean
    AndroidUtil util;

    @ViewById
    RelativeLayout rl_nodata;
    @ViewById
    RelativeLayout rl_sleep;
    @ViewById
    TextView tv_title_name;
    @ViewById
    TextView tv_nodata_msg;
    @ViewById
    TextView tv_sleep_msg;
    @ViewById
    ImageView iv_back;

    /**
     * Posting id passed to getReleaseScopeDetail.
     */
    String id;
    int clazzId;

    /**
     * Last page requested; loadList either resets it to 1 or advances it by one.
     */
    int pageNum =1;
    /**
     * myApp must initialise the service before the first refresh, because that refresh runs
     * loadList. Only pulling from the end is enabled, so the list can fetch further pages but
     * offers no pull-down refresh.
     */
    @AfterViews
    void afterView() {
        tv_title_name.setText("发布范围");
        myApp.initService(ask_service);
        listHelper = new PullListHelper<>(listView, this);
        listHelper.refresh();
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    }

    /**
     * Both hooks run the task on the calling thread; PostingDetailsActivity_ moves them to a
     * background thread and the UI thread, so readListData updates views only through the methods
     * it posts to the UI thread.
     */
    @Override
    public void runInBackgroundThread(final Runnable r) {
        r.run();
    }

    @Override
    public void runInUIThread(final Runnable r) {
        r.run();
    }

    /**
     * Updates the network hint before each fetch, then returns loadList's result to the helper.
     */
    @Override
    public Clazz[] readListData(boolean more) {
            setInHaveNetWork();
            return loadList(more);
    }

    /**
     * Rows are Holder views themselves: a new one is built by Holder_.build and scaled by
     * AutoUtils, and a recycled one is cast back and refilled.
     */
    @Override
    public View getItemView(int i, View view) {
        Holder holder;
        if (view == null) {
            holder = PostingDetailsActivity_.Holder_.build(this);
            AutoUtils.autoSize(holder);
            view = holder;
        } else {
            holder = (Holder) view;
        }
        holder.show(listHelper.getData().get(i));
        return view;
    }

    /**
     * One cache entry per activity class, read under the cache-first policy below.
     */
    @Override
    public String getCachedKey() {
        return getClass().getName();
    }

    /**
     * Ends the refresh indicator and shows the no-data panel.
     */
    @Override
    public void getNetDataErr() {
        listView.onRefreshComplete(true, false);
        setHintText();
    }

    @Override
    public Cache.CachePolicy getListCachePolicy() {
        return new Cache.CacheFirstPolicy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Click
    void iv_back() {
        finish();
    }
    void setInHaveNetWork() {
        if (NetworkUtils.isNetWorkAvailable(this)) {
            rl_nodata.setVisibility(View.GONE);
        } else {
            tv_nodata_msg.setText("暂无网络");
            rl_nodata.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When more is true, the loaded rows are cleared and page 1 is requested; when it is false,
     * pageNum grows by one. Example: after a refresh pageNum is 1, and the next call with false
     * asks for page "2" with size "100".
     */
    Clazz[] loadList(boolean more) {
        if (more){
            clearData();
        }
        // Both headers are set before every request, so a session changed in prefs takes effect on
        // the next fetch.
        ask_service.setHeader("user", prefs.userid().get());
        ask_service.setHeader("session", prefs.session().get());
        if (more){
            pageNum=1;
        }else{

            pageNum++;
        }
        ResponseEntity<PostingDetailBean> responseEntity = ask_service.getReleaseScopeDetail(id,"", pageNum+"", "100");
        try {
            // Status 1 with a non-empty teacherList hides the hint. An empty list shows the
            // no-data panel when more is true and a toast otherwise. Any other status shows both
            // the panel and a toast.
            if (responseEntity.getBody().status == 1) {
                if (responseEntity.getBody() != null && responseEntity.getBody().data.teacherList.length > 0) {
                    setHintView(View.GONE, View.GONE, View.GONE);
                }else {
                    if (more) {
                        setHintText();
                    }else{
                        util.toast("没有更多数据了",-1);
                    }
                }
            } else {
                setHintText();
                util.toast("数据获取失败",-1);
            }
        } catch (Exception e) {

            // Any exception while reading the body shows the no-data panel.
            setHintText();
            e.printStackTrace();
        }
        // The array is read from the body again here, outside the try, after the handling above.
        return responseEntity.getBody().data.teacherList;
    }
    /**
     * Empties the helper's data and redraws only when there is something to clear.
     */
    void clearData(){
        if (listHelper.getData() != null && listHelper.getData().size() != 0){
            listHelper.getData().clear();
            listHelper.notifyDataSetChanged();
        }
    }


    /**
     * Hides rl_sleep whatever values are passed.
     */
    void setHintView(int noChild, int nodata, int noFonud) {
        rl_sleep.setVisibility(View.GONE);
    }

    void setHintText() {

        tv_sleep_msg.setText("暂无数据");

        rl_sleep.setVisibility(View.VISIBLE);
    }

    /**
     * Same placeholders and caching as the adapter's image options, but without
     * resetViewBeforeLoading.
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

    /**
     * Row view that also serves as its own holder; show fills it from one Clazz and does nothing
     * for null.
     */
    static class Holder extends RelativeLayout {

        TextView tv_name;

        TextView tv_number;

        ImageView iv_photo;
        Context context;

        public Holder(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * phone is appended to "" so it is set as text; the portrait URL goes to ImageLoader,
         * which uses the default avatar for an empty URI or on failure.
         */
        public void show(final Clazz clazz) {
            if (clazz != null) {
                tv_name.setText(clazz.name);
                tv_number.setText("" + clazz.phone);
                ImageLoader.getInstance().displayImage(clazz.portrait, iv_photo, options);
            }
        }
    }
}
