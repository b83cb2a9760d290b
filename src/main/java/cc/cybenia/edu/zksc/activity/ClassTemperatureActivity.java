/*
 * Shows the temperature-check result for one class: three headcount labels and a pull-to-refresh
 * list with one row per student. PullListHelper drives the list by calling this activity's
 * PullList callbacks. readListData hands off to loadList, which sets the session headers, calls
 * the REST service and updates the hint panels. getItemView binds each student to a Holder row.
 * The clazzId and checkTemperatureId intent extras pick both the request and the cache key, and
 * the loading, no-data and sleep panels are shared view state that several methods toggle.
 */
package cc.cybenia.edu.zksc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullList;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.ClassTemperList;
import cc.cybenia.edu.zksc.entity.GetClazzCheckTemperatureDetailBean;
import cc.cybenia.edu.zksc.entity.GetClazzCheckTemperatureDetailBean.StudentListBean;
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

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

/**
 * Besides being the PullList source, it also acts as the row click listener that opens a student's
 * own temperature screen.
 */
@EActivity(R.layout.activity_class_temperature)
public class ClassTemperatureActivity extends BaseActivity implements PullList<GetClazzCheckTemperatureDetailBean.StudentListBean>, AdapterView.OnItemClickListener {
    
    /**
     * One static set of image options is shared by every row. A portrait that is loading, missing
     * or fails to load shows the default avatar. Images are cached in memory and on disk and are
     * downsampled by powers of two.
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
    @ViewById
    TextView tv_title_name;
    @ViewById
    TextView tv_className;
    @ViewById
    TextView tv_normalNum;
    @ViewById
    TextView tv_abnormalNum;
    @ViewById
    TextView tv_noNum;
    @ViewById
    TextView tv_nodata_msg;
    @ViewById
    TextView tv_sleep_msg;
    @ViewById
    RelativeLayout re_loading;
    @ViewById
    PullToRefreshListView listView;
    @ViewById
    ImageView iv_back;
    @ViewById
    RelativeLayout rl_sleep;
    @ViewById
    RelativeLayout rl_nodata;
    @Bean
    AndroidUtil util;
    @App
    MyApplication myApp;
    @Pref
    MyPrefs_ prefs;
    @RestService
    AskForLeaveService ask_service;
    private LinkedMultiValueMap params;
    /**
     * Owns the list of rows shown; every read of the rows in this class goes through getData().
     */
    private PullListHelper<StudentListBean> listHelper;
    
    /**
     * Runs once the injected views exist. The service must be initialised before refresh(),
     * because refresh() reaches loadList, which uses ask_service.
     */
    @AfterViews
    void afterView()
    {
        tv_title_name.setText("班级体温详情");
        tv_className.setText(getIntent().getStringExtra("classname"));
        myApp.initService(ask_service);
        // Creating the helper binds the list view to this PullList. Refreshing right away starts
        // the first load without the user having to pull.
        listHelper = new PullListHelper<>(listView, this);
        listHelper.refresh();
        // Only pulling down from the top is enabled, so the user can refresh the list but cannot
        // pull up from the bottom to load more.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }
    
    @Click
    void iv_back()
    {
        finish();
    }
    
    /**
     * Both thread hooks run the runnable at once on the calling thread. Which thread the work
     * really uses therefore depends on where PullListHelper calls them.
     */
    @Override
    public void runInBackgroundThread(Runnable runnable)
    {
        runnable.run();
    }
    
    @Override
    public void runInUIThread(Runnable runnable)
    {
        runnable.run();
    }
    
    /**
     * Holds the id of the last student shown after a load-more, and null after a refresh.
     */
    private String listlastId = null;
    /**
     * Set to true after each load finishes.
     */
    private boolean isFristIntent = false;
    
    /**
     * Updates the network hint panels first, then reads the last row's studentId when loading
     * more. On a refresh it resets that id, then delegates the fetch to loadList.
     */
    @Override
    public StudentListBean[] readListData(boolean isRefresh)
    {
        setInHaveNetWork();
        if (isRefresh)
            listlastId = null;
        else
            listlastId = "" + listHelper.getData().get(listHelper.getData().size() - 1).getStudentId();
        return loadList(isRefresh);
    }
    
    @Override
    public View getItemView(int position, View convertView)
    {
        // A new row is built through the generated Holder_ only when no recycled view is offered.
        // AutoUtils scales each new layout once, and recycled rows keep that scaling.
        if (convertView == null)
        {
            convertView = ClassTemperatureActivity_.Holder_.build(this);
            AutoUtils.autoSize(convertView);
        }
        ((Holder) convertView).show(listHelper.getData().get(position));
        
        return convertView;
    }
    
    /**
     * Example: with clazzId 12 and checkTemperatureId 5, the key is the runtime class name
     * followed by "_12_5". When the extras are absent, both parts become 0.
     */
    @Override
    public String getCachedKey()
    {
        // The key includes clazzId and checkTemperatureId, so each class and check has its own
        // cached list.
        return this.getClass().getName() + "_" + getIntent().getIntExtra("clazzId", 0)
                + "_" + getIntent().getIntExtra("checkTemperatureId", 0);
    }
    
    @Override
    public Cache.CachePolicy getListCachePolicy()
    {
        return new Cache.CacheFirstPolicy();
    }
    
    
    /**
     * Passes the tapped student's portrait URL, studentId and temperature type as extras, so the
     * detail screen can show them.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        startActivity(
                new Intent(this, PersonTemperatureActivity_.class)
                        .putExtra("portrait", listHelper.getData().get(position).getPortrait())
                        .putExtra("studentId", listHelper.getData().get(position).getStudentId())
                        .putExtra("stau", listHelper.getData().get(position).getTemperatureType())
        
        );
    }
    
    
    /**
     * With a network, shows the loading overlay and hides the no-data panel. Without one, it shows
     * the no-data panel with a "no network" message and hides the loading overlay.
     */
    void setInHaveNetWork()
    {
        if (NetworkUtils.isNetWorkAvailable(this))
        {
            re_loading.setVisibility(View.VISIBLE);
            rl_nodata.setVisibility(View.GONE);
        } else
        {
            tv_nodata_msg.setText("暂无网络");
            rl_nodata.setVisibility(View.VISIBLE);
            re_loading.setVisibility(View.GONE);
        }
    }
    
    /**
     * The page counter starts at 1, returns to 1 on each refresh and goes up by one on each
     * load-more.
     */
    private int pageNum = 1;
    
    StudentListBean[] loadList(boolean isRefresh)
    {
        // A refresh empties the rows first, so the reply replaces the old list instead of being
        // added to it.
        if (isRefresh)
            clearData();
        // The user and session headers are set from preferences before every request, so a session
        // that changed since the last call is still picked up.
        ask_service.setHeader("user", prefs.userid().get());
        ask_service.setHeader("session", prefs.session().get());
        if (isRefresh)
        {
            pageNum = 1;
            
        } else
        {
            pageNum++;
            
        }
        // Both ids come from the intent and default to 0 when missing. The same two ids also make
        // up the cache key.
        ResponseEntity<ClassTemperList> clazzCheckTemperatureDetail = ask_service.getClazzCheckTemperatureDetail(
                getIntent().getIntExtra("checkTemperatureId", 0),
                getIntent().getIntExtra("clazzId", 0)
        );
        GetClazzCheckTemperatureDetailBean body = null;
        // A status of 1 means success. Any other status shows the sleep panel with "no data" and
        // toasts the server's reason.
        if (clazzCheckTemperatureDetail.getBody().status == 1)
        {
            body = clazzCheckTemperatureDetail.getBody().data;
            // A non-empty student list hides all three hint panels and fills the normal, abnormal
            // and not-tested counts. An empty or null result shows the no-data panel on a refresh,
            // or a "no more data" toast on a load-more.
            if (body != null && body.getStudentList().size() > 0)
            {
                setHintView(View.GONE, View.GONE, View.GONE);
                setText(body.getNormalCount(), body.getAbnormalCount(), body.getNottestedCount());
                
            } else
            {
                if (isRefresh)
                {
                    setHintText();
                } else
                {
                    util.toast("没有更多数据了", -1);
                }
            }
        } else
        {
            tv_sleep_msg.setText("暂无数据");
            rl_sleep.setVisibility(View.VISIBLE);
            util.toast(clazzCheckTemperatureDetail.getBody().reason, -1);
        }
        // Hiding the loading overlay is posted to the UI thread, whatever thread loadList runs on.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                re_loading.setVisibility(View.GONE);
            }
        });
        isFristIntent = true;
        // Returns null when the status is not 1 or the data is null. It returns an empty array
        // when the data has no students.
        if (body == null)
            return null;
        return body.getStudentList().toArray(new StudentListBean[0]);
        
    }
    
    
    void clearData()
    {
        // Clears and notifies the adapter only when there are rows. A null or empty list is left
        // as it is.
        if (listHelper.getData() != null && listHelper.getData().size() != 0)
        {
            listHelper.getData().clear();
            listHelper.notifyDataSetChanged();
        }
    }
    
    /**
     * Ends the refresh animation first. With no rows, it shows only the sleep panel. Otherwise the
     * existing rows stay and a failure toast appears.
     */
    @Override
    public void getNetDataErr()
    {
        listView.onRefreshComplete(true, false);
        if (listHelper.getData().size() == 0)
            setHintView(View.GONE, View.GONE, View.VISIBLE);
        else
            util.toast("获取数据失败！", -1);
    }
    
    
    /**
     * One list row, built through the generated Holder_ and reused by getItemView.
     */
    @EViewGroup(R.layout.item_class_temperature)
    static class Holder extends RelativeLayout
    {
        Context context;
        @ViewById
        ImageView iv_photo;
        @ViewById
        TextView tv_name;
        @ViewById
        TextView tv_Temperature;
        @ViewById
        TextView tv_stau;
        
        
        public Holder(Context context)
        {
            super(context);
            this.context = context;
            
        }
        
        /**
         * A null student leaves the row unchanged.
         */
        public void show(StudentListBean temp)
        {
            if (temp != null)
            {

                // Each of the four known types sets its own label, badge background and colour. A
                // type outside these four keeps the label and colours the reused view already had.
                if (temp.getTemperatureType().equals("ABNORMAL"))
                {
                    tv_stau.setText("异常");
                    tv_stau.setBackground(getResources().getDrawable(R.drawable.shape_abnormaltemperature));
                    tv_stau.setTextColor(getResources().getColor(R.color.abnormaltemperature));
                    tv_Temperature.setTextColor(getResources().getColor(R.color.abnormaltemperature));
                } else if (temp.getTemperatureType().equals("NORMAL"))
                {
                    tv_stau.setText("正常");
                    tv_stau.setBackground(getResources().getDrawable(R.drawable.shape_normaltemperature));
                    tv_stau.setTextColor(getResources().getColor(R.color.normaltemperature));
                    tv_Temperature.setTextColor(getResources().getColor(R.color.normaltemperature));
                } else if (temp.getTemperatureType().equals("NOTTESTED"))
                {
                    tv_stau.setText("未测温");
                    tv_stau.setBackground(getResources().getDrawable(R.drawable.shape_notemperature));
                    tv_stau.setTextColor(getResources().getColor(R.color.notemperature));
                    tv_Temperature.setTextColor(getResources().getColor(R.color.notemperature));
                } else if (temp.getTemperatureType().equals("ASKFORLEAVE"))
                {
                    tv_stau.setText("请假");
                    tv_stau.setBackground(getResources().getDrawable(R.drawable.shape_leavetemperature));
                    tv_stau.setTextColor(getResources().getColor(R.color.leavetemperature));
                    tv_Temperature.setTextColor(getResources().getColor(R.color.leavetemperature));
                }
                tv_name.setText(temp.getStudentName());
                // A temperature of 0 counts as no reading. For example, 36.5 shows as "36.5℃". A
                // NOTTESTED student with 0 shows "--" in the normal colour, and only ABNORMAL
                // keeps the abnormal colour.
                if (temp.getTemperature() != 0)
                {
                    tv_Temperature.setText(temp.getTemperature() + "℃");
                } else
                {
                    if (temp.getTemperatureType().equals("ABNORMAL"))
                    {
                        tv_Temperature.setTextColor(getResources().getColor(R.color.abnormaltemperature));
                    } else
                    {
                        tv_Temperature.setTextColor(getResources().getColor(R.color.normaltemperature));
                    }
                    tv_Temperature.setText("--");
                }
                // The portrait loads asynchronously into this row's image view, using the shared
                // options.
                ImageLoader.getInstance().displayImage(temp.getPortrait(), iv_photo, options);
            }
            
            
        }
    }
    
    /**
     * The arguments are visibility values, in order, for the loading overlay, the no-data panel
     * and the sleep panel.
     */
    void setHintView(int re_loadingShowState, int rl_nodataShowState, int rl_sleepShowState)
    {
        re_loading.setVisibility(re_loadingShowState);
        rl_nodata.setVisibility(rl_nodataShowState);
        rl_sleep.setVisibility(rl_sleepShowState);
    }
    
    /**
     * Fills the normal, abnormal and not-tested headcounts, adding the "人" suffix to each.
     */
    void setText(int well, int unwell, int now)
    {
        tv_normalNum.setText(well + "人");
        tv_abnormalNum.setText(unwell + "人");
        tv_noNum.setText(now + "人");
    }
    
    /**
     * Used when a refresh returns no students: shows the sleep panel with the "no data" message.
     */
    void setHintText()
    {
        tv_sleep_msg.setText("暂无数据");
        rl_sleep.setVisibility(View.VISIBLE);
    }
    
}
