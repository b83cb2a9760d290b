/*
 * Shows the signed-in user's classes as a pull-to-refresh list and opens the student picker for
 * the tapped class. initView hands an inner PullListClassImpl to a PullListHelper, which asks it
 * for cache keys, row views and data. On refresh, readListData calls reqClazzList, which fetches
 * classes for the stored school and user ids into datas and switches between the list, blank-page
 * and no-network panels through setText. Each row is a Holder tagged with its Clazz, so the click
 * handler reads the class back from the view.
 */
package cc.cybenia.edu.zksc.writerecord;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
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
import cc.cybenia.edu.zksc.entity.Clazz;
import cc.cybenia.edu.zksc.http.WriterecordService;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;

@EActivity(R.layout.activity_activitylist)
public class SelectClazzListActivity extends BaseActivity {

    /**
     * 页面名称
     */
    private final String mPageName = "SelectClazzListActivity";

    /**
     * Last array fetched by reqClazzList and returned to the helper; it is an empty array, not
     * null, when the server sends no classes.
     */
    private Clazz[] datas;

    private PullListHelper<Clazz> listHelper;

    @Pref
    MyPrefs_ myPrefs;
    @App
    MyApplication app;
    @Bean
    AndroidUtil util;
    @ViewById(R.id.listView)
    PullToRefreshListView listView;
    @ViewById(R.id.tv_title_name)
    TextView tv_title_name;
    @ViewById(R.id.rl_progress)
    RelativeLayout rl_progress;
    @ViewById(R.id.rl_blankpage)
    RelativeLayout rl_blankpage;
    @ViewById(R.id.rl_noNet)
    RelativeLayout rl_noNet;

    @RestService
    WriterecordService service;

    @AfterViews
    void initView() {
        tv_title_name.setText("选择班级");

        //友盟事件监控
        MobclickAgent.onEvent(this, "com_cybenia_sc_xsjl_add_classlist");

        PullListClassImpl pullListClassImpl = new PullListClassImpl();
        listHelper = new PullListHelper<Clazz>(listView, pullListClassImpl);
        // Only pull-down refresh is enabled, matching readListData, which fetches nothing for a
        // load-more request.
        listHelper.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        listHelper.refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        //页面开始 （Activity）
        MobclickAgent.onPageStart(mPageName);
        //请在每个页面的 onResume 中调用此方法，以便 sdk 统计页面使用情况。
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        // onPageEnd pairs with onPageStart in onResume under the same mPageName.
        super.onPause();
        //为了保证准确及时地统计每一个页面的数据，我们建议在每个页面的 onPause 中调用此方法。
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    void showProgress(boolean show) {
        if (show) {
            rl_progress.setVisibility(View.VISIBLE);
        } else {
            rl_progress.setVisibility(View.GONE);
        }
    }

    @Click
    void iv_back() {
        finish();
    }

    class PullListClassImpl extends PullListClass<Clazz> implements
            AdapterView.OnItemClickListener {

        @Override
        public String getCachedKey() {
            // The key joins this activity's class name, the user id and the app version; for
            // example, user 42 on version 1.3 gives "<class name>42_1.3_List", so cached lists are
            // kept apart per user and per version.
            return SelectClazzListActivity.this.getClass().getName() + myPrefs.userid().get()
                    + "_" + util.getVersion(app) + "_List";
        }

        @Override
        public View getItemView(int position, View convertView) {
            if (convertView == null) {
                // The generated Holder_ factory binds the annotated child views, and AutoUtils
                // scales each row once when it is created, not again when it is reused.
                convertView = SelectClazzListActivity_.Holder_.build(SelectClazzListActivity.this);
                AutoUtils.autoSize(convertView);
            }
            // The Clazz is stored as the row's tag so onItemClick can recover it from the clicked
            // view.
            convertView.setTag(listHelper.getData().get(position));
            ((Holder) convertView).show(listHelper.getData(), position);
            return convertView;
        }

        @Override
        public Cache.CachePolicy getListCachePolicy() {
            return new Cache.CacheFirstPolicy();
        }

        @Override
        public void getNetDataErr() {
            // The refresh animation ends first, and the no-network panel appears only when nothing
            // is loaded, so a failed refresh leaves an existing list on screen.
            listView.onRefreshComplete(true, false);
            if (listHelper.getData() == null || listHelper.getData().size() == 0) {
                setText(3);
            }
        }

        @Override
        public void isShowProgress(boolean loading) {
        }

        @Override
        public Clazz[] readListData(boolean refresh) {
            if (refresh) {
                // reqClazzList blocks until the response arrives and fills datas before the return
                // below.
                reqClazzList();
                return datas;
            }
            return null;
        }

        @Override
        public void runInUIThread(Runnable r) {
            // Delegating to the activity's annotated methods lets the generated AndroidAnnotations
            // subclass pick the thread.
            SelectClazzListActivity.this.runInUIThread(r);
        }

        @Override
        public void runInBackgroundThread(Runnable r) {
            SelectClazzListActivity.this.runInBackgroundThread(r);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // This depends on getItemView having tagged the row; the class name becomes the next
            // screen's "titleName" extra and the class id its "id" extra.
            Clazz clazz = (Clazz) view.getTag();
            Intent intent = new Intent(SelectClazzListActivity.this, SelectStudentListActivity_.class);
            intent.putExtra("titleName", clazz.clazzName);
            intent.putExtra("id", clazz.clazzId);
            startActivity(intent);
        }
    }

    @EViewGroup(R.layout.item_select_clazz_list)
    static class Holder extends RelativeLayout {

        @ViewById
        TextView clazzname;
        @ViewById
        TextView tv_loaction;
        @ViewById
        TextView total;
        @ViewById(R.id.subjectname)
        TextView subjectname;
        @ViewById
        View view_line;
        @ViewById
        View view_line_bottom;

        public Holder(Context context) {
            super(context);
        }

        public void show(List<Clazz> datas, int position) {
            Clazz clazz = datas.get(position);
            // The top divider is hidden on the first row and the bottom divider shows only on the
            // last, so with three classes only row 2 shows its bottom line; both branches set
            // visibility because rows are recycled.
            if (position == 0) {
                view_line.setVisibility(View.INVISIBLE);
            } else {
                view_line.setVisibility(View.VISIBLE);
            }
            if (position == datas.size() - 1) {
                view_line_bottom.setVisibility(View.VISIBLE);
            } else {
                view_line_bottom.setVisibility(View.INVISIBLE);
            }
            // An empty name clears the text so a recycled row does not keep the previous class's
            // name.
            if (clazz != null && !TextUtils.isEmpty(clazz.clazzName)) {
                clazzname.setText(clazz.clazzName);
            } else {
                clazzname.setText("");
            }

            // A missing classroom hides the location view rather than leaving an empty gap.
            if (clazz != null && !TextUtils.isEmpty(clazz.classroom)) {
                tv_loaction.setText(clazz.classroom);
                tv_loaction.setVisibility(View.VISIBLE);
            } else {
                tv_loaction.setText("");
                tv_loaction.setVisibility(View.GONE);
            }

            if (clazz != null) {
                // For example, amount 35 shows "学生：35".
                total.setText("学生：" + clazz.amount);
            }
        }
    }

    private void reqClazzList() {

        app.initService(service);
        // The user and session headers are added only when a user config exists.
        if (app.getUserConfig() != null) {
            service.setHeader("user", app.getUserConfig().user);
            service.setHeader("session", myPrefs.session().get());
        }

        ResponseEntity<Clazz[]> response = service.getWriterecordClazzs(myPrefs.schoolid().get(), myPrefs.userid().get());
        // A null body and a zero-length body are handled the same way: blank page and an empty
        // array; otherwise the list panel shows and datas takes the body.
        if (response.getBody() == null || response.getBody().length == 0) {
            setText(1);
            datas = new Clazz[0];
        } else {
            setText(2);
            datas = response.getBody();

        }
    }

    /**
     * Picks one of three exclusive panels: 1 is the blank page, 2 the list, 3 no network; any
     * other value changes nothing.
     */
    void setText(int which) {
        if (which == 1) {
            rl_blankpage.setVisibility(View.VISIBLE);
            rl_noNet.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
        } else if (which == 2) {
            rl_blankpage.setVisibility(View.GONE);
            rl_noNet.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else if (which == 3) {
            rl_blankpage.setVisibility(View.GONE);
            rl_noNet.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }


    @UiThread
    public void runInUIThread(Runnable r) {
        r.run();
    }

    @Background
    public void runInBackgroundThread(Runnable r) {
        r.run();
    }


}
