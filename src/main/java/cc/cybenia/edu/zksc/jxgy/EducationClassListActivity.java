/*
 * Shows a teacher two pull-to-refresh lists of class-behavior records: published records grouped
 * by class, and unpublished records whose rows have swipe delete and copy actions. The field flag
 * picks the visible tab, and each list is driven by its own PullListHelper. The helper's callback
 * gets a paging cursor from the last row, fetches a JSON string through the shared JXGYService
 * with user and session headers, and parses it with JsonUtils into entity arrays. The fetch
 * methods write the raw body into fields that the same callback reads back straight away. Swipe
 * buttons in unpublished rows send broadcasts; the activity's receivers catch them, ask for
 * confirmation, and then delete or open a copy screen.
 */
package cc.cybenia.edu.zksc.jxgy;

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
import cc.cybenia.edu.zksc.entity.ClassBehavior;
import cc.cybenia.edu.zksc.entity.ClassBehaviorForClass;
import cc.cybenia.edu.zksc.entity.ClassBehaviors;
import cc.cybenia.edu.zksc.entity.CommonResult;
import cc.cybenia.edu.zksc.homework.MySwipeAdapter;
import cc.cybenia.edu.zksc.http.JXGYService;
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
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@EActivity(R.layout.activity_classlist)
public class EducationClassListActivity extends BaseActivity {

    /**
     * Only one of these two lists is visible at a time, chosen by flag in setView and
     * setSleepView.
     */
    @ViewById
    PullToRefreshListView pullListView_publish, pullListView_unpublish;
    @ViewById
    TextView tv_sleep_msg, tv_title_name;
    /**
     * rl_sleep is the empty-list view, rl_nodata is shown by showNetBreakView, and rl_tip is a
     * one-time tip on the unpublished tab.
     */
    @ViewById
    RelativeLayout rl_sleep, rl_nodata,
            rl_tip;
    @ViewById
    TextView tv_publish, tv_unpublish, tv_line_publish, tv_line_unpublish;
    @ViewById
    RelativeLayout rl_bg;
    @ViewById
    TextView tv_button;
    /**
     * Set once in afterView and used only to size the tip button's border stroke.
     */
    private static int screamWidth;
    /**
     * Paging cursor for the published list: 0 makes getData send a null cursor, otherwise it holds
     * the classId of the last loaded row.
     */
    private int publishlastId;
    /**
     * Paging cursor for the unpublished list: the createTimeStr of the last loaded row, or null to
     * request the first page.
     */
    private String unpublishlastId;
    @Bean
    JXGYService service;
    @Bean
    AndroidUtil util;
    @App
    MyApplication myApp;
    /**
     * Parsed result of the most recent published-list string2Object call; null when parsing
     * failed.
     */
    private ClassBehaviorForClass[] cultivationForClasses = null;
    /**
     * Raw response body written by getData and read back by readListDataWithString right after the
     * call.
     */
    private String clazzsData = null;
    private PullListHelper<ClassBehaviorForClass> listHelper_publish;
    private ClassBehavior[] cultivations = null;
    private String cultivationsData = null;
    private PullListHelper<ClassBehavior> listHelper_unpublish;
    /**
     * 1 selects the published tab and 0 the unpublished tab; setView, setSleepView, runInUi,
     * onResume and refresh all branch on it.
     */
    private int flag = 1;
    @Pref
    MyPrefs_ prefs;
    private PopupWindow pop = null;
    /**
     * Keeps its own copy of the unpublished list's data, copied over from listHelper_unpublish in
     * runInUi.
     */
    private MySwipeAdapter<ClassBehavior> mySwipeAdapter;

    /**
     * Page name passed to the analytics page start and end calls in onResume and onPause.
     */
    private final String mPageName = "EducationClassListActivity";

    @AfterViews
    void afterView() {
        tv_title_name.setText("家校共育");
        screamWidth = util.getScreamWidth();
        // Both helpers must exist before tv_publish runs, otherwise its refresh call is skipped by
        // the null check.
        initPublishData();
        initUnPublishData();
        // Selecting the published tab here also logs the same analytics event as a user tap.
        tv_publish();
    }

    @Click(R.id.tv_unpublish)
    void tv_unpublish() {
        MobclickAgent.onEvent(EducationClassListActivity.this, "com_cybenia_sc_jxgy_list_unpublish");
        // flag is set before refresh so that the runInUi callbacks of this refresh copy data into
        // the swipe adapter.
        flag = 0;
        if (listHelper_unpublish != null) {
            listHelper_unpublish.refresh();
        }
        setView(flag);
    }

    @Click(R.id.tv_publish)
    void tv_publish() {
        MobclickAgent.onEvent(EducationClassListActivity.this, "com_cybenia_sc_jxgy_list_publish");
        flag = 1;
        if (listHelper_publish != null) {
            listHelper_publish.refresh();
        }
        setView(flag);
    }

    /**
     * The parameter shadows the field. It swaps which list is visible, highlights the chosen tab's
     * text and underline, and sets the empty-view message for that tab.
     */
    private void setView(int flag) {
        if (flag == 0) {
            pullListView_publish.setVisibility(View.GONE);
            pullListView_unpublish.setVisibility(View.VISIBLE);
            tv_unpublish.setTextColor(getResources().getColor(R.color.commoncolor));
            tv_line_unpublish.setVisibility(View.VISIBLE);
            tv_publish.setTextColor(Color.parseColor("#000000"));
            tv_line_publish.setVisibility(View.GONE);
            tv_sleep_msg.setText("还没有内容哦~");
        } else if (flag == 1) {
            pullListView_publish.setVisibility(View.VISIBLE);
            pullListView_unpublish.setVisibility(View.GONE);
            tv_publish.setTextColor(getResources().getColor(R.color.commoncolor));
            tv_line_publish.setVisibility(View.VISIBLE);
            tv_unpublish.setTextColor(Color.parseColor("#000000"));
            tv_line_unpublish.setVisibility(View.GONE);
            tv_sleep_msg.setText("还没发布内容哦~");
        }
    }

    @Click(R.id.iv_right_button)
    void iv_right_button() {
        // Opens the add screen; onResume reloads the current tab when the user comes back.
        Intent intent = new Intent(EducationClassListActivity.this,
                AddEducationActivity_.class);
        startActivity(intent);
    }

    private void initPublishData() {
        // Callback that PullListHelper uses to fetch, parse, cache and draw the published list.
        PullListWithString callback = new PullListWithString<ClassBehaviorForClass>() {

            @Override
            public void runInUIThread(Runnable runnable) {
                // Sends the work through runInUi, which also resyncs the swipe adapter when the
                // unpublished tab is active.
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
                // The key joins the anonymous callback's class name, the user id and a suffix, so
                // each user gets a separate cache entry; for user id 42 it ends in
                // "42_publishList".
                return this.getClass().getName() + prefs.userid().get() + "_publishList";
            }

            @Override
            public ClassBehaviorForClass[] readListData(boolean frombottom) {
                // Returns null; this callback loads rows through readListDataWithString and
                // string2Object instead.
                return null;
            }

            @Override
            public View getItemView(int position, View convertView) {
                // New rows are built through the generated Holder_ class and scaled by AutoUtils;
                // recycled rows are only rebound.
                if (convertView == null) {
                    convertView = EducationClassListActivity_.Holder_.build(EducationClassListActivity.this);
                    AutoUtils.autoSize(convertView);
                }
                Holder view = (Holder) convertView;
                view.show(listHelper_publish.getData(), position);
                return convertView;
            }

            @Override
            public void getNetDataErr() {
                pullListView_publish.onRefreshComplete(true, false);
                if (listHelper_publish != null) {
                    ArrayList<ClassBehaviorForClass> array = listHelper_publish.getCacheDataByKey();
                    if (null == array) {
                        showNetBreakView();
                    } else if (array.size() == 0) {
                        setSleepView(true);
                    } else {
                        setSleepView(false);
                    }
                }
            }

            @Override
            public String readListDataWithString(boolean frombottom, String md5) {
                // A frombottom call resets the cursor to 0, so getData sends no cursor; otherwise
                // the cursor comes from the last row.
                if (frombottom) {
                    publishlastId = 0;
                } else {
                    if (listHelper_publish != null) {
                        ArrayList<ClassBehaviorForClass> arrayList = listHelper_publish.getData();
                        // If the last row has no cultivationWithClass, publishlastId keeps its
                        // previous value. Example: a last row with classId 17 makes getData send
                        // "17".
                        if (arrayList.size() > 0 && arrayList.get(arrayList.size() - 1).cultivationWithClass != null) {
                            publishlastId = arrayList.get(arrayList.size() - 1).cultivationWithClass.classId;
                        }
                    }
                }
                // Fills clazzsData synchronously, so it must finish before the parse below.
                getData(md5);
                ClassBehaviors classBehaviors = JsonUtils.fromJson(clazzsData, new TypeToken<ClassBehaviors>() {
                });
                // A parsed result other than 1 yields the string "-1" instead of the body. A body
                // that fails to parse (null) is returned unchanged.
                if (classBehaviors != null && classBehaviors.result != 1) {
                    return "-1";
                }
                return clazzsData;
            }

            @Override
            public ClassBehaviorForClass[] string2Object(boolean readfromcache, String data) {
                ClassBehaviors classBehaviors = JsonUtils.fromJson(data, new TypeToken<ClassBehaviors>() {
                });
                // When parsing fails, null is returned.
                cultivationForClasses = null;
                if (null != classBehaviors) {
                    cultivationForClasses = classBehaviors.classAndCultivations;
                    if (cultivationForClasses != null && cultivationForClasses.length == 0 && readfromcache) {
                        setSleepView(true);
                    } else {
                        setSleepView(false);
                    }
                }
                return cultivationForClasses;
            }
        };

        // PULL_FROM_START allows only the pull-down gesture on this list.
        listHelper_publish = new PullListHelper<>(pullListView_publish, callback, null, true);
        listHelper_publish.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // This is a static setting shared by every PullListHelper; initUnPublishData assigns the
        // same value again.
        PullListHelper.DEFAULT_REFRESH_TIME = -1;
    }

    /**
     * Mirrors initPublishData, but the cursor is a creation-time string and rows are drawn by
     * mySwipeAdapter rather than getItemView.
     */
    private void initUnPublishData() {

        PullListWithString callback = new PullListWithString<ClassBehavior>() {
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
                // Uses a different suffix, so the unpublished list never reads the published
                // list's cache entry for the same user.
                return this.getClass().getName() + prefs.userid().get() + "_unPublishList";
            }

            @Override
            public ClassBehavior[] readListData(boolean frombottom) {
                return null;
            }

            @Override
            public View getItemView(int position, View convertView) {
                // Returns the view untouched; mySwipeAdapter, installed at the end of this method,
                // builds and binds the real rows.
                return convertView;
            }

            @Override
            public void getNetDataErr() {
                pullListView_unpublish.onRefreshComplete(true, false);
                if (listHelper_unpublish != null) {
                    ArrayList<ClassBehavior> array = listHelper_unpublish.getCacheDataByKey();
                    if (null == array) {
                        showNetBreakView();
                    } else if (array.size() == 0) {
                        setSleepView(true);
                    } else {
                        setSleepView(false);
                    }
                }
            }

            @Override
            public String readListDataWithString(boolean frombottom, String md5) {
                // A frombottom call resets the cursor to null so the first page is requested.
                if (frombottom) {
                    unpublishlastId = null;
                } else {
                    if (listHelper_unpublish != null) {
                        ArrayList<ClassBehavior> arrayList = listHelper_unpublish.getData();
                        if (arrayList.size() > 0) {
                            // The last row's createTimeStr becomes the cursor, and it may itself
                            // be null.
                            unpublishlastId = arrayList.get(arrayList.size() - 1).createTimeStr;
                        }
                    }
                }
                getUnpublishData(md5);
                ClassBehaviors classBehaviors = JsonUtils.fromJson(cultivationsData, new TypeToken<ClassBehaviors>() {
                });
                // As with the published list, a parsed result other than 1 is reported as "-1".
                if (classBehaviors != null && classBehaviors.result != 1) {
                    return "-1";
                }
                return cultivationsData;
            }

            @Override
            public ClassBehavior[] string2Object(boolean readfromcache, String data) {
                ClassBehaviors classBehaviors = JsonUtils.fromJson(data, new TypeToken<ClassBehaviors>() {
                });
                if (null != classBehaviors) {
                    cultivations = classBehaviors.cultivations;
                    if (cultivations != null && cultivations.length == 0 && readfromcache) {
                        setSleepView(true);
                    } else {
                        setSleepView(false);
                    }
                } else {
                    cultivations = null;
                }
                return cultivations;
            }
        };
        // Unlike the published list, no setMode call is made, so the helper keeps its default pull
        // mode.
        listHelper_unpublish = new PullListHelper<>(pullListView_unpublish, callback, null, true);
        PullListHelper.DEFAULT_REFRESH_TIME = -1;
        // The adapter starts empty and receives its rows only through runInUi while flag is 0.
        mySwipeAdapter = new MySwipeAdapter<>(this, new ArrayList<ClassBehavior>(), new MySwipeAdapter.SwipeEvent() {
            @Override
            public View getView() {
                HolderForUnpublish view = EducationClassListActivity_.HolderForUnpublish_.build(EducationClassListActivity.this);
                AutoUtils.autoSize(view);
                return view;
            }

            @Override
            public void fillData(int position, View view) {
                // Binding is skipped for positions past the helper's current list, because the
                // adapter holds a separate copy that can be longer until the next runInUi sync.
                if (position < listHelper_unpublish.getData().size()) {
                    ((HolderForUnpublish) view).show(listHelper_unpublish.getData(), position);
                }
            }
        });
        // Replaces the helper's own adapter so rows get the swipe behaviour.
        listHelper_unpublish.setAdapter(mySwipeAdapter);
    }

    /**
     * The generated subclass posts this to the main thread. After the runnable runs, the helper's
     * data is copied into the swipe adapter, but only while the unpublished tab is active; a
     * result that arrives while flag is 1 is copied by a later call.
     */
    @UiThread
    void runInUi(Runnable runnable) {
        runnable.run();
        if (flag == 0) {
            if (listHelper_unpublish != null && mySwipeAdapter != null) {
                mySwipeAdapter.setData(listHelper_unpublish.getData());
                mySwipeAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The generated subclass runs this on a background thread.
     */
    @Background
    void runInBg(Runnable runnable) {
        runnable.run();
    }

    /**
     * Switches to the unpublished tab without starting a refresh.
     */
    @UiThread
    void addOrEditSuccess() {
        flag = 0;
        setView(flag);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
        // Reloads the active tab on every resume, so changes made in the add, copy or detail
        // screens appear on return.
        if (flag == 0) {
            if (listHelper_unpublish != null) {
                listHelper_unpublish.refresh();
            }
        }
        if (flag == 1) {
            if (listHelper_publish != null) {
                listHelper_publish.refresh();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    /**
     * Runs on whatever thread calls it and blocks on the request. Headers are set again on the
     * shared service bean before each call, and md5 is sent as ResultMD5. Integer.parseInt throws
     * NumberFormatException if a stored id is not a decimal integer.
     */
    private void getData(String md5) {
        myApp.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        service.setHeader("ResultMD5", md5);
        service.setHeader("app-version", "1.0");
        ResponseEntity<String> entity;
        // A cursor of 0 means the first page, sent as a null lastId.
        if (publishlastId == 0) {
            entity = service.getEducationClazz(Integer.parseInt(prefs.userid().get()), null, Integer.parseInt(prefs.schoolid().get()));
        } else {
            entity = service.getEducationClazz(Integer.parseInt(prefs.userid().get()), String.valueOf(publishlastId),
                    Integer.parseInt(prefs.schoolid().get()));
        }
        // The body is stored in clazzsData for the caller to parse, not returned.
        clazzsData = entity.getBody();
    }

    private void getUnpublishData(String md5) {
        myApp.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        service.setHeader("ResultMD5", md5);
        service.setHeader("app-version", "1.0");
        ResponseEntity<String> entity;
        // The cursor is passed as stored, so null requests the first page.
        entity = service.getUnpublishEducations(Integer.parseInt(prefs.userid().get()), unpublishlastId,
                Integer.parseInt(prefs.schoolid().get()));
        cultivationsData = entity.getBody();
    }

    /**
     * The parameter shadows the field; this.flag picks the tab. true shows only the empty view.
     * false hides the empty and failure views and shows the active tab's list.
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

            if (this.flag == 0) {
                // The tip stays hidden once tv_button has saved showTip as true.
                if (!prefs.showTip().get()) {
                    // The button background must be a GradientDrawable, or the cast throws
                    // ClassCastException. The stroke is 0.25% of screen width: 1080 * 0.0025 =
                    // 2.7, which truncates to 2 px.
                    GradientDrawable bg = (GradientDrawable) tv_button.getBackground();
                    bg.setStroke((int) (screamWidth * 0.0025), Color.parseColor("#ffffff"));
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
     * Hides the lists and the empty view and shows only rl_nodata.
     */
    void showNetBreakView() {
        rl_sleep.setVisibility(View.GONE);
        pullListView_publish.setVisibility(View.GONE);
        pullListView_unpublish.setVisibility(View.GONE);
        rl_nodata.setVisibility(View.VISIBLE);
    }

    /**
     * Receives the broadcast sent by a HolderForUnpublish delete button. It closes open swipe rows
     * and reads id and position, both defaulting to -1 when missing, before asking for
     * confirmation.
     */
    @Receiver(actions = {"cc.cybenia.edu.zksc.jxgy.EducationClassListActivity.deleteItem"})
    void del(Intent intent) {
        MobclickAgent.onEvent(EducationClassListActivity.this, "com_cybenia_sc_jxgy_swipe_delete");
        if (mySwipeAdapter != null) {
            mySwipeAdapter.closeAllItems();
        }
        int id = intent.getIntExtra("id", -1);
        int position = intent.getIntExtra("position", -1);
        setPopWindow(id, position);
    }

    /**
     * Builds a full-screen popup centred over rl_bg. Confirm dismisses it and calls delete with
     * the same id and position; cancel only dismisses it.
     */
    void setPopWindow(final int id, final int position) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.popwindow_complete_askforleave, null);
        TextView update = (TextView) view.findViewById(R.id.update);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView textView = (TextView) view.findViewById(R.id.tv_updateDescri);

        // 36 design units are scaled to the screen width by AutoUtils and applied as pixel sizes
        // to all three texts.
        int textSize = AutoUtils.getPercentWidthSize(36);
        update.setText("确定");
        cancel.setText("取消");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        update.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setText("是否要删除内容?");
        // Each call replaces pop, and both click listeners dismiss whichever popup pop holds when
        // they run.
        pop = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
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
     * Receives the copy broadcast from an unpublished row. It opens the add screen with flag
     * "listjump", type "copy" and the item's id as workid.
     */
    @Receiver(actions = {"cc.cybenia.edu.zksc.jxgy.EducationClassListActivity.copyItem"})
    void edit(Intent intent) {
        MobclickAgent.onEvent(EducationClassListActivity.this, "com_cybenia_sc_jxgy_swipe_copy");
        if (mySwipeAdapter != null) {
            mySwipeAdapter.closeAllItems();
        }
        int workid = intent.getIntExtra("id", -1);
        Intent intent1 = new Intent(EducationClassListActivity.this, AddEducationActivity_.class);
        intent1.putExtra("flag", "listjump");
        intent1.putExtra("type", "copy");
        intent1.putExtra("workid", workid);
        startActivity(intent1);
    }

    /**
     * The generated subclass runs this on the main thread. It posts school and id as form fields.
     * A result of 1 toasts success and calls refresh(position); otherwise the server's reason, a
     * generic failure text, or a network-error text from the catch is shown.
     */
    @UiThread
    void delete(final int homeworkid, final int position) {
        myApp.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        service.setHeader("app-version", "1.0");
        try {
            LinkedMultiValueMap<String, String> map = new LinkedMultiValueMap<>();
            map.add("school", prefs.schoolid().get());
            map.add("id", String.valueOf(homeworkid));
            ResponseEntity<CommonResult> entity = service.deleteEducation(map);
            CommonResult rs = entity.getBody();
            if (rs != null && rs.result == 1) {
                util.toast("删除成功", -1);
                refresh(position);
            } else if (rs != null && rs.reason != null) {
                util.toast(rs.reason, -1);
            } else {
                util.toast("删除失败，请重试", -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            util.toast("网络异常，请重试", -1);
        }
    }

    /**
     * Acts only on the unpublished tab: the row is removed from the adapter's copy at once, then
     * the list is reloaded from the server.
     */
    void refresh(int position) {
        if (flag == 0) {
            if (listHelper_unpublish != null && mySwipeAdapter != null) {
                mySwipeAdapter.removeItemData(position);
                listHelper_unpublish.refresh();
            }
        }
    }

    @Click(R.id.iv_back)
    void iv_back() {
        finish();
    }

    @Click(R.id.tv_button)
    void tv_button() {
        // Saving showTip as true keeps setSleepView from showing the tip again.
        rl_tip.setVisibility(View.GONE);
        prefs.edit().showTip().put(true).apply();
    }

    /**
     * Row view for one unpublished record: rl_content is the visible body and trash holds the
     * swipe buttons.
     */
    @EViewGroup(R.layout.item_unpublish_education)
    static class HolderForUnpublish extends RelativeLayout {
        @ViewById
        RelativeLayout rl_content;
        @ViewById
        LinearLayout trash;
        @ViewById
        TextView tv_time, tv_classbehaviorname, swipe_delete, swipe_copy;
        private Context context;

        public HolderForUnpublish(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * The trash panel is fixed at 345 scaled units wide. Row height is picked by measuring the
         * title at 470 units wide and at most 2 lines: if the second measured value exceeds twice
         * the scaled common text size, the taller item_height_2 is used, otherwise item_height_1.
         */
        public void show(final List<ClassBehavior> cultivations, final int position) {
            ViewGroup.LayoutParams params = trash.getLayoutParams();
            params.width = AutoUtils.getPercentWidthSize(345);
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            trash.setLayoutParams(params);
            final ClassBehavior cultivation = cultivations.get(position);
            ViewGroup.LayoutParams layoutParams = rl_content.getLayoutParams();
            if (cultivation != null && cultivation.title != null) {
                int width = AutoUtils.getPercentWidthSize(470);
                int[] h = AlxTextView.measureTextViewHeight(tv_classbehaviorname, cultivation.title, width, 2);
                if (h[1] > AutoUtils.getPercentWidthSize(getResources().getDimensionPixelOffset(R.dimen.common_text_size)) * 2) {
                    layoutParams.height = AutoUtils.getPercentWidthSize(getResources().getDimensionPixelOffset(R.dimen.item_height_2));
                } else {
                    layoutParams.height = AutoUtils.getPercentWidthSize(getResources().getDimensionPixelOffset(R.dimen.item_height_1));
                }
                tv_classbehaviorname.setText(cultivation.title);
            } else {
                tv_classbehaviorname.setText("");
                layoutParams.height = AutoUtils.getPercentWidthSize(getResources().getDimensionPixelOffset(R.dimen.item_height_1));
            }
            tv_classbehaviorname.setLineSpacing(AutoUtils.getPercentWidthSize(6), 1);
            rl_content.setLayoutParams(layoutParams);

            if (cultivation != null && cultivation.voTime != null) {
                tv_time.setText(cultivation.voTime);
            } else {
                tv_time.setText("");
            }

            // The delete broadcast carries the record id and its list position, which del and
            // refresh use to remove that row.
            swipe_delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(context, "com_cybenia_sc_jxgy_swipe_delete");
                    Intent intent = new Intent("cc.cybenia.edu.zksc.jxgy.EducationClassListActivity.deleteItem");
                    intent.putExtra("id", cultivation.id);
                    intent.putExtra("position", position);
                    context.sendBroadcast(intent);
                }
            });

            // The copy broadcast carries only the id, since the copy screen needs no list
            // position.
            swipe_copy.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(context, "com_cybenia_sc_jxgy_swipe_copy");
                    Intent intent = new Intent("cc.cybenia.edu.zksc.jxgy.EducationClassListActivity.copyItem");
                    intent.putExtra("id", cultivation.id);
                    context.sendBroadcast(intent);
                }
            });

            // Opens the detail screen with the id of the record at this position in the captured
            // list.
            this.rl_content.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, EducationDetailActivity_.class);
                    intent.putExtra("workid", cultivations.get(position).id);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Row view for one class in the published list, showing the class name, behavior title and
     * time.
     */
    @EViewGroup(R.layout.item_education)
    static class Holder extends RelativeLayout {
        @ViewById
        TextView tv_time, tv_classname, tv_classbehaviorkname;
        private Context context;

        public Holder(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * Each label falls back to an empty string when any link in its chain is null. A tap opens
         * EducationListActivity_ with the class id, name and student count, and sends no extras
         * when cultivationWithClass is null.
         */
        public void show(List<ClassBehaviorForClass> cultivationForClasses, final int position) {
            final ClassBehaviorForClass cultivationForClass = cultivationForClasses.get(position);
            if (cultivationForClass != null && cultivationForClass.cultivationWithClass != null && cultivationForClass.cultivationWithClass.clazzName != null) {
                tv_classname.setText(cultivationForClass.cultivationWithClass.clazzName);
            } else {
                tv_classname.setText("");
            }
            if (cultivationForClass != null && cultivationForClass.cultivation != null && cultivationForClass.cultivation.title != null) {
                tv_classbehaviorkname.setText(cultivationForClass.cultivation.title);
            } else {
                tv_classbehaviorkname.setText("");
            }
            if (cultivationForClass != null && cultivationForClass.cultivation != null && cultivationForClass.cultivation.voTime != null) {
                tv_time.setText(cultivationForClass.cultivation.voTime);
            } else {
                tv_time.setText("");
            }
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, EducationListActivity_.class);
                    if (cultivationForClass != null && cultivationForClass.cultivationWithClass != null) {
                        intent.putExtra("classid", cultivationForClass.cultivationWithClass.classId);
                        intent.putExtra("classname", cultivationForClass.cultivationWithClass.clazzName);
                        intent.putExtra("stuCount", cultivationForClass.cultivationWithClass.stuCount);
                    }
                    context.startActivity(intent);
                }
            });
        }
    }
}
