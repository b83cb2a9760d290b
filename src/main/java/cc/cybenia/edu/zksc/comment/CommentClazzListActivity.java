/*
 * Lists the classes the current teacher can write comments for, using PullListHelper with the
 * inner PullListClassImpl as its data source and a cache-first policy. On a refresh, readListData
 * calls reqClazzList, which stores the server's array in the datas field, and readListData then
 * returns that field. setText switches the screen between the blank-page, no-network and list
 * views. Tapping a row opens the student list for that class, passing classId and className.
 */
package cc.cybenia.edu.zksc.comment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullListClass;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.activity.BaseActivity;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.CommentClazzList;
import cc.cybenia.edu.zksc.entity.Data;
import cc.cybenia.edu.zksc.http.CommentService;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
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
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(R.layout.activity_comment_clazz)
public class CommentClazzListActivity extends BaseActivity {

    @Bean
    AndroidUtil util;

    @Bean
    CommentService service;

    @Pref
    MyPrefs_ myPrefs;

    @App
    MyApplication app;

    @ViewById
    TextView tv_title_name;

    @ViewById
    RelativeLayout rl_noNet, rl_blankpage, rl_progress;

    @ViewById
    PullToRefreshListView listView;

    private PullListHelper<Data> listHelper;

    /**
     * Written by reqClazzList and read straight after it in readListData. Only a successful,
     * non-empty response replaces it, so otherwise the previously stored array is returned again
     * (null on the first load).
     */
    private Data[] datas;

    private final String mPageName = "CommentClazzListActivity";

    @Override
    public void onResume() {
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

    @AfterViews
    void initView() {
        tv_title_name.setText("评语");
        PullListClassImpl pullListClassImpl = new PullListClassImpl();
        listHelper = new PullListHelper<Data>(listView, pullListClassImpl);
        // Only pull-down refresh is enabled, with no load-more at the end of the list.
        listHelper.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        listHelper.refresh();
    }

    @Click(R.id.iv_back)
    void iv_back() {
        finish();
    }

    void showProgress(boolean is) {
        if (is) {
            rl_progress.setVisibility(View.VISIBLE);
        } else {
            rl_progress.setVisibility(View.GONE);
        }
    }

    private void reqClazzList() {
        // The service is initialised before the user and session headers are set on it, and the
        // body status 1 means success. A successful but empty reply shows the blank page, and any
        // other status only shows the server's reason without changing which view is visible.
        app.initService(service);
        service.setHeader("user", myPrefs.userid().get());
        service.setHeader("session", myPrefs.session().get());
        CommentClazzList commentClazzList = service.listOrder().getBody();
        if (commentClazzList.status == 1) {
            if (commentClazzList.data == null
                    || commentClazzList.data.length == 0) {
                setText(1);
            } else {
                setText(2);
                datas = commentClazzList.data;
            }
        } else {
            util.toast(commentClazzList.reason, -1);
        }
    }

    class PullListClassImpl extends PullListClass<Data> implements
            AdapterView.OnItemClickListener {
        @Override
        public void isShowProgress(boolean is) {
            showProgress(is);
        }

        @Override
        public Data[] readListData(boolean runInBackground) {
            // Data is fetched only on the background path; any other call returns null and loads
            // nothing.
            if (runInBackground) {
                reqClazzList();
                return datas;
            }
            return null;
        }

        @Override
        public String getCachedKey() {
            // Keys the cached list by the runtime class name, the user id and the app version,
            // with no separators. For example, user "42" and version "2.0" give "<class
            // name>422.0_List", so a different account or app version reads a different cache
            // entry.
            StringBuilder sb = new StringBuilder();
            sb.append(CommentClazzListActivity.this.getClass().getName())
                    .append(myPrefs.userid().get())
                    .append(util.getVersion(app)).append("_List");
            return sb.toString();
        }

        @Override
        public View getItemView(int position, View convertView) {
            // New rows are built through the generated Holder_ factory and scaled by AutoUtils
            // once. Recycled rows skip both and are only rebound.
            if (convertView == null) {
                convertView = CommentClazzListActivity_.Holder_.build(CommentClazzListActivity.this);
                AutoUtils.autoSize(convertView);
            }
            // Stores the row's Data on the view so onItemClick reads the item from the clicked
            // view rather than from the adapter position.
            convertView.setTag(listHelper.getData().get(position));
            ((Holder) convertView).show(listHelper.getData().get(position));
            return convertView;
        }

        @Override
        public Cache.CachePolicy getListCachePolicy() {
            return new Cache.CacheFirstPolicy();
        }

        @Override
        public void getNetDataErr() {
            // Ends the pull animation, and shows the no-network page only when nothing is loaded
            // or cached; otherwise the existing rows stay visible.
            listView.onRefreshComplete(true, false);
            if (listHelper.getData() == null || listHelper.getData().size() == 0) {
                setText(3);
            }
        }

        @Override
        public void runInUIThread(Runnable runnable) {
            CommentClazzListActivity.this.runInUIThread(runnable);
        }

        @Override
        public void runInBackgroundThread(Runnable runnable) {
            CommentClazzListActivity.this.runInBackgroundThread(runnable);
        }

        @Override
        public void onItemClick(AdapterView<?> arg0, View v, int arg2, long arg3) {
            MobclickAgent.onEvent(CommentClazzListActivity.this, "com_cybenia_sc_commnent_class_item");
            // The Data comes from the tag that getItemView set when binding this row.
            Data data = (Data) v.getTag();
            Intent intent = new Intent(CommentClazzListActivity.this,
                    CommentStudentListActivity_.class);
            intent.putExtra("classId", data.classId);
            intent.putExtra("className", data.className);
            startActivity(intent);
        }
    }

    @EViewGroup(R.layout.item_comment_clazz)
    static class Holder extends RelativeLayout {

        @ViewById
        TextView clazzname, tv_loaction, total;

        public Holder(Context context) {
            super(context);
        }

        public void show(Data data) {
            // A null item leaves the recycled row's previous name and count in place. The location
            // field is hidden for every row.
            if (data != null) {
                clazzname.setText(data.className);
            }
            tv_loaction.setVisibility(View.GONE);
            if (data != null) {
                total.setText("学生：" + data.studentCount + "人");
            }
        }
    }

    // 1: empty list, 2: data loaded, 3: request failed
    void setText(int tag) {
        // Tags other than 1, 2 and 3 leave every view unchanged.
        if (tag == 1) {
            rl_blankpage.setVisibility(View.VISIBLE);
            rl_noNet.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
        } else if (tag == 2) {
            rl_blankpage.setVisibility(View.GONE);
            rl_noNet.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else if (tag == 3) {
            rl_blankpage.setVisibility(View.GONE);
            rl_noNet.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the task synchronously on the calling thread; neither of these helpers switches
     * threads.
     */
    public void runInUIThread(Runnable runnable) {
        runnable.run();
    }

    public void runInBackgroundThread(Runnable runnable) {
        runnable.run();
    }
}
