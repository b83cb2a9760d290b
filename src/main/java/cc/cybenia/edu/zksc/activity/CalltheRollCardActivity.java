/*
 * Shows a roll-call screen for one patrol card. On start it asks the server, through the injected
 * REST service, for the dorms and students tied to the ruleId, ruledayId and patrolCardNo extras,
 * keeps them in datats and lists them in a RecyclerView. Tapping a student who must be checked
 * opens a popup whose choice is written straight back into datats, and tapping the leave marker
 * shows that student's leave details. Submitting walks datats on a background thread, posts the
 * result as JSON with OkHttp, and setStatu then closes the screen with a result or shows the
 * reason. View updates from the background methods go through @UiThread methods.
 */
package cc.cybenia.edu.zksc.activity;

import android.content.Intent;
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
import cc.cybenia.edu.zksc.adapter.CallRollCardItemAdapter;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.CalltheRollCardBean;
import cc.cybenia.edu.zksc.entity.ResultSave;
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

@EActivity(R.layout.activity_calltherollcadr)
public class CalltheRollCardActivity extends BaseActivity {
    @ViewById(R.id.iv_close)
    ImageView iv_close;
    @ViewById(R.id.recyclerView)
    RecyclerView recyclerView;
    @ViewById(R.id.re_loading)
    RelativeLayout re_loading;
    @ViewById(R.id.tv_title_name)
    TextView tv_title_name;
    @ViewById(R.id.tv_hint)
    TextView tv_hint;
    @ViewById(R.id.tv_comit)
    TextView tv_comit;
    @ViewById(R.id.rl_nodata)
    RelativeLayout rl_nodata;
    @ViewById(R.id.rl_sleep)
    RelativeLayout rl_sleep;
    @ViewById(R.id.ll_root)
    LinearLayout ll_root;
    @Extra
    int ruleId;
    @Extra
    int ruledayId;
    @Extra
    String patrolCardNo;
    /**
     * Dorm entries from the server, filled by getData, shared by reference with the adapter,
     * edited in place by the attendance popup and read by comitData to build the submission.
     */
    List<CalltheRollCardBean.DataBean.DormStudentAttencesBean> datats = new ArrayList<>();
    /**
     * Used for the save request; loading goes through services instead.
     */
    private OkHttpClient okHttpClient;
    @RestService
    StudentService services;
    /**
     * Created on first tap and reused; its listener is replaced on each tap so a choice always
     * edits the student last tapped.
     */
    ChangeAttendancePop changeAttendancePop;
    /**
     * Built on first use with the tapped student's leave data; later taps refresh its text through
     * setText instead of rebuilding it.
     */
    TimeTypePop timeTypePop = null;
    @Bean
    AndroidUtil util;
    @App
    MyApplication myApp;
    @Pref
    MyPrefs_ myPrefs;

    @AfterViews
    void afterView() {
        // Obtained before any request, since comitData depends on it.
        okHttpClient = OkhttpUtils.getInstance().getInsten(this);
        tv_title_name.setText("点名");
        // The REST service must be set up and carry the user and session headers before getData
        // calls it, so these steps run first.
        myApp.initService(services);
        services.setHeader("user", myPrefs.userid().get());
        services.setHeader("session", myPrefs.session().get());
        // params must exist before getData starts, because getData reads it on a background
        // thread.
        addListParmar();
        getData();
    }

    //获取点名信息
    @Background
    void getData() {
        try {
            // Success needs a body with data and at least one dorm entry; any other reply shows
            // the empty state. Entries are appended to datats rather than replacing it.
            ResponseEntity<CalltheRollCardBean> reps = services.getPatrolDormStudents(params);
            if (reps.getBody().getData() != null && reps.getBody().getData().getDormStudentAttences().size() != 0) {
                setNodata(false);
                datats.addAll(reps.getBody().getData().getDormStudentAttences());
                setAdapter();
            } else {
                setNodata(true);
            }
        } catch (Exception e) {
            // Any exception, including a failed request, shows the empty state together with a
            // failure toast.
            setNodata(true);
            util.toast("获取数据失败！", -1);
        }
    }

    //保存点名
    @Click(R.id.tv_comit)
    void tv_comit() {
        // The spinning overlay stays up until setStatu either finishes the activity or hides it on
        // failure.
        re_loading.setVisibility(View.VISIBLE);
        ImageView iv_loading = findViewById(R.id.iv_loading);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.loading_rotate);
        iv_loading.startAnimation(anim);
        comitData();
    }

    @Background
    void comitData() {
        // Builds one SaveCardBean per dorm, in datats order; a dorm with no required students is
        // still sent, with an empty attendance list.
        List<SaveCardBean> cardData = new ArrayList<>();
        for (int i = 0; i < datats.size(); i++) {
            SaveCardBean bean = new SaveCardBean();
            List<SaveCardBean.StudentAttencesBean> beans = new ArrayList<>();
            bean.setDormId(datats.get(i).getDormitory().getDorm_id());
            for (int j = 0; j < datats.get(i).getDormStudents().size(); j++) {
                //只提交需要点名的学生
                if (datats.get(i).getDormStudents().get(j).isRequire()) {
                    SaveCardBean.StudentAttencesBean bean1 = new SaveCardBean.StudentAttencesBean();
                    //状态3按0提交
                    if (datats.get(i).getDormStudents().get(j).getStatus() == 3) {
                        bean1.setStatus(0);
                    } else {
                        bean1.setStatus(datats.get(i).getDormStudents().get(j).getStatus());
                    }
                    bean1.setStudent_id(datats.get(i).getDormStudents().get(j).getStudent_id());
                    beans.add(bean1);
                }
            }
            bean.setStudentAttences(beans);
            cardData.add(bean);
        }
        try {
            // The body is one JSON object with ruleId, patrolCardNo, ruledayId and the dorm list;
            // for example, two dorms with three and zero required students give dormStudents of
            // two entries holding three and zero attendances.
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            Map<String, Object> map = new HashMap<>();
            map.put("ruleId", ruleId);
            map.put("patrolCardNo", patrolCardNo);
            map.put("ruledayId", ruledayId);
            map.put("dormStudents", cardData);
            Gson gson = new Gson();
            String json = gson.toJson(map);
            RequestBody body = RequestBody.create(JSON, json);
            // The session and user headers match those set on services in afterView; execute()
            // blocks until the reply arrives, which is why this method runs in the background.
            Request request = new Request.Builder().addHeader("session", myPrefs.session().get()).addHeader("user", myPrefs.userid().get()).url(MyApplication.APP_URL + "/zhjxgate/dormattence/zksc/front/dormattence/savePatrolDormStudents").post(body).build();
            Response response = okHttpClient.newCall(request).execute();
            String strjson = response.body().string();
            // The reply is parsed as ResultSave, and setStatu treats status 1 as success.
            ResultSave result = gson.fromJson(strjson, ResultSave.class);
            setStatu(result);
        } catch (Exception e) {
            // Any exception, from the network call or from the JSON parse, is turned into a
            // ResultSave carrying a failure reason and passed to setStatu.
            ResultSave result = new ResultSave();
            result.reason = "提交失败";
            setStatu(result);
        }
    }

    @UiThread
    void setStatu(ResultSave result) {
        // On status 1 the caller gets RESULT_OK with the extra result set to "200"; otherwise the
        // overlay is hidden so the user can submit again, and the reason is shown.
        if (result.status == 1) {
            Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.putExtra("result", "200");
            setResult(RESULT_OK, intent);
            finish();
        } else {
            re_loading.setVisibility(View.GONE);
            Toast.makeText(this, result.reason, Toast.LENGTH_SHORT).show();
        }
    }

    //设置recycleview
    @UiThread
    void setAdapter() {
        // Each call builds a new vertical adapter over datats, then attaches two tap listeners
        // keyed by dorm position and by student position within that dorm.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        CallRollCardItemAdapter mAdapter = new CallRollCardItemAdapter(this, datats);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new CallRollCardItemAdapter.OnItemClickListener() {
            @Override
            public void onClick(final int position, final int studentPosition) {
                // Only students flagged as required can have their status changed; taps on the
                // other students do nothing.
                if (datats.get(position).getDormStudents().get(studentPosition).isRequire()) {
                    if (changeAttendancePop == null) {
                        changeAttendancePop = new ChangeAttendancePop(CalltheRollCardActivity.this);
                    }
                    // Dims the background before the popup is shown centred on ll_root.
                    DarkBgUtils.getInstance().setDarkBg(CalltheRollCardActivity.this);
                    changeAttendancePop.showAtLocation(ll_root, Gravity.CENTER, 0,
                            0);
                    changeAttendancePop.setOnItemClickListener(new ChangeAttendancePop.OnItemClickListener() {
                        @Override
                        public void setOnItemClick(View view, int status) {
                            // A student whose status is 4, leave, keeps it and gets an explanatory
                            // toast; any other status is replaced by the chosen one and the whole
                            // list is redrawn.
                            if (datats.get(position).getDormStudents().get(studentPosition).getStatus() == 4) {
                                Toast.makeText(CalltheRollCardActivity.this, "请假状态由系统自动算出，不允许修改，如需更改，请到请假业务中更改该生的请假信息", Toast.LENGTH_SHORT).show();
                            } else {
                                datats.get(position).getDormStudents().get(studentPosition).setStatus(status);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        });

        mAdapter.setOnItemClickListenerP(new CallRollCardItemAdapter.OnItemClickListenerP() {
            @Override
            public void onClick(int i, int i1) {
                // The leave details come from the tapped student's action: rule name, start time
                // and end time.
                DarkBgUtils.getInstance().setDarkBg(CalltheRollCardActivity.this);
                if (timeTypePop == null) {
                    timeTypePop = new TimeTypePop(CalltheRollCardActivity.this, "请假类型：" + datats.get(i).getDormStudents().get(i1).getAction().getRulename(), datats.get(i).getDormStudents().get(i1).getAction().getStartTime(), datats.get(i).getDormStudents().get(i1).getAction().getEndTime());
                }
                timeTypePop.setText("请假类型：" + datats.get(i).getDormStudents().get(i1).getAction().getRulename(), datats.get(i).getDormStudents().get(i1).getAction().getStartTime(), datats.get(i).getDormStudents().get(i1).getAction().getEndTime());
                timeTypePop.showAtLocation(ll_root, Gravity.CENTER, 0,
                        0);
            }
        });
    }

    @UiThread
    void setNodata(boolean is) {
        // Shows rl_sleep when there is nothing to list and hides it otherwise.
        if (is) {
            rl_sleep.setVisibility(View.VISIBLE);
        } else {
            rl_sleep.setVisibility(View.GONE);
        }
    }


    /**
     * Query parameters for getPatrolDormStudents; null until addListParmar runs.
     */
    private LinkedMultiValueMap<String, String> params;

    //添加listview参数
    private void addListParmar() {
        // The two int ids are sent as strings; for example, ruleId 7 becomes "7".
        params = new LinkedMultiValueMap<String, String>();
        params.set("patrolCardNo", patrolCardNo);
        params.set("ruledayId", ruledayId + "");
        params.set("ruleId", ruleId + "");
    }

    @Click(R.id.iv_back)
    void iv_back() {
        // Closes without setting a result, so the caller sees a cancelled return.
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While either popup is showing, returning false without calling super drops every touch
        // on the activity's own window, so the list and buttons can't be used until the popup
        // closes.
        if (timeTypePop != null && timeTypePop.isShowing()) {
            return false;
        }
        if (timeTypePop != null) {
            if (timeTypePop.isShowing()) {
                return false;
            }
        }
        if (changeAttendancePop != null) {
            if (changeAttendancePop.isShowing()) {
                return false;
            }
        }
        if (changeAttendancePop != null) {
            if (changeAttendancePop.isShowing()) {
                return false;
            }
        }
        return super.dispatchTouchEvent(event);

    }
}
