/*
 * Lists a class's notices or style posts, chosen by classType, through a PullListHelper. The
 * helper fetches pages with readListDataWithString and parses them with string2Object, using a
 * cache-first store keyed per user, class, type and keyword. Typing in the search box refreshes
 * the list with the trimmed text as keyword. Rows are drawn by a MySwipeAdapter whose data is
 * copied from the helper in runInUIThread, and each row's view, edit and delete actions broadcast
 * the item id and position. jump, edit and del read those extras against the helper's data;
 * deletion needs confirmation, runs only for the item's author, calls the matching remove endpoint
 * and reloads the list.
 */
package cc.cybenia.edu.zksc.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.pull.PullListWithString;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.ClassBehavior;
import cc.cybenia.edu.zksc.entity.ClassNotifyEntity;
import cc.cybenia.edu.zksc.entity.CommonResult;
import cc.cybenia.edu.zksc.homework.MySwipeAdapter;
import cc.cybenia.edu.zksc.http.JXGYService;
import cc.cybenia.edu.zksc.utils.JsonUtils;

import com.daimajia.swipe.SwipeLayout;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cybenia.sc.R;

import java.util.ArrayList;

import org.springframework.util.LinkedMultiValueMap;

/**
 * 班级通知（classType 2）与班级风采（classType 1）列表：可按关键字搜索，查看内容，删除自己发布的条目。
 */
public class ClassNotifyActivity extends BaseActivity implements PullListWithString<ClassBehavior> {

    PullToRefreshListView pullListView;
    ImageView iv_close;
    RelativeLayout rl_sleep, rl_nodata, rl_right;
    LinearLayout ll_content, ll_bg;
    TextView tv_title_name, tv_num, tv_hint;
    EditText editext;

    /**
     * Only the value 2 selects notices; any other value is handled as class style.
     */
    int classType;
    int classid;
    String classname;
    int stuCount;

    /**
     * Static so the static Holder rows can compare the stored user id with each item's author.
     */
    static MyPrefs_ prefs;
    MyApplication myApp;
    AndroidUtil util;
    JXGYService service;

    private PullListHelper<ClassBehavior> listHelper;
    private MySwipeAdapter<ClassBehavior> mySwipeAdapter;
    /**
     * Raw body of the most recent list response, also returned to the helper.
     */
    private String data;
    /**
     * Paging cursor: the id of the last loaded row, or null when the first page is requested.
     */
    private String lastId;
    private String keyword;
    private PopupWindow pop;

    private boolean isNotice() {
        return classType == 2;
    }

    void afterView() {
        // An explicit classname wins; otherwise the title follows the list type.
        tv_title_name.setText(classname != null ? classname : isNotice() ? "班级通知" : "班级风采");
        tv_hint.setText("搜索");
        editext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The hint shows only while the box is empty, and the clear icon only while it has
                // text.
                tv_hint.setVisibility(s.length() == 0 ? View.VISIBLE : View.GONE);
                iv_close.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
                // Every edit reloads at once. The keyword is also part of getCachedKey, so each
                // search term has its own cache entry.
                keyword = s.toString().trim();
                listHelper.refresh();
            }
        });
        // Created after the watcher is attached; the watcher only reaches listHelper once text
        // changes.
        listHelper = new PullListHelper<ClassBehavior>(pullListView, this, null, true);
        mySwipeAdapter = new MySwipeAdapter<ClassBehavior>(this, new ArrayList<ClassBehavior>(), new MySwipeAdapter.SwipeEvent() {
            @Override
            public View getView() {
                return ClassNotifyActivity_.Holder_.build(ClassNotifyActivity.this);
            }

            @Override
            public void fillData(int position, View view) {
                // Rows past the end of the helper's data are left unfilled.
                if (position < listHelper.getData().size()) {
                    ((Holder) view).show(listHelper.getData().get(position), position);
                }
            }
        });
        listHelper.setAdapter(mySwipeAdapter);
        listHelper.refresh();
    }

    @Override
    public String getCachedKey() {
        // Example: user "15", classType 2, classid 7 and keyword "考试" give the class name followed
        // by "15_2_7_List_考试"; with no keyword the suffix is just "_List".
        return getClass().getName() + prefs.userid().get() + "_" + classType + "_" + classid + "_List"
                + (TextUtils.isEmpty(keyword) ? "" : "_" + keyword);
    }

    @Override
    public Cache.CachePolicy getListCachePolicy() {
        return new Cache.CacheFirstPolicy();
    }

    @Override
    public String readListDataWithString(boolean isPullDown, String resultMD5) {
        // Reset on every call, so a pull-down never sends a cursor and starts from the first page.
        lastId = null;
        // On a pull-up with, say, 20 rows loaded, the id of row 20 is sent as lastId.
        if (!isPullDown && listHelper != null && listHelper.getData().size() > 0) {
            lastId = String.valueOf(listHelper.getData().get(listHelper.getData().size() - 1).id);
        }
        // The service is prepared and given the user and session headers before each request.
        myApp.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        LinkedMultiValueMap<String, String> params = new LinkedMultiValueMap<>();
        params.add("classId", String.valueOf(classid));
        params.add("school", prefs.schoolid().get());
        if (lastId != null) {
            params.add("lastId", lastId);
        }
        if (!TextUtils.isEmpty(keyword)) {
            params.add("keyword", keyword);
        }
        // The endpoint depends on the list type; the body is returned unparsed for string2Object.
        data = (isNotice() ? service.classnoticelist(params) : service.classstylelist(params)).getBody();
        return data;
    }

    @Override
    public ClassBehavior[] string2Object(boolean isPullDown, String jsonData) {
        ClassNotifyEntity entity = JsonUtils.fromJson(jsonData, new TypeToken<ClassNotifyEntity>() {
        });
        // A response that fails to parse or has a status other than 1 yields null instead of
        // items.
        if (entity == null || entity.status != 1) {
            return null;
        }
        // Only a pull-down updates the empty view and the count. The count is this page's length,
        // so 10 items show as "共10条" even if more pages follow.
        if (isPullDown) {
            setSleepView(entity.data == null || entity.data.length == 0);
            setNum(entity.data == null ? 0 : entity.data.length);
        }
        return entity.data;
    }

    /**
     * Posts to the UI thread so it can be called from whichever thread parses the response.
     */
    void setNum(final int num) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_num.setText("共" + num + "条");
            }
        });
    }

    /**
     * Always returns null; in this class only string2Object builds items.
     */
    @Override
    public ClassBehavior[] readListData(boolean isPullDown) {
        return null;
    }

    @Override
    public View getItemView(int position, View convertView) {
        // Returns convertView unchanged; rows are built through the SwipeEvent given to the
        // adapter.
        return convertView;
    }

    @Override
    public void getNetDataErr() {
        // Ends the refresh animation first. With no cache at all the network-error view shows;
        // with a cache, the empty view shows only when that cache has no items.
        pullListView.onRefreshComplete(true, false);
        if (listHelper != null) {
            ArrayList<ClassBehavior> cache = listHelper.getCacheDataByKey();
            if (cache == null) {
                showNetBreakView();
            } else {
                setSleepView(cache.size() == 0);
            }
        }
    }

    /**
     * true shows rl_sleep and hides the content, false does the reverse; rl_nodata is hidden in
     * both cases.
     */
    void setSleepView(boolean isHome) {
        rl_sleep.setVisibility(isHome ? View.VISIBLE : View.GONE);
        ll_content.setVisibility(isHome ? View.GONE : View.VISIBLE);
        rl_nodata.setVisibility(View.GONE);
    }

    void showNetBreakView() {
        rl_sleep.setVisibility(View.GONE);
        ll_content.setVisibility(View.GONE);
        rl_nodata.setVisibility(View.VISIBLE);
    }

    @Override
    public void runInUIThread(Runnable runnable) {
        // Runs the runnable on the current thread, then copies the helper's list into the swipe
        // adapter and redraws it.
        runnable.run();
        if (listHelper != null && mySwipeAdapter != null) {
            mySwipeAdapter.setData(listHelper.getData());
            mySwipeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void runInBackgroundThread(Runnable runnable) {
        runnable.run();
    }

    /**
     * 查看内容
     */
    void jump(Intent intent) {
        // A missing position reads as -1, and any position outside the loaded data is ignored.
        int position = intent.getIntExtra("position", -1);
        if (position < 0 || position >= listHelper.getData().size()) {
            return;
        }
        ClassBehavior item = listHelper.getData().get(position);
        // publishTime is preferred over createTime; the dialog shows the time, a blank line and
        // then the content, skipping whichever is null.
        String time = item.publishTime != null ? item.publishTime : item.createTime;
        new AlertDialog.Builder(this).setTitle(item.title)
                .setMessage((time == null ? "" : time + "\n\n") + (item.content == null ? "" : item.content))
                .setPositiveButton("确定", null).show();
    }

    void del(Intent intent) {
        if (mySwipeAdapter != null) {
            // Closes any swiped-open row before acting on the request.
            mySwipeAdapter.closeAllItems();
        }
        int position = intent.getIntExtra("position", -1);
        if (position == -1) {
            return;
        }
        // The stored user id is parsed as an int and compared with the item's author; a non-author
        // gets the hint popup, and the author gets the confirmation carrying the item id.
        if (listHelper.getData().get(position).createUserId != Integer.parseInt(prefs.userid().get())) {
            setPopWindow2();
        } else {
            setPopWindow(position, intent.getIntExtra("id", -1));
        }
    }

    void edit(Intent intent) {
        if (mySwipeAdapter != null) {
            mySwipeAdapter.closeAllItems();
        }
        // Edit shows the same read-only detail dialog as jump.
        jump(intent);
    }

    void setPopWindow2() {
        View view = LayoutInflater.from(this).inflate(R.layout.popwindow_unable_delete_hint, null);
        TextView btn_commit = (TextView) view.findViewById(R.id.update);
        ((TextView) view.findViewById(R.id.tv_updateDescri)).setText("只能删除自己发布的内容~");
        btn_commit.setText("确定");
        pop = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.showAtLocation(ll_bg, Gravity.CENTER, 0, 0);
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
    }

    /**
     * stat is the row's list position, and classbehaviorid is the server id sent to the remove
     * endpoint.
     */
    void setPopWindow(final int stat, final int classbehaviorid) {
        View view = LayoutInflater.from(this).inflate(R.layout.popwindow_complete_askforleave, null);
        TextView btn_commit = (TextView) view.findViewById(R.id.update);
        TextView btn_cancel = (TextView) view.findViewById(R.id.cancel);
        ((TextView) view.findViewById(R.id.tv_updateDescri)).setText("是否要删除内容?");
        btn_commit.setText("确定");
        btn_cancel.setText("取消");
        pop = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.showAtLocation(ll_bg, Gravity.CENTER, 0, 0);
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                // The popup is dismissed before the delete request is sent.
                delete(stat, classbehaviorid);
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
    }

    void delete(int position, int id) {
        myApp.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        try {
            LinkedMultiValueMap<String, String> param = new LinkedMultiValueMap<>();
            param.add("school", prefs.schoolid().get());
            param.add("id", String.valueOf(id));
            param.add("classId", String.valueOf(classid));
            // The remove endpoint follows the list type, like the list endpoint does.
            CommonResult result = (isNotice() ? service.classnoticeremove(param) : service.classstyleremove(param)).getBody();
            // Only result 1 counts as success; a null body goes to the failure branch.
            if (result != null && result.result == 1) {
                util.toast("删除成功", -1);
                refresh(position);
            } else {
                // Shows the server's reason when present, otherwise a generic retry message.
                util.toast(result != null && result.reason != null ? result.reason : "删除失败，请重试", -1);
            }
        } catch (Exception e) {
            // Any exception during the request ends in the network-error toast.
            e.printStackTrace();
            util.toast("网络异常，请重试", -1);
        }
    }

    /**
     * Removes the row from the adapter so it disappears at once, then reloads the list from the
     * server.
     */
    void refresh(int stat) {
        if (listHelper != null && mySwipeAdapter != null) {
            mySwipeAdapter.removeItemData(stat);
            listHelper.refresh();
        }
    }

    void rl_right() {
        // Focuses the search box so typing can start.
        editext.requestFocus();
    }

    void iv_close() {
        // Clearing the text fires the watcher, which empties the keyword and reloads the
        // unfiltered list.
        editext.setText("");
    }

    void iv_back() {
        closePage();
    }

    void closePage() {
        finish();
    }

    /**
     * Row view for one list item; show stores the item and its position for the swipe and click
     * actions.
     */
    static class Holder extends RelativeLayout {
        TextView tv_classbehaviorname, tv_time, tv_readnum, swipe_edit, swipe_delete;
        RelativeLayout rl_content;
        SwipeLayout swipe;
        LinearLayout trash;
        ClassBehavior item;
        int position;

        public Holder(Context context) {
            super(context);
        }

        public void show(ClassBehavior item, int position) {
            this.item = item;
            this.position = position;
            swipe_edit.setText("查看");
            // The delete action appears only when the stored user id string equals the item's
            // author id as text, for example "15" and 15.
            swipe_delete.setVisibility(prefs.userid().get() != null && prefs.userid().get().equals(String.valueOf(item.createUserId)) ? View.VISIBLE : View.GONE);
            tv_classbehaviorname.setText(item.title);
            tv_time.setText(item.publishTime != null ? item.publishTime : item.createTime);
            tv_readnum.setText("已阅" + item.readCount);
        }

        void swipe_delete() {
            // Each row action broadcasts its own action string with the item id and position;
            // rl_content sends only the position, which is all jump reads.
            Intent intent = new Intent("cc.cybenia.edu.zksc.jxgy.EducationListActivity.deleteItem");
            intent.putExtra("id", item.id);
            intent.putExtra("position", position);
            getContext().sendBroadcast(intent);
        }

        void swipe_edit() {
            Intent intent = new Intent("cc.cybenia.edu.zksc.jxgy.EducationListActivity.editItem");
            intent.putExtra("id", item.id);
            intent.putExtra("position", position);
            getContext().sendBroadcast(intent);
        }

        void rl_content() {
            Intent intent = new Intent("cc.cybenia.edu.zksc.jxgy.EducationListActivity.jumpEducationDetail");
            intent.putExtra("position", position);
            getContext().sendBroadcast(intent);
        }
    }
}
