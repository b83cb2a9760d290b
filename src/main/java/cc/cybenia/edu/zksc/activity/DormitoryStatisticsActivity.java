/*
 * Shows a daily overview of students staying in their dormitories, counted either by class or by
 * dormitory. After the views are bound, the permission request decides which overview to load and
 * whether the class/dormitory tabs are shown. getClasstemper stores the chosen type, fetches the
 * report on a worker thread and hands its "data" object to getStudenttemper, which fills the
 * counters on the UI thread. The mViewCome runnable built in aniMal ends every load, successful or
 * failed, by hiding the spinner and briefly expanding the status banner. The shared type field
 * also picks the detail screen, and checkTemperatureId keeps the summary rows inert until a report
 * has been parsed.
 */
package cc.cybenia.edu.zksc.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.GetperssionBean;
import cc.cybenia.edu.zksc.http.AskForLeaveService;
import cc.cybenia.edu.zksc.utils.NetworkUtils;
import cc.cybenia.edu.zksc.view.TipTextView;
import cc.cybenia.edu.zksc.view.UMExpandLayout;

import com.cybenia.sc.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.http.ResponseEntity;

@EActivity(R.layout.activity_classtemper_statistics)
public class DormitoryStatisticsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * AndroidAnnotations binds each of these fields to the view whose id matches the field name.
     */
    @ViewById
    TextView tv_title_name, tv_atclassroom, tv_atclass, tv_title, tv_noday, tv_normal, tv_abnormal, tv_classNum,
            tv_allNum, tv_no, tv_normalstudentnum, tv_abnormalstudentnum, tv_nostudentnum, tv_time, tv_nodata_msg,
            tv_week_nosignin, tv_date_nosignin, tv_spla, tv_leavestudentnum;
    @ViewById
    TipTextView tv_splash;
    @ViewById
    RelativeLayout titlebar, rl_nodata, rc_nosigin, re_loading, re_normal, re_abnormal, re_no, re_all, re_splash_bottom;
    @ViewById
    RecyclerView recyclerView;
    @ViewById
    LinearLayout ll_root;
    @ViewById
    UMExpandLayout umExpand;
    @ViewById
    ImageView iv_back, right_icon,iv_nosign_nosignin;
    @ViewById
    CardView cardView;
    /**
     * Request headers for this client are set in intOnclick, which runs before the first request
     * in afterView.
     */
    @RestService
    AskForLeaveService ask_service;
    @Pref
    MyPrefs_ prefs;
    @App
    MyApplication myApp;
    ResponseEntity<String> getCheckTemperatureTypenT;
    /**
     * Stays -1 until a report's "data" object has been parsed; onClick ignores the four summary
     * rows while it is -1.
     */
    private int checkTemperatureId = -1;

    /**
     * Created in aniMal and run on the UI thread at the end of each load to hide the spinner and
     * flash the banner.
     */
    private Runnable mViewCome;

    /**
     * Also decides which detail activity getCla returns and what the refresh text reloads.
     */
    private int type = 1;//1是班级总览，2是宿舍总览

    @AfterViews
    void afterView() {
        // Must run before any request, because the error and success paths call mViewCome.run()
        // and would hit a null runnable otherwise.
        aniMal();
        tv_title_name.setText("在宿统计");
        myApp.initService(ask_service);
        // Sets the user and session headers, so it has to come before getper sends the permission
        // request.
        intOnclick();
        umExpand.initExpand(false);

        // The permission answer decides which overview is loaded first.
        getper();
    }

    /**
     * 处理面板切换展示状态的显示逻辑
     *
     * @param atClassFlag     是否选中班级状态
     * @param atClassroomFlag 是否选中宿舍状态
     */
    private void setState(boolean atClassFlag, boolean atClassroomFlag) {
        tv_atclass.setSelected(atClassFlag);
        tv_atclassroom.setSelected(atClassroomFlag);
    }

    /**
     * Any exception, including a failed request or a body that is not a GetperssionBean, falls
     * back to the no-permission screen.
     */
    @UiThread
    void getper() {
        try {
            ResponseEntity<?> permission = ask_service.getPermission();
            GetperssionBean body = (GetperssionBean) permission.getBody();
            setStateVisit(body);
        } catch (Exception e) {
            setstateNodata();

        }
    }

    /**
     * Unlike the no-permission branch of setStateVisit, this leaves the week and date labels
     * untouched, since no server data is available here.
     */
    @UiThread
    void setstateNodata() {

        rc_nosigin.setVisibility(View.VISIBLE);
        re_loading.setVisibility(View.GONE);
        ll_root.setVisibility(View.GONE);
        iv_nosign_nosignin.setImageResource(R.mipmap.ic_nopersion);
        tv_noday.setText("暂无权限");

    }

    /**
     * With both permissions the dormitory overview opens first and both tabs stay visible so the
     * user can switch; with a single permission both tabs are hidden and the date label is centred
     * instead.
     */
    @UiThread
    void setStateVisit(GetperssionBean body) {

        if (body.getData().isByClass() && body.getData().isByDormitory()) {//走第二个

            getClasstemper(2);
            setState(false, true);
        } else if (body.getData().isByClass()) {//走第一个
            getClasstemper(1);
            tv_atclassroom.setVisibility(View.GONE);
            tv_atclass.setVisibility(View.GONE);
            setCenter();
        } else if (body.getData().isByDormitory()) {//走第二个
            getClasstemper(2);
            tv_atclass.setVisibility(View.GONE);
            tv_atclassroom.setVisibility(View.GONE);
            setCenter();

        } else {//均无权限
            rc_nosigin.setVisibility(View.VISIBLE);
            re_loading.setVisibility(View.GONE);
            ll_root.setVisibility(View.GONE);
            iv_nosign_nosignin.setImageResource(R.mipmap.ic_nopersion);
            tv_week_nosignin.setText(body.getData().getWeek());
            tv_date_nosignin.setText(body.getData().getToday());
            tv_noday.setText("暂无权限");

        }
    }

    /**
     * Adds CENTER_HORIZONTAL to the date label's existing params; the cast requires its parent to
     * be a RelativeLayout.
     */
    private void setCenter() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_time.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tv_time.setLayoutParams(layoutParams);

    }

    private void intOnclick() {
        ask_service.setHeader("user", prefs.userid().get());
        ask_service.setHeader("session", prefs.session().get());
        tv_spla.setOnClickListener(this);
        re_all.setOnClickListener(this);
        re_no.setOnClickListener(this);
        re_abnormal.setOnClickListener(this);
        re_normal.setOnClickListener(this);
    }

    /**
     * The type is stored before the request so a later refresh or detail click follows the latest
     * choice. Type 1 calls reportHomeClass and any other value calls reportHome; a failed request,
     * unparsable body or missing "data" key all end in toastError.
     */
    private void getClasstemper(final int type) {
        this.type = type;
        re_loading.setVisibility(View.VISIBLE);
        setInHaveNetWork();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ResponseEntity<String> response;
                    if (type == 1) {
                        response = ask_service.reportHomeClass();
                        // setTile is a @UiThread method, so calling it from this worker thread
                        // posts the title change to the main thread.
                        setTile("所辖班级总览（不含请假）");
                    } else {
                        response = ask_service.reportHome();
                        setTile("所辖宿舍总览（不含请假）");
                    }
                    JSONObject body = new JSONObject(response.getBody());
                    JSONObject statJson = body.getJSONObject("data");
                    getStudenttemper(statJson);
                    // Set once "data" is parsed, while the counters are still being filled on the
                    // UI thread, which unlocks the summary rows in onClick.
                    checkTemperatureId = 0;
                } catch (Exception e) {
                    toastError();
                    e.printStackTrace();
                }

            }
        }).start();

    }

    @UiThread
    void setTile(String title) {
        tv_title.setText(title);

    }

    /**
     * The loading icon starts rotating at once; the runnable hides the loading overlay, expands
     * the banner if it is collapsed and collapses it again 2000 ms later. The Handler is created
     * inside run, and both callers run it on the main thread, so the delayed collapse is posted
     * there too.
     */
    private void aniMal() {

        //加载中
        Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_rotate);
        ImageView imageView = findViewById(R.id.iv_loading);
        imageView.startAnimation(loadAnimation);
        mViewCome = new Runnable() {
            @Override
            public void run() {
                re_loading.setVisibility(View.GONE);
                if (!umExpand.isExpand()) {
                    umExpand.expand();
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        umExpand.collapse();
                    }
                }, 2000);
            }
        };
    }

    /**
     * Callable from worker threads; the error text is set before mViewCome expands the banner, so
     * the banner shows the error.
     */
    @UiThread
    void toastError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                netError();
                mViewCome.run();
            }
        });

    }

    private void netError() {
        tv_splash.setText("出错了，请刷新重试");
        right_icon.setVisibility(View.GONE);
        tv_splash.setTextColor(getResources().getColor(R.color.abnormaltemperature));
    }

    private void netSuccess() {
        right_icon.setVisibility(View.VISIBLE);
        tv_splash.setText("已为您加载最新数据");
        tv_splash.setTextColor(getResources().getColor(R.color.titalbar));

    }


    /**
     * byDormitory is used whenever present, otherwise byClass is required; byStudent and today are
     * always required. For byDormitory {full:3, part:1, empty:2, total:6} the labels read "3个",
     * "1个", "2个" and "宿舍数  6个". A missing key throws JSONException inside the UI runnable and ends
     * in toastError.
     */
    private void getStudenttemper(final JSONObject statJson) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (statJson.has("byDormitory")) {
                                    JSONObject jsonObject = statJson.getJSONObject("byDormitory");
                                    tv_normal.setText(jsonObject.getInt("full") + "个");
                                    tv_abnormal.setText(jsonObject.getInt("part") + "个");
                                    tv_no.setText(jsonObject.getInt("empty") + "个");
                                    tv_classNum.setText("宿舍数  " + jsonObject.getInt("total") + "个");
                                } else {
                                    JSONObject jsonObject = statJson.getJSONObject("byClass");
                                    tv_normal.setText(jsonObject.getInt("full") + "个");
                                    tv_abnormal.setText(jsonObject.getInt("part") + "个");
                                    tv_no.setText(jsonObject.getInt("empty") + "个");
                                    tv_classNum.setText("班级数  " + jsonObject.getInt("total") + "个");
                                }
                                // Student counts come from byStudent in both branches, so only the
                                // group labels differ between the two overviews.
                                JSONObject jsonObject = statJson.getJSONObject("byStudent");
                                tv_normalstudentnum.setText(jsonObject.getInt("stayIn") + "人");
                                tv_abnormalstudentnum.setText(jsonObject.getInt("notStayIn") + "人");
                                tv_leavestudentnum.setText(jsonObject.getInt("askForLeave") + "人");
                                tv_nostudentnum.setText(jsonObject.getInt("leftover") + "人");
                                tv_allNum.setText("总人数  " + jsonObject.getInt("total") + "人");
                                tv_time.setText(statJson.getString("today"));
                                // Success text is set before mViewCome runs so the expanding
                                // banner shows it.
                                netSuccess();
                                mViewCome.run();
                            } catch (JSONException e1) {
                                toastError();
                                e1.printStackTrace();
                            }

                        }
                    });
                } catch (Exception e) {//未知错误类型
                    toastError();

                    e.printStackTrace();

                }

            }
        }).start();
    }

    /**
     * Tab click: reloads the class overview and paints this tab green and the dormitory tab white.
     */
    @Click
    void tv_atclass() {
        type = 1;
        getClasstemper(1);
        State(true, false, getResources().getColor(R.color.green), getResources().getColor(R.color.white));
    }

    @Click
    void tv_atclassroom() {
        type = 2;
        getClasstemper(2);
        State(false, true, getResources().getColor(R.color.white), getResources().getColor(R.color.green));

    }

    /**
     * c1 colours the class tab text and c2 the dormitory tab text.
     */
    private void State(boolean atClassFlag, boolean atClassroomFlag, int c1, int c2) {
        tv_atclass.setSelected(atClassFlag);
        tv_atclassroom.setSelected(atClassroomFlag);
        tv_atclass.setTextColor(c1);
        tv_atclassroom.setTextColor(c2);


    }


    /**
     * The four summary rows open the detail screen for the current type with model 0 to 3, only
     * once a report has been parsed; the refresh text reloads the current type.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_all:
                if (checkTemperatureId != -1)
                    startActivity(new Intent(this, getCla()).putExtra("model", 0));
                break;
            case R.id.re_normal:
                if (checkTemperatureId != -1)
                    startActivity(new Intent(this, getCla()).putExtra("model", 1));
                break;
            case R.id.re_abnormal:
                if (checkTemperatureId != -1)
                    startActivity(new Intent(this, getCla()).putExtra("model", 2));
                break;
            case R.id.re_no:

                if (checkTemperatureId != -1)
                    startActivity(new Intent(this, getCla()).putExtra("model", 3));
                break;
            case R.id.tv_spla:
                getClasstemper(type);
                break;

        }
    }

    /**
     * Type 1 opens ClassDormitoryActivity_; any other value opens DormitoryActivity_, the
     * AndroidAnnotations-generated activity classes.
     */
    public Class getCla() {
        if (type == 1) {
            return ClassDormitoryActivity_.class;
        } else {

            return DormitoryActivity_.class;
        }

    }

    @Click
    void iv_back() {
        finish();
    }

    /**
     * Only toggles between the statistics card and the "no network" panel; the request in
     * getClasstemper still starts either way.
     */
    @UiThread
    void setInHaveNetWork() {

        if (NetworkUtils.isNetWorkAvailable(this)) {
            cardView.setVisibility(View.VISIBLE);
            rl_nodata.setVisibility(View.GONE);
            re_splash_bottom.setVisibility(View.VISIBLE);
        } else {
            re_splash_bottom.setVisibility(View.GONE);
            rl_nodata.setVisibility(View.VISIBLE);
            tv_nodata_msg.setText("暂无网络");
            cardView.setVisibility(View.GONE);

        }

    }

}
