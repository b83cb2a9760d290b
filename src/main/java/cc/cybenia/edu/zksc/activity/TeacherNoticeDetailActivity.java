/*
 * Shows one teacher notice. afterView starts getData on a background thread, which fetches the
 * detail by the id extra and, in setData, turns its picurl and form lists into attachments and
 * label text; refreshUi then rebuilds the list on the UI thread. MyAdapter draws the list as a
 * header row, an attachment row when any files exist, and one row per class, each with its own
 * holder view. The loaded homework's flag decides whether the top-right button edits or copies the
 * notice and whether publishing is offered. Delete and publish both go through a confirmation
 * popup and call the service in the background with the user and session headers; on success they
 * close this screen and start TeacherNoticeActivity_.
 */
package cc.cybenia.edu.zksc.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.File;
import cc.cybenia.edu.zksc.entity.GetRecordListBean;
import cc.cybenia.edu.zksc.entity.HomeWorkClazz;
import cc.cybenia.edu.zksc.entity.HomeWorkDetailNew;
import cc.cybenia.edu.zksc.entity.HomeWorkNew;
import cc.cybenia.edu.zksc.entity.HomeWorks;
import cc.cybenia.edu.zksc.homework.BaseGridViewDetailActivity;
import cc.cybenia.edu.zksc.homework.BaseGridViewDetailActivity_;
import cc.cybenia.edu.zksc.homework.StudentListForHomeworkActivity_;
import cc.cybenia.edu.zksc.http.HomeWorkService;
import cc.cybenia.edu.zksc.utils.SelectableTextHelper;

import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.rest.RestService;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * gvColumnWidth, pop, rl_back, myApp and util are used here but not declared in this class, so
 * they come from BaseGridViewDetailActivity or one of its superclasses.
 */
@SuppressLint("NewApi")
@EActivity(R.layout.activity_homework_detail_new)
public class TeacherNoticeDetailActivity extends BaseGridViewDetailActivity {

    /**
     * Static, so it is shared by every instance and can be read from the static Holder0 class.
     * afterView clears it, so a new screen never starts with a previous screen's count.
     */
    private static String readcount;//已读未读 的人数
    /**
     * This screen's own id, read by jumpClassList; each Holder3 is given this screen's workid.
     * afterView resets it to 0, and it stays 0 when no workid extra was given.
     */
    private int workId;
    /**
     * Notice id sent to getRecordDetaill. This and the extras below are filled from the launching
     * Intent before afterView runs.
     */
    @Extra
    int id;
    /**
     * Copied into workId and handed to each class row. 0 means none was given.
     */
    @Extra
    int workid;
    /**
     * Class id passed on by jumpClassList.
     */
    @Extra
    int classid;
    /**
     * Only compared against "1". With "1", the detail request also sends statusComit and the
     * header shows the range link. Together with statusComit "0", it also brings up the scheduled
     * time, the bottom bar and the delete button.
     */
    @Extra
    String status;
    @Extra
    String statusComit;
    @Extra
    String isSplash;
    /**
     * Forwarded unchanged to AddTeacherNoticeActivity_ when editing or copying.
     */
    @Extra
    String smstype;
    @Extra
    String listData;

    @ViewById
    ImageView iv_back;
    @ViewById
    TextView tv_back_name;
    @ViewById
    TextView tv_title_name;
    @ViewById
    LinearLayout ll_listview;
    @ViewById
    ListView listview;
    @ViewById
    RelativeLayout rl_nodata;
    @ViewById
    RelativeLayout rl_sleep;
    @ViewById
    TextView tv_comit_foot;
    @ViewById
    TextView tv_sleep_msg;
    @ViewById
    RelativeLayout re_bottom;
    @RestService
    HomeWorkService service;
    @Pref
    MyPrefs_ prefs;
    @ViewById
    RelativeLayout rl_progress_tm;
    @ViewById
    RelativeLayout rl_publish;//发布菜单item
    @ViewById
    TextView tv_publish;//发布
    TextView cancel;//取消发布 pop上
    @ViewById
    TextView save;//右上角菜单 保存
    @ViewById
    TextView tv_delete;//右上角菜单 删除
    @ViewById
    ImageView iv_right_button;
    @ViewById
    RelativeLayout rl_right;
    private int flag;//0未发布 1已发布
    /**
     * Page name reported to MobclickAgent in onResume.
     */
    private final String mPageName = "TeacherNoticeDetailActivity";

    /**
     * Rows after the header and attachment rows. MyAdapter indexes it through getItemId, and the
     * copy action passes it on as clazzs.
     */
    private ArrayList<HomeWorkClazz> homeWorkClazzs = new ArrayList<HomeWorkClazz>();
    /**
     * Set on the background thread by getData and read afterwards on the UI thread. It is null
     * until a request succeeds, which is why the click handlers check it first.
     */
    private HomeWorkDetailNew homeWorkDetail;
    private MyAdapter myAdapter;
    /**
     * Attachments parsed from picurl by setData. Its size decides whether MyAdapter inserts the
     * attachment row, and the edit and copy actions attach it to the notice data.
     */
    private ArrayList<File> files = new ArrayList<>();
    /**
     * Created lazily by setData, keyed "zhcp" and "appOther" for the two form id lists.
     */
    private Map<String, String> selectData;
    /**
     * Names from both form lists joined by commas and handed to the header row. It stays null when
     * both lists are empty.
     */
    private String labelNames;


    /**
     * Runs once the views are bound: sets up the screen, starts the background load and decides
     * from the extras which footer controls appear.
     */
    @AfterViews
    void afterView() {
        // Configures the inherited attachment grid as three columns, each scaled by AutoUtils from
        // a design width of 231, with only one picture type allowed.
        gvColumnWidth = AutoUtils.getPercentWidthSize(231, this);
        gvColumnNum = 3;
        isUseOnePicType = true;//只能选一个

        tv_title_name.setText("通知详情");
        iv_right_button.setVisibility(View.GONE);
        save.setVisibility(View.VISIBLE);
        rl_right.setVisibility(View.GONE);
        // readcount is static and outlives earlier screens, so it is cleared here. workId takes
        // the workid extra only when that extra is non-zero.
        readcount = null;
        workId = 0;
        if (workid != 0) {
            workId = workid;
        }
        // getData runs on a background thread, so the list stays empty until refreshUi is posted
        // back.
        getData(workid);
        // With isSplash "1", a teachernotice_refresh broadcast goes out 1.3 seconds later through
        // a Handler on this thread's looper.
        if (isSplash != null && isSplash.length() != 0) {
            if (isSplash.equals("1")) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Intent intent = new Intent("teachernotice_refresh");
                        sendBroadcast(intent);
                    }
                }, 1300);
            }
        }

        // status must not be null here. statusComit is only read when status is "1".
        if (status.equals("1") && statusComit.equals("0")) {
            re_bottom.setVisibility(View.VISIBLE);
            tv_delete.setVisibility(View.VISIBLE);
        }

    }

    //jumpToTeacherNoticeAddActivity
    @Click(R.id.tv_edit_foot)
    void tv_edit_foot() {
        // Does nothing until the detail has loaded.
        if (homeWorkDetail == null || homeWorkDetail.data == null) {
            return;
        }
        Intent intent = new Intent(TeacherNoticeDetailActivity.this, AddTeacherNoticeActivity_.class);
        // The parsed attachments are put back on the notice so the editor receives them inside the
        // rawhomework extra.
        homeWorkDetail.data.files = files;
        intent.putExtra("rawhomework", homeWorkDetail.data);
        intent.putExtra("type", "edit");
        intent.putExtra("smstype", smstype);
        startActivity(intent);
    }

    @Click(R.id.rl_right)
    void rl_right() {
        // Published (flag 1) copies the notice; unpublished edits it as the foot's 编辑 does.
        if (flag == 1) {
            // Copying also carries the class list, so the new notice starts with the same classes.
            // rl_right stays hidden until refreshUi sets flag, so homeWorkDetail is loaded by the
            // time this runs.
            Intent intent = new Intent(TeacherNoticeDetailActivity.this, AddTeacherNoticeActivity_.class);
            homeWorkDetail.data.files = files;
            homeWorkDetail.data.clazzs = homeWorkClazzs;
            intent.putExtra("rawhomework", homeWorkDetail.data);
            intent.putExtra("type", "copy");
            intent.putExtra("smstype", smstype);
            startActivity(intent);
        } else {
            tv_edit_foot();
        }
    }

    @Click(R.id.tv_comit_foot)
    void tv_comit_foot() {
        // Stays disabled until the popup is cancelled or publish fails, so repeated taps cannot
        // open several confirmations.
        tv_comit_foot.setEnabled(false);
        setPopWindow(2, "确定立即发布吗？");//立即发布
    }


    @Click(R.id.tv_delete)
    void tv_delete() {
        // Type 1 in setPopWindow means delete; any other type publishes.
        setPopWindow(1, "确定删除吗？");//删除
    }


    @UiThread
    void refreshUi() {

        // A new adapter is created on each refresh and reads homeWorkDetail, files and
        // homeWorkClazzs as they currently stand.
        myAdapter = new MyAdapter();
        listview.setAdapter(myAdapter);

        // flag 1 means published: the right button becomes 复制 and publishing is hidden. flag 0
        // means unpublished: the button becomes 编辑 and publishing is offered. Any other value, or
        // a missing homework, leaves the button hidden and flag unchanged.
        if (homeWorkDetail != null && homeWorkDetail.homework != null && homeWorkDetail.homework.flag == 1) {
            rl_right.setVisibility(View.VISIBLE);
            save.setText("复制");
            rl_publish.setVisibility(View.GONE);
            flag = 1;
        } else if (homeWorkDetail != null && homeWorkDetail.homework != null && homeWorkDetail.homework.flag == 0) {
            rl_right.setVisibility(View.VISIBLE);
            save.setText("编辑");
            rl_publish.setVisibility(View.VISIBLE);
            flag = 0;
        }

    }


    @Click(R.id.iv_back)
    void closePage() {
        finish();
    }

    /**
     * Shows a full-screen confirmation popup over rl_back with the given message. Type 1 confirms
     * a delete and any other value confirms a publish.
     */
    void setPopWindow(final int type, String msg) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popwindow_complete_askforleave, null);
        TextView tv_ok = (TextView) contentView.findViewById(R.id.update);
        TextView tv_cancel = (TextView) contentView.findViewById(R.id.cancel);
        TextView tv_title = (TextView) contentView.findViewById(R.id.tv_updateDescri);
        // One pixel size, scaled from 36 design units, is used for the title and both buttons.
        int tetTitleSize = AutoUtils.getPercentWidthSize(36);

        tv_ok.setText("确定");
        tv_cancel.setText("取消");
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, tetTitleSize);
        tv_ok.setTextSize(TypedValue.COMPLEX_UNIT_PX, tetTitleSize);
        tv_cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, tetTitleSize);
        tv_title.setText(msg);
        pop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.showAtLocation(rl_back, Gravity.CENTER, 0, 0);
        // The loading overlay is hidden while the popup is up.
        rl_progress_tm.setVisibility(View.GONE);
        // 确定
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the request starts. The publish button is left disabled here
                // and is re-enabled only if publish fails.
                pop.dismiss();

                if (type == 1) {
                    deleteNotice();
                } else {
                    publish();
                }
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling re-enables the publish button that tv_comit_foot disabled.
                tv_comit_foot.setEnabled(true);
                pop.dismiss();
            }
        });
    }

    /**
     * Runs on a background thread and sends the loaded notice's data.id as the only form field.
     */
    @Background
    void deleteNotice() {
        if (homeWorkDetail == null || homeWorkDetail.data == null) {
            return;
        }
        showProgress(true);
        LinkedMultiValueMap<String, String> params = new LinkedMultiValueMap<>();
        params.add("id", String.valueOf(homeWorkDetail.data.id));

        // Each request re-initialises the service and sets the user id, session and app-version
        // headers from prefs before the call.
        myApp.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        service.setHeader("app-version", "1.0");
        try {
            HomeWorks response = service.deleteNotice(params).getBody();
            // status 1 is success: this screen closes and the notice list starts with the splish
            // extra. Otherwise the server's reason is shown if there is one, else a generic
            // failure message.
            if ((response != null) && (response.status == 1)) {
                util.toast("删除成功", -1);

                finish();
                startActivity(new Intent(this, TeacherNoticeActivity_.class).putExtra("splish", "splish"));

            } else if (response != null && response.reason != null) {
                util.toast(response.reason, -1);
            } else {
                util.toast("网络异常，添加失败~", -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            util.toast("网络异常，添加失败~", -1);
        } finally {
            // The overlay is hidden whatever the outcome.
            showProgress(false);
        }
    }

    /**
     * Releases the loaded notice by id with version "1". On success it closes this screen and
     * starts the notice list with smsTime "0". On failure it shows the reason or a network error
     * and re-enables the publish button.
     */
    @Background
    void publish() {
        showProgress(true);

        myApp.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        service.setHeader("app-version", "1.0");
        try {

            LinkedMultiValueMap<String, String> params = new LinkedMultiValueMap<>();
            params.add("id", homeWorkDetail.data.id + "");
            params.add("version", "1");

            GetRecordListBean response = service.releaseNoitceById(params).getBody();
            if ((response != null) && (response.status == 1)) {
                util.toast("发布通知成功~", -1);

                finish();
                startActivity(new Intent(this, TeacherNoticeActivity_.class).putExtra("splish", "splish").putExtra("smsTime", "0"));
            } else {
                util.toast(response.reason, -1);
                // Posted to the UI thread, since this method runs in the background.
                setEnableTrue();

            }
        } catch (Exception e) {
            e.printStackTrace();
            setEnableTrue();
            util.toast("网络异常，请重试", -1);
        } finally {
            showProgress(false);
        }
    }

    /**
     * Lets the background methods re-enable the publish button on the UI thread.
     */
    @UiThread
    void setEnableTrue() {
        tv_comit_foot.setEnabled(true);
    }

    /**
     * Row 0 is the notice header, row 1 is the attachment grid only when files is non-empty, and
     * every remaining row is one class. Example: 2 files and 3 classes give 5 rows, with positions
     * 2 to 4 showing classes 0 to 2.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            // One extra row for the header, plus a second for the attachments when there are any.
            if (files.size() == 0) {//没有加载图片
                return homeWorkClazzs.size() + 1;
            } else {
                return homeWorkClazzs.size() + 2;
            }
        }

        @Override
        public Object getItem(int position) {
            // Rows are filled from the activity's fields, so no item object is returned.
            return null;
        }

        /**
         * Maps a list position to an index into homeWorkClazzs by skipping the header and
         * attachment rows; the value 0 given for those rows is not used as an index. Example: with
         * no files, position 3 gives 2; with files, position 3 gives 1.
         */
        @Override
        public long getItemId(int position) {
            int realPosition = -1;

            if (files.size() == 0) {//没有加载图片
                if (position > 0) {
                    realPosition = position - 1;
                } else {
                    realPosition = position;
                }
            } else {
                if (files.size() == 0) {
                    realPosition = position;
                } else {
                    if (position == 0) {
                        realPosition = position;
                    } else if (position == 1) {//position - 1
                        realPosition = position - 1;
                    } else {// position - 2
                        realPosition = position - 2;
                    }
                }
            }
            return realPosition;
        }

        @Override
        public int getViewTypeCount() {
            // Three types means ListView only hands back a recycled view of the same holder class,
            // which getView casts without checking.
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            if (files.size() == 0) {//没有加载图片
                if (position == 0) {
                    return 0;
                } else {
                    return 2;
                }
            } else if (files.size() != 0) {
                if (position == 0) {
                    return 0;
                } else if (position == 1) {
                    return 1;
                } else {
                    return 2;
                }
            } else {
                return -1;
            }
        }

        /**
         * Builds a fresh holder for a view type through the underscore builders, which bind its
         * child views. The attachment row wraps a Holder_File inside Holder2's ll_content.
         */
        private View getViewByType(int type) {
            switch (type) {
                case 0:
                    return TeacherNoticeDetailActivity_.Holder0_.build(TeacherNoticeDetailActivity.this);
                case 1:
                    Holder2 holder2 = TeacherNoticeDetailActivity_.Holder2_.build(TeacherNoticeDetailActivity.this);
                    final Holder_File holder_file = BaseGridViewDetailActivity_.Holder_File_.build(TeacherNoticeDetailActivity.this);
                    holder2.ll_content.addView(holder_file);
                    return holder2;
                case 2:
                    return TeacherNoticeDetailActivity_.Holder3_.build(TeacherNoticeDetailActivity.this);
            }
            return null;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int itemViewType = getItemViewType(position);
            int itemId = (int) getItemId(position);

            // New views are scaled once with AutoUtils. Recycled views are already scaled and are
            // only refilled below.
            if (convertView == null) {
                convertView = getViewByType(itemViewType);
                AutoUtils.auto(convertView);
            }
            // Row 0 binds the notice data. The attachment row passes files to the Holder_File at
            // child 0. Class rows get the workid extra, their class index and the publish flag.
            switch (itemViewType) {
                case 0:
                    ((Holder0) convertView).show(homeWorkDetail.data, labelNames, status, statusComit);
                    break;

                case 1:
                    Holder2 holder2 = (Holder2) convertView;
                    ((Holder_File) holder2.ll_content.getChildAt(0)).show(files);
                    break;
                case 2:
                    ((Holder3) convertView).workId = workid;
                    ((Holder3) convertView).show(homeWorkClazzs, itemId, flag);
                    break;
            }
            return convertView;
        }


    }

    /**
     * Header row showing the notice title, SMS reminder, schedule, publisher, time, read count and
     * content, with selectable title and content text.
     */
    static class Holder0 extends RelativeLayout {

        TextView tv_title;

        LinearLayout ll_num;
        TextView tv_num;
        TextView tv_status;
        TextView tv_time;
        TextView tv_promulgator;
        TextView tv_range;
        TextView tv_range_fabu;
        TextView tv_content;
        TextView tv_regulartime;
        private Context context;
        private SelectableTextHelper mSelectableTextHelper;
        private SelectableTextHelper mSelectableTextHelper1;

        public Holder0(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * Returns right after setting the title when the notice is null.
         */
        private void show(final HomeWorkNew homeWork, String labelNames, String status, String statusComit) {
            if (homeWork != null && homeWork.title != null) {
                tv_title.setText(homeWork.title);
            } else {
                tv_title.setText("");
            }
            if (homeWork == null) {
                return;
            }


            // smsAlerts "0" or "1" shows the reminder line as no or yes. Null or "-1" hides it.
            // Any other value leaves the line as it was.
            if (((homeWork.smsAlerts != null) && (!homeWork.smsAlerts.equals("-1")))) {
                if (homeWork.smsAlerts.equals("0")) {
                    tv_range.setVisibility(View.VISIBLE);
                    tv_range.setText("短信提醒：否");
                } else if (homeWork.smsAlerts.equals("1")) {
                    tv_range.setVisibility(View.VISIBLE);
                    tv_range.setText("短信提醒：是");
                }
            } else {
                tv_range.setVisibility(View.GONE);

            }


            // A scheduled notice, with status "1" and statusComit "0", also shows its release
            // time.
            if (status.equals("1") && statusComit.equals("0")) {
                tv_regulartime.setVisibility(View.VISIBLE);
                tv_regulartime.setText("定时发布时间：" + homeWork.time);
            }

            // Without status "1", both the range link and the SMS line are hidden, overriding the
            // choice above.
            if (status.equals("1")) {
                tv_range_fabu.setVisibility(View.VISIBLE);
            } else {
                tv_range_fabu.setVisibility(View.GONE);
                tv_range.setVisibility(View.GONE);
            }
            tv_range_fabu.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the range link broadcasts the notice id as a string rather than
                    // opening a screen itself.
                    Intent intent = new Intent("cc.cybenia.edu.zksc.homework.HomeWorkDetailActivity.godetail");
                    intent.putExtra("id", homeWork.id + "");
                    context.sendBroadcast(intent);
                }
            });

            if (homeWork != null && homeWork.createUserName != null) {
                String name = homeWork.createUserName;
                // Names over four characters are cut to their first three plus "...": a
                // five-character name shows three characters and the ellipsis, while a
                // four-character name stays whole.
                if (name.length() > 4) {//超过4个字就省略
                    name = homeWork.createUserName.substring(0, 3) + "...";
                }
                tv_promulgator.setText("发布：" + name);
            }

            if (homeWork.releaseTime != null) {
                tv_time.setText(homeWork.releaseTime);
            }

            // Published notices show the static readcount, or a blank when it is null. Unpublished
            // notices hide it and show createTime without its first five characters, which needs
            // createTime to have at least five. tv_status ends up hidden in both branches.
            if (homeWork != null && homeWork.flag == 1) {
                ll_num.setVisibility(View.VISIBLE);
                tv_status.setVisibility(View.GONE);
                if (readcount != null) {
                    tv_num.setText(readcount);
                } else {
                    tv_num.setText("");
                }
            } else if (homeWork != null && homeWork.flag == 0) {
                ll_num.setVisibility(View.GONE);
                tv_status.setVisibility(View.VISIBLE);
                if (homeWork.createTime != null) {
                    String time = homeWork.createTime.substring(5);
                    tv_time.setText(time);

                }
                tv_status.setVisibility(View.GONE);
            }

            if (homeWork != null && !TextUtils.isEmpty(homeWork.content)) {
                tv_content.setText(homeWork.content);
                tv_content.setVisibility(View.VISIBLE);
            } else {
                tv_content.setText("");
                tv_content.setVisibility(View.GONE);
            }

            // The read count only reacts when the notice is published: it logs an analytics event
            // and broadcasts the jumpClassList action.
            ll_num.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (homeWork.flag == 1) {
                        MobclickAgent.onEvent(context, "com_cybenia_sc_homework_read_unread");
                        Intent intent = new Intent("cc.cybenia.edu.zksc.homework.HomeWorkDetailActivity.jumpClassList");
                        context.sendBroadcast(intent);
                    }
                }
            });

            // A selection helper is rebuilt for the title and for the content every time the
            // header is bound.
            mSelectableTextHelper = new SelectableTextHelper.Builder(tv_title)
                    .setSelectedColor(context.getResources().getColor(R.color.selected_blue))
                    .setCursorHandleSizeInDp(20F)
                    .setCursorHandleColor(context.getResources().getColor(R.color.cursor_handle_color))
                    .build();
            mSelectableTextHelper1 = new SelectableTextHelper.Builder(tv_content)
                    .setSelectedColor(context.getResources().getColor(R.color.selected_blue))
                    .setCursorHandleSizeInDp(20F)
                    .setCursorHandleColor(context.getResources().getColor(R.color.cursor_handle_color))
                    .build();
            // A long press closes any selection shown in the other text, then shows its own at the
            // last touch point, so at most one of the two selections is visible.
            tv_title.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (!mSelectableTextHelper1.isHide) {
                        mSelectableTextHelper1.resetSelectionInfo();
                        mSelectableTextHelper1.hideSelectView();
                    }
                    mSelectableTextHelper.showSelectView(mSelectableTextHelper.mTouchX, mSelectableTextHelper.mTouchY);
                    return true;
                }
            });
            tv_content.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (!mSelectableTextHelper.isHide) {
                        mSelectableTextHelper.resetSelectionInfo();
                        mSelectableTextHelper.hideSelectView();
                    }
                    mSelectableTextHelper1.showSelectView(mSelectableTextHelper1.mTouchX, mSelectableTextHelper1.mTouchY);
                    return true;
                }
            });
        }
    }

    /**
     * Container row whose ll_content holds the Holder_File added in getViewByType.
     */
    static class Holder2 extends RelativeLayout {
        public LinearLayout ll_content;

        public Holder2(Context context) {
            super(context);
        }
    }


    /**
     * One class row. getView sets workId before show, and it goes into the student-list intent.
     */
    static class Holder3 extends RelativeLayout {

        TextView tv_classname;
        TextView tv_num;
        LinearLayout ll_linetop;
        TextView tv_linebottom;
        int workId;

        private Context context;

        public Holder3(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * position is the class index from getItemId, not the list position.
         */
        private void show(ArrayList<HomeWorkClazz> homeWorkClazzs, int position, final int flag) {
            final HomeWorkClazz clazz = homeWorkClazzs.get(position);

            // Only the first class row shows the top divider block; the others show the bottom
            // line instead.
            if (position == 0) {
                ll_linetop.setVisibility(View.VISIBLE);
                tv_linebottom.setVisibility(View.GONE);
            } else {
                ll_linetop.setVisibility(View.GONE);
                tv_linebottom.setVisibility(View.VISIBLE);
            }
            if (clazz != null && clazz.clazzName != null) {
                tv_classname.setText(clazz.clazzName);
            } else {
                tv_classname.setText("");
            }

            // Submitted over total students shows only for published notices: submitCount 12 and
            // stuCount 30 give "12/30".
            if (clazz != null && flag == 1) {
                tv_num.setText(clazz.submitCount + "/" + clazz.stuCount);
            } else {
                tv_num.setText("");
            }

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Row clicks are ignored for unpublished notices; for published ones they open
                    // that class's student list.
                    if (flag == 1) {
                        Intent intent = new Intent(context, StudentListForHomeworkActivity_.class);
                        intent.putExtra("classid", clazz.classId);
                        intent.putExtra("classname", clazz.clazzName);
                        intent.putExtra("workid", workId);
                        context.startActivity(intent);
                    }
                }
            });

        }
    }


    /**
     * Opens the student list for the classid extra and this screen's workId. The class name is
     * added only when the detail lists exactly one class in hcs, and the title is added as
     * workname when present.
     */
    void jumpClassList() {
        Intent intent = new Intent(this, StudentListForHomeworkActivity_.class);
        intent.putExtra("classid", classid);
        if (homeWorkDetail != null && homeWorkDetail.hcs != null && homeWorkDetail.hcs.length == 1) {
            intent.putExtra("classname", homeWorkDetail.hcs[0].clazzName);
        }
        intent.putExtra("workid", workId);
        if (homeWorkDetail != null && homeWorkDetail.homework != null && homeWorkDetail.homework.title != null) {
            intent.putExtra("workname", homeWorkDetail.homework.title);
        }
        startActivity(intent);
    }

    /**
     * Opens PostingDetailsActivity_ with the string id extra taken from the given Intent.
     */
    void godetail(Intent t) {
        Intent intent = new Intent(this, PostingDetailsActivity_.class);
        intent.putExtra("id", t.getStringExtra("id"));
        startActivity(intent);
    }

    /**
     * Background load: status "1" adds statusComit to the request. On success it runs setData,
     * then posts refreshUi. Any exception, including one from a null status, shows the no-data
     * view.
     */
    @Background
    void getData(int workid) {
        showProgress(true);

        myApp.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        service.setHeader("app-version", "1.0");
        try {
            if (status.equals("1")) {
                homeWorkDetail = service.getRecordDetaill(id + "", status, statusComit).getBody();
            } else {
                homeWorkDetail = service.getRecordDetaill(id + "", status).getBody();
            }
            // setData must finish before refreshUi so the adapter sees the parsed files and
            // labelNames.
            setData();
            refreshUi();
        } catch (Exception e) {
            showNetBreakView();
            e.printStackTrace();
        } finally {
            showProgress(false);
        }
    }

    /**
     * Derives attachments, form ids and label names from homeWorkDetail. New entries are appended
     * to files.
     */
    private void setData() {//设置附件
        if (homeWorkDetail != null && homeWorkDetail.data != null && (!TextUtils.isEmpty(homeWorkDetail.data.picurl))) {
            if (!TextUtils.isEmpty(homeWorkDetail.data.picurl)) {//附件，网络图片,分隔多文件，逗号分隔
                // Each comma-separated picurl entry becomes one File whose url and name are both
                // that entry: "a.jpg,b.png" gives two files named a.jpg and b.png.
                String[] split = homeWorkDetail.data.picurl.split(",");
                String[] split2 = homeWorkDetail.data.picurl.split(",");
                for (int i = 0; i < split.length; i++) {
                    File file = new File();
                    file.url = split[i];
                    file.name = split2[i];
                    files.add(file);
                }
            }
        }


        // Collects the names from both form lists in order, zhcp first.
        StringBuilder labels = new StringBuilder();
        if (homeWorkDetail != null && homeWorkDetail.zhcpFormId != null && homeWorkDetail.zhcpFormId.length != 0) {
            if (selectData == null) {
                selectData = new HashMap<String, String>();
            }
            StringBuilder sb = new StringBuilder();
            // Ids are joined with commas and the trailing comma is removed. Ids 3 and 5 give "3,5"
            // under "zhcp", and a single labelFormId id 7 gives "7" under "appOther". With names
            // A, B and C, labelNames becomes "A,B,C".
            for (int i = 0; i < homeWorkDetail.zhcpFormId.length; i++) {
                sb.append(homeWorkDetail.zhcpFormId[i].id).append(",");
                labels.append(homeWorkDetail.zhcpFormId[i].name).append(",");
            }
            String s = sb.toString();
            if (s.endsWith(",")) {
                s = s.substring(0, s.length() - 1);
            }
            if (s.length() != 0) {
                selectData.put("zhcp", s);
            }

        }
        if (homeWorkDetail != null && homeWorkDetail.labelFormId != null && homeWorkDetail.labelFormId.length != 0) {
            if (selectData == null) {
                selectData = new HashMap<String, String>();
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < homeWorkDetail.labelFormId.length; i++) {
                sb.append(homeWorkDetail.labelFormId[i].id).append(",");
                labels.append(homeWorkDetail.labelFormId[i].name).append(",");
            }
            String s = sb.toString();
            if (s.endsWith(",")) {
                s = s.substring(0, s.length() - 1);
            }
            if (s.length() != 0) {
                selectData.put("appOther", s);
            }
        }
        String s = labels.toString();
        if (s.endsWith(",")) {
            s = s.substring(0, s.length() - 1);
        }
        // labelNames keeps its previous value when no names were found.
        if (s.length() != 0) {
            labelNames = s;
        }
    }


    /**
     * After a failed load, replaces the list with the no-data view and hides the overlays.
     */
    @UiThread
    void showNetBreakView() {
        rl_sleep.setVisibility(View.GONE);
        ll_listview.setVisibility(View.GONE);
        rl_nodata.setVisibility(View.VISIBLE);
        rl_progress_tm.setVisibility(View.GONE);
    }

    /**
     * Posted to the UI thread so the background methods can toggle the loading overlay.
     */
    @UiThread
    void showProgress(boolean isShow) {
        if (isShow) {
            rl_progress_tm.setVisibility(View.VISIBLE);
        } else {
            rl_progress_tm.setVisibility(View.GONE);
        }
    }

    /**
     * Reports this page and the resume to MobclickAgent each time the screen returns to the
     * foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }
}
