/*
 * A search screen for students in one class, whose rows lead to their records. Pressing the search
 * key stores the keyword in the static keyString, clears the list and asks PullListHelper to
 * refresh. The helper then calls readListData, which pages through the service using classid, the
 * saved user, session and school preferences, the keyword and a cursor taken from the last loaded
 * row. getItemView fills Holder rows that highlight the keyword, and tapping a row opens
 * WriterecordListActivity_ with that student's id and name.
 */
package cc.cybenia.edu.zksc.writerecord;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullList;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.activity.BaseActivity;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Stu;
import cc.cybenia.edu.zksc.http.WriterecordService;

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
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

import java.util.ArrayList;
import java.util.List;

@EActivity(resName = "activity_search_student_for_writerecord")
public class SearchStudentForWriterecordActivity extends BaseActivity implements PullList<Stu>, AdapterView.OnItemClickListener {
    @ViewById
    PullToRefreshListView pullListView;
    @ViewById
    RelativeLayout rl_sleep, rl_nodata, rl_deltext;
    @ViewById
    EditText et_search;
    @ViewById
    TextView tv_sleep_msg;
    @ViewById
    LinearLayout ll_content;
    @Pref
    MyPrefs_ prefs;

    @Bean
    WriterecordService service;
    @Bean
    MyApplication myApp;
    @Bean
    AndroidUtil util;
    /**
     * Last page fetched by getData, handed back to the helper by readListData; it is replaced on
     * each fetch, not appended to.
     */
    private Stu[] students = null;
    private PullListHelper<Stu> listHelper;
    /**
     * Paging cursor sent to the service; null requests the first page.
     */
    private String lastId = null;
    @Extra
    int classid;
    /**
     * Static so the static Holder can read it for highlighting; Holder.show calls
     * keyString.length(), so it relies on a search having set this before any row is shown.
     */
    private static String keyString;

    @AfterViews
    void afterView() {
        tv_sleep_msg.setText("没有查询到内容哦~");
        MobclickAgent.onEvent(this, "com_cybenia_sc_xsjl_search_student");
        // The activity itself is the PullList, so the helper calls back into getItemView,
        // readListData and the thread hooks below.
        listHelper = new PullListHelper<Stu>(pullListView, this, null, false);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; returning false for any other action leaves
                // the editor's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    util.hideSoftInput(SearchStudentForWriterecordActivity.this);
                    String keyword_str = et_search.getText().toString().trim();
                    // The list is cleared before the keyword is checked, so a blank or all-space
                    // keyword leaves an empty list and sends no request.
                    if (listHelper != null) {
                        listHelper.clearAdapter();
                    }
                    if (keyword_str != null && keyword_str.length() != 0) {
                        if (listHelper != null) {
                            // Set before refresh so the fetch and the highlighting in Holder both
                            // use the new keyword.
                            keyString = keyword_str;
                            listHelper.refresh();
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String editStr = s.toString();
                // Input is capped at 50 characters: pasting 60 keeps the first 50 and puts the
                // caret at the end. The setText call fires this watcher again, but with exactly 50
                // characters the check no longer matches, so it does not loop.
                if (editStr != null && editStr.length() > 50) {
                    util.toast("只能输入50个字符~", -1);
                    et_search.setText(editStr.substring(0, 50));
                    et_search.setSelection(50);
                }
                // The clear button shows only while there is text.
                if (editStr != null && !TextUtils.isEmpty(editStr)) {
                    rl_deltext.setVisibility(View.VISIBLE);
                } else {
                    rl_deltext.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Runs after a 100 ms delay because of the @UiThread(delay = 100) annotation on
        // showSoftInput.
        showSoftInput();
    }

    @Click
    void rl_deltext() {
        // Setting empty text also triggers the watcher, which hides the clear button.
        et_search.setText("");
        if (listHelper != null) {
            listHelper.clearAdapter();
        }
    }

    @UiThread(delay = 100)
    void showSoftInput() {// 软键盘升起
        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);// 得到InputMethodManager的实例
        // SHOW_FORCED raises the keyboard on et_search without the user tapping the field.
        inputManager.showSoftInput(et_search, InputMethodManager.SHOW_FORCED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    /**
     * Used by the page start and end calls in onResume and onPause.
     */
    private final String mPageName = "SearchStudentForWriterecordActivity";// umeng 页面统计

    @Override
    public String getCachedKey() {
        return null;
    }

    @Override
    public View getItemView(int pos, View cache) {//单个条目的View
        // A row view is built and auto-sized only when there is none to reuse; recycled views are
        // refilled by show.
        if (cache == null) {
            cache = SearchStudentForWriterecordActivity_.Holder_.build(this);
            AutoUtils.autoSize(cache);
        }
        ((Holder) cache).show(listHelper.getData(), pos);
        return cache;
    }

    @Override
    public void getNetDataErr() {// 网络出错回调
        // Ends the refresh animation and swaps the content for the no-data view.
        pullListView.onRefreshComplete(true, false);
        showNetBreakView();
    }

    @Override
    public Stu[] readListData(boolean readCache) {//获取列表数据
        // A cached or first read resets the cursor. On a load-more read, the assistant field of
        // the last loaded row becomes the cursor, so with 20 rows loaded it comes from row 19.
        // With no rows loaded, the previous cursor is kept.
        if (readCache) {
            lastId = null;
        } else {
            if (listHelper != null) {
                ArrayList<Stu> data = listHelper.getData();
                if (data.size() > 0) {
                    lastId = data.get(data.size() - 1).assistant;
                }
            }
        }
        // The request is synchronous, so students already holds the new page when it is returned.
        getData(classid, lastId);
        return students;
    }

    private void getData(int classid, String lastId) {
        // The service is initialised and given the user and session headers before each request.
        myApp.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        // lastId从Json数组的assitant中获取
        students = service.getWriterecordStudentsByClassPage(classid, prefs.schoolid().get(),
                prefs.userid().get(), keyString, lastId).getBody();
    }

    @UiThread
    void setSleepView(boolean isSleep) {
        if (isSleep) {
            rl_sleep.setVisibility(View.VISIBLE);
            ll_content.setVisibility(View.GONE);
            rl_nodata.setVisibility(View.GONE);
        } else {
            rl_sleep.setVisibility(View.GONE);
            ll_content.setVisibility(View.VISIBLE);
            rl_nodata.setVisibility(View.GONE);
        }
    }

    @UiThread
    void showNetBreakView() {
        rl_sleep.setVisibility(View.GONE);
        ll_content.setVisibility(View.GONE);
        rl_nodata.setVisibility(View.VISIBLE);
    }

    @Override
    public Cache.CachePolicy getListCachePolicy() {
        return new Cache.NetFirstPolicy();
    }

    @Override
    public void runInUIThread(Runnable action) {
        action.run();
    }

    @Override
    public void runInBackgroundThread(Runnable action) {
        action.run();
    }

    @EViewGroup(R.layout.item_search_student)
    static class Holder extends RelativeLayout {
        @ViewById
        TextView tv_time, tv_name, tv_type;
        @ViewById
        ImageView portrait, iv_status;
        @ViewById
        RelativeLayout rl_content;
        @ViewById
        View view_line, view_line_bottom;
        private Context context;

        public Holder(Context context) {
            super(context);
        }

        /**
         * The top divider is hidden, still keeping its space, only on the first row, and the
         * bottom divider is shown only on the last. With three rows, row 0 hides its top line, row
         * 1 shows only its top line, and row 2 shows both.
         */
        public void show(List<Stu> listData, int position) {
            Stu s = listData.get(position);
            if (position == 0) {
                view_line.setVisibility(View.INVISIBLE);
            } else {
                view_line.setVisibility(View.VISIBLE);
            }
            if (position == listData.size() - 1) {
                view_line_bottom.setVisibility(View.VISIBLE);
            } else {
                view_line_bottom.setVisibility(View.INVISIBLE);
            }
            // 头像
            if (s.portrait != null && s.portrait.startsWith("http")) {
                ImageLoader.getInstance().displayImage(s.portrait, portrait, options);
            } else {
                portrait.setImageResource(R.drawable.default_avatar_r);
            }
            // 学生姓名
            if (s != null && !TextUtils.isEmpty(s.studentName)) {
                SpannableStringBuilder student_name = new SpannableStringBuilder(s.studentName);
                ForegroundColorSpan search_color_span = new ForegroundColorSpan(getResources().getColor(
                        R.color.commoncolor));
                // The match is case-insensitive. For the name "Zhang Wei" and the keyword "wei",
                // start is 6 and end is 9, so "Wei" is coloured. With no match, indexOf gives -1,
                // the start check fails and the name is shown plain.
                int keyString_length = keyString.length();
                int start_location = s.studentName.toLowerCase().indexOf(keyString.toLowerCase());
                int end_location = keyString_length + start_location;
                if (start_location >= 0 && end_location >= 0 && start_location < end_location) {
                    student_name.setSpan(search_color_span, start_location, end_location,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                tv_name.setText(student_name);
            } else {
                tv_name.setText("");
            }
            // 状态 1待提交,3待审核,4通过,5未通过
            iv_status.setVisibility(View.VISIBLE);
            switch (s.status) {
                case 3:
                    iv_status.setImageResource(R.drawable.xsjl_wati_audit); // 待审核
                    break;
                case 1:
                    iv_status.setImageResource(R.drawable.xsjl_wati_submit); // 待提交
                    break;
                case 4:
                    iv_status.setImageResource(R.drawable.xsjl_audit_pass); // 审核通过
                    break;
                case 5:
                    iv_status.setImageResource(R.drawable.xsjl_audit_refuse); // 审核未通过
                    break;
                default:
                    // Any status code other than the four cases hides the icon.
                    iv_status.setVisibility(View.GONE);
                    break;
            }

            if (s != null && !TextUtils.isEmpty(s.reportDictName)) {
                tv_type.setText(s.reportDictName);
            } else {
                tv_type.setText("");
            }
            // 时间
            if (s != null && !TextUtils.isEmpty(s.createTimeStr)) {
                tv_time.setText(s.createTimeStr);
            } else {
                tv_time.setText("");
            }

        }
    }

    @Click
    void tv_cancel() {//点击取消
        // The keyboard is hidden before the activity finishes.
        util.hideSoftInput(this);
        close();
    }

    void close() {
        // Closing only finishes this activity.
        finish();
    }

    // 头像加载配置
    static DisplayImageOptions options = new DisplayImageOptions.Builder()
            // 设置图片下载期间显示的图片
            .showImageOnLoading(R.drawable.default_avatar_r)
            // 设置图片Uri为空或是错误的时候显示的图片
            .showImageForEmptyUri(R.drawable.default_avatar_r)
            // 设置图片加载/解码过程中错误时候显示的图片
            .showImageOnFail(R.drawable.default_avatar_r)
            // 加载图片前重置ImageView
            .resetViewBeforeLoading(true)
            // 缓存内存
            .cacheInMemory(true)
            // 缓存disk
            .cacheOnDisk(true)
            .considerExifParams(false)
            // 设置图片以如何的编码方式显示
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            // 设置图片的解码类型
            .bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new SimpleBitmapDisplayer()).build();

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 获取要操作的数据条目数据
        String studentName = null;
        int studentId = -1;
        // The click position is used directly as an index into the loaded rows. If the helper is
        // missing, -1 and a null name are passed on.
        if (listHelper != null) {
            studentId = listHelper.getData().get(position).studentId;
            studentName = listHelper.getData().get(position).studentName;
        }
        // 跳转到学生记录列表
        Intent intent = new Intent(this, WriterecordListActivity_.class);
        // The receiving activity reads these extras by the keys "studentName" and "studentId".
        intent.putExtra("studentName", studentName);
        intent.putExtra("studentId", studentId);
        startActivity(intent);
    }
}
