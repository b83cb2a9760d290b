/*
 * The activity shows a pull-to-refresh list of students on an urgent weekend-stay application and
 * lets the user approve or refuse it through a confirmation popup. On load it fetches the server's
 * current date, then the PullListHelper calls readListData, which calls getData to request the
 * stay detail filtered by checkId, a paging id and the chosen class or dorm ids. getData fills the
 * static students array and updates the count, the type label, the date label and the empty-stay
 * view. A class selection comes back from BestowClassListActivity through ACache and triggers a
 * fresh refresh. audit posts checkId and a status in the background and closes the page on
 * success.
 */
package cc.cybenia.edu.zksc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.ACache;
import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullList;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Data;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.entity.Student;
import cc.cybenia.edu.zksc.entity.UrgentStay;
import cc.cybenia.edu.zksc.http.BestowService;
import cc.cybenia.edu.zksc.http.StudentService;
import cc.cybenia.edu.zksc.http.SyllabusService;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.SampleTimesSquareActivity;
import com.squareup.timessquare.SampleTimesSquareActivity_;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@EActivity(R.layout.activity_audit_bestow)
public class AuditBestowActivity extends BaseActivity implements PullList<Student>{
    /**
     * Page of students from the most recent getData call; readListData returns it to the helper,
     * and it keeps its old value when the response body is null.
     */
    private static Student[] students;
    /**
     * Created in init; readListData and getItemView read the loaded rows from it.
     */
    private static PullListHelper<Student> listHelper;
    private final String mPageName = "AuditBestowActivity"; // 友盟统计页面数据

    /**
     * True when a confirmation popup may open; rl_agree and rl_refuse set it false, and the
     * popup's dismiss listener sets it back to true for both confirm and cancel.
     */
    private boolean isClick;
    /**
     * Most recent confirmation popup; onKeyDown checks it so Back closes it before leaving the
     * page.
     */
    private PopupWindow pop;
    @ViewById(R.id.tv_title_name)
    TextView tv_title_name;
    @ViewById(R.id.ll_view)
    LinearLayout ll_view;

    @ViewById(R.id.pull_refresh_list)
    PullToRefreshListView pullListView;

    @ViewById(R.id.rl_nodata)
    RelativeLayout rl_nodata;

    @ViewById(R.id.rl_progress)
    RelativeLayout rl_progress;
    @ViewById(R.id.rl_sleep)
    RelativeLayout rl_sleep;
    @ViewById(R.id.rl_agree)
    RelativeLayout rl_agree;
    @ViewById(R.id.rl_refuse)
    RelativeLayout rl_refuse;
    @ViewById(R.id.tv_selectclass)
    TextView tv_selectclass;
    @ViewById(R.id.tv_all_num)
    TextView tv_all_num;

    @ViewById(R.id.date)
    TextView date;

    @App
    MyApplication app;
    @Pref
    MyPrefs_ myPrefs;
    @Bean
    StudentService services;
    @RestService
    BestowService bestowService;

    @RestService
    SyllabusService timeservice;
    @Bean
    AndroidUtil util;
    /**
     * Sent as checkId in every detail request and in the audit form.
     */
    int checkId;
    /**
     * Request codes let onActivityResult tell the date picker result apart from the class list
     * result.
     */
    public final static int REQUESTCODE_TIMES = 18;
    public final static int REQUESTCODE_CLASS = 19; //班级列表页面

    private ArrayList<Date> dates = null;		//当前页面选择的时间
    /**
     * Class or dorm list from the first response; getData fills it only while it is empty and
     * mirrors it into ACache under BestowClassListActivity_classOrDormList.
     */
    private ArrayList<Data> datas = null;
    //选择的班级或者宿舍列表
    private ArrayList<Data> select_datas = null;
    /**
     * "0" selects the dorm wording and "1" the class wording; each response and each class list
     * result overwrites it.
     */
    private String type = "1";
    private String currentDate = null;	//当前日期
    private String classIds = "";	//班级列表
    /**
     * Holds data.stayDate from the latest response.
     */
    private String dateStrings = "";

    /**
     * getCurrentDate runs first so currentDate is set before the date picker can be opened;
     * refresh starts the first load, which reaches readListData.
     */
    @AfterViews
    void init() {
        tv_title_name.setText("周末留宿紧急申请");
        getCurrentDate();
        isClick = true;
        listHelper = new PullListHelper<>(pullListView, this);
        listHelper.DEFAULT_REFRESH_TIME = -1;
        listHelper.refresh();
    }

    @Override
    protected void onResume() {			
        super.onResume();
        //友盟计数页面
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        //友盟计数页面
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    /**
     * A tap while isClick is false only shows a toast, so a second popup cannot open over the
     * first.
     */
    @Click(R.id.rl_agree)
    void rl_agree() {        
        if (!isClick) {
            util.toast("正在处理数据，请稍后", -1);
            return;
        }
        isClick = false;
        setPopWindow("确认同意吗？",true);
    }

    @Click(R.id.rl_refuse)
    void rl_refuse() {
        if (!isClick) {
            util.toast("正在处理数据，请稍后", -1);
            return;
        }
        isClick = false;
        setPopWindow("确认拒绝吗？",false);
    }

    /**
     * Asks the syllabus service for the server date with the stored user and session headers; a
     * null body, a null current field or any exception falls back to the device clock in
     * yyyy-MM-dd form.
     */
    void getCurrentDate() {
        app.initService(timeservice);
        timeservice.setHeader("user", myPrefs.userid().get());
        timeservice.setHeader("session", myPrefs.session().get());

        try {
            cc.cybenia.edu.zksc.entity.Date date = timeservice.getCurrentDate().getBody();
            if(date!=null && date.current!=null) {
                currentDate = date.current;
            } else {
                java.util.Date d = Calendar.getInstance().getTime();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                currentDate = sdf.format(d);
            }
        } catch (Exception e) {
            e.printStackTrace();
            java.util.Date d = Calendar.getInstance().getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            currentDate = sdf.format(d);
        }
    }

    /**
     * The class list page opens with the current type; its answer arrives in onActivityResult with
     * BestowClassListActivity.RESPONSE_CLASS.
     */
    @Click(R.id.tv_selectclass)
    void tv_selectclass() {
        Intent intent = new Intent(this,BestowClassListActivity_.class);
        intent.putExtra("type", type);
        intent.putExtra("onlyShow", true);
        startActivityForResult(intent, REQUESTCODE_CLASS);
    }


    /**
     * The current dates list, or a new empty one, goes in as the preselection with multi mode and
     * currentDate; onActivityResult ignores the picker result, so the query's stayDate stays
     * empty.
     */
    @Click(R.id.date)
    void date() {
        CalendarPickerView.setPageName("");
        Intent intent = new Intent(this, SampleTimesSquareActivity_.class);
        if(dates==null) {
            dates = new ArrayList<Date>();
        }
        intent.putExtra("selected_dates", dates);
        intent.putExtra("type","multi");
        intent.putExtra("onlyShow", true);
        intent.putExtra("time", currentDate);
        startActivityForResult(intent, REQUESTCODE_TIMES);
    }

    /**
     * Only a class list result with a non-null intent is handled; super is called for every
     * result.
     */
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if(requestCode==REQUESTCODE_TIMES && resultCode==SampleTimesSquareActivity.SAMPLETIMESSQUARERESULTCODE) {
            // 日期选择结果不做处理
        } else if(requestCode==REQUESTCODE_CLASS && resultCode==BestowClassListActivity.RESPONSE_CLASS) {
            if(data!=null) {
                activityResult(data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The selection itself is read from ACache and only type comes from the intent; a missing or
     * empty selection leaves the previous filter and list untouched.
     */
    void activityResult(Intent data) {
        @SuppressWarnings("unchecked")
        ArrayList<Data> select_datas = (ArrayList<Data>) ACache.get(this).getAsObject("BestowClassListActivity_select_datas");
        type = data.getStringExtra("type");
        if(select_datas!=null && select_datas.size()!=0) {
            // Clears the old rows before the new filter is loaded so they do not remain above the
            // new page.
            listHelper.clearAdapter();
            this.select_datas = select_datas;
            StringBuilder cIds = new StringBuilder();
            // Joins the ids with commas and no trailing comma: ids 3, 7 and 9 give "3,7,9".
            for(int i=0;i<select_datas.size();i++) {
                if(i==select_datas.size()-1) {
                    cIds.append(select_datas.get(i).id);
                } else {
                    cIds.append(select_datas.get(i).id+",");
                }
            }
            classIds = cIds.toString();
            if("0".equals(type)) {
                tv_selectclass.setText("已选"+select_datas.size()+"个宿舍");
            } else if("1".equals(type)) {
                tv_selectclass.setText("已选"+select_datas.size()+"个班级");
            }
            if(listHelper!=null) {
                setSleepView(false);
                listHelper.refresh();
            }
        }
    }

    /**
     * Builds a full-screen popup over ll_view; confirm dismisses it and then calls audit with the
     * chosen decision, and cancel only dismisses it.
     */
    private void setPopWindow(String str, final boolean agree) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View popview = inflater.inflate(R.layout.popwindow_complete_askforleave, null);
        TextView btn_buy = (TextView) popview.findViewById(R.id.update);
        TextView btn_can = (TextView) popview.findViewById(R.id.cancel);
        TextView tv_des = (TextView) popview.findViewById(R.id.tv_updateDescri);
        tv_des.setText(str);
        btn_buy.setText("确认");
        btn_can.setText("取消");
        pop = new PopupWindow(popview, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        pop.showAtLocation(ll_view, Gravity.CENTER, 0, 0);
        // Every way of closing the popup, including Back through onKeyDown, passes through here
        // and reopens the agree and refuse buttons.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isClick = true;
            }
        });
        btn_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                audit(agree);
            }
        });

        btn_can.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
    }

    /**
     * Clears both cached keys so activityResult cannot pick up a selection stored during an
     * earlier visit to this page.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ACache.get(this).remove("BestowClassListActivity_select_datas");
        ACache.get(this).remove("BestowClassListActivity_classOrDormList");
    }

    /**
     * Runs off the UI thread; showProgress is posted to the UI thread, and the finally block hides
     * the spinner after success, a server refusal or an exception alike.
     */
    @Background
    void audit(final boolean agree) {
        showProgress(true);
        app.initService(bestowService);
        bestowService.setHeader("user", myPrefs.userid().get());
        bestowService.setHeader("session", myPrefs.session().get());
        try {
            MultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
            //checkId status(1-同意留宿 2-拒绝留宿)
            form.add("checkId", String.valueOf(checkId));
            form.add("status", agree?"1":"2");
            Result result = bestowService.audit(form).getBody();
            // Status 1 closes the page, status 0 shows the server's reason, and a null body or any
            // other status shows the generic retry message.
            if(result!=null && result.status==1) {
                util.toast("处理成功", -1);
                finishActivity();
            } else if(result!=null && result.status==0){
                util.toast(result.reason, -1);
            } else {
                util.toast("请求出错，请重试", -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            util.toast("请求出错，请重试", -1);
        } finally {
            showProgress(false);
        }
    }

    /**
     * Calls finish through the background executor.
     */
    @Background
    void finishActivity() {
        finish();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes an open popup first and only finishes the page when no popup is showing.
            // Other keys go to the default handling.
            if (pop != null && pop.isShowing()) {
                pop.dismiss();
                return true;
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Headers are set only when a user config exists, and the user header then comes from that
     * config instead of the preferences.
     */
    private void getData(int checkId, String lastId, String stayDate, String classIds) {
        app.initService(bestowService);
        if(app.getUserConfig()!=null) {
            bestowService.setHeader("user", app.getUserConfig().user);
            bestowService.setHeader("session", myPrefs.session().get());
        }

        UrgentStay stays = bestowService.bestowDetail(String.valueOf(checkId), lastId, stayDate, classIds).getBody();

        // A null body leaves students, counts and labels as they were.
        if(stays!=null) {
            type = stays.type;
            // The class or dorm list is taken from the first response that carries one and kept
            // after that.
            if(datas==null || datas.size()==0) {
                datas = new ArrayList<Data>();
                if("0".equals(type)) {
                    if(stays.dorms!=null) {
                        for(int i=0;i<stays.dorms.length;i++) {
                            datas.add(stays.dorms[i]);
                        }
                        ACache.get(this).put("BestowClassListActivity_classOrDormList",datas);
                    }
                } else if("1".equals(type)) {
                    if(stays.clazzs!=null) {
                        for(int i=0;i<stays.clazzs.length;i++) {
                            datas.add(stays.clazzs[i]);
                        }
                        ACache.get(this).put("BestowClassListActivity_classOrDormList",datas);
                    }
                }
            }
            // Count "0" or a missing data block gives an empty page and the empty-stay view; "12"
            // gives data.stus and shows the list. A null count also takes the list branch.
            String countI = "0";
            if(stays.data!=null) {
                countI = stays.data.count;
            }
            if(!"0".equals(countI)) {
                students = stays.data.stus;
                setSleepView(false);
            } else {
                students = new Student[0];
                setSleepView(true);
            }
            setCount(countI);
            // The "选择…" wording is set only while no selection exists, so "已选N个班级" from
            // activityResult is not overwritten.
            if(select_datas==null || select_datas.size()==0){
                setType(type);
            }
            // Server dates seed the picker only while the user has none yet.
            if(dates==null || dates.size()==0) {
                setDate(stays.dates);
            }

            if(stays.data!=null) {
                dateStrings = stays.data.stayDate;
            }
        }
    }

    /**
     * Parses each yyyy-MM-dd string and skips ones that fail to parse; the label uses strs.length,
     * so three strings with one unparseable still show three days while dates holds two.
     */
    @UiThread
    void setDate(String[] strs) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        dates = new ArrayList<Date>();
        if(strs!=null) {
            for(int i=0; i<strs.length;i++){
                try {
                    Date date = sdf.parse(strs[i]);
                    dates.add(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        if(strs!=null){
            date.setText("已选"+strs.length+"天");
        } else {
            date.setText("选择日期");
        }
    }

    @UiThread
    void setCount(String count) {
        tv_all_num.setText(count);
    }

    @UiThread
    void setType(String type) {
        if("0".equals(type)) {
            tv_selectclass.setText("选择宿舍");
        } else if("1".equals(type)) {
            tv_selectclass.setText("选择班级");
        }
    }

    @Click(R.id.iv_back)
    void iv_back() {
        finish();
    }

    /**
     * Row view for one student; getItemView builds it through ViewHolder_.build, and show expects
     * its view fields to be bound by then.
     */
    static class ViewHolder extends RelativeLayout {
        ImageView portrait;
        TextView name,clazzname,dormname,assistant;
        ImageView liu;

        public ViewHolder(Context context) {
            super(context);
        }

        /**
         * Missing class, dorm or assistant values are written as empty strings so a recycled row
         * does not keep the previous student's text, while the name is set only when present.
         */
        public void show(Context context, Student stu) {
            liu.setVisibility(GONE);
            if(stu.name!=null) {
                name.setText(stu.name);
            }
            // Only values starting with "http" are loaded through ImageLoader; anything else,
            // including null, shows the default avatar.
            if(stu.portrait!=null && stu.portrait.startsWith("http")) {
                ImageLoader.getInstance().displayImage(stu.portrait, portrait, options);
            } else {
                portrait.setImageResource(R.drawable.default_avatar_r);
            }
            if(stu.clazz!=null && stu.clazz.name!=null) {
                clazzname.setText(stu.clazz.name);
            } else {
                clazzname.setText("");
            }
            if(stu.dorm!=null && stu.dorm.name!=null) {
                dormname.setText(stu.dorm.name);
            } else {
                dormname.setText("");
            }
            if(stu.assistant!=null) {
                assistant.setText("("+stu.assistant+")");
            } else {
                assistant.setText("");
            }
        }
    }

    /**
     * A recycled convertView skips building and AutoUtils scaling, which run once per new row; pos
     * indexes the helper's loaded data.
     */
    @Override
    public View getItemView(int pos, View convertView) {
        if(convertView==null) {
            convertView = AuditBestowActivity_.ViewHolder_.build(this);
            AutoUtils.autoSize(convertView);
        }
        ViewHolder holder = (ViewHolder) convertView;
        holder.show(this, listHelper.getData().get(pos));
        return convertView;
    }

    @Override
    public Cache.CachePolicy getListCachePolicy() {
        return new Cache.NetFirstPolicy();
    }

    /**
     * Ends the refresh animation, swaps the list for the no-data view and resets the selector to
     * the dorm wording.
     */
    @Override
    public void getNetDataErr() {
        pullListView.onRefreshComplete(true, false);
        showNetBreakView();
        setType("0");
    }

    /**
     * Shared by every row: the default avatar covers loading, empty and failed images, and
     * resetViewBeforeLoading clears a recycled row before the new image arrives.
     */
    static DisplayImageOptions options = new DisplayImageOptions.Builder()
    .showImageOnLoading(R.drawable.default_avatar_r)
    .showImageForEmptyUri(R.drawable.default_avatar_r)
    .showImageOnFail(R.drawable.default_avatar_r).cacheInMemory(true)
    .resetViewBeforeLoading(true).cacheOnDisk(true).considerExifParams(false).bitmapConfig(Bitmap.Config.ARGB_8888)
    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
    .displayer(new SimpleBitmapDisplayer()).build();

    /**
     * noLoading true loads the first page with an empty lastId; otherwise the last loaded
     * student's id pages onward, so a last row with id 42 sends lastId "42". The paging branch
     * needs at least one loaded row.
     */
    @Override
    public Student[] readListData(boolean noLoading) {
        if(datas!=null && datas.size()>0) {
        }
        if(noLoading) {
            getData(checkId, "", "", classIds);
        } else {
            ArrayList<Student> datas = listHelper.getData();
            int id = datas.get(datas.size()-1).id;
            getData(checkId, String.valueOf(id), "", classIds);
        }
        return students;
    }

    @UiThread
    void showProgress(boolean isshow) {
        if(isshow) {
            rl_progress.setVisibility(View.VISIBLE);
        } else {
            rl_progress.setVisibility(View.GONE);
        }
    }
    /**
     * true shows only the empty-stay view; false shows only the list; both hide the no-data view.
     */
    @UiThread
    void setSleepView(boolean isshow) {
        if(isshow) {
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
     * The opposite state to a successful load: only the no-data view stays visible.
     */
    @UiThread
    void  showNetBreakView() {
        rl_sleep.setVisibility(View.GONE);
        pullListView.setVisibility(View.GONE);
        rl_nodata.setVisibility(View.VISIBLE);
    }

    @Override
    public String getCachedKey() {
        return null;
    }

    @Override
    public void runInBackgroundThread(Runnable runnable) {
        runnable.run();
    }

    /**
     * Also runs directly on the calling thread, so the helper's UI callbacks run wherever it
     * invokes them.
     */
    @Override
    public void runInUIThread(Runnable runnable) {
        runnable.run();
    }

}
