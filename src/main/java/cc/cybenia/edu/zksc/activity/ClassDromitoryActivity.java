/*
 * Shows the dormitory stay-in details of one class, or of one dormitory, as a pull-to-refresh
 * list, and lets the user file supplementary records for students. PullListHelper asks this
 * activity for data through the PullList callbacks. loadList fetches the data through the
 * AskForLeaveService REST client, parses it with org.json and Gson, fills the statistics labels
 * and stores hasIsAdd, which decides whether the selection and record controls appear. Each row is
 * a Holder that posts EventBus events. The activity handles these on the main thread by opening a
 * DormitoryRepairRecordDialog or a family-contact dialog with a copy popup. A confirmed record is
 * sent as an OkHttp form POST, after which the selection is cleared and the list is refreshed.
 * Selection lives in each bean's select flag and in static fields shared with the static helpers
 * and Holder.
 */
package cc.cybenia.edu.zksc.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullList;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.dialog.DormitoryRepairRecordDialog;
import cc.cybenia.edu.zksc.entity.DormitoryDetailListBean;
import cc.cybenia.edu.zksc.entity.GetStudentRelationInfoBean;
import cc.cybenia.edu.zksc.entity.ResultSave;
import cc.cybenia.edu.zksc.event.AddDormRecordEvent;
import cc.cybenia.edu.zksc.event.SelectContactsEvent;
import cc.cybenia.edu.zksc.http.AskForLeaveService;
import cc.cybenia.edu.zksc.utils.DromitoryDialogUtils;
import cc.cybenia.edu.zksc.utils.NetworkUtils;
import cc.cybenia.edu.zksc.utils.OkhttpUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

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
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.http.ResponseEntity;

@SuppressLint("NewApi")
@EActivity(R.layout.activity_sleepdetail)
public class ClassDromitoryActivity extends BaseActivity implements PullList<DormitoryDetailListBean>, OnItemClickListener{

    /**
     * Copied from data.hasIsAdd on each successful load. A value of 1 shows the select-all bar in
     * loadList, and each row's checkbox and record icon in Holder.show. It is static so the static
     * nested Holder can read it, which makes it shared by every instance of this activity.
     */
    private static int hasIsAdd;
    @ViewById
    ImageView iv_back;
    @ViewById
    RelativeLayout re_loading;
    @ViewById
    TextView tv_title_name;
    @ViewById
    PullToRefreshListView listView;
    @ViewById
    LinearLayout all_select_ll;
    @ViewById
    RelativeLayout rl_sleep;
    @ViewById
    TextView tv_sleep_msg;
    @ViewById
    TextView tv_normalNum;
    @ViewById
    TextView tv_abnormalNum;
    @ViewById
    TextView tv_noNum;
    @ViewById
    TextView tv_className;
    @ViewById
    RelativeLayout rl_nodata;
    @ViewById
    TextView tv_nodata_msg;
    @ViewById
    RelativeLayout re_root;
    /**
     * Select-all icon whose image mirrors mAllSelectStudent. It is static so the static
     * checkAllSelect can update it.
     */
    static ImageView select;

    /**
     * True when the select-all state is on. allSelectStudent toggles it, and checkAllSelect
     * recomputes it from the row flags.
     */
    private static boolean mAllSelectStudent;

    /**
     * Static so the static selection helpers and Holder's click listeners can reach the current
     * rows. afterView replaces it each time the activity is created.
     */
    private static PullListHelper<DormitoryDetailListBean> listHelper;
    @Bean
    AndroidUtil util;
    @ViewById
    TextView additional_recording_tv;
    @ViewById
    TextView select_tv;
    @Pref
    MyPrefs_ prefs;
    @RestService
    AskForLeaveService ask_service;
    /**
     * Preferences handle that Holder reads for the web root URL when a student photo is tapped.
     */
    static MyPrefs_ myPrefs1;
    @App
    MyApplication myApp;

    /**
     * Avatar options shared by all rows. The default avatar is shown while loading, for a null or
     * empty URI, and on failure. Images are cached in memory and on disk and downsampled by powers
     * of two.
     */
    static DisplayImageOptions options = new DisplayImageOptions.Builder().resetViewBeforeLoading(false)
            .cacheInMemory(true).showImageOnLoading(R.drawable.default_avatar_r)
            .showImageForEmptyUri(R.drawable.default_avatar_r).showImageOnFail(R.drawable.default_avatar_r)
            .cacheOnDisk(true).considerExifParams(false).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new SimpleBitmapDisplayer()).build();

    /**
     * When nonzero, loadList fetches the whole class. When it is 0, for example because the extra
     * is absent, it fetches a single dormitory using the "dormId" intent extra instead.
     */
    @Extra
    int clazzId;
    private int pageNum = 1;
    /**
     * Measured once when the copy popup is first built, then reused to centre it on every later
     * show.
     */
    private int popupWidth;
    /**
     * Holds the most recently parsed load response.
     */
    private JSONObject jsonObjectDetail;

    /**
     * Subscribes to row events before the first load so that clicks on rows are delivered.
     * ask_service is initialised before refresh because loadList uses it. Only
     * pull-from-start is enabled, so pulling up never asks for another page.
     */
    @AfterViews
    void afterView(){

        EventBus.getDefault().register(this);
        tv_title_name.setText("详情");
        // The class name comes from the launching intent, not from the loaded data.
        tv_className.setText(getIntent().getStringExtra("className"));
        myApp. initService(ask_service);
        listHelper = new PullListHelper<>(listView, this);
        listHelper.refresh();
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Click
    void iv_back(){
        finish();
    }
    /**
     * The icon and its label both route to the same toggle.
     */
    @Click
    void select(){
        allSelectStudent();
    }
    @Click
    void select_tv(){
        allSelectStudent();
    }

    /**
     * Flips the select-all state and copies it into every bean, so that all rows redraw with one
     * state. The icon is chosen from the value before the flip. Example: with 3 rows, 2 of them
     * selected, and mAllSelectStudent false, the selected icon is shown, the flag becomes true,
     * and all 3 rows become selected.
     */
    private void allSelectStudent() {
        // Guards against a call before afterView has created the helper.
        if (listHelper == null) return;
        ArrayList<DormitoryDetailListBean> data = listHelper.getData();

        if(mAllSelectStudent){
            select.setImageResource(R.drawable.lan_wei);
        }else{
            select.setImageResource(R.drawable.lan_xuan);
        }

        // XOR with true negates the flag.
        mAllSelectStudent ^= true;

        for(int i = 0;i < data.size();i++){
            data.get(i).setSelect(mAllSelectStudent);
        }

        // Redraws the rows so that Holder.show picks up the new select flags.
        listHelper.notifyDataSetChanged();
    }
    /**
     * Joins the names of the selected rows with 、 to build the dialog text. With no selection it
     * shows a toast and stops. Confirming posts the selected ids with the chosen state, and
     * cancelling clears the selection.
     */
    @Click
    void additional_recording_tv(){
        final StringBuilder builder = new StringBuilder();
        final ArrayList<DormitoryDetailListBean> data = listHelper.getData();
        for(int i = 0;i < data.size();i++){
            if(data.get(i).isSelect()){
                builder.append(data.get(i).getStudentName());
                builder.append("、");
            }
        }

        if(TextUtils.isEmpty(builder.toString())) {
            util.toast("请选择学生",-1);
            return;
        }

        // Strips the one-character trailing separator. For students A and B, "A、B、" becomes "A、B".
        // This is reached only when at least one name was appended.
        builder.deleteCharAt(builder.length() - 1);

        DormitoryRepairRecordDialog dormitoryRepairRecordDialog = new DormitoryRepairRecordDialog(this, builder.toString());
        dormitoryRepairRecordDialog.setOnClickListener(new DormitoryRepairRecordDialog.OnClickListener() {
            @Override
            public void onConfirmClick(int state) {
                // Ids are collected when confirm is tapped, so they reflect the selection at that
                // moment rather than when the dialog opened.
                ArrayList<Integer> select = new ArrayList<>();
                for(int i = 0;i < data.size();i++){
                    if(data.get(i).isSelect()){
                        select.add(data.get(i).getStudentId());
                    }
                }

                requestAddDormRecord(state,select);
            }

            @Override
            public void onCancelClick() {
                // Cancelling clears every selection and then resyncs the select-all icon with the
                // rows.
                ArrayList<DormitoryDetailListBean> data = listHelper.getData();
                for(int i = 0;i < data.size();i++){
                    if(data.get(i).isSelect()){
                        data.get(i).setSelect(false);
                    }
                }
                listHelper.notifyDataSetChanged();
                checkAllSelect();
            }
        });
        dormitoryRepairRecordDialog.show();
    }

    /**
     * The flag stays true only if every bean is selected. An empty list also leaves it true, so
     * the select-all icon then shows as selected.
     */
    private static void checkAllSelect(){
        if (listHelper == null) return;
        ArrayList<DormitoryDetailListBean> data = listHelper.getData();
        boolean flag = true;
        for(int i = 0;i < data.size();i++){
            if(!data.get(i).isSelect()){
                flag = false;
            }
        }

        if(flag){
            select.setImageResource(R.drawable.lan_xuan);
            mAllSelectStudent = true;
        }else{
            select.setImageResource(R.drawable.lan_wei);
            mAllSelectStudent = false;
        }

    }

    /**
     * Clears every selection after a successful save. It relies on listHelper having already been
     * created in afterView.
     */
    private static void cancelAllSelect(){
        ArrayList<DormitoryDetailListBean> data = listHelper.getData();
        for(int i = 0;i < data.size();i++){
            if(data.get(i).isSelect()){
                data.get(i).setSelect(false);
            }
        }
        listHelper.notifyDataSetChanged();
        checkAllSelect();
    }

    /**
     * Row taps are handled by the listeners that Holder.show installs on its child views, so this
     * stays empty.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//接收学生被点击事件
    public void onSelectStudentEvent(SelectContactsEvent selectContactsEvent) {
        // The event carries the row index that Holder.show was given. The index must still match
        // the current list when the event arrives, and it is used to look up the student's id and
        // name for the contact dialog.
        if (NetworkUtils.isNetWorkAvailable(this)) {
            dialogShow(listHelper.getData().get(selectContactsEvent.getPosition()).getStudentId(),listHelper.getData().get(selectContactsEvent.getPosition()).getStudentName());
        }else{
            Toast.makeText(this, "暂无网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles the per-row record icon. Confirming sends a list holding only that student's id.
     * Cancelling also clears any multi-selection made with the checkboxes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddDormRecordEvent(final AddDormRecordEvent event) {
            DormitoryRepairRecordDialog dormitoryRepairRecordDialog = new DormitoryRepairRecordDialog(this, event.getStudentName());
            dormitoryRepairRecordDialog.setOnClickListener(new DormitoryRepairRecordDialog.OnClickListener() {
                @Override
                public void onConfirmClick(int state) {
                    ArrayList<Integer> studentIds = new ArrayList<Integer>();
                    studentIds.add(event.getStudentId());

                    requestAddDormRecord(state,studentIds);
                }

                @Override
                public void onCancelClick() {
                    ArrayList<DormitoryDetailListBean> data = listHelper.getData();
                    for(int i = 0;i < data.size();i++){
                        if(data.get(i).isSelect()){
                            data.get(i).setSelect(false);
                        }
                    }
                    listHelper.notifyDataSetChanged();
                    checkAllSelect();
                }
            });
            dormitoryRepairRecordDialog.show();
    }

    /**
     * Shows the loading overlay and POSTs a form with direction set to the dialog state and
     * studentIds comma-joined; for example, [12, 34] is sent as "12,34". The session and user
     * headers come from preferences. OkHttp callbacks do not run on the main thread, so every view
     * change goes through runOnUiThread. A status of 1 shows a toast, clears the selection and
     * reloads the list.
     */
    private void requestAddDormRecord(int state, ArrayList<Integer> mAddDormStudents){
        re_loading.setVisibility(View.VISIBLE);
        String url = MyApplication.APP_URL+"/zhjxgate/dormitory/teacherApp/saveStudentDormIsAdd";

        try {
            FormBody.Builder builder = new FormBody.Builder();

            builder.add("direction",state+"");

            StringBuilder sb = new StringBuilder();

            for(int j = 0;j < mAddDormStudents.size();j++){
                sb.append(mAddDormStudents.get(j));
                sb.append(",");
            }

            // Drops the trailing comma. An empty id list would make deleteCharAt throw, which the
            // outer catch handles by hiding the overlay. Both callers pass at least one id.
            sb.deleteCharAt(sb.length() - 1);

            builder.add("studentIds",sb.toString());

            FormBody postBody =  builder.build();

            Request request = new Request.Builder()
                    .addHeader("session", prefs.session().get())
                    .addHeader("user", prefs.userid().get())
                    .url(url)
                    .post(postBody)
                    .build();

            OkhttpUtils.getInstance().getInsten(this).newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            re_loading.setVisibility(View.GONE);
                            String s = e.getMessage();
                            util.toast(s, -1);
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    // The body is parsed on the callback thread. If parsing fails, parsed stays
                    // null and the failure branch shows the default message.
                    Gson gson = new Gson();
                    ResultSave parsed = null;
                    try {
                        parsed = gson.fromJson(response.body().string(),ResultSave.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A final copy lets the UI Runnable capture the parse result.
                    final ResultSave resultSave = parsed;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            re_loading.setVisibility(View.GONE);
                            if(resultSave != null && resultSave.status == 1){
                                util.toast("补录成功",-1);
                                cancelAllSelect();
                                listHelper.refresh();
                            }else{
                                // Falls back to a fixed message when there is no result or its
                                // reason is empty.
                                String reason = resultSave != null ? resultSave.reason : null;
                                if(TextUtils.isEmpty(reason)){
                                    reason = "补录失败";
                                }
                                util.toast(reason,-1);
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception thrown while building or enqueueing the request still hides the
            // overlay.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    re_loading.setVisibility(View.GONE);
                }
            });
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

    @Override
    public DormitoryDetailListBean[] readListData(boolean isStart) {
        setInHaveNetWork();
        return loadList(isStart);
    }

    @Override
    public View getItemView(int index, View itemView) {
        Holder view = null;
        if (itemView == null) {
            view = ClassDromitoryActivity_.Holder_.build(this);
            AutoUtils.autoSize(view);
        } else {
            view = (Holder) itemView;
        }
        view.show(listHelper.getData().get(index), index);

        return view;
    }

    @Override
    public String getCachedKey() {
        return getClass().getName();
    }

    @Override
    public void getNetDataErr() {
        listView.onRefreshComplete(true, false);
        if (listHelper.getData().size() == 0) {
            setHintView(View.GONE, View.GONE, View.VISIBLE);
        } else {
            util.toast("获取数据失败！", -1);
        }
    }

    @Override
    public Cache.CachePolicy getListCachePolicy() {
        return new Cache.CacheFirstPolicy();
    }

    /**
     * With a network, shows the loading overlay and hides the no-data panel. Without one, shows
     * the no-network message instead.
     */
    void setInHaveNetWork() {
        if (NetworkUtils.isNetWorkAvailable(this)) {
            re_loading.setVisibility(View.VISIBLE);
            rl_nodata.setVisibility(View.GONE);
        } else {
            tv_nodata_msg.setText("暂无网络");
            rl_nodata.setVisibility(View.VISIBLE);
            re_loading.setVisibility(View.GONE);
        }
    }

    /**
     * Expects a body like {status, reason, data:{studentStayInInfo:[...], hasIsAdd,
     * statistics:{...}}}, where a status of "1" means success. An empty array shows the no-data
     * hint on a refresh and a no-more-data toast otherwise. A JSONException is only logged, and
     * the method then returns null. The overlay and select-all bar are updated on the main thread
     * at the end.
     */
    DormitoryDetailListBean[] loadList(boolean isRefresh) {
        ResponseEntity<String> getAllClasses = null;

        if (isRefresh) {
            clearData();
        }
        List<DormitoryDetailListBean> mList = null;
        DormitoryDetailListBean[] array = null;
        // The headers are set again before every request, so the current session in preferences is
        // always used.
        ask_service.setHeader("user", prefs.userid().get());
        ask_service.setHeader("session", prefs.session().get());
        if(clazzId != 0){
            getAllClasses = ask_service.getStudentDormDetailClass(
                    clazzId);
        }else{
            getAllClasses = ask_service.getStudentDormDetail(
                    getIntent().getIntExtra("dormId",0));
        }
        try {
            jsonObjectDetail = new JSONObject(getAllClasses.getBody());
            String status = jsonObjectDetail.getString("status");
            if (status.equals("1")) {
                JSONObject data = jsonObjectDetail.getJSONObject("data");
                JSONArray jsonArray = data.getJSONArray("studentStayInInfo");
                // Stored before the rows bind, because the UI Runnable below and every Holder.show
                // read it.
                hasIsAdd = data.getInt("hasIsAdd");
                Gson gson = new Gson();
                mList = gson.fromJson(jsonArray.toString(),
                        new TypeToken<List<DormitoryDetailListBean>>() {
                        }.getType());
                array = mList
                        .toArray(new DormitoryDetailListBean[mList.size()]);
                setText(data);
                if (array != null && array.length > 0) {
                    setHintView(View.GONE, View.GONE, View.GONE);
                } else if (isRefresh) {
                    setHintText();
                } else {
                    util.toast("没有更多数据了", -1);
                }
            } else {
               // On a non-success status, shows the no-data hint and a toast with the server's
               // reason.
               setHintText();
                String reason = jsonObjectDetail.getString("reason");
                util.toast(reason, -1); // 请求失败原因
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs whether or not parsing succeeded, so the overlay is always hidden. If parsing
        // threw, hasIsAdd keeps its value from the previous load.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(hasIsAdd == 1){
                    all_select_ll.setVisibility(View.VISIBLE);
                }else{
                    all_select_ll.setVisibility(View.GONE);
                }

                re_loading.setVisibility(View.GONE);
            }
        });
        return array;

    }


    /**
     * Runs the blocking REST call on a plain thread, then parses and shows the dialog on the main
     * thread. A status of "0" shows the server's reason and stops. familyInfoList is optional, and
     * when it is missing the dialog gets an empty list. Tapping a number in the dialog toggles a
     * popup that copies that number.
     */
    private void dialogShow(final int studentId,final String studentName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ResponseEntity<String>   entity=ask_service.getStudentRelationInfo(studentId);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            List<GetStudentRelationInfoBean> mList = new ArrayList<>();

                            JSONObject object = new JSONObject(entity.getBody());
                            String status = object.getString("status");
                            if (status.equals("0")) {
                                //失败
                                String reason = object.getString("reason");
                                Toast.makeText(ClassDromitoryActivity.this, reason, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            JSONObject data=object.getJSONObject("data");

                            if (data.has("familyInfoList")){
                                JSONArray studentStayInInfo = data.getJSONArray("familyInfoList");
                                Gson gson = new Gson();
                                mList = gson.fromJson(studentStayInInfo.toString(),
                                        new TypeToken<List<GetStudentRelationInfoBean>>() {
                                        }.getType());
                            }

                            new DromitoryDialogUtils().showCentreDialog(new DromitoryDialogUtils.OnItemClickListener() {
                                @Override
                                public void onClick(final int position, View view, String number) {
                                    // The popup and its copy listener are built only once, so the
                                    // number to copy is passed through this field rather than
                                    // captured.
                                    copyText = number;
                                    // A tap while the popup is showing only dismisses it.
                                    if (popupWindow != null && popupWindow.isShowing()) {
                                        popupWindow.dismiss();
                                        return;
                                    } else {
                                        // The popup and clipboard manager are created lazily on
                                        // the first tap and reused for later taps and dialogs.
                                        if (popupWindow == null) {
                                            cm = (ClipboardManager) ClassDromitoryActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);

                                            View contentView = LayoutInflater.from(ClassDromitoryActivity.this).inflate(R.layout.popupwindow_copy, null);
                                            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                                            //popupwindow弹出后，点击空白处，触发popupwindow消失
                                            popupWindow.setBackgroundDrawable(new BitmapDrawable());//点击空白处popupwindow消失必须设置
                                            popupWindow.setOutsideTouchable(true);

                                            //获取popupwindow的宽高
                                            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                                            popupWidth = contentView.getMeasuredWidth();
                                            int popHeight = contentView.getMeasuredHeight();

                                            contentView.findViewById(R.id.copy).setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    clearClipboard();
                                                    ClipData clipData = ClipData.newPlainText(null, copyText);
                                                    cm.setPrimaryClip(clipData);
                                                    Toast.makeText(ClassDromitoryActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
                                                    popupWindow.dismiss();
                                                }
                                            });
                                        }

                                        //获取屏幕的宽
                                        WindowManager wm =  (WindowManager) ClassDromitoryActivity.this.getSystemService(Context.WINDOW_SERVICE);
                                        int width = wm.getDefaultDisplay().getWidth();
                                        // 在控件上方显示

                                        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, getResources().getDimensionPixelOffset(R.dimen.dp_322) / 2 - popupWidth/2, position - 80);



                                    }
                                }

                            }, ClassDromitoryActivity.this, data, mList, studentName);

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * The clipboard manager and the text to copy are shared between popup creation and the copy
     * button's listener.
     */
    private ClipboardManager cm;
    private String copyText;
    private PopupWindow popupWindow;

    /**
     * Re-sets the current clip and then clears the text. It does nothing before the popup has
     * created cm, and any exception is ignored.
     */
    public void clearClipboard(){
        if(cm != null){
            try {
                ClipData clipData = cm.getPrimaryClip();
                cm.setPrimaryClip(clipData);
                cm.setText(null);
            }  catch (Exception e){
            }
        }
    }

    /**
     * Skips an empty or null list. Otherwise it empties the list and notifies the adapter so the
     * old rows disappear before the reload.
     */
    void clearData() {
        if (listHelper.getData() == null || listHelper.getData().size() == 0)
            return;
        listHelper.getData().clear();
        listHelper.notifyDataSetChanged();
    }

    /**
     * Whatever visibilities are passed, this only hides the no-data sleep panel.
     */
    void setHintView(int sleep, int no, int nodata) {
        rl_sleep.setVisibility(View.GONE);
    }

    /**
     * Fills the three counters with a 人 suffix. If the statistics object or a key is missing, the
     * exception is logged and the labels keep their previous text.
     */
    void setText(JSONObject data){
        try {
            JSONObject jsonObject = data.getJSONObject("statistics");
            tv_normalNum.setText(jsonObject.getString("stayIn")+"人");
            tv_abnormalNum.setText(jsonObject.getString("leftover")+"人");
            tv_noNum.setText(jsonObject.getString("askForLeave")+"人");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the empty-data panel with its message.
     */
    void setHintText(){
        tv_sleep_msg.setText("暂无数据");
        rl_sleep.setVisibility(View.VISIBLE);
    }

    /**
     * Row view created by the generated Holder_. show rebinds everything on each call because
     * views are recycled, including click listeners that capture this row's bean and index.
     */
    @SuppressLint("NewApi")
    @EViewGroup(R.layout.item_sleepdetail)
    static class Holder extends RelativeLayout{

        @ViewById
        ImageView iv_photo;
        @ViewById
        ImageView tv_Temperature;
        @ViewById
        TextView tv_name;
        @ViewById
        TextView tv_stau;
        @ViewById
        ImageView iv_address;


        @ViewById
        ImageView iv_additional;

        @ViewById
        ImageView select;


        /**
         * Used to start activities from the row's click listeners.
         */
        Context context;
        public Holder(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * A null bean skips the text and image binding, but the visibility and click listeners are
         * still set.
         */
        public void show(final DormitoryDetailListBean listCallInfoBean, final int position){

            if (listCallInfoBean != null) {
                //传0代表在宿，传1代表未归，传3代表请假待审核,传2表示请假已批
                if (listCallInfoBean.getStatus().equals("0")) {
                    tv_stau.setText("  在宿  ");
                    tv_stau.setBackground(getResources().getDrawable(R.drawable.shape_allin));
                    tv_stau.setTextColor(getResources().getColor( R.color.allin));
                }else if (listCallInfoBean.getStatus().equals("1")) {
                    tv_stau.setText(" 未归/已出 ");
                    tv_stau.setBackground(getResources().getDrawable(R.drawable.shape_outin));
                    tv_stau.setTextColor(getResources().getColor(R.color.outin));
                }
                else if (listCallInfoBean.getStatus().equals("3")) {
                    tv_stau.setText(" 请假待审核 ");
                    tv_stau.setBackground(getResources().getDrawable(R.drawable.shape_leavetemperature));
                    tv_stau.setTextColor(getResources().getColor(R.color.leavetemperature));
                }else if (listCallInfoBean.getStatus().equals("2")) {
                    tv_stau.setText(" 请假已获批 ");
                    tv_stau.setBackground(getResources().getDrawable(R.drawable.shape_leavetemperatureok));
                    tv_stau.setTextColor(getResources().getColor( R.color.leavetemperatureok));
                }

                tv_name.setText(listCallInfoBean.getStudentName());

                // A null portrait is passed as a null URI, which the options map to the default
                // avatar.
                if (listCallInfoBean.getPortrait() != null) {
                    ImageLoader.getInstance().displayImage(listCallInfoBean.getPortrait(), iv_photo, options);
                } else {
                    ImageLoader.getInstance().displayImage(null, iv_photo, options);
                }

                if(listCallInfoBean.isSelect()){
                    select.setImageResource(R.drawable.lan_xuan);
                }else{
                    select.setImageResource(R.drawable.lan_wei);
                }
            }

            // The checkbox and record icon appear only when the last load reported hasIsAdd as 1.
            if(hasIsAdd == 1){
                select.setVisibility(View.VISIBLE);
                iv_additional.setVisibility(View.VISIBLE);
            }else{
                select.setVisibility(View.GONE);
                iv_additional.setVisibility(View.GONE);
            }

            // Opens LeavingDormitoryActivity_ for this student.
            iv_address.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, LeavingDormitoryActivity_.class);
                    intent.putExtra("studentId", listCallInfoBean.getStudentId());
                    context.startActivity(intent);
                }
            });

            iv_photo.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the student detail page in WebViewActivity_, built from the root URL
                    // in preferences and the student id.
                    if(NetworkUtils.isNetWorkAvailable(context)) {
                        Intent intent = new Intent(context, WebViewActivity_.class);
                        intent.putExtra("url", myPrefs1.APP_ROOT_URL().get() + "/zksc/app/page/student/studentDetail.html?studId=" + listCallInfoBean.getStudentId());
                        context.startActivity(intent);
                    }else {
                        Toast.makeText(context, "暂无网络", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Toggles this bean's flag and icon directly without notifying the adapter, then
            // recomputes the select-all state.
            select.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listCallInfoBean.isSelect()){
                        select.setImageResource(R.drawable.lan_wei);
                        listCallInfoBean.setSelect(false);
                    }else{
                        select.setImageResource(R.drawable.lan_xuan);
                        listCallInfoBean.setSelect(true);
                    }
                    checkAllSelect();
                }
            });

            // Handled by onAddDormRecordEvent, which opens the record dialog for this one student.
            iv_additional.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new AddDormRecordEvent(listCallInfoBean.getStudentId(),listCallInfoBean.getStudentName()));
                }
            });

            // Posts this row's index, which onSelectStudentEvent uses to open the contact dialog.
            tv_Temperature.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new SelectContactsEvent(position));
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in afterView, so events stop reaching this activity once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
