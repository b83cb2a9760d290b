/*
 * Lists teacher notices in pages of ten from StudentService.getRecordList. The list is filtered by
 * an outer tab (type "0" or "1"), by an inner release tab that applies only when type is "1", and
 * by an optional keyword. The activity acts as its own PullList: PullListHelper calls
 * readListData, which advances currentPage, rebuilds params through addListParmar and updates the
 * empty-state panel through setNodata. Every tab switch clears the keyword, resets the page and
 * refreshes, while typing only stores the keyword. A background permission call decides whether
 * the outer tabs are shown and supplies smsAlerts, which is passed on to the add and detail
 * screens.
 */
package cc.cybenia.edu.zksc.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullList;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.GetRolePermissionBean;
import cc.cybenia.edu.zksc.entity.TabEntity;
import cc.cybenia.edu.zksc.entity.TeacherNoticeBean;
import cc.cybenia.edu.zksc.entity.TeacherNoticeRootBean;
import cc.cybenia.edu.zksc.http.StudentService;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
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
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

@EActivity(R.layout.activity_teachernotice)
public class TeacherNoticeActivity extends BaseActivity implements PullList<TeacherNoticeBean>, AdapterView.OnItemClickListener{

    @RestService
    StudentService services;
    @App
    MyApplication myApp;
    @Pref
    MyPrefs_ myPrefs;

    @ViewById
    CommonTabLayout tabLayout,tabLayout_release;

    @ViewById
    PullToRefreshListView listView;

    @Bean
    AndroidUtil util;

    @ViewById
    EditText editext;

    @ViewById
    TextView tv_title_name,tv_comit,tv_hint,tv_title;

    private PullListHelper<TeacherNoticeBean> listHelper;

    /**
     * Request parameters for getRecordList; addListParmar rebuilds them from scratch before every
     * request.
     */
    private LinkedMultiValueMap params = new LinkedMultiValueMap();

    @ViewById
    RelativeLayout rl_nodata,rl_sleep,re_editext;
    @ViewById
    TextView tv_sleep_msg;
    @ViewById
    ImageView iv_back;

    /**
     * Search text as typed; it reaches the request only on the next refresh or page load, and it
     * is also part of the cache key.
     */
    private String keyword = "";

    /**
     * Outer tab selection, sent as "type": "0" for the first tab and "1" for the second.
     */
    private String status = "0";
    /**
     * Inner tab selection: "1" for the first release tab and "0" for the second. It is sent as
     * "status" only while status is "1", but it always goes to the detail screen.
     */
    private String statusRelease = "1";

    /**
     * afterView walks both label arrays using CHANNELS.length, so the two arrays must keep the
     * same length.
     */
    private String[] CHANNELS = new String[]{"我接收的", "我管辖的"};
    private String[] CHANNELS1 = new String[]{"已发布", "待发布"};

    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private ArrayList<CustomTabEntity> mTabEntities1 = new ArrayList<>();

    /**
     * The isShow value from getRolePermission, sent on as "smstype"; it stays empty until that
     * call succeeds.
     */
    private String smsAlerts = "";
    /**
     * Held as a string because it goes straight into params; loadList resets it or increments it.
     */
    private String currentPage ="1";

    @AfterViews
    void afterView() {
        // Pan mode moves the window so the focused search box stays above the keyboard, instead of
        // resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        for (int i = 0; i < CHANNELS.length; i++) {
            mTabEntities.add(new TabEntity(CHANNELS[i]));
            mTabEntities1.add(new TabEntity(CHANNELS1[i]));
        }
        tv_title_name.setText("教师通知");
        // The headers must be set before the first refresh below, because loadList sends every
        // request through this service.
        myApp.initService(services);
        services.setHeader("user", myPrefs.userid().get());
        services.setHeader("session", myPrefs.session().get());

        listHelper = new PullListHelper<>(listView, this);
        listHelper.refresh();

        tabLayout.setTabData(mTabEntities);
        tabLayout_release.setTabData(mTabEntities1);


        // Selecting an outer tab sets status and shows or hides the add button and the release
        // tabs. On the second tab the search box is hidden while the second release tab is
        // selected. All filters then reset and page 1 is loaded again.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                if(position == 0){
                    re_editext.setVisibility(View.VISIBLE);
                    status = "0";
                    tv_comit.setVisibility(View.GONE);
                    tabLayout_release.setVisibility(View.GONE);
                }else{
                    if(statusRelease.equals("0")){
                        re_editext.setVisibility(View.GONE);
                    }else{
                        re_editext.setVisibility(View.VISIBLE);
                    }
                    status = "1";
                    tv_comit.setVisibility(View.VISIBLE);
                    tabLayout_release.setVisibility(View.VISIBLE);
                }
                keyword = "";
                // Clearing the field also fires afterTextChanged, which sets keyword to "" a
                // second time.
                editext.setText("");
                currentPage ="1";
                listHelper.refresh();
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        // The search box is shown only while the first release tab is selected.
        tabLayout_release.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                if(position == 0){
                    statusRelease = "1";
                    re_editext.setVisibility(View.VISIBLE);
                }else{
                    re_editext.setVisibility(View.GONE);
                    statusRelease = "0";
                }
                keyword = "";
                editext.setText("");
                currentPage ="1";
                listHelper.refresh();
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        // Only afterTextChanged does anything: each edit stores the text in keyword without
        // reloading.
        editext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                keyword = s.toString();
            }
        });
        getisHavePermission();
    }

    /**
     * A new intent with a non-empty "splish" extra picks the release tab from "smsTime" and
     * reloads: "0" selects the first tab and any other non-empty value the second. statusRelease
     * is set directly next to setCurrentTab, and a missing or empty smsTime keeps the current tab.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String splish = intent.getStringExtra("splish");

        if(splish != null && splish.length() != 0){

            String smsTime = intent.getStringExtra("smsTime");
            if(smsTime != null && smsTime.length() != 0){
                if(smsTime.equals("0")){
                    statusRelease = "1";
                    tabLayout_release.setCurrentTab(0);
                }else{
                    tabLayout_release.setCurrentTab(1);
                    statusRelease = "0";
                }
            }

            listHelper.refresh();
        }


    }

    /**
     * If getRolePermission returns status 1, admin "1" shows the outer tabs and any other value
     * hides them, and smsAlerts then takes isShow. Any exception is dropped, which leaves the tab
     * visibility and smsAlerts as they were.
     */
    @Background
    void getisHavePermission(){
        try {
            ResponseEntity<GetRolePermissionBean> responseEntitys= services.getRolePermission();
            if(responseEntitys.getBody().getStatus() == 1){

                if(responseEntitys.getBody().getData().getAdmin().equals("1")) {
                    setTablayoutGone(View.VISIBLE);
                }else {
                    setTablayoutGone(View.GONE);
                }

                smsAlerts = responseEntitys.getBody().getData().getIsShow();
            }
        }catch (Exception e){

        }
    }

    @UiThread
    void setTablayoutGone(int state){
        tabLayout.setVisibility(state);
    }

    @Click
    void tv_search() {
        listHelper.refresh();
    }

    /**
     * Opens the add screen with request code 999; onActivityResult reloads only if that screen
     * also returns result code 999.
     */
    @Click
    void tv_comit(){
        startActivityForResult(new Intent(this,AddTeacherNoticeActivity_.class).putExtra("smstype",smsAlerts),999);
    }

    /**
     * Marks the item as read locally so its red dot disappears at once, then opens the detail
     * screen with the notice id, both tab values and smsAlerts.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        listHelper.getData().get(pos).setFlag(1);
        listHelper.notifyDataSetChanged();
        //查看详情
        startActivity(new Intent(this, TeacherNoticeDetailActivity_.class).putExtra("id",listHelper.getData().get(pos).getId()).putExtra("status",status).putExtra("statusComit",statusRelease).putExtra("smstype",smsAlerts));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(999 == requestCode && resultCode == 999){
            try{
                listHelper.refresh();
            }catch (Exception e){

            }
        }
    }

    /**
     * Both thread hooks run r on the calling thread, with no thread switch.
     */
    @Override
    public void runInBackgroundThread(Runnable r) {
        r.run();
    }

    @Override
    public void runInUIThread(Runnable r) {
        r.run();
    }

    @Override
    public TeacherNoticeBean[] readListData(boolean isRefresh) {
        return loadList(isRefresh);
    }

    @Override
    public View getItemView(int position, View convertView) {
        if (convertView == null) {
            convertView = TeacherNoticeActivity_.Holder_.build(this);
            AutoUtils.autoSize(convertView);
        }
        ((Holder) convertView).show(listHelper.getData().get(position));
        return convertView;
    }

    /**
     * On the first outer tab with no keyword the key ends in "_0__", because the release part is
     * empty. On the second tab, with the second release tab selected and keyword "exam", it ends
     * in "_1_0_exam".
     */
    @Override
    public String getCachedKey() {
        // The key combines the class name with the tab, sub-tab and keyword of the current list.
        return getClass().getName() + "_" + status + "_" + (status.equals("1") ? statusRelease : "") + "_" + keyword;
    }

    @Override
    public Cache.CachePolicy getListCachePolicy() {
        return new Cache.CacheFirstPolicy();
    }

    /**
     * Stops the pull indicator and shows the empty-state panel, with a message chosen by whether a
     * keyword is set.
     */
    @Override
    public void getNetDataErr() {
        listView.onRefreshComplete(true, false);
        if(keyword == null || keyword.length() == 0 ){
            setNodata(true,"还没有内容哦~");
        }else{
            setNodata(true,"暂无搜索内容~");
        }

    }

    /**
     * The page counter moves before the request: a refresh sets "1", and a load-more turns "3"
     * into "4". On status 1, a non-empty list hides the empty panel, an empty first page shows it
     * with a message chosen by keyword, and an empty later page only shows a toast. Any other
     * status shows the server's reason as a toast, and the body's list array is returned in both
     * cases.
     */
    TeacherNoticeBean[] loadList(boolean isRefresh) {
        if (isRefresh) {
            currentPage = "1";
        } else {
            currentPage = String.valueOf(Integer.parseInt(currentPage) + 1);
        }

        addListParmar();
        ResponseEntity<TeacherNoticeRootBean> respEntity = services.getRecordList(params);
        if(respEntity.getBody().status == 1){
            if(respEntity != null && respEntity.getBody().data.teachernoticeList.length > 0){
                setNodata(false,"");
            }else{
                if(isRefresh){
                    if(keyword == null || keyword.length() == 0 ){
                        setNodata(true,"还没有内容哦~");
                    }else{
                        setNodata(true,"暂无搜索内容~");
                    }
                }else{
                    util.toast("没有更多数据了", -1);
                }
            }
        }else {
            util.toast(respEntity.getBody().reason, -1);
        }
        return respEntity.getBody().data.teachernoticeList;
    }

    /**
     * This is a UiThread method, so it can be called from loadList wherever that runs.
     */
    @UiThread
    void setNodata(boolean state,String hint){
        if(state){
            rl_sleep.setVisibility(View.VISIBLE);
            tv_sleep_msg.setText(hint);
        }else{
            rl_sleep.setVisibility(View.GONE);
        }
    }

    /**
     * Clearing first removes any "status" or "content" left from the previous request. For status
     * "1", statusRelease "0", page "2" and keyword "exam", the map holds pageSize 10, currentPage
     * 2, type 1, status 0 and content exam.
     */
    private void addListParmar() {
        params.clear();
        params.set("pageSize", "10");
        params.set("currentPage", currentPage);
        params.set("type", status);
        if(status.equals("1")){
            params.set("status", statusRelease);
        }
        if(keyword != null && keyword.length() != 0){
            params.set("content", keyword);
        }
    }

    /**
     * Empties the helper's rows and redraws the list; it does nothing when there are no rows.
     */
    void clearData(){
        if(listHelper.getData() != null && listHelper.getData().size() != 0){
            listHelper.getData().clear();
            listHelper.notifyDataSetChanged();
        }
    }

    /**
     * Reloads the list on the UI thread; data is never read, and any exception from refresh is
     * dropped.
     */
    @UiThread
    void notifyGridview(Intent data) {
        try{
            listHelper.refresh();
        }catch (Exception e){

        }

    }

    @Click
    void iv_back()
    {
        finish();
    }

    @EViewGroup(R.layout.item_teacher_notice)
    static class Holder extends RelativeLayout{
        @ViewById
        ImageView tv_red_point;
        @ViewById
        TextView tv_title,tv_content,tv_message;
        Context context;
        public Holder(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * Flag 0 shows the red dot and any other flag hides it. The last line joins the creator
         * name and release time with a spaced bar, and a null notice leaves the row unchanged.
         */
        public void show(TeacherNoticeBean mData) {
            if(mData != null){
                if(mData.getFlag() == 0){//未查看
                    tv_red_point.setImageResource(R.drawable.redpoint_shape);
                    tv_red_point.setVisibility(VISIBLE);
                }else{
                    tv_red_point.setVisibility(GONE);
                }


                tv_title.setText(mData.getTitle());
                tv_content.setText(mData.getContent());
                tv_message.setText( mData.getCreateUserName() + "   |    " + mData.getReleaseTime());
            }
        }

    }
}
