/*
 * Searches a class's messengers by keyword and lists the results with pull-to-refresh paging.
 * Pressing the search key stores the text in keyString and asks PullListHelper to refresh. The
 * helper then calls readListDataWithString, which fetches one page of JSON through getData, and
 * string2Object, which parses it, records the next page and toggles the empty and error panels.
 * Each row highlights the keyword in its title and shows a read or completion count out of
 * stunums, and a tap opens the detail screen. keyString and stunums are static so that the static
 * Holder can read them.
 */
package cc.cybenia.edu.zksc.messenger;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.pull.PullListWithString;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.activity.BaseActivity;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Messenger;
import cc.cybenia.edu.zksc.entity.Messengers;
import cc.cybenia.edu.zksc.http.MessengerService;
import cc.cybenia.edu.zksc.utils.JsonUtils;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class SearchMessengerActivity extends BaseActivity implements PullListWithString<Messenger>, AdapterView.OnItemClickListener {

    LinearLayout ll_content;

    RelativeLayout rl_nodata;

    RelativeLayout rl_sleep;

    PullToRefreshListView pullListView;

    MyPrefs_ prefs;

    TextView tv_sleep_msg;

    EditText et_search;

    AndroidUtil util;

    private Messenger[] messengers = null;

    MessengerService service;

    MyApplication myApp;

    private String messengersData = null;

    private int currentPage = 1;

    int classid;

    String stunum;

    /**
     * Denominator for every row's count. afterView resets it to "0" and replaces it with stunum
     * when one is given, so a value from an earlier instance is not reused.
     */
    private static String stunums;

    /**
     * The last non-blank search text. getData sends it and Holder highlights it.
     */
    private static String keyString;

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

    void afterView() {
        tv_sleep_msg.setText("没有查询到内容哦~");
        stunums = "0";
        if (stunum != null) {
            stunums = stunum;
        }
        // The helper is created before the listeners because the search action calls clearAdapter
        // and refresh on it.
        listHelper = new PullListHelper<Messenger>(pullListView, this, null, true);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    MobclickAgent.onEvent(SearchMessengerActivity.this, "com_cybenia_sc_messenger_search");
                    util.hideSoftInput(SearchMessengerActivity.this);
                    String search = et_search.getText().toString().trim();
                    if (listHelper != null) {
                        // The list is cleared on every search key press. A blank search leaves it
                        // empty, sends no request and keeps the previous keyString.
                        listHelper.clearAdapter();
                    }
                    if (search != null && search.length() != 0) {
                        if (listHelper != null) {
                            keyString = search;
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
                String editable = s.toString();
                // Input over 50 characters is cut to the first 50 with the cursor at the end.
                // setText triggers this callback again, but with exactly 50 characters the check
                // fails, so it does not loop.
                if (editable != null && editable.length() > 50) {
                    util.toast("只能输入50个字符~", -1);
                    editable = editable.substring(0, 50);
                    et_search.setText(editable);
                    et_search.setSelection(50);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        showSoftInput();
    }

    /**
     * SHOW_FORCED opens the keyboard for et_search as soon as the screen is set up.
     */
    void showSoftInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(et_search, InputMethodManager.SHOW_FORCED);
    }

    private final String mPageName = "SearchMessengerActivity";

    private PullListHelper<Messenger> listHelper;

    @Override
    public View getItemView(int position, View convertView) {
        // Rows are recycled, so show rebinds every field rather than only setting the ones that
        // are present.
        if (convertView == null) {
            convertView = SearchMessengerActivity_.Holder_.build(this);
            AutoUtils.autoSize(convertView);
        }
        ((Holder) convertView).show(listHelper.getData(), position);
        return convertView;
    }

    static class Holder extends RelativeLayout {
        TextView tv_classbehaviorname, tv_time, tv_readnum;

        ImageView iv_eye;

        public Holder(Context context) {
            super(context);
        }

        public void show(List<Messenger> list, int position) {
            Messenger messenger = list.get(position);
            if (messenger != null && messenger.title != null) {
                SpannableStringBuilder style = new SpannableStringBuilder(messenger.title);
                ForegroundColorSpan blueSpan = new ForegroundColorSpan(getResources().getColor(R.color.commoncolor));
                String key = keyString;
                // The first case-insensitive match is highlighted. For example, title "Parent
                // Meeting" with key "meet" gives start 7 and end 11, so "Meet" turns blue. No
                // match gives start -1, and no span is added.
                int start = messenger.title.toLowerCase().indexOf(key.toLowerCase());
                int end = start + key.length();
                if (start >= 0 && end >= 0 && start < end) {
                    style.setSpan(blueSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                tv_classbehaviorname.setText(style);
            } else {
                tv_classbehaviorname.setText("");
            }
            if (messenger != null && messenger.voTime != null) {
                tv_time.setText(messenger.voTime);
            } else {
                tv_time.setText("");
            }
            if (messenger != null) {
                // electronSubmit -1 shows the eye icon and "readCount/stunums". Any other value
                // hides the icon and shows "完成" + submitCount, so submitCount 12 with stunums "40"
                // gives "完成12/40". Only the first clazzInfoVos entry is used.
                if (messenger.electronSubmit == -1) {
                    iv_eye.setVisibility(View.VISIBLE);
                    if (messenger.clazzInfoVos == null || messenger.clazzInfoVos.size() == 0 || messenger.clazzInfoVos.get(0) == null) {
                        tv_readnum.setText("0/" + stunums);
                    } else {
                        tv_readnum.setText(messenger.clazzInfoVos.get(0).readCount + "/" + stunums);
                    }
                } else {
                    iv_eye.setVisibility(View.GONE);
                    if (messenger.clazzInfoVos == null || messenger.clazzInfoVos.size() == 0 || messenger.clazzInfoVos.get(0) == null) {
                        tv_readnum.setText("完成0/" + stunums);
                    } else {
                        tv_readnum.setText("完成" + messenger.clazzInfoVos.get(0).submitCount + "/" + stunums);
                    }
                }
            } else {
                iv_eye.setVisibility(View.VISIBLE);
                tv_readnum.setText("0/" + stunums);
            }
        }
    }

    @Override
    public void getNetDataErr() {
        pullListView.onRefreshComplete(true, false);
        showNetBreakView();
    }

    @Override
    public String readListDataWithString(boolean fromRefresh, String keyString) {
        // A refresh restarts at page 1. Loading more uses the next page stored by the previous
        // string2Object call.
        if (fromRefresh) {
            currentPage = 1;
        }
        getData(classid, currentPage, keyString);
        // Returns the raw JSON that getData stored, which the helper then passes to string2Object.
        return messengersData;
    }

    @Override
    public Messenger[] string2Object(boolean fromCache, String json) {
        Messengers messengers = JsonUtils.fromJson(json, new TypeToken<Messengers>() {
        });
        this.messengers = null;
        if (messengers != null) {
            this.messengers = messengers.data;
            num = messengers.amount;
            // The next request asks for the page after the one returned, so a response with
            // currentPage 2 makes the next load request page 3.
            currentPage = messengers.currentPage + 1;
            // An empty array from the cache shows the sleep view, and a null array from the cache
            // shows the no-data panel. Every other case, including an empty network result, shows
            // the content. If the JSON does not parse, the panels are left unchanged and null is
            // returned.
            if (this.messengers != null && this.messengers.length == 0 && fromCache == true) {
                setSleepView(true);
            } else if (this.messengers == null && fromCache == true) {
                showNetBreakView();
            } else {
                setSleepView(false);
            }
        }
        return this.messengers;
    }

    @Override
    public Messenger[] readListData(boolean fromCache) {
        return null;
    }

    // The search text is taken from the last submitted keyString, not from the key argument
    private void getData(int classid, int page, String key) {
        // Headers are set before each request. schoolid and userid are parsed as ints, so a value
        // that is not a number throws NumberFormatException.
        myApp.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        service.setHeader("app-version", "1.0");
        messengersData = service.getMessengerlist(classid, Integer.parseInt(prefs.schoolid().get()), page, Integer.parseInt(prefs.userid().get()), keyString).getBody();
    }

    /**
     * true shows the empty-result message set in afterView. false shows the list. The no-data
     * panel is hidden either way.
     */
    void setSleepView(boolean hasNoData) {
        if (hasNoData) {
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
     * Both callbacks run the task right away on the calling thread, so the helper's network work
     * and its UI updates share whichever thread invokes them.
     */
    @Override
    public void runInUIThread(Runnable r) {
        r.run();
    }

    @Override
    public void runInBackgroundThread(Runnable r) {
        r.run();
    }

    @Override
    public String getCachedKey() {
        // With no cache key and NetFirstPolicy, results come from the network and not from a
        // stored copy.
        return null;
    }

    @Override
    public Cache.CachePolicy getListCachePolicy() {
        return new Cache.NetFirstPolicy();
    }

    private long num;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(SearchMessengerActivity.this, MessengerDetailActivity_.class);
        // The clicked position indexes the helper's current data, and its id is passed as workid
        // together with this screen's classid.
        intent.putExtra("workid", listHelper.getData().get(position).id);
        intent.putExtra("classid", classid);
        startActivity(intent);
    }

    /**
     * The keyboard is hidden before the activity finishes.
     */
    void tv_cancel() {
        util.hideSoftInput(this);
        close();
    }

    void close() {
        finish();
    }
}
