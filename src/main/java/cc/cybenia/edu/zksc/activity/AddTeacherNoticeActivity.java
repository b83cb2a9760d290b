/*
 * Lets a teacher write a notice and publish it to chosen teachers, either at once or at a
 * scheduled time. After the views are bound, initData restores an existing notice for "edit" or
 * "copy" (initView) and starts a background load of the teacher list and the org tree (getdata),
 * marking recipients that were already chosen. The user picks recipients in ChooseClassPop, which
 * fills chooseAllId. Saving runs setParmars: it checks the input and fills the shared params map,
 * then either posts at once (scheduled) or after a confirm popup (immediate) through
 * releaseNotice. The fields smsTime, smsAlerts, mPublishTime, chooseAllId and the inherited files
 * list carry state between these steps.
 */
package cc.cybenia.edu.zksc.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.cybenia.android.pull.ICache;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.entity.ChooseNoticeBean;
import cc.cybenia.edu.zksc.entity.File;
import cc.cybenia.edu.zksc.entity.GetOrgTeacherListBean;
import cc.cybenia.edu.zksc.entity.GetRecordListBean;
import cc.cybenia.edu.zksc.entity.GetTeacherListBean;
import cc.cybenia.edu.zksc.entity.HomeWorkNew;
import cc.cybenia.edu.zksc.homework.BaseGridViewAddFileActivity;
import cc.cybenia.edu.zksc.http.HomeWorkService;
import cc.cybenia.edu.zksc.http.StudentService;
import cc.cybenia.edu.zksc.utils.DarkBgUtils;
import cc.cybenia.edu.zksc.view.ChooseClassPop;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

/**
 * Builds on the base activity's attachment grid (files, FILECOUNT, initGrid, upload states) and
 * adds the notice fields, recipient choice, SMS flag and scheduled publishing.
 */
@SuppressLint("NewApi")
@EActivity(R.layout.activity_add_teacher_notice)
public class AddTeacherNoticeActivity extends BaseGridViewAddFileActivity implements ICache {

    /**
     * Bottom dialog picker for the scheduled publish time, built once in initTimePicker and
     * toggled by re_chooseTime.
     */
    private TimePickerView pvTime;
    @ViewById(R.id.iv_right_button)
    ImageView iv_right_button;
    @ViewById(R.id.a_r_edittext_title)
    EditText edit_title;
    @ViewById(R.id.rl_background)
    RelativeLayout re_root;
    @ViewById(R.id.a_r_tv_chooseclass)
    TextView tv_clazz;
    @ViewById(R.id.scrollView_content)
    ScrollView sv_content;
    @ViewById(R.id.a_r_edittext_content)
    EditText et_content;
    @ViewById(R.id.rl_sleep)
    RelativeLayout rl_sleep;
    @ViewById(R.id.rl_label)
    RelativeLayout rl_label;
    @ViewById(R.id.tv_label)
    TextView tv_label;
    @ViewById(R.id.rl_clazz)
    RelativeLayout rl_clazz;
    @ViewById(R.id.rl_subject)
    RelativeLayout rl_subject;
    @ViewById(R.id.rl_message)
    RelativeLayout rl_message;
    @ViewById(R.id.tv_showmessage)
    TextView tv_showmessage;
    TextView tv_subject;
    EditText et_theme;

    @ViewById(R.id.re_yes)
    RelativeLayout re_yes;
    @ViewById(R.id.re_no)
    RelativeLayout re_no;
    @ViewById(R.id.radio_yes)
    CheckBox radio_yes;
    @ViewById(R.id.radio_no)
    CheckBox radio_no;
    @ViewById(R.id.rl_nodata)
    RelativeLayout rl_nodata;
    @ViewById(R.id.rl_progress_tm)
    RelativeLayout rl_progress_tm;
    @ViewById(R.id.tv_characternum)
    TextView tv_characternum;
    /**
     * Content budget shown in tv_characternum as remaining characters, for example 10000 minus 120
     * typed characters shows "9880字".
     */
    private final int CHARACTERNUM = 10000;
    @ViewById(R.id.re_no_time)
    RelativeLayout re_no_time;
    @ViewById(R.id.re_yes_time)
    RelativeLayout re_yes_time;
    @ViewById(R.id.re_chooseTime)
    RelativeLayout re_chooseTime;
    @ViewById(R.id.radio_yes_time)
    CheckBox radio_yes_time;
    @ViewById(R.id.radio_no_time)
    CheckBox radio_no_time;
    @ViewById(R.id.tv_chooseTime)
    TextView tv_chooseTime;
    @ViewById(R.id.a_sh_tv_save)
    TextView save;
    @ViewById(R.id.re_loading)
    RelativeLayout re_loading;
    @ViewById(R.id.a_r_tv_title_name)
    TextView tv_title_name;
    @ViewById(R.id.tv_sleep_msg)
    TextView tv_sleep_msg;

    /**
     * Only "listjump" is checked here; with that value initData skips initView, so nothing is
     * restored from the intent.
     */
    @Extra
    String flag;
    /**
     * "edit" restores a notice and sends its id; "copy" restores it as a new one; any other value
     * starts empty.
     */
    @Extra
    String type;
    @Extra
    int workid;
    /**
     * When "1", the SMS row is shown and smsAlerts is sent with the request; otherwise neither
     * happens.
     */
    @Extra
    String smstype;
    int classid;
    private HomeWorkNew homework;//当类型为编辑/回显页面时用

    @RestService
    HomeWorkService service;

    /**
     * Runs once the views are injected. initView must run before getdata, because getdata reads
     * chooseNoticeBeanList, which initView parses from the notice being edited.
     */
    @AfterViews
    void initData() {
        // Settings read by the base grid: image type "2" and at most 9 attachments, which also
        // caps when the "add" tile is appended in initView.
        imageType = "2";
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        FILECOUNT = 9;
        initTimePicker();
        types = new boolean[]{true, true};
        if (!"listjump".equals(flag)) {
            initView();
        }
        // Starts on a background thread; until it finishes, the recipient lists stay empty and
        // rl_clazz only shows an error toast.
        getdata();

        ImageView iv_loading = (ImageView) findViewById(R.id.iv_loading);
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.loading_rotate);
        iv_loading.startAnimation(operatingAnim);


        // The two SMS rows behave like a radio pair. smsAlerts changes only when switching to the
        // other option, so tapping the selected row again leaves it as it is.
        re_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!radio_yes.isChecked()) {
                    radio_yes.setChecked(true);
                    smsAlerts = "1";
                }
                radio_no.setChecked(false);
            }
        });

        re_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!radio_no.isChecked()) {
                    radio_no.setChecked(true);
                    smsAlerts = "0";
                }
                radio_yes.setChecked(false);

            }
        });

        // setMesaageGone makes the SMS row visible despite its name, matching the smsAlerts
        // parameter that setParmars sends only in this case.
        if (smstype != null && smstype.equals("1")) {
            setMesaageGone();
        }
    }

    /**
     * Builds the picker in dialog mode. The range starts at the current moment with no end, so
     * past times cannot be chosen. Columns run from year to minute with no seconds.
     */
    private void initTimePicker(){//Dialog 模式下，在底部弹出
        Calendar beginDate = Calendar.getInstance();
        Calendar selectedDate = Calendar.getInstance();

        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener(){
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Stores the choice in the "yyyy-MM-dd HH:mm" form sent as "time", and shows it
                // after leading spaces that only indent the text.
                mPublishTime=getTime(date);
                tv_chooseTime.setText("      "+mPublishTime);
            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                    }
                })

                .setType(new boolean[]{true, true, true, true, true, false})
                .setRangDate(beginDate, null)

                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .setTitleText("选择日期")
                .setOutSideColor(Color.WHITE)

                .setDate(selectedDate)

                .isDialog(true)
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })


                .setItemVisibleCount(5)
                .setLineSpacingMultiplier(2)
                .isAlphaGradient(true)
                .build();

        // Makes the dialog container full width at the bottom with a slide animation and a light
        // dim, so it looks like a bottom sheet.
        Dialog mDialog = pvTime.getDialog();

        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
            }
            dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            dialogWindow.setDimAmount(0.3f);
        }


    }

    /**
     * Formats in the device's default locale with minute precision, which is the form setParmars
     * sends and the confirm text shows.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }


    /**
     * Toggles the picker; the row is only visible while scheduled publishing is on.
     */
    @Click(R.id.re_chooseTime)
    void re_chooseTime() {
        if (pvTime.isShowing()) {
            pvTime.dismiss();
        } else {
            pvTime.show();
        }
    }

    //定时通知
    String mPublishTime = "";

    /**
     * Switches to immediate publishing: hides the time row and restyles the save button.
     * mPublishTime is kept but not sent while smsTime is "0".
     */
    @Click(R.id.re_no_time)
    void re_no_time() {
        if (!radio_no_time.isChecked()) {
            radio_no_time.setChecked(true);
            smsTime = "0";
            re_chooseTime.setVisibility(View.GONE);
            save.setBackground(getResources().getDrawable(R.drawable.shape_temperature_splash));
            save.setText("立即发布");

        }
        radio_yes_time.setChecked(false);
    }

    /**
     * Switches to scheduled publishing. A time must still be picked, or setParmars stops with
     * "请选择发布时间".
     */
    @Click(R.id.re_yes_time)
    void re_yes_time() {
        if (!radio_yes_time.isChecked()) {
            radio_yes_time.setChecked(true);
            smsTime = "1";
            re_chooseTime.setVisibility(View.VISIBLE);
            save.setText("定时发布");
            save.setBackground(getResources().getDrawable(R.drawable.shape_fda55e));
        }
        radio_no_time.setChecked(false);
    }


    /**
     * Called from initData when smstype is "1".
     */
    void setMesaageGone() {
        tv_showmessage.setVisibility(View.VISIBLE);
        rl_message.setVisibility(View.VISIBLE);
    }

    @RestService
    StudentService studentService;

    /**
     * Recipients saved with an edited notice, parsed from its teacherIds JSON. Entries of type "1"
     * are single teachers; the others are org-tree nodes found by orgId and id.
     */
    private List<ChooseNoticeBean> chooseNoticeBeanList;
    /**
     * Both lists are filled by getdata on the background thread, then handed by reference to
     * ChooseClassPop, which reads and marks their check flags.
     */
    List<GetTeacherListBean.DataBean.TeacherListBean> listGetTeacherListBean = new ArrayList<>();
    List<GetOrgTeacherListBean.DataBean.OrgLinkListBean> listGetOrgTeacherListBean = new ArrayList<>();
    /**
     * "1" asks for an SMS alert, "0" does not; sent only when smstype is "1".
     */
    private String smsAlerts = "0";
    /**
     * "0" means publish now and "1" means publish at mPublishTime. It picks the confirm path in
     * setParmars and the endpoint in releaseNotice.
     */
    private String smsTime = "0";

    /**
     * Any exception, including a missing body, is swallowed. The lists may then stay empty or hold
     * only the teacher list, and rl_clazz shows "数据获取失败".
     */
    @Background
    void getdata() {
        try {
            // Each request carries the user id, session and app version headers taken from prefs.
            app.initService(service);
            service.setHeader("user", prefs.userid().get());
            service.setHeader("session", prefs.session().get());
            service.setHeader("app-version", "1.0");
            ResponseEntity<GetTeacherListBean> result = service.getTeacherList();
            ResponseEntity<GetOrgTeacherListBean> orgResult = service.getOrgTeacherList();
            listGetTeacherListBean.addAll(result.getBody().getData().getTeacherList());
            listGetOrgTeacherListBean.addAll(orgResult.getBody().getData().getOrgLinkList());

            // Keying by id removes duplicate teachers: for ids 3, 5, 3 the map keeps two entries
            // in the order 3, 5, holding the later object for id 3.
            Map<Integer, GetTeacherListBean.DataBean.TeacherListBean> teacherMap = new LinkedHashMap<>();
            for (GetTeacherListBean.DataBean.TeacherListBean teacher : listGetTeacherListBean){
                teacherMap.put(teacher.getId(),teacher);
            }
            // The null check covers a new notice, or one whose teacherIds parsed to no list, so no
            // preselection happens.
            for (int i = 0; chooseNoticeBeanList != null && i < chooseNoticeBeanList.size(); i++) {
                if(chooseNoticeBeanList.get(i).getType().equals("1")){
                    // Teacher ids come as strings and are parsed to match the Integer keys; a
                    // non-numeric id throws and ends the whole load through the catch.
                    GetTeacherListBean.DataBean.TeacherListBean savedTeacher = teacherMap.get(Integer.parseInt(chooseNoticeBeanList.get(i).getId()));
                    if (savedTeacher != null) {
                        savedTeacher.setIscheck(true);
                    }
                }else {
                    // Org entries without both orgId and id are skipped, which also guarantees
                    // initTreeData a non-null orgId.
                    if(chooseNoticeBeanList.get(i).getOrgId() ==null || chooseNoticeBeanList.get(i).getId() ==null){
                        continue;
                    }else {
                        String id = chooseNoticeBeanList.get(i).getId();
                        String orgId = chooseNoticeBeanList.get(i).getOrgId();
                        initTreeData(listGetOrgTeacherListBean,id,orgId);
                    }
                }
            }
            // Puts the de-duplicated teachers back into the same list object, so any holder of
            // that reference sees the new content.
            List<GetTeacherListBean.DataBean.TeacherListBean> newTeacherList = new ArrayList<>(teacherMap.values());
            listGetTeacherListBean.clear();
            listGetTeacherListBean.addAll(newTeacherList);
        } catch (Exception e) {
        }

    }

    /**
     * Depth-first search that sets the check flag on a node matching a saved org recipient. At
     * each level a match ends that level's loop before its children are visited, but the parent's
     * loop keeps going, so matches in other branches are marked too.
     */
    private void initTreeData(List<GetOrgTeacherListBean.DataBean.OrgLinkListBean> listOrgBean,String id_,String orgId_){
        for (int i = 0; i < listOrgBean.size(); i++) {
            GetOrgTeacherListBean.DataBean.OrgLinkListBean orgTeacherListBean = listOrgBean.get(i);
            // An orgId of "0" with a node that has a teacherId compares teacherId with the id.
            // Every other case compares the node's composite id.
            if(!orgId_.equals("0") || orgTeacherListBean.getTeacherId() ==null){
                // The composite key joins orgId and id with a dash: orgId "12" and id "7" match a
                // node whose id is "12-7".
                if(orgTeacherListBean.getId().equals(orgId_+"-"+id_)){
                    orgTeacherListBean.setIscheck(true);
                    break;
                }
            }else{
                if(orgTeacherListBean.getTeacherId().equals(id_)){
                    orgTeacherListBean.setIscheck(true);
                    break;
                }
            }
            // Descends only into nodes that did not match and have a non-empty children list.
            if(orgTeacherListBean.getChildren() !=null && orgTeacherListBean.getChildren().size() !=0){
                initTreeData(orgTeacherListBean.getChildren(),id_,orgId_);
            }
        }
    }

    //当前已选老师的全部id
    String chooseAllId = "";
    //已选老师弹窗
    private ChooseClassPop chooseClassPop;

    /**
     * Opens the recipient picker, or closes it if it is open. Both lists must be loaded first, so
     * a failed or unfinished getdata shows only a toast.
     */
    @Click(R.id.rl_clazz)
    void rl_clazz() {
        if (listGetTeacherListBean == null || listGetTeacherListBean.size() == 0 || listGetOrgTeacherListBean == null || listGetOrgTeacherListBean.size() == 0) {
            util.toast("数据获取失败，请退出重试", -1);
            return;
        }

        // The popup is created on the first tap from the loaded lists. In edit mode setChooseNum
        // resets it to its first step, and later openings call RestoreData instead.
        if (chooseClassPop == null) {
            chooseClassPop = new ChooseClassPop(AddTeacherNoticeActivity.this, listGetTeacherListBean, listGetOrgTeacherListBean,type);
            chooseClassPop.showAtLocation(re_root, Gravity.BOTTOM, 0, 0);
            DarkBgUtils.getInstance().setDarkBg(this);
            //编辑界面弹窗重置为第一步初始状态
            if(type !=null && type.equals("edit")){
                chooseClassPop.setChooseNum();
            }
        } else {
            if (chooseClassPop.isShowing()) {
                chooseClassPop.dismiss();
            } else {
                DarkBgUtils.getInstance().setDarkBg(this);
                chooseClassPop.showAtLocation(re_root, Gravity.BOTTOM, 0, 0);
                chooseClassPop.RestoreData();
            }
        }

        // The listener is set again on every tap, replacing the earlier one. On dismiss the popup
        // filters its data and refreshes its text field before the background is brightened.
        chooseClassPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                chooseClassPop.filterData();
                chooseClassPop.setEditext();
                DarkBgUtils.getInstance().setBrightBg(AddTeacherNoticeActivity.this);
            }
        });

        //设置监听
        chooseClassPop.setOnItemClickListener(new ChooseClassPop.OnItemClickListener() {

            @SuppressWarnings("unchecked")
            public void onItemClick(View view, int position) {
                // Position 0 confirms: the label and chooseAllId come from the popup. Any other
                // position is a back action, which asks for confirmation only while the popup's
                // count text is not "已选择：0人".
                if (position == 0) {
                    tv_clazz.setText(chooseClassPop.getText());
                    chooseAllId = chooseClassPop.chooseData();
                } else {
                    if(!chooseClassPop.getchoosNum().equals("已选择：0人")){
                        setPopWindow("已勾选教师，确定返回吗？",1);
                    }else{
                        chooseClassPop.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Request body built by setParmars and sent by releaseNotice, which adds "version" and
     * sometimes "id" to it.
     */
    LinkedMultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();


    /**
     * Checks run in order and stop at the first failure with a toast: title, recipients, content,
     * upload states, then the scheduled time. Only then are the rest of the parameters added and
     * the request started.
     */
    private void setParmars() {
        // Cleared first because add() appends, so every save attempt starts from an empty map and
        // no keys are repeated.
        params.clear();

        // An empty title falls back to "通知"; more than 50 characters stops the save.
        if (edit_title.getText().toString() == null || edit_title.getText().toString().length() == 0) {
            params.add("title", "通知");
        } else if (edit_title.getText().toString().length() >50) {
            util.toast("标题不能超过50字",-1 );
            return;
        }else {
            params.add("title", edit_title.getText().toString());
        }

        if (chooseAllId == null || chooseAllId.length() == 0) {
            util.toast("请选择范围",-1 );
            return;
        }
        params.add("teacherIds", chooseAllId);

        if (et_content.getText().toString() == null || et_content.getText().toString().length() == 0) {
            utils.toast("请填写内容", -1);
            return;
        } else {
            params.add("content", et_content.getText().toString());
        }

        if (files != null && files.size() > 0) {
            for (int i = 0; i < files.size(); i++) {
                // UPLOAD_VIOLATION is checked first so its specific message wins over the general
                // "not UPLOAD_DONE" check below.
                if (files.get(i).isUpload == UPLOAD_VIOLATION) {
                    util.toast("请删除违规图片", -1);
                    return;
                }
            }
        }

        // Every tile must be in UPLOAD_DONE. This runs after the violation loop, so a violating
        // file gets its own message.
        if (files != null && files.size() > 0) {
            for (int i = 0; i < files.size(); i++) {
                if (files.get(i).isUpload != UPLOAD_DONE) {
                    util.toast("有文件上传未完成或上传失败，请重试", -1);
                    return;
                }
            }
        }
        //定时发布校验
        if (smsTime.equals("1") && mPublishTime.length() == 0) {
            util.toast("请选择发布时间", -1);
            return;
        }

        // Joins the real URLs, skipping the "add" tile, with commas: URLs a and b plus the tile
        // build "a,b,", trimmed to "a,b".
        if (files != null && files.size() != 0) {
            String url = "";
            for (int i = 0; i < files.size(); i++) {
                if (!files.get(i).url.equals("add")) {
                    url = url + files.get(i).url + ",";
                }
            }
            if (url != null && url.length() != 0) {
                String urls = url.substring(0, url.length() - 1);
                params.add("picurl", urls);
            }
        }

        if (smstype != null && smstype.equals("1")) {
            params.add("smsAlerts", smsAlerts);
        }

        // openTiming mirrors smsTime; time and, when editing, id are added only for scheduled
        // publishing.
        params.add("openTiming", smsTime);//定时开通通知
        if (smsTime.equals("1")) {//定时通知
            params.add("time", mPublishTime);
        }

        if (smsTime.equals("1") && "edit".equals(type)) {
            params.add("id", "" + homework.id);
        }

        // A scheduled post is sent without a confirmation step. An immediate one first asks in a
        // popup, because it cannot be changed after publishing.
        if (smsTime.equals("1")) {
            re_loading.setVisibility(View.VISIBLE);
            releaseNotice();
        } else {
            setPopWindowSubmit();
        }
    }

    //设置弹窗
    void setPopWindowSubmit() {

        // Confirmation before an immediate publish. Only "确定" calls releaseNotice; "取消" just
        // closes the popup and leaves params as built.
        View inflate = LayoutInflater.from(this).inflate(R.layout.popwindow_complete_askforleave, null);//获取弹窗布局
        TextView tv_left = (TextView) inflate.findViewById(R.id.update);
        TextView tv_right = (TextView) inflate.findViewById(R.id.cancel);
        TextView textView = (TextView) inflate.findViewById(R.id.tv_updateDescri);

        // Converts 36 units of the layout's design width into screen pixels, which is why text
        // sizes are set with COMPLEX_UNIT_PX.
        int dimension = AutoUtils.getPercentWidthSize(36);

        tv_left.setText("确定");
        tv_right.setText("取消");

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension);
        tv_left.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension);
        tv_right.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension);

        if (smsTime.equals("1")) {
            textView.setText("通知将于 " + mPublishTime + " 进行发布");
        } else {
            textView.setText("发布后不允许再修改，请确认无误后再发布");
        }

        pop = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.showAtLocation(re_root, Gravity.CENTER, 0, 0);
        rl_progress_tm.setVisibility(View.GONE);
        tv_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
                releaseNotice();
                re_loading.setVisibility(View.VISIBLE);
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });

    }

    //设置弹窗
    @UiThread
    void setPopWindowSubmit(int state) {
        // Runs on the UI thread because releaseNotice calls it from the background after a
        // scheduled post succeeds. It hides the loading view and shows a single "好的" button.
        setSplashvisit(View.GONE);
        View inflate = LayoutInflater.from(this).inflate(R.layout.popwindow_complete_askforleave, null);//获取弹窗布局
        TextView tv_left = (TextView) inflate.findViewById(R.id.update);
        TextView tv_right = (TextView) inflate.findViewById(R.id.cancel);
        TextView textView = (TextView) inflate.findViewById(R.id.tv_updateDescri);

        int dimension = AutoUtils.getPercentWidthSize(36);
        tv_left.setText("好的");
        tv_right.setText("取消");
        tv_right.setVisibility(View.GONE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension);
        tv_left.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension);
        tv_right.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension);

        if (smsTime.equals("1")) {
            textView.setText("通知将于 " + mPublishTime + " 进行发布");
        } else {
            textView.setText("发布后不允许再修改，请确认无误后再发布");
        }

        pop = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.showAtLocation(re_root, Gravity.CENTER, 0, 0);
        rl_progress_tm.setVisibility(View.GONE);
        // Opens the notice list with the "splish" and smsTime extras, the same extras the
        // immediate path passes.
        tv_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
                startActivity(new Intent(AddTeacherNoticeActivity.this, TeacherNoticeActivity_.class).putExtra("splish", "splish").putExtra("smsTime", smsTime));
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });

    }

    /**
     * While the recipient popup is showing, touches sent to this activity's window are dropped, so
     * the form behind it cannot be edited; the popup's own window still receives its touches.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(chooseClassPop ==null || !chooseClassPop.isShowing()) {
            return super.dispatchTouchEvent(ev);
        }
        return false;
    }

    @Bean
    AndroidUtil utils;

    /**
     * Sends params on a background thread. A scheduled edit goes to saveOrUpdate, with the id
     * already added by setParmars. An immediate edit goes to release with the id added here, and
     * all other cases go to release. Each adds "version" "1".
     */
    @Background
    void releaseNotice() {//发布最新版服务老师通知接口

        try {
            ResponseEntity<GetRecordListBean> result;
            if (type != null && type.equals("edit") && smsTime.equals("1")) {
                params.add("version", "1");
                result = service.saveOrUpdate(params);
            } else if (type != null && type.equals("edit") && smsTime.equals("0")) {
                params.add("id", "" + homework.id);
                params.add("version", "1");
                result = service.release(params);
            } else {
                params.add("version", "1");
                result = service.release(params);
            }
            // A status of 1 means success. An immediate post closes this screen and opens the
            // notice list; a scheduled one shows the info popup, which leads there.
            if (result.getBody().status == 1) {
                if (smsTime.equals("0")) {
                    util.toast("发布成功", -1);
                    this.finish();
                    startActivity(new Intent(this, TeacherNoticeActivity_.class).putExtra("splish","splish").putExtra("smsTime", smsTime));
                } else {
                    setPopWindowSubmit(1);
                }
            } else {//发布失败
                // The loading view is hidden on failure so the user can fix the input and save
                // again; setParmars rebuilds params from scratch.
                setSplashvisit(View.GONE);
                util.toast(result.getBody().reason, -1);
                return;
            }
        } catch (Exception e) {
            // Any exception, including a missing body, gets a generic retry message instead of the
            // server's reason.
            setSplashvisit(View.GONE);
            util.toast("发布失败，请重试", -1);
        }
    }

    /**
     * Marked to run on the UI thread so that releaseNotice can hide the loading view from its
     * background thread.
     */
    @UiThread
    void setSplashvisit(int flag) {
        re_loading.setVisibility(flag);
    }

    //设置弹窗
    void setPopWindow(String content, final int state) {

        // Generic yes/no popup. On "确认", state 0 closes the activity (leaving with unsaved input)
        // and any other state closes the recipient popup (dropping a selection).
        View inflate = LayoutInflater.from(this).inflate(R.layout.popwindow_complete_askforleave, null);
        TextView tv_left = (TextView) inflate.findViewById(R.id.update);
        TextView tv_right = (TextView) inflate.findViewById(R.id.cancel);
        TextView textView = (TextView) inflate.findViewById(R.id.tv_updateDescri);

        int dimension = AutoUtils.getPercentWidthSize(36);

        tv_left.setText("确认");
        tv_right.setText("取消");

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension);
        tv_left.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension);
        tv_right.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension);

        textView.setText(content);


        pop = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.showAtLocation(rl_background, Gravity.CENTER, 0, 0);
        rl_progress_tm.setVisibility(View.GONE);
        tv_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
                if (state == 0) {
                    finish();
                } else {
                    chooseClassPop.dismiss();
                }
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();

            }
        });

    }

    /**
     * Fills the form for "edit" and "copy" from the serialized "rawhomework" extra, or sets up an
     * empty notice. In both cases the grid is prepared with the trailing "add" tile.
     */
    @SuppressLint("InlinedApi")
    private void initView() {
        tv_title_name.setText("发布通知");

        if ("edit".equals(type) || "copy".equals(type)) {//当类型为修改/回显时

            // The extra must be present in these modes, because its fields are read right away.
            homework = (HomeWorkNew) getIntent().getSerializableExtra("rawhomework");
            files = homework.files;

            if (files == null) {
                files = new ArrayList<File>();
            }
            if (homework.title != null && homework.title.length() != 0) {
                edit_title.setText(homework.title);
            }

            if (homework.smsAlerts != null && homework.smsAlerts.equals("1")) {
                smsAlerts = "1";
                radio_yes.setChecked(true);
                radio_no.setChecked(false);
            }

            if (homework.content != null && homework.content.length() != 0) {
                et_content.setText(homework.content);
                // Shows the remaining budget for the restored text at once, since the TextWatcher
                // in refreshView is added only later.
                int remainNum = CHARACTERNUM - homework.content.length();
                tv_characternum.setText(remainNum + "字");
            }

            // A scheduled notice is restored with its time, and the save button is switched to its
            // scheduled look as re_yes_time would do.
            if (homework.openTiming != null && homework.openTiming.equals("1")) {
                radio_yes_time.setChecked(true);
                radio_no_time.setChecked(false);
                smsTime = "1";
                re_chooseTime.setVisibility(View.VISIBLE);
                save.setText("定时发布");
                save.setBackground(getResources().getDrawable(R.drawable.shape_fda55e));
                tv_chooseTime.setText("      "+homework.time);
                mPublishTime = homework.time;
            }
            // The stored teacherIds string is used twice: as is, as the value sent back in
            // chooseAllId, and parsed as a JSON list, as the preselection getdata applies.
            if(homework.teacherIds != null && homework.teacherIds.length() !=0){
                chooseAllId = homework.teacherIds;
            }
            chooseNoticeBeanList = new Gson().fromJson(homework.teacherIds,new TypeToken<List<ChooseNoticeBean>>(){}.getType());
            tv_clazz.setText("已选择"+homework.menus+"人");
        } else {
            homework = new HomeWorkNew();
            homework.content = "";
            files = new ArrayList<File>();
            homework.clazzs = new ArrayList<>();
        }

        // Adds the "add" tile only while below FILECOUNT: 3 restored files become 4 tiles, while 9
        // files get no tile.
        if (files.size() < FILECOUNT) {
            File file = new File();
            file.url = "add";
            files.add(files.size(), file);
        }

        // Order matters: "?time=" gives TYPE_VOICE, then "?type=file" TYPE_FILE, then "?type=video"
        // TYPE_VIDEO, then any other http url TYPE_PIC. The "add" tile matches none and keeps its type.
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            if (file != null && file.url != null && file.url.contains("?time=")) {
                file.type = TYPE_VOICE;
            } else if (file != null && file.url != null && file.url.contains("?type=file")) {
                file.type = TYPE_FILE;
            } else if (file != null && file.url != null && file.url.contains("?type=video")) {
                file.type = TYPE_VIDEO;
            } else if (file != null && file.url != null && file.url.startsWith("http")) {
                file.type = TYPE_PIC;
            }
        }

        if ("copy".equals(type)) {
            if (homework.clazzs.size() == 0) {
                refreshView(0);
            } else {
                refreshView(1);
            }
        } else {
            refreshView(1);
        }

    }

    /**
     * Left empty, so the base class's save-status hook does nothing on this screen.
     */
    @Override
    protected void setSaveStatus() {
    }

    /**
     * Keeps the counter and homework.content in step with each edit, then lays out the attachment
     * grid in 3 columns with the given item size.
     */
    void refreshView(int state) {
        et_content.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String content = s.toString();
                int number = CHARACTERNUM;
                if (content != null) {
                    number = CHARACTERNUM - content.length();
                }
                tv_characternum.setText(String.valueOf(number) + "字");
                homework.content = et_content.getText().toString();
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });
        super.initGrid(3, 215);
    }

    /**
     * Called by the base class through ICache. The generated subclass moves the runnable to a
     * background thread, and runInUIThread below moves it to the UI thread.
     */
    @Override
    @Background
    public void runInBackgroundThread(Runnable run) {
        run.run();
    }

    @Override
    @UiThread
    public void runInUIThread(Runnable run) {
        run.run();
    }

    /**
     * Every save tap rebuilds params, because setParmars clears them first.
     */
    @Click(R.id.a_sh_tv_save)
    void save() {

        setParmars();
    }

    /**
     * Replaces the form and the sleep notice with the no-data view and hides the progress overlay.
     */
    void showNetBreakView() {
        rl_sleep.setVisibility(View.GONE);
        sv_content.setVisibility(View.GONE);
        rl_nodata.setVisibility(View.VISIBLE);
        rl_progress_tm.setVisibility(View.GONE);
    }

    void showProgress(boolean flag) {
        if (flag) {
            rl_progress_tm.setVisibility(View.VISIBLE);
        } else {
            rl_progress_tm.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves at once when nothing was entered; otherwise asks through setPopWindow with state 0.
     */
    @Click(R.id.rl_back)
    void iv_back() {
        if (isNotBack()) {
            this.finish();
        } else {
            setPopWindow("页面已填写内容，确定返回吗？", 0);
        }
    }

    /**
     * True only when the grid holds a single tile, no recipients are shown, and both the title and
     * the content are empty. A restored "已选择N人" label with N above 0 makes it false.
     */
    boolean isNotBack() {
        return (files.size() == 1
                && tv_clazz.getText().toString().equals("已选择0人")
                && et_content.getText().toString().length() == 0
                && edit_title.getText().toString().length() == 0);
    }

    // 监听返回物理按键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first goes to closePop(); when it returns true the key is consumed there. Otherwise
        // unsaved input triggers the same confirmation as the on-screen back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(closePop()) return true;
            if (!isNotBack()) {
                setPopWindow("页面已填写内容，确定返回吗？", 0);
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
