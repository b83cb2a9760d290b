/*
 * Shows the school's grades and their classes in a pinned-header expandable list, and opens a
 * student list when a class is picked. init hands a CommonCacheHelper the ICommonCache callback
 * object below. Its readListData fetches the JSON with the user's session headers, and its
 * refreshUi parses the JSON into the parallel lists parent (grades) and child (class lists per
 * grade) and then builds the adapter. Class taps arrive as broadcasts carrying group and child
 * positions, which itemClick resolves against the adapter's child data. Both ICache thread hooks
 * run the Runnable immediately on the calling thread.
 */
package cc.cybenia.edu.zksc.zhcp;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cc.cybenia.android.pull.CommonCacheHelper;
import cc.cybenia.android.pull.ICache;
import cc.cybenia.android.pull.ICommonCache;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.activity.ClazzHierarchyExpandableAdapter;
import cc.cybenia.edu.zksc.activity.PinnedHeaderExpandableListView;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Clazz;
import cc.cybenia.edu.zksc.entity.Grade;
import cc.cybenia.edu.zksc.http.EvaluateService;
import cc.cybenia.edu.zksc.utils.JsonUtils;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;

/**
 * 班级列表页面
 */
@EActivity(R.layout.activity_class_list_new)
public class ClazzListActivity extends AutoLayoutActivity implements ICache {
    @App
    MyApplication app;
    @Pref
    MyPrefs_ myPrefs;
    @Bean
    EvaluateService service;
    @Bean
    AndroidUtil util;
    @ViewById
    ImageView back;
    @ViewById
    PinnedHeaderExpandableListView explistview;
    @ViewById
    RelativeLayout rl_progress_tm;
    @ViewById
    RelativeLayout rl_nodata;
    @ViewById
    RelativeLayout rl_mainbackground;
    @Extra
    String type;
    @Extra
    String flag;
    // 缓存器
    private CommonCacheHelper cacheHelper;
    /**
     * parent and child are kept parallel: child at index i holds the classes of the grade at
     * parent index i, and setAdapter hands both lists to the adapter.
     */
    private List<Grade> parent = new ArrayList<Grade>();// 父数据
    private List<List<Clazz>> child = new ArrayList<List<Clazz>>();// 子数据
    private int statusBarHeight;// 状态栏高度

    /**
     * The search screen gets type "school", so it queries the whole school and shows each
     * student's own class name, code and portrait.
     */
    @Click
    void iv_search() {
        Intent it1 = new Intent(this, SearchStudentActivity_.class);
        it1.putExtra("type", "school");
        startActivity(it1);
    }

    // 初始化
    @AfterViews
    void init() {
        // The helper is given the callback object below and this activity as its ICache; run(0)
        // starts the load that ends in refreshUi or getNetDataErr.
        cacheHelper = new CommonCacheHelper(this, cache, this);
        // 调用缓存器
        cacheHelper.run(0);

    }

    // 按返回的班级位置进入学生列表
    @Receiver(actions = "cc.cybenia.edu.zksc.ClazzHierarchyActivity.clickItem")
    void itemClick(Intent intent) {
        // The class rows of ClazzHierarchyExpandableAdapter broadcast their positions. A null intent
        // opens nothing. Missing position extras default to -1.
        if (intent != null) {
            int parentPosition = intent.getIntExtra("parentPosition", -1);
            int childPosition = intent.getIntExtra("childPosition", -1);
            List<List<Clazz>> childData = null;
            if (adapter != null) {
                childData = adapter.getChildData();
            }
            if (childData != null && childData.get(parentPosition) != null) {
                MobclickAgent.onEvent(this, "com_cybenia_sc_zhcp_studentlist");
                // childPosition indexes the chosen grade's class list; the class id is sent as a
                // string, with type "student" for the student list screen.
                Clazz clazzItem = childData.get(parentPosition).get(childPosition);
                Intent it1 = new Intent(ClazzListActivity.this, StudentListActivity_.class);
                it1.putExtra("clazzId", String.valueOf(clazzItem.id));
                it1.putExtra("clazzName", clazzItem.name);
                it1.putExtra("type", "student");
                startActivity(it1);
            }
        }
    }

    /**
     * GONE rather than INVISIBLE, so the hidden overlay takes no layout space.
     */
    void initProgress(boolean isVisual) {
        if (isVisual)
            rl_progress_tm.setVisibility(View.VISIBLE);
        else
            rl_progress_tm.setVisibility(View.GONE);
    }

    @Click
    void back() {
        finish();
    }

    // 设置适配器
    private ClazzHierarchyExpandableAdapter adapter;

    private void setAdapter() {
        // The status bar height is read again on every rebuild and passed with the type and flag
        // extras to the adapter.
        statusBarHeight = util.getStatusBarHeight();
        adapter = new ClazzHierarchyExpandableAdapter(child, parent, this,
                explistview, statusBarHeight, type,
                flag);
        explistview.setAdapter(adapter);
        // Expanding a group first sets click status 1 for that group on the list's expand adapter,
        // then expands it; closeGroup does nothing here.
        explistview.setExpandGroupListener(new PinnedHeaderExpandableListView.ExpandGroupListener() {
            @Override
            public void expandGroup(int groupPosition) {
                if (explistview!=null){
                    explistview
                            .getExpandAdapter().setGroupClickStatus(
                            groupPosition, 1);
                    explistview.expandGroup(groupPosition);
                }

            }

            @Override
            public void closeGroup(int groupPosition) {
            }
        });
    }

    // 缓存回调
    private ICommonCache cache = new ICommonCache() {

        @Override
        public void showProgress(boolean b) {
            initProgress(b);
        }

        // Both lists are cleared before parsing, so a second call does not append a second copy of
        // the grades.
        @Override
        public void refreshUi(String json, boolean fromCache,
                              String OldCachedKey) {
            // 成功的请求
            if (child != null && child.size() != 0) {
                child.clear();
            }
            if (parent != null && parent.size() != 0) {
                parent.clear();
            }
            // The response is one Grade whose list holds the grades. Each grade's classList
            // becomes one child group. A grade with a null classList still adds a parent entry and
            // an empty child entry.
            Grade grade = JsonUtils.fromJson(json,
                    new TypeToken<Grade>() {
                    });
            if (grade != null && grade.list != null
                    && grade.list.length != 0) {
                // Example: a list of 3 grades where the second has a null classList gives parent
                // size 3 and child size 3, with child[1] an empty list.
                for (int i = 0; i < grade.list.length; i++) {
                    parent.add(grade.list[i]);
                    if (grade.list[i].classList != null) {
                        child.add(grade.list[i].classList);
                    } else {
                        child.add(new ArrayList<Clazz>());
                    }
                }
                setAdapter();
            } else {
                // With no grades, setAdapter is skipped, so the lists stay empty and only a toast
                // shows.
                util.toast("暂时没有数据", -1);
            }
        }

        @Override
        public String readListData(String ResMD5) {
            // Headers are set before every request; ResMD5 comes from the cache helper and goes
            // out as the ResultMD5 header.
            app.initService(service);
            service.setHeader("user", myPrefs.userid().get());
            service.setHeader("session", myPrefs.session().get());
            service.setHeader("app-version", "1.0");
            service.setHeader("ResultMD5", ResMD5);
            // The stored school id is parsed with Integer.parseInt, so a non-numeric value throws
            // NumberFormatException here; the raw body string is returned to the helper.
            ResponseEntity<String> response = service.getClazzes(Integer
                    .parseInt(myPrefs.schoolid().get()));
            return response.getBody();
        }

        @Override
        public void getNetDataErr(int errType) {
            // 请求失败或网络出错：601 断网，602 只提示
            if (errType == 601) {
                showNetBreakView();
                util.toast("网络未打开", -1);
            } else if (errType == 602) {
                util.toast("网络未打开", -1);
            } else {
                // Code 601 and every code other than 602 swap the list for the no-data view; 602
                // only shows a toast and leaves the views as they are.
                showNetBreakView();
                util.toast("请求数据出错", -1);
            }
        }

        @Override
        public String getCachedKey() {
            // getClass() here is the anonymous callback class; appending user id, type and flag
            // gives each user and each type/flag pair its own cache entry.
            return getClass().getName() + myPrefs.userid().get()+"_"+type+"_"+flag + "_List";
        }

    };

    /**
     * No thread switch happens: the Runnable runs at once on whatever thread the helper calls
     * from.
     */
    @Override
    public void runInBackgroundThread(Runnable r) {
        r.run();
    }

    @Override
    public void runInUIThread(Runnable r) {
        r.run();
    }

    // 显示断网View
    void showNetBreakView() {
        // The list and spinner are hidden together so only the no-data view remains visible.
        explistview.setVisibility(View.GONE);
        rl_progress_tm.setVisibility(View.GONE);
        rl_nodata.setVisibility(View.VISIBLE);
    }
}
