/*
 * Shows the detail list for one record and a percentage gauge. afterView builds the list adapter
 * over a shared list, starts a spinner, prepares the REST client and starts loadList. loadList
 * sends the stored user and session headers and calls getPatrolDetail with the date, ruleId and
 * ruledayId extras, off the main thread. The rows it gets back go into that same list, and the
 * adapter refresh and hint panels are handed to the UI thread. The rate extra is drawn as the fill
 * level of an oval wave header. Closing the screen always returns result code 3 to the caller.
 */
package cc.cybenia.edu.zksc.activity;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.adapter.XgdetailAdapter;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.XgdetaiBean;
import cc.cybenia.edu.zksc.http.AskForLeaveService;
import cc.cybenia.edu.zksc.utils.NetworkUtils;
import cc.cybenia.edu.zksc.view.MultiWaveHeader;
import cc.cybenia.edu.zksc.view.ShapeType;

import com.cybenia.sc.R;

import java.util.ArrayList;
import java.util.List;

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

@EActivity(R.layout.activity_xg_attendance_detail)
public class XgAttendanceDetailActivity extends BaseActivity {


    /**
     * Used only to show the short error message when loading fails.
     */
    @Bean
    AndroidUtil util;
    /**
     * Order matters here. The adapter must exist before loadList, because its background
     * result calls notifi. The service must also be initialised before the request is sent.
     */
    @AfterViews
    void afterView() {
        setAdater();
        iv_back.setImageResource(R.mipmap.ic_temperature_back);
        aniMal();
        myApp.initService(ask_service);
        loadList();//查看考勤详情
        recyclerView.setNestedScrollingEnabled(false);
        tv_title_name.setText("巡更详情");
        tv_className.setText(titlename);
        if (rate != null) {
            if (rate.length() > 0) {
                // rate is expected to look like "85%": splitting at % leaves "85", which is parsed
                // to 85 and shown as a wave level of 0.85.
                startUI(Integer.parseInt(rate.split("%")[0]));
            }
        }
    }

    private void aniMal() {
        // The spinner is looked up here directly rather than through an injected field.
        ImageView iv = findViewById(R.id.iv_loading);
        Animation animation = AnimationUtils.loadAnimation(XgAttendanceDetailActivity.this, R.anim.loading_rotate); //设置动画文件路径
        iv.startAnimation(animation);
    }

    //放回上一页
    @Click(R.id.iv_back)
    void iv_back() {
        finish();
    }
    @Extra
    String ruledayId, ruleId, date, checkCampusName,recordTime,titlename,rate,statisticsDate;
    @Extra
    int classId,ruledayIdlast;


    @App
    MyApplication myApp;
    @Pref
    MyPrefs_ prefs;
    @RestService
    AskForLeaveService ask_service;
    @ViewById(R.id.recyclerView)
    RecyclerView recyclerView;
    @ViewById(R.id.tv_className)
    TextView tv_className;
    @ViewById(R.id.tv_title_name)
    TextView tv_title_name;
    @ViewById(R.id.tv_sleep_msg)
    TextView tv_sleep_msg;
    @ViewById(R.id.re_loading)
    RelativeLayout re_loading;
    @ViewById(R.id.rl_nodata)
    RelativeLayout rl_nodata;
    @ViewById(R.id.tv_proportion)
    TextView tv_proportion;
    @ViewById(R.id.multiWaveHeader)
    MultiWaveHeader multiWaveHeader;
    @ViewById(R.id.iv_back)
    ImageView iv_back;
    @ViewById(R.id.tv_nodata_msg)
    TextView tv_nodata_msg;
    @ViewById(R.id.rl_sleep)
    RelativeLayout rl_sleep;
    @ViewById(R.id.re_root)
    RelativeLayout re_root;
    private XgdetailAdapter adapterClass;//考勤上课情况
    @UiThread
    void toast() {
        Toast.makeText(this, "请假状态由系统自动算出，不允许修改", Toast.LENGTH_SHORT).show();
    }
    /**
     * The adapter is built over this list, and loadList clears and refills it in place before
     * calling notifi, so the list is never replaced by a new one.
     */
    private List<XgdetaiBean.DataBean> getStudentListAttendanceBeans = new ArrayList<>();//学生列表

    //设置填写状态
    @UiThread
    void setState(int s) {

        // Refreshes the current rows and then starts a full reload; the argument s does not affect
        // either step.
        adapterClass.notifyDataSetChanged();

        loadList();//查询考勤列表

    }


    //获取网络数据失败
    @UiThread
    public void getNetDataErr() {
        setHintView(View.GONE, View.GONE, View.VISIBLE);
        util.toast("获取数据失败！", -1);
    }

    /**
     * 设置网络状态
     */
    @UiThread
    void setInHaveNetWork() {
        // Uses current connectivity to choose between the loading panel and a no-network message
        // in the no-data panel.
        if (NetworkUtils.isNetWorkAvailable(this)) {
            re_loading.setVisibility(View.VISIBLE);
            rl_nodata.setVisibility(View.GONE);
        } else {
            tv_nodata_msg.setText("暂无网络");
            rl_nodata.setVisibility(View.VISIBLE);
            re_loading.setVisibility(View.GONE);
        }
    }

    /*****
     * 获取巡更详情网络数据
     */
    @Background
    void loadList() {
        // The list is cleared first, so a reload started from setState does not append a second
        // copy of the rows.
        getStudentListAttendanceBeans.clear();
        ResponseEntity<XgdetaiBean> baseBeanResponseEntity;
        // Both headers are read from preferences before each request, so a changed session is
        // picked up on the next load.
        ask_service.setHeader("user", prefs.userid().get());
        ask_service.setHeader("session", prefs.session().get());
        try {
            baseBeanResponseEntity = ask_service.getPatrolDetail(date, ruleId, ruledayId);
            // A response counts as a success only when its status is 1 and its data list is
            // non-null and non-empty; any other status, or null or empty data, shows the no-data
            // hint instead.
            if (baseBeanResponseEntity.getBody().getStatus() == 1 && baseBeanResponseEntity.getBody().getData() != null && baseBeanResponseEntity.getBody().getData().size() != 0) {
                baseBeanResponseEntity.getBody().getData();
                getStudentListAttendanceBeans.addAll(baseBeanResponseEntity.getBody().getData());
                notifi();
                if (getStudentListAttendanceBeans != null && getStudentListAttendanceBeans.size() > 0) {
                    setHintView(View.GONE, View.GONE, View.GONE);
                }
            } else {
                setHintText();
            }
            // The loading panel is hidden after both a success and an empty result; when an
            // exception is thrown, this step is skipped and getNetDataErr runs instead.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    re_loading.setVisibility(View.GONE);
                }
            });

        } catch (Exception e) {
            getNetDataErr();
        }
    }




    @Override
    public void finish() {
        Intent intent = new Intent();
        // Every close path, including the back button through iv_back, returns code 3 with an
        // empty intent.
        XgAttendanceDetailActivity.this.setResult(3, intent);
        super.finish();
    }

    void setAdater() {
        //考勤
        adapterClass = new XgdetailAdapter(XgAttendanceDetailActivity.this, getStudentListAttendanceBeans);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapterClass);
    }
    /**
     * 启动UI
     */
    @UiThread
    void startUI(int progress) {
        // An oval wave flipped vertically by the scale of -1; its progress is a fraction, so 85
        // becomes 85 * 1.0 / 100 = 0.85.
        multiWaveHeader.setShape(ShapeType.Oval);
        multiWaveHeader.setScaleY(-1.0f);
        multiWaveHeader.setProgress((progress * 1.0f) / 100.0f);
        tv_proportion.setText(progress + "%");
    }
    /****
     设置提示语view
     *****/
    @UiThread
    void setHintView(int r1, int r2, int r3) {
        // Whatever values are passed in, this hides the rl_sleep panel, so callers use it to clear
        // the no-data message.
        rl_sleep.setVisibility(View.GONE);
     }
    /****
     刷新
     *****/
    @UiThread
    void notifi() {
        adapterClass.notifyDataSetChanged();
    }
    /****
     设置提示语
     *****/
    @UiThread
    void setHintText() {
        // Shown when the response has no usable rows.
        tv_sleep_msg.setText("暂无数据");
        rl_sleep.setVisibility(View.VISIBLE);
    }

}
