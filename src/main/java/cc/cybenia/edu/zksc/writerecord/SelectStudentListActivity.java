/*
 * Shows a class's students in a pull-to-refresh list, lets the user tick students one by one, all
 * at once or from a keyword search, and then opens a web page to add a record for the chosen ids.
 * PullListHelper drives the full list through the PullList callbacks (cache key, cache-first
 * policy, readListData, getItemView), while a search filters the helper's current rows on a
 * background thread into a second ListView fed by StudentAdapter. Selection lives in two places
 * that the handlers keep in step: the ids in stuids_select and the isSelected flag on each Stu.
 * The type field, written only by showView, records which view is showing (1 no match, 2 search
 * results, 3 full list), and the click, back and toggle handlers branch on it.
 */
package cc.cybenia.edu.zksc.writerecord;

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
import cc.cybenia.edu.zksc.activity.WebViewActivity_;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Stu;
import cc.cybenia.edu.zksc.http.WriterecordService;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;

/**
 * Implements PullList so PullListHelper can ask this activity for its cache key, cache policy,
 * list data and row views, and can run work on background or UI threads through the two run hooks.
 */
@EActivity(R.layout.activity_select_student_list)
public class SelectStudentListActivity extends BaseActivity implements PullList<Stu> {

    /**
     * Page name reported to the analytics page start and end calls in onResume and onPause.
     */
    private final String mPageName = "SelectStudentListActivity";
    @Pref
    MyPrefs_ myPrefs;
    /**
     * 页面不可编辑
     */
    private static boolean pageNoEdit = false;
    @App
    MyApplication app;
    @ViewById
    TextView tv_title_name;
    @ViewById
    RelativeLayout rl_progress;
    // 底部
    @ViewById
    TextView tv_quanxuan;
    @ViewById
    ImageView select;
    @ViewById
    TextView tv_select_num;
    public final static int REQUESTCODE_ADD = 10;
    public final static int RESULTCODE_ADD = 12;
    @ViewById
    TextView tv_add;
    @ViewById
    EditText search;
    @ViewById
    RelativeLayout rl_deltext;
    @ViewById
    RelativeLayout rl_sleep;
    @ViewById
    TextView tv_sleep_msg;
    @ViewById
    TextView tv_msg_tip;
    /**
     * 若不可操作,禁用全选
     */
    private boolean notDel;
    /**
     * Full student array from the last refresh; null before the first load and replaced by an
     * empty array when the reply is empty, so select-all compares the selected count against its
     * length.
     */
    private Stu[] students = null;//学生
    //界面搜索后的实体集合
    private List<Stu> students_search = null;
    @RestService
    WriterecordService service;
    //适配器真正的数据的源头
    private List<Stu> students_search_real = null;
    private String selectDate = null;
    private StudentAdapter studentAdapter;
    @ViewById
    ListView listView;
    @ViewById
    PullToRefreshListView pullListView;
    private PullListHelper<Stu> listHelper;
    @ViewById
    LinearLayout ll_view;
    @ViewById
    RelativeLayout background;
    @ViewById
    RelativeLayout rl_nodata;
    @Bean
    AndroidUtil util;
    //记录搜索关键字
    private String rawKey;
    /**
     * Current view state as set by showView: 1 means the search found nothing, 2 means search
     * results in listView, 3 means the full pull list.
     */
    private int type;//列表显示状态

    // 为true时搜索不匹配座号
    boolean isZb;
    // 返回 上页标题name
    String titleName;
    //接受上个页面数据 需要存的id
    int id;
    // 选中的ids
    private List<Integer> stuids_select = new ArrayList<>();
    //全选
    private boolean isSelectAll;

    /**
     * Shared row image options: the default avatar is shown while loading, for an empty URL and on
     * failure, and resetViewBeforeLoading clears a recycled row so it never flashes the previous
     * student's portrait.
     */
    static DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_avatar_r)
            .showImageForEmptyUri(R.drawable.default_avatar_r).showImageOnFail(R.drawable.default_avatar_r).resetViewBeforeLoading(true).cacheInMemory(true)
            .cacheOnDisk(true).considerExifParams(false).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888)
            .displayer(new SimpleBitmapDisplayer()).build();

    /**
     * Runs once the views are injected; the selection is cleared and type is set to 3 before
     * initView starts the first refresh, so the select-all handler and readListData see the
     * full-list state.
     */
    @AfterViews
    void init() {
        MobclickAgent.onEvent(this, "com_cybenia_sc_xsjl_add_studentlist");
        tv_msg_tip.setText("查询学生");
        tv_sleep_msg.setText("没有学生哦~");
        if (titleName != null) tv_title_name.setText(titleName);
        if (stuids_select != null) stuids_select.clear();
        showView(3);
        initView();
        initStudentSearch(); //学生搜索
    }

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
     * Binds the helper to pullListView with this activity as data source, allows only
     * pull-from-start refresh, and wires the select-all button before triggering the first load.
     */
    private void initView() {
        listHelper = new PullListHelper<>(pullListView, this);
        listHelper.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        select.setOnClickListener(new View.OnClickListener() {//全选学生按钮
            @Override
            public void onClick(View v) {
                // In search mode the button does nothing, with no results it only warns, and in
                // full-list mode it refuses while no data has arrived yet.
                if (type == 2)
                    return;
                if (type == 1) {
                    util.toast("没有数据", -1);
                    return;
                }
                if (type == 3 && students == null) {
                    util.toast("获取数据失败，请重试", -1);
                    return;
                }
                // The selection is rebuilt from scratch: each tap either selects every id in
                // students or leaves the list empty.
                stuids_select.clear();
                isSelectAll = !isSelectAll;
                setCheck(isSelectAll);
                // The flag is flipped on every row the helper holds, then setData hands the list
                // back so the pull list redraws.
                ArrayList<Stu> stu = listHelper.getData();
                for (int i = 0; i < stu.size(); i++) {
                    stu.get(i).isSelected = isSelectAll;
                }
                listHelper.setData(stu);
                if (isSelectAll) {
                    // Ids come from the students array, not from the visible rows; for 30 students
                    // the counter shows 30 after selecting all.
                    for (int i = 0; i < students.length; i++) {
                        stuids_select.add(students[i].id);
                    }
                    setSelectNum(stuids_select.size());
                    // The add button is enabled only when selecting all actually selected some
                    // rows.
                    setEnabled(stu.size() == 0 ? false : true);
                } else {
                    setSelectNum(0);
                    setEnabled(false);
                }

            }
        });
        listHelper.refresh();
    }

    /**
     * 选中或取消和需要改变真正数据的isSelected
     *
     * @param position
     * @param isSelected
     */
    private void setIsSelectAllData(int position, boolean isSelected) {
        students_search_real.get(position).isSelected = isSelected;
        ArrayList<Stu> stu = listHelper.getData();
        for (int i = 0; i < stu.size(); i++) {
            if (stu.get(position).id == students_search_real.get(position).id) {
                stu.get(position).isSelected = isSelected;
            }
        }
        listHelper.setData(stu);
    }

    /**
     * 学生搜索
     */
    private void initStudentSearch() {
        // Only the keyboard's search action starts a search; rawKey holds the trimmed keyword
        // before getStus runs so refreshUi can tell whether results are still wanted.
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 搜索功能的操作
                    String keyword = search.getText().toString();
                    String _k = keyword.trim();
                    rawKey = _k;
                    util.hideSoftInput(SelectStudentListActivity.this);
                    if (keyword != null && keyword.length() > 0) {
                        // Whitespace-only input, such as three spaces, is consumed without
                        // searching.
                        if (_k.length() == 0) {
                            return true;
                        }
                        getStus(_k);
                    } else if (keyword == null || keyword.length() == 0) {
                        showView(3);
                    }
                    return true;
                }
                return false;
            }
        });
        // Empty text shows the background and full list and hides the clear button; any text hides
        // the background and shows the clear button.
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String keyword = search.getText().toString();
                if (keyword == null || keyword.length() == 0) {
                    background.setVisibility(View.VISIBLE);
                    showView(3);
                    rl_deltext.setVisibility(View.GONE);
                } else {
                    background.setVisibility(View.GONE);
                    // Input is capped at 50 characters: pasting 60 keeps the first 50 and puts the
                    // cursor at the end, and setText re-enters this listener with a 50-character
                    // value that passes.
                    if (keyword != null && keyword.length() > 50) {
                        util.toast("只能输入50个字符~", -1);
                        search.setText(keyword.substring(0, 50));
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

        // The adapter gets students_search_real, a separate list from students_search, so the
        // background search can clear and refill students_search without emptying the rows on
        // screen.
        students_search = new ArrayList<Stu>();
        students_search_real = new ArrayList<>(students_search);
        studentAdapter = new StudentAdapter(students_search_real);
        listView.setAdapter(studentAdapter);
    }

    /**
     * Clear button: setting rawKey to empty means a search still running for the old keyword is
     * ignored when its results arrive.
     */
    @Click
    void rl_deltext() {
        search.setText("");
        util.hideSoftInput(SelectStudentListActivity.this);
        rawKey = "";
        showView(3);
    }

    /**
     * 获取网络数据
     *
     * @param id
     */
    private void getData(String id) {
        students = getStudentData(id);
        if (students != null && students.length != 0) {
            // The empty view is hidden only in full-list mode, so a showing search result is left
            // alone.
            if (type == 3) {
                setSleepView(false);
            }
        } else {
            students = new Stu[0];
            setSleepView(true);
        }
    }

    /**
     * Adds the user and session headers when a user config exists, then requests the class's
     * students using the activity's id field with the school and user ids from preferences;
     * returns the body, or null when it has none.
     */
    private Stu[] getStudentData(String classId) {
        app.initService(service);
        if (app.getUserConfig() != null) {
            service.setHeader("user", app.getUserConfig().user);
            service.setHeader("session", myPrefs.session().get());
        }
        ResponseEntity<Stu[]> entity = service.getWriterecordStudentsByClass2(id, myPrefs.schoolid().get(), myPrefs.userid().get());
        if (entity.getBody() != null) {
            return entity.getBody();
        }

        return null;
    }

    /**
     * 搜索
     *
     * @param keyword
     */
    @Background
    void getStus(String keyword) {
        if (students_search != null && students_search.size() != 0) {
            students_search.clear();
        }
        try {
            ArrayList<Stu> datas = listHelper.getData();
            if (isZb) {
                for (int i = 0; i < datas.size(); i++) {
                    if ((!TextUtils.isEmpty(datas.get(i).name) && datas.get(i).name.contains(keyword))
                            || (!TextUtils.isEmpty(datas.get(i).assistant) && datas.get(i).assistant.contains(keyword))) {
                        students_search.add(datas.get(i));
                    }
                }
            } else {
                for (int i = 0; i < datas.size(); i++) {
                    if ((!TextUtils.isEmpty(datas.get(i).name) && datas.get(i).name.contains(keyword))
                            || (!TextUtils.isEmpty(datas.get(i).assistant) && datas.get(i).assistant.contains(keyword))
                            || (!TextUtils.isEmpty(datas.get(i).seatNumber) && datas.get(i).seatNumber.contains(keyword))) {
                        students_search.add(datas.get(i));
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            // In finally so the UI is always asked to update, even when filtering throws.
            refreshUi(keyword);
        }

    }

    /**
     * 刷新
     */
    @UiThread
    void refreshUi(String keyword) {
        if (rawKey.equals(keyword)) {
            if (students_search != null && students_search.size() != 0) {
                // Copies the matches into a new list for the adapter, then marks as selected each
                // match whose id is already in stuids_select so earlier ticks show up in the
                // results.
                students_search_real = new ArrayList<>(students_search);
                for (int i = 0; i < students_search_real.size(); i++) {
                    for (int j = 0; j < stuids_select.size(); j++) {
                        if (students_search_real.get(i).id == stuids_select.get(j)) {
                            students_search_real.get(i).isSelected = true;
                        }
                    }
                }
                // Switching to state 2 greys out and disables select-all while search results are
                // shown.
                showView(2);
                studentAdapter.setData(students_search_real);
            } else {
                showView(1);
            }
        }
    }

    /**
     * listview的3种状态
     *
     * @param type
     */
    private void showView(int type) {
        this.type = type;
        if (type == 1) {
            rl_progress.setVisibility(View.GONE);
            pullListView.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            rl_sleep.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            rl_progress.setVisibility(View.GONE);
            pullListView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            rl_sleep.setVisibility(View.GONE);
            select.setImageResource(R.drawable.jinyong_quanxuan);
            select.setEnabled(false);
            tv_quanxuan.setTextColor(Color.parseColor("#a9a9a9"));
        } else if (type == 3) {
            rl_progress.setVisibility(View.GONE);
            pullListView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            rl_sleep.setVisibility(View.GONE);
            select.setEnabled(true);
            // 是否全选状态
            if (stuids_select == null || students == null) {
                setCheck(false);
                isSelectAll = false;
            } else {
                setCheck(stuids_select.size() == students.length ? (stuids_select.size() != 0 ? true : false) : false);
                isSelectAll = (stuids_select.size() == students.length ? (stuids_select.size() != 0 ? true : false) : false);
            }
        }

    }

    /**
     * 带上选中的学生id打开添加记录页面
     */
    @Click
    void tv_add() {
        MobclickAgent.onEvent(this, "com_cybenia_sc_xsjl_addclick");
        StringBuilder idsb = new StringBuilder();
        if (stuids_select != null && stuids_select.size() != 0) {
            for (int i = 0; i < stuids_select.size(); i++) {
                if (i == stuids_select.size() - 1) {
                    idsb.append(stuids_select.get(i));
                } else {
                    idsb.append(stuids_select.get(i));
                    idsb.append(",");
                }
            }
        }
        Intent intent = new Intent(this, WebViewActivity_.class);
        intent.putExtra("url", myPrefs.APP_ROOT_URL().get() + "/zhcp/app/record/recordAdd.html?schoolId=" + myPrefs.schoolid().get() + "&studId=" + idsb.toString());
        this.startActivity(intent);

    }

    /**
     * 处理列表项选中或取消的广播
     *
     * @param data
     */
    void setCheck(Intent data) {
        int position = data.getIntExtra("position", -1);
        boolean isSelect = data.getBooleanExtra("check", false);
        ArrayList<Stu> pull_students = listHelper.getData();
        // In search mode position indexes the search list, so the student's id is used to find the
        // matching row in the pull list before the id set is updated.
        if (type == 2) {
            if (students_search_real != null && position < students_search_real.size()) {
                if (isSelect) {
                    students_search_real.get(position).isSelected = true;
                } else {
                    students_search_real.get(position).isSelected = false;
                }
            }
            int stuid_temp = students_search_real.get(position).id;
            int _select = 0;
            if (pull_students != null) {
                for (int j = 0; j < pull_students.size(); j++) {
                    if (stuid_temp == pull_students.get(j).id) {
                        _select = j;
                    }
                }

                if (isSelect) {
                    pull_students.get(_select).isSelected = true;
                    // The contains check keeps each id in the list at most once.
                    if (!stuids_select.contains(pull_students.get(_select).id)) {
                        stuids_select.add((pull_students.get(_select).id));
                    }
                } else {
                    pull_students.get(_select).isSelected = false;
                    // The cast to Integer makes remove drop the id by value; with a plain int,
                    // remove(7) would remove the eighth element instead.
                    stuids_select.remove((Integer) pull_students.get(_select).id);
                }
            }
            listHelper.setData(pull_students);
        } else if (type == 3) {
            // In full-list mode position indexes the pull list directly.
            if (pull_students != null && position < pull_students.size()) {
                if (isSelect) {
                    pull_students.get(position).isSelected = true;
                    if (!stuids_select.contains(pull_students.get(position).id)) {
                        stuids_select.add((pull_students.get(position).id));
                    }
                } else {
                    pull_students.get(position).isSelected = false;
                    stuids_select.remove((Integer) pull_students.get(position).id);
                }
            }
            if (students != null) {
                // For example, with 5 students and 4 ticked, ticking the fifth makes the count
                // equal the length, so the icon turns checked and isSelectAll becomes true.
                if (stuids_select.size() == students.length) {
                    select.setImageResource(R.drawable.hei_xuan);
                    isSelectAll = true;
                    tv_quanxuan.setTextColor(Color.parseColor("#000000"));
                } else {
                    select.setImageResource(R.drawable.hei_wei);
                    isSelectAll = false;
                    tv_quanxuan.setTextColor(Color.parseColor("#000000"));
                }
                listHelper.setData(pull_students);
            }
        }
        // The counter and add button are updated in both modes; the add button is enabled only
        // when at least one id is selected.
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

    /**
     * 点击返回按钮,清空搜索结果
     */
    @Click
    void iv_back() {
        String keyword = search.getText().toString();
        if (keyword == null || keyword.length() == 0 && listView.getVisibility() != View.VISIBLE) {
            finish();
        } else {
            search.setText("");
            util.hideSoftInput(SelectStudentListActivity.this);
            rawKey = "";
            showView(3);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String keyword = search.getText().toString();
            if (keyword == null || keyword.length() == 0 && listView.getVisibility() != View.VISIBLE) {
                finish();
            } else {
                search.setText("");
                util.hideSoftInput(SelectStudentListActivity.this);
                rawKey = "";
                showView(3);
                return true;
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //======================缓存

    @Override
    public String getCachedKey() {
        // The key includes class name, user id, app version and id, so cached lists are not shared
        // between users, app versions or targets.
        return this.getClass().getName() + myPrefs.userid().get() + "_" + util.getVersion(app) + "_" + id + "_List";
    }

    @Override
    public View getItemView(int position, View convertView) {
        if (convertView == null) {
            convertView = SelectStudentListActivity_.ViewHolder_.build(this);
            AutoUtils.autoSize(convertView);
        }
        convertView.setTag(listHelper.getData().get(position));
        ((ViewHolder) convertView).show(this, listHelper.getData(), position, titleName);
        return convertView;
    }

    @Override
    public Cache.CachePolicy getListCachePolicy() {
        return new Cache.CacheFirstPolicy();
    }

    @Override
    public void getNetDataErr() {
        pullListView.onRefreshComplete(true, false);
        showProgress(false);
        if (listHelper != null) {
            ArrayList<Stu> cacheDatas = listHelper.getCacheDataByKey();
            if (cacheDatas == null) {
                showNetBreakView();
            } else if (cacheDatas.size() == 0) {
                setSleepView(true);

            } else {
                setSleepView(false);
            }
        }
    }

    @Override
    public Stu[] readListData(boolean refresh) {
        if (refresh) {
            getData(null);
            // Restores isSelected on the freshly loaded students from stuids_select, so ticks
            // survive a pull-to-refresh.
            if (students != null && stuids_select != null) {
                for (int i = 0; i < students.length; i++) {
                    int dorm_id = students[i].id;
                    for (int j = 0; j < stuids_select.size(); j++) {
                        if (dorm_id == stuids_select.get(j)) {
                            students[i].isSelected = true;
                        }
                    }
                }
            }
            int selectNum = stuids_select == null ? 0 : stuids_select.size();
            setSelectNum(selectNum);
            // 是否全选状态
            if (stuids_select != null && students != null) {
                // While search results are shown, the select-all icon is left in the greyed state
                // set by showView(2).
                if (type != 2)
                    setCheck(stuids_select.size() == students.length ? (stuids_select.size() != 0 ? true : false) : false);
                isSelectAll = (stuids_select.size() == students.length ? (stuids_select.size() != 0 ? true : false) : false);
            } else {
                if (type != 2)
                    setCheck(false);
                isSelectAll = false;
            }
            // 是否可以点完成
            if (stuids_select != null && stuids_select.size() != 0) {
                setEnabled(true);
            } else {
                setEnabled(false);
            }
            showProgress(false);
            return students;
        }
        return null;
    }

    /**
     * 切换底部,progress的状态
     *
     * @param show
     */
    @UiThread
    void showProgress(boolean show) {
        if (show) {
            rl_progress.setVisibility(View.VISIBLE);
        } else {
            rl_progress.setVisibility(View.GONE);
        }
    }

    /**
     * 切换完成背景,是否可以点击
     */
    @UiThread
    void setEnabled(boolean enabled) {
        tv_add.setEnabled(enabled);
        if (enabled) {
            tv_add.setBackgroundResource(R.drawable.button_shape_common);
        } else {
            tv_add.setBackgroundResource(R.drawable.button_shape_gray);
        }
    }

    /**
     * 切换全选
     *
     * @param check
     */
    @UiThread
    void setCheck(boolean check) {
        if (notDel||pageNoEdit) {
            select.setImageResource(R.drawable.jinyong_quanxuan);
            tv_quanxuan.setTextColor(Color.parseColor("#a9a9a9"));
        } else {
            tv_quanxuan.setTextColor(Color.parseColor("#000000"));
            if (check) {
                select.setImageResource(R.drawable.hei_xuan);
            } else {
                select.setImageResource(R.drawable.hei_wei);
            }
        }
    }

    /**
     * 改变底部选中的个数
     */
    @UiThread
    void setSelectNum(int selectNum) {
        tv_select_num.setText(selectNum + "");
    }

    /**
     * 切换sleep的状态
     *
     * @param sleep
     */
    @UiThread
    void setSleepView(boolean sleep) {
        if (sleep) {
            select.setImageResource(R.drawable.jinyong_quanxuan);
            select.setEnabled(false);
            tv_quanxuan.setTextColor(Color.parseColor("#a9a9a9"));
            //去掉内容区域
            rl_sleep.setVisibility(View.VISIBLE);
            pullListView.setVisibility(View.GONE);
            rl_nodata.setVisibility(View.GONE);
        } else {
            select.setEnabled((notDel||pageNoEdit) ? false : true);
            //去掉内容区域
            rl_sleep.setVisibility(View.GONE);
            pullListView.setVisibility(View.VISIBLE);
            rl_nodata.setVisibility(View.GONE);

        }
    }

    @UiThread
    void showNetBreakView() {
        select.setImageResource(R.drawable.jinyong_quanxuan);
        tv_quanxuan.setTextColor(Color.parseColor("#a9a9a9"));
        select.setEnabled(false);
        //去掉内容区域
        rl_sleep.setVisibility(View.GONE);
        pullListView.setVisibility(View.GONE);
        rl_nodata.setVisibility(View.VISIBLE);
    }

    @Background
    @Override
    public void runInBackgroundThread(Runnable runnable) {
        runnable.run();
    }

    @UiThread
    @Override
    public void runInUIThread(Runnable runnable) {
        runnable.run();
    }

    @OnActivityResult(REQUESTCODE_ADD)
    void refreshData(Intent data) {
        if (listHelper != null) {
            listHelper.refresh();
        }
        if (type == 2) {
            String keyword = search.getText().toString();
            rawKey = keyword;
            if (!TextUtils.isEmpty(keyword))
                getStus(keyword);
        }
    }

    //======================视图
    @EViewGroup(R.layout.listitem_student)
    static class ViewHolder extends LinearLayout {

        @ViewById
        ImageView select;
        @ViewById
        ImageView portrait;
        @ViewById
        TextView tv_name;
        @ViewById
        TextView tv_assistant;
        @ViewById
        TextView tv_classname;
        @ViewById
        TextView tv_dormname;
        @ViewById
        RelativeLayout rl_student;
        @ViewById
        View view_line;
        @ViewById
        View view_line_bottom;

        public ViewHolder(Context context) {
            super(context);
        }

        /**
         * The top divider is hidden on the first row and the bottom divider is shown only on the
         * last; in a three-row list, row 0 has no top line and row 2 has a bottom line.
         */
        public void show(final Context context, List<Stu> list, final int position, String _classname) {
            final Stu student = list.get(position);
            if (position == 0) {
                view_line.setVisibility(View.INVISIBLE);
            } else {
                view_line.setVisibility(View.VISIBLE);
            }
            if (position == list.size() - 1) {
                view_line_bottom.setVisibility(View.VISIBLE);
            } else {
                view_line_bottom.setVisibility(View.INVISIBLE);
            }
            if (student != null && !TextUtils.isEmpty(student.name)) {
                tv_name.setText(student.name);
            } else {
                tv_name.setText("");
            }
            // The blue tick appears only for a selected student and only when pageNoEdit is false.
            if (student != null && student.isSelected&&!pageNoEdit) {
                select.setImageResource(R.drawable.lan_xuan);
            } else {
                select.setImageResource(R.drawable.lan_wei);
            }
            if (student != null && !TextUtils.isEmpty(student.code)) {
                // The student code is shown in parentheses next to the name.
                tv_assistant.setText("(" + student.code + ")");
            } else {
                tv_assistant.setText("");
            }
            if (student != null && !TextUtils.isEmpty(_classname)) {
                tv_classname.setText(_classname);
            } else {
                tv_classname.setText("");
            }
            if (student != null && !TextUtils.isEmpty(student.dormName)) {
                tv_dormname.setText(student.dormName);
            } else {
                tv_dormname.setText("");
            }
            // Only values starting with "http" are loaded as remote images; anything else shows
            // the default avatar.
            if (student != null && student.portrait != null && student.portrait.startsWith("http")) {
                ImageLoader.getInstance().displayImage(student.portrait, portrait, options);
            } else {
                portrait.setImageResource(R.drawable.default_avatar_r);
            }
            // Tapping the tick does not change the row itself; it broadcasts the position with
            // check set to the inverse of the current flag, and whoever handles the broadcast
            // updates the selection.
            select.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent("cc.cybenia.edu.zksc.goodhabit.SelectStudentListActivity.setCheck");
                    i.putExtra("position", position);
                    if (!student.isSelected) {
                        i.putExtra("check", true);
                    } else {
                        i.putExtra("check", false);
                    }
                    context.sendBroadcast(i);
                }
            });
            // Tapping the portrait sends the same toggle broadcast as the tick.
            portrait.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent("cc.cybenia.edu.zksc.goodhabit.SelectStudentListActivity.setCheck");
                    i.putExtra("position", position);
                    if (!student.isSelected) {
                        i.putExtra("check", true);
                    } else {
                        i.putExtra("check", false);
                    }
                    context.sendBroadcast(i);
                }
            });
        }
    }

    //======================ListAdapter
    class StudentAdapter extends BaseAdapter {
        // 数据
        private List<Stu> students;

        /**
         * Keeps a reference to the given list without copying it.
         */
        public StudentAdapter(List<Stu> studentList) {
            this.students = studentList;
        }

        /**
         * Swaps in a new list and asks the ListView to redraw; refreshUi passes a fresh copy each
         * time.
         */
        public void setData(List<Stu> studentList) {
            this.students = studentList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return students == null ? 0 : students.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null past the end of the list, or when there is no list.
            return students == null || position >= students.size() ? null : students.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids, so the position is used as the id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = SelectStudentListActivity_.ViewHolder_.build(SelectStudentListActivity.this);
                AutoUtils.autoSize(convertView);
            }
            convertView.setTag(getItem(position));
            ((ViewHolder) convertView).show(SelectStudentListActivity.this, students, position, titleName);
            return convertView;
        }

    }
    //======================ListAdapter
}
