/*
 * Lists classes fetched from StudentService in a pull-to-refresh list filtered by a search
 * keyword, highlights that keyword in each name, and opens a photo list for a tapped class.
 * PullListHelper drives loading through readListData, which builds the keyword parameter, queries
 * the service and toggles the empty view; getItemView renders each row through Holder. Text edits
 * and the close button update the keyword and refresh the list. A tap that comes within one second
 * of the previous tap is ignored.
 */
package cc.cybenia.edu.zksc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullList;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Data;
import cc.cybenia.edu.zksc.entity.Team;
import cc.cybenia.edu.zksc.http.StudentService;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

public class ClassActivity extends BaseActivity implements PullList<Data>, AdapterView.OnItemClickListener {

    PullToRefreshListView listView;
    private PullListHelper<Data> listHelper;
    EditText editext;
    ImageView iv_close;
    MyPrefs_ myPrefs;
    MyApplication myApp;
    RelativeLayout rl_sleep;
    RelativeLayout rl_nodata;
    void iv_back() {
        finish();
    }
    private LinkedMultiValueMap params;
    /**
     * Static so the static Holder and matcherSearchText path can read it; it is shared by every
     * instance and reset in iv_close and onDestroy.
     */
    private static String keyword = "";
    private int clickPos = 0;
    StudentService services;
    AndroidUtil util;
    TextView tv_title_name;
    TextView tv_hint;

    void afterView() {
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        tv_title_name.setText("班级相册");
        myApp.initService(services);
        // The user and session headers are set before the first listHelper.refresh below, so the
        // first query already carries them.
        services.setHeader("user", myPrefs.userid().get());
        services.setHeader("session", myPrefs.session().get());
        listHelper = new PullListHelper<Data>(listView, this);
        listHelper.refresh();

        editext.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable edit) {
                // Every edit refreshes the list, so each keystroke issues a new query with the
                // current text.
                keyword = edit.toString();
                listHelper.refresh();
                // The hint shows only when the field is empty, and the close icon only when it
                // holds text.
                if (edit.toString().length() == 0) {
                    tv_hint.setVisibility(View.VISIBLE);
                    iv_close.setVisibility(View.GONE);
                } else {
                    tv_hint.setVisibility(View.GONE);
                    iv_close.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    void iv_close() {
        // Clearing the text also fires the watcher above, which resets keyword and refreshes as
        // well.
        editext.setText("");
        tv_hint.setVisibility(View.VISIBLE);
        keyword = "";
        listHelper.refresh();
    }

    @Override
    public void runInBackgroundThread(Runnable r) {
        // Runs the task on the calling thread; there is no thread switch here.
        r.run();
    }

    @Override
    public void runInUIThread(Runnable r) {
        r.run();
    }

    @Override
    public Data[] readListData(boolean clear) {
        // clear is passed through so loadList empties the current rows before the new query.
        return loadList(clear);
    }

    @Override
    public View getItemView(int position, View convertView) {
        if (convertView == null) {
            // New rows are built by ClassActivity_.Holder_ and scaled by AutoUtils; reused rows
            // are cast to Holder, so every convertView must be one.
            convertView = ClassActivity_.Holder_.build(this);
            AutoUtils.autoSize(convertView);
        }
        ((Holder) convertView).show(listHelper.getData().get(position));
        return convertView;
    }

    @Override
    public String getCachedKey() {
        // The key is the class name, so every instance of this screen shares one cache entry.
        return getClass().getName();
    }

    @Override
    public void getNetDataErr() {
        listView.onRefreshComplete(true, false);
        // Shows a toast only when rows are already on screen; a failure on an empty list shows
        // none.
        if (listHelper.getData().size() != 0) {
            util.toast("获取数据失败！", -1);
        }
    }

    @Override
    public Cache.CachePolicy getListCachePolicy() {
        // Cache-first: cached rows are used before the network result.
        return new Cache.CacheFirstPolicy();
    }

    /**
     * Builds the keyword parameter, optionally clears the rows, queries classes and dorms, shows
     * the empty view when the classes array is empty, and returns that array as the new rows.
     */
    Data[] loadList(boolean clear) {
        addListParmar();
        if (clear) {
            clearData();
        }
        ResponseEntity<Team> res = services.queryClazzAndDorm(params);
        if (res.getBody().classes.length == 0) {
            setNodata(true);
        } else {
            setNodata(false);
        }
        return res.getBody().classes;
    }

    void setNodata(boolean is) {
        if (is) {
            rl_sleep.setVisibility(View.VISIBLE);
        } else {
            rl_sleep.setVisibility(View.GONE);
        }
    }

    private void addListParmar() {
        // A fresh map is built on each call, so it only ever holds the current keyword.
        params = new LinkedMultiValueMap();
        params.clear();
        params.set("keyword", keyword);
    }

    void clearData() {
        // The guard makes sure the adapter is notified only when rows were actually removed.
        if (listHelper.getData() != null && listHelper.getData().size() != 0) {
            listHelper.getData().clear();
            listHelper.notifyDataSetChanged();
        }
    }

    static class Holder extends RelativeLayout {
        Context context;
        TextView tv_classname;

        public Holder(Context context) {
            super(context);
            this.context = context;
        }

        public void show(Data data) {
            if (data != null) {
                // Colors each match of the static keyword in the class name with a fixed green.
                SpannableString first = matcherSearchText(Color.parseColor("#34C17C"), data.name, keyword);
                tv_classname.setText(first);
            }

        }
    }

    // highlights every occurrence of the search key in the text
    private static SpannableString matcherSearchText(int color, String text, String key) {
        SpannableString spannableString = new SpannableString(text);
        // quote makes the typed key match literally, and both sides are lowercased for
        // case-insensitive matching; offsets found in the lowercased copy are applied to the
        // original, e.g. text "Class 3A" and key "a" match at 2 and 7, coloring "a" and "A".
        Pattern pattern = Pattern.compile(Pattern.quote(key.toLowerCase()));
        Matcher matcher = pattern.matcher(new SpannableString(text.toLowerCase()));
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            spannableString.setSpan(new ForegroundColorSpan(color), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    protected void onDestroy() {
        super.onDestroy();
        // Resets the static keyword so the next instance starts unfiltered.
        keyword = "";
    }

    private long lastClickTime; // 最后一次点击的时间

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // The tapped position selects the row whose id and name are passed as extras to the photo
        // list.
        clickPos = pos;
        if (!isFastClick()) {
            startActivity(new Intent(ClassActivity.this, PhotoListActivity_.class)
                    .putExtra("classId", listHelper.getData().get(clickPos).id)
                    .putExtra("className", listHelper.getData().get(clickPos).name));
        }
    }

    private final int MIN_DELAY_TIME = 1000; // 两次点击间隔不能少于1000ms

    /**
     * Returns true when under MIN_DELAY_TIME has passed since the previous call; lastClickTime
     * starts at 0, so the first tap passes. It is updated even for ignored taps, so taps at 5000,
     * 5600 and 6200 ms are all ignored after the first because each gap is 600 ms.
     */
    public boolean isFastClick() {
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) >= MIN_DELAY_TIME) {
            flag = false;
        }
        lastClickTime = currentClickTime;
        return flag;
    }

}
