/*
 * Shows an exam invigilation schedule grouped by date in a RecyclerView. afterView sets the
 * request headers, attaches an adapter over the shared list, then starts getData on a background
 * thread. getData flattens each date group into one header row followed by its exam rows, marking
 * the first and last row of each group, and hands the result to setData on the UI thread. A null
 * or empty result, or any exception, shows the sleep/no-data layout instead.
 */
package cc.cybenia.edu.zksc.activity;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.adapter.ExaminationAdapter;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.ExaminationBean;
import cc.cybenia.edu.zksc.entity.ExaminationDataBean;
import cc.cybenia.edu.zksc.entity.ExaminationRcBean;
import cc.cybenia.edu.zksc.http.StudentService;

import com.cybenia.sc.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.http.ResponseEntity;

@EActivity(R.layout.activity_examination_arragement)
public class ExaminationArrangementActivity extends BaseActivity {

    //头部标题
    private static View headerViewTitle;
    //适配器
    private ExaminationAdapter examinationAdapter;
    //接口
    @RestService
    StudentService services;
    @Pref
    MyPrefs_ myPrefs;
    @App
    MyApplication myApp;
    @ViewById
    TextView tv_title_name;
    @ViewById
    RecyclerView rv_examination;
    @ViewById
    RelativeLayout rl_nodata, rl_sleep;
    //数据源
    List<ExaminationRcBean> list = new ArrayList<>();
    @Bean
    AndroidUtil util;
    /**
     * Sent as the plan id argument of getExamplanList.
     */
    int planId;

    @AfterViews
    void afterView() {
        tv_title_name.setText("考试安排");
        myApp.initService(services);
        services.setHeader("user", myPrefs.userid().get());
        services.setHeader("session", myPrefs.session().get());
        adaptationData();
        getData();
    }


    /**
     * The adapter uses separate layouts for exam rows and date header rows. If the RecyclerView is
     * missing the adapter is still created but never attached. The no-animation count is
     * list.size(), which is 0 when the list is still empty.
     */
    public void adaptationData() {
        examinationAdapter = new ExaminationAdapter(R.layout.item_examination_content, R.layout.examination_header_title, list);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        if (rv_examination == null) {
            return;
        }
        rv_examination.setLayoutManager(manager);
        rv_examination.setHasFixedSize(true);
        rv_examination.setNestedScrollingEnabled(false);
        rv_examination.setAdapter(examinationAdapter);
        examinationAdapter.setNotDoAnimationCount(list.size());
    }

    @Background
    void getData() {
        try {
            ResponseEntity<ExaminationBean> examplanList = services.getExamplanList(planId);
            if ((examplanList.getBody().data == null) || (examplanList.getBody().data.length == 0)) {
                setNodata(true);
            } else {
                setNodata(false);
                ExaminationDataBean[] data = examplanList.getBody().data;
                List<ExaminationRcBean> rows = new ArrayList<>();
                for (int i = 0; i < data.length; i++) {
                    // Header row for one date, e.g. examNum 3 gives the date followed by "
                    // 监考/3门".
                    rows.add(new ExaminationRcBean(true, data[i].examDate + "    监考/" + data[i].examNum + "门"));
                    // In a group of three rows, j=0 is marked first, j=2 last and j=1 neither; a
                    // group with a single row is both first and last.
                    for (int j = 0; j < data[i].infos.length; j++) {
                        if (j == 0) {
                            data[i].infos[j].setIsfrist(true);
                        } else {
                            data[i].infos[j].setIsfrist(false);
                        }
                        if (j == (data[i].infos.length - 1)) {
                            data[i].infos[j].setIslast(true);
                        } else {
                            data[i].infos[j].setIslast(false);
                        }
                        rows.add(new ExaminationRcBean(data[i].infos[j]));
                    }
                }
                // The rows are built on the background thread and handed to the adapter's list on
                // the UI thread, where the adapter is notified.
                setData(rows);
            }

        } catch (Exception e) {
            // Any failure, including a null body, shows the no-data layout rather than crashing
            // the background task.
            setNodata(true);

        }
    }

    @UiThread
    void setData(List<ExaminationRcBean> rows) {
        list.addAll(rows);
        examinationAdapter.notifyDataSetChanged();
    }

    /**
     * Only toggles rl_sleep; rl_nodata is not changed here.
     */
    @UiThread
    void setNodata(boolean isShow) {
        if (isShow) {
            rl_sleep.setVisibility(View.VISIBLE);
        } else {
            rl_sleep.setVisibility(View.GONE);
        }

    }

    /**
     * The keyword is compiled as a regular expression and matched against the lower-cased text,
     * and each match colours the same offsets in the original text. For example, text "Math" with
     * keyword "ma" colours characters 0 to 2.
     */
    private static SpannableString matcherSearchText(int color, String text, String keyword) {
        SpannableString spannableString = new SpannableString(text);
        Pattern p = Pattern.compile(keyword);
        Matcher m = p.matcher(new SpannableString(text.toLowerCase()));
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    @Click
    void iv_back() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
