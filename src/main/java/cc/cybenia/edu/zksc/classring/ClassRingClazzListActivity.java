/*
 * Shows the signed-in user's classes in a pull-down-to-refresh list and opens a class's content
 * list when a row is tapped. initView builds a PullListHelper around listView with a
 * PullListClassImpl as its callbacks, and onResume asks the helper to refresh. On refresh the
 * helper calls readListData, which runs reqClazzList to fetch the classes from ClassRingService,
 * store them in the shared datas field and switch between the blank, list and no-network views
 * through setText. Cached lists use a cache-first policy keyed per user and app version.
 */
package cc.cybenia.edu.zksc.classring;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullListClass;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.activity.BaseActivity;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Clazz;
import cc.cybenia.edu.zksc.entity.GoodHabitClassOrCourse;
import cc.cybenia.edu.zksc.http.ClassRingService;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.utils.AutoUtils;

@EActivity(resName = "activity_class_ring_clazz_list")
public class ClassRingClazzListActivity extends BaseActivity {
    @AfterViews
    void initView() {
        MobclickAgent.onEvent(this, "com_cybenia_sc_classring_classlist");
        tv_title_name.setText("班级圈");
        // Needs the injected listView, so this runs in the AfterViews hook and not in a
        // constructor.
        PullListClassImpl back = new PullListClassImpl();
        listHelper = new PullListHelper<Clazz>(listView, back);
        // Only pulling down from the top starts a refresh; the list has no pull-up load.
        listHelper.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
        // The list is refetched each time the screen comes back to the front, so unread dots are
        // reloaded after returning from a class.
        if (listHelper != null) {
            listHelper.refresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    /**
     * 统计界面的名称
     */
    private final String mPageName = "ClassRingClazzListActivity";

    @ViewById
    protected RelativeLayout rl_progress, rl_blankpage, rl_noNet;
    @ViewById
    protected PullToRefreshListView listView;

    void showProgress(boolean show) {
        if (show) {
            rl_progress.setVisibility(View.VISIBLE);
        } else {
            rl_progress.setVisibility(View.GONE);
        }
    }

    @ViewById
    protected TextView tv_title_name;

    @Click
    void iv_back() {
        finish();
    }

    @EViewGroup(resName = "item_class_ring_clazz_list")
    static class Holder extends RelativeLayout {
        public Holder(Context context) {
            super(context);
        }

        @ViewById
        TextView tv_unread, tv_classname;

        /**
         * Views are recycled, so every branch sets both fields explicitly; otherwise a reused row
         * would keep the previous class's dot or name.
         */
        public void show(Clazz clazzEntity, int position) {
            if (clazzEntity != null) {
                if (clazzEntity.isRedDot) {
                    tv_unread.setVisibility(View.VISIBLE);
                } else {
                    tv_unread.setVisibility(View.GONE);
                }
            } else {
                tv_unread.setVisibility(View.GONE);
            }
            if (clazzEntity != null && clazzEntity.className != null) {
                tv_classname.setText(clazzEntity.className);
            } else {
                tv_classname.setText("");
            }
        }
    }

    @App
    MyApplication app;
    @Bean
    AndroidUtil util;
    @Bean
    ClassRingService service;
    @Pref
    MyPrefs_ myPrefs;
    private PullListHelper<Clazz> listHelper;

    class PullListClassImpl extends PullListClass<Clazz> implements android.widget.AdapterView.OnItemClickListener {
        @Override
        public Cache.CachePolicy getListCachePolicy() {
            return new Cache.CacheFirstPolicy();
        }


        @Override
        public String getCachedKey() {
            // The pieces are joined with no separator, e.g. userid "12" and version "3.1" give
            // "...ClassRingClazzListActivity123.1_List", so each user and app version gets its own
            // cache entry.
            return ClassRingClazzListActivity.this.getClass().getName() + myPrefs.userid().get() + util.getVersion(app) + "_List";
        }

        @Override
        public Clazz[] readListData(boolean ifRefresh) {
            // Only a refresh fetches; any other call returns null without a request.
            if (ifRefresh) {
                reqClazzList();
                // After reqClazzList this is never null: an empty result is stored as a
                // zero-length array.
                return datas;
            }
            return null;
        }

        @Override
        public void getNetDataErr() {
            listView.onRefreshComplete(true, false);
            // The no-network page replaces the list only when nothing was loaded before; an
            // already shown list stays visible after a failed refresh.
            if (listHelper.getData() == null || listHelper.getData().size() == 0) {
                setText(3);
            }
        }


        @Override
        public void runInUIThread(Runnable runnable) {
            ClassRingClazzListActivity.this.runInUIThread(runnable);
        }

        @Override
        public void runInBackgroundThread(Runnable runnable) {
            ClassRingClazzListActivity.this.runInBackgroundThread(runnable);
        }

        /**
         * Left empty, so the helper never toggles rl_progress.
         */
        @Override
        public void isShowProgress(boolean isShowProgress) {

        }

        @Override
        public View getItemView(int position, View convertView) {
            if (convertView == null) {
                // A new row is built from the generated Holder_ subclass and scaled once; recycled
                // rows skip both steps.
                convertView = ClassRingClazzListActivity_.Holder_.build(ClassRingClazzListActivity.this);
                AutoUtils.autoSize(convertView);
            }
            // The entity is kept on the view so onItemClick reads it from the tapped row instead
            // of from the position.
            convertView.setTag(listHelper.getData().get(position));
            ((Holder) convertView).show(listHelper.getData().get(position), position);
            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            final Clazz tag = (Clazz) view.getTag();
            Intent intent = new Intent(ClassRingClazzListActivity.this, ClassRingContentListActivity_.class);
            // With no tag the intent is started without a title or id.
            if (tag != null) {
                intent.putExtra("titleName", tag.className);
                intent.putExtra("id", String.valueOf(tag.classId));
            }
            startActivity(intent);
        }
    }

    private Clazz[] datas;

    private void reqClazzList() {
        // Headers are set only when a user config exists; otherwise the request goes out without
        // them.
        app.initService(service);
        if (app.getUserConfig() != null) {
            service.setHeader("user", app.getUserConfig().user);
            service.setHeader("session", myPrefs.session().get());
        }
        // parseInt throws NumberFormatException if the stored userid or schoolid is empty or not a
        // number, and that exception reaches the caller.
        ResponseEntity<GoodHabitClassOrCourse> re = service.getClasses(Integer.parseInt(myPrefs.userid().get()), Integer.parseInt(myPrefs.schoolid().get()), "zksc");
        GoodHabitClassOrCourse clazz = re.getBody();
        // A null body, null data or empty array all end the same way: an empty array and the blank
        // page (type 1).
        if (clazz == null || clazz.data == null || clazz.data.length == 0) {
            datas = new Clazz[0];
            setText(1);
        } else {
            setText(2);
            datas = clazz.data;
        }
    }

    // 1: 空白页, 2: 显示列表, 3: 无网络
    void setText(int type) {
        // Any other type value leaves all three views as they are.
        if (type == 1) {
            rl_blankpage.setVisibility(View.VISIBLE);
            rl_noNet.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
        } else if (type == 2) {
            rl_blankpage.setVisibility(View.GONE);
            rl_noNet.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else if (type == 3) {
            rl_blankpage.setVisibility(View.GONE);
            rl_noNet.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the task at once on the calling thread, not posted to the main thread.
     */
    public void runInUIThread(Runnable runnable) {
        runnable.run();
    }

    public void runInBackgroundThread(Runnable runnable) {
        // Also runs the task at once on the calling thread, so the network call in reqClazzList
        // runs on whichever thread the helper uses to call this.
        runnable.run();
    }

}
