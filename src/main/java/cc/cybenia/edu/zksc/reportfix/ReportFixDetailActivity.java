/*
 * Shows one repair request and lets the user act on it. afterViews sets up the picture grid and
 * puts a header (status, content, attachments) above a list of handling records, then getDetail
 * loads the request by id through ReportFixService. The loaded request is kept in reportFix;
 * setData and refreshUi turn it into header text, an attachment grid, action buttons and the rows
 * that MyAdapter and Holder draw. An action button calls manageReportFix, which on success returns
 * RESULTCODE_MANAGE to the caller and closes the page. showProgress covers each request from start
 * to end.
 */
package cc.cybenia.edu.zksc.reportfix;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Dict;
import cc.cybenia.edu.zksc.entity.File;
import cc.cybenia.edu.zksc.entity.ReportFix;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.homework.BaseGridViewDetailActivity;
import cc.cybenia.edu.zksc.homework.BaseGridViewDetailActivity_;
import cc.cybenia.edu.zksc.http.ReportFixService;

import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

public class ReportFixDetailActivity
        extends BaseGridViewDetailActivity {

    /**
     * Pairs with onPause so that analytics time the page under mPageName while it is in the
     * foreground.
     */
    @Override
    public void onResume() {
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
    private final String mPageName = "ReportFixDetailActivity";

    TextView tv_title_name;
    ListView lv_detail;
    RelativeLayout rl_progress_tm, rl_nodata;
    LinearLayout ll_view;
    LinearLayout ll_buttons;
    RelativeLayout rl_button1;
    TextView tv_button1;
    RelativeLayout rl_button2;
    TextView tv_button2;

    View view_bg;

    /**
     * Before each request it is set up by myApp.initService and given fresh user and session
     * headers from prefs.
     */
    ReportFixService service;

    private LinearLayout ll_content;
    private TextView tv_status, tv_content;

    /**
     * Backing list for MyAdapter; refreshUi replaces it rather than changing it in place, and
     * Arrays.asList returns a fixed-size list.
     */
    private List<ReportFix> records = new ArrayList<ReportFix>();
    private MyAdapter myAdapter;
    private View headerView;

    /**
     * Id of the request to show; afterViews treats 0 as no id.
     */
    int id;

    /**
     * Null until getDetail succeeds; refreshUi and the button handlers read it.
     */
    private ReportFix reportFix;

    static MyPrefs_ prefs;

    /**
     * The header is added before setAdapter because older platform versions reject list headers
     * added after an adapter is set.
     */
    void afterViews() {
        gvColumnWidth = AutoUtils.getPercentWidthSize(231, this);
        gvColumnNum = 3;
        isUseOnePicType = true;
        MobclickAgent.onEvent(this, "com_cybenia_sc_reportfix_detail");
        tv_title_name.setText("报修申请");
        initHeaderView();
        lv_detail.addHeaderView(headerView);
        myAdapter = new MyAdapter();
        lv_detail.setAdapter(myAdapter);

        // With id 0 nothing is loaded, so the page keeps its empty header and only a toast
        // appears.
        if (id != 0) {
            getDetail(id);
        } else {
            util.toast("初始化数据失败，请重试", -1);
        }
    }

    /**
     * Must run before refreshUi, which writes into tv_status, tv_content and ll_content.
     */
    private void initHeaderView() {
        headerView = View.inflate(this, R.layout.head_reportfix_detail, null);
        tv_status = (TextView) headerView.findViewById(R.id.tv_status);
        tv_content = (TextView) headerView.findViewById(R.id.tv_content);
        ll_content = (LinearLayout) headerView.findViewById(R.id.ll_content);
    }

    /**
     * Called only when buttons is non-empty; the bar shows only with exactly two entries, and then
     * the labels come from each Dict's value.
     */
    private void initButtonsView() {
        if (reportFix.buttons.length == 2) {
            ll_buttons.setVisibility(View.VISIBLE);
            tv_button1.setText(reportFix.buttons[0].value);
            tv_button2.setText(reportFix.buttons[1].value);
        } else {
            ll_buttons.setVisibility(View.GONE);
        }
        // Each handler reads reportFix.buttons when clicked, so button 1 sends buttons[0] and
        // button 2 sends buttons[1].
        rl_button1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                manageReportFix(reportFix.buttons[0]);
            }
        });

        rl_button2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                manageReportFix(reportFix.buttons[1]);
            }
        });
    }

    /**
     * Sends a form with the request id, its current status, and the chosen Dict (text as new
     * status, value as description). A body with status 1 closes the page, a body with a reason
     * shows that reason, and anything else, including an exception, shows a generic network error
     * toast.
     */
    void manageReportFix(Dict dict) {
        showProgress(true);
        // Service setup and headers must come before the call, in the same order as in getDetail.
        myApp.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        try {
            LinkedMultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
            map.add("school", prefs.schoolid().get());
            map.add("userId", prefs.userid().get());
            map.add("id", String.valueOf(this.id));
            // reportFix is non-null here because the buttons are only filled in after a detail has
            // loaded.
            map.add("currentStatus", reportFix.status);
            map.add("status", dict.text);
            map.add("description", dict.value);
            ResponseEntity<Result> entity = service.manage(map);
            Result body = entity.getBody();
            if (body != null && body.status == 1) {
                util.toast("处理成功", -1);
                closePage();
            } else if (body != null && body.reason != null) {
                util.toast(body.reason, -1);
            } else {
                util.toast("网络异常，添加失败~", -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            util.toast("网络异常，添加失败~", -1);
        } finally {
            // The spinner is hidden whether the request succeeds, is refused or throws.
            showProgress(false);
        }
    }

    /**
     * A null body or any exception swaps the list for the no-data view instead of filling it.
     */
    void getDetail(int id) {
        showProgress(true);
        myApp.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        try {
            ResponseEntity<ReportFix> entity = service.getReportFixDetail(id,
                    prefs.userid().get(), prefs.schoolid().get());
            ReportFix body = entity.getBody();
            if (body != null) {
                // Stored before setData because refreshUi reads the field, not the parameter.
                reportFix = body;
                setData(body);
            } else {
                showNetBreak(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showNetBreak(true);
        } finally {
            showProgress(false);
        }
    }

    /**
     * Pairs the comma-separated paths and names by index, and the number of paths sets the file
     * count. For example, filePath "a,b,c" with fileName "x,y" gives (a,x), (b,y), (c,""). If
     * either string is empty there are no files.
     */
    private void setData(ReportFix bean) {
        bean.files = new ArrayList<File>();
        if (!TextUtils.isEmpty(bean.filePath) && !TextUtils.isEmpty(bean.fileName)) {
            // String.split drops trailing empty entries, so "a,b," yields two paths.
            String[] urlS = bean.filePath.split(",");
            String[] nameS = bean.fileName.split(",");
            for (int i = 0; i < urlS.length; i++) {
                File file = new File();
                file.url = urlS[i];
                file.name = i < nameS.length ? nameS[i] : "";
                bean.files.add(file);
            }
        }
        refreshUi();
    }

    void showNetBreak(boolean ifBreak) {
        if (ifBreak) {
            rl_nodata.setVisibility(View.VISIBLE);
            lv_detail.setVisibility(View.GONE);
        } else {
            rl_nodata.setVisibility(View.GONE);
            lv_detail.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each section is filled from reportFix or hidden or cleared when its data is missing, so a
     * null reportFix leaves an empty header and list.
     */
    void refreshUi() {
        if (reportFix != null && reportFix.buttons != null && reportFix.buttons.length != 0) {
            initButtonsView();
        } else {
            ll_buttons.setVisibility(View.GONE);
        }
        if (reportFix != null && !TextUtils.isEmpty(reportFix.content)) {
            tv_content.setText(reportFix.content);
            tv_content.setVisibility(View.VISIBLE);
        } else {
            tv_content.setText("");
            tv_content.setVisibility(View.GONE);
        }
        if (reportFix != null && !TextUtils.isEmpty(reportFix.status) && !TextUtils.isEmpty(reportFix.statusName)) {
            tv_status.setText(reportFix.statusName);

            // A request with status "END" gets a grey badge; every other status gets a green one.
            if ("END".equals(reportFix.status)) {
                tv_status.setBackgroundColor(Color.parseColor("#dddddd"));
            } else {
                tv_status.setBackgroundColor(Color.parseColor("#62cc74"));
            }
        } else {
            tv_status.setText("");
        }
        if (reportFix != null && reportFix.files != null && reportFix.files.size() != 0) {
            // A file grid is built with the activity as context and added to ll_content before it
            // is given the files.
            Holder_File hf = BaseGridViewDetailActivity_.Holder_File_.build(this);
            ll_content.addView(hf);
            hf.show(reportFix.files);
            ll_content.setVisibility(View.VISIBLE);
        } else {
            ll_content.setVisibility(View.GONE);
        }
        if (reportFix != null && reportFix.repairRecord != null) {
            // repairRecord becomes the timeline rows in array order.
            records = Arrays.asList(reportFix.repairRecord);
        } else {
            records = new ArrayList<ReportFix>();
        }

        // Makes the list read the new records through getCount and getView.
        myAdapter.notifyDataSetChanged();
    }

    /**
     * Does nothing when no view has focus, because the window token comes from the focused view.
     */
    void hideSoftInput() {
        if (getCurrentFocus() != null) ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    void finishPage() {
        this.finish();
    }

    void showProgress(boolean ifShow) {
        if (ifShow) {
            rl_progress_tm.setVisibility(View.VISIBLE);
        } else {
            rl_progress_tm.setVisibility(View.GONE);
        }
    }

    void closePage() {
        // RESULTCODE_MANAGE is set only on this success path.
        setResult(ReportFixListActivity.RESULTCODE_MANAGE);
        // setResult comes before finish so the code reaches the calling activity.
        this.finish();
    }

    /**
     * Reads the outer records field on each call, so assigning a new list and notifying is enough
     * to refresh.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // New rows are built and scaled by AutoUtils once; recycled rows keep that scaling
                // and are only refilled.
                convertView = ReportFixDetailActivity_.Holder_.build(ReportFixDetailActivity.this);
                AutoUtils.autoSize(convertView);
            }
            ((Holder) convertView).show(records, position);
            return convertView;
        }
    }

    /**
     * A timeline row: view_top and view_bottom are the connector lines above and below the dot
     * view_middle, and view_bottom_s is shown only under the last row.
     */
    static class Holder extends LinearLayout {
        private Context context;

        public Holder(Context context) {
            super(context);
            this.context = context;
        }

        TextView tv_operater, tv_status, tv_time;
        View view_top, view_middle, view_bottom, view_bottom_s;

        private void show(List<ReportFix> records, int pos) {
            ReportFix item = records.get(pos);
            if (item != null && !TextUtils.isEmpty(item.createTime)) {
                tv_time.setText(item.createTime);
            } else {
                tv_time.setText("");
            }

            // The operator line needs both a teacher name and a description, giving "name
            // description"; if either is missing the line is blank.
            if (item != null && item.teacher != null && !TextUtils.isEmpty(item.teacher.name)
                    && !TextUtils.isEmpty(item.description)) {
                tv_operater.setText(item.teacher.name + " " + item.description);
            } else {
                tv_operater.setText("");
            }
            if (item != null && !TextUtils.isEmpty(item.statusName)) {
                tv_status.setText(item.statusName);
            } else {
                tv_status.setText("");
            }

            // The dot's color is changed on its background, so that background must be a
            // GradientDrawable or the cast throws.
            GradientDrawable drawable = (GradientDrawable) view_middle.getBackground();
            // A lone record has no connectors and a red dot.
            if (records.size() == 1) {
                view_top.setVisibility(View.INVISIBLE);
                view_middle.setVisibility(View.VISIBLE);
                view_bottom.setVisibility(View.INVISIBLE);

                drawable.setColor(Color.parseColor("#f74c31"));
                view_bottom_s.setVisibility(View.GONE);
            } else {
                if (pos == 0) {
                    // The first of several records gets only the lower connector and a green dot.
                    view_top.setVisibility(View.INVISIBLE);
                    view_middle.setVisibility(View.VISIBLE);
                    view_bottom.setVisibility(View.VISIBLE);
                    drawable.setColor(Color.parseColor("#62cc74"));
                    view_bottom_s.setVisibility(View.GONE);

                } else if (pos == records.size() - 1) {
                    // The last record gets only the upper connector; its dot is green when its
                    // status is "END" and red otherwise.
                    view_top.setVisibility(View.VISIBLE);
                    view_middle.setVisibility(View.VISIBLE);
                    view_bottom.setVisibility(View.INVISIBLE);
                    if ("END".equals(item.status)) {//已处理
                        drawable.setColor(Color.parseColor("#62cc74"));
                    } else {
                        drawable.setColor(Color.parseColor("#f74c31"));
                    }
                    view_bottom_s.setVisibility(View.VISIBLE);
                } else {
                    // Middle records get both connectors and a green dot.
                    view_top.setVisibility(View.VISIBLE);
                    view_middle.setVisibility(View.VISIBLE);
                    view_bottom.setVisibility(View.VISIBLE);
                    drawable.setColor(Color.parseColor("#62cc74"));
                    view_bottom_s.setVisibility(View.GONE);
                }
            }
        }
    }
}
