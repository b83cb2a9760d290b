/*
 * Shows the students of one dorm for one roll-call rule and day, lets a permitted user change each
 * student's attendance status, and posts the whole list back. afterView sets the request headers
 * and builds params from the dormId, ruledayId and ruleId extras. getData then loads the rows into
 * datats on a background thread, and setAdapter and setNodata update the screen on the UI thread.
 * The popups edit datats in place. Clicking tv_comit shows a loading overlay and starts comitData,
 * which sends datats as JSON through okhttp and hands the parsed result to setStatu; on success
 * the screen returns RESULT_OK and closes.
 */
package cc.cybenia.edu.zksc.activity;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.adapter.CallRollItemAdapter;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.CalltheRollBean;
import cc.cybenia.edu.zksc.entity.ResultSave;
import cc.cybenia.edu.zksc.entity.SaveBean;
import cc.cybenia.edu.zksc.http.StudentService;
import cc.cybenia.edu.zksc.utils.DarkBgUtils;
import cc.cybenia.edu.zksc.utils.OkhttpUtils;
import cc.cybenia.edu.zksc.view.ChangeAttendancePop;
import cc.cybenia.edu.zksc.view.TimeTypePop;

import com.google.gson.Gson;
import com.cybenia.sc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

@EActivity(R.layout.activity_calltheroll)
public class CalltheRollActivity extends BaseActivity {

    @ViewById
    ImageView iv_close;

    @ViewById
    RecyclerView recyclerView;

    @ViewById
    TextView tv_title_name,tv_hint;

    @ViewById
    TextView tv_comit,tv_titlename;

    /**
     * Rows of the roll call, shared by the adapter, the popups and comitData. Popups change rows
     * in place, so a submit always sends the current edits. getData only appends, so a second load
     * would add the same students again.
     */
    List<CalltheRollBean.DataBean.DormStudentsBean> datats = new ArrayList<>();;
    @ViewById
    RelativeLayout rl_nodata;

    @ViewById
    RelativeLayout rl_sleep;

    @ViewById
    LinearLayout ll_root;

    @ViewById
    RelativeLayout re_loading;

    @Extra
    String titlename;

    @Extra
    String ruleId;

    @Extra
    String ruledayId;

    @Extra
    String dormId;

    @Pref
    MyPrefs_ myPrefs;

    @Bean
    AndroidUtil util;

    @RestService
    StudentService services;
    @App
    MyApplication myApp;

    /**
     * Set from the server response; whether the user may take the roll. Together with isSubmit it
     * decides whether submitting is possible.
     */
    private boolean isadMin=false;

    /**
     * Set from the server response; whether roll call is open at this time.
     */
    private boolean isSubmit=false;

    private OkHttpClient okHttpClient;

    /**
     * Query parameters for getDormStudentAttence. addListParmar must build them before getData
     * runs, or the request gets null.
     */
    private LinkedMultiValueMap  params;

    @AfterViews
    void afterView() {
        // Client kept for the JSON post in comitData.
        okHttpClient= OkhttpUtils.getInstance().getInsten(this);
        tv_title_name.setText("点名");
        myApp.initService(services);
        // Headers must be in place before getData, which uses the rest service right after.
        services.setHeader("user", myPrefs.userid().get());
        services.setHeader("session", myPrefs.session().get());
        addListParmar();
        getData();
    }


    @Background
    void getData() {
        try {
            // Any failure, including a null body or a null student list, lands in the catch and
            // shows the empty panel plus an error toast.
            ResponseEntity<CalltheRollBean> entity = services.getDormStudentAttence(params);
            // A missing data object or an empty student list counts as empty, and the flags and
            // rows are left unchanged.
            if (entity.getBody().getData() == null || entity.getBody().getData().getDormStudents().size() == 0) {
                setNodata(true);
            } else {
                setNodata(false);
                isadMin = entity.getBody().getData().isIsAdmin();
                isSubmit=entity.getBody().getData().isIsSubmit();
                datats.addAll(entity.getBody().getData().getDormStudents());
                setAdapter();
            }
        } catch (Exception e) {
            setNodata(true);
            util.toast("获取数据失败！", -1);
        }
    }

    @UiThread
    void setAdapter() {
        // Both toasts can appear together when the user lacks permission and roll call is also
        // closed.
        if(!isadMin){
            Toast.makeText(this,"您没有点名权限",Toast.LENGTH_SHORT).show();
        }
        if(!isSubmit){
            Toast.makeText(this,"未到点名时间",Toast.LENGTH_SHORT).show();
        }
        // Submit is enabled only when both flags hold; otherwise it is greyed out and disabled.
        // The adapter receives the same two flags.
        if(isadMin&&isSubmit){
            tv_comit.setEnabled(true);
            tv_comit.setBackground(getResources().getDrawable(R.drawable.shape_temperature_splash));
        }else{
            tv_comit.setBackground(getResources().getDrawable(R.drawable.shape_homework_voice_bg));
            tv_comit.setEnabled(false);
        }
        tv_titlename.setText(titlename);
        //创建默认的线性LayoutManager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        CallRollItemAdapter mAdapter = new CallRollItemAdapter(this, datats,isadMin,isSubmit);
        recyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new CallRollItemAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // One popup instance is created on first use and reused for every row.
                if(changeAttendancePop==null) {
                    changeAttendancePop = new ChangeAttendancePop(CalltheRollActivity.this);
                }
                DarkBgUtils.getInstance().setDarkBg(CalltheRollActivity.this);
                changeAttendancePop.showAtLocation(ll_root, Gravity.CENTER, 0, 0);
                // The listener is replaced on each row click, so the position it captures is
                // always the row tapped most recently.
                changeAttendancePop.setOnItemClickListener(new ChangeAttendancePop.OnItemClickListener() {
                    @Override
                    public void setOnItemClick(View view, int type) {
                        // Status 4 is refused here, and the toast says leave status comes from
                        // leave records. Any other status takes the chosen type, and the whole
                        // list is redrawn.
                        if(datats.get(position).getStatus()==4){
                            Toast.makeText(CalltheRollActivity.this,"请假状态由系统自动算出，不允许修改，如需更改，请到请假业务中更改该生的请假信息",Toast.LENGTH_SHORT).show();
                        }else{
                            datats.get(position).setStatus(type);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });

        mAdapter.setOnItemClickListenerP(new CallRollItemAdapter.OnItemClickListenerP() {
            @Override
            public void onClick(int position) {
                DarkBgUtils.getInstance().setDarkBg(CalltheRollActivity.this);
                // The popup is built once with the first tapped row's leave details, and setText
                // then refreshes the text for whichever row was tapped.
                if(timeTypePop==null) {
                    timeTypePop = new TimeTypePop(CalltheRollActivity.this, "请假类型：" + datats.get(position).getAction().getRulename(), datats.get(position).getAction().getStartTime(), datats.get(position).getAction().getEndTime());
                }
                timeTypePop.setText("请假类型：" + datats.get(position).getAction().getRulename(), datats.get(position).getAction().getStartTime(), datats.get(position).getAction().getEndTime());
                timeTypePop.showAtLocation(ll_root, Gravity.CENTER, 0, 0);
            }
        });
    }

    /**
     * Popups are created lazily; dispatchTouchEvent reads these fields to block touches while one
     * is open.
     */
    TimeTypePop timeTypePop = null;
    ChangeAttendancePop changeAttendancePop;

    @Click
    void tv_comit(){
        // The overlay stays visible until setStatu reports a failure or the screen closes.
        re_loading.setVisibility(View.VISIBLE);
        ImageView img = (ImageView) findViewById(R.id.iv_loading);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.loading_rotate);
        //使用ImageView显示动画
        img.startAnimation(animation);
        comitData();
    }

     @Background
     void comitData(){
         // Each row becomes a SaveBean with its student id and status. Status 3 is sent as 0 and
         // other values pass through unchanged; for example, statuses 3, 1 and 4 are sent as 0, 1
         // and 4.
         List<SaveBean> list=new ArrayList<>();
         for (int i = 0; i <datats.size() ; i++) {
             SaveBean bean=new SaveBean();
             if(datats.get(i).getStatus()==3){
                 bean.setStatus(0);
             }else{
                 bean.setStatus(datats.get(i).getStatus());
             }
             bean.setStudent_id(datats.get(i).getStudent_id());
             list.add(bean);
         }
         String URL= MyApplication.APP_URL+"/zhjxgate/dormattence/zksc/front/dormattence/saveDormStudentAttence";
         try{
             MediaType JSON =  MediaType.parse("application/json; charset=utf-8");
             // The JSON body has the keys ruleId, dormId, ruledayId and studentAttences, and
             // carries the same session and user headers as the rest service.
             Map<String, Object> params = new HashMap<>();
             params.put("ruleId",ruleId);
             params.put("dormId",dormId);
             params.put("ruledayId",ruledayId);
             params.put("studentAttences",list);
             String requestBody = "";
             requestBody = new Gson().toJson(params);//转换为json格式
             RequestBody body=  RequestBody.create(JSON,requestBody);
             Request httpRequest = new Request.Builder().addHeader("session",myPrefs.session().get())
                     .addHeader("user",myPrefs.userid().get()).url(URL)
                     .post(body)
                     .build();
             // This call blocks, which is acceptable because the method runs off the main thread.
             Response response = okHttpClient.newCall(httpRequest).execute();
             ResultSave result = new Gson().fromJson(response.body().string(),ResultSave.class);
             setStatu(result);
         } catch (Exception e) {
             ResultSave result = new ResultSave();
             result.reason = "提交失败";
             setStatu(result);
         }
    }

    @UiThread
    void setStatu(ResultSave status){
        // A status of 1 means saved. The screen then returns RESULT_OK with "result" set to
        // "200" and closes.
        if (status.status==1){
            Toast.makeText(CalltheRollActivity.this,"提交成功",Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.putExtra("result", "200");
            setResult(RESULT_OK, intent);
            finish();
        }else{
            // Hiding the overlay lets the user edit again and resubmit, and the rows keep their
            // changes.
            re_loading.setVisibility(View.GONE);
            Toast.makeText(CalltheRollActivity.this,status.reason,Toast.LENGTH_SHORT).show();
        }
    }

    @UiThread
    void setNodata(boolean type) {
        // The empty state is shown with rl_sleep; rl_nodata is not changed here.
        if (type) {
            rl_sleep.setVisibility(View.VISIBLE);
        } else {
            rl_sleep.setVisibility(View.GONE);
        }
    }




    @Click
    void iv_back() {
        finish();
    }

    /**
     * set replaces any earlier value, leaving exactly one value per key.
     */
    private void addListParmar() {
        params = new LinkedMultiValueMap<String, String>();
        params.set("dormId", dormId);
        params.set("ruledayId", ruledayId);
        params.set("ruleId", ruleId);
    }

    /**
     * Colours every regex match of key, found in a lower-cased copy of text, at the same offsets
     * in the original text. If nothing matches, the text is returned without styling.
     */
    private static SpannableString matcherSearchText(int color, String text, String key) {
        SpannableString ss = new SpannableString(text);
        Pattern pattern = Pattern.compile(key);
        Matcher matcher = pattern.matcher(new SpannableString(text.toLowerCase()));
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            ss.setSpan(new ForegroundColorSpan(color), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }



    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While either popup is showing, every touch on the activity is swallowed so the rows
        // underneath cannot be tapped.
        if(timeTypePop!=null&&timeTypePop.isShowing()){
            return false;
        }
        if(timeTypePop!=null&&timeTypePop.isShowing()){
            return false;
        }
        if(changeAttendancePop!=null&&changeAttendancePop.isShowing()){
            return false;
        }
        if(changeAttendancePop!=null&&changeAttendancePop.isShowing()){
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }
}
