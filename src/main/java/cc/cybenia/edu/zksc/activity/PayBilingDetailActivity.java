/*
 * Shows a paged, filterable list of payment records with summary totals, and lets the user start a
 * repayment. Two option pickers write a month filter and a status filter into fields. Any change
 * calls listHelper.refresh, which reaches loadList through readListData. loadList builds the
 * request from those fields plus a paging cursor taken from the last record of the previous page,
 * and pushes the response totals and the empty or offline hint views to the UI thread. Launch
 * extras preselect the month and the arrears status before the first load, and an event-bus
 * message also reloads the list.
 */
package cc.cybenia.edu.zksc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullList;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.GetRecordListBean;
import cc.cybenia.edu.zksc.entity.GetRecordListItemBean;
import cc.cybenia.edu.zksc.entity.UpdatePayStatusEntity;
import cc.cybenia.edu.zksc.http.HomeWorkService;
import cc.cybenia.edu.zksc.utils.SplishListBus;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.ParseException;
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
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

/**
 * Acts as its own list source: PullListHelper calls back into readListData, getItemView and
 * getNetDataErr, so list state lives in listHelper while filters and cursor live in this
 * activity's fields.
 */
@EActivity(R.layout.activity_paybiling_detail)
public class PayBilingDetailActivity extends BaseActivity implements PullList<GetRecordListItemBean>,
        AdapterView.OnItemClickListener {
    @Bean
    HomeWorkService service;
    @ViewById
    PullToRefreshListView listView;
    @ViewById
    TextView tv_success, tv_fail, tv_refund, tv_back_name, tv_sumnum, tv_choose_time, tv_choose_type, tv_arrears, tv_repayment, tv_sleep_msg, empty_list_view;
    @ViewById
    RelativeLayout re_loading, ll_nodata, ll_nonet;
    @Bean
    AndroidUtil util;
    @App
    MyApplication app;
    @Pref
    MyPrefs_ prefs;
    PullListHelper<GetRecordListItemBean> listHelper;
    @ViewById
    ImageView iv_loading;

    /**
     * Month filter in "yyyy-MM" form, sent as the month parameter; null means all months, and the
     * parameter is left out.
     */
    private String date;
    /**
     * Status filter: 4 is the all option and is never sent, while 0 to 3 come from picker options
     * 1 to 4 and go out as the status parameter.
     */
    private int status = 4;
    /**
     * Reused for every request; setParmars clears it first so values from the previous request
     * never leak into the next.
     */
    LinkedMultiValueMap<String, String> params = new LinkedMultiValueMap<>();
    OptionsPickerView pvOptions, pvOptionsTime;
    /**
     * lastId and faceTime form the paging cursor, copied from the last record of each non-empty
     * page. A refresh blanks both so the first page is fetched again.
     */
    private String lastId = "";
    private String faceTime = "";
    /**
     * id is read as a "yyyy-MM" month that opens the screen on that month with the arrears filter.
     * Any non-empty arrears value instead opens the screen on all months with the arrears filter.
     */
    @Extra
    String id, arrears;
    /**
     * Index in these lists equals the option index the pickers report, so the order set in
     * getNoLinkData and getTimeLinkData must match the index checks in the picker listeners.
     */
    private ArrayList<String> options1Items = new ArrayList<>();
    private ArrayList<String> optionsTimeItems = new ArrayList<>();

    /**
     * Fetches one page and returns its records, or null on a non-success status or any exception.
     * Returning null leaves the list as it was and only the hint views change.
     */
    GetRecordListItemBean[] loadList(boolean isRefresh) {
        try {
            app.initService(service, 30000);
            service.setHeader("user", prefs.userid().get());
            service.setHeader("session", prefs.session().get());
            // Clearing the cursor before setParmars runs is what makes a refresh request the first
            // page rather than the page after the last one shown.
            if (isRefresh) {
                lastId = "";
                faceTime = "";
            }
            // Runs before the new page arrives, so the repayment button's visibility reflects the
            // list data held at this moment; setTv repeats the check once the response is in.
            setBtgone();
            setParmars();
            ResponseEntity<GetRecordListBean> listBeanResponseEntity = service.
                    getRecordList(params);
            // The totals are updated whenever the status is 1, even for an empty page, so the
            // summary always matches the current filters.
            if (listBeanResponseEntity.getBody().status == 1) {
                GetRecordListItemBean[] homeworkBeanList = listBeanResponseEntity.getBody().data;
                if (homeworkBeanList != null && homeworkBeanList.length > 0) {
                    setTv(listBeanResponseEntity.getBody().successMoney,
                            listBeanResponseEntity.getBody().failedMoney,
                            listBeanResponseEntity.getBody().backMoney,
                            "共" + listBeanResponseEntity.getBody().count + "笔",
                            listBeanResponseEntity.getBody().oweMoney,
                            homeworkBeanList.length);
                    // The last record of this page becomes the cursor. For example, if a page ends
                    // with a record whose id is X, the next load-more sends lastId=X together with
                    // that record's faceTime.
                    lastId = homeworkBeanList[homeworkBeanList.length - 1].id;
                    faceTime = homeworkBeanList[homeworkBeanList.length - 1].faceTime;
                } else {
                    setTv(listBeanResponseEntity.getBody().successMoney,
                            listBeanResponseEntity.getBody().failedMoney,
                            listBeanResponseEntity.getBody().backMoney,
                            "共" + listBeanResponseEntity.getBody().count + "笔",
                            listBeanResponseEntity.getBody().oweMoney,
                            0);
                }

                // An empty first page shows the no-data view. An empty later page leaves the list
                // in place and only reports that there is nothing more.
                if (homeworkBeanList == null || homeworkBeanList.length <= 0) {
                    if (isRefresh) {
                        setHintText();
                        setHintView(View.VISIBLE, View.GONE);
                    } else {
                        util.toast("没有更多数据了", -1);
                    }
                } else {
                    setHintView(View.GONE, View.GONE);
                }

                return homeworkBeanList;
            } else {
                util.toast(listBeanResponseEntity.getBody().reason, -1);
            }
        } catch (Exception e) {
            // Any failure, including a missing body, shows the no-network view instead of the
            // no-data view.
            setHintView(View.GONE, View.VISIBLE);
        }
        return null;
    }

    @UiThread
    void setBtgone() {
        // The repayment button is only offered while the arrears filter is selected and the list
        // holds at least one record. The label text is compared, not the status field.
        if (tv_choose_type.getText().toString().equals("欠款待付") && listHelper.getData().size() != 0) {
            tv_repayment.setVisibility(View.VISIBLE);
        } else {
            tv_repayment.setVisibility(View.GONE);
        }
    }

    @UiThread
    void setHintText() {
        tv_sleep_msg.setText("暂无数据");
    }


    /**
     * Builds the query from the current filter and cursor fields; empty or null values and status
     * 4 are skipped so the server applies no filter for them.
     */
    private void setParmars() {
        params.clear();
        if (date != null) {
            params.add("month", date);
        }
        if (lastId != null && lastId.length() != 0) {
            params.add("lastId", lastId);
        }
        if (faceTime != null && faceTime.length() != 0) {
            params.add("faceTime", faceTime);
        }
        if (status != 4) {
            params.add("status", status + "");
        }
    }

    @UiThread
    void gone() {
        tv_repayment.setVisibility(View.GONE);
    }


    @UiThread
    void setTv(String successMoney, String failedMoney, String refund, String s, String arrears, int listSize) {
        setBtgone();
        tv_success.setText("¥" + successMoney);
        tv_fail.setText("¥" + failedMoney);
        tv_refund.setText("¥" + refund);
        tv_sumnum.setText(s);
        tv_arrears.setText("¥" + arrears);
    }

    @UiThread
    void setHintView(int nodata, int nonet) {
        ll_nodata.setVisibility(nodata);
        ll_nonet.setVisibility(nonet);
    }

    /**
     * Order matters here: both option lists must be filled before initOptionPicker hands them to
     * the pickers, and the pickers and listHelper must exist before the preselection calls and the
     * first refresh.
     */
    @AfterViews
    void initData() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        getTimeLinkData();
        getNoLinkData();
        initOptionPicker();

        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.loading_rotate);
        iv_loading.startAnimation(operatingAnim);

        listHelper = new PullListHelper<GetRecordListItemBean>(listView, this);
        // A month extra selects that month in the time picker by matching its "yyyy年MM月" label
        // against the list. A month outside the list leaves the picker's own selection unchanged.
        if (id != null && id.length() != 0) {
            date = getTime(strtoDate(id));
            tv_choose_time.setText(getTimeText(strtoDate(id)));
            status = 3;
            // The last option in options1Items is the arrears entry, so this index keeps the type
            // picker in step with status 3.
            pvOptions.setSelectOptions(options1Items.size() - 1);
            tv_choose_type.setText("欠款待付");
            try {
                for (int i = 0; i < optionsTimeItems.size(); i++) {
                    if (optionsTimeItems.get(i).equals(getTimeText(strtoDate(id)))) {
                        pvOptionsTime.setSelectOptions(i);
                        break;
                    }
                }
            } catch (Exception e) {

            }

        } else {
            Date nowTime = new Date();
            date = getTime(nowTime);
            tv_choose_time.setText(getTimeText(nowTime));
            // After reversing, index 0 is the all entry and index 1 is the newest month, which is
            // the current one.
            pvOptionsTime.setSelectOptions(1);
            pvOptions.setSelectOptions(0);
        }

        // Checked after the id branch, so an arrears extra overrides any month set there and
        // widens the query to all months.
        if (arrears != null && arrears.length() != 0) {
            date = null;
            tv_choose_time.setText("全部");
            tv_choose_type.setText("欠款待付");
            status = 3;
            pvOptionsTime.setSelectOptions(0);
            pvOptions.setSelectOptions(options1Items.size() - 1);
        }

        listHelper.refresh();
    }

    @Click(R.id.tv_choose_time)
    void tv_choose_time() {
        pvOptionsTime.show();
    }

    /**
     * Parses a "yyyy-MM" string into a Date on the first day of that month; on a parse failure it
     * prints the trace and returns null.
     */
    private Date strtoDate(String timerStr) {
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM");
        Date date = null;
        try {
            date = sd.parse(timerStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    @Click(R.id.tv_choose_type)
    void tv_choose_type() {
        pvOptions.show();
    }

    private void initOptionPicker() {
        //条件选择器
        pvOptions = new OptionsPickerBuilder(PayBilingDetailActivity.this, new OnOptionsSelectListener() {

            // Maps picker positions to server status codes: 0 is all (4), then 1 to 4 become 0 to
            // 3. Every selection, even an unchanged one, triggers a full refresh.
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                if (options1 == 0) {
                    status = 4;
                    tv_choose_type.setText("全部");
                } else if (options1 == 1) {
                    status = 0;
                    tv_choose_type.setText("支付成功");
                } else if (options1 == 2) {
                    status = 1;
                    tv_choose_type.setText("支付失败");
                } else if (options1 == 3) {
                    status = 2;
                    tv_choose_type.setText("退款成功");
                } else if (options1 == 4) {
                    status = 3;
                    tv_choose_type.setText("欠款待付");
                }
                listHelper.refresh();
            }
        }).setBgColor(Color.WHITE)
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .setTitleText("选择类型")
                .setOutSideColor(Color.WHITE)
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                    }
                })
                .build();
        pvOptions.setPicker(options1Items);

        // 时间选择器
        pvOptionsTime = new OptionsPickerBuilder(PayBilingDetailActivity.this, new OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                if (options1 != 0){
                    tv_choose_time.setText(optionsTimeItems.get(options1));
                    SimpleDateFormat sd = new SimpleDateFormat("yyyy年MM月");
                    Date date = null;
                    try {
                        date = sd.parse(optionsTimeItems.get(options1));
                        PayBilingDetailActivity.this.date = getTime(date);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    PayBilingDetailActivity.this.date = null;
                    tv_choose_time.setText("全部");
                }
                listHelper.refresh();
            }
        }).setBgColor(Color.WHITE)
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

    /**
     * Disables the button and shows the loading overlay before the request, so a second tap cannot
     * start a second repayment while one is pending.
     */
    @Click(R.id.tv_repayment)
    void tv_repayment() {
        tv_repayment.setClickable(false);
        tv_repayment.setBackground(getResources().getDrawable(R.drawable.button_shape_50green));
        tv_repayment.setText("还款中");
        re_loading.setVisibility(View.VISIBLE);
        // The Handler is created on the UI thread, so the delayed runnable runs there after 1000
        // ms, and re_pay then moves the call to a background thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                re_pay();
            }
        }, 1000);
    }

    /**
     * setRepay runs on both success and failure, so the button is always re-enabled and the list
     * reloaded. Only a successful call shows the server's reason text.
     */
    @Background
    void re_pay() {
        try {
            ResponseEntity<UpdatePayStatusEntity> statusEntityResponseEntity = service.updatePayStatus();
            setRepay();
            toastMessage(statusEntityResponseEntity.getBody());
        } catch (Exception e) {
            setRepay();
        }
    }

    @UiThread
    void setRepay() {
        listHelper.refresh();
        re_loading.setVisibility(View.GONE);
        tv_repayment.setClickable(true);
        tv_repayment.setBackground(getResources().getDrawable(R.drawable.button_shape_green));
        tv_repayment.setText("还款");
    }

    @UiThread
    void toastMessage(UpdatePayStatusEntity value) {
        Toast.makeText(PayBilingDetailActivity.this, value.getReason(), Toast.LENGTH_SHORT).show();
    }

    private void getNoLinkData() {
        /**
         * 添加选项一数据
         */
        options1Items.add("全部");
        options1Items.add("支付成功");
        options1Items.add("支付失败");
        options1Items.add("退款成功");
        options1Items.add("欠款待付");
    }

    /**
     * Puts months in newest-first order and places the all entry at index 0, the layout that
     * initData and the time listener's index checks depend on.
     */
    private void getTimeLinkData() {
        /**
         * 添加选项二数据
         */
        List<String> linkStr = getMonthBetweenDate();
        for (int i = 0; i < linkStr.size(); i++) {
            optionsTimeItems.add(linkStr.get(i));
        }
        Collections.reverse(optionsTimeItems);
        optionsTimeItems.add(0,"全部");
    }

    private String getTime(Date date) {
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM");
        return sdf.format(date);
    }

    private String getTimeText(Date date) {
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy年MM月");
        return sdf.format(date);
    }

    @Override
    public String getCachedKey() {
        return null;
    }

    /**
     * Runs the runnable directly on the calling thread instead of switching threads. The network
     * call in loadList therefore runs on whatever thread the helper uses for readListData.
     */
    @Override
    public void runInBackgroundThread(Runnable runnable) {
        runnable.run();
    }

    @Override
    public void runInUIThread(Runnable runnable) {
        runnable.run();
    }

    @Override
    public GetRecordListItemBean[] readListData(boolean isRefresh) {
        return loadList(isRefresh);
    }

    /**
     * Recycled rows are reused as they are; new rows are built through the generated Holder_ class
     * and scaled once by AutoUtils before their first use.
     */
    @Override
    public View getItemView(int position, View convertView) {
        if (convertView == null) {
            convertView = PayBilingDetailActivity_.Holder_.build(this);
            AutoUtils.autoSize(convertView);
        }

        ((Holder) convertView).show(listHelper.getData().get(position));
        return convertView;
    }

    @Override
    public void getNetDataErr() {
        listView.onRefreshComplete(true, false);
        // With nothing loaded yet, the no-data view is shown; when rows already exist they stay
        // visible and only a failure message is toasted.
        if (listHelper.getData().size() == 0) {
            setHintView(View.VISIBLE, View.GONE);
        } else {
            util.toast("获取数据失败！", -1);
        }
    }

    @Override
    public Cache.CachePolicy getListCachePolicy() {
        return new Cache.CacheFirstPolicy();
    }

    /**
     * Opens the record detail screen, passing the tapped record's id and schoolId as extras.
     */
    @ItemClick(R.id.listView)
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        startActivity(new Intent(this, PayMoneyDetailActivity_.class)
                .putExtra("id", listHelper.getData().get(position).id)
                .putExtra("schoolId", listHelper.getData().get(position).schoolId));
    }

    @Click(R.id.tv_back_name)
    void back() {
        finish();
    }

    /**
     * Row view for one record; show fills every field from the bean each time, because the same
     * view is reused for different records.
     */
    @EViewGroup(R.layout.item_paybiling_detail)
    static class Holder extends RelativeLayout {
        Context context;

        public Holder(Context context) {
            super(context);
            this.context = context;
        }

        @ViewById
        TextView tv_addressname, tv_money, tv_name, tv_pay_time;
        @ViewById
        ImageView uc_paytype, iv_line;

        public void show(GetRecordListItemBean bean) {

            tv_addressname.setText(bean.addressName + "消费");
            // Status 2 records get a plus sign and every other status a minus sign, so only the
            // refund status reads as money coming back.
            if (bean.payStatus == 2) {
                tv_money.setText("+¥ " + bean.payMoney);
            } else {
                tv_money.setText("-¥ " + bean.payMoney);
            }
            tv_name.setText("姓名：" + bean.name);
            // Statuses 0 and 2 show payTime, while 1 and 3 show faceTime with their own label and
            // icon.
            if (bean.payStatus == 0) {
                tv_pay_time.setText("支付时间：" + bean.payTime);
                uc_paytype.setImageResource(R.drawable.ic_paysuccess);
            } else if (bean.payStatus == 1) {
                tv_pay_time.setText("刷脸时间：" + bean.faceTime);
                uc_paytype.setImageResource(R.drawable.ic_payfail);
            } else if (bean.payStatus == 2) {
                tv_pay_time.setText("退款时间：" + bean.payTime);
                uc_paytype.setImageResource(R.drawable.ic_payrefund);
            } else if (bean.payStatus == 3) {
                tv_pay_time.setText("刷脸时间：" + bean.faceTime);
                uc_paytype.setImageResource(R.drawable.ic_payarrears);
            }
            // payType 0 picks the online badge; any other value picks the offline badge.
            if (bean.payType == 0) {
                iv_line.setImageResource(R.drawable.ic_online_bg);
            } else {
                iv_line.setImageResource(R.drawable.ic_offline_bg);
            }
        }

    }

    /**
     * Delivered on the main thread, so the refresh it starts is called from the UI thread like the
     * picker-driven ones.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setEvent(SplishListBus bus) {
        listHelper.refresh();

    }


    /**
     * 注销在initData中注册的EventBus
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Returns one "yyyy年MM月" label per month, oldest first, from a fixed earliest month up to and
     * including the current month. On a parse failure it returns an empty list.
     */
    public List<String> getMonthBetweenDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月");
        List<String> timelist = new ArrayList<>();
        try {
            //求相差月份
            //输入参数为本系统最早时间段
            Date minDate = format.parse("2023年01月");
            Date maxDate = new Date();
            Calendar curr = Calendar.getInstance();
            // The start date is the first day of a month at midnight, and each pass adds one
            // calendar month. The current month's first day is never after now, so the current
            // month is always included.
            while (minDate.getTime() <= maxDate.getTime()) {
                timelist.add(format.format(minDate));
                curr.setTime(minDate);
                curr.add(Calendar.MONTH, 1);
                minDate = curr.getTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timelist;
    }

}
