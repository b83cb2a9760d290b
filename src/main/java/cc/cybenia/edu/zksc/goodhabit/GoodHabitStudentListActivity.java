/*
 * Shows a teacher a pull-to-refresh list of students, fetched from GoodHabitService, and lets them
 * pick students one by one or all at once before opening GoodHabitBigClassActivity_ with the
 * chosen ids. A search box filters the students already loaded into a second list, and the `type`
 * field records which view is showing: 1 for no matches, 2 for matches, 3 for the full list. Row
 * checkboxes do not change state directly. Each one sends a broadcast that setCheck(Intent)
 * receives, and that method updates the row flags and `stuids_select`, the list of selected ids
 * that every view reads. After a successful add, all selections are cleared and the list is
 * refreshed.
 */
package cc.cybenia.edu.zksc.goodhabit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import cc.cybenia.edu.zksc.activity.HabitDetailActivity_;
import cc.cybenia.edu.zksc.activity.WebViewActivity_;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.GoodHabitStudents;
import cc.cybenia.edu.zksc.entity.Student;
import cc.cybenia.edu.zksc.http.GoodHabitService;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements PullList so that the PullListHelper built in initView can ask this activity for list
 * data, row views, the cache key, the cache policy and the threads that tasks run on.
 */
@EActivity(R.layout.goodhabit_choosestudent)
public class GoodHabitStudentListActivity extends BaseActivity implements PullList<Student> {
    @Pref
    MyPrefs_ myPrefs;
    /**
     * Static preferences that both click handlers read when they build the habit detail URL,
     * including the handler in the static ViewHolder.
     */
    static MyPrefs_ prefss;
    @Extra
    String titleName;
    /**
     * Sent to the service and the statistics screen. When true, search does not match on seat
     * numbers.
     */
    @Extra
    boolean isZb = false;
    @Extra
    boolean isClass;
    /**
     * Sent to getStudents and to the statistics screen, and part of the list cache key.
     */
    @Extra
    int id; // 行政班id

    @ViewById
    TextView tv_title_name;
    @ViewById
    ImageView iv_right_button;
    @ViewById
    LinearLayout ll_view;
    @ViewById
    TextView tv_add;
    @ViewById
    PullToRefreshListView pullListView;
    private PullListHelper<Student> listHelper;
    /**
     * The last array fetched from the service, or an empty array when the fetch returned nothing.
     * Its length is the total that the select-all logic compares against.
     */
    private Student[] students = null;
    /**
     * Collects the matches for the current search key. It is cleared at the start of each search.
     */
    private List<Student> students_search = null;
    /**
     * A copy of the matches that StudentAdapter shows. While type is 2, positions in checkbox
     * broadcasts index into this list.
     */
    private List<Student> students_search_real = null;

    @ViewById
    EditText search;
    @ViewById
    RelativeLayout rl_deltext;
    @ViewById
    ListView listView;
    @ViewById
    RelativeLayout rl_progress;// 进度条
    @ViewById
    RelativeLayout background;// 点击时背景蒙灰
    @ViewById
    TextView tv_select_num;// 已经选择学生的人数
    @ViewById
    TextView tv_msg_tip;
    @ViewById
    RelativeLayout rl_sleep;// 睡觉动画和无数据
    @ViewById
    TextView tv_sleep_msg;
    @ViewById
    RelativeLayout rl_nodata;// 网络断开的界面
    @ViewById
    ImageView select;
    @ViewById
    TextView tv_quanxuan;// 全选
    /**
     * True when every fetched student is selected. The select-all click flips it.
     */
    private boolean isSelectAll;
    private boolean notDel;
    private StudentAdapter studentAdapter;
    public static final int REQUESTCODE_ADD = 10;
    public static final int RESULTCODE_ADD = 12;
    /**
     * The mode last passed to showView: 1 for an empty search, 2 for search results, 3 for the
     * full list. The select-all click and the broadcast handler branch on it.
     */
    private int type;

    @Bean
    AndroidUtil util;
    @Bean
    MyApplication app;
    @Bean
    GoodHabitService service;
    /**
     * The trimmed key of the latest search. refreshUi ignores results for any other key, and it
     * must be non-null before getStus runs.
     */
    private String rawKey;
    private String selectDate = null;
    /**
     * When set, setCheck shows the disabled select-all icon, setSleepView keeps select disabled,
     * and rows never show the checked box.
     */
    private static boolean pageNoEdit;
    /**
     * Options for student portraits. Loading, empty and failed images all show the round default
     * avatar.
     */
    static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_avatar_r)
            .showImageForEmptyUri(R.drawable.default_avatar_r)
            .showImageOnFail(R.drawable.default_avatar_r) // 设置图片Uri为空或是错误的时候显示的图片
            .resetViewBeforeLoading(true)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(false) // default
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2) // default
            .bitmapConfig(Bitmap.Config.ARGB_8888) // default
            .displayer(new SimpleBitmapDisplayer())
            // default
            .build();
    /**
     * Options for the habit icons in each row. They use the plain default avatar as the
     * placeholder.
     */
    static DisplayImageOptions optionsAvatar = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_avatar)
            .showImageForEmptyUri(R.drawable.default_avatar)
            .showImageOnFail(R.drawable.default_avatar) // 设置图片Uri为空或是错误的时候显示的图片
            .resetViewBeforeLoading(true)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(false) // default
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2) // default
            .bitmapConfig(Bitmap.Config.ARGB_8888) // default
            .displayer(new SimpleBitmapDisplayer())
            // default
            .build();
    // 友盟统计页面开始
    private final String mPageName = "GoodHabitStudentListActivity";

    /**
     * Ids of the selected students. setCheck(Intent) checks contains before adding, so an id
     * appears once.
     */
    private List<Integer> stuids_select = null;

    public GoodHabitStudentListActivity(){
        // Created in the constructor so that it exists before init and the first refresh read it.
        stuids_select = new ArrayList<>() ;
    }


    @AfterViews
    void init() {
        tv_msg_tip.setText("查询学生");
        tv_sleep_msg.setText("没有学生哦~");
        if (titleName != null)
            tv_title_name.setText(titleName);
        iv_right_button.setImageResource(R.drawable.goodhabit_statistics);
        // Clears any ids kept from an earlier binding, so each start of the screen begins with
        // nothing selected.
        if (stuids_select != null)
            stuids_select.clear();
        showView(3);
        initView();
        initStudentSearch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 友盟统计页面开始
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 友盟页面结束统计
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);

    }

    /** 初始化PullToRefreshView */
    private void initView() {
        listHelper = new PullListHelper<>(pullListView, this);
        listHelper.setMode(PullToRefreshBase.Mode.PULL_FROM_START);// 下拉手势
        select.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Select-all is ignored while search results are showing, and only toasts when a
                // search found nothing or no data has been fetched yet.
                if (type == 2) {
                    return;
                }
                if (type == 1) {
                    util.toast("没有数据", -1);
                    return;
                }
                if (type == 3 && students == null) {
                    util.toast("获取数据失败，请重试", -1);
                    return;
                }
                // Rebuilds the selection from scratch on each toggle. Selecting all adds every id
                // in `students`, so the count shown equals students.length.
                stuids_select.clear();
                isSelectAll = !isSelectAll;
                setCheck(isSelectAll);
                // 获取刷新列表
                ArrayList<Student> data = listHelper.getData();
                for (int i = 0; i < data.size(); i++) {
                    data.get(i).isSelected = isSelectAll;
                }
                listHelper.setData(data);
                if (isSelectAll) {
                    for (int i = 0; i < students.length; i++) {
                        stuids_select.add(students[i].id);
                    }
                    setSelectNum(stuids_select.size());
                    // The add button stays disabled when the list is empty, even if select-all was
                    // turned on.
                    setEnabled(data.size() == 0 ? false : true);
                } else {
                    setSelectNum(0);
                    setEnabled(false);
                }
            }
        });
        listHelper.refresh();
    }

    /**
     * Sets the selected flag on one search result and on the full-list row at the same position,
     * then pushes the list back to the helper.
     */
    private void setIsSelectAllData(int position, boolean ischeked) {
        students_search_real.get(position).isSelected = ischeked; // 筛选出来的数据改状态
        // 刷新那列表的数据
        ArrayList<Student> data = listHelper.getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(position).id == students_search_real.get(position).id) {
                data.get(position).isSelected = ischeked;
            }

        }
        listHelper.setData(data);
    }

    /**
     * Wires the search field, its length limit and the results list, which starts out empty.
     */
    private void initStudentSearch() {
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action runs a search. The key is trimmed, so "  ann "
                // searches for "ann", and input made only of spaces does nothing.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String key = search.getText().toString();
                    String formKey = key.trim();
                    rawKey = formKey;
                    // The soft keyboard is hidden before the search runs, so it goes away whether
                    // or not a search follows.
                    util.hideSoftInput(GoodHabitStudentListActivity.this);
                    if (key != null && key.length() > 0) {
                        if (formKey.length() == 0) {
                        } else {
                            getStus(formKey);
                        }
                    } else if (key == null || key.length() == 0) {
                        // 键盘点击回车 没有输入内容 说明用户把输入的内容删除了
                        showView(3);
                    }
                    // Returning true consumes the search action so that the keyboard does not
                    // handle it again.
                    return true;
                }
                return false;
            }
        });
        search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String key = search.getText().toString();
                // An empty field greys the background and goes back to the full list. Typing hides
                // the grey layer and shows the clear button.
                if (key == null || key.length() == 0) {
                    // 编辑框为空的时候检索列表的背景变为半透明色
                    background.setVisibility(View.VISIBLE);
                    // 显示搜索前的老的列表！！！！！
                    showView(3);
                    rl_deltext.setVisibility(View.GONE);
                } else {
                    background.setVisibility(View.GONE);
                    // Input longer than 50 characters is cut to 50 and the cursor moved to the
                    // end. The setText call runs this listener again, this time with a legal
                    // length.
                    if (key != null && key.length() > 50) {
                        util.toast("只能输入50个字符~", -1);
                        search.setText(key.substring(0, 50));
                        search.setSelection(50);
                    }
                    rl_deltext.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // ========================================学生搜索============================
        // 点击X号的时候清空编辑框和提示编辑框的情况下
        // 接下来显示的列表为之前数据没有删除的部分
        students_search = new ArrayList<Student>();
        // The adapter holds this list object. Later searches swap in a new list through setData.
        students_search_real = new ArrayList<Student>(students_search);
        // 加载列表
        studentAdapter = new StudentAdapter(students_search_real);
        listView.setAdapter(studentAdapter);
        // Tapping a search result reads the Student from the row tag and opens its habit detail
        // page in WebViewActivity_. The URL carries the child, user and school ids and the session
        // from the preferences.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Student student = (Student) view.getTag();
                String url = prefss.APP_ROOT_URL().get() + "/teacherapp/habit/detail?childId=" + student.id
                        + "&userId=" + prefss.userid().get() + "&schoolId=" + prefss.schoolid().get()
                        + "&user=" + prefss.userid().get() + "&session=" + prefss.session().get();
                Intent intent = new Intent(GoodHabitStudentListActivity.this, WebViewActivity_.class);
                intent.putExtra("url", url);
                intent.putExtra("showtitle", student.name);
                startActivity(intent);

            }
        });
    }

    @Click
    void rl_deltext() {
        search.setText("");
        util.hideSoftInput(this);
        rawKey = "";
        showView(3);
    }

    // 更新getData
    private void getData(String key) {
        students = getStudentData(key);
        if (students == null || students.length == 0) {
            students = new Student[0];
            setSleepView(true);
        } else {
            if (type == 3) {
                setSleepView(false);
            }
        }
    }

    /**
     * Runs synchronously on whatever thread calls it. It adds the user and session headers only
     * when a user config exists, then asks for the students of class `id`.
     */
    private Student[] getStudentData(String key) {
        app.initService(service);
        if (app.getUserConfig() != null) {
            service.setHeader("user", app.getUserConfig().user);
            service.setHeader("session", myPrefs.session().get());
        }
        String userid = myPrefs.userid().get();
        // Integer.parseInt throws NumberFormatException if the stored user id or school id is not
        // numeric.
        int userId = Integer.parseInt(userid);
        ResponseEntity<GoodHabitStudents> responseEntity = service.getStudents(id, isZb, key, userId,
                Integer.parseInt(myPrefs.schoolid().get()));
        GoodHabitStudents students = responseEntity.getBody();
        if (students != null && students.data != null)
            return students.data;
        else
            return null;
    }
    
    /**
     * Filters the rows already loaded in the helper and does not call the network. A row matches
     * when its name or codeAssistant contains the key, or, when isZb is false, its seatNumber
     * does. For example, key "3" matches seat "13".
     */
    void getStus(String key) {
        if (students_search != null && students_search.size() != 0) {
            students_search.clear();
        }
        try {
            ArrayList<Student> data = listHelper.getData();
            if (!isZb) {
                for (int i = 0; i < data.size(); i++) {
                    if ((!TextUtils.isEmpty(data.get(i).name) && data.get(i).name.contains(key))
                            || (!TextUtils.isEmpty(data.get(i).codeAssistant) && data.get(i).codeAssistant.contains(key))
                            || (!TextUtils.isEmpty(data.get(i).seatNumber) && data.get(i).seatNumber.contains(key))) {
                        students_search.add(data.get(i));
                    }
                }
            } else {
                for (int i = 0; i < data.size(); i++) {
                    if ((!TextUtils.isEmpty(data.get(i).name) && data.get(i).name.contains(key))
                            || (!TextUtils.isEmpty(data.get(i).codeAssistant) && data.get(i).codeAssistant.contains(key))) {
                        students_search.add(data.get(i));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            refreshUi(key);
        }
    }

    /**
     * Results are applied only when key still equals rawKey. Matches are copied into a new list,
     * and each one whose id is in stuids_select is marked selected before it is shown.
     */
    void refreshUi(String key) {
        if (rawKey.equals(key)) {
            if (students_search == null || students_search.size() == 0) {
                showView(1);
            } else {
                // 重新构造真实的list
                students_search_real = new ArrayList<>(students_search);
                // 顺便判断前面初始化的时候有没有设置成为true的
                for (int i = 0; i < students_search_real.size(); i++) {
                    // Nested scan: with 5 matches and 3 selected ids, this makes 15 comparisons.
                    // It only sets flags to true and never clears them.
                    for (int j = 0; j < stuids_select.size(); j++) {
                        if (students_search_real.get(i).id == stuids_select.get(j)) {
                            students_search_real.get(i).isSelected = true;
                        }
                    }
                }
                showView(2);
                studentAdapter.setData(students_search_real);
            }
        }
    }

    // 1为searchresult为空的showView 2为searchresult不为空的showView3为初始显示的showView
    private void showView(int pos) {
        type = pos;
        if (pos == 1) {
            rl_progress.setVisibility(View.GONE);
            pullListView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            // 设置无数据界面的显示
            rl_sleep.setVisibility(View.VISIBLE);
        } else if (pos == 2) {
            rl_progress.setVisibility(View.GONE);
            pullListView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            rl_sleep.setVisibility(View.GONE);
            select.setImageResource(R.drawable.jinyong_quanxuan);
            select.setEnabled(false);
            tv_quanxuan.setTextColor(Color.parseColor("#a9a9a9"));
        } else if (pos == 3) {
            rl_progress.setVisibility(View.GONE);
            pullListView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            rl_sleep.setVisibility(View.GONE);
            select.setEnabled(true);
            if (stuids_select != null && students != null
                    && (stuids_select.size() == students.length && stuids_select.size() != 0)) {
                setCheck(true);
                isSelectAll = true;
            } else {
                setCheck(false);
                isSelectAll = false;
            }
        }
    }

    @Click
    void tv_add() {
        Intent intent = new Intent(GoodHabitStudentListActivity.this, GoodHabitBigClassActivity_.class);
        StringBuilder sb = new StringBuilder();
        if (stuids_select != null && stuids_select.size() != 0) {
            for (int i = 0; i < stuids_select.size(); i++) {
                if (i == stuids_select.size() - 1) {
                    sb.append(stuids_select.get(i));
                } else {
                    sb.append(stuids_select.get(i)).append(",");
                }
            }
        }
        intent.putExtra("studentIds", sb.toString());
        startActivityForResult(intent, REQUESTCODE_ADD);
    }

    // 列表项选择框点击后发出的广播
    @Receiver(actions = "cc.cybenia.edu.zksc.goodhabit.GoodHabitStudentListActivity.setCheck")
    void setCheck(Intent data) {
        int positon = data.getIntExtra("position", -1);
        boolean check = data.getBooleanExtra("check", false);
        ArrayList<Student> datalist = listHelper.getData();
        // In search mode, the search row is updated first, then the full-list row with the same id
        // is found, so that the flag and the id list stay the same in both views.
        if (type == 2) {
            if (students_search_real != null && positon < students_search_real.size()) {
                if (check) {
                    students_search_real.get(positon).isSelected = true;
                } else {
                    students_search_real.get(positon).isSelected = false;
                }
            }
            if (studentAdapter != null) {
                studentAdapter.setData(students_search_real);
            }
            int id = students_search_real.get(positon).id;
            if (datalist != null) {
                int getPosition = 0;
                for (int i = 0; i < datalist.size(); i++) {
                    if (id == datalist.get(i).id) {
                        getPosition = i;
                    }
                }
                if (check) {
                    datalist.get(getPosition).isSelected = true;
                    if (!stuids_select.contains(datalist.get(getPosition).id)) {
                        stuids_select.add(datalist.get(getPosition).id);
                    }
                } else {
                    datalist.get(getPosition).isSelected = false;
                    // Integer.valueOf makes this call remove(Object), which removes the id itself.
                    // Passing a plain int would call remove(int) and treat the id as an index.
                    stuids_select.remove(Integer.valueOf(datalist.get(getPosition).id));
                }
            }
            listHelper.setData(datalist);
        } else if (type == 3) {
            if (datalist != null && positon < datalist.size()) {
                if (check) {
                    datalist.get(positon).isSelected = true;
                    if (!stuids_select.contains(datalist.get(positon).id)) {
                        stuids_select.add(datalist.get(positon).id);
                    }
                } else {
                    datalist.get(positon).isSelected = false;
                    stuids_select.remove(Integer.valueOf(datalist.get(positon).id));
                }
            }
            // After a full-list toggle, the select-all icon shows ticked when every fetched
            // student is selected. For example, with 3 selected of 3 it shows hei_xuan.
            if (students != null) {
                if (stuids_select.size() == students.length) {
                    select.setImageResource(R.drawable.hei_xuan);
                    isSelectAll = true;
                    tv_quanxuan.setTextColor(Color.parseColor("#000000"));
                } else {
                    select.setImageResource(R.drawable.hei_wei);
                    isSelectAll = false;
                    tv_quanxuan.setTextColor(Color.parseColor("#000000"));
                }
                listHelper.setData(datalist);
            }
        }
        // The count and the add button's enabled look are updated in every mode, even when no
        // branch above applied.
        int size = stuids_select.size();
        tv_select_num.setText(size + "");
        if (size == 0) {
            tv_add.setEnabled(false);
            tv_add.setBackgroundResource(R.drawable.button_shape_gray);
        } else {
            tv_add.setEnabled(true);
            tv_add.setBackgroundResource(R.drawable.button_shape_common);
        }
    }

    @Click
    void iv_back() {
        String key = search.getText().toString();
        // 只有输入框空的时候记住那个点返回的按钮的点击才可以退出或者listView的形式不是在显示的时候
        if ((key == null || key.length() == 0) && listView.getVisibility() != View.VISIBLE) {
            finish();
        } else {
            search.setText("");
            util.hideSoftInput(this);
            rawKey = "";
            showView(3);
        }
    }

    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String key = search.getText().toString();
            // 只有输入框空的时候记住那个点返回的按钮的点击才可以退出
            if ((key == null || key.length() == 0) && listView.getVisibility() != View.VISIBLE) {
                finish();
            } else {
                search.setText("");
                util.hideSoftInput(this);
                rawKey = "";
                showView(3);
            }
            // Returning true stops the default back handling, so the activity closes only through
            // the finish call above.
            return true;
        }
        // Only the back key is consumed here. Other keys go to the default handling.
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 说明新增成功
        if (requestCode == REQUESTCODE_ADD && resultCode == RESULTCODE_ADD) {
            // 点击增加的时候 清空stuids_select
            stuids_select.clear();
            ArrayList<Student> datalist = listHelper.getData();
            for (int i = 0; i < datalist.size(); i++) {
                datalist.get(i).isSelected = false;
            }
            listHelper.notifyDataSetChanged();
            // 还有students_search_real
            if (students_search_real != null && students_search_real.size() != 0) {
                for (int i = 0; i < students_search_real.size(); i++) {
                    students_search_real.get(i).isSelected = false;
                }
                if (studentAdapter != null) {
                    studentAdapter.setData(students_search_real);
                }
            }
            setSelectNum(0);
            setEnabled(false);
            showView(type);
            refreshData(null);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getCachedKey() {
        // 对每一个id缓存
        return getClass().getName() + myPrefs.userid().get() + "_" + util.getVersion(app) + isZb + isClass
                + id + "_" + "List";
    }

    @Override
    public View getItemView(final int position, View contentView) {
        if (contentView == null) {
            contentView = GoodHabitStudentListActivity_.ViewHolder_.build(this);
            AutoUtils.autoSize(contentView);
        }
        contentView.setTag(listHelper.getData().get(position));
        ((ViewHolder) contentView).show(this, listHelper.getData().get(position), position);
        return contentView;
    }

    @Override
    public Cache.CachePolicy getListCachePolicy() {
        // Hands the helper a CacheFirstPolicy for reading the list.
        return new Cache.CacheFirstPolicy();
    }

    @Override
    public void getNetDataErr() {
        pullListView.onRefreshComplete(true, false);
        showProgress(false);
        if (listHelper != null) {
            ArrayList<Student> cacheData = listHelper.getCacheDataByKey();
            if (cacheData == null) {
                // 说明此种情况下应该设置网络问题了
                showNetBreakView();
            } else if (cacheData.size() == 0) {
                // 设置睡觉界面
                setSleepView(true);
            } else {
                setSleepView(false);
            }
        }
    }

    @Override
    public Student[] readListData(boolean refresh) {
        Student[] loadedStudents = null;
        if (!refresh) {
            return loadedStudents;
        }
        getData(null);
        loadedStudents = students;
        // 将保持的id改为选中状态
        if (students != null) {
            if (stuids_select != null) {
                for (int i = 0; i < students.length; i++) {
                    int id = students[i].id;
                    for (int j = 0; j < stuids_select.size(); j++) {
                        if (id == stuids_select.get(j)) {
                            students[i].isSelected = true;
                        }
                    }
                }
            }
        }
        setSelectNum(stuids_select == null ? 0 : stuids_select.size());
        if (stuids_select != null && students != null) {
            // While search results are showing, the select-all icon is left alone, because mode 2
            // keeps it disabled. isSelectAll is still updated.
            if (type != 2) {
                setCheck(stuids_select.size() == students.length && stuids_select.size() != 0 ? true : false);
            }
            isSelectAll = stuids_select.size() == students.length && stuids_select.size() != 0 ? true : false;
        } else {
            if (type != 2) {
                setCheck(false);
            }
            isSelectAll = false;
        }
        if (stuids_select == null || stuids_select.size() == 0) {
            setEnabled(false);
        } else {
            setEnabled(true);
        }
        showProgress(false);
        return loadedStudents;
    }

    void showProgress(boolean show) {
        if (show) {
            rl_progress.setVisibility(View.VISIBLE);
        } else {
            rl_progress.setVisibility(View.GONE);
        }
    }

    // 当人数为0的时候控制增加按钮的enabled状态
    void setEnabled(boolean enabled) {
        this.tv_add.setEnabled(enabled);
        if (enabled) {
            tv_add.setBackgroundResource(R.drawable.button_shape_common);
        } else {
            tv_add.setBackgroundResource(R.drawable.button_shape_gray);
        }
    }

    // 当人数为0的时候全选按钮的选中状态
    void setCheck(boolean ischecked) {
        if (notDel || pageNoEdit) {
            select.setImageResource(R.drawable.jinyong_quanxuan);
            tv_quanxuan.setTextColor(Color.parseColor("#a9a9a9"));
        } else {
            tv_quanxuan.setTextColor(Color.parseColor("#000000"));
            if (ischecked) {
                select.setImageResource(R.drawable.hei_xuan);
            } else {
                select.setImageResource(R.drawable.hei_wei);
            }
        }
    }

    void setSelectNum(int count) {
        tv_select_num.setText(count + "");
    }

    @Click
    void iv_right_button() {
        MobclickAgent.onEvent(this, "com_cybenia_sc_goodhabit_statistics_class");
        Intent intent = new Intent(this, IndividualStatisticsActivity_.class);
        intent.putExtra("type", 1);
        intent.putExtra("id", String.valueOf(id));
        intent.putExtra("isZb", isZb);
        intent.putExtra("isClass", isClass);
        startActivity(intent);
    }

    /**
     * 控制睡觉动画，true为无数据
     */
    void setSleepView(boolean value) {
        if (value) {
            select.setImageResource(R.drawable.jinyong_quanxuan);
            select.setEnabled(false);
            tv_quanxuan.setTextColor(Color.parseColor("#a9a9a9"));
            rl_sleep.setVisibility(View.VISIBLE);
            pullListView.setVisibility(View.GONE);
            rl_nodata.setVisibility(View.GONE);
        } else {
            select.setEnabled(!notDel && !pageNoEdit);
            rl_sleep.setVisibility(View.GONE);
            pullListView.setVisibility(View.VISIBLE);
            rl_nodata.setVisibility(View.GONE);
        }
    }

    /** 网络错误 */
    void showNetBreakView() {
        select.setImageResource(R.drawable.jinyong_quanxuan);
        tv_quanxuan.setTextColor(Color.parseColor("#a9a9a9"));
        select.setEnabled(false);
        rl_sleep.setVisibility(View.GONE);
        pullListView.setVisibility(View.GONE);
        rl_nodata.setVisibility(View.VISIBLE);
    }

    @Override
    public void runInBackgroundThread(Runnable task) {
        task.run();
    }

    @Override
    public void runInUIThread(Runnable task) {
        task.run();
    }

    /**
     * Reloads the full list. In search mode it also searches again with the field's current text,
     * untrimmed, so the results show the new data.
     */
    void refreshData(Intent data) {
        if (listHelper != null) {
            listHelper.refresh();
        }
        if (type == 2) {
            String key = search.getText().toString();
            rawKey = key;
            if (!TextUtils.isEmpty(key))
                getStus(key);
        }
    }

    /**
     * Backs the search results list. getItem returns null past the end, and the row's show method
     * treats a null student as empty.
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
            return students == null ? 0 : students.size();
        }

        @Override
        public Object getItem(int position) {
            if (students != null && position < students.size()) {
                return students.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = GoodHabitStudentListActivity_.ViewHolder_.build(GoodHabitStudentListActivity.this);
                AutoUtils.autoSize(convertView);
            }
            convertView.setTag(getItem(position));
            ((ViewHolder) convertView).show(GoodHabitStudentListActivity.this, (Student) getItem(position), position);
            return convertView;
        }
    }

    /**
     * A row view whose child fields are filled in by the generated ViewHolder_ subclass. show is
     * called for every bind, whether the row is new or recycled.
     */
    static class ViewHolder extends LinearLayout {
        ImageView select, portrait, iv_arrow;
        TextView name, assistant;
        TextView tvs[] = null;
        ImageView ivs[] = null;
        TextView label1, label2, label3, label4, label5;
        ImageView imageView1, imageView2, imageView3, imageView4, imageView5;
        RelativeLayout rl_student;

        public ViewHolder(Context context) {
            super(context);
        }

        public void show(final Context context, final Student student, final int position) {
            // The label and icon arrays are rebuilt on each bind, in matching order, so that index
            // i pairs the i-th label with the i-th icon.
            tvs = new TextView[] { label1, label2, label3, label4, label5 };
            ivs = new ImageView[] { imageView1, imageView2, imageView3, imageView4, imageView5 };
            if (student != null && !TextUtils.isEmpty(student.name)) {
                name.setText(student.name);
            } else {
                name.setText("");
            }
            // 选择框
            if (student != null && student.isSelected && !pageNoEdit) {
                select.setImageResource(R.drawable.lan_xuan);
            } else {
                select.setImageResource(R.drawable.lan_wei);
            }
            if (student != null && !TextUtils.isEmpty(student.assistDisplay)) {
                assistant.setText("(" + student.assistDisplay + ")");
            } else {
                assistant.setText("");
            }
            if (student != null && student.icon != null && student.icon.startsWith("http")) {
                ImageLoader.getInstance().displayImage(student.icon, portrait, options);
            } else {
                portrait.setImageResource(R.drawable.default_avatar_r);
            }
            // Recycled rows may still hold another student's habits, so all five icon slots are
            // cancelled and cleared and their labels hidden before filling.
            for (int i = 0; i < tvs.length; i++) {
                ImageLoader.getInstance().cancelDisplayTask(ivs[i]);
                ivs[i].setImageDrawable(null);
                tvs[i].setVisibility(View.GONE);
            }
            // Habit icons are drawn only when there are 1 to 5 habits. For six or more, all slots
            // stay empty. A count of 0 hides that habit's label.
            if (student != null && student.habitList != null && student.habitList.length != 0
                    && student.habitList.length <= tvs.length) {
                for (int i = 0; i < student.habitList.length; i++) {
                    if (student.habitList[i].icon.startsWith("http")) {
                        ImageLoader.getInstance().displayImage(student.habitList[i].icon, ivs[i], optionsAvatar);
                    } else {
                        ivs[i].setImageResource(R.drawable.default_avatar);
                    }
                    // 设置对应的数字
                    if (student.habitList[i].count == 0) {
                        tvs[i].setVisibility(View.GONE);
                    } else {
                        tvs[i].setVisibility(View.VISIBLE);
                        tvs[i].setText(String.valueOf(student.habitList[i].count));
                    }
                }
            }
            // 对应的监听
            select.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent("cc.cybenia.edu.zksc.goodhabit.GoodHabitStudentListActivity.setCheck");
                    intent.putExtra("position", position);
                    if (!student.isSelected) {
                        intent.putExtra("check", true);
                    } else {
                        intent.putExtra("check", false);
                    }
                    context.sendBroadcast(intent);
                }
            });
            // Tapping the portrait toggles the selection in the same way as the checkbox.
            portrait.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent("cc.cybenia.edu.zksc.goodhabit.GoodHabitStudentListActivity.setCheck");
                    intent.putExtra("position", position);
                    if (!student.isSelected) {
                        intent.putExtra("check", true);
                    } else {
                        intent.putExtra("check", false);
                    }
                    context.sendBroadcast(intent);
                }
            });
            // The arrow opens the habit detail page in HabitDetailActivity_, while a tap on a
            // search result opens it in WebViewActivity_. Both use the same URL.
            iv_arrow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 查看该学生的好习惯的详情
                    MobclickAgent.onEvent(context, "com_cybenia_sc_goodhabit_statistics_personal");
                    String url = prefss.APP_ROOT_URL().get()
                            + "/teacherapp/habit/detail?childId=" + student.id
                            + "&userId=" + prefss.userid().get() + "&schoolId="
                            + prefss.schoolid().get() + "&user="
                            + prefss.userid().get() + "&session="
                            + prefss.session().get();
                    Intent intent = new Intent(context, HabitDetailActivity_.class);
                    intent.putExtra("showtitle", student.name);
                    intent.putExtra("url", url);
                    context.startActivity(intent);
                }
            });
        }
    }
}
