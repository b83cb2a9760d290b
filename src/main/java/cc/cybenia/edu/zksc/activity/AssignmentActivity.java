/*
 * Shows one student's exam score summary, a per-subject score list and a horizontal strip of
 * ranking tabs. afterView sets request headers from prefs and starts the loading spinner. It then
 * calls showTileNum, which fetches a school setting in the background; "1" gives two tabs,
 * anything else gives one. setAllData then builds the tabs and the subject list and loads the
 * first tab's scores through initNeteData. The second tab uses initNeteDataOther. Each loader
 * fetches at most once and caches its result in dataBean or dataBeanOther. Both fill the shared
 * scoresBeans through adapterNotif and swap an AssignmentFragment into frame_layout. Any failure
 * goes to file(), which dashes every field and shows the no-data view. @Background methods do the
 * network calls and @UiThread methods touch the views.
 */
package cc.cybenia.edu.zksc.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.edu.zksc.adapter.AssignmentAdapter;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.AssignmentTitleBean;
import cc.cybenia.edu.zksc.entity.FindStudentScoreBean;
import cc.cybenia.edu.zksc.fragment.AssignmentFragment;
import cc.cybenia.edu.zksc.http.AskForLeaveService;
import cc.cybenia.edu.zksc.view.LinePointView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cybenia.sc.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.json.JSONObject;
import org.springframework.http.ResponseEntity;

public class AssignmentActivity extends BaseActivity {

    @ViewById
    RecyclerView recy_project;
    @ViewById
    RecyclerView recyclerView;
    @ViewById
    TextView tv_originalScore;
    @ViewById
    TextView tv_originalScoreGrade;
    @ViewById
    TextView tv_Beyondall;
    @ViewById
    TextView tv_BeyondallGrade;
    @ViewById
    TextView tv_Beyonclass;
    @ViewById
    TextView tv_BeyonclassGrade;
    @ViewById
    TextView tv_Beyontop;
    @ViewById
    TextView tv_BeyontopGrade;
    @ViewById
    TextView tv_Beyonaverage;
    @ViewById
    TextView tv_BeyonaverageGrade;

    @ViewById
    ImageView iv_loading;
    @ViewById
    TextView tv_title;

    private AssignmentAdapter adapter;

    @ViewById
    RelativeLayout re_loading;

    @ViewById
    RelativeLayout rl_nodata;

    @ViewById
    TextView tv_title_name;

    String studentName;
    @ViewById
    PullToRefreshListView listView;

    /**
     * Tab models shared with TemperatureAdapter for labels and selection; tab index 0 loads
     * initNeteData, any other index initNeteDataOther.
     */
    List<AssignmentTitleBean> getGetStudentGradeList1 = new ArrayList<>();
    String[] titleNameTwo = {"全校排名", "物/历类排名"};
    String[] titleName = {"全校排名"};
    /**
     * Backing list handed to AssignmentAdapter; adapterNotif and file() clear and refill it in
     * place, so the adapter sees changes after notifyDataSetChanged.
     */
    List<FindStudentScoreBean.DataBean.ScoresBean> scoresBeans = new ArrayList<>();
    @Bean
    MyApplication myApp;
    @RestService
    AskForLeaveService ask_service;

    int schoolId;//学校id
    int examId;
    int studentId;//学生id
    FindStudentScoreBean.DataBean dataBean;
    /**
     * Screen width minus 40 px; each tab is half of this wide.
     */
    private int withRe;
    /**
     * One-shot flags: each request is attempted at most once, so after a failed attempt the bean
     * stays null and later taps go straight to file().
     */
    private boolean isItentOther = true;
    private boolean isItentdata = true;
    List<FindStudentScoreBean.DataBean.ScoresBean> scoresBeansOther = new ArrayList<>();
    FindStudentScoreBean.DataBean dataBeanOther;
    @Pref
    MyPrefs_ prefs;
    private boolean isFristDraw = true;//默认为true
    private AssignmentFragment assignmentFragment1;
    private AssignmentFragment assignmentFragment2;

    @AfterViews
    void afterView() {
        tv_title_name.setText(studentName);
        // Headers must be set before showTileNum issues the first request.
        myApp.initService(ask_service);
        ask_service.setHeader("user", prefs.userid().get());
        ask_service.setHeader("session", prefs.session().get());

        Animation rotate = AnimationUtils.loadAnimation(this, R.anim.loading_rotate);
        ImageView iv_loading = (ImageView) findViewById(R.id.iv_loading);
        iv_loading.startAnimation(rotate);

        showTileNum();
    }

    @UiThread
    void commitFragment(AssignmentFragment fragment) {
        getFragmentManager().beginTransaction().replace(R.id.frame_layout, fragment).commit();
    }

    @Background
    void showTileNum() {
        try {
            nodataGone();
            // The body must contain data.value1; a missing key or unparsable body throws and ends
            // in file().
            ResponseEntity<String> objectJSONListResponseEntity = ask_service.get(String.valueOf(schoolId));
            String value = new JSONObject(objectJSONListResponseEntity.getBody()).getJSONObject("data").getString("value1");
            setAllData(value);
        } catch (Exception e) {
            e.printStackTrace();
            file();
        }
    }

    @UiThread
    void nodataGone() {
        rl_nodata.setVisibility(View.GONE);
    }

    @UiThread
    void setAllData(String value) {
        // getString never returns null here, so this compare is well defined; "1" yields two tabs,
        // e.g. a value of "0" yields only "全校排名".
        if (value.equals("1")) {
            initTitleData(titleNameTwo);
        } else {
            initTitleData(titleName);
        }
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // For a 1080 px wide display, withRe is 1040 and each tab is 520 px wide.
        withRe = wm.getDefaultDisplay().getWidth() - 40;
        // Order matters: initTitle needs the tab list filled, and initData must create the adapter
        // before initNeteData reaches adapterNotif, which calls adapter.notifyDataSetChanged.
        initTitle();
        initData();
        initNeteData();
    }

    @Background
    void initNeteData() {
        nodataGone();
        // Three cases: the first call fetches, a call after a failed fetch shows the no-data
        // state, and a call after a success redisplays the cached bean without network.
        if (dataBean == null && isItentdata) {//调用成绩接口
            try {
                // Cleared before the request, so an exception or non-success status is not retried
                // on later tab taps.
                isItentdata = false;
                ResponseEntity<String> response = ask_service.findStudentScore(String.valueOf(studentId), String.valueOf(schoolId), String.valueOf(examId));
                JSONObject jsonObject1 = new JSONObject(response.getBody());
                JSONObject data = jsonObject1.getJSONObject("data");
                Gson gson = new Gson();
                String status = jsonObject1.getString("status");//1 表示业务成功

                if (status.equals("1")) {
                    dataBean = gson.fromJson(data.toString(), new TypeToken<FindStudentScoreBean.DataBean>() {
                    }.getType());
                    // The fragment is created once and reused on later switches back to this tab.
                    if(assignmentFragment1 == null){
                        assignmentFragment1 = new AssignmentFragment(dataBean);
                    }
                    // The adapter's list is filled by adapterNotif on the UI thread.
                    setTitle(data.getString("examName"));
                    adapterNotif(dataBean);
                    commitFragment(assignmentFragment1);
                } else {
                    // Any status other than "1" is handled like a failed request.
                    file();
                }
            } catch (Exception e) {
                e.printStackTrace();
                file();
            }
        } else if (dataBean == null) {
            file();
        } else {
            adapterNotif(dataBean);
            commitFragment(assignmentFragment1);
        }
    }

    @UiThread
    void setTitle(String examName) {
        tv_title .setText(examName);
    }


    @Click
    void iv_back() {
        finish();
    }

    /**
     * Can run from showTileNum before initData has created the adapter, hence the null check
     * before notifying.
     */
    @UiThread
    void file() {//请求失败
        re_loading.setVisibility(View.GONE);
        tv_originalScore.setText("--");
        tv_Beyondall.setText("--");
        tv_Beyonclass.setText("--");
        tv_Beyontop.setText("--");
        tv_Beyonaverage.setText("--");
        tv_originalScoreGrade.setText("--");
        tv_BeyondallGrade.setText("--");
        tv_BeyonclassGrade.setText("--");
        tv_BeyontopGrade.setText("--");
        tv_BeyonaverageGrade.setText("--");
        scoresBeans.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        rl_nodata.setVisibility(View.VISIBLE);
    }

    @Background
    void initNeteDataOther() {
        nodataGone();
        if (dataBeanOther == null && isItentOther) {//调用成绩接口
            try {
                // Shows the loading overlay for the group request; adapterNotif or file() hides it
                // again.
                flashVisit();
                isItentOther = false;

                ResponseEntity<String> response = ask_service.findStudentScoreOfGroup(String.valueOf(studentId), String.valueOf(schoolId), String.valueOf(examId));
                JSONObject jsonObject1 = new JSONObject(response.getBody());
                JSONObject data = jsonObject1.getJSONObject("data");
                Gson gson = new Gson();
                String status = jsonObject1.getString("status");//1 表示业务成功

                if (status.equals("1")) {
                    dataBeanOther = gson.fromJson(data.toString(), new TypeToken<FindStudentScoreBean.DataBean>() {
                    }.getType());
                    adapterNotif(dataBeanOther);
                    if(assignmentFragment2 == null){
                        assignmentFragment2 = new AssignmentFragment(dataBeanOther);
                    }
                    commitFragment(assignmentFragment2);
                } else {
                    file();
                }
            } catch (Exception e) {
                e.printStackTrace();
                file();
            }
        } else if (dataBeanOther == null) {
            file();
        } else {
            adapterNotif(dataBeanOther);
            commitFragment(assignmentFragment2);
        }
    }

    @UiThread
    void flashVisit() {
        re_loading.setVisibility(View.VISIBLE);
    }

    /**
     * Must run on the UI thread; it is reached only through adapterNotif.
     */
    void setData(FindStudentScoreBean.DataBean dataBean) {
        setTextOrDash(tv_originalScore, dataBean, dataBean.getTotal());
        setTextOrDash(tv_Beyondall, dataBean, dataBean.getPercentOverAll());
        setTextOrDash(tv_Beyonclass, dataBean, dataBean.getPercentOverClass());
        setTextOrDash(tv_Beyontop, dataBean, dataBean.getClassHighestScore());
        setTextOrDash(tv_Beyonaverage, dataBean, dataBean.getClassAverage());
        setTextOrDash(tv_originalScoreGrade, dataBean, dataBean.getLevelTotal());
        setTextOrDash(tv_BeyondallGrade, dataBean, dataBean.getLevelPercentOverAll());
        setTextOrDash(tv_BeyonclassGrade, dataBean, dataBean.getLevelPercentOverClass());
        setTextOrDash(tv_BeyontopGrade, dataBean, dataBean.getLevelClassHighestScore());
        setTextOrDash(tv_BeyonaverageGrade, dataBean, dataBean.getLevelClassAverage());
    }

    void setTextOrDash(TextView textView, FindStudentScoreBean.DataBean dataBean, String data) {
        // A null bean or a null or empty value shows "--"; e.g. a total of "98.5" is shown
        // unchanged.
        if (dataBean == null || data == null || data.length() == 0) {
            textView.setText("--");
        } else {
            textView.setText(data + "");
        }
    }

    @UiThread
    void initPointLineData(LinePointView linePointview, RelativeLayout.LayoutParams params) {
        linePointview.setLayoutParams(params);
        linePointview.drawBrokenLine();
    }

    /**
     * Expects the adapter to exist, which setAllData guarantees by calling initData before either
     * loader.
     */
    @UiThread
    void adapterNotif(FindStudentScoreBean.DataBean dataBean) {
        re_loading.setVisibility(View.GONE);
        scoresBeans.clear();
        if (dataBean.getScores() != null && dataBean.getScores().size() != 0) {
            scoresBeans.addAll(dataBean.getScores());
        } else {
            scoresBeans.clear();
        }
        setData(dataBean);
        adapter.notifyDataSetChanged();
    }


    private void initData() {
        recy_project.setNestedScrollingEnabled(false);//关闭嵌套滚动
        recy_project.setFocusable(false);//不获取焦点
        adapter = new AssignmentAdapter(AssignmentActivity.this, scoresBeans);
        LinearLayoutManager layoutManage = new LinearLayoutManager(AssignmentActivity.this);
        recy_project.setLayoutManager(layoutManage);
        adapter.setOnItemClickListener(new AssignmentAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {

            }
        });
        recy_project.setAdapter(adapter);
    }

    /**
     * Appends one model per name and marks only the first selected, e.g. {"全校排名", "物/历类排名"} gives
     * isSelect 1 then 0.
     */
    private void initTitleData(String[] tName) {
        for (int i = 0; i < tName.length; i++) {
            AssignmentTitleBean assignmentBean = new AssignmentTitleBean();
            if (i == 0) {
                assignmentBean.setIsSelect(1);
            } else {
                assignmentBean.setIsSelect(0);
            }
            assignmentBean.setName(tName[i]);
            getGetStudentGradeList1.add(assignmentBean);
        }
    }

    private void initTitle() {
        TemperatureAdapter mAdapter = new TemperatureAdapter(recyclerView, getGetStudentGradeList1);
        LinearLayoutManager layoutManage = new LinearLayoutManager(AssignmentActivity.this);
        recyclerView.setLayoutManager(layoutManage);
        // Horizontal orientation lays the tabs side by side.
        layoutManage.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setAdapter(mAdapter);
    }

    public void setExamId(int examId) {

    }

    /**
     * Holds the same list object as getGetStudentGradeList1, so selection changes made in the
     * click handler are what onBindViewHolder reads.
     */
    class TemperatureAdapter extends RecyclerView.Adapter<TemperatureAdapter.RecyclerHolder> {
        private Context mContext;
        private List<AssignmentTitleBean> dataList = new ArrayList<>();

        public TemperatureAdapter(RecyclerView recyclerView, List<AssignmentTitleBean> dataList) {
            this.mContext = recyclerView.getContext();
            this.dataList = dataList;
        }

        public void setData(List<AssignmentTitleBean> dataList) {
            if (dataList != null) {
                this.dataList.clear();
                this.dataList.addAll(dataList);
            }
        }

        @Override
        public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_temper, parent, false);
            return new RecyclerHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerHolder holder, final int pos) {
            // The background depends on the tab count: one tab uses aal_selector, two use morning
            // then night, and more use morning first, night last and noon between.
            if (getGetStudentGradeList1.size() == 1) {
                setBack(holder.textView, R.drawable.aal_selector);
            } else if (getGetStudentGradeList1.size() == 2) {
                if (pos == 0) {
                    setBack(holder.textView, R.drawable.morning_selector);
                } else {
                    setBack(holder.textView, R.drawable.night_selector);
                }
            } else {
                if (pos == 0) {
                    setBack(holder.textView, R.drawable.morning_selector);
                } else if (pos == getGetStudentGradeList1.size() - 1) {
                    setBack(holder.textView, R.drawable.night_selector);
                } else {
                    setBack(holder.textView, R.drawable.noon_selector);
                }
            }
            // Each tab is withRe / 2 px wide and 80 px high, centred in its row.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(withRe / 2, 80);
            params.gravity = Gravity.CENTER;
            holder.textView.setLayoutParams(params);
            holder.textView.setText(dataList.get(pos).getName());
            if (dataList.get(pos).getIsSelect() == 1) {
                holder.textView.setTextColor(getResources().getColor(R.color.greetitle));
                holder.textView.setSelected(true);
            } else {
                holder.textView.setTextColor(getResources().getColor(R.color.white));
                holder.textView.setSelected(false);
            }
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tab 0 loads the student score and any other tab the group score. All
                    // selection flags are then reset so only the tapped tab is selected, and the
                    // whole strip is rebound to recolour it.
                    if (pos == 0) {
                        initNeteData();
                    } else {
                        initNeteDataOther();
                    }

                    for (int i = 0; i < getGetStudentGradeList1.size(); i++) {
                        if (i == pos) {
                            getGetStudentGradeList1.get(i).setIsSelect(1);
                        } else {
                            getGetStudentGradeList1.get(i).setIsSelect(0);
                        }
                    }
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        class RecyclerHolder extends RecyclerView.ViewHolder {
            LinearLayout ll_item;
            TextView textView;

            private RecyclerHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.tv_Morning);
                ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);
            }
        }
    }

    /**
     * Loads the drawable resource and sets it as the view's background.
     */
    private void setBack(TextView tv, int isStatus) {
        Drawable drawableNeshou = getResources().getDrawable(isStatus);
        tv.setBackground(drawableNeshou);
    }

}
