/*
 * Shows a teacher's write-up records in two tabs. Tab 0 holds the unsubmitted list: paged
 * Writerecord rows fetched as JSON, filtered by a status picked from a dropdown, with
 * swipe-to-delete. Tab 1 holds the submitted list: classes whose rows open a per-class student
 * list. Each list is driven by a PullListHelper whose source calls WriterecordService with the
 * user and session headers from prefs, and each reads cached data first. The field flag records
 * the visible tab, and the empty, error and visibility helpers read it. A row's delete button
 * sends a broadcast, and del(Intent) turns that into a confirmation popup, a background delete and
 * a local row removal.
 */
package cc.cybenia.edu.zksc.writerecord;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullList;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.pull.PullListWithString;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.activity.BaseActivity;
import cc.cybenia.edu.zksc.activity.WebViewActivity_;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Clazz;
import cc.cybenia.edu.zksc.entity.Dict;
import cc.cybenia.edu.zksc.entity.NewResult;
import cc.cybenia.edu.zksc.entity.Writerecord;
import cc.cybenia.edu.zksc.homework.MySwipeAdapter;
import cc.cybenia.edu.zksc.http.WriterecordService;
import cc.cybenia.edu.zksc.utils.JsonUtils;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;

@EActivity(R.layout.activity_writerecord_class_list)
@SuppressLint("NewApi")
public class WriterecordClassListActivity extends BaseActivity {

    /**
     * Shared by every avatar row. The default avatar shows while loading, for an empty URI and on
     * failure. resetViewBeforeLoading clears a recycled row's old picture first. Bitmaps are
     * cached in memory and on disk and downsampled by powers of two.
     */
    static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_avatar_r)
            .showImageForEmptyUri(R.drawable.default_avatar_r)
            .showImageOnFail(R.drawable.default_avatar_r).resetViewBeforeLoading(true)
            .cacheInMemory(true)
            .cacheOnDisk(true).considerExifParams(false)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .displayer(new SimpleBitmapDisplayer()).build();
    @ViewById
    RelativeLayout rl_bg, rl_select_status, rl_status;
    @ViewById
    TextView tv_title_name, tv_line_unpublish, tv_line_publish, tv_unpublish,
            tv_publish, tv_sleep_msg, tv_status, tv_button;
    @ViewById
    RelativeLayout rl_sleep, rl_nodata, rl_tip;
    @ViewById
    PullToRefreshListView pullListView_publish, pullListView_unpublish;

    @App
    MyApplication myApp;
    @Pref
    MyPrefs_ prefs;

    @Bean
    AndroidUtil util;

    @Bean
    WriterecordService writerecordService;

    /**
     * Also read by runInUi, setSleepView, showNetBreakView, onResume and refresh to decide which
     * list a callback applies to.
     */
    private int flag;//0为未提交，1为已提交
    private PullListHelper<Clazz> listHelper_publish;
    private PullListHelper<Writerecord> listHelper_unpublish;

    /**
     * Written by getData inside the submitted source's readListData and returned from it straight
     * away; stays null when the response body is null.
     */
    private Clazz[] clazzs = null;
    /**
     * The last page parsed by string2Object; readListDataWithString parses into a local of the
     * same name instead.
     */
    private Writerecord[] writerecords = null;
    /**
     * Raw JSON body of the latest unsubmitted fetch, set by getUnpublishData and handed back to
     * the helper as a string.
     */
    private String writerecordsData = null;
    /**
     * The delete confirmation popup, kept in a field so both of its button listeners can dismiss
     * it.
     */
    private PopupWindow pop = null;
    MyPopAdapter myAdapter = null;
    /**
     * The status dropdown; PopOnItemClick dismisses it after a choice.
     */
    private PopupWindow popWindow = null;

    private MySwipeAdapter<Writerecord> mySwipeAdapter;

    /**
     * Status filter options. Index 0 is always the "all" entry with status "-1", and entries from
     * the server are appended after it.
     */
    private List<Dict> pops = new ArrayList<>();
    /**
     * "-1" means no filter and is sent to the server as null. It is also part of the unsubmitted
     * cache key, so each filter keeps its own cached page.
     */
    private String selectStatus = "-1";
    /**
     * Paging cursor for the unsubmitted list: null on a refresh, otherwise the id of the last
     * loaded record.
     */
    private String unpublishlastId;

    // 防止创建多个
    private boolean isClick;

    /**
     * Order matters: both helpers are built before tv_unpublish() runs, so its refresh of the
     * unsubmitted list goes ahead. screamWidth is stored first because setSleepView uses it for
     * the tip button stroke.
     */
    @AfterViews
    void afterView() {
        isClick = true;
        tv_title_name.setText("写实记录");
        //获取屏幕宽度
        screamWidth = util.getScreamWidth();
        //已发布
        initPublishData();
        //未提交
        initUnPublishData();
        //显示未提交
        tv_unpublish();
        initPops();
    }

    /**
     * Clears before adding, so a retry from rl_select_status rebuilds the list rather than
     * appending a second "all" entry and repeated server entries.
     */
    private void initPops() {
        pops.clear();
        Dict dict = new Dict();
        dict.status = "-1";
        dict.statusName = "全部状态";
        pops.add(dict);
        getStatus();
    }

    /**
     * Runs on a background thread and appends straight into pops. On any exception it only prints
     * the trace, so pops keeps just the "all" entry and the next tap on the selector retries.
     */
    @Background
    void getStatus() {
        myApp.initService(writerecordService);
        writerecordService.setHeader("user", prefs.userid().get());
        writerecordService.setHeader("session", prefs.session().get());
        try {
            ResponseEntity<Dict[]> responseEntity = writerecordService.getWriterecordStatus(false);
            // A null or empty body adds nothing.
            if (responseEntity.getBody() != null && responseEntity.getBody().length != 0) {
                for (int i = 0; i < responseEntity.getBody().length; i++) {
                    pops.add(responseEntity.getBody()[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Click
    void rl_select_status() {
        // Fewer than two entries means only the "all" entry is present: the status fetch failed or
        // has not finished yet.
        if (pops.size() < 2) {
            util.toast("获取状态失败，请稍后重试", -1);
            initPops();
        } else {
            initPop();
        }
    }

    @UiThread
    void initPop() {
        // isClick is false while the dropdown is open; onDismiss sets it back to true. This stops
        // repeated taps from stacking popups.
        if (!isClick)
            return;
        isClick = false;
        popWindow = null;
        myAdapter = null;
        View pop_wodeshoucang = View.inflate(this, R.layout.list_popwindow_writerecord_status, null);
        pop_wodeshoucang.measure(0, 0);
        final ListView lv_popwindow = (ListView) pop_wodeshoucang.findViewById(R.id.lv_popwindow);
        lv_popwindow.setAdapter(myAdapter = new MyPopAdapter(pops));
        lv_popwindow.setOnItemClickListener(new PopOnItemClick());
        popWindow = new PopupWindow(pop_wodeshoucang, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Giving the popup a background drawable, together with setOutsideTouchable, lets a touch
        // outside dismiss it.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setOutsideTouchable(true);
        popWindow.setFocusable(true);
        popWindow.setTouchable(true);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Re-enables opening and switches the selector back to its "down" background.
                isClick = true;
                rl_select_status.setBackgroundResource(R.drawable.writerecord_status_background_down);
            }
        });
        showAsDropDown(popWindow, rl_select_status, 0, 0);
        rl_select_status.setBackgroundResource(R.drawable.writerecord_status_background_up);
    }

    /**
     * From Android N on, the popup height is set to the space between the anchor's bottom and the
     * screen bottom before it is shown; earlier versions keep the wrap-content height.
     */
    private void showAsDropDown(PopupWindow pw, View rl_select_status,
                                int x, int y) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            rl_select_status.getGlobalVisibleRect(visibleFrame);
            // Example: a display 1920 px high with the anchor's visible bottom at 400 gives a
            // popup height of 1520 px.
            int height = rl_select_status.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            pw.setHeight(height);
            pw.showAsDropDown(rl_select_status, x, y);
        } else {
            pw.showAsDropDown(rl_select_status, x, y);
        }
    }

    /**
     * 未提交
     */
    @Click
    void tv_unpublish() {
        // Records an analytics event for opening the unsubmitted tab.
        MobclickAgent.onEvent(this, "com_cybenia_sc_xsjl_list");
        // flag is set before the refresh, so runInUi and the empty or error callbacks triggered by
        // it treat tab 0 as the visible tab.
        flag = 0;
        if (listHelper_unpublish != null) {
            listHelper_unpublish.refresh();
        }
        setView(flag);
    }

    /**
     * 有提交
     */
    @Click
    void tv_publish() {
        // Records an analytics event for opening the submitted tab.
        MobclickAgent.onEvent(this, "com_cybenia_sc_xsjl_classlist");
        flag = 1;
        if (listHelper_publish != null) {
            listHelper_publish.refresh();
        }
        setView(flag);
    }

    /**
     * 0 shows the unsubmitted list with the status bar and underlines its tab; 1 shows the
     * submitted list and hides the status bar. Each branch also sets the empty-view message. Any
     * other value changes nothing.
     */
    private void setView(int i) {
        if (i == 0) {
            pullListView_publish.setVisibility(View.GONE);
            pullListView_unpublish.setVisibility(View.VISIBLE);
            rl_status.setVisibility(View.VISIBLE);
            tv_unpublish.setTextColor(getResources().getColor(R.color.commoncolor));
            tv_line_unpublish.setVisibility(View.VISIBLE);
            tv_publish.setTextColor(Color.parseColor("#000000"));
            tv_line_publish.setVisibility(View.GONE);
            tv_sleep_msg.setText("还没有内容哦~");
        } else if (i == 1) {
            pullListView_publish.setVisibility(View.VISIBLE);
            pullListView_unpublish.setVisibility(View.GONE);
            rl_status.setVisibility(View.GONE);
            tv_publish.setTextColor(getResources().getColor(R.color.commoncolor));
            tv_line_publish.setVisibility(View.VISIBLE);
            tv_unpublish.setTextColor(Color.parseColor("#000000"));
            tv_line_unpublish.setVisibility(View.GONE);
            tv_sleep_msg.setText("还没发布内容哦~");
        }
    }

    // 点击添加
    @Click
    void iv_right_button() {
        // Opens class selection to add a record; the new record shows up through the refresh in
        // onResume.
        Intent intent = new Intent(this, SelectClazzListActivity_.class);
        startActivity(intent);
    }

    // 已发布
    private void initPublishData() {
        // Source for the submitted (class) list, which is loaded in one request with no paging.
        PullList<Clazz> publishSource = new PullList<Clazz>() {

            @Override
            public void runInUIThread(Runnable r) {
                WriterecordClassListActivity.this.runInUi(r);
            }

            @Override
            public void runInBackgroundThread(Runnable r) {
                WriterecordClassListActivity.this.runInBg(r);
            }

            @Override
            public Cache.CachePolicy getListCachePolicy() {
                return new Cache.CacheFirstPolicy();
            }

            @Override
            public String getCachedKey() {
                // Inside the anonymous class getClass() gives that class's name. Adding the user
                // id keeps each user's cached list separate.
                return getClass().getName() + prefs.userid().get() + "_publishList";
            }

            @Override
            public View getItemView(int index, View convertView) {

                // Builds a new row only when there is none to recycle. Rows are made through the
                // generated Holder_ and scaled to the screen by AutoUtils.
                if (convertView == null) {
                    convertView = WriterecordClassListActivity_.Holder_.build(WriterecordClassListActivity.this);
                    AutoUtils.autoSize(convertView);
                }
                ((Holder) convertView).show(
                        listHelper_publish.getData(), index);

                return convertView;
            }

            // Stops the refresh indicator. With no cached list it shows the network-error view;
            // with an empty cached list it shows the empty view; otherwise it shows the list.
            // Nothing changes while the helper is still null.
            @Override
            public void getNetDataErr() {
                pullListView_publish.onRefreshComplete(true, false);
                if (listHelper_publish != null) {
                    ArrayList<Clazz> list = listHelper_publish.getCacheDataByKey();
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
            public Clazz[] readListData(boolean isRefreshing) {
                getData();
                if (clazzs != null && clazzs.length == 0) {
                    setSleepView(true);
                } else {
                    setSleepView(false);
                }
                return clazzs;
            }

        };
        listHelper_publish = new PullListHelper<Clazz>(pullListView_publish,
                publishSource, null, false);
        // Pull-down refresh only, because this list has no further pages to load.
        listHelper_publish.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        PullListHelper.DEFAULT_REFRESH_TIME = -1;
    }

    // 未提交
    private void initUnPublishData() {


        // Data comes through the string methods: readListDataWithString fetches the raw JSON and
        // string2Object parses it into rows.
        PullListWithString<Writerecord> unpublishSource = new PullListWithString<Writerecord>() {

            @Override
            public void runInUIThread(Runnable r) {
                WriterecordClassListActivity.this.runInUi(r);
            }

            @Override
            public void runInBackgroundThread(Runnable r) {
                WriterecordClassListActivity.this.runInBg(r);
            }

            @Override
            public Cache.CachePolicy getListCachePolicy() {
                return new Cache.CacheFirstPolicy();
            }

            @Override
            public String getCachedKey() {
                // selectStatus is part of the key, so switching the filter reads a different cache
                // entry.
                return getClass().getName() + prefs.userid().get() + "_" + selectStatus + "_unPublishList";
            }

            @Override
            public void getNetDataErr() {
                pullListView_unpublish.onRefreshComplete(true, false);
                if (listHelper_unpublish != null) {
                    ArrayList<Writerecord> list = listHelper_unpublish.getCacheDataByKey();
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
            public String readListDataWithString(boolean isRefreshing, String data) {
                // A refresh starts from the first page. Loading more uses the last loaded row's
                // id: rows with ids 80 then 57 give the cursor "57".
                if (isRefreshing) {
                    unpublishlastId = null;
                } else {
                    if (listHelper_unpublish != null) {
                        ArrayList<Writerecord> list = listHelper_unpublish.getData();
                        if (list.size() > 0) {
                            unpublishlastId = list.get(list.size() - 1).id + "";
                        }
                    }
                }
                getUnpublishData();
                // Parsing here only checks the body. An unparseable or null body returns "-1"
                // instead of the JSON.
                Writerecord[] writerecords = JsonUtils.fromJson(writerecordsData,
                        new TypeToken<Writerecord[]>() {
                        });
                if (writerecords == null) {
                    return "-1";
                } else {
                    return writerecordsData;
                }
            }

            @Override
            public Writerecord[] readListData(boolean isRefreshing) {
                // Returns null; this source supplies its data through readListDataWithString.
                return null;
            }

            @Override
            public Writerecord[] string2Object(boolean isRefreshing, String data) {
                Writerecord[] news = JsonUtils.fromJson(data,
                        new TypeToken<Writerecord[]>() {
                        });
                if (news != null) {
                    writerecords = news;
                    // The empty view is shown only when a refresh comes back empty. An empty
                    // further page keeps the rows already loaded on screen.
                    if (writerecords != null && writerecords.length == 0 && isRefreshing) {
                        setSleepView(true);
                    } else {
                        setSleepView(false);
                    }
                } else {
                    writerecords = null;
                }
                return writerecords;
            }

            @Override
            public View getItemView(int index, View convertView) {
                // Returns the recycled view unchanged because this list's rows come from
                // mySwipeAdapter, which is set on the helper below.
                return convertView;
            }
        };
        listHelper_unpublish = new PullListHelper<Writerecord>(pullListView_unpublish, unpublishSource, null, true);

        PullListHelper.DEFAULT_REFRESH_TIME = -1;
        // Starts with an empty list. runInUi copies the helper's data into it after each UI
        // callback while tab 0 is active.
        mySwipeAdapter = new MySwipeAdapter<Writerecord>(this, new ArrayList<Writerecord>(), new MySwipeAdapter.SwipeEvent() {
            @Override
            public View getView() {
                HolderForUnpublish holder = WriterecordClassListActivity_.HolderForUnpublish_.build(WriterecordClassListActivity.this);
                AutoUtils.autoSize(holder);
                return holder;
            }

            @Override
            public void fillData(int position, View view) {
                // The adapter holds its own copy of the list, so a position beyond the helper's
                // data leaves the view unfilled instead of throwing.
                if (position < listHelper_unpublish.getData().size()) {
                    ((HolderForUnpublish) view).show(listHelper_unpublish.getData(), position);
                }
            }
        });
        listHelper_unpublish.setAdapter(mySwipeAdapter);
    }


    /**
     * Runs the runnable directly on the calling thread and does not post to the main thread. On
     * tab 0 it then syncs the swipe adapter with the helper's data and notifies it.
     */
    void runInUi(Runnable r) {
        r.run();
        if (flag == 0 && listHelper_unpublish != null && mySwipeAdapter != null) {
            mySwipeAdapter.setData(listHelper_unpublish.getData());
            mySwipeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs the runnable directly on the calling thread.
     */
    void runInBg(Runnable r) {
        r.run();
    }

    /**
     * Switches to the unsubmitted tab's views without reloading; onResume performs the refresh.
     */
    void addOrEditSuccess() {
        flag = 0;
        setView(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 统计
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);

        // Reloads the visible tab on every resume, so returning from the add, detail or student
        // screens shows current data.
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

    //页面路径统计
    private final String mPageName = "WriterecordClassListActivity";

    @Override
    public void onPause() {
        super.onPause();
        // 统计
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    // 已提交
    private void getData() {
        // Sets the auth headers, then makes a blocking request. Any exception propagates to
        // readListData.
        myApp.initService(writerecordService);
        writerecordService.setHeader("user", prefs.userid().get());
        writerecordService.setHeader("session", prefs.session().get());
        clazzs = writerecordService.getWriterecordClazzs(prefs.schoolid().get(), prefs.userid().get()).getBody();
    }

    // 未提交
    private void getUnpublishData() {
        myApp.initService(writerecordService);
        writerecordService.setHeader("user", prefs.userid().get());
        writerecordService.setHeader("session", prefs.session().get());
        // "-1" (all) is sent as null, so the server applies no status filter.
        String status = "-1".equals(selectStatus) ? null : selectStatus;
        // Uses the cursor prepared in readListDataWithString; school and user ids come from prefs.
        writerecordsData = writerecordService.getWriterecords(status, null, unpublishlastId, null, prefs.schoolid().get(), prefs.userid().get(), false).getBody();
    }

    void setSleepView(boolean isSleepView) {
        // True shows the empty view and hides both lists, keeping the status bar on tab 0 so the
        // filter can still be changed. False hides the empty and error views and shows the current
        // tab's list.
        if (isSleepView) {
            rl_sleep.setVisibility(View.VISIBLE);
            pullListView_publish.setVisibility(View.GONE);
            pullListView_unpublish.setVisibility(View.GONE);

            if (flag == 0) {
                rl_status.setVisibility(View.VISIBLE);
            } else if (flag == 1) {
                rl_status.setVisibility(View.GONE);
            }
            rl_nodata.setVisibility(View.GONE);
        } else {
            rl_sleep.setVisibility(View.GONE);
            rl_nodata.setVisibility(View.GONE);

            if (flag == 0) {
                // The first-use tip overlay appears on tab 0 until tv_button stores showTip as
                // true.
                if (!prefs.showTip().get()) {
                    // The button's background must be a GradientDrawable, or this cast throws.
                    GradientDrawable myGrad = (GradientDrawable) tv_button.getBackground();
                    // Stroke is 0.25% of the screen width, truncated: 1080 px gives 2.7, which
                    // becomes 2 px.
                    myGrad.setStroke((int) (screamWidth * 0.0025), Color.parseColor("#ffffff"));
                    rl_tip.setVisibility(View.VISIBLE);
                } else {
                    rl_tip.setVisibility(View.GONE);
                }

                pullListView_publish.setVisibility(View.GONE);
                pullListView_unpublish.setVisibility(View.VISIBLE);
                rl_status.setVisibility(View.VISIBLE);
            } else if (flag == 1) {
                pullListView_publish.setVisibility(View.VISIBLE);
                pullListView_unpublish.setVisibility(View.GONE);
                rl_status.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the network-error view and hides both lists and the empty view; the status bar stays
     * on tab 0.
     */
    void showNetBreakView() {
        rl_sleep.setVisibility(View.GONE);
        pullListView_publish.setVisibility(View.GONE);
        pullListView_unpublish.setVisibility(View.GONE);
        if (flag == 0) {
            rl_status.setVisibility(View.VISIBLE);
        } else if (flag == 1) {
            rl_status.setVisibility(View.GONE);
        }
        rl_nodata.setVisibility(View.VISIBLE);
    }

    /**
     * Takes the id and position extras put by the row's delete button (each -1 when absent) after
     * closing any open swipe rows.
     */
    void del(Intent intent) {
        if (mySwipeAdapter != null) {
            mySwipeAdapter.closeAllItems();
        }
        setPopWindow(intent.getIntExtra("id", -1), intent.getIntExtra("position", -1));
    }

    /**
     * Full-screen confirm dialog centred on rl_bg. Text sizes are 36 design units scaled to the
     * screen width. Confirm dismisses it and starts delete; cancel only dismisses it.
     */
    void setPopWindow(int id, int position) {
        LayoutInflater inflater = LayoutInflater
                .from(WriterecordClassListActivity.this);
        View popView = inflater.inflate(
                R.layout.popwindow_complete_askforleave, null);
        TextView update = (TextView) popView.findViewById(R.id.update);
        TextView cancel = (TextView) popView.findViewById(R.id.cancel);

        TextView tv_updateD = (TextView) popView.findViewById(R.id.tv_updateDescri);
        int textSize = AutoUtils.getPercentWidthSize(36);
        update.setText("确定");
        cancel.setText("取消");
        tv_updateD.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        update.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tv_updateD.setText("是否要删除内容?");

        pop = new PopupWindow(popView, FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.showAtLocation(rl_bg, Gravity.CENTER, 0, 0);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                delete(id, position);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
    }

    /**
     * Runs in the background. A result code of 1 counts as success and removes the row; otherwise
     * it shows the server's message, or a generic failure. Exceptions show a network error toast.
     */
    @Background
    void delete(int id, int position) {
        myApp.initService(writerecordService);
        writerecordService.setHeader("user", prefs.userid().get());
        writerecordService.setHeader("session", prefs.session().get());
        try {
            NewResult result = writerecordService.deleteWriterecord(id, prefs.userid().get(), prefs.schoolid().get()).getBody();
            if (result != null && result.code == 1) {
                util.toast("删除成功", -1);
                refresh(position);
            } else {
                if (result != null && result.msg != null) {
                    util.toast(result.msg, -1);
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
        if (flag == 0 && listHelper_unpublish != null && mySwipeAdapter != null) {
            mySwipeAdapter.removeItemData(position);
            listHelper_unpublish.refresh();
        }
    }

    /**
     * Swipeable row for the unsubmitted list. Instances are built through the generated
     * HolderForUnpublish_.build, as in the swipe adapter's getView.
     */
    static class HolderForUnpublish extends RelativeLayout {

        RelativeLayout rl_content;
        ImageView portrait;
        TextView tv_name, tv_time, tv_type;
        ImageView iv_status;
        View view_line, view_line_bottom;

        MyPrefs_ prefs;
        TextView swipe_delete,swipe_copy;
        LinearLayout trash;
        private Context context;


        public HolderForUnpublish(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * Binds one record and rebinds both click listeners on each call, so a recycled row never
         * keeps the previous record's id or position.
         */
        public void show(List<Writerecord> list, int position) {
            swipe_copy.setVisibility(GONE);
            final Writerecord writerecord = list.get(position);

            // The top divider is hidden on the first row and the bottom divider shown only on the
            // last; in a 3-row list row 0 has no top line and row 2 has a bottom line.
            if (position == 0) {
                view_line.setVisibility(View.INVISIBLE);
            } else {
                view_line.setVisibility(View.VISIBLE);
            }
            if (position == list.size() - 1) {
                view_line_bottom.setVisibility(View.VISIBLE);
            } else {
                view_line_bottom.setVisibility(View.INVISIBLE);
            }

            final ViewGroup.LayoutParams swipe_params = trash.getLayoutParams();

            // The delete action appears only when the logged-in user created the record and its
            // status is 1. Otherwise the trash area is given zero width, so swiping reveals
            // nothing. A non-numeric user id makes parseInt throw.
            if (prefs.userid().get() != null && Integer.parseInt(prefs.userid().get()) == writerecord.userId && writerecord.status == 1) {
                swipe_delete.setVisibility(VISIBLE);
                swipe_params.width = AutoUtils.getPercentWidthSize(172);
            } else {
                swipe_delete.setVisibility(GONE);
                swipe_params.width = 0;
            }
            swipe_params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            trash.setLayoutParams(swipe_params);
            // Only values starting with "http" are loaded; anything else shows the default avatar.
            if (writerecord.portrait != null && writerecord.portrait.startsWith("http")) {
                ImageLoader.getInstance().displayImage(writerecord.portrait, portrait, options);
            } else {
                portrait.setImageResource(R.drawable.default_avatar_r);
            }
            if (writerecord != null && !TextUtils.isEmpty(writerecord.studentName)) {
                tv_name.setText(writerecord.studentName);
            } else {
                tv_name.setText("");
            }
            if (writerecord != null && !TextUtils.isEmpty(writerecord.createTimeStr)) {
                tv_time.setText(writerecord.createTimeStr);
            } else {
                tv_time.setText("");
            }
            if (writerecord != null && !TextUtils.isEmpty(writerecord.reportDictName)) {
                tv_type.setText(writerecord.reportDictName);
            } else {
                tv_type.setText("");
            }

            iv_status.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = iv_status.getLayoutParams();
            params.height = AutoUtils.getPercentWidthSize(36);
            // Statuses 1, 3, 4 and 5 get a badge, 96 or 120 design units wide and 36 high. Any
            // other status hides the badge.
            switch (writerecord.status) {
                case 1:
                    iv_status.setImageResource(R.drawable.xsjl_wati_submit);
                    params.width = AutoUtils.getPercentWidthSize(96);
                    break;
                case 3:
                    iv_status.setImageResource(R.drawable.xsjl_wati_audit);
                    params.width = AutoUtils.getPercentWidthSize(96);
                    break;
                case 4:
                    iv_status.setImageResource(R.drawable.xsjl_audit_pass);
                    params.width = AutoUtils.getPercentWidthSize(120);
                    break;
                case 5:
                    iv_status.setImageResource(R.drawable.xsjl_audit_refuse);
                    params.width = AutoUtils.getPercentWidthSize(120);
                    break;
                default:
                    iv_status.setVisibility(View.GONE);
                    break;
            }
            iv_status.setLayoutParams(params);
            swipe_delete.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(context, "com_cybenia_sc_xsjl_delete");
                    // del(Intent) reads the same "id" and "position" extras. The position is the
                    // one captured when the row was bound.
                    Intent intent=new Intent("cc.cybenia.edu.zksc.writerecord.WriterecordClassListActivity.deleteItem");
                    intent.putExtra("id", (writerecord.id));
                    intent.putExtra("position", position);
                    context.sendBroadcast(intent);
                }
            });
            rl_content.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WebViewActivity_.class);
                    // Opens the record's detail page: the configured root URL plus the record
                    // path, with the school id and record id as query parameters.
                    intent.putExtra("url", prefs.APP_ROOT_URL().get() + "/zhcp/app/record/recordDetail.html?schoolId="
                            + prefs.schoolid().get() + "&id=" + writerecord.id);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Static; set in afterView and read by setSleepView for the tip button's stroke width.
     */
    private static int screamWidth;

    /**
     * Row for the submitted list showing a class's name, room and student count. Clicking it opens
     * that class's student list.
     */
    static class Holder extends RelativeLayout {

        TextView tv_classname, tv_location, tv_num;

        View view_line, view_line_bottom;
        private Context context;

        public Holder(Context context) {
            super(context);
            this.context = context;
        }

        public void show(final List<Clazz> list, int position) {
            final Clazz clazz = list.get(position);

            if (position == 0) {
                view_line.setVisibility(View.INVISIBLE);
            } else {
                view_line.setVisibility(View.VISIBLE);
            }
            if (position == list.size() - 1) {
                view_line_bottom.setVisibility(View.VISIBLE);
            } else {
                view_line_bottom.setVisibility(View.INVISIBLE);
            }
            if (clazz != null && !TextUtils.isEmpty(clazz.clazzName)) {
                tv_classname.setText(clazz.clazzName);
            } else {
                tv_classname.setText("");
            }

            // A null classroom hides the location; an empty string keeps it visible but blank.
            if (clazz != null && clazz.classroom != null) {
                tv_location.setText(clazz.classroom);
                tv_location.setVisibility(VISIBLE);
            } else {
                tv_location.setText("");
                tv_location.setVisibility(GONE);
            }
            if (clazz != null) {
                tv_num.setText("学生：" + clazz.amount + "人");
            } else {
                tv_num.setText("");
            }
            setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, StudentListForWriterecordActivity_.class);
                    // Without a class object the student list still opens, but with no extras.
                    if (clazz != null) {
                        intent.putExtra("classid", clazz.clazzId);
                        intent.putExtra("classname", clazz.clazzName);
                    }
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Row in the status dropdown. The option matching the current filter is drawn white on the
     * common colour; the others are black on white.
     */
    static class Holder_Pop extends RelativeLayout {

        TextView tv_title;
        Context context;

        public Holder_Pop(Context context) {
            super(context);
            this.context = context;
        }

        public void show(Dict dict, int position, String selectStatus) {
            if (dict != null && dict.statusName != null) {
                tv_title.setText(dict.statusName);
            } else {
                tv_title.setText("");
            }

            if (dict.status.equals(selectStatus)) {
                tv_title.setTextColor(getResources().getColor(R.color.white));
                tv_title.setBackgroundColor(getResources().getColor(R.color.commoncolor));
            } else {
                tv_title.setTextColor(getResources().getColor(R.color.black));
                tv_title.setBackgroundColor(getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * Takes the Dict from the row's tag rather than from the position. It applies the filter, then
     * tv_unpublish() switches to tab 0 and reloads under the new cache key.
     */
    class PopOnItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Dict dict = (Dict) view.getTag();
            if (popWindow != null) {
                popWindow.dismiss();
            }
            selectStatus = dict.status;
            if (dict.statusName != null) {
                tv_status.setText(dict.statusName);
            }
            tv_unpublish();
        }
    }

    /**
     * Holds the same list instance it is given, so entries added to pops later appear once the
     * adapter is notified or rebuilt.
     */
    class MyPopAdapter extends BaseAdapter {
        List<Dict> pops = new ArrayList<>();

        public MyPopAdapter(List<Dict> pops) {
            this.pops = pops;
        }

        @Override
        public int getCount() {
            return pops.size();
        }

        @Override
        public Object getItem(int position) {
            return pops.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = WriterecordClassListActivity_.Holder_Pop_.build(WriterecordClassListActivity.this);
                AutoUtils.autoSize(convertView);
            }
            // The tag has to be set here, because PopOnItemClick reads the chosen Dict from it.
            convertView.setTag(pops.get(position));
            ((Holder_Pop) convertView).show(pops.get(position), position, selectStatus);
            return convertView;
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
