/*
 * Shows one student's write records in a pull-to-refresh list, implementing the PullListWithString
 * callbacks that the list helper is built with. readListDataWithString fetches the JSON text
 * through WriterecordService, using the chosen status filter and the id of the last loaded record,
 * and string2Object parses cached or fresh text and switches between the content and empty panels.
 * A status popup is filled in the background from a fixed "all" entry plus server entries, and
 * picking one sets selectStatus and refreshes the list. Deleting runs from a row's swipe button
 * through a broadcast, a confirmation popup, a background delete call and a UI-thread refresh.
 */
package cc.cybenia.edu.zksc.writerecord;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.pull.PullListWithString;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.activity.BaseActivity;
import cc.cybenia.edu.zksc.activity.WebViewActivity_;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Dict;
import cc.cybenia.edu.zksc.entity.NewResult;
import cc.cybenia.edu.zksc.entity.Writerecord;
import cc.cybenia.edu.zksc.homework.MySwipeAdapter;
import cc.cybenia.edu.zksc.http.WriterecordService;
import cc.cybenia.edu.zksc.utils.JsonUtils;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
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
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;

/**
 * Shows one student's write records, filterable by status and paged by the id of the last loaded
 * record. The list text is cached per user, student, status filter and app version.
 */
@WindowFeature(Window.FEATURE_NO_TITLE)
@EActivity(R.layout.activity_writerecord_list)
public class WriterecordListActivity extends BaseActivity implements PullListWithString<Writerecord>{

    /**
     * Passed to both MobclickAgent.onPageStart in onResume and onPageEnd in onPause, so the two
     * calls name the same page.
     */
    private final String mPageName = "WriterecordListActivity";

    @Pref
    MyPrefs_ prefs;
    @App
    MyApplication myApp;
    @Bean
    WriterecordService writerecordService;

    @ViewById
    TextView tv_title_name;

    @ViewById
    LinearLayout ll_bg;
    @ViewById
    PullToRefreshListView pullListView;

    @ViewById
    RelativeLayout rl_sleep;
    @ViewById
    LinearLayout ll_content;
    @ViewById
    RelativeLayout rl_nodata;

    @Bean
    AndroidUtil util;

    /**
     * Optional; when null the title text is left as laid out.
     */
    @Extra
    String studentName;
    /**
     * Sent to the server as the student filter and built into the cache key, so each student gets
     * a separate cache entry.
     */
    @Extra
    int studentId;

    /**
     * Holds the loaded records; fillData, readListDataWithString and runInUIThread all read its
     * getData() list.
     */
    private PullListHelper<Writerecord> listHelper;
    private MySwipeAdapter<Writerecord> mySwipeAdapter;
    private Writerecord[] writerecords = null;
    /**
     * Raw JSON from the most recent getData call, shared with readListDataWithString, which parses
     * and returns it.
     */
    private String writerecordsData = null;
    /**
     * Id of the last loaded record, sent as the paging cursor; null requests the first page.
     */
    private String lastId = null; // 最后一条数据的id

    @ViewById
    RelativeLayout rl_select_status;
    @ViewById
    TextView tv_status, tv_num;

    private PopupWindow pop = null;
    /**
     * Rebuilt on every popup open and given the same pops list that getStatus appends to.
     */
    MyPopAdapter myAdapter = null;
    private PopupWindow popWindow = null;
    /**
     * Index 0 is always the fixed "all" entry added by initPops; server statuses follow it.
     */
    private List<Dict> pops = new ArrayList<>();

    /**
     * "-1" selects every status; getData sends null in that case, and the value is also part of
     * the cache key and decides which popup row is highlighted.
     */
    private String selectStatus = "-1";//-1:全部状态

    /**
     * Guards against opening a second status popup: set true once views exist, false when a popup
     * opens, true again when it is dismissed.
     */
    private boolean isClick = false;

    @AfterViews
    void afterView() {
        isClick = true;
        if (studentName != null) {
            tv_title_name.setText(studentName);
        }

        // Passes this activity as the callback object, so the PullListWithString methods below
        // supply the cache key, network text and parsing.
        listHelper = new PullListHelper<>(pullListView, this, null, true);
        // A static field, so this value affects every PullListHelper in the process, not only this
        // list.
        PullListHelper.DEFAULT_REFRESH_TIME = -1;

        mySwipeAdapter = new MySwipeAdapter<Writerecord>(this, new ArrayList<Writerecord>(), new MySwipeAdapter.SwipeEvent() {
            @Override
            public View getView() {
                return WriterecordListActivity_.Holder_.build(WriterecordListActivity.this);
            }

            @Override
            public void fillData(int position, View view) {
                // Skips positions past the helper's current list so a row is never filled from an
                // out-of-range index.
                if (position < listHelper.getData().size()) {
                    ((Holder) view).show(listHelper.getData(), position);
                }
            }
        });

        listHelper.setAdapter(mySwipeAdapter);
        // Initial load; onResume also calls refresh each time the activity comes back to the
        // foreground.
        listHelper.refresh();

        // Starts the background status fetch so the filter popup has entries by the time the user
        // taps it.
        initPops();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
        if (listHelper != null) {
            listHelper.refresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    private void initPops() {
        // Clearing first keeps a retry from appending a second "all" entry or duplicate server
        // statuses.
        pops.clear();
        Dict dict = new Dict();
        dict.status = "-1";
        dict.statusName = "全部状态";
        pops.add(dict);
        getStatus();
    }

    /**
     * Runs in the background and appends straight into pops; if the body is null or empty, or the
     * call throws, pops keeps only the "all" entry, which rl_select_status detects.
     */
    @Background
    void getStatus() {
        myApp.initService(writerecordService);
        writerecordService.setHeader("user", prefs.userid().get());
        writerecordService.setHeader("session", prefs.session().get());
        try {
            ResponseEntity<Dict[]> statusRs = writerecordService.getWriterecordStatus(true);
            if (statusRs.getBody() == null || statusRs.getBody().length == 0) {
                return;
            } else {
                for (int i = 0; i < statusRs.getBody().length; i++) {
                    pops.add(statusRs.getBody()[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Click
    void rl_select_status() {
        // Fewer than two entries means only the fixed "all" entry exists, so the fetch failed or
        // has not finished; a new fetch starts and a later tap can open the popup.
        if (pops.size() < 2) {
            util.toast("获取状态失败，请稍后重试", -1);
            initPops();
            return;
        }
        initPop();
    }

    void initPop() {
        if (!isClick) {
            return;
        }
        isClick = false;
        popWindow = null;
        myAdapter = null;
        View v = View.inflate(this, R.layout.list_popwindow_writerecord_status, null);
        // Measures with zero specs, which are UNSPECIFIED, so the view takes its natural size
        // before the popup is sized to wrap content.
        v.measure(0, 0);
        ListView lv = (ListView) v.findViewById(R.id.lv_popwindow);
        myAdapter = new MyPopAdapter(pops);
        lv.setAdapter(myAdapter);
        lv.setOnItemClickListener(new PopOnItemClick());
        popWindow = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A background drawable is set so that, together with outside-touchable and focusable,
        // taps outside and the back key dismiss the popup.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setOutsideTouchable(true);
        popWindow.setFocusable(true);
        popWindow.setTouchable(true);
        // Dismissal is the only place isClick is reset, so the popup can be reopened only after it
        // closes.
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isClick = true;
                rl_select_status.setBackgroundResource(R.drawable.writerecord_status_background_down);
            }
        });

        showAsDropDown(popWindow, rl_select_status, 0, 0);
        // The anchor background is switched to the "up" state while open; the dismiss listener
        // switches it back to "down".
        rl_select_status.setBackgroundResource(R.drawable.writerecord_status_background_up);
    }

    /**
     * From Android 7.0 the popup height is set to the space below the anchor: with a 1920 px
     * screen and the anchor's visible bottom at 300 px, the height is 1620 px. Older versions keep
     * the wrap-content height.
     */
    private void showAsDropDown(PopupWindow popupWindow, View anchorView, int offsetX, int offsetY) {
        // android 7.0系统解决PopupWindow显示位置问题
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //获取需要在其上方显示的控件的位置信息
            Rect rect = new Rect();
            anchorView.getGlobalVisibleRect(rect);
            //计算出可用高度
            int screenHeight = anchorView.getResources().getDisplayMetrics().heightPixels;
            int availableHeight = screenHeight - rect.bottom;
            popupWindow.setHeight(availableHeight);
            popupWindow.showAsDropDown(anchorView,offsetX,offsetY);
        } else {
            popupWindow.showAsDropDown(anchorView, offsetX, offsetY);
        }
    }

    /**
     * popwindow的数据适配器
     */
    class MyPopAdapter extends BaseAdapter {
        /**
         * The empty list is replaced by the constructor argument, which is the activity's pops
         * list itself.
         */
        List<Dict> pops = new ArrayList<>();

        public MyPopAdapter(List<Dict> pops) {
            super();
            this.pops = pops;
        }

        @Override
        public int getCount() {
            return pops.size();
        }

        @Override
        public Object getItem(int position) {
            return pops.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = WriterecordListActivity_.Holder_Pop_.build(WriterecordListActivity.this);
                AutoUtils.autoSize(convertView);
            }
            // The Dict is stored as the row's tag so PopOnItemClick reads the chosen entry from
            // the clicked view instead of looking it up by position.
            convertView.setTag(pops.get(position));
            ((Holder_Pop) convertView).show(pops.get(position), position, selectStatus);
            return convertView;
        }
    }

    /**
     * Popup row view; rows are built through the generated Holder_Pop_ class, which binds
     * tv_title.
     */
    static class Holder_Pop extends RelativeLayout {
        Context context;
        @ViewById
        TextView tv_title;

        public Holder_Pop(Context context) {
            super(context);
            this.context = context;
        }

        public void show(Dict dict, int position, String selectStatus) {
            if (dict != null && dict.statusName != null) {
                tv_title.setText(dict.statusName);
            } else {
                tv_title.setText("");
            }
            // Highlights the row whose status string equals the current filter, e.g. the "all"
            // entry while selectStatus is still "-1".
            if (dict.status.equals(selectStatus)) {
                tv_title.setTextColor(getResources().getColor(R.color.white));
                tv_title.setBackgroundColor(getResources().getColor(R.color.commoncolor));
            } else {
                tv_title.setTextColor(getResources().getColor(R.color.black));
                tv_title.setBackgroundColor(getResources().getColor(R.color.white));
            }
        }
    }

    class PopOnItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Dict dict = (Dict) view.getTag();
            if (popWindow != null) {
                popWindow.dismiss();
            }
            // The filter is set before refresh so the new request and the cache key both use it.
            selectStatus = dict.status;
            if (dict.statusName != null) {
                tv_status.setText(dict.statusName);
            }
            if (listHelper != null) {
                listHelper.refresh();
            }
        }
    }

    /**
     * With filter "-1" and student 5, the key is the class name, user id, then "_5_-1_", the
     * version and "_List".
     */
    @Override
    public String getCachedKey() {
        // Includes the user id, the student, the status filter and app version, so a cache written
        // for another account, student, filter or app version is not reused.
        return getClass().getName() + prefs.userid().get() + "_" + studentId + "_" + selectStatus + "_" + util.getVersion(myApp) + "_List";
    }

    /**
     * Falls back to the cached list when the network load fails: no cache gives the network-broken
     * panel, an empty cache the empty panel, otherwise the content panel.
     */
    @Override
    public void getNetDataErr() {
        pullListView.onRefreshComplete(true, false);
        if (listHelper != null) {
            ArrayList<Writerecord> Writerecords = listHelper.getCacheDataByKey();
            if (Writerecords == null) {
                showNetBreakView();
            } else {
                if (Writerecords.size() == 0) {
                    setSleepView(true);
                } else {
                    setSleepView(false);
                }

            }
        }
    }

    /**
     * With clear set, paging restarts from the first page; otherwise the id of the last loaded
     * record becomes the cursor, and an empty list leaves the previous lastId in place. Returns
     * "-1" instead of the text when it does not parse as a record array, and lets exceptions from
     * getData reach the caller.
     */
    @Override
    public String readListDataWithString(boolean clear, String cachedData) {
        if (clear) {
            lastId = null;
        } else {
            if (listHelper != null) {
                ArrayList<Writerecord> Writerecords = listHelper.getData();
                if (Writerecords.size() > 0) {
                    lastId = String.valueOf(Writerecords.get(Writerecords.size() - 1).id);
                }
            }
        }
        // getData stores the response in writerecordsData, so it must finish before the text is
        // parsed below.
        getData(lastId);
        Writerecord[] response = JsonUtils.fromJson(writerecordsData, new TypeToken<Writerecord[]>() {
        });
        if (response == null) {
            return "-1";
        }
        return writerecordsData;
    }

    /**
     * Parses cached or fresh text. An empty array on a clearing load shows the empty panel; text
     * that does not parse returns null and leaves the panels as they were.
     */
    @Override
    public Writerecord[] string2Object(boolean clear, String cachedData) {
        Writerecord[] response = JsonUtils.fromJson(cachedData, new TypeToken<Writerecord[]>() {
        });
        if (response != null) {
            writerecords = response;
            if (clear && writerecords != null && writerecords.length == 0) {
                setSleepView(true);
            } else {
                setSleepView(false);
            }
        } else {
            writerecords = null;
        }
        return writerecords;
    }


    /**
     * Data arrives through readListDataWithString; this non-string variant supplies nothing.
     */
    @Override
    public Writerecord[] readListData(boolean clean) {
        return null;
    }

    /**
     * Rows come from MySwipeAdapter, so the given view is returned unchanged.
     */
    @Override
    public View getItemView(int index, View itemView) {
        return itemView;
    }

    /**
     * Blocks on the network on the calling thread, and the user and session headers are set before
     * every request. "-1" becomes null so no status filter is sent; studentId goes as text and
     * lastId may be null for the first page.
     */
    private void getData(String lastId) {
        myApp.initService(writerecordService);
        writerecordService.setHeader("user", prefs.userid().get());
        writerecordService.setHeader("session", prefs.session().get());

        String status = selectStatus;
        if ("-1".equals(status)) {
            status = null;
        }

        writerecordsData = writerecordService.getWriterecords(status,
                String.valueOf(studentId),
                lastId,
                null,
                prefs.schoolid().get(),
                prefs.userid().get(),
                true).getBody();
    }

    /**
     * Runs on the UI thread so background callbacks such as string2Object can call it. The three
     * panels are exclusive; this method always hides the network-broken panel.
     */
    @UiThread
    void setSleepView(boolean isNullView) {
        if (isNullView) {
            rl_sleep.setVisibility(View.VISIBLE);
            ll_content.setVisibility(View.GONE);
            rl_nodata.setVisibility(View.GONE);
        } else {
            rl_sleep.setVisibility(View.GONE);
            ll_content.setVisibility(View.VISIBLE);
            rl_nodata.setVisibility(View.GONE);
        }
    }

    /**
     * Shows only the network-broken panel; getNetDataErr uses it when there is neither network
     * data nor a cache.
     */
    void showNetBreakView() {
        rl_sleep.setVisibility(View.GONE);
        ll_content.setVisibility(View.GONE);
        rl_nodata.setVisibility(View.VISIBLE);
    }

    /**
     * Runs the task on the current thread, then copies the helper's list into the swipe adapter
     * and redraws it, so every helper update reaches the screen.
     */
    @Override
    public void runInUIThread(Runnable runnable) {
        runnable.run();
        if (listHelper != null && mySwipeAdapter != null) {
            mySwipeAdapter.setData(listHelper.getData());
            mySwipeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs on the calling thread; no new thread is started here.
     */
    @Override
    public void runInBackgroundThread(Runnable runnable) {
        runnable.run();
    }

    /**
     * List row view, built through the generated Holder_ class, which binds the fields and prefs
     * below.
     */
    static class Holder extends RelativeLayout {
        private Context context;

        public Holder(Context context) {
            super(context);
            this.context = context;
        }

        @ViewById
        LinearLayout trash;
        @ViewById
        ImageView iv_status;
        @ViewById
        TextView swipe_delete, swipe_copy;

        @ViewById
        RelativeLayout rl_content;

        @ViewById
        ImageView portrait;
        @ViewById
        TextView tv_name;
        @ViewById
        TextView tv_time;
        @ViewById
        View view_line;
        @ViewById
        View view_line_bottom;

        @Pref
        MyPrefs_ prefs;

        public void show(final List<Writerecord> list, final int position) {
            // The copy action is never offered in this list.
            swipe_copy.setVisibility(View.GONE);
            final Writerecord information = list.get(position);
            // The top divider is hidden on the first row and the bottom divider shown only on the
            // last.
            if (position == 0) {
                view_line.setVisibility(View.INVISIBLE);
            } else {
                view_line.setVisibility(View.VISIBLE);
            }
            if (position == (list.size() - 1)) {
                view_line_bottom.setVisibility(View.VISIBLE);
            } else {
                view_line_bottom.setVisibility(View.INVISIBLE);
            }

            ViewGroup.LayoutParams layoutParams = trash.getLayoutParams();
            // Delete appears only for the current user's own records with status 1; the stored
            // user id must be numeric text. Otherwise the swipe area width is 0, so swiping
            // reveals nothing.
            if (prefs.userid().get() != null && Integer.parseInt(prefs.userid().get()) == information.userId && information.status == 1) {
                swipe_delete.setVisibility(View.VISIBLE);
                layoutParams.width = AutoUtils.getPercentWidthSize(172);
            } else {
                swipe_delete.setVisibility(View.GONE);
                layoutParams.width = 0;
            }
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            trash.setLayoutParams(layoutParams);

            if (information != null && !TextUtils.isEmpty(information.reportDictName)) {
                tv_name.setText(information.reportDictName);
            } else {
                tv_name.setText("");
            }
            if (information != null && !TextUtils.isEmpty(information.createTimeStr)) {
                tv_time.setText(information.createTimeStr);
            } else {
                tv_time.setText("");
            }

            iv_status.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams statusLayoutParams = iv_status.getLayoutParams();
            statusLayoutParams.height = AutoUtils.getPercentWidthSize(36);
            // Statuses 1 and 3 use a 96-unit wide badge, 4 and 5 a 120-unit one; any other status
            // hides the badge.
            switch (information.status) {
                case 1: //待提交
                    iv_status.setImageResource(R.drawable.xsjl_wati_submit);
                    statusLayoutParams.width = AutoUtils.getPercentWidthSize(96);
                    break;
                case 3: //待审批
                    iv_status.setImageResource(R.drawable.xsjl_wati_audit);
                    statusLayoutParams.width = AutoUtils.getPercentWidthSize(96);
                    break;
                case 4: //已通过
                    iv_status.setImageResource(R.drawable.xsjl_audit_pass);
                    statusLayoutParams.width = AutoUtils.getPercentWidthSize(120);
                    break;
                case 5: //已拒绝
                    iv_status.setImageResource(R.drawable.xsjl_audit_refuse);
                    statusLayoutParams.width = AutoUtils.getPercentWidthSize(120);
                    break;
                default:
                    iv_status.setVisibility(View.GONE);
                    break;
            }
            iv_status.setLayoutParams(statusLayoutParams);

            // The action is the class name plus ".deleteItem", which equals the literal in the
            // @Receiver on del; the record id and row position go along as extras.
            swipe_delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(context, "com_cybenia_sc_xsjl_delete");
                    Intent intent = new Intent(WriterecordListActivity.class.getName() + ".deleteItem");
                    intent.putExtra("id", information.id);
                    intent.putExtra("position", position);
                    context.sendBroadcast(intent);
                }
            });

            // Opens the record detail page in a WebView, passing the school id and record id as
            // query parameters.
            rl_content.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WebViewActivity_.class);
                    intent.putExtra("url", prefs.APP_ROOT_URL().get() + "/zhcp/app/record/recordDetail.html"
                            + "?schoolId=" + prefs.schoolid().get()
                            + "&id=" + information.id);
                    context.startActivity(intent);

                }
            });

        }
    }

    /**
     * Closes any swiped-open rows first, then asks for confirmation; missing extras become -1.
     */
    @Receiver(actions = "cc.cybenia.edu.zksc.writerecord.WriterecordListActivity.deleteItem")
    void del(Intent intent) {
        if (mySwipeAdapter != null) {
            mySwipeAdapter.closeAllItems();
        }
        setPopWindow(intent.getIntExtra("id", -1), intent.getIntExtra("position", -1));
    }

    /**
     * Shows a full-screen confirmation popup centred over ll_bg; confirming dismisses it and
     * starts the background delete, cancelling only dismisses it.
     */
    void setPopWindow(final int id, final int position) {
        Context mContext = this;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View popView = inflater.inflate(R.layout.popwindow_complete_askforleave,
                null);

        TextView bt_cancel = (TextView) popView.findViewById(R.id.cancel);
        TextView bt_yes = (TextView) popView.findViewById(R.id.update);
        TextView tv_updateDescri = (TextView) popView.findViewById(R.id.tv_updateDescri);
        int size = AutoUtils.getPercentWidthSize(36);
        bt_yes.setText("确定");
        bt_cancel.setText("取消");
        tv_updateDescri.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        bt_yes.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        bt_cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        tv_updateDescri.setText("是否要删除内容?");

        /**此处设置窗口的布局*/
        pop = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setBackgroundDrawable(new BitmapDrawable());

        pop.showAtLocation(ll_bg, Gravity.CENTER, 0, 0);

        bt_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                delete(id, position);
            }
        });
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });

    }
    @Click
    void closePage() {
        finish();
    }
    /**
     * Runs in the background. Response code 1 counts as success and removes the row; otherwise the
     * server message is shown, or a generic failure message if there is none, and an exception
     * shows a network-error message.
     */
    @Background
    void delete(int id, int position) {
        myApp.initService(writerecordService);
        writerecordService.setHeader("user", prefs.userid().get());
        writerecordService.setHeader("session", prefs.session().get());
        try {
            NewResult deleteResponse = writerecordService.deleteWriterecord(id, prefs.userid().get(), prefs.schoolid().get()).getBody();
            if (deleteResponse != null && deleteResponse.code == 1) {
                util.toast("删除成功", -1);
                refresh(position);
            } else {
                if (deleteResponse != null && deleteResponse.msg != null) {
                    util.toast(deleteResponse.msg, -1);
                } else {
                    util.toast("删除失败，请重试", -1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            util.toast("网络异常，请重试", -1);
        }
    }

    /**
     * Removes the row from the adapter at once, then reloads the list from the helper.
     */
    @UiThread
    void refresh(int position) {
        if (listHelper != null && mySwipeAdapter != null) {
            mySwipeAdapter.removeItemData(position);
            listHelper.refresh();
        }
    }

    @Click(R.id.iv_back)
    void iv_back(){
        finish();
    }

    /**
     * Cache-first policy, keyed by getCachedKey, so cached text can be shown before the network
     * result arrives.
     */
    @Override
    public Cache.CachePolicy getListCachePolicy() {
        return new Cache.CacheFirstPolicy();
    }
}
