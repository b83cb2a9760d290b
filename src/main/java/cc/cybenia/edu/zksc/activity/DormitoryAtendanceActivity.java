/*
 * Shows the per-student attendance list for one dorm or one class, with summary counters above it.
 * afterView sets the title from dataidType and starts a refresh through PullListHelper. The helper
 * calls readListData, which updates the network hint and calls loadList; loadList picks the dorm
 * or class request, fills the counters and returns the rows. getItemView binds each row to a
 * Holder and wires its two icons: one opens the detail screen, the other loads family contacts on
 * a new thread and shows them in a dialog with a copy-to-clipboard popup. runInBackgroundThread
 * and runInUIThread run each task inline on the calling thread.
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
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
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

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

/**
 * 考勤详情
 */
@EActivity(R.layout.activity_dormitory_attendance) public class DormitoryAtendanceActivity extends BaseActivity
        implements PullList<GetStudentListAttendanceBean>, AdapterView.OnItemClickListener {
    @ViewById(R.id.listView)
    PullToRefreshListView listView;
    @ViewById(R.id.rl_sleep)
    RelativeLayout rl_sleep;
    @ViewById(R.id.iv_back)
    ImageView iv_back;
    @ViewById(R.id.rl_loading)
    RelativeLayout re_loading;
    @ViewById(R.id.rl_nodata)
    RelativeLayout rl_nodata;
    @ViewById(R.id.tv_nodata_msg)
    TextView tv_nodata_msg;
    @ViewById(R.id.tv_sleep_msg)
    TextView tv_sleep_msg;
    @ViewById(R.id.tv_title_name)
    TextView tv_title_name;
    @ViewById(R.id.tv_className)
    TextView tv_className;

    /**
     * The four counters below are filled by setText from the first header record returned with the
     * list.
     */
    @ViewById(R.id.tv_normalNum)
    TextView tv_normalNum;
    @ViewById(R.id.tv_abnormalNum)
    TextView tv_abnormalNum;
    @ViewById(R.id.tv_noNum)
    TextView tv_noNum;
    @ViewById(R.id.tv_late)
    TextView tv_late;
    /**
     * dataid, type, ruleId, ruledayId and statisticsDate are all sent with the list request; all
     * but statisticsDate are also forwarded to the detail screen.
     */
    int dataid, ruledayId,ruledayIdlast;
    int ruleId;
    int type;
    String statisticsDate;
    /**
     * Compared with "dormId" and "classId" to pick the title and the request, and also used as the
     * intent extra key under which dataid is forwarded.
     */
    String dataidType;// 班级或宿舍标识
    /**
     * Shared by every row: the default avatar stands in while loading, for an empty URI and on
     * failure, and images are cached in memory and on disk and downsampled by powers of two.
     */
    static DisplayImageOptions options = new DisplayImageOptions.Builder().resetViewBeforeLoading(false)
            .cacheInMemory(true).showImageOnLoading(R.drawable.default_avatar_r)
            .showImageForEmptyUri(R.drawable.default_avatar_r).showImageOnFail(R.drawable.default_avatar_r)
            .cacheOnDisk(true).considerExifParams(false).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new SimpleBitmapDisplayer()).build();
    private PullListHelper<GetStudentListAttendanceBean> listHelper;
    private String listlastId = null;
    private boolean isFristIntent = false;
    /**
     * Set to 1 by a refresh and raised by one on each load-more call in loadList.
     */
    private int pageNum = 1;
    /**
     * Created on the first copy request and then reused; cm and popupWidth are set at the same
     * moment.
     */
    private PopupWindow popupWindow;
    private ClipboardManager cm;
    /**
     * Text of the last tapped dialog item. The copy button reads it when clicked, so a reused
     * popup copies the latest text.
     */
    private String copyText;
    private int popupWidth;
    private LinkedMultiValueMap params;
    @Bean
    AskForLeaveService ask_service;
    @Bean
    AndroidUtil util;
    @App
    MyApplication myApp;
    @Pref
    MyPrefs_ prefs;

    /**
     * Order matters: listHelper is assigned before refresh() because the refresh path reaches
     * clearData, which reads listHelper, and the service is initialised first so loadList can call
     * it.
     */
    @AfterViews void afterView() {
        aniMal();
        // dataidType must already be set here or equals throws a NullPointerException; any value
        // other than "dormId" gets the class title.
        if (dataidType.equals("dormId")) {
            tv_title_name.setText("宿舍考勤详情");
        } else {
            tv_title_name.setText("班级考勤详情");
        }
        tv_className.setText(getIntent().getStringExtra("classname"));
        myApp.initService(ask_service);
        listHelper = new PullListHelper<>(listView, this);
        // 刷新
        listHelper.refresh();
        // Sets pull-from-start mode, so the gesture on the list only triggers a pull-down refresh.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    /**
     * Starts the spinner inside the loading overlay; loadList hides the overlay after each load,
     * whatever the result.
     */
    private void aniMal() {
        ImageView iv_loading = (ImageView) findViewById(R.id.iv_loading);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.loading_rotate);
        iv_loading.startAnimation(anim);
    }

    @Click(R.id.iv_back) void iv_back() {
        finish();
    }

    /**
     * The task runs on the caller's thread, not a new one, so the thread the helper calls from
     * decides where the network request in loadList runs.
     */
    @Override public void runInBackgroundThread(Runnable task) {
        task.run();
    }

    @Override public void runInUIThread(Runnable task) {
        task.run();
    }

    /**
     * Updates the network hint, then always calls loadList, even when offline. Returns the row
     * array from the response, or null when the response status is not 1.
     */
    @Override public GetStudentListAttendanceBean[] readListData(boolean isRefresh) {
        setInHaveNetWork();
        if (isRefresh) {
            listlastId = null;
        } else {
            GetStudentListAttendanceBean model = listHelper.getData().get(listHelper.getData().size() - 1);
        }
        return loadList(isRefresh);
    }

    /**
     * The holder is built and auto-sized only when there is no view to recycle. Both icon
     * listeners are set again on every call, so a recycled row acts on its current position.
     */
    @Override public View getItemView(int position, View convertView) {
        if (convertView == null) {
            convertView = DormitoryAtendanceActivity_.Holder_.build(DormitoryAtendanceActivity.this);
            AutoUtils.autoSize(convertView);
        }
        convertView.findViewById(R.id.ic_address).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                startDetail(position);
            }
        });
        convertView.findViewById(R.id.ic_call).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Checks the network before the contact lookup; offline, only a toast is shown.
                if (NetworkUtils.isNetWorkAvailable(DormitoryAtendanceActivity.this)) {
                    dialogShow(listHelper.getData().get(position).getStudent_id(), listHelper.getData().get(position).getStudent_name());
                } else {
                    Toast.makeText(DormitoryAtendanceActivity.this, "暂无网络", Toast.LENGTH_SHORT).show();
                }
            }
        });
        ((Holder) convertView).show(listHelper.getData().get(position));
        return convertView;
    }

    /**
     * Students with status -1 (no attendance needed) open nothing, which matches Holder hiding
     * their address icon. dataid goes under the key held in dataidType, for example "dormId".
     */
    private void startDetail(int position) {
        if (listHelper.getData().get(position).getStatus() != -1) {
            startActivity(new Intent(DormitoryAtendanceActivity.this, PersonDAttendanceActivity_.class)
                    .putExtra("studentId", listHelper.getData().get(position).getStudent_id())
                    .putExtra(dataidType, dataid).putExtra("ruleId", ruleId).putExtra("type", type)
                    .putExtra("ruledayId", ruledayId).putExtra("ruledayIdlast", ruledayId)
                    .putExtra("name", listHelper.getData().get(position).getStudent_name())
                    .putExtra("statu", listHelper.getData().get(position).getStatus())
                    .putExtra("pic", listHelper.getData().get(position).getPortrait()));
        }
    }

    /**
     * The key combines the class name with the dorm or class id, so each group opened in this
     * screen has its own cache entry.
     */
    @Override public String getCachedKey() {
        // For example, with dataidType "classId" and dataid 12, the key is the runtime class name
        // followed by "_classId_12".
        return getClass().getName() + "_" + dataidType + "_" + dataid;
    }

    /**
     * Stops the refresh indicator. With an empty list it calls setHintView, which only hides
     * rl_sleep; otherwise the rows stay and a failure toast is shown.
     */
    @Override public void getNetDataErr() {
        listView.onRefreshComplete(true, false);
        if (listHelper.getData().size() == 0) {
            setHintView(View.GONE, View.GONE, View.VISIBLE);
        } else {
            util.toast("获取数据失败！", -1);
        }
    }

    @Override public Cache.CachePolicy getListCachePolicy() {
        return new Cache.CacheFirstPolicy();// 设置缓存类型
    }

    /**
     * A tap on the row goes through the same status check as the address icon.
     */
    @Override public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        startDetail(position);
    }

    /**
     * The contact request runs on a new thread, and parsing and the dialog run on the UI thread.
     * Any parsing exception is printed and no dialog is shown.
     */
    private void dialogShow(final int id, final String calldd) {
        new Thread(new Runnable() {
            @Override public void run() {
                // Declared final so the UI-thread runnable can read the response.
                final ResponseEntity<String> entity = ask_service.getStudentRelationInfo(id);
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        try {
                            List<GetStudentRelationInfoBean> callList = new ArrayList<GetStudentRelationInfoBean>();
                            JSONObject obj = new JSONObject(entity.getBody());
                            // getString turns a numeric status into text as well, so both 0 and
                            // "0" match; the server's reason is shown and no dialog opens.
                            if (obj.getString("status").equals("0")) {
                                Toast.makeText(DormitoryAtendanceActivity.this, obj.getString("reason"),
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }
                            JSONObject obj1 = obj.getJSONObject("data");

                            // Without familyInfoList, callList stays an empty list, so the dialog
                            // gets an empty list, not null; the whole data object is passed as
                            // well.
                            if (obj1.has("familyInfoList")) {
                                JSONArray dataArray = obj1.getJSONArray("familyInfoList");
                                callList = new Gson().fromJson(dataArray.toString(),
                                        new TypeToken<List<GetStudentRelationInfoBean>>() {
                                        }.getType());
                            }
                            new DromitoryDialogUtils()
                                    .showCentreDialog(new DromitoryDialogUtils.OnItemClickListener() {
                                        @Override public void onClick(final int gao,
                                                final View parent, String text) {
                                            copyText = text;
                                            // Acts as a toggle: a tap while the popup is showing
                                            // only dismisses it.
                                            if (popupWindow != null && popupWindow.isShowing()) {
                                                popupWindow.dismiss();
                                            } else {
                                                if (popupWindow == null) {
                                                    cm = (ClipboardManager) getSystemService(
                                                            Context.CLIPBOARD_SERVICE);
                                                    View contentView = LayoutInflater.from(
                                                            DormitoryAtendanceActivity.this)
                                                            .inflate(R.layout.popupwindow_copy, null);
                                                    popupWindow = new PopupWindow(contentView,
                                                            RadioGroup.LayoutParams.WRAP_CONTENT,
                                                            RadioGroup.LayoutParams.WRAP_CONTENT);
                                                    // The background drawable together with
                                                    // outside-touchable lets a touch outside the popup
                                                    // dismiss it.
                                                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                                                    popupWindow.setOutsideTouchable(true);
                                                    // Measuring with UNSPECIFIED specs gives the popup's
                                                    // natural size before it is shown. popupWidth is
                                                    // taken only at creation.
                                                    contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                                                    popupWidth = contentView.getMeasuredWidth();
                                                    int h = contentView.getMeasuredHeight();
                                                    contentView.findViewById(R.id.copy)
                                                            .setOnClickListener(new View.OnClickListener() {
                                                                @Override public void onClick(View v) {
                                                                    // Clears the clipboard before the new clip is set.
                                                                    clearClipboard();
                                                                    // 复制用户信息到剪切板
                                                                    ClipData clipData = ClipData.newPlainText(null,
                                                                            copyText);
                                                                    cm.setPrimaryClip(clipData);
                                                                    Toast.makeText(DormitoryAtendanceActivity.this,
                                                                            "复制成功", Toast.LENGTH_SHORT).show();
                                                                    popupWindow.dismiss();
                                                                }
                                                            });
                                                }
                                                WindowManager wm = (WindowManager) getSystemService(
                                                        Context.WINDOW_SERVICE);

                                                int width = wm.getDefaultDisplay().getWidth();
                                                // x centres the popup on half of the dp_322
                                                // dimension: a 322 px dimension and a 100 px popup
                                                // give 161 - 50 = 111. y is 80 px above the gao
                                                // value from the dialog.
                                                popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY,
                                                        getResources().getDimensionPixelOffset(R.dimen.dp_322) / 2
                                                                - popupWidth / 2, gao - 80);
                                            }
                                        }
                                    }, DormitoryAtendanceActivity.this, obj1, callList, calldd);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Does nothing until the popup has created cm. Otherwise it sets the current clip again and
     * then clears the text; exceptions are ignored so the copy still goes ahead.
     */
    public void clearClipboard() {
        if (cm != null) {
            try {
                cm.setPrimaryClip(cm.getPrimaryClip());
                cm.setText(null);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Online, it shows the loading overlay and hides the no-data view. Offline, it shows "暂无网络"
     * instead; loading is attempted in both cases.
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
     * Sends the dorm or class request and turns the response into rows. When status is 1 the
     * counters are updated if rows came back; otherwise the "暂无数据" view and the server reason are
     * shown.
     */
    GetStudentListAttendanceBean[] loadList(boolean isRefresh) {
        if (isRefresh) {
            // Empties the visible list before the request, so a refresh never mixes old and new
            // rows.
            clearData();
        }
        // The user and session headers are read from prefs on every call, so a changed session is
        // used on the next load.
        ask_service.setHeader("user", prefs.userid().get());
        ask_service.setHeader("session", prefs.session().get());
        GetStudentListAttendanceBean[] datas = null;
        if (isRefresh) {
            pageNum = 1;
        } else {
            pageNum += 1;
        }
        ResponseEntity<ClassAttendanceList> result = null;
        // Both requests take the same arguments; only the endpoint differs by group type.
        if (dataidType.equals("dormId")) {
            result = ask_service.getDStudentListAttendanceD(dataid, type, ruleId, ruledayId,statisticsDate);
        } else if (dataidType.equals("classId")) {
            result = ask_service.getDStudentListAttendance(dataid, type, ruleId, ruledayId,statisticsDate);
        }
        if (result.getBody().status == 1) {
            datas = result.getBody().data;
            GetStudentListAttendanceHeanderBean[] datas2 = result.getBody().data2;
            if (datas != null && datas.length > 0) {
                setHintView(View.GONE, View.GONE, View.GONE);
                setText(datas2);
            } else {
                // Empty rows on a refresh show the "暂无数据" view; on load-more only a toast says
                // there is no more data.
                if (isRefresh) {
                    setHintText();
                } else {
                    util.toast("没有更多数据了", -1);
                }
            }
        } else {
            tv_sleep_msg.setText("暂无数据");
            rl_sleep.setVisibility(View.VISIBLE);
            util.toast(result.getBody().reason, -1);
        }
        // Hides the overlay through runOnUiThread, so this works whatever thread loadList runs on;
        // it runs after success and after failure.
        runOnUiThread(new Runnable() {
            @Override public void run() {
                // 关闭加载框
                re_loading.setVisibility(View.GONE);
            }
        });
        isFristIntent = true;
        return datas;
    }

    /**
     * 清除原数据
     */
    void clearData() {
        // A null or empty list has nothing to clear, so no adapter notification is sent.
        if (listHelper.getData() == null || listHelper.getData().size() == 0)
            return;
        // 先清空原数据
        listHelper.getData().clear();
        listHelper.notifyDataSetChanged();
    }

    /**
     * 隐藏暂无数据提示，参数未使用
     */
    void setHintView(int loading, int nodata, int sleep) {
        rl_sleep.setVisibility(View.GONE);
    }

    /**
     * Only the first header record is used; its counts become strings by concatenation with "".
     */
    void setText(GetStudentListAttendanceHeanderBean[] datas2) {
        if (datas2 == null || datas2.length == 0)
            return;
        tv_normalNum.setText(datas2[0].getSignin_count() + "");
        tv_abnormalNum.setText(datas2[0].getAskforleave_count() + "");
        tv_noNum.setText(datas2[0].getNosignin_count() + "");
        tv_late.setText(datas2[0].getLater_count() + "");
    }

    /**
     * 刷新时无数据，提示暂无数据
     */
    void setHintText() {
        tv_sleep_msg.setText("暂无数据");
        rl_sleep.setVisibility(View.VISIBLE);
    }

    /**
     * holder view
     **/
    @EViewGroup(R.layout.zksc_list_item_d_attendance) static class Holder extends RelativeLayout {
        @ViewById(R.id.tv_name)
        TextView tv_name;
        @ViewById(R.id.tv_stau)
        TextView tv_stau;
        @ViewById(R.id.iv_photo)
        ImageView iv_photo;
        @ViewById(R.id.ic_address)
        ImageView ic_address;
        @ViewById(R.id.ic_call)
        ImageView ic_call;
        @ViewById(R.id.tv_stauType)
        TextView tv_stauType;
        Context context;

        public Holder(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * Status mapping: -1 means no attendance needed, 0 absent, 1 normal, 2 late, 3 leave
         * pending review, 4 on leave. For any other value tv_stau keeps whatever text and style
         * the view already had.
         */
        public void show(GetStudentListAttendanceBean model) {
            if (model != null) {
                if (model.getStatus() == -1) {
                    tv_stau.setText(" 无需参与考勤 ");
                    tv_stau.setBackground(getResources().getDrawable(R.drawable.shape_normaltemperature));
                    tv_stau.setTextColor(getResources().getColor(R.color.normaltemperature));
                } else if (model.getStatus() == 0) {
                    tv_stau.setText("   缺勤   ");
                    tv_stau.setBackground(getResources().getDrawable(R.drawable.shape_abnormaltemperature));
                    tv_stau.setTextColor(getResources().getColor(R.color.abnormaltemperature));
                } else if (model.getStatus() == 1) {
                    tv_stau.setText("   正常   ");
                    tv_stau.setBackground(getResources().getDrawable(R.drawable.shape_askforleave_green));
                    tv_stau.setTextColor(getResources().getColor(R.color.normalsigin));
                } else if (model.getStatus() == 2) {
                    tv_stau.setText("   迟到   ");
                    tv_stau.setBackground(getResources().getDrawable(R.drawable.shape_notemperature));
                    tv_stau.setTextColor(getResources().getColor(R.color.notemperature));
                } else if (model.getStatus() == 3) {
                    tv_stau.setText(" 请假待审核 ");
                    tv_stau.setBackground(getResources().getDrawable(R.drawable.shape_leavetemperatureok));
                    tv_stau.setTextColor(getResources().getColor(R.color.leavetemperatureok));
                } else if (model.getStatus() == 4) {
                    tv_stau.setText("   请假   ");
                    tv_stau.setBackground(getResources().getDrawable(R.drawable.shape_leavetemperature));
                    tv_stau.setTextColor(getResources().getColor(R.color.leavetemperature));
                }
                tv_name.setText(model.getStudent_name());
                ImageLoader.getInstance().displayImage(model.getPortrait(), iv_photo, options);
                // Hidden for status -1, the same case in which startDetail opens nothing.
                if (model.getStatus() == -1) {
                    ic_address.setVisibility(View.GONE);
                } else {
                    ic_address.setVisibility(View.VISIBLE);
                }
                // The pending-approval tag shows for action status 0 or 2. A null action or any
                // other status hides and blanks it, so a recycled row does not keep the previous
                // student's tag.
                if (model.getAction() != null) {
                    if (model.getAction().getAction_status() == 0 || model.getAction().getAction_status() == 2) {
                        tv_stauType.setVisibility(View.VISIBLE);
                        tv_stauType.setText(" 请假待审批 ");
                    } else {
                        tv_stauType.setVisibility(View.GONE);
                        tv_stauType.setText("");
                    }
                } else {
                    tv_stauType.setVisibility(View.GONE);
                    tv_stauType.setText("");
                }
            }
        }
    }
}
