/*
 * Searches education items by keyword for one class and shows the results in a pull-to-refresh
 * list. Pressing the keyboard's search action stores the keyword in the static keyString and asks
 * PullListHelper to refresh. The helper then calls readListDataWithString to choose the paging
 * cursor and fetch the JSON synchronously through getData, then string2Object to parse it and
 * switch between the content, no-result and error views. getItemView builds Holder rows that
 * highlight the keyword, and tapping a row opens the item's detail screen.
 */
package cc.cybenia.edu.zksc.jxgy;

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
import cc.cybenia.edu.zksc.http.JXGYService;
import cc.cybenia.edu.zksc.utils.JsonUtils;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

/**
 * 教育内容搜索页
 */
public class SearchEducationActivity extends BaseActivity implements PullListWithString<ClassBehavior>,
        AdapterView.OnItemClickListener {

    @ViewById
    EditText et_search;

    MyPrefs_ prefs;
    @ViewById
    PullToRefreshListView pullListView;
    @ViewById
    LinearLayout ll_content;
    @ViewById
    RelativeLayout rl_sleep;
    @ViewById
    RelativeLayout rl_nodata;
    @ViewById
    TextView tv_sleep_msg;


    AndroidUtil util;

    @Extra
    int classid;
    @Extra
    int stunum;

    MyApplication myApp;

    JXGYService service;


    private PullListHelper<ClassBehavior> listHelper;
    /**
     * Most recently parsed page; string2Object resets it to null before each parse.
     */
    private ClassBehavior cultivations[] = null;
    /**
     * Raw response body from the last getData call; readListDataWithString returns it to the list
     * helper.
     */
    private String cultivationsData = null;
    private String lastId = null;
    /**
     * Static so the static Holder rows can read the current keyword when highlighting; it is
     * shared by every instance of this activity.
     */
    private static String keyString;
    private static int stunums;


    private long num;
    private final String mPageName = "SearchEducationActivity";

    @AfterViews
    void afterView() {
        tv_sleep_msg.setText("没有查询到内容哦~");
        MobclickAgent.onEvent(this, "com_cybenia_sc_jxgy_search");
        // A static field outlives the activity, so it is reset before the stunum extra is copied
        // in; 0 means no value was passed.
        stunums = 0;
        if (stunum != 0) {
            stunums = stunum;
        }
        listHelper = new PullListHelper<ClassBehavior>(pullListView, this, null, true);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    MobclickAgent.onEvent(SearchEducationActivity.this, "com_cybenia_sc_jxgy_search");
                    util.hideSoftInput(SearchEducationActivity.this);
                    String key = et_search.getText().toString().trim();
                    if (listHelper != null) {
                        // The list is cleared before the key is checked, so an empty search still
                        // leaves an empty list.
                        listHelper.clearAdapter();
                    }
                    if (key == null || key.length() == 0) {
                        return true;
                    } else {
                        if (listHelper != null) {
                            // The keyword is stored before refresh because both the request in
                            // getData and the row highlighting read keyString.
                            keyString = key;
                            listHelper.refresh();
                        }
                        // Returning true consumes the search action whether or not a query was
                        // sent.
                        return true;
                    }
                }
                return false;
            }
        });
        showSoftInput();
    }

    @TextChange
    void et_search() {
        String text = et_search.getText().toString();
        // Caps input at 50 characters. Calling setText fires this callback again, but the text is
        // then exactly 50 long, so the check stops there; setSelection moves the cursor to the
        // end.
        if (text != null && text.length() > 50) {
            util.toast("只能输入50个字符~", -1);
            text = text.substring(0, 50);
            et_search.setText(text);
            et_search.setSelection(50);
        }
    }


    void showSoftInput() {
        InputMethodManager iimm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        iimm.showSoftInput(et_search, InputMethodManager.SHOW_FORCED);//显示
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

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(this, EducationDetailActivity_.class);
        intent.putExtra("workid", listHelper.getData().get(i).id);
        intent.putExtra("classid", classid);
        startActivity(intent);
    }




    @Override
    public String getCachedKey() {
        return null;
    }

    @Override
    public ClassBehavior[] readListData(boolean b) {
        return null;
    }

    @Override
    public String readListDataWithString(boolean isUp, String key) {
        // A pull-down refresh starts from the first page with a null cursor. A pull-up uses the
        // sort value of the last loaded item as the cursor for the next page.
        if (isUp) {
            lastId = null;
        } else {
            if (listHelper != null) {
                ArrayList<ClassBehavior> arrayList = listHelper.getData();
                lastId = arrayList.get(arrayList.size() - 1).sort;
            }
        }
        getData(classid, lastId,key);
        return cultivationsData;
    }

    @Override
    public ClassBehavior[] string2Object(boolean isUp, String data) {
        ClassBehaviors json = JsonUtils.fromJson(data, new TypeToken<ClassBehaviors>() {
        });
        // If parsing yields null, the views are left as they are and null is returned.
        cultivations = null;
        if (json != null) {
            cultivations = json.cultivations;
            num = json.total;
            // A non-empty page shows the content. An empty first page shows the no-result view,
            // and a missing array on a first page shows the error view. On a load-more page, empty
            // or missing, the content stays visible.
            if (cultivations != null && cultivations.length != 0) {
                setSleepView(false);
            } else if (cultivations != null && cultivations.length == 0 && isUp) {
                setSleepView(true);
            } else if (cultivations == null && isUp) {
                showNetBreakView();
            } else {
                setSleepView(false);
            }
        }
        return cultivations;
    }

    @Override
    public void getNetDataErr() {
        pullListView.onRefreshComplete(true, false);
        showNetBreakView();
    }

    private void getData(int classId, String lastId, String key) {
        // getData runs synchronously on whatever thread the helper uses, because
        // runInBackgroundThread runs its task inline.
        myApp.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        service.setHeader("app-version","1.0");
        // The keyword sent is the static keyString. Integer.parseInt throws NumberFormatException
        // if the stored school or user id is not numeric.
        cultivationsData = service.getEducationlist(classId, Integer.parseInt(prefs.schoolid().get()), lastId,
                Integer.parseInt(prefs.userid().get()), keyString).getBody();
    }

    void setSleepView(boolean isSleep) {
        // The two views are exclusive: one state shows only the no-result view, the other only the
        // list content, and the error view is hidden in both.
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

    void showNetBreakView() {
        rl_sleep.setVisibility(View.GONE);
        ll_content.setVisibility(View.GONE);
        rl_nodata.setVisibility(View.VISIBLE);
    }

    @Override
    public View getItemView(int i, View view) {
        if (view == null) {
            view = SearchEducationActivity_.Holder_.build(this);
            // Auto-sizing is applied once, when a row is first built; recycled rows keep their
            // scaled layout.
            AutoUtils.autoSize(view);
        }
        Holder holder = (Holder) view;
        holder.show(listHelper.getData(), i);
        return view;
    }

    @Override
    public Cache.CachePolicy getListCachePolicy() {
        return new Cache.NetFirstPolicy();
    }

    @Override
    public void runInUIThread(Runnable r) {
        // Both hooks run the task at once on the calling thread, without switching threads.
        r.run();
    }

    @Override
    public void runInBackgroundThread(Runnable e) {
        e.run();
    }

    static class Holder extends RelativeLayout {
        TextView tv_classbehaviorname;
        TextView tv_time;
        TextView tv_readnum;

        public Holder(Context context) {
            super(context);
        }

        public void show(List<ClassBehavior> data, int position) {
            ClassBehavior classBehavior = data.get(position);
            if (classBehavior != null && classBehavior.title != null) {
                SpannableStringBuilder builder = new SpannableStringBuilder(classBehavior.title);
                ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.commoncolor));
                String words = keyString;
                // Only the first case-insensitive match is coloured. For example, title "Reading
                // Week" with keyword "week" gives start 8 and end 12. No match gives start -1, and
                // an empty keyword makes start equal end, so in both cases no span is set.
                int start = classBehavior.title.toLowerCase().indexOf(words.toLowerCase());
                int end = start + words.length();
                if (start >= 0 && end >= 0 && start < end) {
                    builder.setSpan(redSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                tv_classbehaviorname.setText(builder);
            } else {
                tv_classbehaviorname.setText("");
            }

            if (classBehavior != null) {
                tv_time.setText(classBehavior.voTime);
                // With stuCount 30, submitCount 10 and readCount 25, this shows 反馈10, 未反馈20, 已阅15
                // and 未阅5. 已阅 counts readers who have not submitted, since submitCount is
                // subtracted from readCount.
                tv_readnum.setText("反馈" + classBehavior.submitCount + "  未反馈" + (classBehavior.stuCount - classBehavior.submitCount) + "【已阅" + (classBehavior.readCount - classBehavior.submitCount) + " 未阅" + (classBehavior.stuCount - classBehavior.readCount) + "】");
            } else {
                tv_readnum.setText("");
            }
        }
    }

    @Click
    void tv_cancel() {
        // The keyboard is hidden before the activity finishes, so it does not stay on screen over
        // the previous page.
        util.hideSoftInput(this);
        close();
    }

    void close() {
        finish();
    }
}
