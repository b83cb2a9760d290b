/*
 * An Android screen that lists patrol statistics for one day, filtered by location and patrol rule
 * and sorted by one of three columns. On startup it sets the request headers, loads the location
 * list, the rule tree and the term dates, then asks PullListHelper to refresh. Each filter popup
 * or calendar click updates a shared field (floorId, ruleDayId, listData, sortColumn or sortType)
 * and refreshes again. The refresh goes through readListData and loadList, which rebuild params
 * from those fields. The same fields make up the cache key, and a tapped row opens a detail screen
 * for that day.
 */
package cc.cybenia.edu.zksc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullList;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.AtendancesBean;
import cc.cybenia.edu.zksc.entity.BaseListWindowBean;
import cc.cybenia.edu.zksc.entity.GetStudentGradeData;
import cc.cybenia.edu.zksc.entity.HomeWorkList;
import cc.cybenia.edu.zksc.entity.ListCallInfoBean;
import cc.cybenia.edu.zksc.entity.XgAdressBean;
import cc.cybenia.edu.zksc.http.AskForLeaveService;
import cc.cybenia.edu.zksc.http.SyllabusService;
import cc.cybenia.edu.zksc.utils.NetworkUtils;
import cc.cybenia.edu.zksc.view.AtendancesPopupWindow;
import cc.cybenia.edu.zksc.view.BaseListPopupWindow;
import cc.cybenia.edu.zksc.view.CalendarPopupWindow;
import cc.cybenia.edu.zksc.view.DiyPopupWindow;

import com.haibin.calendarview.Calendar;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.json.JSONObject;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

@EActivity(R.layout.act_xg_statistic)
public class XgStatisticActivity extends BaseActivity implements PullList<ListCallInfoBean>,AdapterView.OnItemClickListener {
    /**
     * The order matters: the service headers come before any request, and dateString must be set
     * before initCalendar, because initInterCalendar splits it. The locations and rules are loaded
     * before the first refresh.
     */
    @AfterViews
    void afterView() {
        // setWindowAlpha ignores values outside 0 to 1, so passing 3.0 leaves the window alpha as
        // it is.
        setWindowAlpha(3.0f);
        myApp.initService(ask_service);
        ask_service.setHeader("user", prefs.userid().get());
        ask_service.setHeader("session", prefs.session().get());
        Date date = new Date();
        formatter = new SimpleDateFormat("yyyy-MM-dd");
        dateString = formatter.format(date);//当前时间
        tv_today.setText(dateString);//把值 放在textview上显示当前时间
        //启动加载动画
        initClick();
        //设置标题
        tv_title_name.setText("巡更统计");
        //把数据填充到listview上
        listHelper = new PullListHelper<ListCallInfoBean>(listView, this);
        // Both loads call the service directly here, and they swallow any failure, so a failed
        // load leaves the matching popup with nothing to show.
        getAdressDate();//获得地址数据
        getRuleData();//获得巡更规则数据
        //日历初始化 把PopupWindow 对象进行初始化
        initCalendar();
        //开始加载第一页数据
        listHelper.refresh();


    }

    @Bean
    MyApplication myApp;

    @ViewById
    RelativeLayout re_loading, re_ru, re_time, re_result, re_today, rl_sleep, re_title_top, rl_nodata;
    @RestService
    SyllabusService service;
    @ViewById
    PullToRefreshListView listView;//巡更统计列表

    @ViewById
    LinearLayout ll_topChoose;

    AndroidUtil util;

    @Pref
    MyPrefs_ prefs;

    @RestService
    AskForLeaveService ask_service;
    @ViewById
    TextView tv_title_name,
            tv_yesterday,//昨天的时间内容
            tv_building,//位置
    tv_festivals,//巡更规则显示的内容

    tv_subject,
    tv_nextday,//今天的下一天
    tv_nametype,
    tv_today,//当前日期
    tv_back_name,//返回
    tv_sleep_msg;//暂无数据提示

    @ViewById
    TextView tv_nodata_msg;//无网络提示

    @ViewById
    ImageView iv_today;


    /**
     * Created once in initCalendar and reused by the yesterday, today and next-day handlers.
     */
    private CalendarPopupWindow calendarPopupWindow;//日历控件实体对象
    /**
     * Built on the first location click and only shown or hidden after that.
     */
    private BaseListPopupWindow addresspop;//位置选择弹窗
    private AtendancesPopupWindow atendancesPopupWindow;
    /**
     * Sent as ruledayIds; empty means all rules.
     */
    String ruleDayId = "";//选中的巡更规则id
    /**
     * Holds today as yyyy-MM-dd. It becomes the term end date when the term has already finished.
     */
    private String dateString;//日期变量
    private SimpleDateFormat formatter;//日期操作变量
    public static boolean audit;
    private Calendar calendar1;


    List<BaseListWindowBean> address = new ArrayList<>();//位置选择数据

    private GetStudentGradeData.DataBean dataBean;

    //列表网络访问帮助对象
    private PullListHelper<ListCallInfoBean> listHelper;
    /**
     * Rebuilt from scratch by addListParmar before every list request.
     */
    private LinkedMultiValueMap params = new LinkedMultiValueMap();//列表请求参数

    /**
     * Stays null until a day is picked in the calendar. While it is null, the request, cache key
     * and detail screen use dateString instead.
     */
    private String listData = null;
    /**
     * Sent as currentPage. It is reset to 1 whenever a filter or date changes and goes up by one
     * for each load-more.
     */
    private int listlastId = 1;//当前页码

    /**
     * Tracked alongside listlastId, but only listlastId reaches the request.
     */
    private int pageNum = 1;
    List<AtendancesBean.DataBean> listRuleData = null;
    String ruleId = "";
    /**
     * Set to "1", "2" or "3" by the three sort headers; "0" until one is clicked.
     */
    private String sortColumn = "0";//排序列
    /**
     * Flips between "1" and "-1" on each click of a sort header.
     */
    private String sortType = "0";//排序方式
    private String floorId = "";//选中的位置id，空为全部

    //巡更规则选择
    void re_rule() {
        if (listRuleData != null && listRuleData.size() != 0) {
            if (atendancesPopupWindow == null) {
                atendancesPopupWindow = new AtendancesPopupWindow(this, listRuleData, new AtendancesPopupWindow.OnItemClickListener() {
                    @Override
                    public void onClick(int individuation) {
                        // Index 0 is the "全部" entry that getRuleData put first, so it clears the
                        // rule filter.
                        if (individuation == 0) {
                            ruleDayId = "";
                            tv_festivals.setText("巡更规则");
                            listHelper.refresh();
                        }
                        // All child selections are cleared for either entry, so no child stays
                        // marked once "全部" is chosen.
                        for (int i = 0; i < listRuleData.size(); i++) {
                            if (listRuleData.get(i).getChildren() == null || listRuleData.get(i).getChildren().size() == 0)
                                continue;
                            for (int j = 0; j < listRuleData.get(i).getChildren().size(); j++) {
                                listRuleData.get(i).getChildren().get(j).setSelect(false);
                            }
                        }

                        atendancesPopupWindow.adapterNotify();

                    }
                }, new AtendancesPopupWindow.OnItemClickListenerClass() {
                    @Override
                    public void onClick(int value, String month, int ruledayid) {
                        // Only the child whose id equals ruledayid is marked, and its label
                        // replaces the title text.
                        ruleDayId = ruledayid+"";
                        tv_festivals.setText(month);
                        ruleId = "";
                        for (int i = 0; i < listRuleData.size(); i++) {
                            if (listRuleData.get(i).getChildren() == null || listRuleData.get(i).getChildren().size() == 0)
                                continue;
                            for (int j = 0; j < listRuleData.get(i).getChildren().size(); j++) {
                                if (ruledayid == listRuleData.get(i).getChildren().get(j).getId()) {
                                    listRuleData.get(i).getChildren().get(j).setSelect(true);
                                } else {
                                    listRuleData.get(i).getChildren().get(j).setSelect(false);
                                }

                            }

                        }
                        atendancesPopupWindow.adapterNotify();

                        listHelper.refresh();
                    }
                });
                atendancesPopupWindow.showViewBottom(ll_topChoose, 0);
            } else {
                if (atendancesPopupWindow.isShowing()) {
                    atendancesPopupWindow.dismiss();
                } else {
                    atendancesPopupWindow.showViewBottom(ll_topChoose, 0);
                }
            }

            // The green arrow and text show the open state; the dismiss listener below puts back
            // the plain arrow and colour.
            if (atendancesPopupWindow.isShowing()) {
                Drawable nav_up = getResources().getDrawable(R.drawable.ic_subscript_select);
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                tv_festivals.setCompoundDrawables(null, null, nav_up, null);
                tv_festivals.setTextColor(getResources().getColor(R.color.text_green));
            }

            // This is set again on every click, replacing the earlier listener with an identical
            // one.
            atendancesPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    Drawable nav_up = getResources().getDrawable(R.drawable.ic_subscript);
                    nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                    tv_festivals.setCompoundDrawables(null, null, nav_up, null);
                    tv_festivals.setTextColor(getResources().getColor(R.color.calendar));
                }
            });
        }
    }


    //位置选择
    void re_allgrade() {
        getGradeDate();

    }

    //位置选择弹窗
    void getGradeDate() {
        // With no locations loaded, a click does nothing.
        if (address == null || address.size() == 0) {

        } else {
            if (addresspop == null) {
                addresspop = new BaseListPopupWindow(this, (ArrayList<BaseListWindowBean>) address, new DiyPopupWindow.OnItemClickListener() {
                    @Override
                    public void onClick(int individuation) {
                        // A new location sends page 1 again.
                        listlastId = 1;
                        addresspop.dismiss();
                        // Position 0 is the "全部" entry added at the head of address, so it clears
                        // floorId. Any other position uses that bean's id, for example position 2
                        // sends the id of the second fetched floor.
                        if (individuation == 0) {
                            floorId = "";
                            tv_building.setText("位置");
                        } else {
                            floorId = address.get(individuation).getId();
                            tv_building.setText(address.get(individuation).getName());
                        }
                        // Exactly one entry, the clicked index, is flagged 1, and the rest are
                        // flagged 0.
                        for (int i = 0; i < address.size(); i++) {
                            if (i == individuation) {
                                address.get(i).setIsSelect(1);
                            } else {
                                address.get(i).setIsSelect(0);
                            }

                        }
                        addresspop.adapterNotify();
                        // Guards against a click arriving before afterView has created the helper.
                        if (listHelper != null)
                            listHelper.refresh();
                    }
                });

                showPop(R.drawable.ic_subscript_select, addresspop, tv_building, true);

                addresspop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        showPop(R.drawable.ic_subscript, addresspop, tv_building, false);
                    }
                });

            } else {
                if (addresspop.isShowing()) {
                    addresspop.dismiss();
                } else {

                    showPop(R.drawable.ic_subscript_select, addresspop, tv_building, true);

                }
            }

        }
    }

    void getAdressDate() {
        try {
            // With no network, address stays empty, and the location popup never opens.
            if (!NetworkUtils.isNetWorkAvailable(this))
                return;
            ResponseEntity<XgAdressBean> responseEntity = ask_service.getFloorList();
            // The fetched floors go first so their indexes match the loop below. The loop clears
            // them before "全部" is put at index 0, shifting each floor up by one.
            address.addAll(responseEntity.getBody().getData());
            for (int i = 0; i < responseEntity.getBody().getData().size(); i++) {
                address.get(i).setIsSelect(0);
            }

            address.add(0, new BaseListWindowBean(1, "", "全部"));

        } catch (Exception e) {

        }

    }

    /**
     * Puts a "全部" parent at index 0, which the rule popup treats as "no rule filter". Any failure,
     * such as a null body, leaves listRuleData null.
     */
    void getRuleData() {
        try {
            ResponseEntity<AtendancesBean> responseEntity = ask_service.getRuleTreeList();
            listRuleData = responseEntity.getBody().getData();
            listRuleData.add(0, new AtendancesBean.DataBean(0, "全部", true, null));
        } catch (Exception e) {

        }

    }

    /**
     * Shows the popup under the filter bar only when isShow is true. In every case it swaps the
     * arrow drawable on the title, so the same method handles open and close.
     */
    private void showPop(int drawable, BaseListPopupWindow pop, TextView titleName, boolean isShow) {
        if (isShow) {
            pop.showViewBottom(ll_topChoose, 0);
        }
        Drawable nav_up = getResources().getDrawable(drawable);
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        titleName.setCompoundDrawables(null, null, nav_up, null);
    }

    /**
     * 设置窗口透明度
     *
     * @param value
     */
    private void setWindowAlpha(float value) {
        // Values outside 0 to 1 are ignored, not clamped.
        if (value < 0.0f || value > 1.0f)
            return;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = value;
        // 下面这句代码必须加上，否则无效
        getWindow().setAttributes(params);
    }


    //日历初始化
    private void initCalendar() {
        calendarPopupWindow = new CalendarPopupWindow(this, new CalendarPopupWindow.OnCalendarClickListener() {
            @Override
            public void onClick(Calendar calendar, int beforeClick, int afterClick) {
                if (beforeClick == 0) {
                    tv_yesterday.setTextColor(getResources().getColor(R.color.chat_time_bg));
                } else {
                    tv_yesterday.setTextColor(getResources().getColor(R.color.calendar));
                }

                if (afterClick == 0) {
                    tv_nextday.setTextColor(getResources().getColor(R.color.chat_time_bg));
                } else {
                    tv_nextday.setTextColor(getResources().getColor(R.color.calendar));
                }
                listlastId = 1;
                calendar1 = calendar;
                tv_today.setText(calendar.getYear() + "年" + calendar.getMonth() + "月" + calendar.getDay() + "日");
                // Built without zero padding, so month 3 and day 7 give year-3-7, unlike the
                // yyyy-MM-dd in dateString.
                listData = calendar1.getYear() + "-" + String.format(calendar1.getMonth() + "") + "-" + String.format(calendar1.getDay() + "");
                calendarPopupWindow.dismiss();
                listHelper.refresh();//刷新

                iv_today.setRotation(-360);

            }
        });
        // Neither focusable nor outside-touchable, so the calendar closes only through re_today or
        // a date click.
        calendarPopupWindow.setFocusable(false);
        calendarPopupWindow.setOutsideTouchable(false);
        calendarPopupWindow.setAnimationStyle(android.R.style.Animation_Toast);
        // Must run after the popup exists, since setTvtoday sets its range and current date.
        initInterCalendar();

        calendarPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_today.setRotation(-360);
            }
        });
    }

    //昨天
    void re_yesterday() {
        if (calendarPopupWindow != null) {
            // The selected date changes inside the popup. The list reloads only if that step fires
            // the click listener above, which resets the page and refreshes.
            calendarPopupWindow.setLast();
            listlastId = 1;
        }
    }

    //显示或隐藏日历
    void re_today() {
        // Assumes afterView has already run initCalendar; before that calendarPopupWindow is null.
        if (calendarPopupWindow.isShowing()) {
            calendarPopupWindow.dismiss();
        } else {
            calendarPopupWindow.showViewBottom(re_title_top, 0);
            iv_today.setRotation(180);
        }

    }

    //下一天
    void re_lastday() {
        if (calendarPopupWindow != null) {
            calendarPopupWindow.setNext();
            listlastId = 1;
        }

    }

    //返回
    void iv_back() {
        finish();
    }

    //排序
    void re_ru() {
        sortColumnChange("1", re_ru);
    }

    void re_time() {
        sortColumnChange("2", re_time);
    }

    void re_result() {
        sortColumnChange("3", re_result);
    }

    private void sortColumnChange(String s, RelativeLayout relative) {
        //每次点击切换排序方向
        if (relative.getTag().equals("1")) {
            sortType = "-1";
            relative.setTag("-1");
        } else {
            sortType = "1";
            relative.setTag("1");
        }
        sortColumn = s;
        listHelper.refresh();
    }


    //启动加载动画
    private void initClick() {
        ImageView iv = (ImageView) findViewById(R.id.iv_loading);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.loading_rotate);
        iv.startAnimation(anim);

    }

    /**
     * Reads the current term's startTime and endTime in year-month-day form and limits the
     * calendar to one of three ranges. Before the term starts, the range is today to today. After
     * it ends, the range is start to end, with the end selected. During the term, the range is
     * start to today, with today selected.
     */
    void initInterCalendar() {
        try {
            ResponseEntity<String> responseEntity = ask_service.getCurrentTermTime();
            JSONObject all = new JSONObject(responseEntity.getBody());
            JSONObject data = all.getJSONObject("data");

            String startTime = data.getString("startTime");
            String endTime = data.getString("endTime");
            String startTimes[] = startTime.split("-");
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
            Date endDate = df.parse(endTime);
            Date startDate = df.parse(startTime);
            Date thisDate = new Date();
            if (startDate.after(thisDate)) {
                // The term has not started, so both ends of the range are today's date.
                String c[] = dateString.split("-");
                java.util.Calendar cal = java.util.Calendar.getInstance();
                String lastYear = cal.get(java.util.Calendar.YEAR) + "年" + (cal.get(java.util.Calendar.MONTH) + 1) + "月" + cal.get(java.util.Calendar.DAY_OF_MONTH) + "日";
                setTvtoday(lastYear, c, c);

            } else if (endDate.before(thisDate)) {
                // Integer.valueOf drops leading zeros, so a month of 06 becomes 6 in both the
                // label and dateString.
                String c[] = endTime.split("-");
                setTvtoday(Integer.valueOf(c[0]) + "年" + Integer.valueOf(c[1]) + "月" + Integer.valueOf(c[2]) + "日", startTimes, c);
                dateString = Integer.valueOf(c[0]) + "-" + Integer.valueOf(c[1]) + "-" + Integer.valueOf(c[2]);

            } else {
                String c[] = dateString.split("-");
                java.util.Calendar cal = java.util.Calendar.getInstance();
                String lastYear = cal.get(java.util.Calendar.YEAR) + "年" + (cal.get(java.util.Calendar.MONTH) + 1) + "月" + cal.get(java.util.Calendar.DAY_OF_MONTH) + "日";

                setTvtoday(lastYear, startTimes, c);
            }

        } catch (Exception e) {
            // Any parse or network error leaves the calendar without a range and tv_today showing
            // today.
            e.printStackTrace();
        }
    }


    /**
     * start and end each hold year, month and day strings. The popup opens on the end date, which
     * is why end is also the selected day.
     */
    void setTvtoday(String lastYear, String start[], String end[]) {
        calendarPopupWindow.setRange(Integer.valueOf(start[0]), Integer.valueOf(start[1]), Integer.valueOf(start[2]), Integer.valueOf(end[0]), Integer.valueOf(end[1]), Integer.valueOf(end[2]));
        calendarPopupWindow.setCander(Integer.valueOf(end[0]), Integer.valueOf(end[1]), Integer.valueOf(end[2]));
        tv_today.setText(lastYear);
    }

    /**
     * A refresh empties the list and resets pageNum, while a load-more bumps it. The status from
     * the body decides the outcome: a non-empty page hides the hints, and an empty refresh shows
     * "暂无数据". An empty load-more toasts that there is no more data, and a failed status shows the
     * server reason.
     */
    ListCallInfoBean[] loadList(final boolean isRefresh) {
        if (isRefresh)
            clearData();

        // The params are rebuilt before every request, so the current filters and page number
        // always apply.
        addListParmar();
        if (isRefresh)
            pageNum = 1;
        else
            pageNum++;
        //这里获取列表数据
        ResponseEntity<HomeWorkList> responseEntity = ask_service.getRate(params);

        ListCallInfoBean[] bean = null;

        // When the status is not 1, bean stays null and is returned as the page.
        if (responseEntity.getBody().status == 1) {
            bean = responseEntity.getBody().data;
            if (bean != null && bean.length > 0)
                setHintView(View.GONE, View.GONE, View.GONE);
            else if (isRefresh)
                setHintText();
            else {
                util.toast("没有更多数据了", -1);
            }
        } else {
            tv_sleep_msg.setText("暂无数据");
            rl_sleep.setVisibility(View.VISIBLE);
            util.toast(responseEntity.getBody().reason, -1);
        }

        // The loading overlay is hidden on every path that reaches here, whatever the result.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                re_loading.setVisibility(View.GONE);
            }
        });
        return bean;
    }


    /**
     * Returns false when there is no active network, and otherwise whatever the active network
     * reports as available.
     */
    public static boolean isNetWorkAvailable(Context context) {
        //获取系统的网络服务
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        //获取当前网络活动的信息 也可以知道是什么网络
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        //判断网络是否已连接
        if (info != null) {
            return info.isAvailable();
        }
        return false;
    }

    /**
     * The data list is emptied in place, and the adapter is told only when something was removed.
     */
    void clearData() {
        if (listHelper.getData() == null || listHelper.getData().size() == 0)
            return;
        listHelper.getData().clear();
        listHelper.notifyDataSetChanged();
    }

    void setHintText() {
        tv_sleep_msg.setText("暂无数据");
        rl_sleep.setVisibility(View.VISIBLE);
        re_loading.setVisibility(View.GONE);
    }

    /**
     * The three arguments are not read; both overlays are always hidden.
     */
    void setHintView(final int sleepVisibility, final int nodataVisibility, final int load) {
        rl_sleep.setVisibility(View.GONE);
        re_loading.setVisibility(View.GONE);
    }

    /**
     * Shows the spinner before a load when online. Offline, it shows the "暂无网络" panel instead, but
     * the load still goes ahead.
     */
    void setInHaveNetWork() {
        if (NetworkUtils.isNetWorkAvailable(this)) {
            re_loading.setVisibility(View.VISIBLE);
            rl_nodata.setVisibility(View.GONE);
        } else {
            tv_nodata_msg.setText("暂无网络");
            rl_nodata.setVisibility(View.VISIBLE);
            re_loading.setVisibility(View.GONE);
        }
    }

    @Override
    public void runInBackgroundThread(Runnable runnable) {
        // The runnable runs on the calling thread with no thread switch, so loadList runs wherever
        // PullListHelper calls readListData from.
        runnable.run();//直接在当前线程执行
    }

    @Override
    public void runInUIThread(Runnable runnable) {
        runnable.run();
    }

    @Override
    public ListCallInfoBean[] readListData(final boolean isRefresh) {

        setInHaveNetWork();

        if (isRefresh)
            listlastId = 1;
        else
            listlastId++;
        return loadList(isRefresh);
    }

    @Override


    public View getItemView(int pos, View view) {
        // A new Holder is built through XgStatisticActivity_.Holder_ only when the list offers no
        // recycled view; a recycled one is reused as it is.
        if (view == null) {
            view = XgStatisticActivity_.Holder_.build(this);
            AutoUtils.autoSize(view);
        }
        Holder holder = (Holder) view;
        holder.show(listHelper.getData().get(pos));
        return view;
    }

    /**
     * The key combines the class name with the date, location, rule and sort filters, so each
     * filter combination has its own cache entry under the cache-first policy.
     */
    @Override
    public String getCachedKey() {
        return this.getClass().getName() + "_" + (listData == null ? dateString : listData) + "_" + floorId + "_" + ruleDayId + "_" + sortColumn + "_" + sortType;
    }

    @Override
    public void getNetDataErr() {
        listView.onRefreshComplete(true, false);
        if (listHelper.getData().size() == 0) {
            setHintText();
        } else {
            util.toast("获取数据失败！", -1);
        }

    }

    @Override
    public Cache.CachePolicy getListCachePolicy() {
        // Cached rows for the current key are used before the network, so getCachedKey must change
        // whenever a filter changes.
        return new Cache.CacheFirstPolicy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, final long id) {
        //未选择日期时使用当前日期
        String date = listData == null ? dateString : listData;
        //跳转的intent
        startActivityForResult(new Intent(this, XgAttendanceDetailActivity_.class).putExtra("ruleId", listHelper.getData().get(position).getRuleId()).putExtra("ruledayId", listHelper.getData().get(position).getRuledayId()).putExtra("date", date).putExtra("rate", listHelper.getData().get(position).getRate()).putExtra("titlename", listHelper.getData().get(position).getRuleName() + listHelper.getData().get(position).getRuledayName()), 1);
    }


    private void addListParmar() {
        // Cleared first so that values from the previous request never carry over.
        params.clear();
        if (listData == null)
            params.set("date", dateString);
        else
            params.set("date", listData);

        // An empty floorId or ruleDayId is sent as an empty value, which stands for all locations
        // or rules.
        params.set("floorIds", "" + floorId);
        params.set("ruledayIds", ruleDayId);
        params.set("sortType", sortType);
        params.set("sortColumn", sortColumn);
        params.set("currentPage", listlastId + "");
    }


    /**
     * A list row view whose three TextViews are bound outside this class before show is called.
     */
    static class Holder extends RelativeLayout {
        TextView tv_subject, tv_attendance, tv_school_name;

        Context context;

        public Holder(Context context) {
            super(context);
            this.context = context;
        }

        public void show(ListCallInfoBean row) {
            // A null row blanks only the school name; the other two fields keep whatever the
            // recycled view showed last.
            if (row != null) {
                tv_school_name.setText(row.getRuleName());
                tv_subject.setText(row.getRuledayName());
                tv_attendance.setText(row.getRate());
            } else {
                tv_school_name.setText("");
            }
        }
    }

}
