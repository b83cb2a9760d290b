/*
 * Shows today's campus sign-in screen: it loads the day's sign-in slots, picks one, and fills a
 * summary card with class and student counts for that slot. getData fetches the slots on a worker
 * thread and marks each one as early, running or past against the device clock. It then either
 * shows a panel for a day with nothing left to sign, or builds a horizontal tab row and calls
 * getClasstemper for the chosen slot. getClasstemper stores the slot's ids, getStudenttemper loads
 * class counts, and it chains getStudentView for student counts. Loads end by running mViewCome,
 * which hides the loading overlay and briefly expands the tip bar, so aniMal must build it before
 * getData first runs. The slot list getGetStudentGradeList1 is shared with the tab adapter, and
 * tab taps or the refresh text restart the chain.
 */
package cc.cybenia.edu.zksc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.GetCheckTemperatureTypeBean;
import cc.cybenia.edu.zksc.http.AskForLeaveService;
import cc.cybenia.edu.zksc.utils.NetworkUtils;
import cc.cybenia.edu.zksc.view.TipTextView;
import cc.cybenia.edu.zksc.view.UMExpandLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cybenia.sc.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.http.ResponseEntity;

/**
 * Acts as the click listener for the refresh text, the summary card and the three status rows
 * registered in intOnclick; the back and right icons use annotated click methods instead.
 */
@EActivity(R.layout.activity_campussignin)
public class CampusSignInActivity extends BaseActivity implements View.OnClickListener {
    @ViewById(R.id.iv_back)
    ImageView iv_back;
    @ViewById(R.id.tv_title_name)
    TextView tv_title_name;
    @ViewById(R.id.ll_root)
    LinearLayout ll_root;
    @ViewById(R.id.ic_rightintent)
    ImageView ic_rightintent;
    @ViewById(R.id.umExpand)
    UMExpandLayout umExpand;
    @ViewById(R.id.iv_abnormal_detail)
    ImageView iv_abnormal_detail;
    @ViewById(R.id.tv_splash)
    TipTextView tv_splash;
    @ViewById(R.id.tv_spla)
    TextView tv_spla;
    @ViewById(R.id.re_splash_bottom)
    RelativeLayout re_splash_bottom;
    @ViewById(R.id.right_icon)
    ImageView right_icon;
    @ViewById(R.id.rc_nosigin)
    RelativeLayout rc_nosigin;
    @ViewById(R.id.tv_week_nosignin)
    TextView tv_week_nosignin;
    @ViewById(R.id.tv_date_nosignin)
    TextView tv_date_nosignin;
    @ViewById(R.id.rl_nodata)
    RelativeLayout rl_nodata;
    @ViewById(R.id.rc_signout)
    RelativeLayout rc_signout;
    @ViewById(R.id.tv_week_signinout)
    TextView tv_week_signinout;
    @ViewById(R.id.tv_date_signinout)
    TextView tv_date_signinout;
    @ViewById(R.id.tv_recycle)
    RecyclerView recyclerView;

    @ViewById(R.id.re_loading)
    RelativeLayout re_loading;

    @ViewById(R.id.cardView)
    CardView cardView;

    @ViewById(R.id.tv_time)
    TextView tv_time;
    @ViewById(R.id.tv_normal)
    TextView tv_normal;
    @ViewById(R.id.tv_no)
    TextView tv_no;

    @ViewById(R.id.tv_abnormal)
    TextView tv_abnormal;

    @ViewById(R.id.re_abnormal)
    RelativeLayout re_abnormal;
    @ViewById(R.id.re_normal)
    RelativeLayout re_normal;

    @ViewById(R.id.re_no)
    RelativeLayout re_no;

    @ViewById(R.id.tv_classNum)
    TextView tv_classNum;
    @ViewById(R.id.tv_leavestudentnum)
    TextView tv_leavestudentnum;
    @ViewById(R.id.tv_nostudentnum)
    TextView tv_nostudentnum;
    @ViewById(R.id.tv_normalstudentnum)
    TextView tv_normalstudentnum;
    @ViewById(R.id.tv_abnormalstudentnum)
    TextView tv_abnormalstudentnum;
    @ViewById(R.id.tv_nodata_msg)
    TextView tv_nodata_msg;
    @ViewById(R.id.tv_cottwo)
    TextView tv_allNum;

    @ViewById(R.id.re_titlebar)
    RelativeLayout titlebar;


    @Pref
    MyPrefs_ prefs;

    @App
    MyApplication myApp;
    @RestService
    AskForLeaveService ask_service;
    /**
     * Shared formatter for full slot times; getData creates it before formatData uses it, so
     * formatData must not run earlier.
     */
    private SimpleDateFormat sdf;
    private int lastId;

    /**
     * Id of the chosen slot; it is -1 until one is chosen, which keeps intentClassAttendan from
     * opening the overview.
     */
    private int checkTemperatureId = -1;
    private String checkCampusName = "";
    /**
     * ruleDayId and ruleId are set by getClasstemper and stay 0 until the first slot loads, so
     * tapping the right icon before then sends zeros.
     */
    private int ruleDayId;
    private int ruleId;
    /**
     * Slot list shown in the tabs; the adapter holds this same list, so changes here appear after
     * notifyDataSetChanged.
     */
    List<GetCheckTemperatureTypeBean.DataBean.TemperatureTypeListBean> getGetStudentGradeList1 = new ArrayList<>();
    /**
     * Base for tab width: screen width in pixels minus 40, split into thirds in onBindViewHolder.
     */
    private int withRe;
    private String nowTime;
    /**
     * Index of the chosen slot in getGetStudentGradeList1; it is kept across loads and read again
     * by getStudenttemper.
     */
    private int selectPoss = 0;
    private boolean isLoadingOver = true;
    /**
     * Set by isIN(Date, Date) when any slot is running or still ahead today; getData resets it
     * before each load.
     */
    private boolean ishavaIntime = false;
    /**
     * Built in aniMal; running it ends a load by hiding the overlay and flashing the tip bar.
     */
    private Runnable mViewCome;

    @AfterViews
    void afterView() {
        // Must run before getData, because the end of each load calls mViewCome, which aniMal
        // creates.
        aniMal();
        tv_title_name.setText("校园签到");
        myApp.initService(ask_service);
        // For a 1080-pixel-wide screen withRe is 1040, so each tab is 1040 / 3 = 346 pixels wide.
        withRe = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getWidth() - 40;
        getData();
        intOnclick();
        umExpand.initExpand(false);

    }

    private void intOnclick() {
        tv_spla.setOnClickListener(this);
        cardView.setOnClickListener(this);
        re_no.setOnClickListener(this);
        re_abnormal.setOnClickListener(this);
        re_normal.setOnClickListener(this);
    }

    public String weeks() {
        String week = new String("");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Calendar numbers Sunday 1 through Saturday 7; modulo 7 maps Saturday to 0 and leaves the
        // rest unchanged, so Wednesday (4) takes case 4.
        switch (calendar.get(Calendar.DAY_OF_WEEK) % 7) {
            case 0:
                week = "周六";
                break;
            case 1:
                week = "周日";
                break;
            case 2:
                week = "周一";
                break;
            case 3:
                week = "周二";
                break;
            case 4:
                week = "周三";
                break;
            case 5:
                week = "周四";
                break;
            case 6:
                week = "周五";
                break;
            default:
                break;
        }
        return week;
    }

    @Click(R.id.iv_back)
    void iv_back() {
        finish();
    }

    @Click(R.id.ic_rightintent)
    void iv_right() {
        // Passes the ids and name of the last loaded slot; before any load the ids are 0 and the
        // name is empty.
        startActivity(new Intent(this, AttendanceStatisticsActivity_.class)
                .putExtra("rule_id", ruleId)
                .putExtra("checkCampusName",checkCampusName)
                .putExtra("ruledayIdlast", ruleDayId));
    }

    private void getData() {
        // Reset so that isIN can record whether this load finds a running or upcoming slot.
        ishavaIntime = false;
        re_loading.setVisibility(View.VISIBLE);
        // A load that found no slot swapped the counts for its own view; each load starts from the
        // counts again.
        ll_root.setVisibility(View.VISIBLE);
        // Both end-of-day panels are hidden so this load can choose its view again.
        rc_nosigin.setVisibility(View.GONE);
        rc_signout.setVisibility(View.GONE);
        setInHaveNetWork();
        new Thread(new Runnable() {
            @Override
            public void run() {

                // The headers are taken from the stored user id and session on every load.
                ask_service.setHeader("user", prefs.userid().get());
                ask_service.setHeader("session", prefs.session().get());
                try {
                    ResponseEntity<String> resep = ask_service.getRuleDayPage();
                    final JSONObject jObje = new JSONObject(resep.getBody());
                    JSONArray jSequ = jObje.getJSONArray("data");

                    Gson gson = new Gson();
                    // Parses the data array into slot beans; a bad body or a missing key throws
                    // and ends in setNodata.
                    getGetStudentGradeList = gson.fromJson(jSequ.toString(),
                            new TypeToken<List<GetCheckTemperatureTypeBean.DataBean.TemperatureTypeListBean>>() {
                            }.getType());
                    // The answer replaces the slots, so two refreshes in flight leave each slot
                    // once.
                    getGetStudentGradeList1.clear();
                    getGetStudentGradeList1.addAll(getGetStudentGradeList);

                    sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    // Selects only the first slot that is running now or starts later today;
                    // selectPoss stays 0 if none match.
                    for (int i = 0; i < getGetStudentGradeList1.size(); i++) {
                        Date dateStart = formatData(getGetStudentGradeList1.get(i).getStart_time());
                        Date dateEnd = formatData(getGetStudentGradeList1.get(i).getOut_time());
                        if (isIN(dateStart, dateEnd)) {
                            getGetStudentGradeList1.get(i).setIsSelect(1);
                            selectPoss = i;
                            break;
                        }
                    }
                    // The second pass flags each slot as early or past for the tab click and
                    // getStudenttemper; a running slot gets neither flag.
                    for (int i = 0; i < getGetStudentGradeList1.size(); i++) {
                        Date dateStart = formatData(getGetStudentGradeList1.get(i).getStart_time());
                        Date dateEnd = formatData(getGetStudentGradeList1.get(i).getOut_time());
                        isIN(i, dateStart, dateEnd);
                    }
                    // No slot running or ahead, including an empty list, means the day's sign-in
                    // is over, so the sign-out panel replaces the tabs.
                    if (!ishavaIntime) {
                        setNodataOut();
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // nowTime comes from the server and is later sent as the
                                    // statistics date; if the key is missing this only logs, and
                                    // the previous value stays.
                                    tv_time.setText(jObje.getString("nowTime") + "     " + weeks());
                                    nowTime = jObje.getString("nowTime");

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                TemperatureAdapter recycleAdapter = new TemperatureAdapter(recyclerView, getGetStudentGradeList1);
                                LinearLayoutManager manager = new LinearLayoutManager(CampusSignInActivity.this);
                                recyclerView.setLayoutManager(manager);
                                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                                recyclerView.setAdapter(recycleAdapter);
                                // Brings the chosen tab into view in the horizontal row.
                                recyclerView.scrollToPosition(selectPoss);
                                if (getGetStudentGradeList1 == null || getGetStudentGradeList1.size() == 0) {
                                    toastError();
                                } else {
                                    checkTemperatureId = getGetStudentGradeList1.get(selectPoss).getId();
                                    checkCampusName = getGetStudentGradeList1.get(selectPoss).getName();
                                    // The slot's id serves as the rule-day id for the count
                                    // requests.
                                    getClasstemper(getGetStudentGradeList1.get(selectPoss).getId(), getGetStudentGradeList1.get(selectPoss).getRule_id());
                                }

                            }
                        });
                    }
                } catch (Exception e) {
                    // Any failure here, network or parsing, shows the no-sign-in panel rather than
                    // the error tip.
                    setNodata();
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Raw parse result of the latest load; its contents are copied into getGetStudentGradeList1.
     */
    List<GetCheckTemperatureTypeBean.DataBean.TemperatureTypeListBean> getGetStudentGradeList = new ArrayList<>();

    void ToastNotime(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Turns a slot time such as 07:30 into today at 07:30 by prefixing today's date and parsing
     * with sdf. On a parse failure it returns null; isIN then throws in Calendar.setTime, and the
     * catch in getData turns that into setNodata.
     */
    private Date formatData(String date1) {
        Date date2 = null;
        try {
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
            date2 = sdf.parse(sdf2.format(new Date()) + " " + date1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date2;
    }

    @UiThread
    void setNodata() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date currentTime = new Date(System.currentTimeMillis());
        String time = format.format(currentTime);
        tv_week_nosignin.setText(time);
        tv_date_nosignin.setText(weeks());
        ll_root.setVisibility(View.GONE);
        rc_nosigin.setVisibility(View.VISIBLE);
        mViewCome.run();
    }

    @UiThread
    void setNodataOut() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date currentTime = new Date(System.currentTimeMillis());
        String time = format.format(currentTime);
        tv_week_signinout.setText(time);
        tv_date_signinout.setText(weeks());
        ll_root.setVisibility(View.GONE);
        rc_signout.setVisibility(View.VISIBLE);
        mViewCome.run();
    }

    /**
     * Stores the ids read later by iv_right and intentClassAttendan before loading counts, so they
     * match the slot being loaded.
     */
    private void getClasstemper(int ruleDayId, int ruleId) {
        this.ruleDayId = ruleDayId;
        this.ruleId = ruleId;
        setInHaveNetWork();
        getStudenttemper(this.ruleDayId);
    }

    private void aniMal() {
        ImageView iv = (ImageView) findViewById(R.id.iv_loading);
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.loading_rotate);
        iv.startAnimation(operatingAnim);

        // Expands the tip bar if it is closed and collapses it after 1500 ms; isLoadingOver is
        // false during that window.
        mViewCome = new Runnable() {
            @Override
            public void run() {
                isLoadingOver = false;
                re_loading.setVisibility(View.GONE);
                if (!umExpand.isExpand())
                    umExpand.expand();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        umExpand.collapse();
                        isLoadingOver = true;
                    }
                }, 1500);
            }
        };
    }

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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clearing takes the old tabs off the screen until getData() brings the slots again.
            case R.id.tv_spla:
                getGetStudentGradeList1.clear();
                if (recyclerView.getAdapter() != null) {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
                getData();
                break;
            case R.id.cardView:
                // The card opens the overview with a null status; the three rows pass status 0, 1
                // and 2.
                intentClassAttendan(null);
                break;
            case R.id.re_normal:
                intentClassAttendan("0");
                break;
            case R.id.re_no:
                intentClassAttendan("1");
                break;
            case R.id.re_abnormal:
                intentClassAttendan("2");
                break;
        }
    }

    private void netError() {
        // Error state of the tip bar: an error message in the abnormal color, with the right icon
        // hidden.
        tv_splash.setText("出错了，请刷新重试");
        right_icon.setVisibility(View.GONE);
        tv_splash.setTextColor(getResources().getColor(R.color.abnormaltemperature));
    }

    private void netSuccess() {
        right_icon.setVisibility(View.VISIBLE);
        tv_splash.setText("已为您加载最新数据");
        tv_splash.setTextColor(getResources().getColor(R.color.titalbar));
    }

    private void intentClassAttendan(String type) {
        // Does nothing until a slot has been chosen, because checkTemperatureId stays -1 before
        // that.
        if (checkTemperatureId != -1) {
            startActivity(new Intent(this, ClassAttendanCeoverviewActivity_.class)
                    .putExtra("ruleDayId", ruleDayId).putExtra("statisticsDate", nowTime)
                    .putExtra("ruleId", ruleId).putExtra("status", type)
                    .putExtra("checkCampusName",checkCampusName));
        }
    }

    private void getStudenttemper(final int ruleDayId) {
        // A slot that has not started yet only gets a toast; its counts are still requested.
        if (getGetStudentGradeList1.get(selectPoss).isTimeEraly()) {
            ToastNotime("未到统计时间");
        }
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // Class counts come first, and getStudentView starts only after they are
                    // shown, so the overlay stays up until both requests succeed or one fails.
                    ResponseEntity<String> resep = ask_service.getClassView(ruleDayId);
                    JSONObject jObje = new JSONObject(resep.getBody());
                    final JSONObject jObje1 = jObje.getJSONObject("data");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The full, empty and partial sign-in counts go to tv_normal,
                                // tv_abnormal and tv_no respectively.
                                tv_normal.setText(jObje1.getInt("signin_full") + "个");
                                tv_abnormal.setText(jObje1.getInt("signin_empty") + "个");
                                tv_no.setText(jObje1.getInt("signin_part") + "个");
                                tv_classNum.setText("班级数  " + jObje1.getInt("class_count") + "个");
                                getStudentView(ruleDayId);
                            } catch (JSONException e) {
                                toastError();
                                e.printStackTrace();
                            }

                        }
                    });
                } catch (Exception e) {
                    toastError();
                    e.printStackTrace();
                }
            }
        }).start();

    }

    @Background
    void getStudentView(final int ruleDayId) {
        try {
            ResponseEntity<String> resep = ask_service.getStudentView(ruleDayId);
            JSONObject jObje = new JSONObject(resep.getBody());
            final JSONObject jObje1 = jObje.getJSONObject("data");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        tv_normalstudentnum.setText(jObje1.getInt("signin_count") + "人");
                        tv_abnormalstudentnum.setText(jObje1.getInt("nosignin_count") + "人");
                        tv_leavestudentnum.setText(jObje1.getInt("askforleave_count") + "人");
                        // tv_nostudentnum shows later_count from the response.
                        tv_nostudentnum.setText(jObje1.getInt("later_count") + "人");
                        tv_allNum.setText("总人数  " + jObje1.getInt("student_count") + "人");
                        netSuccess();
                        mViewCome.run();
                    } catch (JSONException e) {
                        toastError();
                        e.printStackTrace();
                    }


                }
            });
        } catch (Exception e) {
            toastError();
            e.printStackTrace();
        }


    }

    private void setBack(TextView textView, int id) {
        textView.setBackground(getResources().getDrawable(id));
    }

    // True if now lies within the slot, or the slot starts later today.
    public boolean isIN(Date dateStart, Date dateEnd) {
        Calendar now = Calendar.getInstance();
        now.setTime(new Date());

        Calendar begin = Calendar.getInstance();
        begin.setTime(dateStart);

        Calendar end = Calendar.getInstance();
        end.setTime(dateEnd);

        // A slot from 07:00 to 08:00 gives true at 07:30 (running) and at 06:00 (ahead), and false
        // at 09:00; a time exactly equal to begin fails both tests and also gives false.
        if (now.after(begin) && now.before(end)) {
            ishavaIntime = true;
            return true;
        } else {
            if (now.before(begin)) {
                ishavaIntime = true;
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Marks one slot as early when now is before its start, or as timed out when now is after its
     * end; a running slot gets neither flag, and so does a time exactly equal to begin or end.
     */
    public void isIN(int position, Date dateStart, Date dateEnd) {
        Calendar now = Calendar.getInstance();
        now.setTime(new Date());

        Calendar begin = Calendar.getInstance();
        begin.setTime(dateStart);

        Calendar end = Calendar.getInstance();
        end.setTime(dateEnd);

        if (now.before(begin)) {
            getGetStudentGradeList1.get(position).setTimeEraly(true);
        } else if (now.after(end)) {
            getGetStudentGradeList1.get(position).setTimeOut(true);
        }
    }

    @UiThread
    void setInHaveNetWork() {
        if (NetworkUtils.isNetWorkAvailable(CampusSignInActivity.this)) {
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

    /**
     * Tab row of the day's slots; when built in getData, dataList is the activity's slot list
     * itself.
     */
    class TemperatureAdapter extends RecyclerView.Adapter<TemperatureAdapter.RecyclerHolder> {
        private List<GetCheckTemperatureTypeBean.DataBean.TemperatureTypeListBean> dataList = new ArrayList<>();
        private Context mContext;

        public TemperatureAdapter(RecyclerView context, List<GetCheckTemperatureTypeBean.DataBean.TemperatureTypeListBean> data) {

            mContext = context.getContext();
            dataList = data;
        }

        /**
         * Replaces the contents of dataList, which may be the activity's own list; null is
         * ignored.
         */
        public void setData(List<GetCheckTemperatureTypeBean.DataBean.TemperatureTypeListBean> data) {
            if (data != null) {
                dataList.clear();
                dataList.addAll(data);
            }
        }

        @Override
        public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_campussignin, parent, false);
            return new RecyclerHolder(view);

        }

        @Override
        public void onBindViewHolder(RecyclerHolder holder, final int position) {
            // Backgrounds follow the count: one slot gets its own style, two get morning then
            // night, and with three or more the first is morning, the last is night and the rest
            // are noon, so with 4 slots positions 1 and 2 are noon.
            if (getGetStudentGradeList1.size() == 1) {
                setBack(holder.textView, R.drawable.aal_selector);
            } else if (getGetStudentGradeList1.size() == 2) {
                if (position == 0) {
                    setBack(holder.textView, R.drawable.morning_selector);
                } else {
                    setBack(holder.textView, R.drawable.night_selector);
                }
            } else {
                if (position == 0) {
                    setBack(holder.textView, R.drawable.morning_selector);
                } else if (position == (getGetStudentGradeList1.size() - 1)) {
                    setBack(holder.textView, R.drawable.night_selector);
                } else {
                    setBack(holder.textView, R.drawable.noon_selector);
                }
            }
            // Width is a third of withRe in pixels and height is 80 pixels, so three tabs fill the
            // row.
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(withRe / 3, 80);
            p.gravity = Gravity.CENTER;
            holder.textView.setLayoutParams(p);
            // Names longer than six characters show their first six plus an ellipsis, so an
            // eight-character name loses its last two characters.
            if (dataList.get(position).getName().length() > 6) {
                holder.textView.setText(dataList.get(position).getName().substring(0, 6) + "...");
            } else
                holder.textView.setText(dataList.get(position).getName());
            if (dataList.get(position).getIsSelect() == 1) {
                holder.textView.setTextColor(getResources().getColor(R.color.green));
                holder.textView.setSelected(true);
            } else {
                holder.textView.setTextColor(getResources().getColor(R.color.white));
                holder.textView.setSelected(false);
            }

            // A past slot only shows a toast; other slots switch only when umExpand.isOver() is
            // true.
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!getGetStudentGradeList1.get(position).isTimeOut()) {
                        if (umExpand.isOver()) {
                            selectPoss = position;
                            re_loading.setVisibility(View.VISIBLE);
                            checkTemperatureId = getGetStudentGradeList1.get(position).getId();
                            checkCampusName = getGetStudentGradeList1.get(position).getName();
                            // Exactly one slot is marked selected, so the tab colors follow the
                            // new choice after notifyDataSetChanged.
                            for (int i = 0; i < getGetStudentGradeList1.size(); i++) {
                                if (i == position) {
                                    getGetStudentGradeList1.get(i).setIsSelect(1);
                                } else {
                                    getGetStudentGradeList1.get(i).setIsSelect(0);
                                }
                            }
                            notifyDataSetChanged();
                            // selectPoss equals position here, so both ids come from the tapped
                            // slot.
                            getClasstemper(getGetStudentGradeList1.get(position).getId(), getGetStudentGradeList1.get(selectPoss).getRule_id());
                        }
                    } else {
                        ToastNotime("签到时间段已过，请到签到统计中查看签到结果");
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        /**
         * Holds the tab text view inflated from item_campussignin.
         */
        class RecyclerHolder extends RecyclerView.ViewHolder {
            TextView textView;
            LinearLayout ll_item;

            private RecyclerHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.tv_Morning);
                ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);
            }
        }
    }
}
