/*
 * Shows one vote fetched by id and lets the user delete it. afterViews attaches a header and
 * adapter, then getDetail loads the vote on a background thread and refreshUi, on the UI thread,
 * fills the header and swaps in the option rows that MyAdapter draws through Holder. The delete
 * button opens a confirmation popup whose confirm runs requestDel. On success, closePage finishes
 * the screen. showProgress brackets every request and disables the delete button while one runs.
 * Tapping an option with votes opens VoteResultActivity_ for that option.
 */
package cc.cybenia.edu.zksc.voteactivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Dict;
import cc.cybenia.edu.zksc.entity.File;
import cc.cybenia.edu.zksc.entity.HomeWork;
import cc.cybenia.edu.zksc.entity.HomeWorkDetail;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.homework.BaseGridViewDetailActivity;
import cc.cybenia.edu.zksc.homework.BaseGridViewDetailActivity_;
import cc.cybenia.edu.zksc.http.VoteService;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows one vote: a header with its details and pictures, then one row per option with a
 * proportional bar. It finishes with VoteListActivity.RESULTCODE1 (deleted) or RESULTCODE2
 * (back), and only RESULTCODE1 makes the list reload.
 */
@EActivity(R.layout.activity_holiday_detail_new)
public class VoteDetailActivity extends BaseGridViewDetailActivity implements AdapterView.OnItemClickListener{
    /**
     * Comes from the "id" intent extra. 0 means it was not supplied, and afterViews then only
     * shows a toast instead of loading.
     */
    @Extra
    int id;
    /**
     * Shown in the title bar only when both this extra and the title view are non-null.
     */
    @Extra
    String title;
    @ViewById
    RelativeLayout rl_progress_tm;
    @ViewById
    ListView lv_detail;
    @ViewById
    ImageView iv_back;
    @ViewById
    TextView tv_title_name;
    @ViewById
    TextView tv_back_name;
    @ViewById
    ImageView iv_right_button;
    @ViewById
    RelativeLayout rl_nodata;
    @ViewById
    TextView save;
    @ViewById
    TextView cancel;
    @ViewById
    LinearLayout ll_view;
    @ViewById
    View view_bg;
    /**
     * Static, so it is shared by every instance. showProgress sets it false while a request runs
     * and true afterwards.
     */
    private static boolean isClick = true;
    @Bean
    VoteService service;
    /**
     * Supplies the user id, session and school id that each request sends, both as headers and as
     * call arguments.
     */
    @Pref
    static MyPrefs_ prefs;
    private View headerView;
    private ImageView iv_portrait;
    private ImageView iv_status;
    private LinearLayout ll_content;
    private TextView tv_name;
    private TextView tv_time;
    private TextView tv_content;
    private TextView tv_type;
    private TextView tv_num;
    /**
     * Portrait image options: the default avatar covers loading, an empty URL and failure, and
     * images are cached in memory and on disk.
     */
    static DisplayImageOptions options2=new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_avatar_r)
            .showImageForEmptyUri(R.drawable.default_avatar_r)
            .showImageOnFail(R.drawable.default_avatar_r)
            .resetViewBeforeLoading(true)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(false)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .displayer(new SimpleBitmapDisplayer())
            .build();
    /**
     * Sets the inherited picture-grid fields (three columns, each 231 units wide as scaled by
     * AutoUtils, one-picture mode on). It then wires header and adapter and starts the fetch only
     * when an id arrived.
     */
    @AfterViews
    void afterViews(){
        gvColumnWidth=AutoUtils.getPercentWidthSize(231,this);
        gvColumnNum=3;
        isUseOnePicType=true;
        MobclickAgent.onEvent(this,"com_cybenia_sc_activity_detail");
        iv_right_button.setVisibility(View.GONE);
        save.setVisibility(View.VISIBLE);
        save.setText("删除");
        save.setTextColor(Color.parseColor("#888888"));
        if(tv_title_name!=null&&title!=null){
            tv_title_name.setText(title);
        }
        isClick=true;
        initHeaderView();
        // The header is added before setAdapter; on older Android versions ListView refuses
        // headers added after an adapter is set.
        lv_detail.addHeaderView(headerView);
        myAdapter=new MyAdapter();
        lv_detail.setAdapter(myAdapter);
        lv_detail.setOnItemClickListener(this);
        if(id!=0){
            // Empties any option rows left from earlier before the new fetch.
            if(items!=null){
                items.clear();
            }
            getDetail(id);
        }else{
            util.toast("初始化数据失败，请重试",-1);
        }
    }
    @Click
    void save(){
        setPopWindow();
    }
    /**
     * Builds a new full-screen confirm popup on each call and stores it in the inherited pop
     * field. iv_back and onKeyDown check that field so they dismiss the popup before leaving the
     * screen.
     */
    void setPopWindow(){
        View mView = LayoutInflater.from(this).inflate(R.layout.popwindow_complete_askforleave, null);
        TextView update = (TextView) mView.findViewById(R.id.update);
        TextView cancel = (TextView) mView.findViewById(R.id.cancel);
        TextView tv_updateDescri = (TextView) mView.findViewById(R.id.tv_updateDescri);
        // Text size is 36 design units converted to pixels by AutoUtils, so it is applied with
        // COMPLEX_UNIT_PX.
        int height = AutoUtils.getPercentWidthSize(36);
        update.setText("确认");
        cancel.setText("取消");
        tv_updateDescri.setTextSize(TypedValue.COMPLEX_UNIT_PX, height);
        update.setTextSize(TypedValue.COMPLEX_UNIT_PX, height);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, height);
        tv_updateDescri.setText("删除投票及投票结果？");
        pop = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Giving the popup a background drawable lets it react to outside touches and the back key
        // on older Android versions.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.showAtLocation(ll_view, Gravity.CENTER, 0, 0);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed first, then the event is logged and the background delete
                // is started.
                pop.dismiss();
                MobclickAgent.onEvent(VoteDetailActivity.this,"com_cybenia_sc_activity_del");
                requestDel();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
    }
    /**
     * VoteListActivity.RESULTCODE1 makes the list reload after a delete.
     */
    @UiThread(delay=100)
    void closePage(){
        setResult(VoteListActivity.RESULTCODE1);
        // The caller gets the result code in its onActivityResult.
        finish();

    }

    /**
     * Runs on a background thread. Status 1 shows a toast and schedules closePage. Status 0 with a
     * reason shows that reason. Any other body, including null, shows a generic retry message, and
     * an exception shows a network message. The finally block clears the progress overlay in every
     * case.
     */
    @Background
    void requestDel(){
        showProgress(true);
        myApp.initService(service);
        service.setHeader("user",prefs.userid().get());
        service.setHeader("session",prefs.session().get());
        try {
            ResponseEntity<Result> response= service.delVote(this.id,prefs.userid().get(),prefs.schoolid().get());
            Result body=response.getBody();
            if(body!=null&&body.status==1){
                util.toast("删除成功",-1);
                closePage();
            }else if(body!=null&&body.status==0&& body.reason != null){
                util.toast(body.reason,-1);
            }else{
                util.toast("请求失败，请重试",-1);
            }
        } catch (Exception e) {
            util.toast("网络异常，请重试", -1);
        }finally{
            showProgress(false);
        }
    }

    /**
     * The last detail response. getDetail writes it on a background thread; refreshUi and the
     * adapter read it on the UI thread.
     */
    private HomeWorkDetail holidayDetail;
    private MyAdapter myAdapter;
    /**
     * Starts as an empty list, so getCount returns 0 until data arrives. refreshUi replaces it
     * with a list backed by the response array.
     */
    private List<Dict> items=new ArrayList<Dict>();
    /**
     * Inflates the header and caches its child views. It must run before refreshUi writes to them,
     * which afterViews ensures by calling it before the fetch.
     */
    private void initHeaderView() {
        headerView = View.inflate(this, R.layout.head_vote_detail, null);
        iv_portrait = (ImageView) headerView.findViewById(R.id.iv_portrait);
        iv_status = (ImageView) headerView.findViewById(R.id.iv_status);
        ll_content = (LinearLayout) headerView.findViewById(R.id.ll_content);
        tv_name = (TextView) headerView.findViewById(R.id.tv_name);
        tv_time = (TextView) headerView.findViewById(R.id.tv_time);
        tv_content = (TextView) headerView.findViewById(R.id.tv_content);
        tv_type = (TextView) headerView.findViewById(R.id.tv_type);
        tv_num = (TextView) headerView.findViewById(R.id.tv_num);
    }
    /**
     * A non-null body is stored and refreshUi is scheduled. A null body or any exception swaps the
     * list for the no-data view instead. Progress is hidden in finally either way.
     */
    @Background
    void getDetail(int id){
        showProgress(true);
        myApp.initService(service);
        service.setHeader("user",prefs.userid().get());
        service.setHeader(
                "session",prefs.session().get());
        try {
            ResponseEntity<HomeWorkDetail> response= service.getVoteDetail(id,prefs.userid().get(),prefs.schoolid().get());
            HomeWorkDetail body=response.getBody();
            if(body!=null){
                VoteDetailActivity.this.holidayDetail=body;
                refreshUi();
            }else{
                showNetBreak(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
            showNetBreak(true);
        }finally{
            showProgress(false);
        }
    }
    /**
     * true hides the list and shows the no-data view; false does the reverse. Runs on the UI
     * thread after 100 ms.
     */
    @UiThread(delay=100)
    void showNetBreak(boolean flag){
        if(flag){
            rl_nodata.setVisibility(View.VISIBLE);
            lv_detail.setVisibility(View.GONE);
        }else{
            rl_nodata.setVisibility(View.GONE);
            lv_detail.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Returns early with no detail. Every header field falls back to empty text or a default when
     * data or the value is missing, so stale text never remains.
     */
    @UiThread(delay=100)
    void refreshUi(){
        if(holidayDetail==null){
            return;
        }
        HomeWork data=this.holidayDetail.data;
        if(data!=null){
            // files is rebuilt from the comma-separated picture string on each call. For example,
            // "a.jpg,b.jpg" gives two File entries with those URLs; an empty string gives none.
            data.files=new ArrayList<File>();
            if(!TextUtils.isEmpty(data.picture)){
                String[] picArrays=data.picture.split(",");
                for(int i=0;i<picArrays.length;i++){
                    File f=new File();
                    f.url=picArrays[i];
                    data.files.add(f);
                }
            }
        }
        if(data!=null&&!TextUtils.isEmpty(data.teacherName)){
            tv_name.setText(data.teacherName);
        }else{
            tv_name.setText("");
        }
        if(data!=null&&!TextUtils.isEmpty(data.timeRegion)){
            tv_time.setText(data.timeRegion);
        }else{
            tv_time.setText("");
        }
        if(data!=null&&!TextUtils.isEmpty(data.themeName)){
            tv_content.setText(data.themeName);
        }else{
            tv_content.setText("");
        }
        if(data!=null&&!TextUtils.isEmpty(data.typeName)){
            tv_type.setText(data.typeName);
        }else{
            tv_type.setText("");
        }
        if(data!=null){
            // For example, votedNum 12 and votedTotal 30 show "投票12人/30".
            tv_num.setText("投票"+data.votedNum+"人/"+data.votedTotal);
        }else{
            tv_num.setText("投票0人/0");
        }
        if(data!=null&&data.files!=null&&data.files.size()!=0){
            // A file holder is appended, then fetched back as the last child of ll_content so the
            // pictures can be passed to it.
            ll_content.addView(BaseGridViewDetailActivity_.Holder_File_.build(this));
            Holder_File holder_file=(Holder_File) ll_content.getChildAt(ll_content.getChildCount()-1);
            holder_file.show(data.files);
            ll_content.setVisibility(View.VISIBLE);
        }else{
            ll_content.setVisibility(View.GONE);
        }
        if(data!=null&&!TextUtils.isEmpty(data.teacherPortrait)){
            ImageLoader.getInstance().displayImage(data.teacherPortrait,iv_portrait,options2);
        }else{
            iv_portrait.setImageResource(R.drawable.default_avatar_r);
        }
        // Only the two known status strings choose an image. Any other non-null status leaves the
        // view visible with its current image.
        if(data!=null&&data.activityStatus != null){
            iv_status.setVisibility(View.VISIBLE);
            if("进行中".equals(data.activityStatus)){
                iv_status.setImageResource(R.drawable.vote_proceed2);
            }else if("已结束".equals(data.activityStatus)){
                iv_status.setImageResource(R.drawable.vote_finish2);
            }
        }else{
            iv_status.setVisibility(View.INVISIBLE);
        }
        // Option rows are replaced only when the response has a non-empty array; otherwise the
        // previous rows stay.
        if(holidayDetail!=null&&holidayDetail.data!=null&&holidayDetail.data.items!=null&&holidayDetail.data.items.length!=0){
            items=Arrays.asList(holidayDetail.data.items);
        }
        // Redraws the rows, which also picks up votedNum from holidayDetail as the bar total.
        myAdapter.notifyDataSetChanged();
    }
    @Override
    @Click
    protected void iv_back() {
        // A visible confirm popup is closed first; only a second tap leaves with RESULTCODE2.
        if(pop!=null&&pop.isShowing()){
            pop.dismiss();
        }else{
            setResult(VoteListActivity.RESULTCODE2);
            finish();
        }
    }

    void hideSoftInput(){
        if (this.getCurrentFocus() != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(this
                    .getCurrentFocus().getWindowToken(),
                    0);
        }
    }
    /**
     * Runs on the UI thread after 100 ms. While shown, the delete button is unclickable and grey;
     * when hidden, it is clickable and black.
     */
    @UiThread(delay=100)
    void showProgress(boolean isShow){
        if(isShow){
            rl_progress_tm.setVisibility(View.VISIBLE);
            isClick=false;
            save.setClickable(false);
            save.setTextColor(Color.parseColor("#888888"));
        }else{
            rl_progress_tm.setVisibility(View.GONE);
            isClick=true;
            save.setClickable(true);
            save.setTextColor(Color.parseColor("#000000"));
        }
    }
    /**
     * Serves items to the ListView. Positions here exclude the header that lv_detail adds.
     */
    class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView==null){
                convertView= VoteDetailActivity_.Holder_.build(VoteDetailActivity.this);
                AutoUtils.autoSize(convertView);
            }
            // The denominator for each bar is the number of people who voted, not votedTotal.
            int num_total=0;
            if(holidayDetail !=null&& holidayDetail.data !=null){
                num_total=holidayDetail.data.votedNum;
            }
            Dict dict=null;
            if(items!=null&&items.size()!=0){
                dict=items.get(position);
            }
            // The Dict is kept as the row's tag so onItemClick can find the option without
            // correcting the position for the header.
            convertView.setTag(dict);
            ((Holder)convertView).show(dict,num_total);
            return convertView;
        }
    }
    @EViewGroup
    static class Holder extends LinearLayout{
        @ViewById
        TextView tv_name;
        @ViewById
        TextView tv_num;
        @ViewById
        View view_left;
        @ViewById
        View view_right;
        private Context context;

        public Holder(Context context) {
                super(context);
                this.context=context;

        }
        /**
         * A null entity gets empty text and "0" but keeps its current bar widths.
         */
        private void show(Dict entity,int num_total){
            if(entity!=null&&!TextUtils.isEmpty(entity.itemName)){
                tv_name.setText(entity.itemName);
            }else{
                tv_name.setText("");
            }
            if(entity!=null){
                tv_num.setText(String.valueOf(entity.voted));
            }else{
                tv_num.setText("0");
            }
            if(entity!=null){
                // split a 750-unit bar by this item's share of the voters
                int left=0;
                if(num_total!=0&&entity!=null){
                    // Integer division truncates. For example, 3 votes out of 12 give 3*750/12 =
                    // 187 on the left and 563 on the right. With num_total 0 the whole bar goes to
                    // the right.
                    left=entity.voted*750/num_total;
                }
                int right=750-left;
                ViewGroup.LayoutParams params = view_left.getLayoutParams();
                // Both widths are design units converted to pixels by AutoUtils, so the two parts
                // always add up to the width of 750 units.
                params.width = AutoUtils.getPercentWidthSize(left);
                view_left.setLayoutParams(params);
                ViewGroup.LayoutParams params2 = view_right.getLayoutParams();
                params2.width = AutoUtils.getPercentWidthSize(right);
                view_right.setLayoutParams(params2);
            }
        }
    }

    /**
     * 友盟统计
     */
    private final String  mPageName="VoteDetailActivity";
    /**
     * Page tracking starts here and ends in onPause, both under mPageName.
     */
    @Override
    public void onResume(){
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause(){
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    /**
     * Rows without a Dict tag and options with zero votes do nothing. Otherwise
     * VoteResultActivity_ opens with the option id as "typeId".
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Dict it=(Dict)view.getTag();

        if(it==null){
            return;
        }
        if(it.voted==0){
            return;
        }
        Intent intent=new Intent(this, VoteResultActivity_.class);
        intent.putExtra("typeId",it.id);
        startActivity(intent);
    }
    /**
     * The back key is always consumed. It closes an open popup first, otherwise it finishes with
     * RESULTCODE2, the same as iv_back.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(pop!=null&&pop.isShowing()){
                pop.dismiss();
                return true;
            }else{
                setResult(VoteListActivity.RESULTCODE2);
                finish();
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }
}
