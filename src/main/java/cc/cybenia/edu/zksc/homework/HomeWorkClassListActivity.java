/*
 * Shows a teacher's homework in two tabs, published (grouped by class) and unpublished, each
 * backed by its own pull-to-refresh list helper with a cache-first policy and a per-user cache
 * key. Each helper's callback builds request headers, calls the REST service for one page using a
 * cursor taken from the last loaded row, checks the result code and parses the JSON into entity
 * arrays. The shared field flag (1 published, 0 unpublished) picks which list is visible, which
 * one onResume reloads and whether UI-thread callbacks copy rows into the swipe adapter.
 * Unpublished rows raise delete and copy actions as broadcasts, received here to open a confirm
 * popup followed by a background delete, or to open the add screen in copy mode. Empty first pages
 * show the empty-state view, and network failures fall back to the cached list or to the
 * no-network view.
 */
package cc.cybenia.edu.zksc.homework;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.pull.PullListWithString;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.activity.BaseActivity;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.ClassHomeWork;
import cc.cybenia.edu.zksc.entity.CommonResult;
import cc.cybenia.edu.zksc.entity.HomeWork;
import cc.cybenia.edu.zksc.entity.HomeWorks;
import cc.cybenia.edu.zksc.http.HomeWorkService;
import cc.cybenia.edu.zksc.utils.JsonUtils;
import cc.cybenia.edu.zksc.view.AlxTextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

@EActivity(R.layout.acitivity_homeworkclasslist)
public class HomeWorkClassListActivity extends BaseActivity {
    @Pref
    MyPrefs_ prefs;
    @Bean
    MyApplication myApp;
    @Bean
    AndroidUtil util;
    @RestService
    HomeWorkService service;
    @ViewById
    TextView tv_sleep_msg, tv_unpublish, tv_publish, tv_title_name, tv_button, tv_line_unpublish,
            tv_line_publish;
    @ViewById
    PullToRefreshListView pullListView_unpublish, pullListView_publish;
    @ViewById
    RelativeLayout rl_bg, rl_nodata, rl_sleep, rl_tip;
    /**
     * Holds the array from the most recent published-page parse, overwritten on every page, so it
     * is not the full list; the helper's getData() is.
     */
    private ClassHomeWork[] classHomeworks = null;
    /**
     * Raw JSON body of the last published-list response, written by getData and read straight
     * after by readListDataWithString.
     */
    private String clazzsData = null;
    private PullListHelper<ClassHomeWork> listHelper_publish; // 发布列表
    private PullListHelper<HomeWork> listHelper_unpublish; // 未发布列表
    /**
     * Last parsed unpublished page, overwritten on each parse like classHomeworks.
     */
    private HomeWork[] homeWorks = null;
    private String homeWorksData = null;
    /**
     * Besides the two tab values, setView ignores any other value; runInUi, onResume, setSleepView
     * and refresh all branch on it.
     */
    private int flag = 1; // flag 为 1时为已发布
    private PopupWindow pop = null;
    private MySwipeAdapter<HomeWork> mySwipeAdapter;
    /**
     * Zero means first page: getData then sends a null cursor instead of the number, e.g. 0 sends
     * null and a last classId of 12 sends "12".
     */
    private int publishlastId; // 已发布最后一条数据的classID
    /**
     * Null on refresh, so getUnpublishData requests the first page; otherwise the createTimeStr of
     * the last loaded row is sent as the cursor.
     */
    private String unpublishlastId; // 未发布最后一条数据的时间

    @AfterViews
    void afterView() {
        // Order matters: screamWidth must be set before any setSleepView call uses it for the tip
        // border, and both helpers must exist before tv_publish() calls refresh on one of them.
        tv_sleep_msg.setText("还没有作业哦~");
        tv_title_name.setText("作业管理");
        screamWidth = util.getScreamWidth();
        initPublishData();
        initUnPublishData();
        // Opens on the published tab and triggers its first load.
        tv_publish();
    }

    @Click
    void tv_unpublish() {
        MobclickAgent.onEvent(this, "com_cybenia_sc_homework_list_unpublish");
        // Set before setView so later callbacks (runInUi syncing, setSleepView) act on the
        // unpublished tab.
        flag = 0;
        if (listHelper_unpublish != null) {
            // Every tap on the tab reloads that list rather than showing what was already loaded.
            listHelper_unpublish.refresh();
        }
        setView(flag);
    }

    @Click
    void tv_publish() {
        MobclickAgent.onEvent(this, "com_cybenia_sc_homework_list_publish");
        flag = 1;
        if (listHelper_publish != null) {
            listHelper_publish.refresh();
        }
        setView(flag);
    }

    /**
     * The parameter shadows the field; callers pass the field. The chosen tab gets the theme
     * colour and its underline, the other turns black and hides its underline.
     */
    private void setView(int flag) {
        if (flag == 0) { // 未发布
            pullListView_publish.setVisibility(View.GONE);
            pullListView_unpublish.setVisibility(View.VISIBLE);
            tv_unpublish.setTextColor(getResources().getColor(R.color.commoncolor));
            tv_line_unpublish.setVisibility(View.VISIBLE);
            tv_publish.setTextColor(Color.parseColor("#000000"));
            tv_line_publish.setVisibility(View.GONE);
        } else if (flag == 1) { // 已发布
            pullListView_publish.setVisibility(View.VISIBLE);
            pullListView_unpublish.setVisibility(View.GONE);
            tv_publish.setTextColor(getResources().getColor(R.color.commoncolor));
            tv_line_publish.setVisibility(View.VISIBLE);
            tv_unpublish.setTextColor(Color.parseColor("#000000"));
            tv_line_unpublish.setVisibility(View.GONE);
        }
    }

    @Click
    void iv_right_button() {
        // Opens the add screen with no extras, which the copy path in edit() distinguishes by
        // adding flag, type and workid.
        Intent intent = new Intent(this, AddHomeworkActivity_.class);
        startActivity(intent);
    }

    /**
     * 初始化已发布数据
     */
    private void initPublishData() {
        // Callback the helper drives for the published list: threading hooks, cache policy and
        // key, row views, error handling and the string-to-entity parse.
        PullListWithString<ClassHomeWork> callBack = new PullListWithString<ClassHomeWork>() {
            @Override
            public void runInUIThread(Runnable task) {
                runInUi(task);
            }

            @Override
            public void runInBackgroundThread(Runnable task) {
                runInBg(task);
            }

            @Override
            public Cache.CachePolicy getListCachePolicy() {
                // Cache-first, so cached rows can appear before the network answer; getNetDataErr
                // relies on this cache to decide what to show on failure.
                return new Cache.CacheFirstPolicy();
            }

            @Override
            public String getCachedKey() {
                // Here getClass() is the anonymous callback class, not the activity; adding the
                // user id and a suffix keeps the two tabs and different users in separate cache
                // slots.
                return this.getClass().getName() + prefs.userid().get() + "_publishList";
            }

            @Override
            public View getItemView(int position, View convertView) {
                // Rows are recycled: a new Holder is built and scaled by AutoUtils only when no
                // view is passed in, and every pass rebinds data and the click listener.
                if (convertView == null) {
                    convertView = HomeWorkClassListActivity_.Holder_.build(
                            HomeWorkClassListActivity.this);
                    AutoUtils.autoSize(convertView);
                }
                // 填充数据
                ((Holder) convertView).show(listHelper_publish.getData(), position);
                return convertView;
            }

            @Override
            public void getNetDataErr() {
                pullListView_publish.onRefreshComplete(true, false);
                if (listHelper_publish != null) {
                    ArrayList<ClassHomeWork> list = listHelper_publish
                            .getCacheDataByKey();
                    if (list == null) {
                        showNetBreakView();
                    } else {
                        if (list.size() == 0) {
                            setSleepView(true);
                        } else {
                            setSleepView(false);
                        }
                    }
                }
            }

            @Override
            public String readListDataWithString(boolean refresh, String resultStr) {
                // A refresh resets the cursor to the first page; a load-more takes the classId of
                // the last loaded row, and if that row has no cHomework the previous cursor value
                // is reused.
                if (refresh) {
                    publishlastId = 0;
                } else {
                    if (listHelper_publish != null) {
                        List<ClassHomeWork> list = listHelper_publish.getData();
                        if (list.size() > 0) {
                            if (list.get(list.size() - 1).cHomework != null) {
                                publishlastId = list.get(list.size() - 1).cHomework.classId;
                            }
                        }
                    }
                }
                // Blocking REST call that fills clazzsData; the body is parsed once here only to
                // check the result code.
                getData(resultStr);
                HomeWorks homeworks = JsonUtils.fromJson(clazzsData,
                        new TypeToken<HomeWorks>() {
                        });
                // A parsed response whose result is not 1 is reported to the helper as the string
                // "-1" in place of the body; an unparseable body (null) is passed through
                // unchanged.
                if (homeworks != null && homeworks.result != 1) {
                    return "-1";
                }
                return clazzsData;
            }

            @Override
            public ClassHomeWork[] string2Object(boolean isFirstPage, String data) {
                HomeWorks homeworks = JsonUtils.fromJson(data,
                        new TypeToken<HomeWorks>() {
                        });
                if (homeworks != null) {
                    classHomeworks = homeworks.classHomeworks;
                    if (classHomeworks != null
                            && classHomeworks.length == 0 && isFirstPage) {
                        setSleepView(true);
                    } else {
                        setSleepView(false);
                    }
                } else {
                    classHomeworks = null;
                }
                return classHomeworks;
            }

            @Override
            public ClassHomeWork[] readListData(boolean refresh) {
                return null;
            }
        };
        // Attaches the callback to the published list view; only this list is limited to
        // pull-from-start, the unpublished one keeps the helper's default mode.
        listHelper_publish = new PullListHelper<ClassHomeWork>(pullListView_publish, callBack, null, true);
        listHelper_publish.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // 不自动刷新
        listHelper_publish.DEFAULT_REFRESH_TIME = -1;
    }

    /**
     * 初始化未发布数据
     */
    private void initUnPublishData() {
        // Same structure as the published callback, but rows are HomeWork items whose views come
        // from mySwipeAdapter, not from getItemView.
        PullListWithString<HomeWork> callBack = new PullListWithString<HomeWork>() {
            @Override
            public void runInUIThread(Runnable task) {
                runInUi(task);
            }

            @Override
            public void runInBackgroundThread(Runnable task) {
                runInBg(task);
            }

            @Override
            public Cache.CachePolicy getListCachePolicy() {
                return new Cache.CacheFirstPolicy();
            }

            @Override
            public String getCachedKey() {
                return this.getClass().getName() + prefs.userid().get() + "_unPublishList";
            }

            @Override
            public View getItemView(int position, View convertView) {
                return convertView;
            }

            @Override
            public void getNetDataErr() {
                pullListView_unpublish.onRefreshComplete(true, false);
                if (listHelper_unpublish != null) {
                    ArrayList<HomeWork> list = listHelper_unpublish
                            .getCacheDataByKey();
                    if (list == null) {
                        showNetBreakView();
                    } else {
                        if (list.size() == 0) {
                            setSleepView(true);
                        } else {
                            setSleepView(false);
                        }
                    }
                }
            }

            @Override
            public String readListDataWithString(boolean refresh, String resultStr) {
                // The cursor is the createTimeStr of the last loaded row, or null on refresh; a
                // last row with a null time also sends null.
                if (refresh) {
                    unpublishlastId = null;
                } else {
                    if (listHelper_unpublish != null) {
                        List<HomeWork> list = listHelper_unpublish.getData();
                        if (list.size() > 0) {
                            unpublishlastId = list.get(list.size() - 1).createTimeStr;
                        }
                    }
                }
                getUnpublishData(resultStr);
                HomeWorks homeworks = JsonUtils.fromJson(homeWorksData,
                        new TypeToken<HomeWorks>() {
                        });
                // Same result check as the published list: a non-1 result becomes "-1", an
                // unparseable body is returned raw.
                if (homeworks != null
                        && homeworks.result != 1) {
                    return "-1";
                }
                return homeWorksData;
            }

            @Override
            public HomeWork[] string2Object(boolean isFirstPage, String data) {
                HomeWorks homeworks = JsonUtils.fromJson(data,
                        new TypeToken<HomeWorks>() {
                        });
                if (homeworks != null) {
                    homeWorks = homeworks.homeworks;
                    if (homeWorks != null && homeWorks.length == 0
                            && isFirstPage) {
                        setSleepView(true);
                    } else {
                        setSleepView(false);
                    }
                } else {
                    homeWorks = null;
                }
                return homeWorks;
            }

            @Override
            public HomeWork[] readListData(boolean refresh) {
                return null;
            }
        };
        listHelper_unpublish = new PullListHelper<HomeWork>(pullListView_unpublish, callBack, null, true);
        // 不自动刷新
        listHelper_unpublish.DEFAULT_REFRESH_TIME = -1;
        // The adapter starts with an empty list and only receives rows when runInUi copies the
        // helper's data into it while flag is 0.
        mySwipeAdapter = new MySwipeAdapter<HomeWork>(this, new ArrayList<HomeWork>(), new MySwipeAdapter.SwipeEvent() {
            @Override
            public View getView() {
                HolderForUnpublish holderForUnpublish = HomeWorkClassListActivity_.HolderForUnpublish_.build(HomeWorkClassListActivity.this);
                AutoUtils.autoSize(holderForUnpublish);
                return holderForUnpublish;
            }

            @Override
            public void fillData(int position, View view) {
                // Bounds check against the helper's current list, because the adapter's own list
                // can be shorter or longer for a moment, e.g. after removeItemData in refresh()
                // and before the reload copies rows back.
                if (position < listHelper_unpublish.getData().size()) {
                    ((HolderForUnpublish) view).show(listHelper_unpublish.getData(), position);
                }
            }
        });
        // Replaces the helper's default adapter so rows get swipe actions for delete and copy.
        listHelper_unpublish.setAdapter(mySwipeAdapter);
    }

    /**
     * Runs the task on the UI thread, then, if the unpublished tab is showing, copies
     * the helper's rows into the swipe adapter, because that adapter keeps its own list and would
     * otherwise show stale rows. While the published tab is showing, the swipe adapter is not
     * synced.
     */
    @UiThread
    void runInUi(Runnable task) {
        task.run();
        if (flag == 0) {
            if (listHelper_unpublish != null) {
                if (mySwipeAdapter != null) {
                    mySwipeAdapter.setData(listHelper_unpublish.getData());
                    mySwipeAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Runs the task on a background thread.
     */
    @Background
    void runInBg(Runnable task) {
        task.run();
    }

    /**
     * 发布或者修改成功后切换到未发布列表
     */
    void addOrEditSuccess() {
        // Only switches the visible tab; no reload starts here, onResume reloads whichever tab
        // flag names.
        flag = 0;
        setView(flag);
    }

    /**
     * Static, so it keeps the last measured screen width across instances; used only for the tip
     * border stroke in setSleepView.
     */
    private static int screamWidth;

    private final String mPageName = "HomeWorkClassListActivity";

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName); // 统计页面(仅有Activity的应用中加入)
        MobclickAgent.onResume(this); // 统计时长
        // Each return to this screen, e.g. after adding or copying homework, reloads only the tab
        // currently shown.
        if (flag == 0) {
            if (listHelper_unpublish != null) {
                listHelper_unpublish.refresh();
            }
        } else if (flag == 1) {
            if (listHelper_publish != null) {
                listHelper_publish.refresh();
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName); // （仅有Activity的应用中加入）
        MobclickAgent.onPause(this);
    }

    /**
     * Headers are set on the shared service before every request; ResultMD5 carries the value the
     * helper passes in as resultStr. Integer.parseInt throws if the stored user or school id is
     * not numeric.
     */
    private void getData(String resultStr) {
        myApp.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        service.setHeader("ResultMD5", resultStr); // 缓存结果标记
        service.setHeader("app-version", "1.0");
        ResponseEntity<String> response = null; // 班级列表
        // Zero selects the first-page call with a null cursor; otherwise the last classId is sent
        // as a string.
        if (publishlastId == 0) {
            response = service.getHomeworkClazz(
                    Integer.parseInt(prefs.userid().get()), null, Integer.parseInt(prefs.schoolid().get()));
        } else {
            response = service.getHomeworkClazz(
                    Integer.parseInt(prefs.userid().get()), String.valueOf(publishlastId), Integer.parseInt(prefs.schoolid().get()));
        }
        // Stored in a field, not returned, so the caller must read clazzsData right after this
        // call.
        clazzsData = response.getBody();
    }

    private void getUnpublishData(String resultStr) {
        myApp.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        service.setHeader("ResultMD5", resultStr); // 缓存结果标记
        service.setHeader("app-version", "1.0");
        ResponseEntity<String> response = null; // 未发布列表
        // The cursor goes through as is, so null requests the first page.
        response = service.getUnpublishHomeworks(Integer.parseInt(prefs.userid().get()), unpublishlastId, Integer.parseInt(prefs.schoolid().get()));

        // Read by readListDataWithString straight after this call, like clazzsData.
        homeWorksData = response.getBody();
    }

    /**
     * The parameter means "list is empty" and shadows the tab field, so the tab is read through
     * this.flag. Both branches hide the no-network view.
     */
    void setSleepView(boolean flag) {
        if (flag) {
            rl_sleep.setVisibility(View.VISIBLE);
            pullListView_publish.setVisibility(View.GONE);
            pullListView_unpublish.setVisibility(View.GONE);
            rl_nodata.setVisibility(View.GONE);
        } else {
            rl_sleep.setVisibility(View.GONE);
            rl_nodata.setVisibility(View.GONE);
            if (this.flag == 0) { // 未发布
                // The swipe tip appears on the unpublished tab until tv_button stores showTip as
                // true.
                if (!prefs.showTip().get()) {
                    // Needs tv_button's background to be a GradientDrawable, or the cast throws.
                    // Stroke width is 0.0025 of the screen width, e.g. 1080 px gives 2.7, cast to
                    // 2 px.
                    GradientDrawable bg = (GradientDrawable) tv_button.getBackground();
                    bg.setStroke((int) (0.0025 * screamWidth), Color.parseColor("#ffffff")); // 边框粗细及颜色
                    rl_tip.setVisibility(View.VISIBLE);
                } else {
                    rl_tip.setVisibility(View.GONE);
                }
                pullListView_publish.setVisibility(View.GONE);
                pullListView_unpublish.setVisibility(View.VISIBLE);
            } else if (this.flag == 1) {
                pullListView_publish.setVisibility(View.VISIBLE);
                pullListView_unpublish.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Shown when the network call fails and the helper has no cached list for that tab.
     */
    void showNetBreakView() {
        rl_sleep.setVisibility(View.GONE);
        pullListView_publish.setVisibility(View.GONE);
        pullListView_unpublish.setVisibility(View.GONE);
        rl_nodata.setVisibility(View.VISIBLE);
    }

    /**
     * itemView的布局
     */
    static class Holder extends RelativeLayout {
        private Context context;
        TextView tv_classname, tv_homeworkname, tv_time;

        public Holder(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * 填充view的数据
         */
        public void show(final List<ClassHomeWork> classHomeWorks, final
        int position) {
            // Each missing field (row, cHomework, homework or the text) shows an empty string, so
            // recycled rows never keep text from an earlier position.
            final ClassHomeWork classHomeWork = classHomeWorks.get(position);
            if (classHomeWork != null && classHomeWork.cHomework != null && classHomeWork.cHomework.clazzName != null) {
                tv_classname.setText(classHomeWork.cHomework.clazzName);
            } else {
                tv_classname.setText("");
            }
            if (classHomeWork != null && classHomeWork.homework != null && classHomeWork.homework.title != null) {
                tv_homeworkname.setText(classHomeWork.homework.title);
            } else {
                tv_homeworkname.setText("");
            }
            if (classHomeWork != null && classHomeWork.homework != null && classHomeWork.homework.voTime != null) {
                tv_time.setText(classHomeWork.homework.voTime);
            } else {
                tv_time.setText("");
            }
            // Listener is replaced on each bind and captures this row object, so a recycled view
            // opens the class it now shows.
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转到作业列表页
                    Intent intent = new Intent(context, HomeWorkListActivity_.class);
                    // Without cHomework the list screen opens with no class extras.
                    if (classHomeWork != null && classHomeWork.cHomework != null) {
                        intent.putExtra("classid", classHomeWork.cHomework.classId);
                        intent.putExtra("classname", classHomeWork.cHomework.clazzName);
                        intent.putExtra("stuCount", classHomeWork.cHomework.stuCount);
                    }
                    context.startActivity(intent);
                }
            });
        }

    }

    /**
     * 未发布itemView的布局
     */
    static class HolderForUnpublish extends RelativeLayout {
        private Context context;
        LinearLayout trash;
        TextView tv_homeworkname, tv_time, swipe_copy, swipe_delete;
        RelativeLayout rl_content;

        public HolderForUnpublish(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * 填充view的数据
         */
        public void show(final List<HomeWork> homeWorks, final int position) {
            // The trash area is given a fixed width of 345 scaled units and the row's full height
            // on every bind.
            ViewGroup.LayoutParams contentParams = trash.getLayoutParams();
            contentParams.width = AutoUtils.getPercentWidthSize(345);
            contentParams.height = LayoutParams.MATCH_PARENT;
            trash.setLayoutParams(contentParams);

            final HomeWork homeWork = homeWorks.get(position);
            ViewGroup.LayoutParams res = rl_content.getLayoutParams();
            if (homeWork != null && homeWork.title != null) {
                // Measures the title at a width of 470 scaled units; index 1 of the result is read
                // as its height.
                int[] widthAndHeight = AlxTextView.measureTextViewHeight(tv_homeworkname, homeWork.title,
                        AutoUtils.getPercentWidthSize(470), 2);
                int layoutHeight = widthAndHeight[1];
                // Threshold is twice the scaled common text size: e.g. a scaled size of 30 px
                // gives 60, so a measured 80 px picks the taller item_height_2 and 50 px picks
                // item_height_1.
                if (layoutHeight > (AutoUtils.getPercentWidthSize(getResources()
                        .getDimensionPixelOffset(R.dimen.common_text_size)) * 2)) {
                    res.height = AutoUtils.getPercentWidthSize(getResources()
                            .getDimensionPixelOffset(R.dimen.item_height_2));
                } else {
                    res.height = AutoUtils.getPercentWidthSize(getResources()
                            .getDimensionPixelOffset(R.dimen.item_height_1));
                }
                tv_homeworkname.setText(homeWork.title);
            } else {
                tv_homeworkname.setText("");
                res.height = AutoUtils.getPercentWidthSize(getResources()
                        .getDimensionPixelOffset(R.dimen.item_height_1));
            }
            tv_homeworkname.setLineSpacing(AutoUtils.getPercentWidthSize(6), 1f);
            rl_content.setLayoutParams(res);

            if (homeWork != null && homeWork.voTime != null) {
                tv_time.setText(homeWork.voTime);
            } else {
                tv_time.setText("");
            }
            // Delete does not act directly; it broadcasts the id and position, which del()
            // receives to close swipes and ask for confirmation.
            swipe_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(context, "com_cybenia_sc_homework_swipe_delete");
                    Intent intent = new Intent("cc.cybenia.edu.zksc.homework.HomeWorkClassListActivity.deleteItem");
                    intent.putExtra("id", homeWork.id);
                    intent.putExtra("position", position);
                    context.sendBroadcast(intent);
                }
            });
            // Copy broadcasts only the id; edit() receives it and opens the add screen in copy
            // mode.
            swipe_copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(context, "com_cybenia_sc_homework_swipe_copy");
                    Intent intent = new Intent("cc.cybenia.edu.zksc.homework.HomeWorkClassListActivity.copyItem");
                    intent.putExtra("id", homeWork.id);
                    context.sendBroadcast(intent);
                }
            });
            // Looks the row up in the list at click time rather than using the captured homeWork,
            // so it reads whatever that position holds when tapped.
            rl_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转到作业详情页面
                    Intent intent = new Intent(context, HomeWorkDetailActivity_.class);
                    intent.putExtra("workid", homeWorks.get(position).id);
                    context.startActivity(intent);
                }
            });
        }

    }

    @Receiver(actions = "cc.cybenia.edu.zksc.homework.HomeWorkClassListActivity.deleteItem")
    void del(Intent intent) {
        if (mySwipeAdapter != null) {
            mySwipeAdapter.closeAllItems();
        }
        setPopWindow(intent.getIntExtra("id", -1), intent.getIntExtra("position", -1));

    }

    /**
     * Builds a full-screen confirm popup anchored at rl_bg; only confirm triggers the background
     * delete with the received id and position, cancel just dismisses.
     */
    void setPopWindow(final int id, final int position) {
        // 1.布局文件
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.popwindow_complete_askforleave, null);
        // 2.获得弹出布局控件对象
        TextView tv_update = (TextView) contentView.findViewById(R.id.update);
        TextView tv_cancel = (TextView) contentView.findViewById(R.id.cancel);
        TextView tv_des = (TextView) contentView.findViewById(R.id.tv_updateDescri);
        // 设置字号
        int textSize = AutoUtils.getPercentWidthSize(36);
        tv_update.setText("确定");
        tv_cancel.setText("取消");
        tv_des.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tv_update.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tv_cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        tv_des.setText("是否要删除作业?");

        // The pop field holds only the latest popup, which both buttons dismiss.
        pop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // 背景
        pop.setBackgroundDrawable(new BitmapDrawable());
        // 附着在Activity中的某个父容器上
        pop.showAtLocation(rl_bg, Gravity.CENTER, 0, 0);

        // 处理各个控件事件
        tv_update.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
                // 删除某一条作业
                delete(id, position);
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
    }

    @Receiver(actions = "cc.cybenia.edu.zksc.homework.HomeWorkClassListActivity.copyItem")
    void edit(Intent intent) {
        if (mySwipeAdapter != null) {
            mySwipeAdapter.closeAllItems();
        }
        int workId = intent.getIntExtra("id", -1);
        Intent getintent = new Intent(this, AddHomeworkActivity_.class);
        getintent.putExtra("flag", "listjump");
        getintent.putExtra("type", "copy"); // 复制已经发过的作业
        getintent.putExtra("workid", workId);
        startActivity(getintent);
    }

    /**
     * Runs on a background thread; the form sends the school id and homework id, and only result 1
     * counts as success and triggers the row removal on the UI thread.
     */
    @Background
    void delete(int id, final int position) {
        myApp.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        service.setHeader("app-version", "1.0");
        try {
            LinkedMultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
            form.add("school", prefs.schoolid().get());
            form.add("id", String.valueOf(id));
            ResponseEntity<CommonResult> commomResult = service.deleteHomework(form);
            final CommonResult result = commomResult.getBody();
            if (result != null && result.result == 1) {
                util.toast("删除成功", -1);
                // 刷新
                refresh(position);
            } else {
                // The server's reason is shown when present, otherwise a generic retry message.
                if (result != null && result.reason != null) {
                    util.toast(result.reason, -1);
                } else {
                    util.toast("删除失败，请重试", -1);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            util.toast("网络异常，请重试", -1);
        }
    }

    @UiThread
    void refresh(int position) {
        if (flag == 0) {  // 未发布
            if (listHelper_unpublish != null && mySwipeAdapter != null) {
                mySwipeAdapter.removeItemData(position);
                listHelper_unpublish.refresh();
            }
        }
    }

    @Click
    void iv_back() {
        finish();
    }

    @Click
    void tv_button() {
        rl_tip.setVisibility(View.GONE);
        prefs.edit().showTip().put(true).apply();
    }
}
