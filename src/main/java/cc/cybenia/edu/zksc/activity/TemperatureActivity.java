/*
 * Shows a day's temperature-check screen. It loads the day's check slots, picks one slot from the
 * current time and fills in that slot's class and student counts. getData fetches the slot list on
 * a worker thread. On the UI thread it copies the list into getGetStudentGradeList1, marks one
 * slot through isEffectiveDate and isIntime, and builds the horizontal TemperatureAdapter tabs.
 * getClasstemper and getStudenttemper then chain two more requests, and their results fill the
 * count views. The selection flags, selectPoss, checkTemperatureId and the sdf parser are shared
 * by these steps and the tab click handler, and each failure path ends in toastError.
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
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.http.ResponseEntity;

public class TemperatureActivity extends BaseActivity implements View.OnClickListener {
    @ViewById
    RelativeLayout titlebar, rl_nodata, re_abnormal, re_normal, re_no, re_splash_bottom, re_loading;
    @ViewById
    CardView cardView;
    @ViewById
    TipTextView tv_splash;
    @ViewById
    TextView tv_title_name, tv_spla, tv_time, tv_abnormal, tv_normal, tv_no, tv_classNum, tv_allNum, tv_normalstudentnum, tv_abnormalstudentnum, tv_leavestudentnum, tv_nostudentnum;
    @ViewById
    TextView tv_nodata_msg;
    @ViewById
    ImageView iv_back, right_icon, iv_abnormal_detail;

    @ViewById
    RecyclerView recyclerView;
    @ViewById
    UMExpandLayout umExpand;
    /**
     * Parser for strings made of today's date plus a slot time. It is only created inside getData,
     * so the tab click handler and isIntime depend on getData having run first.
     */
    private SimpleDateFormat sdf;
    @App
    MyApplication myApp;
    @Pref
    MyPrefs_ prefs;
    @RestService
    AskForLeaveService ask_service;

    /**
     * Server's current time, which setData parses as yyyy-MM-dd HH:mm:ss, and the weekday label
     * shown beside its date.
     */
    private String nowTimeClass, WeekClass;
    /**
     * checkTemperatureId stays -1 until a slot has been chosen, and the summary cards open nothing
     * while it is -1. detailcount holds the abnormal student count of the last loaded slot and
     * gates the abnormal detail screen.
     */
    private int checkTemperatureId = -1, detailcount;
    /**
     * Raw slot list, replaced from the worker thread in getData; the UI thread copies it into the
     * list below before any use.
     */
    List<GetCheckTemperatureTypeBean.DataBean.TemperatureTypeListBean> getGetStudentGradeList = new ArrayList<>();
    /**
     * Working slot list. The selection logic edits it in place and TemperatureAdapter holds it by
     * reference, so clearing or re-marking it changes what the tabs show after
     * notifyDataSetChanged.
     */
    List<GetCheckTemperatureTypeBean.DataBean.TemperatureTypeListBean> getGetStudentGradeList1 = new ArrayList<>();
    private int lastId;
    /**
     * Set to true once isEffectiveDate finds now strictly inside some slot. While it is false,
     * getData falls back to the gap checks in isIntime.
     */
    private boolean isIntime = false;
    /**
     * Screen width in pixels minus 40; onBindViewHolder divides it by three for each tab's width.
     */
    private int withRe;
    /**
     * Index of the slot whose counts are requested once selection finishes.
     */
    private int selectPoss = 0;
    /**
     * selectisIntime false means no slot is viewable yet, so no counts are requested. ishaveChoose
     * records that a gap after a non-last slot matched, which stops the last slot from also being
     * chosen.
     */
    private boolean selectisIntime = true, ishaveChoose = false;
    /**
     * Built in aniMal and run on the UI thread at the end of each load, whether it succeeds or
     * fails. It must exist before toastError can run.
     */
    private Runnable mViewCome;

    /**
     * Order matters here. aniMal creates mViewCome before getData can reach an error path, and
     * initService is called on the REST service before getData issues requests.
     */
    @AfterViews
    void afterView() {
        aniMal();
        tv_title_name.setText("体温监测");
        myApp.initService(ask_service);
        // Example: on a 1080-pixel-wide display withRe is 1040, so each tab is 1040 / 3 = 346
        // pixels wide.
        withRe = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() - 40;
        getData();
        intOnclick();
        umExpand.initExpand(false);
    }

    @Click
    void iv_back() {
        finish();
    }

    private void intOnclick() {
        tv_spla.setOnClickListener(this);
        cardView.setOnClickListener(this);
        re_abnormal.setOnClickListener(this);
        re_normal.setOnClickListener(this);
        re_no.setOnClickListener(this);
    }

    /**
     * Opens the abnormal detail screen with type 1 only when the last loaded slot reported a
     * nonzero abnormal student count.
     */
    @Click
    void re_abnormaldetail() {
        if (detailcount != 0) {
            startActivity(new Intent(this, AbnormalDetailActivity_.class).putExtra("checkTemperatureId", checkTemperatureId).putExtra("type", 1));
        }

    }

    /**
     * The request and the JSON parsing run on a new thread; selection and view updates are posted
     * to the UI thread. An exception on either side ends in toastError.
     */
    private void getData() {
        re_loading.setVisibility(View.VISIBLE);
        // Only switches between the content views and the no-network view. The request below is
        // still attempted, and if it fails toastError shows the error banner.
        setInHaveNetWork();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The headers are set here on the shared service and not in getClasstemper or
                // getStudenttemper, so those later requests reuse the values set by this call.
                ask_service.setHeader("user", prefs.userid().get());
                ask_service.setHeader("session", prefs.session().get());
                try {
                    ResponseEntity<String> temperatureTypeResponse = ask_service.getCheckTemperatureType();
                    // Expects a body whose data object holds nowTime, weekDay and
                    // temperatureTypeList. A missing key throws JSONException, which reaches the
                    // outer catch.
                    JSONObject jsonObject = new JSONObject(temperatureTypeResponse.getBody()).getJSONObject("data");
                    nowTimeClass = jsonObject.getString("nowTime");
                    WeekClass = jsonObject.getString("weekDay");
                    JSONArray jsonArray = jsonObject.getJSONArray("temperatureTypeList");
                    Gson gson = new Gson();
                    // TypeToken supplies the generic List type, so Gson builds
                    // TemperatureTypeListBean items instead of maps.
                    getGetStudentGradeList = gson.fromJson(jsonArray.toString(), new TypeToken<List<GetCheckTemperatureTypeBean.DataBean
                            .TemperatureTypeListBean>>() {
                    }.getType());
                    // Selection runs on the UI thread because it also updates views through
                    // setData and can show toasts.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                    try {
                    // The selection flags are reset before every load, so a refresh starts from
                    // the same state as the first load.
                    isIntime = false;
                    ishaveChoose = false;
                    selectisIntime = true;
                    selectPoss = 0;
                    // Copied into the existing list rather than replacing it, because the adapter
                    // keeps a reference to this list.
                    getGetStudentGradeList1.clear();
                    getGetStudentGradeList1.addAll(getGetStudentGradeList);
                    setData();

                    // Slot times are appended to today's date and parsed with this pattern, so
                    // they must include seconds. A time such as 07:30 without seconds throws
                    // ParseException, which is caught below and ends in toastError.
                    sdf = new SimpleDateFormat("yyyy-MM-dd HH:m:ss");
                    new Date();
                    // First pass: marks the slot that now falls strictly inside, if any. Example
                    // with slots 07:00:00–09:00:00, 11:30:00–13:00:00 and 18:00:00–20:00:00 and
                    // now 12:00:00: slot 1 gets isSelect 1 and the others get 0, isIntime becomes
                    // true and selectPoss is 1.
                    for (int w = 0; w < getGetStudentGradeList1.size(); w++) {
                        String time1 = new SimpleDateFormat("yyyy-MM-dd").format(new Date()).toString() + " " +
                                getGetStudentGradeList1.get(w).getBeginTime();
                        String time2 = new SimpleDateFormat("yyyy-MM-dd").format(new Date()).toString() + " " +
                                getGetStudentGradeList1.get(w).getEndTime();
                        Date startTime = sdf.parse(time1);
                        Date endTime = sdf.parse(time2);
                        isEffectiveDate(w, new Date(), startTime, endTime);
                    }
                    // Second pass, used when no slot contains now. Each non-last slot is paired
                    // with the gap up to the next slot's begin. Example with the slots above and
                    // now 10:00:00: the gap 09:00:00–11:30:00 matches, so slot 0 is selected and
                    // its counts load.
                    for (int a = 0; a < getGetStudentGradeList1.size(); a++) {
                        // isIntime changes only in the first pass, so this condition holds on
                        // every iteration or on none.
                        if (!isIntime) {
                            if (a == getGetStudentGradeList1.size() - 1) {
                                String time1 = new SimpleDateFormat("yyyy-MM-dd").format(new Date()).toString() + " " +
                                        getGetStudentGradeList1.get(a).getEndTime();
                                String time2 = new SimpleDateFormat("yyyy-MM-dd").format(new Date()).toString() + " " +
                                        getGetStudentGradeList1.get(a).getBeginTime();
                                Date startTime = sdf.parse(time1);
                                Date endTime = sdf.parse(time2);
                                // Passes the last slot's end as startTime and its begin as
                                // endTime. isIntime then uses that begin time as the lower bound
                                // of a window that runs to 23:59:00.
                                isIntime(a, new Date(), startTime, endTime, true);
                            } else {
                                String time1 = new SimpleDateFormat("yyyy-MM-dd").format(new Date()).toString() + " " +
                                        getGetStudentGradeList1.get(a).getEndTime();
                                String time2 = new SimpleDateFormat("yyyy-MM-dd").format(new Date()).toString() + " " +
                                        getGetStudentGradeList1.get(a + 1).getBeginTime();
                                Date startTime = sdf.parse(time1);
                                Date endTime = sdf.parse(time2);
                                // Checks the gap between slot a's end and slot a+1's begin; a
                                // match selects slot a, the slot that has just ended.
                                isIntime(a, new Date(), startTime, endTime, false);
                            }
                        }
                    }
                    // Posted again from inside a UI-thread runnable, so this block runs after the
                    // current one finishes, once the selection is settled.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The adapter receives getGetStudentGradeList1 itself, so later
                            // setIsSelect calls followed by notifyDataSetChanged update these
                            // tabs.
                            TemperatureAdapter contentAdapter = new TemperatureAdapter(recyclerView,
                                    getGetStudentGradeList1);
                            LinearLayoutManager manager1 = new LinearLayoutManager(TemperatureActivity.this);
                            recyclerView.setLayoutManager(manager1);
                            manager1.setOrientation(LinearLayoutManager.HORIZONTAL);
                            recyclerView.setAdapter(contentAdapter);

                            // When no slot has started yet, the loading view is hidden and no
                            // counts are requested. The cards keep their earlier values and
                            // checkTemperatureId is unchanged.
                            if (!selectisIntime) {
                                re_loading.setVisibility(View.GONE);
                            } else {
                                // An empty slot list leaves selectisIntime true from the reset, so
                                // that case is caught here and reported as an error.
                                if (getGetStudentGradeList1 == null || getGetStudentGradeList1.size() == 0) {
                                    toastError();
                                } else {
                                    // Stored before the request, so the summary cards open
                                    // statistics for the same slot whose counts are loading.
                                    checkTemperatureId = getGetStudentGradeList1.get(selectPoss).getId();
                                    getClasstemper(getGetStudentGradeList1.get(selectPoss).getId());
                                }
                            }
                        }
                    });
                    } catch (Exception e) {
                        // Catches failures in the selection code, such as a ParseException on a
                        // slot time or a failed parse in setData.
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

    /**
     * nowTime must match yyyy-MM-dd HH:mm:ss. The ParsePosition overload returns null instead of
     * throwing on a mismatch, and format then throws, so getData's catch reports the error. Only
     * the date part is shown, followed by four spaces and weekDay.
     */
    void setData() {
        String pday;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ParsePosition pos = new ParsePosition(0);
        Date strtodate = formatter.parse(nowTimeClass, pos);
        pday = new SimpleDateFormat("yyyy-MM-dd").format(strtodate);
        tv_time.setText(pday + "    " + WeekClass);
    }

    /**
     * Fetches class-level counts for slot id on a new thread and passes the data object to
     * getStudenttemper, which makes the second request. Nothing is shown until both requests
     * succeed.
     */
    private void getClasstemper(final int id) {
        setInHaveNetWork();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ResponseEntity<String> temperatureTypeResponse = ask_service.getCheckTemperatureType(id);
                    JSONObject jsonObject = new JSONObject(temperatureTypeResponse.getBody()).getJSONObject("data");
                    getStudenttemper(id, jsonObject);
                } catch (Exception e) {
                    toastError();
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * Starts the rotating loading icon and builds mViewCome, the step that ends every load. It
     * hides the loading overlay, expands the banner area if it is collapsed, and collapses it
     * again three seconds later.
     */
    private void aniMal() {
        ImageView iv = ((ImageView) findViewById(R.id.iv_loading));
        Animation operatingAnim = AnimationUtils.loadAnimation(TemperatureActivity.this, R.anim.loading_rotate);
        iv.startAnimation(operatingAnim);
        mViewCome = new Runnable() {
            @Override
            public void run() {
                re_loading.setVisibility(View.GONE);
                if (!umExpand.isExpand()) {
                    umExpand.expand();
                }
                // Created inside mViewCome, which both callers run through runOnUiThread, so the
                // handler binds to the main looper and the collapse runs on the UI thread.
                Handler temper = new Handler();
                temper.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        umExpand.collapse();
                    }
                }, 3000);
            }
        };
    }

    /**
     * Can be called from worker threads because it posts both steps to the UI thread: first the
     * red error banner, then mViewCome to hide the loading view and show the banner briefly.
     */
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

    /**
     * Counterpart of netError: shows the right icon, the loaded-data message and the title-bar
     * color.
     */
    private void netSuccess() {
        right_icon.setVisibility(View.VISIBLE);
        tv_splash.setText("已为您加载最新数据");
        tv_splash.setTextColor(getResources().getColor(R.color.titalbar));
    }

    /**
     * Runs the student-level request for slot id on its own thread, then writes both results on
     * the UI thread. jsonObject2 from getClasstemper supplies the class counts and the class
     * total; this response supplies student counts, including those on leave, and the student
     * total.
     */
    private void getStudenttemper(final int id, final JSONObject jsonObject2) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ResponseEntity<String> temperatureTypeResponse = ask_service.getStudentCheckTemperatureType(id);
                    JSONObject jsonObject = new JSONObject(temperatureTypeResponse.getBody()).getJSONObject("data");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                tv_normal.setText(jsonObject2.getInt("normalCount") + "个");
                                tv_abnormal.setText(jsonObject2.getInt("abnormalCount") + "个");
                                tv_no.setText(jsonObject2.getInt("notTestedCount") + "个");
                                tv_classNum.setText("班级数  " + jsonObject2.getInt("clazzTotal") + "个");
                                tv_normalstudentnum.setText(jsonObject.getInt("normalCount") + "人");
                                tv_abnormalstudentnum.setText(jsonObject.getInt("abnormalCount") + "人");
                                tv_leavestudentnum.setText(jsonObject.getInt("askforleaveCount") + "人");
                                tv_nostudentnum.setText(jsonObject.getInt("notTestedCount") + "人");
                                tv_allNum.setText("总人数  " + jsonObject.getInt("studentTotal") + "人");
                                // Kept for re_abnormaldetail; the detail arrow is shown only when
                                // at least one student is abnormal.
                                detailcount = jsonObject.getInt("abnormalCount");
                                if (detailcount != 0) {
                                    iv_abnormal_detail.setVisibility(View.VISIBLE);
                                } else {
                                    iv_abnormal_detail.setVisibility(View.GONE);
                                }
                                // The success banner and mViewCome run only after every key was
                                // read. A missing key shows the error banner instead, with the
                                // counts set before it already updated.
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
        }).start();
    }

    /**
     * The three count rows and the card open TemperatureStatisticsActivity_ with the current
     * checkTemperatureId and a type: 1 from re_normal, 2 from re_abnormal, 3 from re_no and 0 from
     * cardView.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_spla:
                // Clears the shared list and refreshes the adapter so the old tabs disappear while
                // getData reloads; getData then refills this same list.
                getGetStudentGradeList1.clear();
                if (recyclerView.getAdapter() != null) {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
                getData();

                break;
            case R.id.re_abnormal:
                if (checkTemperatureId != -1) {
                    startActivity(new Intent(TemperatureActivity.this, TemperatureStatisticsActivity_.class)
                            .putExtra("checkTemperatureId", checkTemperatureId).putExtra("type", 2));
                }
                break;
            case R.id.re_normal:
                if (checkTemperatureId != -1) {
                    startActivity(new Intent(TemperatureActivity.this, TemperatureStatisticsActivity_.class)
                            .putExtra("checkTemperatureId", checkTemperatureId).putExtra("type", 1));
                }
                break;
            case R.id.re_no:
                if (checkTemperatureId != -1) {
                    startActivity(new Intent(TemperatureActivity.this, TemperatureStatisticsActivity_.class)
                            .putExtra("checkTemperatureId", checkTemperatureId).putExtra("type", 3));
                }
                break;
            case R.id.cardView:
                if (checkTemperatureId != -1) {
                    startActivity(new Intent(TemperatureActivity.this, TemperatureStatisticsActivity_.class)
                            .putExtra("checkTemperatureId", checkTemperatureId).putExtra("type", 0));
                }
            // cardView falls through to default, which only breaks.
            default:
                break;
        }
    }

    /**
     * Horizontal tab adapter for the slots. dataList is the activity's getGetStudentGradeList1,
     * and onBindViewHolder also reads that list directly when choosing backgrounds.
     */
    class TemperatureAdapter extends RecyclerView.Adapter<TemperatureAdapter.RecyclerHolder> {

        private Context mContext;
        private List<GetCheckTemperatureTypeBean.DataBean.TemperatureTypeListBean> dataList = new ArrayList<>();

        public TemperatureAdapter(RecyclerView v, List<GetCheckTemperatureTypeBean.DataBean.TemperatureTypeListBean>
                dataList) {
            this.mContext = v.getContext();
            this.dataList = dataList;
        }

        /**
         * Replaces the held list's contents in place and ignores null. It does not call
         * notifyDataSetChanged.
         */
        public void setData(List<GetCheckTemperatureTypeBean.DataBean.TemperatureTypeListBean> item_teacherDataList) {
            if (item_teacherDataList != null) {
                this.dataList.clear();
                this.dataList.addAll(item_teacherDataList);
            }
        }

        @Override
        public RecyclerHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            View view = layoutInflater.inflate(R.layout.item_temper, viewGroup, false);
            return new RecyclerHolder(view);
        }

        /**
         * Chooses each tab's background by slot count. A single slot uses aal_selector; otherwise
         * the first tab uses morning_selector, the last uses night_selector and any in between use
         * noon_selector. With four slots, positions 0 to 3 get morning, noon, noon and night.
         */
        @Override
        public void onBindViewHolder(RecyclerHolder recyclerHolder, final int position) {
            if (getGetStudentGradeList1.size() == 1) {
                setBack(recyclerHolder.textView, R.drawable.aal_selector);
            } else if (getGetStudentGradeList1.size() == 2) {
                if (position == 0) {
                    setBack(recyclerHolder.textView, R.drawable.morning_selector);
                } else {
                    setBack(recyclerHolder.textView, R.drawable.night_selector);
                }
            } else {
                if (position == 0) {
                    setBack(recyclerHolder.textView, R.drawable.morning_selector);
                } else if (position == getGetStudentGradeList1.size() - 1) {
                    setBack(recyclerHolder.textView, R.drawable.night_selector);
                } else {
                    setBack(recyclerHolder.textView, R.drawable.noon_selector);
                }
            }
            // Each tab is a third of withRe wide and 80 pixels high, so about three tabs fit
            // across the screen before the list scrolls.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((withRe / 3), 80);// 两个参数分别为宽和高
            params.gravity = Gravity.CENTER;
            recyclerHolder.textView.setLayoutParams(params);
            recyclerHolder.textView.setText(dataList.get(position).getName());
            // isSelect 1, set by the selection logic or by a tap, gives green text and puts the
            // background in its selected state.
            if (dataList.get(position).getIsSelect() == 1) {
                recyclerHolder.textView.setTextColor(getResources().getColor(R.color.green));
                recyclerHolder.textView.setSelected(true);
            } else {
                recyclerHolder.textView.setTextColor(getResources().getColor(R.color.white));
                recyclerHolder.textView.setSelected(false);
            }
            // A tap loads the slot only if it has started. isIN accepts now inside the slot or
            // after its end; for a slot that has not begun it shows a toast instead.
            recyclerHolder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String time2;
                    Date startTime = null, endTime = null;
                    try {
                        // Uses the activity's sdf, which getData created before this adapter
                        // existed.
                        time2 = new SimpleDateFormat("yyyy-MM-dd").format(new Date()).toString() + " " +
                                getGetStudentGradeList1.get(position).getEndTime();
                        String time1 = new SimpleDateFormat("yyyy-MM-dd").format(new Date()).toString() + " " +
                                getGetStudentGradeList1.get(position).getBeginTime();
                        endTime = sdf.parse(time2);
                        startTime = sdf.parse(time1);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (isIN(position, new Date(), startTime, endTime)) {
                        re_loading.setVisibility(View.VISIBLE);
                        checkTemperatureId = getGetStudentGradeList1.get(position).getId();

                        // Exactly one tab is left with isSelect 1. The list is then redrawn and
                        // that slot's counts are requested.
                        for (int i = 0; i < getGetStudentGradeList1.size(); i++) {
                            if (i == position) {
                                getGetStudentGradeList1.get(i).setIsSelect(1);
                            } else {
                                getGetStudentGradeList1.get(i).setIsSelect(0);
                            }
                        }

                        notifyDataSetChanged();
                        getClasstemper(getGetStudentGradeList1.get(position).getId());
                    } else {
                        Toast.makeText(TemperatureActivity.this, "未到统计时间,无法查看", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        /**
         * Holds the tab text view tv_Morning from item_temper and its row layout.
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


    /**
     * Loads the drawable resource through the activity's resources and sets it as the view's
     * background.
     */
    private void setBack(TextView tv, int recourse) {
        tv.setBackground(getResources().getDrawable(recourse));
    }

    /**
     * 判断当前日期是否在时间范围内
     */
    public boolean isIN(Date nowtime, Date starttime, Date endtime) {
        // Both bounds are exclusive, so a now equal to starttime or endtime returns false.
        // isIntime uses it to test the window from the last slot's begin to 23:59:00 today.
        Calendar date = Calendar.getInstance();
        date.setTime(nowtime);
        //设置开始的时间
        Calendar begin = Calendar.getInstance();
        begin.setTime(starttime);
        //设置结束时间
        Calendar end = Calendar.getInstance();
        end.setTime(endtime);
        if (date.after(begin) && date.before(end)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true when now lies inside the slot or past endtime. Example: a slot of
     * 12:00:00–13:00:00 gives true at 12:30:00 and at 14:00:00, and false at 11:00:00 and at
     * exactly 12:00:00.
     */
    public boolean isIN(int poss, Date nowtime, Date starttime, Date endtime) {
        Calendar date = Calendar.getInstance();
        date.setTime(nowtime);
        //设置开始的时间
        Calendar begin = Calendar.getInstance();
        begin.setTime(starttime);
        //设置结束时间
        Calendar end = Calendar.getInstance();
        end.setTime(endtime);
        if (date.after(begin) && date.before(end)) {
            return true;
        } else if (date.after(end)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断当前日期是否在时间范围内
     */
    public void isEffectiveDate(int i, Date nowtime, Date starttime, Date endtime) {
        // A now equal to either bound to the millisecond only sets selectPoss; isSelect and
        // isIntime are left as they were. Otherwise slot i is marked selected only when now lies
        // strictly between its begin and end.
        if (nowtime.getTime() == starttime.getTime() || nowtime.getTime() == endtime.getTime()) {
            selectPoss = i;
            return;
        }
        Calendar date = Calendar.getInstance();
        date.setTime(nowtime);
        //设置开始的时间
        Calendar begin = Calendar.getInstance();
        begin.setTime(starttime);
        //设置结束时间
        Calendar end = Calendar.getInstance();
        end.setTime(endtime);
        if (date.after(begin) && date.before(end)) {
            getGetStudentGradeList1.get(i).setIsSelect(1);
            isIntime = true;
            selectPoss = i;
        } else {
            getGetStudentGradeList1.get(i).setIsSelect(0);
        }

    }

    /**
     * 判断当前日期是否在时间范围内
     */
    public void isIntime(int i, Date nowtime, Date starttime, Date endtime, boolean islast) {
        // For a non-last slot, starttime and endtime bound the gap after slot i, and a match
        // selects slot i and sets ishaveChoose. For the last slot the caller passes that slot's
        // begin as endtime, and the window checked runs from that begin to 23:59:00 today.
        Calendar date = Calendar.getInstance();
        date.setTime(nowtime);
        Calendar begin = Calendar.getInstance();
        begin.setTime(starttime);
        Calendar end = Calendar.getInstance();
        end.setTime(endtime);
        // selectisIntime is set true on every non-last check; only the last-slot branch can set it
        // to false.
        if (!islast) {
            selectisIntime = true;
            if (date.after(begin) && date.before(end)) {
                getGetStudentGradeList1.get(i).setIsSelect(1);
                selectPoss = i;
                ishaveChoose = true;
            } else {
                getGetStudentGradeList1.get(i).setIsSelect(0);
            }
        } else {
            try {
                String time2 = new SimpleDateFormat("yyyy-MM-dd").format(new Date()).toString() + " 23:59:00";
                Date endString = sdf.parse(time2);
                // Skipped when a gap has already matched; in that case the last slot is only
                // deselected.
                if (!ishaveChoose) {
                    if (isIN(nowtime, endtime, endString)) {
                        selectisIntime = true;
                        selectPoss = i;
                        getGetStudentGradeList1.get(i).setIsSelect(1);
                    } else {
                        // Reached when nothing has started yet. Slot 0 is marked for display,
                        // selectisIntime false tells getData not to request counts, and a toast
                        // says the check time has not come. Example: with a first slot at 07:00:00
                        // and now 06:00:00 this branch runs; a now after 23:59:00 also lands here.
                        selectisIntime = false;
                        selectPoss = 0;
                        getGetStudentGradeList1.get(i).setIsSelect(0);
                        getGetStudentGradeList1.get(0).setIsSelect(1);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(TemperatureActivity.this, "未到统计时间,无法查看", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else {
                    getGetStudentGradeList1.get(i).setIsSelect(0);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only toggles views. With a network the card and banner area are shown; without one the
     * no-data panel shows its no-network message and the card is hidden. Callers start their
     * requests either way.
     */
    void setInHaveNetWork() {
        if (NetworkUtils.isNetWorkAvailable(TemperatureActivity.this)) {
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
