/*
 * Shows, for one grade, each class's count of students who did not stay or who submitted a stay on
 * a selected day, with two tabs switching the count type and a dropdown popup switching the day.
 * initData reduces the passed dates to those with records and starts the PullListHelper, which
 * reads the single, unpaged class list through readListData. The tabs and popup change type or
 * position, then refresh; the cache key includes both, so each combination is kept apart. Tapping
 * a class opens NotStayStatisticStudentList with the selected day, class id and current type.
 */
package cc.cybenia.edu.zksc.notstay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullList;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.activity.BaseActivity;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Clazz;
import cc.cybenia.edu.zksc.entity.Data;
import cc.cybenia.edu.zksc.http.BestowService;
import cc.cybenia.edu.zksc.http.ReqResult;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.http.ResponseEntity;

@EActivity(R.layout.statisticsclazztlist)
public class StatisticsClazztList extends BaseActivity implements PullList<Clazz>, AdapterView.OnItemClickListener {
    @ViewById
    PullToRefreshListView listView;
    PullListHelper<Clazz> listHelper;
    @Pref
    MyPrefs_ prefs;
    @App
    MyApplication app;
    @Bean
    AndroidUtil util;
    @RestService
    BestowService service;
    @Extra
    String gradeId;
    @ViewById
    TextView tv_title_date, tv_not_stay, tv_stay, tv_line_not_stay, tv_line_stay;
    @ViewById
    RelativeLayout rl_title_date, rl_progress_tm, rl_nodata;
    @ViewById
    ImageView iv_xiala;
    /**
     * List inside the popup, rebuilt each time setPopWindow runs.
     */
    ListView lv_popwindow;

    private PopupWindow pop;
    MyAdapter adapter;
    /**
     * Day entries passed in by the caller; initData filters them into datas.
     */
    @Extra
    ArrayList<Data> dataList;

    /**
     * Days with at least one record, in the order of dataList; position indexes into this array
     * after initData.
     */
    Data[] datas;
    /**
     * Arrives as an index into dataList and is remapped by initData; later the popup sets it
     * directly.
     */
    @Extra
    int position;
    /**
     * Count tab: 0 for not staying, 1 for staying; starts at 0 since it is not an extra.
     */
    int type;

    private final String mPageName = "StatisticsClassList";

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    /**
     * With one date or none there is nothing to choose, so the title does nothing; otherwise a tap
     * closes an open popup or builds and shows a new one.
     */
    @Click
    void rl_title_date() {
        if (datas == null || datas.length <= 1) {
            return;
        }
        MobclickAgent.onEvent(this, "com_cybenia_sc_notStay_classStatistics_date");
        if (null != pop) {
            if (pop.isShowing()) {
                pop.dismiss();
            } else {
                setPopWindow();
            }
        } else {
            setPopWindow();
        }
    }

    /**
     * Builds a fresh popup each time, selects the current day in its list, flips the arrow up
     * while open and back down on dismiss.
     */
    void setPopWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.popwindow_not_stay_select_date, null);
        AutoUtils.autoSize(view);
        // Measuring with UNSPECIFIED in both dimensions gives the content width before
        // showing, which xoff needs.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        lv_popwindow = (ListView) view.findViewById(R.id.lv_popwindow);
        adapter = new MyAdapter();
        lv_popwindow.setAdapter(adapter);
        lv_popwindow.setOnItemClickListener(new setOnItemClick());
        lv_popwindow.setSelection(position);
        pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable lets a tap outside the popup
        // dismiss it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.setTouchable(true);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_xiala.setImageResource(R.drawable.spinner_down);
            }
        });
        // center the popup horizontally on the screen below the date title
        int ww = util.getScreamWidth() / 2;
        int[] locations = new int[2];
        rl_title_date.getLocationOnScreen(locations);
        // Worked example: screen 1080 wide gives ww 540; title at x 200 and popup content 400 wide
        // give xoff 540 - (200 + 200) = 140, so the popup starts at x 340 and its centre lands at
        // 540.
        int xoff = ww - (locations[0] + pop.getContentView().getMeasuredWidth() / 2);
        int yoff = 0;
        pop.showAsDropDown(rl_title_date, xoff, yoff);
        iv_xiala.setImageResource(R.drawable.spinner_up);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MobclickAgent.onEvent(this, "com_cybenia_sc_notStay_classStatistics_item");
        Intent intent = new Intent(this, NotStayStatisticStudentList_.class);
        intent.putExtra("date", datas[this.position].day);
        intent.putExtra("time", datas[this.position].time);
        intent.putExtra("clazzId", listHelper.getData().get(position).id);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    @Click
    void rl_back() {
        finish();
    }

    @AfterViews
    void initData() {
        if (dataList != null) {
            // keep only dates that have records, remapping the selected position
            ArrayList<Data> temp = new ArrayList<Data>();
            int pos = 0;
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).amount > 0) {
                    temp.add(dataList.get(i));
                    // Example: amounts [0, 3, 5] with position 2 keep entries 1 and 2, and pos
                    // becomes 1; if the chosen day had no records, pos stays 0.
                    if (i == position) {
                        pos = temp.size() - 1;
                    }
                }
            }
            position = pos;
            datas = temp.toArray(new Data[temp.size()]);
            if (datas.length > 1) {
                iv_xiala.setVisibility(View.VISIBLE);
            }
            tv_title_date.setText(datas[position].day);
        }
        app.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        listHelper = new PullListHelper<>(listView, this);
        // The spinner shows only when no cached rows exist for this key; with cached rows those
        // are on screen while the refresh runs.
        if(listHelper.getCacheDataByKey()==null||listHelper.getCacheDataByKey().size()==0){
            showProgress(View.VISIBLE);
        }
        listHelper.refresh();
    }

    /**
     * Blocking call for the day at position; the response carries both counts, so the tabs' totals
     * are updated from one request whichever type is selected.
     */
    Clazz[] getListClass() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(datas[position].time);
        ResponseEntity<ReqResult> reqResult = service.listClass(date, gradeId);
        // The overlay is hidden as soon as the response arrives, before its status is checked.
        showProgress(View.GONE);
        ReqResult rr = reqResult.getBody();
        if (rr.status == 1) {
          refreView(rr.data.notStayingTotal,rr.data.stayingTotal);
            return rr.data.clazzList;
        }
        util.toast(rr.reason, -1);
        return null;
    }

    /**
     * Setting type before refresh makes the refresh use the new cache key and rows redraw with the
     * not-staying counts.
     */
    @Click
    void tv_not_stay() {
        type = 0;
        changeSelectorColor(Color.parseColor("#32c27c"), View.VISIBLE, Color.parseColor("#000000"), View.GONE);
        listHelper.refresh();
    }

    @Click
    void tv_stay() {
        type = 1;
        changeSelectorColor(Color.parseColor("#000000"), View.GONE, Color.parseColor("#32c27c"), View.VISIBLE);
        listHelper.refresh();
    }

    /**
     * Colours and underline visibility for the two tabs; green with a visible underline marks the
     * active one.
     */
    @UiThread
    void changeSelectorColor(int colorNot, int l, int colorStay, int linest) {
        tv_not_stay.setTextColor(colorNot);
        tv_line_not_stay.setVisibility(l);
        tv_stay.setTextColor(colorStay);
        tv_line_stay.setVisibility(linest);
    }

    @Background
    @Override
    public void runInBackgroundThread(Runnable runnable) {
        runnable.run();
    }

    @UiThread
    @Override
    public void runInUIThread(Runnable runnable) {
        runnable.run();
    }

    @Override
    public Clazz[] readListData(boolean isRefresh) {
        if (isRefresh) {
            return getListClass();
        } else {
            // The class list is not paged, so loading more returns no rows instead of null.
            return new Clazz[0];
        }
    }

    @Override
    public View getItemView(int position, View convertView) {
        if (convertView == null) {
            convertView = StatisticsClazztList_.Holder_.build(this);
            AutoUtils.autoSize(convertView);
        }
        ((Holder) convertView).show(listHelper.getData().get(position), type);
        return convertView;
    }

    /**
     * Includes type and the shown date text, so the popup must update the title before refreshing
     * to read the matching entry.
     */
    @Override
    public String getCachedKey() {
        return getClass().getName() + prefs.userid().get() + "_" + gradeId +"_"+type+ "_List" + tv_title_date.getText();
    }

    @UiThread
    void showProgress(int visibility) {
        rl_progress_tm.setVisibility(visibility);
    }

    @UiThread
    @Override
    public void getNetDataErr() {
        showProgress(View.GONE);
        listView.onRefreshComplete(true, false);
        if (listHelper.getData().size() == 0) {
            rl_nodata.setVisibility(View.VISIBLE);
        } else {
            util.toast("请求服务器失败", -1);
        }
    }

    @Override
    public Cache.CachePolicy getListCachePolicy() {
        return new Cache.CacheFirstPolicy();
    }

    /**
     * Puts the totals in the tab labels and hides the empty state after a successful load.
     */
    @UiThread
    void refreView(int notStayCount,int stayCount) {
        tv_not_stay.setText("不留宿("+notStayCount+")");
        tv_stay.setText("提交留宿("+stayCount+")");
        rl_nodata.setVisibility(View.GONE);
    }

    @EViewGroup(R.layout.item_statisticoftimeclazztlist)
    static class Holder extends RelativeLayout {
        @ViewById
        TextView tv_class_name, tv_student_count;

        public Holder(Context context) {
            super(context);
        }

        /**
         * Shows the notStaying or staying count of the class according to the tab's type.
         */
        public void show(Clazz clazz, int type) {
            tv_class_name.setText(clazz.name);
            if(type==0){
                tv_student_count.setText(clazz.notStaying + "人");
            }else {
                tv_student_count.setText(clazz.staying + "人");
            }
        }
    }

    /**
     * Feeds the popup list from datas; item and id are just the index.
     */
    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datas == null ? 0 : datas.length;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                convertView = StatisticsClazztList_.Holder2_.build(StatisticsClazztList.this);
                AutoUtils.autoSize(convertView);
            }
            ((Holder2) convertView).show(datas[i], position == i);
            return convertView;
        }
    }

    /**
     * Selecting a day updates position and the title, then refreshes with the new key and closes
     * the popup.
     */
    class setOnItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            position = i;
            tv_title_date.setText(datas[position].day);
            listHelper.refresh();
            pop.dismiss();
        }
    }

    @EViewGroup(R.layout.popwindow_select_date)
    static class Holder2 extends RelativeLayout {
        @ViewById(R.id.tv_title)
        TextView tv_title;

        public Holder2(Context context) {
            super(context);
        }

        /**
         * Selected rows get white text on the common colour, others black text on white.
         */
        public void show(Data data, boolean b) {
            tv_title.setText(data.day);
            if (b) {
                tv_title.setTextColor(getResources().getColor(R.color.white));
                tv_title.setBackgroundColor(getResources().getColor(R.color.commoncolor));
            } else {
                tv_title.setTextColor(getResources().getColor(R.color.black));
                tv_title.setBackgroundColor(getResources().getColor(R.color.white));
            }
        }
    }
}
