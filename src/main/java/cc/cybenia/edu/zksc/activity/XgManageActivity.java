/*
 * Drives a screen that fetches today's Xg rule-day time slots, picks the first slot that is
 * running or still to come, and lists per-floor rows for that slot in a pull-to-refresh list.
 * afterView sets the service headers, loads the location and status filter entries, then starts
 * getHomeData, which either shows an end-of-day or error panel or hands off to splashdata. Tapping
 * a slot (splash), choosing a status (re_state) or choosing a location (getGradeDate) changes the
 * shared ruleId, ruleDayId, status, floorId and listlastId fields and then calls
 * listHelper.refresh. That call comes back through readListData and loadList, which build the
 * request from those same fields. Child screens opened with request code 1 can re-run splash for
 * the last chosen slot when they return.
 */
package cc.cybenia.edu.zksc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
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
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullList;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.adapter.XgManagerAdapter;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.BaseListWindowBean;
import cc.cybenia.edu.zksc.entity.GetPageDormList;
import cc.cybenia.edu.zksc.entity.GetPatrolAddressTreeBean;
import cc.cybenia.edu.zksc.entity.GetStudentGradeData;
import cc.cybenia.edu.zksc.entity.PageDormBean;
import cc.cybenia.edu.zksc.entity.XgAdressBean;
import cc.cybenia.edu.zksc.entity.XgManagerData;
import cc.cybenia.edu.zksc.http.AskForLeaveService;
import cc.cybenia.edu.zksc.utils.NetworkUtils;
import cc.cybenia.edu.zksc.view.BaseListPopupWindow;
import cc.cybenia.edu.zksc.view.DiyPopupWindow;
import cc.cybenia.edu.zksc.view.GradePopupWindow;
import cc.cybenia.edu.zksc.view.TipTextView;
import cc.cybenia.edu.zksc.view.UMExpandLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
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
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

/**
 * Serves as the PullList source for listHelper, which calls readListData, getItemView and the
 * cache methods, and as the row-click listener that opens the floor detail screen.
 */
@EActivity(R.layout.activity_xgmanager)
public class XgManageActivity extends BaseActivity implements PullList<PageDormBean>, AdapterView.OnItemClickListener {
    @Pref MyPrefs_ prefs;
    @App
    MyApplication myApp;
    @ViewById(R.id.xg_manage_listview)
    PullToRefreshListView listView;
    @Bean
    AndroidUtil util;
    //只是采用了@RestService注解之后，Android Annotations就会为这个接口生成一个实现类
    @RestService
    AskForLeaveService ask_service;

    @ViewById
    TipTextView tv_splash;

    @ViewById
    TextView tv_title_name;
    @ViewById
    LinearLayout ll_manmade;
    @ViewById
    RelativeLayout rl_sleep;
    @ViewById
    TextView tv_sleep_msg;

    @ViewById
    TextView tv_time;

    @ViewById
    UMExpandLayout umExpand;

    @ViewById
    RelativeLayout re_loading;

    @ViewById
    RelativeLayout rl_nodata;
    @ViewById
    TextView tv_nodata_msg;

    @ViewById
    ImageView iv_lablestate;
    @ViewById
    TextView tv_state;

    @ViewById
    RelativeLayout rc_signout, rc_nosigin;
    @ViewById
    RecyclerView recyclerView;
    @ViewById
    TextView tv_week_nosignin, tv_week_signinout, tv_date_nosignin, tv_date_signinout, tv_noday;
    @ViewById
    TextView tv_1_signinout, tv_2_signinout,tv_normal,tv_abnormal,tv_no;
    @ViewById
    ImageView right_icon;
    /**
     * Slots for today, appended once by getHomeData; each entry's isSelect, timeEraly and timeOut
     * flags are set there and read by the adapter and by splash.
     */
    List<XgManagerData.DataBean> getGetStudentGradeList1=new ArrayList<>();
    private XgManagerAdapter temperatureAdapter;
    private GetPatrolAddressTreeBean.DataBean.PatrolAddressesBeanX dataBean;
    /**
     * Screen width minus 40 pixels, passed to XgManagerAdapter when the slot strip is built.
     */
    private int withRe;
    /**
     * Index of the slot whose rows are shown; changed only when splash accepts a tap or when
     * getHomeData picks the default.
     */
    private int selectPoss = 0;
    /**
     * Both ids stay 0 until splashdata or splash copies them from the chosen slot; every list
     * request and child screen sends them.
     */
    private int ruleId = 0;
    private int ruleDayId = 0;
    private GradePopupWindow statePopupWindow;
    @ViewById
    LinearLayout ll_topChoose;
    @ViewById
    RelativeLayout re_allgrade;
    @ViewById
    TextView tv_building;
    List<GetPatrolAddressTreeBean.DataBean> addressBean = new ArrayList<>();
    private BaseListPopupWindow addresspop;
    List<BaseListWindowBean> address = new ArrayList<>();
    /**
     * Page number sent as currentPage; each filter or slot change resets it to 1 so the next
     * refresh starts from the first page.
     */
    private int listlastId=1;

    @AfterViews
    void afterView() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Must run before getData, because setNodata and setNodataOut call the mViewCome runnable
        // that aniMal creates.
        aniMal();
        // Created before getData so that splashdata can call listHelper.refresh.
        listHelper = new PullListHelper<PageDormBean>(listView, XgManageActivity.this);
        tv_title_name.setText("巡更管理");
        // Headers are set before the first request so getFloorList and later calls carry the user
        // id and session from prefs.
        myApp.initService(ask_service);
        ask_service.setHeader("user", prefs.userid().get());
        ask_service.setHeader("session", prefs.session().get());
        // Runs on the calling thread and returns without loading anything when there is no
        // network, which leaves the location popup disabled.
        getAdressDate();
        initstateListDate();
        withRe = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() - 40;
        getData();
        umExpand.initExpand(false);
    }

    /**
     * Swaps the arrow icon on tv_building; bounds are set because setCompoundDrawables draws
     * nothing without them.
     */
    void setRotate(boolean isChange) {
        if (isChange) {
            Drawable nav_up = null;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                nav_up = getResources().getDrawable(R.mipmap.ic_dormitory_choose);
            } else {
                nav_up = ContextCompat.getDrawable(this, R.mipmap.ic_dormitory_choose);
            }
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
            tv_building.setCompoundDrawables(null, null, nav_up, null);

        } else {
            Drawable nav_up = null;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                nav_up = getResources().getDrawable(R.mipmap.ic_dormitory_choose_top);
            } else {
                nav_up = ContextCompat.getDrawable(this, R.mipmap.ic_dormitory_choose_top);
            }
            nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
            tv_building.setCompoundDrawables(null, null, nav_up, null);
        }
    }

    @Click
    void re_state() {
        // The popup is built on the first tap only; later taps reuse it and just rotate the arrow
        // and show it again.
        if (statePopupWindow == null) {
            statePopupWindow = new GradePopupWindow(this, listState, new GradePopupWindow.OnItemClickListener() {

                @Override
                public void onClick(int position) {
                    listlastId=1;
                    // Maps the popup row to the status sent to the server: row 0 to 2 (the
                    // default, all), row 1 to 1, row 2 to 0, the same "0" that Holder shows as its
                    // first label.
                    if (position==0){
                        status=2;
                    }else if (position==1){
                        status=1;
                    }else {
                        status=0;
                    }
                    statePopupWindow.dismiss();
                    // Row 0 puts back the default label instead of showing that row's name.
                    if (position==0){
                        tv_state.setText("巡更状态");
                    }else {
                        tv_state.setText(listState.get(position).getName());
                    }
                    // Leaves exactly one row flagged so the popup adapter highlights only the
                    // chosen row.
                    for (int j = 0; j < listState.size(); j++) {
                        if (j == position) {
                            listState.get(j).setIsSelect(1);
                        } else {
                            listState.get(j).setIsSelect(0);
                        }
                    }
                    statePopupWindow.adapterNotify();
                    // Refreshes with listlastId already reset, so the new status is fetched from
                    // page 1.
                    listHelper.refresh();
                }
            });
            iv_lablestate.setRotation(180f);
            statePopupWindow.showViewBottom(re_allgrade, 0);
            statePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Rotates the arrow back to its resting angle when the popup closes by any
                    // means.
                    iv_lablestate.setRotation(-360);
                }
            });
        } else {
            iv_lablestate.setRotation(180f);
            statePopupWindow.showViewBottom(re_allgrade, 0);
        }
    }

    List<GetStudentGradeData.DataBean> listState = new ArrayList<>();

    /**
     * The order of the three entries is fixed: re_state turns a row's position into a status code,
     * so reordering them changes the filter sent.
     */
    private void initstateListDate() {
        GetStudentGradeData.DataBean dataBean3 = new GetStudentGradeData.DataBean();
        dataBean3.setName("全部");
        dataBean3.setIsSelect(1);
        listState.add(dataBean3);
        GetStudentGradeData.DataBean dataBean4 = new GetStudentGradeData.DataBean();
        dataBean4.setName("已巡");
        listState.add(dataBean4);
        GetStudentGradeData.DataBean dataBean2 = new GetStudentGradeData.DataBean();
        dataBean2.setName("未巡");
        listState.add(dataBean2);
    }
    @Click
    void re_allgrade() {
        getGradeDate();
    }
    /**
     * Status filter value; 2 is the default that row 0 of the status popup also selects.
     */
    int status=2;
    /**
     * Location filter; 0 means no location and is also what row 0 of the location popup sets.
     */
    private  int floorId=0;
    void getGradeDate() {
        // Nothing to show when getAdressDate failed, was skipped for lack of network, or returned
        // nothing.
        if (address == null || address.size() == 0) {
            return;
        }
        // On the first call the popup is built and shown; later calls toggle it between shown and
        // dismissed.
        if (addresspop == null) {
            addresspop = new BaseListPopupWindow(this, (ArrayList<BaseListWindowBean>) address, new DiyPopupWindow.OnItemClickListener() {

                @Override
                public void onClick(int position) {
                    listlastId=1;
                    addresspop.dismiss();
                    if (position==0){
                        floorId=0;
                        tv_building.setText("位置");
                    }else {
                        // Positions line up with address, whose entry 0 is the one inserted by
                        // getAdressDate, so position n is server entry n-1; its id must parse as
                        // an int.
                        floorId=Integer.parseInt(address.get(position).getId());
                        tv_building.setText(address.get(position).getName());
                    }
                    for (int j = 0; j < address.size(); j++) {
                        if (j == position) {
                            address.get(j).setIsSelect(1);
                        } else {
                            address.get(j).setIsSelect(0);
                        }
                    }
                    addresspop.adapterNotify();
                    // listHelper is null-checked because this popup can open before getData has
                    // run.
                    if (listHelper!=null) listHelper.refresh();
                }
            });
            showPop(R.mipmap.ic_dormitory_choose_top, addresspop, tv_building, true);
            addresspop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // On dismiss only the icon is swapped back, since showPop with false does not
                    // show the popup.
                    showPop(R.mipmap.ic_dormitory_choose, addresspop, tv_building, false);
                }
            });
        } else {
            if (addresspop.isShowing()) {
                addresspop.dismiss();
            } else {
                showPop(R.mipmap.ic_dormitory_choose_top, addresspop, tv_building, true);
            }
        }
    }

    void getAdressDate() {
        try {
            // Returns silently when offline; any failure in the call below is swallowed too,
            // leaving address empty.
            if (!NetworkUtils.isNetWorkAvailable(this)) return;
            ResponseEntity<XgAdressBean> beanResponseEntity = ask_service.getFloorList();
            address.addAll(beanResponseEntity.getBody().getData());
            // Clears the flag on each fetched entry before the extra entry goes in, so indices
            // here still match the response.
            for (int i = 0; i < beanResponseEntity.getBody().getData().size(); i++) {
                address.get(i).setIsSelect(0);
            }
            // Puts a leading entry at index 0, so the popup's first row means no location filter.
            address.add(0, new BaseListWindowBean(1, "", "全部"));
        } catch (Exception e) {
        }
    }

    /**
     * Shows the popup under ll_topChoose when isShow is true and always swaps tv's right icon,
     * setting bounds so the drawable is drawn.
     */
    private void showPop(int top, BaseListPopupWindow pop, TextView tv, boolean isShow) {
        if (isShow) pop.showViewBottom(ll_topChoose, 0);
        Drawable nav_up = getResources().getDrawable(top);
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        tv.setCompoundDrawables(null, null, nav_up, null);
    }
    @Click
    void iv_right() {
        // Sends the ids as ints under rule_id and ruleDayId.
        startActivity(new Intent(XgManageActivity.this, XgStatisticActivity_.class)
                .putExtra("rule_id", ruleId)
                .putExtra("ruleDayId", ruleDayId));
    }

    @Click
    void re_splash() {
        // Sends the ids as strings under ruleId and ruledayId, with request code 1, which
        // onActivityResult handles.
        startActivityForResult(new Intent(XgManageActivity.this, GuardCardXgActivity_.class)
                        .putExtra("ruleId", ruleId + "").putExtra("ruledayId", ruleDayId + ""),
                1);
    }

    private void getData() {
        // Cleared first because only isIN sets it to true, and getHomeData reads it to choose
        // between the two end panels.
        ishavaIntime = false;
        re_loading.setVisibility(View.VISIBLE);
        setInHaveNetWork();
        getHomeData();
    }

    @Background
    void getHomeData() {
        try {
            // Runs on a background thread; any failure here or below, such as a null body, lands
            // in the catch and shows the no-patrol panel.
            ResponseEntity<XgManagerData> beanResponseEntity = ask_service.getXgRuleDayPage();
            getGetStudentGradeList1.addAll(beanResponseEntity.getBody().getData());
            // Must be set before any formatData call, which parses with this field; splash relies
            // on it too.
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            //默认选中第一个处于当前时间的时段
            for (int j = 0; j < getGetStudentGradeList1.size(); j++) {
                // Picks the first slot that is running now or has not started; with slots ending
                // 09:00 and 11:00 at 10:15, index 1 is chosen.
                if (isIN(formatData(getGetStudentGradeList1.get(j).getStartTime()), formatData(getGetStudentGradeList1.get(j).getEndTime()))) {
                    getGetStudentGradeList1.get(j).setIsSelect(1);
                    selectPoss=j;
                    break;
                }
            }
            // Keeps the slot that onActivityResult refreshes in step with the default pick.
            selectResult=selectPoss;

            // Marks each slot as early or timed out, leaving slots in progress with neither flag,
            // for the adapter and splash to read.
            for (int i = 0; i < getGetStudentGradeList1.size(); i++) {
                isIN(i, formatData(getGetStudentGradeList1.get(i).getStartTime()), formatData(getGetStudentGradeList1.get(i).getEndTime()));
            }

            // ishavaIntime is true only when the loop above found a slot, so splashdata always
            // gets a valid selectPoss.
            if (!ishavaIntime) {
                setNodataOut();
            } else {
                splashdata();
            }
        } catch (Exception e) {
            setNodata();
            e.printStackTrace();
        }
    }

    void splashdata() {
        // Called from getHomeData with a non-empty list, since a match was needed to get here.
        temperatureAdapter = new XgManagerAdapter(recyclerView, getGetStudentGradeList1, withRe);
        LinearLayoutManager layoutManager=new LinearLayoutManager(XgManageActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        // Horizontal strip of slots, scrolled so the default pick is visible.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setAdapter(temperatureAdapter);
        recyclerView.scrollToPosition(selectPoss);
        if (getGetStudentGradeList1 != null && getGetStudentGradeList1.size() != 0) {
            // Ids are copied before listHelper.refresh below, since addListParmar reads them to
            // build the first request.
            ruleDayId = getGetStudentGradeList1.get(selectPoss).getRuledayId();
            ruleId = getGetStudentGradeList1.get(selectPoss).getRuleId();
            tv_time.setText("" + getGetStudentGradeList1.get(selectPoss).getStartTime() + "-" + getGetStudentGradeList1.get(selectPoss).getEndTime());
        }
        // A chosen slot can be one that has not started, because isIN also accepts upcoming slots.
        if (getGetStudentGradeList1.get(selectPoss).isTimeEraly()) {
            ToastNotime("未到巡更时间");
        }
        ll_manmade.setVisibility(View.VISIBLE);
        // Loads page 1 of the floor rows for the chosen slot.
        listHelper.refresh();
        temperatureAdapter.setOnItemClickListener(new XgManagerAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // selectResult records the tap even when splash then rejects it, while selectPoss
                // changes only when splash accepts it.
                listlastId=1;
                selectResult=position;
                splash(position);
            }
        });
    }

    void ToastNotime(String msg) {
        Toast.makeText(XgManageActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

    private SimpleDateFormat sdf;
    private boolean ishavaIntime = false;

    /**
     * Joins today's date with a time-of-day string and parses it with sdf, so "08:30" becomes
     * today at 08:30; returns null when parsing fails.
     */
    private Date formatData(String data) {
        Date date = null;
        try {
            String currentTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            date = sdf.parse(currentTime + " " + data);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Shown when fetching or handling slots threw; fills in today's date, then mViewCome hides the
     * loader.
     */
    @UiThread
    void setNodata() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = simpleDateFormat.format(curDate);
        tv_week_nosignin.setText(str);
        tv_noday.setText("当天无需巡更");
        rc_nosigin.setVisibility(View.VISIBLE);
        mViewCome.run();
    }

    /**
     * Shown when every slot has passed, so no slot was picked.
     */
    @UiThread
    void setNodataOut() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = simpleDateFormat.format(curDate);
        tv_week_signinout.setText(str);
        tv_date_signinout.setText(weeks());
        tv_1_signinout.setText("当天所有巡更时间段已过，");
        tv_2_signinout.setText("请到巡更统计中查看巡更结果");
        rc_signout.setVisibility(View.VISIBLE);
        mViewCome.run();
    }

    /**
     * Day-of-week label for the end-of-day panel.
     */
    public String weeks() {
        String Week = new String("");
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; the modulo turns Saturday's 7 into
        // case 0 and leaves the others as they are.
        switch (c.get(Calendar.DAY_OF_WEEK) % 7) {
            case 0:
                Week += "周六";
                break;
            case 1:
                Week += "周日";
                break;
            case 2:
                Week += "周一";
                break;
            case 3:
                Week += "周二";
                break;
            case 4:
                Week += "周三";
                break;
            case 5:
                Week += "周四";
                break;
            case 6:
                Week += "周五";
                break;
        }
        return Week;
    }

    /**
     * Starts the spinner and builds mViewCome, which hides the loader, expands umExpand if needed
     * and collapses it 1500 ms later.
     */
    private void aniMal() {
        ImageView iv_refresh = (ImageView) findViewById(R.id.iv_loading);
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.loading_rotate);
        iv_refresh.startAnimation(operatingAnim);
        mViewCome = new Runnable() {
            @Override
            public void run() {
                isLoadingOver = false;
                re_loading.setVisibility(View.GONE);
                if (!umExpand.isExpand()) {
                    umExpand.expand();
                }
                // Handler with no looper binds to the thread running mViewCome; its callers are
                // @UiThread methods, so the collapse runs there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        umExpand.collapse();
                        isLoadingOver = true;
                    }
                }, 1500);
            }
        };
    }

    private boolean isLoadingOver = true;
    private Runnable mViewCome;

    @Click
    void iv_back() {
        finish();
    }

    /**
     * Returns true when now lies strictly inside the slot, or when now is still before the start
     * (formatData puts it on today's date), so an upcoming slot also counts: at 08:20 a slot from
     * 08:30 passes. Any true result also sets ishavaIntime.
     */
    public boolean isIN(final Date beginTime, final Date endTime) {
        final Calendar date = Calendar.getInstance();
        date.setTime(new Date());
        //设置开始时间
        Calendar begin = Calendar.getInstance();
        begin.setTime(beginTime);
        //设置结束时间
        Calendar end = Calendar.getInstance();
        end.setTime(endTime);
        //处于开始时间之后，和结束时间之前的判断
        if (date.after(begin) && date.before(end)) {
            ishavaIntime = true;
            return true;
        }
        if (date.before(begin)) {
            ishavaIntime = true;
            return true;
        }
        return false;
    }

    /**
     * @param poss 点击的位置
     */
    @UiThread
    void splash(int poss) {
        //如果点击的时间不是超时的 则执行逻辑
        if (!getGetStudentGradeList1.get(poss).isTimeOut()) {
            //如果没有取消折叠 不执行逻辑
            if (!umExpand.isOver()) {
                // Taps while umExpand is still animating are ignored, and selectPoss keeps its old
                // value.
                return;
            }
            selectPoss = poss;
            // Shows the loader; loadList hides it again once the refresh returns.
            re_loading.setVisibility(View.VISIBLE);
            //设置点击切换
            for (int i = 0; i < getGetStudentGradeList1.size(); i++) {
                if (i == poss) {
                    getGetStudentGradeList1.get(i).setIsSelect(1);
                } else {
                    getGetStudentGradeList1.get(i).setIsSelect(0);
                }
            }
            // Redraws the strip so only the tapped slot shows as selected.
            temperatureAdapter.notifyDataSetChanged();
            //如果还没开始 显示提示
            if (isEraly(selectPoss,
                    formatData(getGetStudentGradeList1.get(selectPoss).getStartTime()),
                    formatData(getGetStudentGradeList1.get(selectPoss).getEndTime()))) {
                // The slot can still be chosen before it starts; the toast only warns.
                ToastNotime("未到巡更时间");
            }
            // Both ids come from the tapped slot, since selectPoss was just set to poss.
            ruleDayId = getGetStudentGradeList1.get(poss).getRuledayId();
            ruleId = getGetStudentGradeList1.get(selectPoss).getRuleId();
            ll_manmade.setVisibility(View.VISIBLE);
            tv_time.setText("" + getGetStudentGradeList1.get(selectPoss).getStartTime() + "-" + getGetStudentGradeList1.get(selectPoss).getEndTime());
            // Page 1 of the new slot, because the click handler already reset listlastId.
            listHelper.refresh();
            //否则提示时间段已过
        } else {
            ToastNotime("巡更时间段已过，请到巡更统计中查看巡更结果");
        }
    }
    /**
     * Sets timeEraly when now is before the start and timeOut when now is past the end; for a slot
     * in progress it sets neither flag, and it never clears a flag.
     */
    public void isIN(final int poss, final Date beginTime, final Date endTime) {
        final Calendar date = Calendar.getInstance();
        date.setTime(new Date());
        //设置开始时间
        Calendar begin = Calendar.getInstance();
        begin.setTime(beginTime);
        //设置结束时间
        Calendar end = Calendar.getInstance();
        end.setTime(endTime);
        if (date.before(begin)) {
            getGetStudentGradeList1.get(poss).setTimeEraly(true);
        } else if (date.after(end)) {
            getGetStudentGradeList1.get(poss).setTimeOut(true);
        }
    }
    //是否没开始
    public Boolean isEraly(final int poss, final Date beginTime, final Date endTime) {
        // True only when now is before the start; poss and endTime play no part.
        final Calendar date = Calendar.getInstance();
        date.setTime(new Date());
        //设置开始时间
        Calendar begin = Calendar.getInstance();
        begin.setTime(beginTime);
        //设置结束时间
        Calendar end = Calendar.getInstance();
        end.setTime(endTime);
        if (date.before(begin)) {
            return true;
        }
        return false;
    }
    //是否超时
    public Boolean isTimeOut(final int poss, final Date beginTime, final Date endTime) {
        // True only when now is past the end; poss and beginTime play no part.
        final Calendar date = Calendar.getInstance();
        date.setTime(new Date());
        //设置开始时间
        Calendar begin = Calendar.getInstance();
        begin.setTime(beginTime);
        //设置结束时间
        Calendar end = Calendar.getInstance();
        end.setTime(endTime);
        if (date.after(end)) {
            return true;
        }
        return false;
    }
    /**
     * Toggles the no-network overlay; called on each load and each list page.
     */
    void setInHaveNetWork() {
        if (NetworkUtils.isNetWorkAvailable(this)) {
            rl_nodata.setVisibility(View.GONE);
        } else {
            rl_nodata.setVisibility(View.VISIBLE);
            tv_nodata_msg.setText("暂无网络");
        }
    }
    /**
     * Both threading hooks run the task right away on the caller's thread.
     */
    @Override
    public void runInBackgroundThread(Runnable a) {
        a.run();
    }

    @Override
    public void runInUIThread(Runnable a) {
        a.run();
    }

    /**
     * Moves the page counter: reset to 1 on the first page, otherwise one past the last page
     * requested.
     */
    @Override
    public PageDormBean[] readListData(boolean isFirstPage) {
        setInHaveNetWork();
        if (isFirstPage) listlastId=1;
        else listlastId++;
        return loadList(isFirstPage);
    }

    @Override
    public View getItemView(int position, View convertView) {
        // New rows are built through the generated Holder_ and scaled once; reused rows keep their
        // scaling and only get new data.
        if (convertView == null) {
            convertView = XgManageActivity_.Holder_.build(this);
            AutoUtils.autoSize(convertView);
        }
        ((Holder) convertView).show(listHelper.getData().get(position));
        return convertView;
    }

    private LinkedMultiValueMap params;

    /**
     * Builds the request from the current filter fields and returns this page's rows, or null when
     * the server status is not 1.
     */
    PageDormBean[] loadList(boolean isFirstPage) {
        addListParmar();
        ResponseEntity<GetPageDormList> responseEntity = null;
        try {
            responseEntity = ask_service.getFloorView(params);
            // Cleared after a successful call so a non-1 status returns null rather than the
            // previous page.
            pageRows = null;
        } catch (Exception e) {
            Log.d("Ewqeq", e.getMessage());
        }
        // Only status 1 is treated as data; on other values no hint changes and the loader is
        // still hidden.
        if (responseEntity.getBody().status == 1) {
            pageRows = responseEntity.getBody().data;
            if (pageRows != null && pageRows.length > 0) {
                setHintView(View.GONE, View.GONE, View.GONE);
            } else if (isFirstPage) {
                setHintText();
            } else {
                util.toast("没有更多数据了", -1);
            }
        }
        setLoadingVisit(View.GONE);
        return pageRows;
    }

    void setLoadingVisit(int gone) {
        re_loading.setVisibility(gone);
    }

    private PageDormBean[] pageRows;

    /**
     * Uses a new map on each call; for example, after choosing status row 1 and before paging, it
     * sends status=1 and currentPage=1 with the current slot and floor ids.
     */
    private void addListParmar() {
        params = new LinkedMultiValueMap();
        params.clear();
        params.set("ruleId", "" + ruleId);
        params.set("ruledayId", "" + ruleDayId);
        params.set("floorId", "" + floorId);
        params.set("status", "" + status);
        params.set("currentPage", "" + listlastId);
    }

    /**
     * Ignores all three arguments and only hides the no-data panel.
     */
    void setHintView(int loadingVisibility, int listVisibility, int emptyVisibility) {
        rl_sleep.setVisibility(View.GONE);
    }

    void setHintText() {
        tv_sleep_msg.setText("暂无数据");
        rl_sleep.setVisibility(View.VISIBLE);
    }

    private PullListHelper<PageDormBean> listHelper;

    /**
     * The key is the class name alone, so it is the same for every slot, floor and status filter.
     */
    @Override
    public String getCachedKey() {
        return this.getClass().getName();
    }

    /**
     * Stops the pull indicator, then hides the panel when no rows are loaded or shows a toast when
     * old rows remain on screen.
     */
    @Override
    public void getNetDataErr() {
        listView.onRefreshComplete(true, false);
        if (listHelper.getData().size() == 0)
            setHintView(View.GONE, View.GONE, View.VISIBLE);
        else
            util.toast("获取数据失败！", -1);
    }

    @Override
    public Cache.CachePolicy getListCachePolicy() {
        return new Cache.CacheFirstPolicy();
    }

    /**
     * Row view for one floor: the name, and a status label that is styled one way for "0" and the
     * other way for any other value.
     */
    @EViewGroup(R.layout.item_xgmanage)
    static class Holder extends RelativeLayout {
        Context context;
        @ViewById
        TextView tv_name, tv_stau;

        public Holder(Context context) {
            super(context);
            this.context = context;
        }

        public void show(PageDormBean data) {
            if (data != null) {
                tv_name.setText(data.getFloorName());
                // A null item leaves the row showing whatever it showed before.
                if (data.getStatus().equals("0")) {
                    tv_stau.setText("未巡");
                    tv_stau.setBackground(getResources().getDrawable(R.drawable.shape_notemperature));
                    tv_stau.setTextColor(getResources().getColor(R.color.notemperature));
                } else {
                    tv_stau.setText("已巡");
                    tv_stau.setBackground(getResources().getDrawable(R.drawable.shape_allin));
                    tv_stau.setTextColor(getResources().getColor(R.color.allin));
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the detail screen for the tapped row with the current slot's ids, using request
        // code 1 like re_splash.
        startActivityForResult(new Intent(this, XgDetailActivity_.class)
                .putExtra("ruledayId", ruleDayId + "")//巡更规则日id
                .putExtra("floorId", listHelper.getData().get(position).getFloorId())//楼层id
                .putExtra("titlename", listHelper.getData().get(position).getFloorName())//楼层名称
                .putExtra("ruleId", ruleId + ""), 1);//巡更规则id
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // The request code is not checked, so a result from either child screen with code 1 is
            // handled; a missing Intent or extras ends in the empty catch.
            if (data.getExtras().getString("result") != null) {
                String result = data.getExtras().getString("result");
                //返回成功后刷新当前时段
                if (result != null && result.equals("200")) {
                    // A result of "200" reloads the slot in selectResult through splash, which
                    // posts to the UI thread and refreshes from page 1 only when that slot has not
                    // timed out.
                    splash(selectResult);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Last slot the user asked for, set by getHomeData and by taps on the strip, which
     * onActivityResult reloads.
     */
    private int selectResult=0;
}
