/*
 * Shows class-behavior records in two pull-to-refresh tabs. One tab is a published list grouped
 * per class, and the other is an unpublished list whose rows swipe open to copy or delete. Each
 * tab is a PullListHelper driven by an anonymous PullListWithString; its callbacks fetch raw JSON
 * through ClassBehaviorService on a background thread, parse it, and switch between the list,
 * empty-state and offline views. The int flag marks the active tab and is read by most callbacks,
 * so it is set before any refresh. Swipe buttons send broadcasts that this activity's receivers
 * turn into a copy screen, or a confirm popup followed by a background delete.
 */
package cc.cybenia.edu.zksc.classbehavior;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import cc.cybenia.edu.zksc.entity.ClassBehavior;
import cc.cybenia.edu.zksc.entity.ClassBehaviorForClass;
import cc.cybenia.edu.zksc.entity.ClassBehaviors;
import cc.cybenia.edu.zksc.entity.CommonResult;
import cc.cybenia.edu.zksc.homework.MySwipeAdapter;
import cc.cybenia.edu.zksc.http.ClassBehaviorService;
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
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@EActivity(R.layout.activity_classbehavior_classlist)
public class ClassBehaviorClassListActivity extends BaseActivity {

    @ViewById
    PullToRefreshListView pullListView_publish, pullListView_unpublish;
    /**
     * Drives the published tab; built in initPublishData, so it stays null until afterView has
     * run, which is why callers null-check it.
     */
    private PullListHelper<ClassBehaviorForClass> listHelper_publish;
    /**
     * Drives the unpublished tab; its rows are drawn by mySwipeAdapter rather than by getItemView.
     */
    private PullListHelper<ClassBehavior> listHelper_unpublish;
    /**
     * Last array parsed for the published tab; string2Object clears it before each parse so a
     * failed parse returns null rather than an older result.
     */
    private ClassBehaviorForClass[] classBehaviorForClasses = null;
    /**
     * Raw response body written by getData and read straight afterwards by readListDataWithString
     * on the same thread.
     */
    private String clazzsData = null;
    private ClassBehavior[] classBehaviors = null;
    /**
     * Raw unpublished-list body, filled by getUnpublishData in the same way as clazzsData.
     */
    private String classBehaviorsData = null;

    @ViewById
    RelativeLayout rl_bg, rl_sleep, rl_nodata, rl_tip;
    @ViewById
    TextView tv_button, tv_nodata_msg, tv_title_name, tv_unpublish, tv_line_unpublish, tv_publish, tv_line_publish;

    // flag 1:publish 0:unpublish
    private int flag = 1;
    /**
     * Holds the delete-confirmation popup; each setPopWindow call replaces it, so the button
     * listeners dismiss whichever popup was created last.
     */
    private PopupWindow pop = null;
    private final String mPageName = "ClassBehaviorClassListActivity";

    @AfterViews
    void afterView() {
        tv_title_name.setText("班级表现");

        // Both helpers are built before tv_publish runs, so listHelper_publish is non-null there
        // and its refresh actually fires.
        initPublishData();
        initUnPublishData();

        // Both branches open the published tab, so the url extra does not change the start tab.
        if (!TextUtils.isEmpty(url)) {
            tv_publish();
        } else {
            tv_publish();
        }
    }

    @Click
    void tv_unpublish() {
        MobclickAgent.onEvent(this, "com_cybenia_sc_classbehavior_list_unpublish");
        // flag is set before refresh because the helper callbacks (runInUi, string2Object,
        // setSleepView) read it to decide which views to touch.
        flag = 0;
        if (listHelper_unpublish != null) {
            listHelper_unpublish.refresh();
        }
        setView(flag);
    }

    @Click
    void tv_publish() {
        MobclickAgent.onEvent(this, "com_cybenia_sc_classbehavior_list_publish");
        flag = 1;
        if (listHelper_publish != null) {
            listHelper_publish.refresh();
        }
        setView(flag);
    }

    /**
     * Switches only the two lists, tab colours, underlines and the empty-state message; rl_sleep,
     * rl_nodata and rl_tip are left to setSleepView and showNetBreakView.
     */
    private void setView(int flag) {
        // flag 0 shows the unpublished list, flag 1 the published one; any other value leaves the
        // views unchanged.
        if (flag == 0) {
            pullListView_publish.setVisibility(View.GONE);
            pullListView_unpublish.setVisibility(View.VISIBLE);
            tv_unpublish.setTextColor(getResources().getColor(R.color.commoncolor));
            tv_line_unpublish.setVisibility(View.VISIBLE);
            tv_publish.setTextColor(Color.parseColor("#000000"));
            tv_line_publish.setVisibility(View.GONE);
            tv_nodata_msg.setText("还没有内容哦~");
        } else if (flag == 1) {
            pullListView_publish.setVisibility(View.VISIBLE);
            pullListView_unpublish.setVisibility(View.GONE);
            tv_publish.setTextColor(getResources().getColor(R.color.commoncolor));
            tv_line_publish.setVisibility(View.VISIBLE);
            tv_unpublish.setTextColor(Color.parseColor("#000000"));
            tv_line_unpublish.setVisibility(View.GONE);
            tv_nodata_msg.setText("还没发布内容哦~");
        }
    }

    @Extra
    String url;

    @App
    MyApplication myApp;

    @Bean
    AndroidUtil util;

    @Pref
    MyPrefs_ prefs;

    @RestService
    ClassBehaviorService service;

    /**
     * Every UI-thread callback from both helpers ends up here. After the runnable, the swipe
     * adapter is reloaded from listHelper_unpublish's data, but only while the unpublished tab is
     * active, so that list's rows follow the helper's latest data.
     */
    @UiThread
    void runInUi(Runnable runnable) {
        runnable.run();
        if (flag == 0 && listHelper_unpublish != null && mySwipeAdapter != null) {
            mySwipeAdapter.setData(listHelper_unpublish.getData());
            mySwipeAdapter.notifyDataSetChanged();
        }
    }

    @Background
    void runInBg(Runnable runnable) {
        runnable.run();
    }


    @Click
    void iv_right_button() {
        startActivity(new Intent(this, AddClassBehaviorActivity_.class));
    }

    /**
     * Cursor for published-list paging: 0 means first page. readListDataWithString sets it before
     * getData reads it.
     */
    private int publishlastId;

    /**
     * Builds the published tab: rows are Holder views, and each fetch sends the classId of the
     * last loaded row as the page cursor.
     */
    private void initPublishData() {
        PullListWithString<ClassBehaviorForClass> listWithString = new PullListWithString<ClassBehaviorForClass>() {

            @Override
            public void runInUIThread(Runnable runnable) {
                runInUi(runnable);
            }

            @Override
            public void runInBackgroundThread(Runnable runnable) {
                runInBg(runnable);
            }

            @Override
            public Cache.CachePolicy getListCachePolicy() {
                return new Cache.CacheFirstPolicy();
            }


            @Override
            public String getCachedKey() {
                // getClass() here is the anonymous class, so the key joins its name, the stored
                // user id and a tab suffix, which keeps the cache separate per user and per tab.
                return getClass().getName() + prefs.userid().get() + "_publishList";
            }

            @Override
            public View getItemView(int p, View v) {
                // A non-null v is a recycled Holder and is rebound in place; only new rows are
                // built and scaled by AutoUtils.
                if (v == null) {
                    v = ClassBehaviorClassListActivity_.Holder_.build(ClassBehaviorClassListActivity.this);
                    AutoUtils.autoSize(v);
                }
                ((Holder) v).show(listHelper_publish.getData(), p);
                return v;
            }

            @Override
            public void getNetDataErr() {
                pullListView_publish.onRefreshComplete(true, false);
                if (listHelper_publish != null) {
                    ArrayList<ClassBehaviorForClass> tempList = listHelper_publish.getCacheDataByKey();
                    if (tempList == null) {
                        showNetBreakView();
                    } else if (tempList.size() == 0) {
                        setSleepView(true);
                    } else {
                        setSleepView(false);
                    }
                }
            }

            @Override
            public ClassBehaviorForClass[] readListData(boolean first) {
                // Returns null because this tab loads through readListDataWithString and
                // string2Object instead.
                return null;
            }

            @Override
            public String readListDataWithString(boolean first, String resultMd5) {
                // A first load resets the cursor to 0 so getData requests without one. A later
                // load takes the last row's classId; for example, if the last row's classId is 42,
                // "42" is sent. Rows lacking classPerformanceWithClass leave the old cursor in
                // place.
                if (first) {
                    publishlastId = 0;
                } else {
                    if (listHelper_publish != null) {
                        ArrayList<ClassBehaviorForClass> dataList = listHelper_publish.getData();
                        if (dataList.size() > 0 && dataList.get(dataList.size() - 1).classPerformanceWithClass != null) {
                            publishlastId = dataList.get(dataList.size() - 1).classPerformanceWithClass.classId;
                        }
                    }
                }
                getData(resultMd5);
                ClassBehaviors classBehaviorClazz = JsonUtils.fromJson(clazzsData, new TypeToken<ClassBehaviors>() {
                });
                // A body that does not parse is returned as it is, and a parsed body with result 1
                // is returned too; any other result value, for example 0, becomes "-1".
                if (classBehaviorClazz == null || classBehaviorClazz.result == 1) {
                    return clazzsData;
                } else {
                    return "-1";
                }
            }

            @Override
            public ClassBehaviorForClass[] string2Object(boolean hasChange, String bodyString) {
                ClassBehaviors classBehaviorClazz = JsonUtils.fromJson(bodyString, new TypeToken<ClassBehaviors>() {
                });
                // If parsing fails, null is returned.
                classBehaviorForClasses = null;
                if (classBehaviorClazz != null) {
                    classBehaviorForClasses = classBehaviorClazz.classAndClassPerformances;
                    // While the published tab is active, the empty-state view appears only when the
                    // list is empty and hasChange is true. In every other parsed case the list is
                    // shown again.
                    if (flag == 1) {
                        if (classBehaviorForClasses != null && classBehaviorForClasses.length == 0 && hasChange) {
                            setSleepView(true);
                        } else {
                            setSleepView(false);
                        }
                    }
                }
                return classBehaviorForClasses;
            }
        };
        // Both helpers get their own list view and callback object but share this activity's state
        // (flag, views, service).
        listHelper_publish = new PullListHelper<ClassBehaviorForClass>(pullListView_publish, listWithString, null, true);
        listHelper_publish.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // DEFAULT_REFRESH_TIME is a static field of PullListHelper, so this assignment applies to
        // every helper in the process, not just this one.
        PullListHelper.DEFAULT_REFRESH_TIME = -1;
    }

    /**
     * Cursor for unpublished-list paging: null on the first load, otherwise the createTimeStr of
     * the last loaded row.
     */
    private String unpublishlastId;

    /**
     * Builds the unpublished tab; rows come from mySwipeAdapter with HolderForUnpublish views, and
     * paging uses the last row's creation-time string.
     */
    private void initUnPublishData() {
        PullListWithString<ClassBehavior> listWithString = new PullListWithString<ClassBehavior>() {
            @Override
            public void runInUIThread(Runnable runnable) {
                runInUi(runnable);
            }

            @Override
            public void runInBackgroundThread(Runnable runnable) {
                runInBg(runnable);
            }

            @Override
            public Cache.CachePolicy getListCachePolicy() {
                return new Cache.CacheFirstPolicy();
            }

            @Override
            public String getCachedKey() {
                return getClass().getName() + prefs.userid().get() + "_unPublishList";
            }

            @Override
            public View getItemView(int p, View v) {
                // Returns the given view untouched; rows for this tab are built and bound by
                // mySwipeAdapter's SwipeEvent below.
                return v;
            }

            @Override
            public void getNetDataErr() {
                // Same fallback as the published tab: onRefreshComplete first, then offline, empty
                // or list view chosen from this tab's cache.
                pullListView_unpublish.onRefreshComplete(true, false);
                if (listHelper_unpublish != null) {
                    ArrayList<ClassBehavior> tempList = listHelper_unpublish.getCacheDataByKey();
                    if (tempList == null) {
                        showNetBreakView();
                    } else if (tempList.size() == 0) {
                        setSleepView(true);
                    } else {
                        setSleepView(false);
                    }
                }
            }

            @Override
            public ClassBehavior[] readListData(boolean first) {
                return null;
            }

            @Override
            public String readListDataWithString(boolean first, String resultMd5) {
                if (first) {
                    // Null cursor makes getUnpublishData request the first page; the cursor is
                    // left unchanged when the current list is empty.
                    unpublishlastId = null;
                } else {
                    if (listHelper_unpublish != null) {
                        ArrayList<ClassBehavior> dataList = listHelper_unpublish.getData();
                        if (dataList.size() > 0) {
                            unpublishlastId = dataList.get(dataList.size() - 1).createTimeStr;
                        }
                    }
                }
                getUnpublishData(resultMd5);
                ClassBehaviors classBehaviorClazz = JsonUtils.fromJson(classBehaviorsData, new TypeToken<ClassBehaviors>() {
                });
                // Same rule as the published tab: unparseable or result 1 returns the body, any
                // other result returns "-1".
                if (classBehaviorClazz == null || classBehaviorClazz.result == 1) {
                    return classBehaviorsData;
                } else {
                    return "-1";
                }
            }

            @Override
            public ClassBehavior[] string2Object(boolean hasChange, String bodyString) {
                ClassBehaviors classBehavior = JsonUtils.fromJson(bodyString, new TypeToken<ClassBehaviors>() {
                });
                if (classBehavior != null) {
                    classBehaviors = classBehavior.classPerformances;
                    // Unlike the published tab, the empty-state decision here does not check flag,
                    // so it runs whichever tab is showing.
                    if (classBehaviors != null && classBehaviors.length == 0 && hasChange) {
                        setSleepView(true);
                    } else {
                        setSleepView(false);
                    }
                } else {
                    classBehaviors = null;
                }
                return classBehaviors;
            }
        };
        listHelper_unpublish = new PullListHelper<ClassBehavior>(pullListView_unpublish, listWithString, null, true);
        PullListHelper.DEFAULT_REFRESH_TIME = -1;
        // Starts with an empty list; runInUi fills it from listHelper_unpublish after each UI
        // callback.
        mySwipeAdapter = new MySwipeAdapter<ClassBehavior>(this, new ArrayList<ClassBehavior>(), new MySwipeAdapter.SwipeEvent() {

            @Override
            public void fillData(int position, View v) {
                // Binds from the helper's list rather than the adapter's own rows; positions at or
                // past the helper list's size are left as they are.
                if (position < listHelper_unpublish.getData().size()) {
                    ((HolderForUnpublish) v).show(listHelper_unpublish.getData(), position);
                }
            }

            @Override
            public View getView() {
                // Built through HolderForUnpublish_.build so its @ViewById fields are bound before
                // show is called.
                HolderForUnpublish h = ClassBehaviorClassListActivity_.HolderForUnpublish_.build(ClassBehaviorClassListActivity.this);
                AutoUtils.autoSize(h);
                return h;
            }
        });
        listHelper_unpublish.setAdapter(mySwipeAdapter);
    }

    /**
     * Switches to the unpublished tab without a refresh; onResume reloads it because flag is now
     * 0.
     */
    void addOrEditSuccess() {
        flag = 0;
        setView(flag);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ClassBehaviorClassListActivity"); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
        // Reloads only the tab currently shown, chosen by flag.
        if (flag == 0 && listHelper_unpublish != null) {
            listHelper_unpublish.refresh();
        } else if (flag == 1 && listHelper_publish != null) {
            listHelper_publish.refresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ClassBehaviorClassListActivity"); // 保证 onPageEnd
        MobclickAgent.onPause(this); // 统计时长
    }

    /**
     * The action string must match the one sent by HolderForUnpublish's delete button. Open swipe
     * rows are closed before the confirm popup appears; a missing id or position arrives as -1.
     */
    @Receiver(actions = {"cc.cybenia.edu.zksc.classbehavior.ClassBehaviorClassListActivity.deleteItem"})
    void del(Intent i) {
        if (mySwipeAdapter != null) {
            mySwipeAdapter.closeAllItems();
        }
        setPopWindow(i.getIntExtra("id", -1), i.getIntExtra("position", -1));
    }

    /**
     * Shows a full-screen confirm popup centred on rl_bg. Confirm dismisses it and starts the
     * background delete for id and position; cancel only dismisses it.
     */
    void setPopWindow(final int id, final int position) {
        View view = LayoutInflater.from(this).inflate(
                R.layout.popwindow_complete_askforleave, null);
        final TextView tv_update = (TextView) view.findViewById(R.id.update);
        final TextView tv_cancel = (TextView) view.findViewById(R.id.cancel);
        final TextView tv_updateDescri = (TextView) view.findViewById(R.id.tv_updateDescri);
        // Text size is 36 scaled to screen width by AutoUtils, applied in pixels so the system
        // does not scale it a second time.
        int textSize = AutoUtils.getPercentWidthSize(36);
        tv_update.setText("确定");
        tv_cancel.setText("取消");
        tv_updateDescri.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tv_update.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tv_cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tv_updateDescri.setText("是否要删除内容?");
        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // An empty BitmapDrawable gives the PopupWindow a non-null background.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.showAtLocation(rl_bg, Gravity.CENTER, 0, 0);
        tv_update.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
                delete(id, position);
            }
        });
        tv_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
    }

    /**
     * The action string must match the copy button's broadcast. Opens the add screen in copy mode,
     * with the row's id passed as workid (-1 if absent).
     */
    @Receiver(actions = {"cc.cybenia.edu.zksc.classbehavior.ClassBehaviorClassListActivity.copyItem"})
    void edit(Intent intent) {
        if (mySwipeAdapter != null) {
            mySwipeAdapter.closeAllItems();
        }
        int workId = intent.getIntExtra("id", -1);
        Intent i = new Intent(this, AddClassBehaviorActivity_.class);
        i.putExtra("flag", "listjump");
        i.putExtra("type", "copy");
        i.putExtra("workid", workId);
        startActivity(i);
    }

    /**
     * The request runs on a background thread. Any exception, including a null entity, ends in the
     * generic network-error toast.
     */
    @Background
    void delete(final int id, final int position) {
        // Headers go on the shared service instance, which getData and getUnpublishData also
        // configure, so each request sets all of them again before calling.
        myApp.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        service.setHeader("app-version", "1.0");
        try {
            final LinkedMultiValueMap<String, String> params = new LinkedMultiValueMap<>();
            params.add("school", prefs.schoolid().get());
            params.add("id", String.valueOf(id));
            ResponseEntity<CommonResult> entity = service.deleteClassBehavior(params);
            CommonResult result = entity.getBody();
            // Only result 1 counts as success; otherwise the server's reason is shown when
            // present, or else a generic failure message.
            if (result != null && result.result == 1) {
                util.toast("删除成功", -1);
                // Hands the removed row's position to the UI thread, where the list is updated.
                refresh(position);
            } else if (result != null && result.reason != null) {
                util.toast(result.reason, -1);
            } else {
                util.toast("删除失败，请重试", -1);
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
     * Blocking call on the caller's thread. It stores the body in clazzsData instead of returning
     * it, and reads publishlastId, so readListDataWithString must set the cursor first.
     */
    private void getData(String resultMd5) {
        myApp.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        service.setHeader("ResultMD5", resultMd5);
        service.setHeader("app-version", "1.0");
        ResponseEntity<String> entity = null;
        // A cursor of 0 sends null, which asks for the first page; any other value is sent as its
        // decimal string.
        if (publishlastId == 0) {
            // Integer.parseInt throws NumberFormatException if the stored user or school id is
            // empty or not numeric, and the exception leaves readListDataWithString.
            entity = service.getClassBehaviorClazz(Integer.parseInt(prefs.userid().get()), null, Integer.parseInt(prefs
                    .schoolid().get()));
        } else {
            entity = service.getClassBehaviorClazz(Integer.parseInt(prefs.userid().get()), String.valueOf(publishlastId), Integer.parseInt(prefs
                    .schoolid().get()));
        }
        clazzsData = entity.getBody();
    }

    /**
     * Same header setup as getData, but it pages by the unpublishlastId string, which is null on
     * the first load, and stores the body in classBehaviorsData.
     */
    private void getUnpublishData(String resultMd5) {
        myApp.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        service.setHeader("ResultMD5", resultMd5);
        service.setHeader("app-version", "1.0");
        ResponseEntity<String> entity = service.getUnpublishClassBehaviors(Integer.parseInt(prefs.userid()
                .get()), unpublishlastId, Integer.parseInt(prefs
                .schoolid().get()));
        classBehaviorsData = entity.getBody();
    }

    /**
     * REUSE runs the method inline when already on the UI thread and posts it otherwise, so the
     * parse and error callbacks can call it from any thread.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    void setSleepView(boolean isSleep) {
        // true hides both lists and the offline view to show the empty state; false hides both of
        // those views and shows the list for the current tab.
        if (isSleep) {
            rl_sleep.setVisibility(View.VISIBLE);
            pullListView_publish.setVisibility(View.GONE);
            pullListView_unpublish.setVisibility(View.GONE);
            rl_nodata.setVisibility(View.GONE);
        } else {
            rl_sleep.setVisibility(View.GONE);
            rl_nodata.setVisibility(View.GONE);
            if (flag == 0) {
                // The tip overlay appears on the unpublished tab until tv_button stores showTip as
                // true. It expects tv_button's background to be a GradientDrawable; any other
                // drawable would throw ClassCastException at this cast.
                if (!prefs.showTip().get()) {
                    GradientDrawable drawable = (GradientDrawable) tv_button.getBackground();
                    drawable.setStroke(AutoUtils.getPercentWidthSize(2), Color.parseColor("#ffffff"));
                    rl_tip.setVisibility(View.VISIBLE);
                } else {
                    rl_tip.setVisibility(View.GONE);
                }
                pullListView_publish.setVisibility(View.GONE);
                pullListView_unpublish.setVisibility(View.VISIBLE);
            } else if (flag == 1) {
                pullListView_publish.setVisibility(View.VISIBLE);
                pullListView_unpublish.setVisibility(View.GONE);
            }
        }
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    void showNetBreakView() {
        rl_sleep.setVisibility(View.GONE);
        pullListView_publish.setVisibility(View.GONE);
        pullListView_unpublish.setVisibility(View.GONE);
        rl_nodata.setVisibility(View.VISIBLE);
    }

    /**
     * Draws the unpublished rows with swipe-to-reveal actions. It is assigned in
     * initUnPublishData, which afterView calls, so receivers and callbacks null-check it.
     */
    private MySwipeAdapter<ClassBehavior> mySwipeAdapter;

    @EViewGroup(R.layout.listitem_complete_classbehavior_class)
    static class Holder extends RelativeLayout {


        private Context context;

        public Holder(Context context) {
            super(context);
            this.context = context;
        }

        @ViewById
        TextView tv_classname, tv_classbehaviorkname, tv_time;


        public void show(final List<ClassBehaviorForClass> list, final int position) {
            final ClassBehaviorForClass classBehaviorForClass = list.get(position);
            if (classBehaviorForClass != null && classBehaviorForClass.classPerformanceWithClass != null && classBehaviorForClass.classPerformanceWithClass.clazzName != null) {
                tv_classname.setText(classBehaviorForClass.classPerformanceWithClass.clazzName);
            } else {
                tv_classname.setText("");
            }
            if (classBehaviorForClass != null && classBehaviorForClass.classPerformance != null && classBehaviorForClass.classPerformance.title != null) {
                tv_classbehaviorkname.setText(classBehaviorForClass.classPerformance.title);
            } else {
                tv_classbehaviorkname.setText("");
            }
            if (classBehaviorForClass != null && classBehaviorForClass.classPerformance != null && classBehaviorForClass.classPerformance.voTime != null) {
                tv_time.setText(classBehaviorForClass.classPerformance.voTime);
            } else {
                tv_time.setText("");
            }
            // The listener is replaced on every bind because getItemView reuses Holder views;
            // without this, a recycled row would open the class it showed before.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ClassBehaviorListActivity_.class);
                    // Class extras are added only when the class part is present; otherwise the
                    // list screen starts without them.
                    if (classBehaviorForClass != null && classBehaviorForClass.classPerformanceWithClass != null) {
                        intent.putExtra("classid", classBehaviorForClass.classPerformanceWithClass.classId);
                        intent.putExtra("classname", classBehaviorForClass.classPerformanceWithClass.clazzName);
                        intent.putExtra("stuCount", classBehaviorForClass.classPerformanceWithClass.stuCount);
                    }
                    context.startActivity(intent);
                }
            });
        }
    }

    @EViewGroup(R.layout.listitem_complete_classbehavior_recycle)
    static class HolderForUnpublish extends RelativeLayout {

        @ViewById
        TextView tv_classbehaviorname, tv_time, swipe_copy, swipe_delete;
        @ViewById
        RelativeLayout rl_msg, rl_content;
        @ViewById
        LinearLayout trash;

        private Context context;

        public HolderForUnpublish(Context context) {
            super(context);
            this.context = context;
        }

        public void show(final List<ClassBehavior> classbehaviors, final int position) {
            // The trash area is fixed at 345 width-scaled units and the row's full height on every
            // bind.
            ViewGroup.LayoutParams params1 = trash.getLayoutParams();
            params1.width = AutoUtils.getPercentWidthSize(345);
            params1.height = ViewGroup.LayoutParams.MATCH_PARENT;
            trash.setLayoutParams(params1);

            final ClassBehavior classbehavior = classbehaviors.get(position);
            ViewGroup.LayoutParams params = rl_content.getLayoutParams();
            if (classbehavior != null && classbehavior.title != null) {
                // Chooses row height from the title. The second value from measureTextViewHeight
                // at width 470 and 2 lines is compared with twice the scaled common text size. For
                // example, with a limit of 80, a value of 96 picks item_height_2 and a value of 70
                // picks item_height_1.
                if (AlxTextView.measureTextViewHeight(this.tv_classbehaviorname, classbehavior.title, AutoUtils.getPercentWidthSize(470), 2)[1] > 2 * AutoUtils.getPercentWidthSize(getResources().getDimensionPixelOffset(R.dimen.common_text_size))) {
                    params.height = AutoUtils.getPercentWidthSize(getResources().getDimensionPixelOffset(R.dimen.item_height_2));
                } else {
                    params.height = AutoUtils.getPercentWidthSize(getResources().getDimensionPixelOffset(R.dimen.item_height_1));
                }
                tv_classbehaviorname.setText(classbehavior.title);
            } else {
                tv_classbehaviorname.setText("");
                params.height = AutoUtils.getPercentWidthSize(getResources().getDimensionPixelOffset(R.dimen.item_height_1));
            }
            tv_classbehaviorname.setLineSpacing(AutoUtils.getPercentWidthSize(6), 1.0f);
            rl_content.setLayoutParams(params);
            if (classbehavior != null && classbehavior.voTime != null) {
                tv_time.setText(classbehavior.voTime);
            } else {
                tv_time.setText("");
            }
            // Delete and copy do not act here; they broadcast to the activity's del and edit
            // receivers. Delete also sends the position so the row can be removed locally.
            swipe_delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(context, "com_cybenia_sc_classbehavior_swipe_delete");
                    Intent intent = new Intent("cc.cybenia.edu.zksc.classbehavior.ClassBehaviorClassListActivity.deleteItem");
                    intent.putExtra("id", classbehavior.id);
                    intent.putExtra("position", position);
                    context.sendBroadcast(intent);
                }
            });
            swipe_copy.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(context, "com_cybenia_sc_classbehavior_swipe_copy");
                    Intent intent = new Intent("cc.cybenia.edu.zksc.classbehavior.ClassBehaviorClassListActivity.copyItem");
                    intent.putExtra("id", classbehavior.id);
                    context.sendBroadcast(intent);
                }
            });
            rl_content.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ClassBehaviorDetailActivity_.class);
                    // Reads the id from the list at click time through position, rather than from
                    // the classbehavior captured at bind time.
                    intent.putExtra("workid", classbehaviors.get(position).id);
                    context.startActivity(intent);
                }
            });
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
