/*
 * Shows per-class body-temperature counts for one check, whose id comes from the launching
 * intent's checkTemperatureId, in a pull-to-refresh list that can be filtered by grade and by
 * result type. Tab clicks and grade picks set temperType or instId and call listHelper.refresh().
 * The helper then calls readListData, which sets the lastId cursor and calls loadList, where
 * addListParmar builds the request from those fields. Grade options are fetched by getGradeDate on
 * a separate thread and copied back on the UI thread. Tapping a row opens
 * ClassTemperatureActivity_ with that class and the same check id.
 */
package cc.cybenia.edu.zksc.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullList;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.GetStudentCheckTemperatureListBean;
import cc.cybenia.edu.zksc.entity.GetStudentGradeData;
import cc.cybenia.edu.zksc.entity.TemperList;
import cc.cybenia.edu.zksc.http.AskForLeaveService;
import cc.cybenia.edu.zksc.utils.NetworkUtils;
import cc.cybenia.edu.zksc.view.GradePopupWindow;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

@EActivity(R.layout.activity_temperature_statistics)
public class TemperatureStatisticsActivity extends BaseActivity implements PullList<GetStudentCheckTemperatureListBean>, AdapterView.OnItemClickListener {

    @ViewById(R.id.ask_list)
    PullToRefreshListView listView;

    @App
    MyApplication myApp;
    @Pref
    MyPrefs_ prefs;
    @Bean
    AndroidUtil util;
    @RestService
    AskForLeaveService ask_service;

    @ViewById(R.id.rl_nodata)
    RelativeLayout rl_nodata;
    @ViewById(R.id.rl_sleep)
    RelativeLayout rl_sleep;
    @ViewById(R.id.re_loading)
    RelativeLayout re_loading;
    @ViewById(R.id.titlebar)
    RelativeLayout titlebar;
    @ViewById(R.id.iv_back)
    ImageView iv_back;
    @ViewById(R.id.tv_title_name)
    TextView tv_title_name;
    @ViewById(R.id.iv_loading)
    ImageView iv_loading;
    @ViewById(R.id.tv_sleep_msg)
    TextView tv_sleep_msg;
    @ViewById(R.id.tv_nodata_msg)
    TextView tv_nodata_msg;

    @ViewById(R.id.re_allgrade)
    RelativeLayout re_allgrade;
    @ViewById(R.id.iv_lable)
    ImageView iv_lable;
    @ViewById(R.id.tv_grade)
    TextView tv_grade;

    @ViewById(R.id.tv_all)
    TextView tv_all;
    @ViewById(R.id.tv_allnormal)
    TextView tv_allnormal;
    @ViewById(R.id.tv_allabnormal)
    TextView tv_allabnormal;
    @ViewById(R.id.tv_allno)
    TextView tv_allno;


    /**
     * Holds the list rows; paging, item views and row clicks all read the current rows through
     * getData().
     */
    private PullListHelper<GetStudentCheckTemperatureListBean> listHelper;
    /**
     * Rebuilt from scratch by addListParmar on every load.
     */
    private LinkedMultiValueMap params;
    /**
     * Recreated on each grade-button click; getGradeDate notifies it when grade data arrives.
     */
    private GradePopupWindow projectPopupWindow;
    /**
     * Last page returned by loadList; null when the status is not 1 or the server sent no data.
     */
    private GetStudentCheckTemperatureListBean[] getStudentCheckTemperatureListBean;
    /**
     * Paging cursor sent as lastId: null on refresh, the clazzId of the last loaded row on
     * load-more.
     */
    private String listlastId = null;
    private boolean isFristIntent = false;
    /**
     * Set to 1 on refresh and raised by one on each load-more.
     */
    private int pageNum = 1;
    /**
     * Grade filter; 0 leaves instId out of the request, so rows for every grade come back.
     */
    private int instId=0;
    /**
     * Result filter: null for all, otherwise one of the three values set by the tab clicks in
     * initClick.
     */
    private String temperType=null;
    /**
     * Read from the intent by addListParmar and forwarded by onItemClick; 0 when the extra is
     * missing.
     */
    private int idTem;

    /**
     * Resolves a popup click position to a grade id and name; replaced by reference when a fetch
     * succeeds.
     */
    List<GetStudentGradeData.DataBean> getStudentGradeList = new ArrayList<>();
    /**
     * The list object handed to the popup; it is kept and refilled in place, so that same
     * reference receives newly fetched grades.
     */
    List<GetStudentGradeData.DataBean> getStudentGradeList1 = new ArrayList<>();


    @AfterViews
    void afterView() {
        tv_title_name.setText("体温统计");
        myApp.initService(ask_service);
        initClick();
        // listHelper must exist before setSelect below, because setSelect only refreshes when it
        // is non-null, and that refresh is the first load.
        listHelper = new PullListHelper<GetStudentCheckTemperatureListBean>(listView, this);
        ImageView loadingView = (ImageView) findViewById(R.id.iv_loading);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.loading_rotate);
        loadingView.startAnimation(animation);
        // Selects the "all" tab: white text on the selected tab, greenstatistics on the other
        // three.
        setSelect(true, false, false, false, getResources().getColor(R.color.white), getResources().getColor(R.color.greenstatistics), getResources().getColor(R.color.greenstatistics), getResources().getColor(R.color.greenstatistics));
    }

    @Click(R.id.re_allgrade)
    void re_allgrade() {
        // With no grades yet this only starts the async fetch; the popup below opens at once,
        // possibly empty, and fills when getGradeDate notifies it.
        if (getStudentGradeList == null || getStudentGradeList.size() == 0) {
            getGradeDate(0);
        }
        projectPopupWindow = new GradePopupWindow(this, getStudentGradeList1, new GradePopupWindow.OnItemClickListener() {

            @Override
            public void onClick(int position) {
                // position indexes getStudentGradeList, which holds the same fetched items as the
                // popup's list; picking the third row sets instId to that grade's id and reloads
                // with instId sent.
                instId=getStudentGradeList.get(position).getId();
                listHelper.refresh();
                projectPopupWindow.dismiss();
                tv_grade.setText(getStudentGradeList.get(position).getName());
            }
        });
        // Arrow flipped while the popup is open; the dismiss handler sets -360, which looks the
        // same as 0.
        iv_lable.setRotation(180);
        projectPopupWindow.showViewBottom(re_allgrade, 0);
        projectPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_lable.setRotation(0 - 360);
            }
        });
    }

    private void getGradeDate(final int parentId) {
        // Runs off the UI thread because the REST call blocks; the fields are only written inside
        // runOnUiThread.
        new Thread(new Runnable() {
            public void run() {
                ResponseEntity<String> listOfDate;
                ask_service.setHeader("user", prefs.userid().get());
                ask_service.setHeader("session", prefs.session().get());
                List<GetStudentGradeData.DataBean> parsed = null;
                try {
                    listOfDate = ask_service.getListByParent(0);
                    JSONObject json = new JSONObject(listOfDate.getBody());
                    // Expects a JSON object whose "data" array Gson maps to DataBean items.
                    JSONArray data = json.getJSONArray("data");

                    Gson gson = new Gson();
                    parsed = gson.fromJson(data.toString(), new TypeToken<List<GetStudentGradeData.DataBean>>() {
                    }.getType());
                    // Every parsed grade gets isSelect reset to 0 before it reaches the popup.
                    for (int i = 0; i < parsed.size(); i++) {
                        parsed.get(i).setIsSelect(0);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                final List<GetStudentGradeData.DataBean> grades = parsed;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only a successful fetch replaces the lists; the popup is notified either
                        // way.
                        if (grades != null) {
                            getStudentGradeList = grades;
                            getStudentGradeList1.clear();
                            getStudentGradeList1.addAll(grades);
                        }
                        if (projectPopupWindow != null) {
                            projectPopupWindow.adapterNotify();
                        }
                    }
                });
            }
        }).start();
    }

    private void initClick() {
        tv_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab sets its filter first, then setSelect recolours the tabs and refreshes,
                // so the reload uses the new temperType.
                temperType=null;
                setSelect(true, false, false, false, getResources().getColor(R.color.white), getResources().getColor(R.color.greenstatistics), getResources().getColor(R.color.greenstatistics), getResources().getColor(R.color.greenstatistics));
            }
        });
        tv_allnormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                temperType="NORMAL";
                setSelect(false, true, false, false, getResources().getColor(R.color.greenstatistics), getResources().getColor(R.color.white), getResources().getColor(R.color.greenstatistics), getResources().getColor(R.color.greenstatistics));
            }
        });
        tv_allabnormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                temperType="ABNORMAL";
                setSelect(false, false, true, false, getResources().getColor(R.color.greenstatistics), getResources().getColor(R.color.greenstatistics), getResources().getColor(R.color.white), getResources().getColor(R.color.greenstatistics));
            }
        });
        tv_allno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                temperType="NOTTESTED";
                setSelect(false, false, false, true, getResources().getColor(R.color.greenstatistics), getResources().getColor(R.color.greenstatistics), getResources().getColor(R.color.greenstatistics), getResources().getColor(R.color.white));
            }
        });
    }

    /**
     * Flags and colours are given per tab in the order all, normal, abnormal, not tested; besides
     * styling, it shows the loading overlay and reloads the list.
     */
    private void setSelect(boolean isAll, boolean isNormal, boolean isAbnormal, boolean isNo, int inAll, int inNormal, int inAbnormal, int inNo) {
        tv_all.setTextColor(inAll);
        tv_allnormal.setTextColor(inNormal);
        tv_allabnormal.setTextColor(inAbnormal);
        tv_allno.setTextColor(inNo);
        tv_all.setSelected(isAll);
        tv_allnormal.setSelected(isNormal);
        tv_allabnormal.setSelected(isAbnormal);
        tv_allno.setSelected(isNo);
        re_loading.setVisibility(View.VISIBLE);
        if (listHelper != null) {
            listHelper.refresh();
        }
    }

    @Override
    public void runInBackgroundThread(Runnable runnable) {
        // Runs the work at once on the calling thread, so the helper's background step happens on
        // whatever thread invokes this.
        runnable.run();
    }

    @Override
    public void runInUIThread(Runnable runnable) {
        // Also runs inline, without posting to the main thread.
        runnable.run();
    }

    @Override
    public GetStudentCheckTemperatureListBean[] readListData(boolean b) {
        setInHaveNetWork();
        // b is passed on as isRefresh. On load-more the cursor is the last row's clazzId, for
        // example "12" is sent as lastId=12; this needs at least one loaded row.
        if (b) {
            listlastId = null;
        } else {
            listlastId = "" + listHelper.getData().get(listHelper.getData().size() - 1).getClazzId();
        }
        return loadList(b);
    }

    @Override
    public View getItemView(int position, View convertView) {
        // Only new views are built and auto-sized; a recycled view is taken to be a Holder and
        // rebound to the row.
        if (convertView == null) {
            convertView = TemperatureStatisticsActivity_.Holder_.build(this);
            AutoUtils.autoSize(convertView);
        }
        ((Holder) convertView).show(listHelper.getData().get(position));
        return convertView;
    }

    @Override
    public String getCachedKey() {
        // The key is the class name alone, independent of the filters and the check id.
        return this.getClass().getName();
    }

    @Override
    public void getNetDataErr() {
        listView.onRefreshComplete(true, false);
        // With no rows the sleep panel (third argument) is shown; with rows they stay on screen
        // and a failure toast appears.
        if (listHelper.getData().size() == 0) {
            setHintView(View.GONE, View.GONE, View.VISIBLE);
        } else {
            util.toast("获取数据失败！", -1);
        }
    }

    @Override
    public Cache.CachePolicy getListCachePolicy() {
        return new Cache.CacheFirstPolicy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // clazzId must be a decimal integer string, since Integer.parseInt throws
        // NumberFormatException otherwise; idTem is the id the last load read from the intent.
        startActivity(new Intent(this, ClassTemperatureActivity_.class)
                .putExtra("classname", listHelper.getData().get(position).getClazzName())
                .putExtra("checkTemperatureId", idTem)
                .putExtra("clazzId", Integer.parseInt(listHelper.getData().get(position).getClazzId())));
    }

    @Click(R.id.iv_back)
    void iv_back() {
        finish();
    }

    @UiThread
    void setInHaveNetWork() {
        // Only switches the hint panels; the load goes ahead even without a network.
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
     * A refresh empties the current rows and resets pageNum to 1; load-more increments it. Status
     * 1 is success. Empty data then shows the empty hint on refresh, or a "no more data" toast on
     * load-more. Any other status shows the sleep hint and toasts the server's reason.
     */
    GetStudentCheckTemperatureListBean[] loadList(boolean isRefresh) {
        // Rows are cleared before the request, so a refresh never mixes old and new rows.
        if (isRefresh) {
            clearData();
        }
        // Headers are read from prefs on every load, so the current user and session are always
        // sent.
        ask_service.setHeader("user", prefs.userid().get());
        ask_service.setHeader("session", prefs.session().get());
        addListParmar();
        if (isRefresh) {
            pageNum = 1;
        } else {
            pageNum++;
        }
        ResponseEntity<TemperList> TemperList = ask_service.getStudentCheckTemperatureList(params);
        // Reset first so that a non-success status returns null.
        getStudentCheckTemperatureListBean = null;
        if (TemperList.getBody().status == 1) {
                getStudentCheckTemperatureListBean = TemperList.getBody().data;
                if (getStudentCheckTemperatureListBean != null && getStudentCheckTemperatureListBean.length > 0) {
                    setHintView(View.GONE, View.GONE, View.GONE);
                } else {
                    if (isRefresh) {
                        setHintText();
                    } else {
                        util.toast("没有更多数据了", -1);
                    }

                }

        } else {
            tv_sleep_msg.setText("暂无数据");
            rl_sleep.setVisibility(View.VISIBLE);
            util.toast(TemperList.getBody().reason, -1);
        }
        // The loading overlay is hidden on the UI thread after every outcome.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                re_loading.setVisibility(View.GONE);
            }
        });

        isFristIntent = true;
        return getStudentCheckTemperatureListBean;
    }

    private void addListParmar() {
        // Re-read on every load and kept in idTem for onItemClick.
        idTem=getIntent().getIntExtra("checkTemperatureId",0);
        // A new map each time keeps dropped filters from lingering. Example: instId 5, temperType
        // "ABNORMAL", load-more after clazzId 12 sends checkTemperatureId, instId=5,
        // temperType=ABNORMAL and lastId=12; a refresh on the "all" tab with no grade sends only
        // checkTemperatureId.
        params = new LinkedMultiValueMap<String, String>();
        params.clear();
        params.set("checkTemperatureId", String.valueOf(idTem));
        if (instId != 0){
            params.set("instId", String.valueOf(instId));
        }
        if (temperType != null) {
            params.set("temperType", temperType);
        }
        if (listlastId != null) {
            params.set("lastId", listlastId);
        }
    }

    void clearData() {
        // Clears and notifies only when there are rows to remove.
        if (listHelper.getData() != null && listHelper.getData().size() != 0) {
            listHelper.getData().clear();
            listHelper.notifyDataSetChanged();
        }
    }

    /**
     * Arguments are the visibilities of the loading, no-data and sleep panels in that order; they
     * shadow the fields, hence this.
     */
    void setHintView(int re_loading, int rl_nodata, int rl_sleep) {
        this.re_loading.setVisibility(re_loading);
        this.rl_nodata.setVisibility(rl_nodata);
        this.rl_sleep.setVisibility(rl_sleep);
    }

    @UiThread
    void setHintText() {
        tv_sleep_msg.setText("暂无数据");
        rl_sleep.setVisibility(View.VISIBLE);
    }

    @EViewGroup(R.layout.ask_list_item)
    static class Holder extends RelativeLayout {
        @ViewById(R.id.tv_className)
        TextView tv_className;
        @ViewById(R.id.tv_normalNum)
        TextView tv_normalNum;
        @ViewById(R.id.tv_abnormalNum)
        TextView tv_abnormalNum;
        @ViewById(R.id.tv_noNum)
        TextView tv_noNum;

        Context context;

        public Holder(Context context) {
            super(context);
            this.context = context;
        }

        public void show(GetStudentCheckTemperatureListBean bean) {
            // A null bean leaves the row as it was, so a recycled row keeps its previous text.
            if (bean != null) {
                tv_className.setText("" + bean.getClazzName());
                tv_normalNum.setText(bean.getNormalCount()+"人");
                tv_abnormalNum.setText(bean.getAbnormalCount()+"人");
                tv_noNum.setText(bean.getNottestedCount()+"人");
            }
        }
    }

}
