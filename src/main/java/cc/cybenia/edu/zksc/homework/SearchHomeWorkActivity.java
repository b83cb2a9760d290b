/*
 * Searches a class's homework by title and shows paged results with the matched text highlighted.
 * Pressing the keyboard search action stores the trimmed query in the static keyString and asks
 * the PullListHelper to refresh. readListDataWithString picks the paging cursor and fetches JSON
 * through HomeWorkService. string2Object parses it and switches between the results list, a
 * no-results panel and a network-error panel. The Holder rows read keyString and the class size
 * stunums to build each line. Injected fields are filled by the generated SearchHomeWorkActivity_
 * subclass before afterView runs.
 */
package cc.cybenia.edu.zksc.homework;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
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
import cc.cybenia.edu.zksc.entity.HomeWork;
import cc.cybenia.edu.zksc.entity.HomeWorks;
import cc.cybenia.edu.zksc.http.HomeWorkService;
import cc.cybenia.edu.zksc.utils.JsonUtils;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;

import java.util.ArrayList;
import java.util.List;

@EActivity(R.layout.activity_search_homework)
@SuppressWarnings("unused")
public class SearchHomeWorkActivity extends BaseActivity implements PullListWithString<HomeWork>, AdapterView.OnItemClickListener {


    @ViewById
    EditText et_search;
    @ViewById
    LinearLayout ll_content;
    @ViewById
    PullToRefreshListView pullListView;
    @ViewById
    RelativeLayout rl_sleep, rl_nodata;
    @ViewById
    TextView tv_sleep_msg;
    @Extra
    int stunum;
    @Bean
    AndroidUtil util;
    @Bean
    HomeWorkService service;
    @Pref
    MyPrefs_ prefs;


    private HomeWork[] homeworks = null;
    private String homeworksData = null;
    private PullListHelper<HomeWork> listHelper;
    @Extra
    int classid;
    @App
    MyApplication myApp;
    /**
     * Static so the static nested Holder can read it; it holds the last submitted query, not the
     * live text in the field.
     */
    private static String keyString; //搜索内容
    /**
     * Class size shown as the denominator of each row's completion count; being static, it is
     * reset in afterView so a value from an earlier screen does not carry over.
     */
    private static int stunums = 0; //班级人数
    /**
     * Total result count from the last parsed page.
     */
    private long num; //搜索结果总共的个数

    @AfterViews
    void afterView() {
        tv_sleep_msg.setText("无结果~");
        MobclickAgent.onEvent(this, "com_cybenia_sc_homework_search");
        // Reset first because the field is static; a stunum of 0 leaves it at 0.
        stunums = 0;
        if (stunum != 0) {
            stunums = stunum;
        }
        // The helper gets this activity as its PullListWithString data source.
        listHelper = new PullListHelper<HomeWork>(pullListView, this, null, true);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action triggers a query; returning false for other actions lets
                // the default handling run.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    MobclickAgent.onEvent(SearchHomeWorkActivity.this, "com_cybenia_sc_homework_search");
                    util.hideSoftInput(SearchHomeWorkActivity.this);
                    String et_text = et_search.getText().toString().trim();
                    if (listHelper != null) {
                        // Old results are cleared even when the trimmed text is empty, in which
                        // case no request is made and the list stays empty.
                        listHelper.clearAdapter();
                    }
                    if (et_text != null && et_text.length() != 0 && listHelper != null) {
                        keyString = et_text;
                        listHelper.refresh();
                    }
                    return true;
                }
                return false;
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String url = s.toString();
                // Caps input at 50 characters: pasting 60 keeps the first 50, shows a toast and
                // puts the cursor at the end. The setText call fires this callback again, but at
                // 50 characters it passes through.
                if (url != null && url.length() > 50) {
                    String suburl = url.substring(0, 50);
                    util.toast("只能输入50个字符~", -1);
                    et_search.setText(suburl);
                    et_search.setSelection(50);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        showSoftInput();
    }

    void showSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Called from afterView so the keyboard opens together with the screen.
        imm.showSoftInput(et_search, InputMethodManager.SHOW_FORCED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end calls are paired across onResume and onPause under mPageName.
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }


    private final String mPageName = "SearchHomeWorkActivity";

    @Override
    public View getItemView(int position, View convertView) {
        Holder holder;
        // Rows are recycled; a new Holder is built through the generated Holder_ and scaled by
        // AutoUtils only when there is no view to reuse.
        if (null == convertView) {
            holder = SearchHomeWorkActivity_.Holder_.build(this);
            AutoUtils.autoSize(holder);
        } else {
            holder = (Holder) convertView;
        }
        holder.show(listHelper.getData(), position);
        return holder;
    }

    @Override
    public void getNetDataErr() {
        // Ends the pull-to-refresh animation before switching to the error panel.
        pullListView.onRefreshComplete(true, false);
        showNetBreakView();
    }

    @Override
    public String getCachedKey() {
        return null;
    }

    @Override
    public HomeWork[] readListData(boolean ifAutoRefresh) {
        return null;
    }

    private String lastId = null;

    @Override
    public String readListDataWithString(boolean isautofresh, String string) {
        // A refresh requests the first page with a null cursor; loading more uses the sort value
        // of the last loaded item as the cursor.
        if (isautofresh) {
            lastId = null;
        } else {
            if (listHelper != null) {
                ArrayList<HomeWork> listDatas = listHelper.getData();
                HomeWork item = listDatas.get(listDatas.size() - 1);
                lastId = item.sort;
            }
        }
        // getData blocks on the network and stores the body in homeworksData, which is returned as
        // the raw page.
        getData(classid, lastId, string);
        return homeworksData;
    }

    @Override
    public HomeWork[] string2Object(boolean ifAutoRefresh, String resultString) {
        HomeWorks homeWorks = JsonUtils.fromJson(resultString, new TypeToken<HomeWorks>() {
        });
        if (homeWorks != null) {
            homeworks = homeWorks.homeworks;
            num = homeWorks.total;
            // Only a refresh changes panels on empty or null data: an empty array shows the
            // no-results panel and a missing array shows the error panel, while a load-more with
            // no rows keeps the current list.
            if (homeworks != null && homeworks.length == 0 && ifAutoRefresh) {
                setSleepView(true);
            } else if (homeworks == null && ifAutoRefresh) {
                showNetBreakView();
            } else {
                setSleepView(false);
            }
        } else {
            // A body that does not parse yields null rows.
            homeworks = null;
        }
        return homeworks;
    }

    @Override
    public void runInUIThread(Runnable runnable) {
        // Runs the task inline on the calling thread; this class does no thread switching itself.
        runnable.run();
    }

    @Override
    public void runInBackgroundThread(Runnable runnable) {
        // Also inline, so getData's network call runs on whichever thread invokes this.
        runnable.run();
    }

    // 查询词取自上次提交的搜索内容 keyString
    private void getData(int classId, String lastId, String keyofsearch) {
        myApp.initService(service);
        // Each request carries the user id, session and app version as headers; schoolid and
        // userid are also parsed from prefs as integers.
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        service.setHeader("app-version", "1.0");
        ResponseEntity<String> json = service.getHomeworklist(classId, Integer.parseInt(prefs.schoolid().get()),
                lastId, Integer.parseInt(prefs.userid().get()), keyString);
        homeworksData = json.getBody();
    }

    @Override
    public Cache.CachePolicy getListCachePolicy() {
        return new Cache.NetFirstPolicy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(SearchHomeWorkActivity.this, HomeWorkDetailActivity_.class);
        // Opens the detail screen for the tapped row, passing its id and this class id.
        intent.putExtra("workid", listHelper.getData().get(position).id);
        intent.putExtra("classid", classid);
        startActivity(intent);
    }


    @EViewGroup(R.layout.item_search_homework)
    static class Holder extends RelativeLayout {
        @ViewById
        TextView tv_homeworkname;
        @ViewById
        TextView tv_time, tv_readnum;

        public Holder(Context context) {
            super(context);
        }

        public void show(List<HomeWork> homework, int position) {
            HomeWork item = homework.get(position);
            if (item != null && item.title != null) {

                // Highlights the first case-insensitive match of keyString: title Math Homework
                // with query home gives index 5 and end 9, so Home is coloured; no match gives
                // index -1 and no span.
                SpannableStringBuilder style = new SpannableStringBuilder(item.title);
                ForegroundColorSpan hs = new ForegroundColorSpan(getResources().getColor(R.color.commoncolor));
                String str = keyString;
                String s1 = item.title.toLowerCase();
                int st = s1.indexOf(str.toLowerCase());
                int end = st + str.length();
                if (st >= 0 && end >= 0 && st < end) {
                    style.setSpan(hs, st, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                tv_homeworkname.setText(style);
            } else {
                tv_homeworkname.setText("");
            }
            if (item != null && item.voTime != null) {
                tv_time.setText(item.voTime);
            } else {
                tv_time.setText("");
            }
            if (item != null) {
                // Shows submitted count over class size: 12 submissions in a class of 40 gives
                // 完成12/40.
                tv_readnum.setText("完成" + item.submitCount + "/" + stunums);
            } else {
                tv_readnum.setText("");
            }
        }

    }


    @Click(R.id.tv_cancel)
    void tv_cancel() {
        util.hideSoftInput(this);
        close();
    }

    /**
     * The three panels are exclusive: true shows only the no-results panel, false only the results
     * list.
     */
    void setSleepView(boolean isshow) {
        if (isshow) {
            rl_sleep.setVisibility(View.VISIBLE);
            ll_content.setVisibility(View.GONE);
            rl_nodata.setVisibility(View.GONE);
        } else {
            rl_sleep.setVisibility(View.GONE);
            ll_content.setVisibility(View.VISIBLE);
            rl_nodata.setVisibility(View.GONE);
        }
    }

    /**
     * Shows only the network-error panel.
     */
    void showNetBreakView() {
        rl_sleep.setVisibility(View.GONE);
        ll_content.setVisibility(View.GONE);
        rl_nodata.setVisibility(View.VISIBLE);
    }


    void close() {
        finish();
    }
}
