/*
 * Shows one student's temperature check records in a pull-to-refresh list, with a header for the
 * latest reading. PullListHelper drives the list: a refresh calls readListData, which sets the
 * loading or no-network overlay and then calls loadList. loadList sends the session headers,
 * fetches the records for the intent's studentId, fills the header from the last record and
 * returns the array to the helper. getItemView then renders each record through a Holder. Three
 * overlay layouts (loading, no data or no network, and empty) are switched by setInHaveNetWork,
 * setHintView, setHintText and getNetDataErr.
 */
package cc.cybenia.edu.zksc.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullList;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.GetStudentCheckTemperatureDetailBean;
import cc.cybenia.edu.zksc.entity.StudentTemperList;
import cc.cybenia.edu.zksc.http.AskForLeaveService;
import cc.cybenia.edu.zksc.utils.NetworkUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

/**
 * 类描述：个人温度
 */
public class PersonTemperatureActivity extends BaseActivity implements PullList<GetStudentCheckTemperatureDetailBean>, AdapterView.OnItemClickListener {

    MyApplication myApp;
    ImageView iv_back, iv_person, iv_stau;
    PullToRefreshListView listView;
    TextView tv_title_name, tv_Temperature, tv_studentname, tv_nodata_msg, tv_sleep_msg,
            tv_nowtemperature;
    RelativeLayout rl_nodata, re_loading, rl_sleep;
    private PullListHelper<GetStudentCheckTemperatureDetailBean> listHelper;
    private static int itempossTemper;
    private String listlastId = null;
    MyPrefs_ prefs;
    AskForLeaveService ask_service;
    private boolean isFristIntent = false;
    private int pageNum = 1;//当前页码
    AndroidUtil util;
    private LinkedMultiValueMap params;


    /**
     * Order matters here: the service is initialised and the helper built before refresh(),
     * because the refresh leads to loadList, which calls ask_service and listHelper. Mode
     * PULL_FROM_START limits the pull gesture to pulling down from the top.
     */
    void afterView() {
        setStatusBarColor(this, getResources().getColor(R.color.titalbar));
        tv_title_name.setText("个人体温详情");
        myApp.initService(ask_service);
        listHelper = new PullListHelper<>(listView, this);//初始化 ListHelper
        listHelper.refresh();//刷新 ListHelper
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        initStau();
    }

    /**
     * Clears the translucent flag and asks the window to draw the system bar background so the
     * given colour is applied. The first child of the content frame is then reset and insets are
     * requested again; a content frame with no child skips that step.
     */
    static void setStatusBarColor(Activity activity, int statusColor) {
        Window window = activity.getWindow();
        // 取消状态栏半透明
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // 设置状态栏颜色
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusColor);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        // 如果 Activity 的布局是 fitSystemWindow,会被当做正常需要顶部 padding 的布局,导致各种异常
        // 所以这里设置为 fitSystemWindow = false, 让 paddingTop 的高度值自己实现
        ViewGroup mContentView = (ViewGroup) window.findViewById(android.R.id.content);
        View mChildView = mContentView.getChildAt(0);
        if (mChildView != null) {
            ViewCompat.setFitsSystemWindows(mChildView, false);
            ViewCompat.requestApplyInsets(mChildView);
        }
    }

    /**
     * The portrait URL comes from the intent; without it the ImageView keeps its current image,
     * and with it the shared options show the default avatar while loading or on failure.
     */
    private void initStau() {
        if (getIntent().getStringExtra("portrait") != null) {
            ImageLoader.getInstance().displayImage(getIntent().getStringExtra("portrait"), iv_person, options);
        }

        iv_back.setImageResource(R.mipmap.ic_temperature_back);
    }

    /**
     * Closes the screen.
     */
    void iv_back() {
        finish();
    }

    /**
     * Runs the task at once on the calling thread, so no work is moved to another thread here.
     */
    @Override
    public void runInBackgroundThread(Runnable r) {
        r.run();
    }

    /**
     * Also runs inline, so the task runs on whichever thread the helper calls from.
     */
    @Override
    public void runInUIThread(Runnable r) {
        r.run();
    }

    /**
     * A refresh resets listlastId; both paths return loadList's array, which is null when the
     * server status is not 1.
     */
    @Override
    public GetStudentCheckTemperatureDetailBean[] readListData(boolean isRefreshing) {
        setInHaveNetWork();//显示加载中
        if (isRefreshing) {
            listlastId = null;
        } else {
            // On a load-more call the list must already hold at least one record, or get(size - 1)
            // throws.
            GetStudentCheckTemperatureDetailBean last = listHelper.getData().get(listHelper.getData().size() - 1);
        }
        return loadList(isRefreshing);

    }

    /**
     * The position is stored in the static itempossTemper before show() runs, because Holder.show
     * reads it to pick the stripe colour. Every view made here is a Holder, so a recycled
     * convertView can be cast back and filled again; only newly built holders go through
     * AutoUtils.autoSize.
     */
    @Override
    public View getItemView(int position, View convertView) {
        itempossTemper = position;
        Holder holder = null;
        if (convertView == null) {
            holder = PersonTemperatureActivity_.Holder_.build(this);
            AutoUtils.autoSize(holder);
        } else {
            holder = (Holder) convertView;
        }

        holder.show(listHelper.getData().get(position));
        return holder;
    }

    /**
     * A missing studentId extra reads as 0, so all such screens share the key ending in "_0".
     */
    @Override
    public String getCachedKey() {
        // The cache key is the class name plus the student id, so each student has its own entry.
        return this.getClass().getName() + "_" + getIntent().getIntExtra("studentId", 0);
    }

    /**
     * Ends the pull indicator first. With no rows, only the empty overlay is shown; with rows
     * already present they stay and a toast reports the failure.
     */
    @Override
    public void getNetDataErr() {//加载数据失败
        listView.onRefreshComplete(true, false);
        if (listHelper.getData().size() == 0) {
            //没有数据的样式
            setHintView(View.GONE, View.GONE, View.VISIBLE);
        } else {
            util.toast("获取数据失败！", -1);
        }
    }

    @Override
    public Cache.CachePolicy getListCachePolicy() {
        return new Cache.CacheFirstPolicy();
    }

    /**
     * Row taps do nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * With a network, the loading overlay is shown and the no-data overlay hidden; without one,
     * the no-data overlay is reused with a "no network" message. The request in loadList still
     * runs either way.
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

    /**
     * A refresh clears the current rows before fetching. The user and session headers are read
     * from prefs on every call. pageNum restarts at 1 on refresh and rises by one per load-more: a
     * refresh followed by two load-mores leaves it at 3.
     */
    GetStudentCheckTemperatureDetailBean[] loadList(boolean isRefreshing) {
        GetStudentCheckTemperatureDetailBean[] list = null;
        if (isRefreshing) {
            clearData();
        }
        ask_service.setHeader("user", prefs.userid().get());
        ask_service.setHeader("session", prefs.session().get());
        //获取页码
        if (isRefreshing) {
            pageNum = 1;
        } else {
            pageNum++;
        }
        ResponseEntity<StudentTemperList> entity = ask_service.getStudentCheckTemperatureDetail(getIntent().getIntExtra("studentId", 0));
        // The body's status field decides success; only status 1 yields data.
        if (entity.getBody().status == 1) {
            // Example: for three records, the header shows the temperature, name and type of
            // data[2], the last element.
            list = entity.getBody().data;
            if (list != null && list.length > 0) {
                setHintView(View.GONE, View.GONE, View.GONE);
                settext(list[list.length - 1].getTemperature(), list[list.length - 1].getStudentName(), list[list.length - 1].getTemperatureType());
            } else if (isRefreshing) {
                setHintText();
            } else {
                util.toast("没有更多数据了", -1);
            }
        } else {
            // On a failed status, the empty overlay is shown, the server's reason is toasted and
            // null is returned.
            tv_sleep_msg.setText("暂无数据");
            rl_sleep.setVisibility(View.VISIBLE);
            util.toast(entity.getBody().reason, -1);
        }
        // Posted through runOnUiThread so the loading overlay is hidden on the UI thread whichever
        // thread runs loadList; every path through the method reaches this step.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                re_loading.setVisibility(View.GONE);
            }
        });
        isFristIntent = true;
        return list;
    }

    //清空数据
    void clearData() {
        // A null or already empty list skips the clear and the adapter notification.
        if (listHelper.getData() != null && listHelper.getData().size() != 0) {
            listHelper.getData().clear();
            listHelper.notifyDataSetChanged();
        }
    }

    /**
     * A temperature of exactly 0 shows "--"; otherwise the number gets a degree suffix, e.g. 36.5
     * becomes "36.5℃". ABNORMAL gets the abnormal colour and icon, NORMAL and NOTTESTED their own
     * icons with the normal colour, and any other type falls to the leave icon.
     */
    void settext(double temperature, String studentname, String temperatureType) {
        if (temperature == 0) {
            tv_Temperature.setText("--");

        } else {
            tv_Temperature.setText(temperature + "℃");

        }
        tv_studentname.setText(studentname);
        if (temperatureType.equals("ABNORMAL")) {
            tv_Temperature.setTextColor(getResources().getColor(R.color.abnormaltemperature));
            iv_stau.setImageResource(R.mipmap.ic_abnormal);
        } else if (temperatureType.equals("NORMAL")) {
            tv_Temperature.setTextColor(getResources().getColor(R.color.normaltemperature));
            iv_stau.setImageResource(R.mipmap.ic_normal);
        } else if (temperatureType.equals("NOTTESTED")) {
            iv_stau.setImageResource(R.mipmap.ic_no);
            tv_Temperature.setTextColor(getResources().getColor(R.color.normaltemperature));
        } else {
            iv_stau.setImageResource(R.mipmap.ic_leaveperson);
            tv_Temperature.setTextColor(getResources().getColor(R.color.normaltemperature));
        }
    }

    //显示 提示样式
    void setHintView(int loading_view, int nodata_view, int sleep_view) {
        // Arguments apply in order to the loading, no-data and empty overlays.
        re_loading.setVisibility(loading_view);
        rl_nodata.setVisibility(nodata_view);
        rl_sleep.setVisibility(sleep_view);
    }

    void setHintText() {
        // Shows the empty overlay without changing the other two.
        tv_sleep_msg.setText("暂无数据");
        rl_sleep.setVisibility(View.VISIBLE);
    }


    /**
     * One list row; its child views are bound by the builder used in getItemView, and show() fills
     * them from one record.
     */
    static class Holder extends RelativeLayout {
        Context context;
        // 创建时间  //温度  //是否异常  //地点
        TextView tv_item_time, tv_item_temperature, tv_item_stau, tv_item_address, tv_nodata;
        LinearLayout ll_item;

        public Holder(Context context) {
            super(context);
            this.context = context;
        }

        public void show(GetStudentCheckTemperatureDetailBean mo) {
            // Odd positions get the grey background and even ones white, e.g. row 3 is grey and
            // row 4 white.
            if (oddOrEven(itempossTemper)) {
                ll_item.setBackgroundColor(getResources().getColor(R.color.item_grea));
            } else {
                ll_item.setBackgroundColor(getResources().getColor(R.color.white));
            }
            if (mo != null) {
                if (mo.getCreateTime() != null && mo.getCreateTime().length() != 0) {
                    tv_item_time.setText(stampToDate(mo.getCreateTime()));
                }
                // A zero temperature counts as no reading: time, address, status and temperature
                // are hidden and only tv_nodata is shown.
                if (mo.getTemperature() != 0) {
                    tv_item_temperature.setText(mo.getTemperature() + "℃");
                    tv_item_time.setVisibility(View.VISIBLE);
                    tv_item_address.setVisibility(View.VISIBLE);
                    tv_item_stau.setVisibility(View.VISIBLE);
                    tv_item_temperature.setVisibility(View.VISIBLE);
                    tv_nodata.setVisibility(View.GONE);
                } else {
                    tv_item_temperature.setText("--");
                    tv_item_time.setVisibility(GONE);
                    tv_item_address.setVisibility(GONE);
                    tv_item_stau.setVisibility(GONE);
                    tv_item_temperature.setVisibility(View.GONE);
                    tv_nodata.setVisibility(View.VISIBLE);
                }

                // Maps the four known types to a label and colour; only ABNORMAL uses the abnormal
                // colour.
                if (mo.getTemperatureType().equals("ABNORMAL")) {//异常
                    tv_item_stau.setText("异常");
                    tv_item_stau.setTextColor(getResources().getColor(R.color.abnormaltemperature));

                    tv_item_temperature.setTextColor(getResources().getColor(R.color.abnormaltemperature));
                } else if (mo.getTemperatureType().equals("NORMAL")) {//正常
                    tv_item_stau.setText("正常");
                    tv_item_stau.setTextColor(getResources().getColor(R.color.normal));
                    tv_item_temperature.setTextColor(getResources().getColor(R.color.normal));
                } else if (mo.getTemperatureType().equals("NOTTESTED")) {//未测温
                    tv_item_stau.setText("未测温");
                    tv_item_stau.setTextColor(getResources().getColor(R.color.normal));
                    tv_item_temperature.setTextColor(getResources().getColor(R.color.normal));
                } else if (mo.getTemperatureType().equals("ASKFORLEAVE")) {//请假
                    tv_item_stau.setText("请假");
                    tv_item_stau.setTextColor(getResources().getColor(R.color.normal));
                    tv_item_temperature.setTextColor(getResources().getColor(R.color.normal));
                }

                if (mo.getAddress() != null && mo.getAddress().length() != 0) {
                    tv_item_address.setText(mo.getAddress());
                    // Addresses shorter than 5 characters are capped at 4 ems, longer ones at 5,
                    // on one line with an ending ellipsis: "abcd" gets 4 ems, "abcdef" 5.
                    if (mo.getAddress().length() < 5) {
                        tv_item_address.setMaxEms(4);
                        tv_item_address.setEllipsize(TextUtils.TruncateAt.END);
                        tv_item_address.setMaxLines(1);
                    } else {
                        tv_item_address.setMaxEms(5);
                        tv_item_address.setEllipsize(TextUtils.TruncateAt.END);
                        tv_item_address.setMaxLines(1);
                    }
                } else {
                    tv_item_address.setText("");
                }
            }
        }

    }

    /**
     * Shared by every portrait load: images are kept in memory and on disk, downsampled by powers
     * of two, decoded as ARGB_8888, with the default avatar for loading, empty URI and failure.
     */
    static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .resetViewBeforeLoading(false)
            .cacheInMemory(true)
            .showImageOnLoading(R.drawable.default_avatar_r)
            .showImageForEmptyUri(R.drawable.default_avatar_r)
            .showImageOnFail(R.drawable.default_avatar_r)
            .cacheOnDisk(true)
            .considerExifParams(false)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .displayer(new SimpleBitmapDisplayer())
            .build();

    public static boolean oddOrEven(int number) {
        // Any non-zero remainder counts as odd, so negative odd numbers such as -3 (remainder -1)
        // also return true.
        if (number % 2 != 0) {
            return true;
        } else {
            return false;
        }
    }

    //时间转换
    public static String stampToDate(String stampTime) {
        // The string is parsed as epoch milliseconds, and a non-numeric value throws
        // NumberFormatException. Only the time of day is kept, in the device's default time zone;
        // for example, "0" formats as "00:00:00" when that zone is UTC.
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
        long lcc = new Long(stampTime);
        Date date = new Date(lcc);
        res = simpleDateFormat.format(date);
        return res;
    }
}
