/*
 * Shows a paged, cached list of exam transcripts for one class, whose id and name arrive as intent
 * extras. PullListHelper drives loading through the PullListWithString callbacks:
 * readListDataWithString fetches a raw JSON page via getData into the shared transcriptData field,
 * string2Object parses it into Transcript items, and getItemView binds each item into a Holder
 * row. Three layouts (empty, content, network break) are switched by setSleepView and
 * showNetBreakView. Each row's buttons send broadcasts whose extras match what jumpClassStatistics
 * and jumpStudentList read before starting the next screen.
 */
package cc.cybenia.edu.zksc.transcript;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.pull.PullListWithString;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.R;
import cc.cybenia.edu.zksc.activity.BaseActivity;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Transcript;
import cc.cybenia.edu.zksc.entity.Transcripts;
import cc.cybenia.edu.zksc.http.TranscriptService;
import cc.cybenia.edu.zksc.utils.JsonUtils;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.utils.AutoUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;

import java.util.ArrayList;
import java.util.List;

/**
 * 成绩单列表
 */
@EActivity(R.layout.activity_transcript_list_list)
public class TranscriptActivity extends BaseActivity implements PullListWithString<Transcript> {
    /**
     * The same name goes to onPageStart in onResume and onPageEnd in onPause, so the two calls
     * pair up.
     */
    private final String mPageName = "TranscriptActivity";
    private static int screamWidth;
    /**
     * Last page parsed by string2Object; replaced on every parse.
     */
    private Transcript[] transcripts = null;
    /**
     * Raw JSON body of the most recent request, written by getData and read right after it by
     * readListDataWithString.
     */
    private String transcriptData = null;
    /**
     * Paging cursor: null on a pull-down refresh, otherwise the id of the last loaded row as a
     * string.
     */
    private String lastId = null;
    @ViewById
    ImageView iv_back, iv_right_button;
    @ViewById
    TextView tv_back_name, tv_title_name, save, tv_clazz, cancel, tv_sleep_msg;
    @ViewById
    RelativeLayout rl_bg, rl_sleep, rl_nodata, rl_progress_tm;
    @ViewById
    LinearLayout ll_content;
    @ViewById
    PullToRefreshListView pullListView;
    @Bean
    AndroidUtil util;
    @App
    MyApplication myApp;
    @RestService
    TranscriptService service;
    @Pref
    MyPrefs_ prefs;
    @Extra
    int classid;
    @Extra
    String classname;
    private PopupWindow pop = null;
    private PullListHelper<Transcript> listHelper;

    @AfterViews
    void afterView() {
        tv_sleep_msg.setText("成绩单是空的哦~");
        tv_title_name.setText("成绩单");
        iv_right_button.setVisibility(View.GONE);
        save.setVisibility(View.VISIBLE);
        save.setText("查询");
        // Without both extras there is nothing to request, so the empty layout is shown and
        // listHelper stays null, which getNetDataErr, readListDataWithString and refresh check
        // for.
        if (classid == 0 || classname == null) {
            setSleepView(true);
        } else {
            screamWidth = util.getScreamWidth();
            if (classname != null)
                tv_clazz.setText(classname);
            // Calling refresh starts the first load, which passes through readListDataWithString
            // and string2Object.
            listHelper = new PullListHelper<>(pullListView, this, null, true);
            listHelper.refresh();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    @Click
    void save() {
        MobclickAgent.onEvent(TranscriptActivity.this, "com_cybenia_sc_score_search");
        startActivity(new Intent(this, SearchTranscriptActivity_.class));
    }

    @Click
    void iv_back() {
        finish();
    }

    /*
    * 以下为 接口实现
    * */
    @Override
    public String getCachedKey() {
        // Keys the cache per user and class, e.g. user id "42" and class 7 give the class name
        // followed by "42_7_List".
        return this.getClass().getName() + prefs.userid().get() + "_" + classid + "_List";
    }

    @UiThread
    @Override
    public void getNetDataErr() {
        pullListView.onRefreshComplete(true, false);
        if (listHelper != null) {
            ArrayList<Transcript> list = listHelper.getCacheDataByKey();
            if (list == null)
                showNetBreakView();
            else if (list.size() == 0)
                setSleepView(true);
            else
                setSleepView(false);
        }
    }

    @Override
    public View getItemView(int i, View view) {
        // Rows are recycled: a Holder is built through the generated Holder_ factory and
        // auto-sized only when no view is passed in, then rebound to position i on every call.
        if (view == null) {
            view = TranscriptActivity_.Holder_.build(this);
            AutoUtils.autoSize(view);
        }
        ((Holder) view).show(listHelper.getData(), i);
        return view;
    }

    @Override
    public Cache.CachePolicy getListCachePolicy() {
        return new Cache.CacheFirstPolicy();
    }

    @Override
    public Transcript[] readListData(boolean isRefresh) {
        // Loading goes through readListDataWithString and string2Object instead, so this
        // object-based callback returns null.
        return null;
    }

    @Override
    public String readListDataWithString(boolean pullDownOrUp, String md5) {
        // True is a refresh from the top, so the cursor is cleared; otherwise the id of the
        // current last row becomes the cursor, e.g. rows with ids 12, 9, 5 give lastId "5". With
        // no rows, lastId keeps its previous value.
        if (pullDownOrUp) {
            lastId = null;
        } else {
            if (listHelper != null) {
                ArrayList<Transcript> list = listHelper.getData();
                if (list.size() > 0)
                    lastId = String.valueOf(list.get(list.size() - 1).id);
            }
        }
        // getData runs synchronously and leaves the body in transcriptData; the parse here only
        // checks the result code. Any result other than 1 is returned as "-1", while a body that
        // parses to null is passed back unchanged.
        getData(classid, lastId, md5);
        Transcripts transcripts = JsonUtils.fromJson(transcriptData, new TypeToken<Transcripts>() {
        });
        if (transcripts != null) {
            if (transcripts.result != 1)
                return "-1";
        }
        return transcriptData;
    }

    @Override
    public Transcript[] string2Object(boolean pullDownOrUp, String data) {
        Transcripts transcripts = JsonUtils.fromJson(data, new TypeToken<Transcripts>() {
        });
        this.transcripts = transcripts != null ? transcripts.list : null;
        // An empty page on refresh means the class has no transcripts, so the empty layout shows;
        // an empty page while loading more keeps the list visible because earlier rows remain.
        if (this.transcripts == null || this.transcripts.length == 0) {
            if (pullDownOrUp) {
                setSleepView(true);
            } else
                setSleepView(false);
        } else
            setSleepView(false);
        return this.transcripts;
    }

    private void getData(int classId, String lastId, String md5) {
        // Headers are set on the shared service before each call: user and session from
        // preferences, and the md5 the helper hands in. The school id preference goes through
        // Integer.parseInt, so a missing or non-numeric value throws NumberFormatException.
        myApp.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        service.setHeader("ResultMD5", md5);
        service.setHeader("app-version", "1.0");
        transcriptData = service.getTranscripts(classId, lastId, Integer.parseInt(prefs.schoolid().get())).getBody();
    }

    /**
     * Both callbacks run the Runnable inline on the calling thread, so this class adds no thread
     * switch of its own.
     */
    @Override
    public void runInUIThread(Runnable r) {
        r.run();
    }

    @Override
    public void runInBackgroundThread(Runnable r) {
        r.run();
    }

    /**
     * True shows the empty layout, false shows the list; either way the network-break layout is
     * hidden.
     */
    void setSleepView(boolean which) {
        if (which) {
            rl_sleep.setVisibility(View.VISIBLE);
            ll_content.setVisibility(View.GONE);
            rl_nodata.setVisibility(View.GONE);
        } else {
            rl_sleep.setVisibility(View.GONE);
            ll_content.setVisibility(View.VISIBLE);
            rl_nodata.setVisibility(View.GONE);
        }
    }

    void showNetBreakView() {
        rl_sleep.setVisibility(View.GONE);
        ll_content.setVisibility(View.GONE);
        rl_nodata.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the extras a row's class-statistics broadcast puts (id, name, testTime, rangeId) and
     * forwards them with this screen's class id and name. An id of 0, the default when the extra
     * is absent, stops with a toast; rangeId defaults to -1.
     */
    void jumpClassStatistics(Intent intent) {
        int id = intent.getIntExtra("id", 0);
        String testTime = intent.getStringExtra("testTime");
        String name = intent.getStringExtra("name");
        int rangeId = intent.getIntExtra("rangeId", -1);
        if (id == 0) {
            util.toast("程序出错，请稍后重试", -1);
            return;
        }
        Intent intent1 = new Intent(this, ClassStatisticsActivity_.class);
        intent1.putExtra("id", id);
        intent1.putExtra("classid", classid);
        intent1.putExtra("classname", classname);
        intent1.putExtra("examname", name);
        intent1.putExtra("testTime", testTime);
        intent1.putExtra("rangeId", rangeId);
        startActivity(intent1);
    }

    /**
     * Same pattern for the student list, reading examname rather than name; a missing or zero id
     * stops with a toast before any screen starts.
     */
    void jumpStudentList(Intent intent) {
        int id = intent.getIntExtra("id", 0);
        String examname = intent.getStringExtra("examname");
        String testTime = intent.getStringExtra("testTime");
        if (id == 0) {
            util.toast("程序出错，请稍后重试", -1);
            return;
        }
        Intent intent1 = new Intent(this, TranscriptStudentListActivity_.class);
        intent1.putExtra("id", id);
        intent1.putExtra("classid", classid);
        intent1.putExtra("classname", classname);
        intent1.putExtra("examname", examname);
        intent1.putExtra("testTime", testTime);
        startActivity(intent1);
    }

    /**
     * Sets flag 2 on the row at pos and redraws the list; pos -1 marks nothing, and an absent or
     * empty list is left alone.
     */
    void refresh(int pos) {
        if (listHelper != null) {
            if (listHelper.getData().size() == 0)
                return;
            if (pos != -1) {
                listHelper.getData().get(pos).flag = 2;
                listHelper.notifyDataSetChanged();
            }

        }
    }

    void showProgress(boolean progress) {
        if (progress)
            rl_progress_tm.setVisibility(View.VISIBLE);
        else
            rl_progress_tm.setVisibility(View.GONE);
    }

    /**
     * Row view for one transcript, built from item_mail_list. The publish controls are always
     * hidden here, and the two click listeners capture the transcript bound in the latest show
     * call, so a recycled row reports its current item.
     */
    @EViewGroup(R.layout.item_mail_list)
    static class Holder extends RelativeLayout {
        @ViewById
        TextView tv_name, tv_clazz, tv_students, tv_time, tv_publish;
        @ViewById
        LinearLayout ll_buttons;
        @ViewById
        View view_line_publish;
        private Context context;

        public Holder(Context context) {
            super(context);
            this.context = context;
        }

        public void show(final List<Transcript> list, final int position) {
            final Transcript transcript = list.get(position);

            // Null transcripts or fields show as empty text, so a recycled row never keeps the
            // previous item's values.
            if (transcript != null && transcript.name != null)
                tv_name.setText(transcript.name);
            else
                tv_name.setText("");
            if (transcript != null && transcript.showExamTime != null) {
                tv_time.setText(transcript.showExamTime);
            } else
                tv_time.setText("");

            tv_publish.setVisibility(View.GONE);
            view_line_publish.setVisibility(View.GONE);
            tv_clazz.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(context, "com_cybenia_sc_score_statistics");
                    // The extras keys here match the ones jumpClassStatistics reads.
                    Intent intent = new Intent("cc.cybenia.edu.zksc.transcript.TranscriptActivity.jumpclassstatistics");
                    intent.putExtra("id", transcript.id);
                    intent.putExtra("name", transcript.name);
                    intent.putExtra("testTime", transcript.testTime);
                    intent.putExtra("rangeId", transcript.rangeId);
                    context.sendBroadcast(intent);
                }
            });

            tv_students.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(context, "com_cybenia_sc_score_student_list");
                    // The name is sent under examname here, not name, matching the key
                    // jumpStudentList reads.
                    Intent intent = new Intent("cc.cybenia.edu.zksc.transcript.TranscriptActivity.jumpstudentlist");
                    intent.putExtra("id", transcript.id);
                    intent.putExtra("examname", transcript.name);
                    intent.putExtra("testTime", transcript.testTime);
                    context.sendBroadcast(intent);
                }
            });
        }
    }
}
