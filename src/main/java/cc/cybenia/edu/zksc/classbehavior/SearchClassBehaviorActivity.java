/*
 * Searches the class-performance entries of one class by keyword and lists the matches page by
 * page. Pressing search on the keyboard stores the keyword in the static keyString and refreshes
 * the PullListHelper. The helper then works through the PullListWithString callbacks:
 * readListDataWithString fetches a raw JSON page, string2Object parses it and switches between the
 * list, empty and no-network views, and getItemView renders each row. The paging cursor lastId
 * comes from the sort value of the last loaded item. keyString is used both as the request's
 * search term and by the rows to highlight matches.
 */
package cc.cybenia.edu.zksc.classbehavior;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.pull.PullListWithString;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.activity.BaseActivity;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.ClassBehavior;
import cc.cybenia.edu.zksc.entity.ClassBehaviors;
import cc.cybenia.edu.zksc.http.ClassBehaviorService;
import cc.cybenia.edu.zksc.utils.JsonUtils;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级表现搜索
 */
@EActivity(R.layout.page_classbehavior_search)
public class SearchClassBehaviorActivity extends BaseActivity implements PullListWithString<ClassBehavior>, AdapterView.OnItemClickListener {

    private final String mPageName = "SearchClassBehaviorActivity";
    @ViewById
    PullToRefreshListView pullListView;
    @ViewById
    LinearLayout ll_content;
    @ViewById
    EditText et_search;
    @ViewById
    RelativeLayout rl_nodata;
    @ViewById
    TextView tv_sleep_msg;
    @ViewById
    RelativeLayout rl_sleep;

    /**
     * Class whose entries are searched; it is also handed on to the detail screen.
     */
    @Extra
    int classid;

    @Bean
    ClassBehaviorService service;

    @Pref
    MyPrefs_ prefs;

    @App
    MyApplication myApp;
    @Bean
    AndroidUtil util;

    private PullListHelper<ClassBehavior> listHelper;
    private ClassBehavior[] classbehaviors = null;
    private String classbehaviorsData = null;
    /**
     * Paging cursor: the sort value of the last loaded item, or null to request the first page.
     */
    private String lastId = null;
    /**
     * Static because the static Holder rows must read it for highlighting. It holds the last
     * submitted keyword and is shared by every instance of this screen.
     */
    private static String keyString;

    @AfterViews
    void afterView() {
        tv_sleep_msg.setText("没有查询到内容~");
        MobclickAgent.onEvent(this, "com_cybenia_sc_classbehavior_search");
        listHelper = new PullListHelper<ClassBehavior>(pullListView, this, null, true);
        // Only the keyboard's search action is handled. Other actions return false so their
        // default handling continues.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 软键盘点击搜索时调用
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    MobclickAgent.onEvent(SearchClassBehaviorActivity.this, "com_cybenia_sc_classbehavior_search");
                    util.hideSoftInput(SearchClassBehaviorActivity.this);
                    String keyStr = et_search.getText().toString().trim();
                    if (listHelper != null) {
                        // Results are cleared before the empty check, so submitting blank text
                        // empties the list without sending a request.
                        listHelper.clearAdapter();
                    }
                    if (keyStr == null || keyStr.length() == 0) {
                        return true;
                    }
                    if (listHelper != null) {
                        // The keyword is stored before refresh, so both the request and the row
                        // highlighting use the new value.
                        keyString = keyStr;
                        listHelper.refresh();
                    }
                    return true;
                }
                return false;
            }
        });
        showSoftInput();

    }

    /**
     * 限制搜索内容的长度
     */
    @TextChange({R.id.et_search})
    void et_search() {
        // Longer input, such as 60 pasted characters, is cut to the first 50 with the cursor at
        // the end. The setText call fires this handler again, which then stops at length 50.
        String str = et_search.getText().toString();
        if (str != null && str.length() > 50) {
            util.toast("只能输入50个字符~", -1);
            et_search.setText(str.substring(0, 50));
            et_search.setSelection(50);
        }
    }

    void showSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED opens the keyboard at once, so the user can type without tapping the field
        // first.
        imm.showSoftInput(et_search, InputMethodManager.SHOW_FORCED);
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

    @Override
    public View getItemView(int position, View convertView) {

        if (convertView == null) {
            convertView = SearchClassBehaviorActivity_.Holder_.build(this);
            AutoUtils.autoSize(convertView);
        }
        List<ClassBehavior> listItems = listHelper.getData();
        ((Holder) convertView).show(listItems, position);
        return convertView;

    }

    @Override
    public ClassBehavior[] readListData(boolean refresh) {
        return null;
    }

    @Override
    public void getNetDataErr() {
        // Ends the pull-to-refresh animation before showing the no-network view.
        pullListView.onRefreshComplete(true, false);
        showNetBreakView();
    }

    @Override
    public String readListDataWithString(boolean refresh, String page) {
        ClassBehavior lastOne = null;
        // A refresh starts again from the first page. Loading more uses the last item's sort as
        // the cursor: items with sorts 30, 29 and 28 make the next request send 28.
        if (refresh) {
            lastId = null;
        } else {
            if (listHelper != null) {
                ArrayList<ClassBehavior> lstData = listHelper.getData();
                lastOne = lstData.get(lstData.size() - 1);
                lastId = lastOne.sort;
            }
        }
        // getData waits for the response and stores its JSON body, which is returned here for
        // string2Object to parse.
        getData(classid, lastId, page);
        return classbehaviorsData;
    }

    @Override
    public ClassBehavior[] string2Object(boolean refresh, String rs) {
        ClassBehaviors result = JsonUtils.fromJson(rs, new TypeToken<ClassBehaviors>() {
        });
        // Reset first so that a null parse result returns null with no view change. An empty array
        // on refresh shows the sleep view with its nothing-found text, and a null array on refresh
        // shows the no-network view. Anything else, including an empty page while loading more,
        // shows the list.
        classbehaviors = null;
        if (result != null) {
            classbehaviors = result.classPerformances;
            if (classbehaviors != null && classbehaviors.length == 0 && refresh) {//没有数据
                setSleepView(true);
            } else if (classbehaviors == null && refresh) {//没网
                showNetBreakView();
            } else {
                setSleepView(false);
            }
        }
        return classbehaviors;
    }

    private void getData(int classid, String lastId, String page) {
        myApp.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        service.setHeader("app-version", "1.0");
        // schoolid and userid are parsed as ints, so a non-numeric stored value throws
        // NumberFormatException out of this call. keyString is sent as the search term and lastId
        // as the cursor.
        ResponseEntity<String> rs1 = service.getClassBehaviorlist(classid, Integer.parseInt(prefs.schoolid().get()), lastId, Integer.parseInt(prefs.userid().get()), keyString);
        classbehaviorsData = rs1.getBody();
    }

    @UiThread
    void setSleepView(boolean isNodata) {
        // Exactly one of the three containers ends up visible: the empty message, the list, or the
        // no-network view.
        if (isNodata) {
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
    @UiThread
    public void runInUIThread(Runnable runnable) {
        runnable.run();
    }

    @Override
    @Background
    public void runInBackgroundThread(Runnable runnable) {
        runnable.run();
    }

    @Override
    public Cache.CachePolicy getListCachePolicy() {
        return new Cache.NetFirstPolicy();
    }

    @Override
    public String getCachedKey() {
        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the full detail screen, passing the tapped item's id as workid together with the
        // class.
        Intent intent = new Intent(this, ClassBehaviorDetailActivity_.class);
        ClassBehavior classBehavior = listHelper.getData().get(position);
        intent.putExtra("workid", classBehavior.id);
        intent.putExtra("classid", classid);
        startActivity(intent);

    }


    @Click
    void tv_cancel() {
        util.hideSoftInput(this);
        close();
    }

    void close() {
        finish();
    }

    /**
     * Result row showing the title with the keyword highlighted, the time, and the read and unread
     * counts.
     */
    static class Holder extends RelativeLayout {

        TextView tv_classbehaviorname;
        TextView tv_time;
        TextView tv_readnum;

        public Holder(Context context) {
            super(context);
        }

        public void show(List<ClassBehavior> classbehaviors, int position) {
            ClassBehavior classbehavior = classbehaviors.get(position);

            if (classbehavior != null && classbehavior.title != null) {
                //关键字高亮
                SpannableStringBuilder builder = new SpannableStringBuilder(classbehavior.title);

                ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.commoncolor));

                String keyword = keyString;//获得用户要搜索的关键字

                // Matches the first occurrence, ignoring case. For example, title "Math Class"
                // with keyword "class" gives start 5 and end 10, colouring "Class". With no match
                // start is -1 and no span is set.
                int start = classbehavior.title.toLowerCase().indexOf(keyword.toLowerCase());//起始位置
                int end = keyword.length() + start;//终点位置
                if (start >= 0 && end >= 0 && start < end) {
                    builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                tv_classbehaviorname.setText(builder);
            } else {
                tv_classbehaviorname.setText("");
            }

            if (classbehavior != null) {
                tv_time.setText(classbehavior.voTime);
                // Unread is stuCount minus readCount: 30 students with 12 reads shows 已阅12  未阅18.
                tv_readnum.setText("已阅" + classbehavior.readCount + "  未阅" + (classbehavior.stuCount - classbehavior.readCount));
            } else {
                tv_readnum.setText("");
            }
        }

    }

}
