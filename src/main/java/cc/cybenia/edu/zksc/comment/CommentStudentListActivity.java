/*
 * Lists the students of one class with each student's latest comment text and time, and opens the
 * comment list for a tapped student. PullListHelper drives the pull-to-refresh list and calls back
 * into this activity's PullList methods. readListData fetches every student of classId through
 * StudentService under a cache-first policy keyed per user, app version and class. Pressing the
 * keyboard's search action filters the students the helper already holds on a background thread,
 * then shows the matches in a separate ListView on the UI thread. The type field and showView
 * switch between the full list, the search results and an empty view, and back or the clear button
 * return to the full list.
 */
package cc.cybenia.edu.zksc.comment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullList;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.activity.BaseActivity;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.CommentResult;
import cc.cybenia.edu.zksc.entity.Student;
import cc.cybenia.edu.zksc.http.StudentService;
import cc.cybenia.edu.zksc.utils.JsonUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Acts as its own PullList data source, so the helper's loading, caching and row building all come
 * back to the overridden methods below.
 */
public class CommentStudentListActivity extends BaseActivity implements PullList<Student> {

    @Bean
    StudentService service;

    @Bean
    AndroidUtil util;

    @Pref
    MyPrefs_ myPrefs;
    @App
    MyApplication app;

    @ViewById
    TextView tv_title_name;

    @ViewById
    TextView tv_sleep_msg;
    @ViewById
    TextView tv_msg_tip;

    @ViewById
    EditText search;

    @ViewById
    RelativeLayout rl_progress;
    @ViewById
    RelativeLayout rl_deltext;
    @ViewById
    RelativeLayout rl_sleep;
    @ViewById
    PullToRefreshListView pullListView;

    @ViewById(R.id.listView)
    ListView listView;

    @ViewById
    RelativeLayout background;
    @ViewById
    RelativeLayout rl_nodata;

    /**
     * Sent as the clazzId request parameter and built into the list cache key, so each class keeps
     * its own cached list.
     */
    @Extra
    String classId;
    @Extra
    String className;

    /**
     * Result of the last network load; getData replaces null with an empty array, so readListData
     * never returns null after a network fetch.
     */
    private Student[] students = null;
    /**
     * Filled by getStus on a background thread and used as the lock for that work; the adapter
     * never holds this list, only a copy of it.
     */
    private List<Student> students_search = null;
    /**
     * Copy of the latest matches given to studentAdapter; it is replaced, not edited, so the
     * adapter's rows do not change while getStus refills students_search.
     */
    private List<Student> students_search_real = null;
    private PullListHelper<Student> listHelper;
    private StudentAdapter studentAdapter;


    @AfterViews
    void init() {
        tv_msg_tip.setText("查询学生");
        tv_sleep_msg.setText("没有学生哦~");
        if (className != null) {
            tv_title_name.setText(className);
        }
        showView(3);
        initView();
        initStudentSearch();
    }

    /**
     * Page name passed to the analytics page start and end calls in onResume and onPause.
     */
    private final String mPageName = "CommentStudentListActivity";

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    /**
     * Attaches the helper to the pull-to-refresh list, allows pulling only from the top, and
     * starts the first load.
     */
    private void initView() {
        listHelper = new PullListHelper<Student>(pullListView, this);
        listHelper.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                MobclickAgent.onEvent(CommentStudentListActivity.this, "com_cybenia_sc_commnent_student_item");

                // The tag holds the Student that getItemView bound to this row, so the tapped
                // student comes from the row itself rather than from the click position.
                Student data = (Student) view.getTag();
                Intent intent = new Intent(CommentStudentListActivity.this, CommentListActivity_.class);
                intent.putExtra("studentId", "" + data.studentId);
                intent.putExtra("studentName", data.studentName);
                startActivity(intent);
            }
        });
        listHelper.refresh();
    }

    /**
     * Runs after every text change: a non-empty box hides the background and shows the clear
     * button, and an empty box returns to the full list.
     */
    @AfterTextChange
    void search() {
        String key = this.search.getText().toString();
        if (key != null && key.length() != 0) {
            background.setVisibility(View.GONE);
            // For example, pasting 55 characters keeps the first 50 and puts the cursor at the
            // end; setText fires this handler again, and the 50-character text then passes the
            // check.
            if (key != null && key.length() > 50) {
                util.toast("只能输入50个字符~", -1);
                key = key.substring(0, 50);
                search.setText(key);
                search.setSelection(50);
            }
            rl_deltext.setVisibility(View.VISIBLE);
        } else {
            background.setVisibility(View.VISIBLE);
            showView(3);
            rl_deltext.setVisibility(View.GONE);
        }
    }

    /**
     * Setting rawKey to empty makes refreshUi drop the result of any search still running, since a
     * trimmed non-empty key never equals it.
     */
    @Click
    void rl_deltext() {
        search.setText("");
        util.hideSoftInput(this);
        rawKey = "";
        showView(3);
    }

    /**
     * Called from readListData with a null key, so the request covers the whole class. With no
     * students it stores an empty array and shows the empty view. With students it restores the
     * pull list only while type is 3, so search results or the no-match view stay in place.
     */
    private void getData(String key) {
        students = getStudentData(key);

        if (students == null || students.length == 0) {
            students = new Student[0];
            setSleepView(true);
        } else if (type == 3) {
            setSleepView(false);
        }

    }

    /**
     * Sends the stored user id and session as headers and the class id and keyword as parameters,
     * then parses the body as CommentResult. A status of 1 returns its data; any other status
     * shows the server's reason in a toast and returns null.
     */
    private Student[] getStudentData(String key) {

        app.initService(service);
        service.setHeader("user", myPrefs.userid().get());
        service.setHeader("session", myPrefs.session().get());

        MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
        params.add("clazzId", classId);
        params.add("keyword", key);

       ResponseEntity<String> result = service.queryAllStudentWithComment(params);
       Log.i("TAG","String======"+result.getBody());
        Student[] students = null;
        TypeToken<CommentResult> token = new TypeToken<CommentResult>() {
        };
        CommentResult result2 = JsonUtils.fromJson(result.getBody(), token);
        if (result2.status == 1) {
            students = result2.data;
        } else {
            util.toast(result2.reason, -1);
            students = null;
        }

        return students;
    }

    @UiThread
    void refreshData() {
        listHelper.refresh();
    }

    @UiThread
    void refreshData2() {
        listHelper.refresh();
    }

    /**
     * Adapter for the search-result ListView; it draws rows with the same ViewHolder as the pull
     * list.
     */
    class StudentAdapter extends BaseAdapter {
        private List<Student> students;

        public StudentAdapter(List<Student> students) {
            this.students = students;
        }

        public void setData(List<Student> students) {
            this.students = students;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as empty, and getItem returns null past the end instead of
            // throwing.
            return students == null ? 0 : students.size();
        }

        @Override
        public Object getItem(int position) {
            if (students != null && position < students.size()) return students.get(position);
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, and new rows are built through ViewHolder_.build and
            // scaled for the screen with AutoUtils.
            if (convertView == null) {
                convertView = CommentStudentListActivity_.ViewHolder_.build(CommentStudentListActivity.this);
                AutoUtils.autoSize(convertView);
            }
            // The search list's click listener reads this tag back as the tapped Student.
            convertView.setTag(getItem(position));
            ((ViewHolder) convertView).show((Student) getItem(position));
            return convertView;
        }
    }

    /**
     * Trimmed text of the latest search action. refreshUi ignores results for any other key, and
     * clearing the search sets it to empty.
     */
    private String rawKey;

    /**
     * Wires the keyboard search action and gives the search ListView an adapter that starts empty;
     * rows appear only after getStus and refreshUi run.
     */
    private void initStudentSearch() {

        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    MobclickAgent.onEvent(CommentStudentListActivity.this, "com_cybenia_sc_commnent_student_search");
                    String key = search.getText().toString();
                    // The query is trimmed before matching. A query of only spaces is non-empty
                    // but trims to empty, so no search runs and the current view stays as it is.
                    final String key2 = key.trim();
                    rawKey = key2;
                    util.hideSoftInput(CommentStudentListActivity.this);

                    if (key != null && key.length() > 0) {
                        if (key2.length() != 0) getStus(key2);
                    } else if (key == null || key.length() == 0) {
                        showView(3);
                    }

                    return true;
                }
                return false;
            }
        });

        // Must exist before any search, because getStus locks on it.
        students_search = new ArrayList<Student>();
        // The adapter starts with its own empty copy, separate from students_search.
        students_search_real = new ArrayList<Student>(students_search);
        studentAdapter = new StudentAdapter(students_search_real);
        listView.setAdapter(studentAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                MobclickAgent.onEvent(CommentStudentListActivity.this, "com_cybenia_sc_commnent_student_item");

                Student data = (Student) view.getTag();
                Intent intent = new Intent(CommentStudentListActivity.this, CommentListActivity_.class);
                intent.putExtra("studentId", "" + data.studentId);
                intent.putExtra("studentName", data.studentName);
                startActivity(intent);
            }
        });
    }

    /**
     * Filters the students the helper already loaded and makes no new request. A student matches
     * when its name, assistant or studentCode contains the key as a case-sensitive substring; for
     * example, key "12" matches code "2012".
     */
    @Background
    void getStus(String key) {
        synchronized (students_search) {
        if(students_search != null && students_search.size() != 0) students_search.clear();
        try {
            ArrayList<Student> students = listHelper.getData();
            for (int i = 0; i < students.size(); i++) {
                if ((!TextUtils.isEmpty(students.get(i).studentName) && students.get(i).studentName.contains(key))
                        || (!TextUtils.isEmpty(students.get(i).assistant) && students.get(i).assistant.contains(key))
                        || (!TextUtils.isEmpty(students.get(i).studentCode) && students.get(i).studentCode.contains(key))) {
                    students_search.add(students.get(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            refreshUi(key);
        }
        }
    }

    /**
     * Results for a key other than rawKey are dropped. If a search for "A" is followed by one for
     * "B", only B's matches show, even when A's refreshUi runs last.
     */
    @UiThread
    void refreshUi(String key) {
        if (rawKey.equals(key)) {
            synchronized (students_search) {
            if (students_search == null || students_search.size() == 0) {
                showView(1);
            } else {
                // The adapter gets a new copy because the next getStus call clears and refills
                // students_search.
                students_search_real = new ArrayList<Student>(students_search);
                showView(2);
                studentAdapter.setData(students_search_real);
            }
            }
        }
    }

    /**
     * Last mode passed to showView; getData reads it to decide whether a finished load may show
     * the pull list again.
     */
    private int type;

    // 1: no search results, 2: search result list, 3: full pull-to-refresh list
    private void showView(int i) {
        type = i;
        if (i == 1) {
            rl_progress.setVisibility(View.GONE);
            pullListView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            rl_sleep.setVisibility(View.VISIBLE);
        } else if (i == 2) {
            rl_progress.setVisibility(View.GONE);
            pullListView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            rl_sleep.setVisibility(View.GONE);
        } else if (i == 3) {
            rl_progress.setVisibility(View.GONE);
            pullListView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            rl_sleep.setVisibility(View.GONE);
        }
    }

    /**
     * The title-bar back button leaves search first: with text in the box or search results
     * showing, it clears the query and returns to the full list, and only otherwise does it close
     * the screen.
     */
    @Click
    void iv_back() {


        String key = this.search.getText().toString();
        if ((key != null && key.length() != 0)
                || listView.getVisibility() == View.VISIBLE) {
            search.setText("");
            util.hideSoftInput(this);
            rawKey = "";
            showView(3);
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same rule as iv_back and always consumes the event.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            String key = this.search.getText().toString();
            if ((key != null && key.length() != 0)
                    || listView.getVisibility() == View.VISIBLE) {
                search.setText("");
                util.hideSoftInput(this);
                rawKey = "";
                showView(3);
            } else {
                finish();
            }
            return true;
        }
        // Other keys get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public String getCachedKey() {
        // Separates caches per user, app version and class. For example, userid "12", version
        // "3.1" and classId "7" give
        // "cc.cybenia.edu.zksc.comment.CommentStudentListActivity12_3.1_7_List". There is no
        // separator between the class name and the user id.
        return getClass().getName() + myPrefs.userid().get() + "_" + util.getVersion(app) + "_" + classId + "_List";
    }

    /**
     * Builds a pull-list row for the helper's student at index, reusing view when one is given,
     * and tags the row with that Student for the click listener.
     */
    @Override
    public View getItemView(int index, View view) {
        if (view == null) {
            view = CommentStudentListActivity_.ViewHolder_.build(this);
            AutoUtils.autoSize(view);
        }
        view.setTag(listHelper.getData().get(index));
        ((ViewHolder) view).show(listHelper.getData().get(index));
        return view;
    }

    @Override
    public Cache.CachePolicy getListCachePolicy() {
        return new Cache.CacheFirstPolicy();
    }

    /**
     * Only the network path loads anything; a non-network read returns null. The network path
     * fetches with no keyword, hides the progress view and returns the stored array, which is
     * empty rather than null when nothing came back.
     */
    @Override
    public Student[] readListData(boolean fromNet) {
        if (fromNet) {
            getData(null);
            showProgress(false);
            return students;
        }
        return null;
    }

    /**
     * Ends the refresh animation and hides progress, then chooses a view from the cached list: no
     * cache shows the no-network view, an empty cache shows the empty view, and cached students
     * show the list.
     */
    @Override
    public void getNetDataErr() {
        pullListView.onRefreshComplete(true, false);
        showProgress(false);
        if (null != listHelper) {
            ArrayList<Student> students = listHelper.getCacheDataByKey();
            if (students == null) {
                showNetBreakView();
            } else if (students.size() == 0) {
                setSleepView(true);
            } else {
                setSleepView(false);
            }
        }
    }

    @UiThread
    void showProgress(boolean show) {
        if (show)
            rl_progress.setVisibility(View.VISIBLE);
        else
            rl_progress.setVisibility(View.GONE);
    }

    /**
     * Switches between the empty-students view and the pull list, and hides the no-network view in
     * both cases.
     */
    @UiThread
    void setSleepView(boolean show) {
        if (show) {
            rl_sleep.setVisibility(View.VISIBLE);
            pullListView.setVisibility(View.GONE);
            rl_nodata.setVisibility(View.GONE);
        } else {
            rl_sleep.setVisibility(View.GONE);
            pullListView.setVisibility(View.VISIBLE);
            rl_nodata.setVisibility(View.GONE);
        }
    }

    /**
     * Shows only the no-network view; getNetDataErr uses it when a load fails and nothing is
     * cached.
     */
    @UiThread
    void showNetBreakView() {
        rl_sleep.setVisibility(View.GONE);
        pullListView.setVisibility(View.GONE);
        rl_nodata.setVisibility(View.VISIBLE);
    }

    /**
     * Runs the task on the calling thread instead of handing it to another thread, and
     * runInUIThread below does the same.
     */
    @Override
    public void runInBackgroundThread(Runnable run) {
        run.run();
    }

    @Override
    public void runInUIThread(Runnable run) {
        run.run();
    }

    /**
     * Row view used by both lists; each list creates it with ViewHolder_.build and fills it
     * through show.
     */
    static class ViewHolder extends LinearLayout {

        Context context;
        @ViewById
        TextView name;
        @ViewById
        TextView tv_comment;
        @ViewById
        TextView tv_time;


        @ViewById
        ImageView portrait;
        @ViewById
        ImageView iv_arrow;

        @ViewById
        RelativeLayout rl_student;

        public ViewHolder(Context context) {
            super(context);
            this.context = context;
        }

        public void show(Student data) {
            name.setText(data.studentName);
            tv_comment.setText(data.reviewsContent);
            // An empty or null time clears the text, so a recycled row never keeps the previous
            // student's time.
            if (!TextUtils.isEmpty(data.reviewsTime))
                tv_time.setText(data.reviewsTime);
            else tv_time.setText("");

            // Loads the portrait without animation, shows the default avatar while loading and on
            // failure, and caches both the source and the resized image on disk.
            Glide.with(context)
                    .load(data.portrait)
                    .dontAnimate()
                    .placeholder(R.drawable.default_avatar_r)
                    .error(R.drawable.default_avatar_r)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(portrait);
        }
    }

}
