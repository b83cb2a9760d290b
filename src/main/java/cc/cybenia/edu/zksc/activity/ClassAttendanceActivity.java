/*
 * Shows one class's attendance list for a rule, rule day and date, with the signed, leave, absent
 * and late counts above it. afterView creates a PullListHelper, which calls readListData and then
 * loadList to fetch rows from AskForLeaveService and binds each row through getItemView into a
 * Holder. In a row, the address icon opens PersonAttendanceActivity_ for that student. The call
 * icon fetches the student's family contacts on a worker thread and shows them in a dialog, and
 * that dialog can open a popup that copies a tapped entry to the clipboard.
 */
package cc.cybenia.edu.zksc.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.cybenia.android.cache.Cache;
import cc.cybenia.android.pull.PullList;
import cc.cybenia.android.pull.PullListHelper;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.ClassAttendanceList;
import cc.cybenia.edu.zksc.entity.GetStudentListAttendanceBean;
import cc.cybenia.edu.zksc.entity.GetStudentListAttendanceHeanderBean;
import cc.cybenia.edu.zksc.entity.GetStudentRelationInfoBean;
import cc.cybenia.edu.zksc.http.AskForLeaveService;
import cc.cybenia.edu.zksc.utils.DromitoryDialogUtils;
import cc.cybenia.edu.zksc.utils.NetworkUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

/**
 * Serves as both the list data source for PullListHelper and the click listener for list items;
 * each list position maps directly to an element of listHelper.getData().
 */
public class ClassAttendanceActivity  extends BaseActivity implements
        PullList<GetStudentListAttendanceBean>, AdapterView.OnItemClickListener{

    MyPrefs_ prefs;
    AndroidUtil util;
    MyApplication myApp;
    AskForLeaveService ask_service;
    PullToRefreshListView listView;
    private PullListHelper<GetStudentListAttendanceBean> listHelper;
    TextView tv_title_name;
    ImageView iv_back;
    RelativeLayout re_loading;
    RelativeLayout rl_sleep;
    RelativeLayout rl_nodata;
    TextView tv_late;
    TextView tv_sleep_msg;
    TextView tv_nodata_msg;
    TextView tv_normalNum;
    TextView tv_abnormalNum;
    TextView tv_noNum;
    TextView tv_className;
    /**
     * These four ids and statisticsDate form the attendance query in loadList, the cache key and
     * the extras sent to the detail screen.
     */
    int classId;
    int ruleId;
    int ruledayId;
    int ruledayIdlast;

    String statisticsDate;
    /**
     * Reset to null on every refresh in readListData.
     */
    private String listlastId = null;


    private LinkedMultiValueMap params;
    /**
     * Set to true once loadList has finished at least once.
     */
    private boolean isFristIntent = false;
     /**
      * Reset to 1 on refresh and incremented on each load-more call in loadList.
      */
     private int pageNum = 1;

    /**
     * The spinner is started and the service initialised before the helper's first refresh,
     * because that refresh reaches loadList, which uses ask_service right away. Mode
     * PULL_FROM_START allows only pull-down refresh from the list gesture.
     */
    void afterView() {
        aniMal();
        tv_title_name.setText("班级签到详情");
        tv_className.setText(getIntent().getStringExtra("classname"));
        myApp.initService(ask_service);
        listHelper = new PullListHelper<GetStudentListAttendanceBean>(listView, this);
        listHelper.refresh();
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

    }

    private void aniMal() {
        ImageView progressBar = (ImageView) findViewById(R.id.iv_loading);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.loading_rotate);
        progressBar.startAnimation(animation);
    }

    void iv_back() {
        finish();
    }

    /**
     * Runs the task inline, so the helper's work, including the network call in loadList, happens
     * on whatever thread the helper invokes this from.
     */
    @Override
    public void runInBackgroundThread(Runnable runnable) {
        runnable.run();
    }

    @Override
    public void runInUIThread(Runnable runnable) {
        runnable.run();
    }

    /**
     * On load-more the last loaded item is read, so this path expects a non-empty list; get(size -
     * 1) on an empty list would throw.
     */
    @Override
    public GetStudentListAttendanceBean[] readListData(boolean isRefresh) {
        GetStudentListAttendanceBean lastData = null;
        setInHaveNetWork();
        if (isRefresh) {
            listlastId = null;
        } else {
            lastData = listHelper.getData().get(listHelper.getData().size() - 1);
        }
        return loadList(isRefresh);
    }

    /**
     * Click listeners are set again on every bind, not only when the row is created, because a
     * recycled row must capture the current position. The cast to Holder relies on the row having
     * come from Holder_.build.
     */
    @Override
    public View getItemView(final int position, View convertView) {
        if (convertView == null) {
            convertView = ClassAttendanceActivity_.Holder_.build(this);
            AutoUtils.autoSize(convertView);
        }
        convertView.findViewById(R.id.ic_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startDetail(position);
            }
        });
        convertView.findViewById(R.id.ic_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks connectivity before starting the contact request; without a network only
                // a toast is shown.
                if (NetworkUtils.isNetWorkAvailable(ClassAttendanceActivity.this)) {
                    dialogShow(listHelper.getData().get(position).getStudent_id(), listHelper.getData().get(position).getStudent_name());
                } else {
                    Toast makeText = Toast.makeText(ClassAttendanceActivity.this, "暂无网络", Toast.LENGTH_SHORT);
                    makeText.show();
                }

            }
        });
        ((Holder) convertView).show(listHelper.getData().get(position));
        return convertView;
    }

    /**
     * Status -1 marks a student who need not sign in, so such rows open no detail screen;
     * Holder.show also hides the address icon for them.
     */
    private void startDetail(int position) {
        if (listHelper.getData().get(position).getStatus() != -1) {
            startActivity(new Intent(ClassAttendanceActivity.this, PersonAttendanceActivity_.class).putExtra("studentId", listHelper.getData().get(position).getStudent_id())
                    .putExtra("classId", classId).putExtra("ruleId", ruleId).putExtra("ruledayId", ruledayId).putExtra("ruledayIdlast", ruledayIdlast).
                            putExtra("name", listHelper.getData().get(position).getStudent_name()).putExtra("statu", listHelper.getData().get(position).getStatus()).putExtra("pic", listHelper.getData().get(position).getPortrait()));
        }
    }

    @Override
    public String getCachedKey() {
        // The key includes the class, rule and date, so each class and date has its own cache.
        return this.getClass().getName() + "_" + classId + "_" + ruleId + "_" + ruledayId + "_" + statisticsDate;
    }

    /**
     * Stops the pull spinner and hides the loading panel. With no rows loaded, the failure message
     * takes over the hint panel; otherwise the existing rows stay and only a toast appears.
     */
    @Override
    public void getNetDataErr() {
        listView.onRefreshComplete(true, false);
        re_loading.setVisibility(View.GONE);
        if (listHelper.getData().size() == 0) {
            tv_sleep_msg.setText("获取数据失败！");
            setHintView(AdapterView.GONE, AdapterView.GONE, AdapterView.VISIBLE);
        } else {
            util.toast("获取数据失败！", -1);
        }
    }

    /**
     * A new policy object is returned on each call; the lists it caches are keyed by getCachedKey.
     */
    @Override
    public Cache.CachePolicy getListCachePolicy() {
        return new Cache.CacheFirstPolicy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        startDetail(position);
    }

    /**
     * Shared by every row: one default avatar covers loading, an empty URI and failure, and images
     * are cached both in memory and on disk.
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
            .displayer(new SimpleBitmapDisplayer()).build();

    /**
     * Row view for one student; its child views are looked up by their ids, not inflated here.
     */
    static class Holder extends RelativeLayout {
        TextView tv_name, tv_stau;
        ImageView ic_address, iv_photo, ic_call;
        Context context;


        public Holder(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * Maps status codes -1 to 4 to a label, background and text colour. Any other code leaves
         * tv_stau unchanged, so a recycled row would keep the previous student's label.
         */
        public void show(GetStudentListAttendanceBean data) {
            if (data != null) {

                if (data.getStatus() == -1) {
                    tv_stau.setText("无需参与签到");
                    tv_stau.setBackground(getResources().getDrawable(R.drawable.shape_normaltemperature));
                    tv_stau.setTextColor(getResources().getColor(R.color.normaltemperature));
                } else if (data.getStatus() == 0) {
                    tv_stau.setText("未签");
                    tv_stau.setBackground(getResources().getDrawable(R.drawable.shape_abnormaltemperature));
                    tv_stau.setTextColor(getResources().getColor(R.color.abnormaltemperature));
                } else if (data.getStatus() == 1) {
                    tv_stau.setText("正常签到");
                    tv_stau.setBackground(getResources().getDrawable(R.drawable.shape_askforleave_green));
                    tv_stau.setTextColor(getResources().getColor(R.color.normalsigin));
                } else if (data.getStatus() == 2) {
                    tv_stau.setText("迟到");
                    tv_stau.setBackground(getResources().getDrawable(R.drawable.shape_notemperature));
                    tv_stau.setTextColor(getResources().getColor(R.color.notemperature));
                } else if (data.getStatus() == 3) {
                    tv_stau.setText("请假待审核");
                    tv_stau.setBackground(getResources().getDrawable(R.drawable.shape_leavetemperatureok));
                    tv_stau.setTextColor(getResources().getColor(R.color.leavetemperatureok));
                } else if (data.getStatus() == 4) {
                    tv_stau.setText("请假已获批");
                    tv_stau.setBackground(getResources().getDrawable(R.drawable.shape_leavetemperature));
                    tv_stau.setTextColor(getResources().getColor(R.color.leavetemperature));
                }

                tv_name.setText(data.getStudent_name());
                ImageLoader.getInstance().displayImage(data.getPortrait(), iv_photo, options);
                if (data.getStatus() == -1) {
                    ic_address.setVisibility(View.GONE);
                } else {
                    ic_address.setVisibility(View.VISIBLE);
                }

            }
        }
    }


    /**
     * The request runs on a new thread; if it throws, the trace is printed and no dialog or
     * message appears. Parsing and the dialog run on the UI thread.
     */
    private void dialogShow(final int studntId, final String name) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ResponseEntity<String> entity;
                try {
                    entity = ask_service.getStudentRelationInfo(studntId);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            List<GetStudentRelationInfoBean> getStudentRelationInfoBeanList = new ArrayList<>();
                            JSONObject jsonObject = new JSONObject(entity.getBody());
                            // A status of "0" means the server refused the request, and its reason
                            // is shown as a toast.
                            if (jsonObject.getString("status").equals("0")) {

                                Toast.makeText(ClassAttendanceActivity.this, jsonObject.getString("reason"), Toast.LENGTH_SHORT).show();

                            } else {
                                JSONObject strtwo = jsonObject.getJSONObject("data");
                                // If familyInfoList is absent, the dialog gets the empty list made
                                // above, not null.
                                if (strtwo.has("familyInfoList")) {
                                    JSONArray getStr = strtwo.getJSONArray("familyInfoList");
                                    getStudentRelationInfoBeanList = new Gson().fromJson(getStr.toString(), new TypeToken<List<GetStudentRelationInfoBean>>() {
                                    }.getType());
                                }

                                new DromitoryDialogUtils().showCentreDialog(new DromitoryDialogUtils.OnItemClickListener() {
                                    @Override
                                    public void onClick(int state ,View v,String content) {
                                                // copyText is a field, not a captured local, because
                                                // the copy button's listener is made only once; it
                                                // reads whichever content was tapped last.
                                                copyText = content;
                                                // Tapping an entry while the popup is open only
                                                // closes it, so the taps toggle the popup.
                                                if (popupWindow != null && popupWindow.isShowing()) {
                                                    popupWindow.dismiss();
                                                    return;
                                                } else {
                                                    // The popup is built and measured only on first use
                                                    // and reused after that; popupWidth, taken from an
                                                    // unspecified measure, is needed to centre it.
                                                    if (popupWindow == null) {
                                                        cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                                        LayoutInflater Inflater = LayoutInflater.from(ClassAttendanceActivity.this);
                                                        View menuview = Inflater.inflate(R.layout.popupwindow_copy, null);
                                                        popupWindow = new PopupWindow(menuview,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                                                        popupWindow.setBackgroundDrawable(new BitmapDrawable());
                                                        popupWindow.setOutsideTouchable(true);
                                                        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                                                        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                                                        menuview.measure(w, h);
                                                        popupWidth = menuview.getMeasuredWidth();
                                                        menuview.getMeasuredHeight();
                                                        menuview.findViewById(R.id.copy).setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View arg0) {
                                                                // The old clip is cleared before the new text is
                                                                // placed on the clipboard.
                                                                clearClipboard();
                                                                ClipData clipData = ClipData.newPlainText(null,copyText);
                                                                cm.setPrimaryClip(clipData);
                                                                Toast.makeText(ClassAttendanceActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
                                                                popupWindow.dismiss();
                                                            }
                                                        });
                                                    }
                                                    WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                                                    manager.getDefaultDisplay().getWidth();
                                                    // x centres the popup in a span of dp_322: for
                                                    // example, if that dimension is 644 px and the popup
                                                    // is 120 px wide, x = 322 - 60 = 262. y is 80 px
                                                    // above the state value the dialog passes, so state
                                                    // 500 gives y 420.
                                                    popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, getResources().getDimensionPixelOffset(R.dimen.dp_322) / 2 - popupWidth / 2, state - 80);
                                        }
                                    }
                                }, ClassAttendanceActivity.this, strtwo, getStudentRelationInfoBeanList, name);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();

    }

    private ClipboardManager cm;
    private String copyText;
    private PopupWindow popupWindow;
    private int popupWidth;
    /**
     * Only acts once cm has been set, which happens when the popup is first built. It re-sets the
     * current clip and then sets null text, and any exception is swallowed.
     */
    public void clearClipboard() {
        if (cm != null) {
            try {
                ClipData data = cm.getPrimaryClip();
                cm.setPrimaryClip(data);
                cm.setText(null);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Chooses the loading panel when the device has a network and the no-network message when it
     * does not, before every load.
     */
    void setInHaveNetWork() {
        boolean netWorkAvailable = NetworkUtils.isNetWorkAvailable(this);
        if (netWorkAvailable) {
            re_loading.setVisibility(View.VISIBLE);
            rl_nodata.setVisibility(View.GONE);
        } else {
            tv_nodata_msg.setText("暂无网络");
            rl_nodata.setVisibility(View.VISIBLE);
            re_loading.setVisibility(View.GONE);
        }
    }


    /**
     * A refresh clears the shown rows before the request, so the old rows vanish even if the
     * request fails. The user and session headers are set again from prefs on each call.
     */
    GetStudentListAttendanceBean[] loadList(boolean isRefresh) {
        if (isRefresh) {
            clearData();
        }
        ask_service.setHeader("user", prefs.userid().get());
        ask_service.setHeader("session", prefs.session().get());
        GetStudentListAttendanceBean[] datapull = null;
        if (isRefresh) {
            pageNum = 1;
        } else {
            pageNum++;
        }
        ResponseEntity<ClassAttendanceList> entity = ask_service.getStudentListAttendance(classId, ruleId, ruledayId, statisticsDate);
        // Only status 1 counts as success. Any other status shows the hint panel and a toast of
        // the server's reason, and null is returned to the helper.
        if (entity.getBody().status == 1) {
            datapull = entity.getBody().data;
            GetStudentListAttendanceHeanderBean[] datastr = entity.getBody().data2;
            // A non-empty page hides the hint and updates the header counts. An empty page shows
            // the no-data hint on refresh, but only a toast on load-more so the rows already shown
            // stay.
            if (datapull != null && datapull.length > 0) {
                setHintView(AdapterView.GONE, AdapterView.GONE, AdapterView.GONE);
                setText(datastr);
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
            util.toast(entity.getBody().reason, -1);
        }
        // The loading panel is hidden on the UI thread whatever the outcome, because this method
        // can run off the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                re_loading.setVisibility(View.GONE);
            }
        });
        isFristIntent = true;
        return datapull;
    }


    /**
     * Clears the helper's data and notifies the adapter only when rows exist; null or empty data
     * is left as is.
     */
    void clearData() {
        if (listHelper.getData() == null || listHelper.getData().size() == 0) {
        } else {
            listHelper.getData().clear();
            listHelper.notifyDataSetChanged();
        }
    }

    /**
     * Sets the hint's visibility from hint.
     */
    void setHintView(int loading, int nodata, int hint) {
        // The loading and nodata arguments are not used; only hint is applied, to rl_sleep.
        rl_sleep.setVisibility(hint);
    }

    /**
     * All four counts come from the first header element only. A null or empty array returns early
     * and leaves the previous counts on screen.
     */
    void setText(GetStudentListAttendanceHeanderBean[] beans) {
        if (beans == null || beans.length == 0) {
            return;
        }
        tv_normalNum.setText("" + beans[0].getSignin_count());
        tv_abnormalNum.setText("" + beans[0].getAskforleave_count());
        tv_noNum.setText("" + +beans[0].getNosignin_count());
        tv_late.setText("" + +beans[0].getLater_count());

    }


    /**
     * Shows the no-data message in the rl_sleep panel, which loadList uses when a refresh returns
     * no rows.
     */
    void setHintText() {
        tv_sleep_msg.setText("暂无数据");
        rl_sleep.setVisibility(AdapterView.VISIBLE);
    }
}
