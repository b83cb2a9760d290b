/*
 * Shows the repair-report list as a web page inside a WebView, with a native title bar, an add
 * button and a status-filter popup on top. afterView sets the REST service headers and WebView
 * settings, then loads a page URL built from stored preferences; page script can call openUrl
 * through the "android" bridge to open a detail screen. The popup writes statusIndex, which
 * getData maps through keys to filter the paged service.list call that PullListClassImpl drives,
 * and Holder draws each row. Results from child screens come back through onActivityResult, which
 * reloads the page and refreshes the list helper when one exists.
 */
package cc.cybenia.edu.zksc.reportfix;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullListClass;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.activity.BaseActivity;
import cc.cybenia.edu.zksc.activity.HabitDetailActivity_;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Data_leave;
import cc.cybenia.edu.zksc.entity.ReportFix;
import cc.cybenia.edu.zksc.entity.ReportFixs;
import cc.cybenia.edu.zksc.http.ReportFixService;
import cc.cybenia.edu.zksc.view.AlxTextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;
import org.androidannotations.annotations.sharedpreferences.Pref;

import java.util.ArrayList;
import java.util.List;

/**
 * 报修列表
 */
@EActivity(R.layout.activity_reportfix_list)
public class ReportFixListActivity extends BaseActivity {

    @ViewById(R.id.iv_spinner)
    ImageView iv_spinner;
    @ViewById(R.id.rl_select_type)
    RelativeLayout rl_select_type;
    @ViewById(R.id.tv_hint_type)
    TextView tv_hint_type;
    @ViewById(R.id.listview)
    PullToRefreshListView pullListView;
    @ViewById(R.id.rl_sleep)
    RelativeLayout rl_sleep;

    @ViewById
    RelativeLayout rl_nodata;
    @ViewById(R.id.tv_name)
    TextView tv_title_name;

    @ViewById
    WebView webView;

    @Pref
    MyPrefs_ prefs;

    @App
    MyApplication myApp;

    @RestService
    ReportFixService service;

    @Bean
    AndroidUtil util;

    /**
     * Last page of items fetched by getData; set to null when the service returns no body, and
     * handed to the pull helper by readListData.
     */
    private ReportFix[] reportFixs = null;
    /**
     * Pull-list helper; the refresh paths and getNetDataErr check it for null before use, so those
     * paths do nothing list-related while it is unset.
     */
    private PullListHelper<ReportFix> listHelper;
    private List<Data_leave> data = null;
    /**
     * Next page to request. getData stores the server's page number plus one, so a response with
     * currentPage 1 makes the next call ask for page 2; readListData resets it to 1 on a full
     * update.
     */
    private int currentPage = 1;
    /**
     * Index into both types and keys, set to 0–4 by the popup rows; it is also part of the cache
     * key, so each filter caches its list separately.
     */
    private int statusIndex = 0; //0:表示全部状态，无此参数
    private final String mPageName = "ReportFixListActivity";


    //点击完成时刷新列表用变量
    public static final int REQUESTCODE_MANAGE = 20006;
    /**
     * Matched in onActivityResult together with REQUESTCODE_ADD, the code openUrl uses, so a page
     * opened from the web list that returns it triggers a reload.
     */
    public static final int RESULTCODE_MANAGE = 20007;

    private static int screamWidth = 0;

    //点击发起报修刷新用变量
    public static final int REQUESTCODE_ADD = 20008;
    /**
     * Returned by a child started with REQUESTCODE_ADD to reload the page and also refresh the
     * list helper.
     */
    public static final int RESULTCODE_ADD = 20009;


    //弹出框
    private PopupWindow pop_type;
    /**
     * Popup rows and their check marks, created by initPopTime; they stay null until the popup is
     * first built.
     */
    private RelativeLayout rl_time1, rl_time2, rl_time3, rl_time4, rl_time5;
    private ImageView iv_select1, iv_select2, iv_select3, iv_select4, iv_select5;

    /**
     * Labels by index, kept parallel to keys: entry i here and entry i there describe the same
     * filter.
     */
    private String[] types = {"全部状态", "待确认", "维修中", "待验收", "完成"};
    //各状态对应的请求参数，全部状态不传
    private String keys[] = {"", "UNPROCESS", "INREPAIR", "UNCONFIRM", "END"};
    /**
     * Display names for the server status codes below; Holder compares the raw status with the
     * literal "END" rather than these constants.
     */
    public static final String UNPROCESS_ = "待确认";
    public static final String INREPAIR_ = "维修中";
    public static final String END_ = "完成";
    public static final String UNCONFIRM_ = "待验收";

    public static final String UNPROCESS = "UNPROCESS";
    public static final String INREPAIR = "INREPAIR";
    public static final String END = "END";
    public static final String UNCONFIRM = "UNCONFIRM";


    @AfterViews
    void afterView() {
        // initService runs before the headers are set, and the user and session headers from prefs
        // then go with every call made through service.
        myApp.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        MobclickAgent.onEvent(this, "com_cybenia_sc_reportfix_list");

        tv_title_name.setText("报修");

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); // 如果访问的页面中有Javascript，则WebView必须设置支持Javascript。
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowContentAccess(false);

        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAppCacheEnabled(true);

        // Later in this method the layout algorithm is set again to NARROW_COLUMNS; the last call
        // wins, so this SINGLE_COLUMN setting does not last.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //设置内置的缩放控件。若为false，则该WebView不可缩放
        webView.getSettings().setBuiltInZoomControls(true);
        // 设置是否支持缩放
        webView.getSettings().setSupportZoom(true);
        //设置默认的缩放级别 使高分辨率设备缩放更小，低分辨率设备缩放更大。
        final DisplayMetrics metrics = new DisplayMetrics();
        // getWindowManager() on Activity,getActivity().getWindowManager()
        // on Fragment
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int mDensity = metrics.densityDpi;
        Log.d("maomao", "densityDpi = " + mDensity);
        // Maps screen density to a default zoom: 240, 320 and 213 dpi get FAR, 160 gets MEDIUM,
        // 120 gets CLOSE, and any other value falls to MEDIUM, so a 480 dpi screen ends up with
        // MEDIUM.
        if (mDensity == 240) {
            //默认不缩放，多适用于高分辨率的情况，配合moderate使用。
            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == 160) {
            //默认是缩放到中等缩放。
            // setBuiltInZoomControls(true)时候，屏幕再小也是最小中等。
            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else if (mDensity == 120) {
            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        } else if (mDensity == 320) {
            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (mDensity == 213) {
            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else {
            // 中等缩放
            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }
        // 支持js
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAppCacheEnabled(true);
        // 设置是否支持DOM storage
        webView.getSettings().setDomStorageEnabled(true);
        // 设置是否支持多窗口的API
        webView.getSettings().supportMultipleWindows();
        // 设置是否开启密码保存
        webView.getSettings().setSavePassword(true);
        // 设置是否保存表单数据
        webView.getSettings().setSaveFormData(true);

        // 设置是否允许自动加载图片
        webView.getSettings().setLoadsImagesAutomatically(true);
        // 设置是否支持屏幕宽度
        webView.getSettings().setUseWideViewPort(true);
        // 设置WebView是否加载屏幕的概观模式
        webView.getSettings().setLoadWithOverviewMode(true);
        // 设置这个属性使布局适应于WebView的控制
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //网页中同时包含HTTPS和HTTP时不加载HTTP内容
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // Exposes this activity to page script as the object "android"; only methods marked
        // @JavascriptInterface, here openUrl, can be called from the page.
        webView.addJavascriptInterface(this, "android");
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.v("webview", "url:" + url);
                // Any URL containing the lowercase substring "ob" is consumed and not loaded. The
                // test is case-sensitive, so a URL like "goBack:" does not match it and falls
                // through to the next check.
                if (url != null && url.contains("ob")) {
                    return true;
                }
                // "goBack:" is the page's way to close this screen.
                if (url != null && url.contains("goBack:")) {
                    finish();
                    return true;
                }
                // All other URLs load in the same WebView; returning true tells the WebView this
                // client has handled the navigation itself.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The page load stops on a certificate error, and nothing here retries it.
                handler.cancel(); //证书校验失败时不继续加载
            }

            // These error callbacks only pass through to the default WebViewClient behaviour.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        // Page URL pattern: APP_ROOT_URL +
        // "/teacherapp/repairs/list/user/{userid}/session/{session}/school/{schoolid}", with all
        // three values read from prefs at load time.
        webView.loadUrl(prefs.APP_ROOT_URL().get() + "/teacherapp/repairs/list/user/" + prefs.userid().get() + "/session/" + prefs.session().get() + "/school/" + prefs.schoolid().get());
    }

    //js调JAVA
    @JavascriptInterface
    public void openUrl(String url) {
        // Called from page script with a path that is appended to APP_ROOT_URL. REQUESTCODE_ADD is
        // used so that the result handling in onActivityResult can reload the page afterwards.
        Intent intent = new Intent(this, HabitDetailActivity_.class);
        intent.putExtra("showtitle", "报修详情");
        intent.putExtra("url", prefs.APP_ROOT_URL().get() + url);
        startActivityForResult(intent, REQUESTCODE_ADD);
    }

    @Click(R.id.rl_right)
    void iv_right_button() {
        // Opens the new-report screen; returning RESULTCODE_ADD reloads the page and refreshes the
        // list.
        Intent mIntent = new Intent(this, AddReportFixActivity_.class);
        startActivityForResult(mIntent, REQUESTCODE_ADD);
    }

    @Click(R.id.rl_select_type)
    void rl_select_type() {
        // The popup is built lazily. initPopTime shows it itself on the first call, so the else
        // branch only re-shows an existing popup and flips the arrow up.
        if (pop_type == null) {
            initPopTime();
        } else {
            pop_type.showAtLocation(rl_select_type, Gravity.CENTER, 0, 0);
            iv_spinner.setImageResource(R.drawable.goodhabit_select_up);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Page-timing analytics; each call here pairs with its counterpart in onPause under the
        // same page name.
        MobclickAgent.onPageStart("ReportFixListActivity");
        MobclickAgent.onResume(this);//统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ReportFixListActivity");
        MobclickAgent.onPause(this);  //统计频率
    }

    /**
     * 初始化状态选择弹框
     */
    void initPopTime() {
        // Inflated without a parent because the view becomes the full-screen content of a
        // PopupWindow.
        View view = LayoutInflater.from(this).inflate(R.layout.popwindow_goodhabit_select_time, null);
        TextView tv_hint_title = (TextView) view.findViewById(R.id.tv_hint_title);
        TextView tv_0 = (TextView) view.findViewById(R.id.tv_0);
        TextView tv_1 = (TextView) view.findViewById(R.id.tv_1);
        TextView tv_2 = (TextView) view.findViewById(R.id.tv_2);
        TextView tv_3 = (TextView) view.findViewById(R.id.tv_3);
        TextView tv_4 = (TextView) view.findViewById(R.id.tv_4);
        rl_time1 = (RelativeLayout) view.findViewById(R.id.rl_time1);
        rl_time2 = (RelativeLayout) view.findViewById(R.id.rl_time2);
        rl_time3 = (RelativeLayout) view.findViewById(R.id.rl_time3);
        rl_time4 = (RelativeLayout) view.findViewById(R.id.rl_time4);
        rl_time5 = (RelativeLayout) view.findViewById(R.id.rl_time5);
        iv_select1 = (ImageView) view.findViewById(R.id.iv_select1);
        iv_select2 = (ImageView) view.findViewById(R.id.iv_select2);
        iv_select3 = (ImageView) view.findViewById(R.id.iv_select3);
        iv_select4 = (ImageView) view.findViewById(R.id.iv_select4);
        iv_select5 = (ImageView) view.findViewById(R.id.iv_select5);
        TextView[] tvs = {tv_0, tv_1, tv_2, tv_3, tv_4};
        tv_hint_title.setText("选择状态");
        // Assumes exactly five labels in types and five text views; changing the number of
        // statuses means changing both, plus the rows and the switch in OnclickLisenter.
        for (int i = 0; i < 5; i++) {
            tvs[i].setText(types[i]);
        }
        LinearLayout ll_view_parent = (LinearLayout) view.findViewById(R.id.ll_view_parent);
        // Taps on ll_view_parent match no case in OnclickLisenter, so they are absorbed without
        // closing the popup.
        view.setOnClickListener(new OnclickLisenter());
        ll_view_parent.setOnClickListener(new OnclickLisenter());
        //rl_root 点击就消失
        rl_time1.setOnClickListener(new OnclickLisenter());
        rl_time2.setOnClickListener(new OnclickLisenter());
        rl_time3.setOnClickListener(new OnclickLisenter());
        rl_time4.setOnClickListener(new OnclickLisenter());
        rl_time5.setOnClickListener(new OnclickLisenter());

        pop_type = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A background drawable is set so that outside-touch dismissal and the focusable popup
        // respond to touches on older platform versions.
        pop_type.setBackgroundDrawable(new BitmapDrawable());
        pop_type.setOutsideTouchable(true);
        pop_type.setFocusable(true);
        pop_type.setTouchable(true);
        // Clipping is disabled so the MATCH_PARENT popup may extend past the normal window bounds.
        pop_type.setClippingEnabled(false);
        //添加pop窗口关闭事件
        pop_type.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tv_hint_type.setText(types[statusIndex]);
                iv_spinner.setImageResource(R.drawable.goodhabit_select_down);
            }
        });
        pop_type.showAtLocation(rl_select_type, Gravity.CENTER, 0, 0);
        iv_spinner.setImageResource(R.drawable.goodhabit_select_up);
    }

    /**
     * Each row click moves the check mark, stores its index in statusIndex and only then
     * refreshes. The order matters because readListData and getCachedKey read statusIndex, and
     * dismiss comes last so the dismiss listener shows the new label.
     */
    public class OnclickLisenter implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_time1:
                    changeSelectHint(View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
                    statusIndex = 0;
                    if (listHelper != null) {
                        listHelper.refresh();
                    }
                    pop_type.dismiss();
                    break;
                case R.id.rl_time2:
                    changeSelectHint(View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
                    statusIndex = 1;
                    if (listHelper != null) {
                        listHelper.refresh();
                    }
                    pop_type.dismiss();
                    break;
                case R.id.rl_time3:
                    changeSelectHint(View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
                    statusIndex = 2;
                    if (listHelper != null) {
                        listHelper.refresh();
                    }
                    pop_type.dismiss();
                    break;
                case R.id.rl_time4:
                    changeSelectHint(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
                    statusIndex = 3;
                    if (listHelper != null) {
                        listHelper.refresh();
                    }
                    pop_type.dismiss();
                    break;
                case R.id.rl_time5:
                    changeSelectHint(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
                    statusIndex = 4;
                    if (listHelper != null) {
                        listHelper.refresh();
                    }
                    pop_type.dismiss();
                    break;
                case R.id.rl_root:
                    pop_type.dismiss();
                    break;
            }
        }
    }

    /**
     * 改变选择提示
     */
    void changeSelectHint(int select1, int select2, int select3, int select4, int select5) {
        iv_select1.setVisibility(select1);
        iv_select2.setVisibility(select2);
        iv_select3.setVisibility(select3);
        iv_select4.setVisibility(select4);
        iv_select5.setVisibility(select5);
    }

    /**
     * Index 0 sends a null status (no filter); for example, statusIndex 2 sends keys[2],
     * "INREPAIR". The call is synchronous, and Integer.parseInt throws NumberFormatException if
     * the stored school id is not numeric. When there is no body, currentPage keeps its old value.
     */
    private void getData(int currentPage, int statusIndex) {

        String status = null;
        if (statusIndex != 0)
            status = keys[statusIndex];

        ReportFixs reportFixs = service.list(Integer.parseInt(prefs.schoolid().get()), currentPage, status).getBody();
        if (reportFixs != null) {
            this.reportFixs = reportFixs.data;
            this.currentPage = reportFixs.currentPage + 1;
        } else {
            this.reportFixs = null;
        }
    }

    /**
     * true shows the empty-list view and hides the list; false shows the list. The no-data view is
     * hidden in both cases.
     */
    void setSleepView(boolean sleepView) {
        if (sleepView) {
            rl_sleep.setVisibility(View.VISIBLE);
            pullListView.setVisibility(View.GONE);
            rl_nodata.setVisibility(View.GONE);
        } else {
            rl_sleep.setVisibility(View.GONE);
            pullListView.setVisibility(View.VISIBLE);
            rl_nodata.setVisibility(View.GONE);
        }
    }

    /**
     * Shown when the network fails and there is no cached list to fall back on.
     */
    void showNetBreakView() {
        rl_sleep.setVisibility(View.GONE);
        pullListView.setVisibility(View.GONE);
        rl_nodata.setVisibility(View.VISIBLE);
    }

    /**
     * Runs the task at once on the calling thread, without switching threads.
     */
    public void runInUIThread(Runnable r) {
        r.run();
    }

    /**
     * Also runs the task directly on the calling thread, so the pull helper's background work runs
     * wherever the helper calls this.
     */
    public void runInBackgroundThread(Runnable r) {
        r.run();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (pop_type != null && pop_type.isShowing()) {
                pop_type.dismiss();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Click(R.id.rl_back)
    void iv_back() {
        if (pop_type != null && pop_type.isShowing()) {
            pop_type.dismiss();
        } else {
            finish();
        }
    }

    /**
     * 加载webview
     */
    private class webViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            webView.loadUrl(url);
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUESTCODE_ADD && resultCode == RESULTCODE_MANAGE) {
            webView.reload();
        } else if (requestCode == REQUESTCODE_ADD && resultCode == RESULTCODE_ADD) {
            webView.reload();
            if (listHelper != null) {
                listHelper.refresh();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @EViewGroup(R.layout.item_reportfix)
    static class Holder extends RelativeLayout {
        @ViewById(R.id.tv_name)
        TextView tv_name;
        @ViewById(R.id.tv_time)
        TextView tv_time;
        @ViewById(R.id.tv_status)
        TextView tv_status;
        @ViewById(R.id.rl_content)
        RelativeLayout rl_content;
        private Context context;

        public Holder(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * Sets the update time, then sizes the row to one or two lines of content, then sets the
         * status badge. A null item gets blank text, a short row and a hidden badge.
         */
        public void show(List<ReportFix> datas, int position) {
            AutoRelativeLayout.LayoutParams layoutParams;
            ViewGroup.LayoutParams rLayoutParams;
            ReportFix vo = datas.get(position);
            if (vo != null && !TextUtils.isEmpty(vo.lastopTime)) {
                tv_time.setText("更新：" + vo.lastopTime);
            } else {
                tv_time.setText("更新：");
            }
            layoutParams = (AutoRelativeLayout.LayoutParams) tv_status.getLayoutParams();
            rLayoutParams = rl_content.getLayoutParams();
            if (vo != null && !TextUtils.isEmpty(vo.content)) {

                // The text width used for measuring is the screen width minus the common left
                // margin taken on both sides.
                int screamWidth = AndroidUtil.getScreamWidth(context);
                int paddingWidth = AutoUtils.getPercentWidthSize(getResources().getDimensionPixelOffset(R.dimen.common_marginleft));

                // Measures the content within that width with at most two lines; index 1 of the
                // returned array is the height.
                int[] heartViewWH = AlxTextView.measureTextViewHeight(tv_name, vo.content, screamWidth - paddingWidth * 2, 2);
                // A height greater than twice the scaled text size counts as two lines. For
                // example, with a scaled text size of 30 px, a measured height of 70 px is over 60
                // and gets the taller item_height_3 row with a bottom margin of 22 (scaled).
                if (heartViewWH[1] > AutoUtils.getPercentWidthSize(getResources().getDimensionPixelOffset(R.dimen.common_text_size)) * 2) {
                    //有两行
                    rLayoutParams.height = AutoUtils.getPercentWidthSize(getResources().getDimensionPixelOffset(R.dimen.item_height_3));
                    layoutParams.bottomMargin = AutoUtils.getPercentWidthSize(22);
                } else {
                    rLayoutParams.height = AutoUtils.getPercentWidthSize(getResources().getDimensionPixelOffset(R.dimen.item_height_2));
                    layoutParams.bottomMargin = AutoUtils.getPercentWidthSize(getResources().getDimensionPixelOffset(R.dimen.common_marginbottom));
                }
                tv_name.setText(vo.content);
            } else {
                rLayoutParams.height = AutoUtils.getPercentWidthSize(getResources().getDimensionPixelOffset(R.dimen.item_height_2));
                layoutParams.bottomMargin = AutoUtils.getPercentWidthSize(getResources().getDimensionPixelOffset(R.dimen.common_marginbottom));
                // A report with no text but a file path is shown as an image placeholder label.
                if (vo != null && !TextUtils.isEmpty(vo.filePath)) {
                    tv_name.setText("[图片]");
                } else {
                    tv_name.setText("");
                }
            }

            // Set on every bind because reused rows would otherwise keep settings from earlier
            // binds.
            tv_name.setLineSpacing(AutoUtils.getPercentWidthSize(3), 1f);

            tv_status.setLayoutParams(layoutParams);
            rl_content.setLayoutParams(rLayoutParams);

            // The badge needs both a code and a display name. Its background must be a
            // GradientDrawable or the cast throws, and END gets one fill colour while every other
            // status gets another.
            if (vo != null && (!TextUtils.isEmpty(vo.status) && !TextUtils.isEmpty(vo.statusName))) {

                GradientDrawable myGrad = (GradientDrawable) tv_status.getBackground();
                tv_status.setVisibility(View.VISIBLE);
                tv_status.setText(vo.statusName);
                if ("END".equals(vo.status)) {
                    myGrad.setColor(Color.parseColor("#dddddd"));
                } else {
                    myGrad.setColor(Color.parseColor("#62cc74"));
                }
            } else {
                // INVISIBLE rather than GONE keeps the badge's space, so the row layout stays the
                // same.
                tv_status.setVisibility(View.INVISIBLE);
            }

        }


    }


    public static boolean audit = false;

    /**
     * Callbacks for the pull-list helper: threading, cache policy and key, row views, paging and
     * error handling all route back into the activity's state.
     */
    class PullListClassImpl extends PullListClass<ReportFix> implements AdapterView.OnItemClickListener {

        @Override
        public void runInBackgroundThread(Runnable r) {
            ReportFixListActivity.this.runInBackgroundThread(r);
        }

        @Override
        public void runInUIThread(Runnable r) {
            ReportFixListActivity.this.runInUIThread(r);
        }

        @Override
        public Cache.CachePolicy getListCachePolicy() {
            // Cached data is used first, before the network.
            return new Cache.CacheFirstPolicy();
        }

        @Override
        public String getCachedKey() {
            // Key form: class name + user id + "_" + status index + "_List"; user 42 with status
            // index 3 gives "<class name>42_3_List", so switching the filter reads a different
            // cache entry.
            return ReportFixListActivity.this.getClass().getName() + prefs.userid().get() + "_" + statusIndex + "_" + "List";
        }

        @Override
        public View getItemView(int position, View contentView) {
            // A new Holder is built and auto-sized only when there is no view to reuse; reused
            // views are just rebound through show.
            if (contentView == null) {
                contentView = ReportFixListActivity_.Holder_.build(ReportFixListActivity.this);
                AutoUtils.autoSize(contentView);
            }
            ((Holder) contentView).show(listHelper.getData(), position);
            return contentView;
        }

        @Override
        public void getNetDataErr() {
            // Ends the refresh indicator, then falls back on the cache: no cached list shows the
            // network-error view, an empty one shows the empty view, and anything else keeps the
            // list visible.
            pullListView.onRefreshComplete(true,false);
            if (listHelper == null) {
                return;
            }
            ArrayList<ReportFix> datas = listHelper.getCacheDataByKey();
            if (datas == null) {
                showNetBreakView();
            } else {
                if (datas.size() == 0) {
                    setSleepView(true);
                } else {
                    setSleepView(false);
                }
            }
        }

        @Override
        public ReportFix[] readListData(boolean isUpdate) {
            // A full update restarts at page 1; otherwise paging continues from the page getData
            // stored last time. The return value is null when the service gave no body.
            if (isUpdate) {
                currentPage = 1;
            }
            getData(currentPage, statusIndex);
            return reportFixs;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes straight into the helper's data, and the report id goes to the
            // detail screen under the extra "id".
            Intent mIntent = new Intent(ReportFixListActivity.this, ReportFixDetailActivity_.class);
            mIntent.putExtra("id", listHelper.getData().get(position).id);
            startActivityForResult(mIntent, REQUESTCODE_MANAGE);
        }
    }
}
