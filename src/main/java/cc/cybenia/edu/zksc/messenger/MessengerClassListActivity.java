/*
 * Shows two pull-to-refresh lists of Messenger records, published and unpublished, and switches
 * between them with two tabs and an integer flag (1 published, 0 unpublished) that most view and
 * refresh methods read. Each list is driven by a PullListHelper. Its data source fetches a JSON
 * string from MessengerService, parses it into a Messengers page, and toggles the empty or
 * network-error views. The published list is filtered by a month picked from options that run from
 * a fixed start month to now, while the unpublished list is paged by number. Deleting asks for
 * confirmation in a popup, calls the service on a background thread, then removes the row on the
 * UI thread, and EventBus publish events switch tabs and reload.
 */
package cc.cybenia.edu.zksc.messenger;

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
import android.view.ViewGroup;
import android.widget.ImageView;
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
import cc.cybenia.edu.zksc.entity.Messenger;
import cc.cybenia.edu.zksc.entity.Messengers;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.homework.MySwipeAdapter;
import cc.cybenia.edu.zksc.http.MessengerService;
import cc.cybenia.edu.zksc.utils.JsonUtils;
import cc.cybenia.edu.zksc.view.AlxTextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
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
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

@EActivity(R.layout.a_messenger_class_list)
public class MessengerClassListActivity extends BaseActivity
{
    @ViewById
    RelativeLayout rl_sleep, rl_nodata, rl_bg, rl_tip;

    @ViewById
    PullToRefreshListView pullListView_publish, pullListView_unpublish;

    @ViewById
    TextView tv_publish, tv_unpublish, tv_line_publish, tv_line_unpublish, tv_sleep_msg, tv_title_name, tv_button;
    @ViewById
    RelativeLayout re_time;

    @ViewById
    TextView tv_choose_time;
    @ViewById
    ImageView iv_right;

    /**
     * Raw JSON and the last parsed page for the published list; the blocking read stores the
     * response body here and the data source returns it, so fetch and parse share these fields.
     */
    private Messenger[] messengerClasses = null;
    private String clazzsData = null;
    /**
     * Raw JSON and the last parsed page for the unpublished list, filled and read the same way as
     * the published pair.
     */
    private Messenger[] messengers = null;
    private String messengersData = null;

    /**
     * 1代表已发布
     * 0代表未发布
     */
    private int flag = 1;
    /**
     * Next page to request for the unpublished list; a pull-down resets it to 1 and each parsed
     * response sets it to the server's currentPage plus one.
     */
    private int unPublishcurrentPage = 1;

    private PullListHelper<Messenger> listHelper_publish;
    private PullListHelper<Messenger> listHelper_unpublish;

    @Pref
    MyPrefs_ prefs;

    @App
    MyApplication myApp;

    @RestService
    MessengerService service;

    @Bean
    AndroidUtil util;

    /**
     * Screen width from AndroidUtil, held in a static field and so shared by every instance;
     * setSleepView derives the tip border width from it.
     */
    private static int screamWidth = 0;

    private MySwipeAdapter<Messenger> mySwipeAdapter;

    private PopupWindow pop = null;
    // 选项选择器
    OptionsPickerView pvOptionsTime;
    /**
     * Month labels in the "yyyy年MM月" form, newest first; the picker's selected index indexes
     * straight into this list.
     */
    private ArrayList<String> optionsTimeItems = new ArrayList<>();
    /**
     * Selected month as "yyyy-MM", sent as the date parameter of the published-list request; it
     * starts as the current month.
     */
    private String date = null;
    private final String mPageName = "MessengerClassListActivity";

    @AfterViews
    void afterView()
    {
        // The label and request date are set before the helpers are built, so the first published
        // fetch already carries the current month.
        Date currentDate = new Date();
        date = getTime(currentDate);
        tv_choose_time.setText(getTimeText(currentDate));
        EventBus.getDefault().register(this);
        tv_title_name.setText("信使");
        screamWidth = util.getScreamWidth();
        initPublishData();
        initUnPublishData();
        // Runs after both helpers exist, so its null check passes and the published list loads at
        // once with its tab highlighted.
        tv_publish();
        // Month items must be filled before initOptionPicker, which hands this same list to
        // setPicker.
        getTimeLinkData();
        initOptionPicker();
    }

    /**
     * Copies the oldest-first month list into the picker items.
     */
    private void getTimeLinkData() {
        List<String> list = getMonthBetweenDate();
        for (int i = 0; i < list.size(); i++) {
            optionsTimeItems.add(list.get(i));
        }
        // After reversing, the current month comes first, so picker index 0 is the newest month.
        Collections.reverse(optionsTimeItems);

    }

    /**
     * Lists every month from the fixed start month up to the current one, oldest first, as
     * "yyyy年MM月" strings; if parsing fails the error is printed and an empty list is returned.
     */
    public List<String> getMonthBetweenDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月");
        List<String> objAll = new ArrayList<>();
        try {
            //获取当前时间
            Date endDate = null;
            // This local holds the current time and hides the selected-month field of the same
            // name inside this method.
            Date date = new Date();
            // 起始年月
            endDate = simpleDateFormat.parse("2021年01月");
            Calendar endData = Calendar.getInstance();
            // 从起始年月逐月累加到当前时间
            while (endDate.getTime() <= date.getTime()) {
                Date monthEnd = endDate;
                objAll.add(simpleDateFormat.format(monthEnd));
                // Each step starts on the first of a month, so adding one month always lands on
                // the first of the next month.
                endData.setTime(monthEnd);
                // 月份加1
                endData.add(Calendar.MONTH, 1);
                endDate = endData.getTime();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return objAll;
    }

    /**
     * Request format; e.g. a picked "yyyy年MM月" label becomes "yyyy-MM".
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
        return format.format(date);
    }

    private String getTimeText(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月");
        return format.format(date);
    }

    /**
     * Opens the month picker and swaps the arrow icon; the dismiss listener, set again on each
     * open, restores the icon.
     */
    @Click
    void re_time() {
        pvOptionsTime.show();
        iv_right.setImageResource(R.drawable.xiala_hou);
        pvOptionsTime.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                iv_right.setImageResource(R.drawable.xiala_weizhan);
            }
        });
    }

    private void initOptionPicker() {
        // On confirm, the chosen label is parsed back to a Date and formatted both for display and
        // for the request, then only the list matching flag is refreshed; a parse error leaves the
        // label and date unchanged.
        pvOptionsTime = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月");
                try {
                    Date currentDate = format.parse(optionsTimeItems.get(options1));
                    tv_choose_time.setText(getTimeText(currentDate));
                    date = getTime(currentDate);
                    if (flag == 0) {
                        listHelper_unpublish.refresh();
                    } else {
                        listHelper_publish.refresh();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        })
                .setBgColor(Color.WHITE)
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .setTitleText("选择月份")
                .setOutSideColor(Color.WHITE)
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                    }

                })
                .build();
        pvOptionsTime.setPicker(optionsTimeItems);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in afterView so the bus stops delivering events to this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Event type 0 moves to the published tab and type 1 to the unpublished tab, scrolling that
     * list to the top before reloading; any other type keeps the current tab, and setView redraws
     * the tabs in every case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void publishSuccessEvent(PublishSuccessEvent event) {
        if (event.getType() == 0) {
            flag = 1;
            if (listHelper_publish != null) {
                pullListView_publish.getRefreshableView().smoothScrollToPositionFromTop(0, 0, 10);
                listHelper_publish.refresh();
            }
        }
        if (event.getType() == 1) {
            flag = 0;
            if (listHelper_unpublish != null) {
                pullListView_unpublish.getRefreshableView().smoothScrollToPositionFromTop(0, 0, 10);
                listHelper_unpublish.refresh();
            }
        }

        setView(flag);
    }

    @Click
    void tv_unpublish() {
        // The month picker applies only to the published list, so its row is hidden on the
        // unpublished tab.
        re_time.setVisibility(View.GONE);
        MobclickAgent.onEvent(MessengerClassListActivity.this, "com_cybenia_sc_messenger_list_unpublish");
        flag = 0;
        if (listHelper_unpublish != null) {
            // Jumps to the first row before the refresh so the reload is seen from the top.
            pullListView_unpublish.getRefreshableView().setSelection(0);
            listHelper_unpublish.refresh();
        }
        setView(flag);
    }

    @Click
    void tv_publish() {
        re_time.setVisibility(View.VISIBLE);
        MobclickAgent.onEvent(MessengerClassListActivity.this, "com_cybenia_sc_messenger_list_publish");
        flag = 1;
        if (listHelper_publish != null) {
            pullListView_publish.getRefreshableView().setSelection(0);
            listHelper_publish.refresh();
        }
        setView(flag);
    }

    /**
     * 设置发布或是未发布的视图
     *
     * @param view 代表点中发布还是未发布，1代表已经点中发布，0代表未点中未发布
     */
    private void setView(int view) {
        // Any value other than 0 or 1 changes nothing; the chosen branch colors the active tab
        // with commoncolor, shows its underline, blacks out the other tab and sets that tab's
        // empty-state text.
        if (view == 0) {
            pullListView_publish.setVisibility(View.GONE);
            pullListView_unpublish.setVisibility(View.VISIBLE);
            tv_unpublish.setTextColor(getResources().getColor(R.color.commoncolor));
            tv_line_unpublish.setVisibility(View.VISIBLE);
            tv_publish.setTextColor(Color.parseColor("#000000"));
            tv_line_publish.setVisibility(View.GONE);
            tv_sleep_msg.setText("还没有内容哦~");
        } else if (view == 1) {
            pullListView_publish.setVisibility(View.VISIBLE);
            pullListView_unpublish.setVisibility(View.GONE);
            tv_publish.setTextColor(getResources().getColor(R.color.commoncolor));
            tv_line_publish.setVisibility(View.VISIBLE);
            tv_unpublish.setTextColor(Color.parseColor("#000000"));
            tv_line_unpublish.setVisibility(View.GONE);
            tv_sleep_msg.setText("还没发布内容哦~");
        }
    }

    @Click
    void iv_right_button() {
        startActivity(new Intent(MessengerClassListActivity.this, AddMessengerActivity_.class));
    }

    /**
     * Builds the published-list source: cache-first, with rows fetched as a string through the
     * blocking getData call for the selected month.
     */
    private void initPublishData() {

        final PullListWithString dataSource = new PullListWithString<Messenger>() {

            @Override
            public void runInUIThread(Runnable r) {
                runInUi(r);
            }

            @Override
            public void runInBackgroundThread(Runnable r) {
                runInBg(r);
            }

            @Override
            public Cache.CachePolicy getListCachePolicy() {
                return new Cache.CacheFirstPolicy();
            }

            @Override
            public String getCachedKey() {
                return "";
            }

            @Override
            public Messenger[] readListData(boolean isPullDown) {
                return null;
            }

            @Override
            public View getItemView(int position, View view) {
                if (view == null) {
                    // Rows are created through the generated Holder_ and scaled once on creation;
                    // recycled views are only re-bound.
                    view = MessengerClassListActivity_.Holder_.build(MessengerClassListActivity.this);
                    AutoUtils.autoSize(view);
                }
                Holder h = (Holder) view;
                h.show(listHelper_publish.getData(), position);
                return view;
            }

            @Override
            public String readListDataWithString(boolean isPullDown, String md5) {
                if (isPullDown) unPublishcurrentPage = 1;
                // getData blocks until the response arrives and leaves the body in clazzsData,
                // which is returned as the raw string for caching and parsing.
                getData(md5);
                return clazzsData;
            }

            @Override
            public Messenger[] string2Object(boolean isPullDown, String data) {
                // A page with an empty data array shows the empty view only on a pull-down; a null
                // array or a later page keeps the list, and JSON that yields no Messengers object
                // returns null.
                Messengers range = JsonUtils.fromJson(data, new TypeToken<Messengers>() {
                });
                if (range != null) {
                    messengerClasses = range.data;
                    if (messengerClasses != null && messengerClasses.length == 0 && isPullDown) {
                        setSleepView(true);
                    } else {
                        setSleepView(false);
                    }
                } else {
                    messengerClasses = null;
                }
                return messengerClasses;
            }

            @Override
            public void getNetDataErr() {
                // On a network error the pull indicator is stopped first, then the cached rows
                // choose the view: no cache shows the network-error view, an empty cache the empty
                // view, otherwise the list stays.
                pullListView_publish.onRefreshComplete(true, false);
                if (listHelper_publish != null) {
                    ArrayList<Messenger> data = listHelper_publish.getCacheDataByKey();
                    if (data == null) {
                        showNetBreakView();
                    } else {
                        if (data.size() == 0) {
                            setSleepView(true);
                        } else {
                            setSleepView(false);
                        }
                    }
                }
            }
        };

        // The helper drives pullListView_publish through this data source, and the mode set next
        // allows only pull-down refresh.
        listHelper_publish = new PullListHelper(pullListView_publish, dataSource, null, true);
        listHelper_publish.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // This is a static field, so the value applies to every PullListHelper; the unpublished
        // setup assigns the same value.
        PullListHelper.DEFAULT_REFRESH_TIME = -1;
    }

    /**
     * Same flow as the published source, but with a per-user cache key and page-numbered requests
     * without the month filter.
     */
    private void initUnPublishData() {

        final PullListWithString dataSource = new PullListWithString<Messenger>() {

            @Override
            public void runInUIThread(Runnable r) {
                runInUi(r);
            }

            @Override
            public void runInBackgroundThread(Runnable r) {
                runInBg(r);
            }

            @Override
            public Cache.CachePolicy getListCachePolicy() {
                return new Cache.CacheFirstPolicy();
            }

            @Override
            public String getCachedKey() {
                // Combines the data-source class name, the stored user id and a fixed suffix, so
                // each user gets a separate cached unpublished list.
                return getClass().getName() + prefs.userid().get() + "_unPublishList";
            }

            @Override
            public Messenger[] readListData(boolean isPullDown) {
                return null;
            }

            @Override
            public View getItemView(int position, View view) {
                if (view == null) {
                    view = MessengerClassListActivity_.HolderForUnpublish_.build(MessengerClassListActivity.this);
                    AutoUtils.autoSize(view);
                }
                HolderForUnpublish h = (HolderForUnpublish) view;
                h.show(listHelper_unpublish.getData(), position);
                return view;
            }

            @Override
            public String readListDataWithString(boolean isPullDown, String md5) {
                // A pull-down restarts paging at page 1; otherwise the page saved by the previous
                // parse is requested.
                if (isPullDown) unPublishcurrentPage = 1;
                getUnpublishData(md5, unPublishcurrentPage);
                return messengersData;
            }

            @Override
            public Messenger[] string2Object(boolean isPullDown, String data) {
                Messengers range = JsonUtils.fromJson(data, new TypeToken<Messengers>() {
                });
                if (range != null) {
                    messengers = range.data;
                    // The next request follows the server's reported page; e.g. a response with
                    // currentPage 2 makes the next load ask for page 3.
                    unPublishcurrentPage = range.currentPage + 1;
                    if (messengers != null && messengers.length == 0 && isPullDown) {
                        setSleepView(true);
                    } else {
                        setSleepView(false);
                    }
                } else {
                    messengers = null;
                }
                return messengers;
            }

            @Override
            public void getNetDataErr() {
                pullListView_unpublish.onRefreshComplete(true, false);
                if (listHelper_unpublish != null) {
                    ArrayList<Messenger> data = listHelper_unpublish.getCacheDataByKey();
                    if (data == null) {
                        showNetBreakView();
                    } else {
                        if (data.size() == 0) {
                            setSleepView(true);
                        } else {
                            setSleepView(false);
                        }
                    }
                }
            }
        };

        listHelper_unpublish = new PullListHelper(pullListView_unpublish, dataSource, null, true);
        listHelper_unpublish.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        PullListHelper.DEFAULT_REFRESH_TIME = -1;
    }


    /**
     * Runs the task on the calling thread, then, if the unpublished tab is active and a swipe
     * adapter exists, copies the helper's rows into that adapter and redraws.
     */
    void runInUi(Runnable r) {
        r.run();
        if (flag == 0) {
            if (listHelper_unpublish != null && mySwipeAdapter != null) {
                mySwipeAdapter.setData(listHelper_unpublish.getData());
                mySwipeAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Runs the task directly on the calling thread.
     */
    void runInBg(Runnable r) {
        r.run();
    }

    /**
     * Switches to the unpublished tab without reloading either list.
     */
    void addOrEditSuccess() {
        flag = 0;
        setView(flag);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start here pairs with the page end under the same name in onPause.
        MobclickAgent.onPageStart("MessengerClassListActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MessengerClassListActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * Blocking request for published records: the headers carry the user id, the session and the
     * md5 handed in by the helper, the parameters set publishType 1 and, when a month is selected,
     * the date, and the response body is left in clazzsData.
     */
    private void getData(String md5) {
        myApp.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        service.setHeader("ResultMD5", md5);
        service.setHeader("app-version", "1.0");
        LinkedMultiValueMap<String, String> values = new LinkedMultiValueMap<>();
        values.add("publishType", "1");
        //添加时间参数
        if(date!=null){
            values.add("date", date);
        }
        ResponseEntity<String> res = service.getMessengerClazz(values);
        clazzsData = res.getBody();
    }

    /**
     * Same headers as getData, but the parameters ask for publishType 0 at the given page with no
     * date, and the body is left in messengersData.
     */
    private void getUnpublishData(String md5, int currentPage) {
        myApp.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        service.setHeader("ResultMD5", md5);
        service.setHeader("app-version", "1.0");
        LinkedMultiValueMap<String, String> values = new LinkedMultiValueMap<>();
        values.add("publishType", "0");
        values.add("currentPage", String.valueOf(currentPage));
        ResponseEntity<String> res = service.getUnpublishMessengers(values);
        messengersData = res.getBody();

    }

    /**
     * The empty state hides both lists and the network-error view; otherwise the list for the
     * current flag is shown. On the unpublished tab, once tv_button has stored showTip true, the
     * tip is hidden.
     */
    void setSleepView(boolean isSleep) {
        if (isSleep) {
            rl_sleep.setVisibility(View.VISIBLE);
            pullListView_publish.setVisibility(View.GONE);
            pullListView_unpublish.setVisibility(View.GONE);
            rl_nodata.setVisibility(View.GONE);
        } else {
            rl_sleep.setVisibility(View.GONE);
            rl_nodata.setVisibility(View.GONE);
            if (flag == 0) {
                if (prefs.showTip().get() == false) {
                    // The tip button border is a quarter of one percent of the screen width,
                    // truncated; e.g. 1080 px gives 2 px.
                    int tipMargin = (int) (screamWidth * 0.0025);
                    ((GradientDrawable) tv_button.getBackground()).setStroke(tipMargin, Color.parseColor("#ffffff"));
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

    /**
     * Network-error state: of these views, only rl_nodata stays visible.
     */
    void showNetBreakView() {
        rl_sleep.setVisibility(View.GONE);
        pullListView_publish.setVisibility(View.GONE);
        pullListView_unpublish.setVisibility(View.GONE);
        rl_nodata.setVisibility(View.VISIBLE);
    }

    /**
     * Row view for an unpublished item; show binds one position and wires its swipe and tap
     * actions.
     */
    @EViewGroup(R.layout.item_messenger_unpublish)
    static class HolderForUnpublish extends RelativeLayout {
        private Context context;
        @ViewById
        TextView tv_classbehaviorname;
        @ViewById
        TextView tv_time;

        @ViewById
        TextView swipe_delete, swipe_copy;

        @ViewById
        LinearLayout trash;

        @ViewById
        LinearLayout rl_content;

        public HolderForUnpublish(Context context) {
            super(context);
            this.context = context;
        }

        public void show(List<Messenger> messengers, int position) {
            ViewGroup.LayoutParams buttonLayoutParams = trash.getLayoutParams();
            // 侧滑按钮区域的宽高
            buttonLayoutParams.width = AutoUtils.getPercentWidthSize(345);
            buttonLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            trash.setLayoutParams(buttonLayoutParams);
            final Messenger messenger = messengers.get(position);
            if (messenger != null && messenger.title != null) {
                // The title is measured against a 470-unit width and two lines before the text is
                // set.
                AlxTextView.measureTextViewHeight(tv_classbehaviorname, messenger.title, AutoUtils.getPercentWidthSize(470), 2);
                tv_classbehaviorname.setText(messenger.title);
            } else {
                tv_classbehaviorname.setText("");
            }
            tv_classbehaviorname.setLineSpacing(AutoUtils.getPercentWidthSize(6), 1);
            // Only items with a publish_time show the scheduled-time row; an empty or null value
            // hides it.
            if (messenger != null && !TextUtils.isEmpty(messenger.publish_time)) {
                tv_time.setVisibility(VISIBLE);
                tv_time.setText("定时发布时间：" + messenger.publish_time);
            } else {
                tv_time.setVisibility(GONE);
                tv_time.setText("");
            }

            swipe_delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(context, "com_cybenia_sc_messenger_swipe_delete");
                    /*
                     * 通知列表页删除该条数据
                     */
                    Intent intent = new Intent("cc.cybenia.edu.zksc.messenger.MessengerClassListActivity.deleteItem");
                    intent.putExtra("id", messenger.id);
                    intent.putExtra("position", position);
                    context.sendBroadcast(intent);

                }
            });
            swipe_copy.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(context, "com_cybenia_sc_messenger_swipe_copy");
                    // Copy broadcasts only the id, the one extra edit reads to open the editor in
                    // copy mode.
                    Intent intent = new Intent("cc.cybenia.edu.zksc.messenger.MessengerClassListActivity.copyItem");
                    intent.putExtra("id", messenger.id);
                    context.sendBroadcast(intent);
                }
            });
            rl_content.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MessengerDetailActivity_.class);
                    // The item is looked up again by position at tap time, from the list passed to
                    // show.
                    intent.putExtra("workid", messengers.get(position).id);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Row view for a published item; tapping it opens either a detail screen or a class list,
     * depending on range_type.
     */
    @EViewGroup(R.layout.item_messenger_class)
    static class Holder extends RelativeLayout
    {
        private Context context;
        @ViewById
        TextView tv_classname;
        @ViewById
        TextView tv_classbehaviorkname;
        @ViewById
        TextView tv_time;

        public Holder(Context context) {
            super(context);
            this.context = context;
        }

        public void show(List<Messenger> messengerClasses, int position) {
            final Messenger messengerClass = messengerClasses.get(position);
            if (messengerClass != null && messengerClass.title != null) {
                tv_classname.setText(messengerClass.title);
            } else {
                tv_classname.setText("");
            }

            if (messengerClass != null && messengerClass.publish_time != null) {
                tv_classbehaviorkname.setText("发布时间：" + messengerClass.publish_time);
            } else {
                tv_classbehaviorkname.setText("");
            }

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // range_type 1 opens the detail screen directly, with the record id as both
                    // workid and classid; any other value opens the class list with the record's
                    // class extras.
                    if(messengerClass.range_type==1){
                        Intent intent = new Intent(Holder.this.context, MessengerDetailActivity_.class);
                        intent.putExtra("workid", messengerClass.id);
                        intent.putExtra("classid", messengerClass.id);
                        context.startActivity(intent);
                    }else{
                        Intent intent = new Intent(Holder.this.context, MessengerListActivity_.class);
                        if (messengerClass != null) {
                            intent.putExtra("classid", messengerClass.id);
                            intent.putExtra("classname", "班级列表");
                            intent.putExtra("electron_submit", messengerClass.electron_submit);
                            intent.putExtra("stuCount", messengerClass.student_count);
                        }
                        context.startActivity(intent);
                    }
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
        // Storing showTip true makes later setSleepView calls hide the tip.
        prefs.edit().showTip().put(true).apply();
    }

    /**
     * Reads id and position from the delete intent, each -1 when absent, closes any open swipe
     * rows and asks for confirmation.
     */
    void del(Intent intent) {
        MobclickAgent.onEvent(MessengerClassListActivity.this, "com_cybenia_sc_messenger_swipe_delete");
        if (mySwipeAdapter != null) mySwipeAdapter.closeAllItems();
        setPopWindow(intent.getIntExtra("id", -1), intent.getIntExtra("position", -1));
    }

    /**
     * Shows a full-screen popup centred on rl_bg; both buttons dismiss it first, and only the
     * confirm button starts the background delete.
     */
    void setPopWindow(final int id, final int position) {
        // 设置pop布局
        View root = LayoutInflater.from(this).inflate(R.layout.popwindow_complete_askforleave, null);
        TextView update = (TextView) root.findViewById(R.id.update);
        TextView cancel = (TextView) root.findViewById(R.id.cancel);
        TextView updateDescri = (TextView) root.findViewById(R.id.tv_updateDescri);
        // Text sizes are set in pixels computed by AutoUtils, not in sp.
        int textSize = AutoUtils.getPercentWidthSize(36);
        update.setText("确定");
        cancel.setText("取消");
        updateDescri.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        update.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        updateDescri.setText("是否要删除内容?");
        pop = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置pop透明效果
        pop.setBackgroundDrawable(new BitmapDrawable());

        // 居中显示pop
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
     * Opens the add screen in copy mode for the intent's id, -1 when absent.
     */
    void edit(Intent intent) {
        MobclickAgent.onEvent(MessengerClassListActivity.this, "com_cybenia_sc_messenger_swipe_copy");
        if (mySwipeAdapter != null) mySwipeAdapter.closeAllItems();
        int id = intent.getIntExtra("id", -1);
        Intent Intent = new Intent(MessengerClassListActivity.this, AddMessengerActivity_.class);
        Intent.putExtra("flag", "listjump");
        Intent.putExtra("type", "copy");
        Intent.putExtra("workid", id);
        startActivity(Intent);
    }

    /**
     * Runs on a background thread; a toast reports success, the server's reason, a generic failure
     * or a network exception, and only status 1 goes on to refresh.
     */
    @Background
    void delete(int id, int position) {
        myApp.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        service.setHeader("app-version", "1.0");
        try {
            LinkedMultiValueMap<String, String> values = new LinkedMultiValueMap<>();
            values.add("school", prefs.schoolid().get());
            values.add("id", String.valueOf(id));
            ResponseEntity<Result> res = service.deleteMessenger(values);
            Result result = res.getBody();
            if (result != null && result.status == 1) {
                util.toast("删除成功", -1);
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

    /**
     * Runs on the UI thread because the list helper updates views; it removes the row and reloads
     * only while the unpublished tab is active.
     */
    @UiThread
    void refresh(int position) {
        /*
         * 移除数据源中的数据
         */
        if (flag == 0 && listHelper_unpublish != null) {
            listHelper_unpublish.removeItemData(position);
            listHelper_unpublish.refresh();
        }
    }

}
