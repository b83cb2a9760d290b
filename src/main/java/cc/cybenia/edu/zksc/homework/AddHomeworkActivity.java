/*
 * Lets a teacher compose a homework assignment and publish it now or at a scheduled time, starting
 * from a blank form, an existing homework (edit or copy) or a detail fetched by id. initData
 * either fetches the detail in getData or goes straight to initView; initView runs setData, which
 * turns the detail into form data and starts loading the teacher's courses, and then refreshView
 * binds the resulting HomeWorkNew to the widgets. The course list, then the class list for the
 * chosen course, are loaded through two CommonCacheHelper instances, each of which may change the
 * selected course and classes. The shared homework object is updated by text watchers, the pickers
 * and activity results, and save reads it to build the request. The clicked flag keeps a second
 * tap from submitting again while a submission is being validated, confirmed or sent.
 */
package cc.cybenia.edu.zksc.homework;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.cybenia.android.pull.CommonCacheHelper;
import cc.cybenia.android.pull.ICache;
import cc.cybenia.android.pull.ICommonCache;
import cc.cybenia.edu.zksc.activity.ClazzHierarchyNewActivity_;
import cc.cybenia.edu.zksc.entity.Clazz;
import cc.cybenia.edu.zksc.entity.CommonResult;
import cc.cybenia.edu.zksc.entity.Dict;
import cc.cybenia.edu.zksc.entity.File;
import cc.cybenia.edu.zksc.entity.GetRolePermissionBean;
import cc.cybenia.edu.zksc.entity.Grade;
import cc.cybenia.edu.zksc.entity.HomeWorkClazz;
import cc.cybenia.edu.zksc.entity.HomeWorkDetailNew;
import cc.cybenia.edu.zksc.entity.HomeWorkNew;
import cc.cybenia.edu.zksc.entity.HomeWorks;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.entity.TeacherCourses;
import cc.cybenia.edu.zksc.http.DictService;
import cc.cybenia.edu.zksc.http.HomeWorkService;
import cc.cybenia.edu.zksc.http.StudentService;
import cc.cybenia.edu.zksc.http.SyllabusService;
import cc.cybenia.edu.zksc.selectlabel.CommonLabelActivity;
import cc.cybenia.edu.zksc.selectlabel.CommonLabelActivity_;
import cc.cybenia.edu.zksc.utils.JsonUtils;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.reflect.TypeToken;
import com.squareup.timessquare.DictPickerView;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;

@EActivity(R.layout.activity_addhomework)
public class AddHomeworkActivity extends BaseGridViewAddFileActivity implements ICache {
    /**
     * Maximum content length, used only for the remaining-character counter; content is never cut,
     * so the counter goes negative (2005 characters shows -5).
     */
    private final int CHARACTERNUM = 2000;
    @ViewById
    EditText et_theme;

    @ViewById
    RelativeLayout rl_clazz, rl_subject, rl_label, rl_progress_tm, rl_nodata;

    @ViewById
    RelativeLayout re_chooseTime, rl_sleep;

    @ViewById
    RelativeLayout  re_root;

    @ViewById
    EditText et_content;

    @ViewById
    TextView tv_clazz, tv_subject, tv_label, tv_characternum, tv_chooseTime,
            tv_showmessage;

    @ViewById
    CheckBox radio_yes, radio_no, radio_yes_time, radio_no_time;

    @ViewById
     TextView  save;

    @ViewById
    TextView tv_sleep_msg, tv_title_name;

    @ViewById
    RelativeLayout rl_message;

    @RestService
    HomeWorkService service;

    @RestService
    StudentService studentService;

    @RestService
    SyllabusService syllabusService;

    /**
     * Course id picked on the subject wheel, held until the popup's Save button matches it against
     * subjects; reset to 0 on cancel or after a match.
     */
    private int courseId;
    private DictPickerView pv_subject = null;
    /**
     * Courses the teacher teaches, as Dict entries (id, value = name), filled by the course cache
     * and read by the subject popup and selectCourse by index.
     */
    private List<Dict> subjects = new ArrayList<Dict>();
    /**
     * Set on entry to save and cleared on every validation failure, failed request or cancelled
     * confirmation; it stays set after a successful submission.
     */
    private boolean clicked = false;

    @Extra
    int classid;
    /**
     * "edit" and "copy" prefill the form from an existing homework and change how course loading
     * treats the current course; any other value starts a new homework.
     */
    @Extra
    String type;

    /**
     * Id of the homework fetched by getData when flag is "listjump".
     */
    @Extra
    int workid;

    @Extra
    String flag;

    @ViewById
    ImageView iv_right_button;

    @RestService
    DictService dictService;

    // 当前科目下的班级列表缓存
    private ICommonCache cache = new ICommonCache() {

        // Gathers the classes of every grade into one list. With exactly one class, that class
        // replaces the selection. With several, a new homework (not edit) has its selection
        // cleared so the teacher must choose. An empty grade list leaves the selection alone.
        // Example: grades with 1 and 2 classes give 3 classes, which clears the selection of a new
        // homework.
        @Override
        public void refreshUi(String data, boolean fromCache, String resultMD5) {
            Grade grade = JsonUtils.fromJson(data, new TypeToken<Grade>() {
            });
            if (grade != null && grade.list != null && grade.list.length != 0) {
                List<Clazz> classes = new ArrayList<Clazz>();
                for (int i = 0; i < grade.list.length; i++) {
                    if (grade.list[i].classList != null) {
                        for (int j = 0; j < grade.list[i].classList.size(); j++) {
                            classes.add(grade.list[i].classList.get(j));
                        }
                    }
                }
                if (classes.size() == 1) {
                    // 只有一个班级时直接选中
                    if (homework != null && homework.clazzs != null) {
                        homework.clazzs.clear();
                    }
                    HomeWorkClazz _clazz = new HomeWorkClazz();
                    _clazz.clazzName = classes.get(0).name;
                    _clazz.classId = classes.get(0).id;
                    if (homework.clazzs == null) {
                        homework.clazzs = new ArrayList<HomeWorkClazz>();
                    }
                    homework.clazzs.add(_clazz);
                    if (homework != null && homework.clazzs != null
                            && homework.clazzs.size() != 0) {
                        // The label shows the first class name, with "等" appended when more than
                        // one class is chosen, e.g. three classes show the first name followed by
                        // "等"; refreshView and onActivityResult use the same format.
                        tv_clazz.setText(homework.clazzs.get(0).clazzName+(homework.clazzs.size()==1?"":"等"));
                    } else {
                        tv_clazz.setText("");
                    }
                } else if (classes.size() > 1 && !"edit".equals(type)
                        && homework != null && homework.clazzs != null) {
                    homework.clazzs.clear();
                    tv_clazz.setText("");
                }
            }
        }

        // Requests the classes of homework.courseId for the current user and school, sending the
        // cached result's MD5 as a header, and returns the raw JSON body for refreshUi to parse.
        @Override
        public String readListData(String resultMD5) {
            app.initService(studentService);
            if (app.getUserConfig() != null) {
                studentService.setHeader("user", app.getUserConfig().user);
                studentService.setHeader("session", prefs.session().get());
            }
            if (app.getUserConfig() != null) {
                studentService.setHeader("app-version", "1.0");
                studentService.setHeader("ResultMD5", resultMD5);
            }
            ResponseEntity<String> result = studentService.getClazzsByCourse(Integer.parseInt(app.getUserConfig().user),
                    Integer.parseInt(prefs.schoolid().get()), homework.courseId);
            return result.getBody();
        }

        @Override
        public String getCachedKey() {
            // Combines the anonymous class name, user id and course id, so each user and course
            // pair caches its own class list, e.g. user 7 and course 12 end in "7_12_classList".
            return getClass().getName()+prefs.userid().get()+"_"+homework.courseId+"_classList";
        }

        @Override
        public void getNetDataErr(int showProgress) {

        }

        @Override
        public void showProgress(boolean showProgress) {

        }
    };
    /**
     * "1" or "0"; sent to the server only while the SMS reminder row is visible.
     */
    private String smsRemind = "0";
    /**
     * Working model of the form; the text watchers, pickers and activity results write to it, and
     * save reads from it.
     */
    private HomeWorkNew homework;
    /**
     * Detail fetched in getData; setData rebuilds files, classes, course and labels from it.
     */
    private HomeWorkDetailNew homeWorkDetail;

    /**
     * Maps a label category key ("zhcp" or "appOther" when built by setData) to comma-separated
     * ids; it is sent to the label picker and replaced by the picker's result.
     */
    private Map<String, String> selectData;
    private String labelNames;

    /**
     * True when scheduled publishing is chosen; it selects the save path, the button text and
     * whether publishTime is sent.
     */
    private Boolean isregularTime = false;

    private CommonCacheHelper cacheHelper;
    /**
     * One helper loads the teacher's courses; the other loads the classes of the selected course
     * and is rebuilt each time class loading starts.
     */
    private CommonCacheHelper cacheHelper_class;

    @ViewById
    ScrollView sv_content;
    public static final int SELECTCLAZZREQUEST = 10;
    /**
     * Set when class loading has started from cached course data, so a later fresh course response
     * does not start it a second time.
     */
    private boolean hasCacheCourse;
    /**
     * Set when the course list comes back empty, so tapping the subject row shows the no-courses
     * toast and not the retry toast.
     */
    private boolean noCourse;
    private final String mPageName = "AddHomeworkActivity";

    /**
     * Chosen publish time in "yyyy-MM-dd HH:mm" form; an empty string means no time has been
     * picked.
     */
    String mPublishTime = "";

    private TimePickerView pvTime;
    public final static int REQUEST_SELECT_CLABEL= 102;
    @AfterViews
    void initData() {
        // Allows at most nine attachments; initView appends the "add" placeholder only while there
        // are fewer than FILECOUNT files.
        imageType = "3";
        FILECOUNT = 9;
        types = new boolean[]{true, true};//允许上传的类型
        tv_sleep_msg.setText("还没有作业哦~");
        // With the "listjump" flag the form is filled in once the homework's detail has loaded;
        // the SMS permission check and the time picker are set up either way.
        if ("listjump".equals(flag)) {
            getData(workid);
        } else {
            initView();
        }
        getisHavePermission();
        initTimePicker();
    }

    /**
     * re_yes and re_no act as a radio pair built from two checkboxes: the tapped row is checked
     * and the other unchecked, and smsRemind changes only when the tapped box was not already
     * checked.
     */
    @Click
    void re_yes() {
        if(!radio_yes .isChecked() ) {
            radio_yes .setChecked(true);
            smsRemind = "1";
        }
        radio_no .setChecked(false);
    }

    @Click
    void re_no() {
        if(!radio_no .isChecked()) {
            radio_no .setChecked(true);
            smsRemind = "0";
        }
        radio_yes .setChecked(false);
    }

    /**
     * Switches to immediate publishing. mPublishTime is kept, but save sends it only while
     * isregularTime is true.
     */
    @Click
    void re_no_time() {
        if(!radio_no_time .isChecked()) {
            radio_no_time .setChecked(true);
            save.setText("立即发布");
            re_chooseTime.setVisibility(View.GONE);
            isregularTime = false;
            save.setBackground(getResources().getDrawable(R.drawable.shape_temperature_splash));
        }
        radio_yes_time .setChecked(false);
    }
    /**
     * Switches to scheduled publishing, which shows the time row; save then requires mPublishTime
     * to be non-empty.
     */
    @Click
    void re_yes_time() {
        if(!radio_yes_time .isChecked() ) {
            radio_yes_time .setChecked(true);
            re_chooseTime.setVisibility(View.VISIBLE);
            save.setText("定时发布");
            isregularTime = true;
            save.setBackground(getResources().getDrawable(R.drawable.shape_fda55e));
        }
        radio_no_time .setChecked(false);
    }
    /**
     * Toggles the time picker dialog that initTimePicker builds; initData must have run first.
     */
    @Click
    void re_chooseTime() {
        if (pvTime.isShowing()) {
            pvTime.dismiss();
        } else {
            pvTime.show();
        }
    }
    @UiThread
    void setMesaageGone() {
        tv_showmessage.setVisibility(View.VISIBLE);
        rl_message .setVisibility(View.VISIBLE);
    }

    private void initTimePicker() {//Dialog 模式下，在底部弹出
        // The range starts now and has no upper bound, so past times can't be picked; the picker
        // opens at the current time until refreshView sets a stored release time.
        Calendar startDate = Calendar.getInstance();
        Calendar selectedDate = Calendar.getInstance();
        //时间选择器
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {

                // The chosen time is formatted to minute precision (seconds are hidden by setType)
                // and shown with leading spaces, the same way refreshView shows a stored time.
                mPublishTime=getTime(date);

                tv_chooseTime .setText("      " + mPublishTime);
            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                    }
                })
                .setType(new boolean[]{true, true, true, true, true, false})
                .setRangDate(startDate, null)
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .setTitleText("选择日期")
                .setOutSideColor(Color.WHITE)
                .setDate(selectedDate)
                .isDialog(true)
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                })
                .setItemVisibleCount(5)
                .setLineSpacingMultiplier(2f)
                .isAlphaGradient(true)
                .build();


        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {

            // The picker content fills the width at the bottom with no side margins, slides in and
            // dims the window behind it to 30 percent.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(com.bigkoo.pickerview.R.style.picker_view_slide_anim);//修改动画样式
            }
            dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            dialogWindow.setDimAmount(0.3f);
        }
    }
private String getTime(Date date) {
         // Uses the same pattern that refreshView parses, so a time picked here and later loaded
         // as release_time can be parsed back.
         SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
         return format.format(date);
         }
    @Background
    void getisHavePermission() {
        try {
            app.initService(dictService);
            dictService.setHeader("user", prefs.userid().get());
            dictService.setHeader("session",
                    prefs.session().get());
            ResponseEntity<GetRolePermissionBean> body = dictService.getHomeworkSms();
            if (body.getBody().getStatus() ==1) {
               if( body.getBody().getData().getHomework_sms().equals("1")){
                   setMesaageGone();
               }

            }

        } catch (Exception e) {

        }
    }
    /**
     * Starts with result 0 so the finally block can always pass a value to showLabel, even when
     * the request throws; progress is hidden either way.
     */
    void getIsShowSelectLabel(){
        showProgress(true);

        app.initService(dictService);
        dictService.setHeader("user", prefs.userid().get());
        dictService.setHeader("session",
                prefs.session().get());
        Result isresult = new Result();
        isresult.result=0;
        try {
            ResponseEntity<Result> response =dictService.getIsShowSelectLabel(prefs.schoolid().get(),"homework");
             isresult = response.getBody();
        } catch (Exception  e) {
            e.printStackTrace();
        }finally {
            showLabel(isresult.result);
            showProgress(false);
        }


    }
    void showLabel( int result ){
    }
    /**
     * Edit and copy modes take the homework from the "rawhomework" extra, or from the fetched
     * detail when there is none, and guarantee non-null files and clazzs lists; a copy starts with
     * no publish time. A new homework starts with empty content, files and classes.
     */
    @UiThread
    void initView() {
        // setData must run before homework is taken from homeWorkDetail.data below, because it
        // fills that object's files, clazzs, courseName and courseId; it also starts the course
        // loading.
        getIsShowSelectLabel();
        setData();
        tv_title_name.setText("发布");
        if ("edit".equals(type) || "copy".equals(type)) {
            homework = (HomeWorkNew) getIntent()
                    .getSerializableExtra("rawhomework");
            if (homework == null) {
                homework = homeWorkDetail.data;
            }
            if ("copy".equals(type)) {
                homework.release_time = null;
            }
            files = homework.files;
            if (files == null) {
                files = new ArrayList<File>();
            }
            if (homework.clazzs == null) {
                homework.clazzs = new ArrayList<HomeWorkClazz>();
            }
        } else {
            homework = new HomeWorkNew();
            homework.content = "";
            files = new ArrayList<File>();
            homework.clazzs = new ArrayList<HomeWorkClazz>();
        }
        // The "add" placeholder stays last in the grid; save strips it before counting
        // attachments. With nine files no placeholder is added.
        if (files.size() < FILECOUNT) {
            File addFile = new File();
            addFile.url = "add";
            files.add(files.size(), addFile); // 末尾的加号
        }

        // The attachment type is taken from the url, and the order of the tests matters. Any url
        // containing "?time=" becomes 1 even if it starts with "http". "?type=file" becomes 2,
        // "?type=video" becomes 3 and any other http url becomes 0. The "add" placeholder matches
        // none of these and keeps its type.
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);

            if (file != null) {
                if (file.url != null && file.url.contains("?time=")) {
                    file.type = TYPE_VOICE;
                } else if (file.url != null && file.url.contains("?type=file")) {
                    file.type = TYPE_FILE;
                } else if (file.url != null && file.url.contains("?type=video")) {
                    file.type = TYPE_VIDEO;
                } else if (file.url != null && file.url.startsWith("http")) {
                    file.type = TYPE_PIC;
                }
            }
        }

        refreshView(1);
    }

    @Background
    void getClazzs(int showProgress) {
        app.initService(studentService);
        if (app.getUserConfig() != null) {
            studentService.setHeader("user", app.getUserConfig().user);
            studentService.setHeader("session", prefs.session().get());
            studentService.setHeader("app-version", "1.0");
        }

        try {
            ResponseEntity<String> response =studentService.getClazzCountByCourse(Integer.parseInt(app.getUserConfig().user),
                    Integer.parseInt(prefs.schoolid().get()), homework.courseId);
            Grade result = JsonUtils.fromJson(response.getBody(), new TypeToken<Grade>() {
            });

            if (result.classIds != null && result.classIds.length > 1) {
                if (homework != null && homework.clazzs != null) {
                    homework.clazzs.clear();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (homework != null && homework.clazzs != null) {
                homework.clazzs.clear();
            }
        } finally {
            refreshView(showProgress);
        }
    }
    @UiThread
    void refreshView(int showProgress) {
        if (homework != null && homework.content != null) {
            et_content.setText(homework.content);
            // The cursor goes to the end, and the counter starts at CHARACTERNUM minus the loaded
            // length, e.g. 1990 characters show 10.
            et_content.setSelection(homework.content.length());
            tv_characternum.setText(String.valueOf(CHARACTERNUM
                    - homework.content.length()));
        } else {
            et_content.setText("");
            tv_characternum.setText(String.valueOf(CHARACTERNUM));
        }
        // The label text is shown only when a selection map exists; labelNames comes from setData
        // or stays unset.
        if (selectData!=null&&selectData.size()!=0){
            tv_label.setText(labelNames);
        }else {
            tv_label.setText("");
        }



        if (homework != null && homework.title != null) {
            et_theme.setText(homework.title);
            et_theme.setSelection(homework.title.length());
        } else {
            et_theme.setText("");
        }
        if (homework != null && homework.clazzs != null && homework.clazzs.size() != 0) {
            tv_clazz.setText(homework.clazzs.get(0).clazzName+(homework.clazzs.size()==1?"":"等"));
        } else {
            tv_clazz.setText("");
        }
        if (homework != null && homework.courseName != null) {
            tv_subject.setText(homework.courseName);
        } else {
            tv_subject.setText("");
        }
        // A stored release time switches the form to scheduled mode, shows the time and moves the
        // picker to it; release_time must follow "yyyy-MM-dd HH:mm".
        if (homework != null && homework.release_time != null) {

            if(!radio_yes_time .isChecked() ) {
                radio_yes_time .setChecked(true);
                re_chooseTime.setVisibility(View.VISIBLE);
                save.setText("定时发布");
                isregularTime = true;
                save.setBackground(getResources().getDrawable(R.drawable.shape_fda55e));
            }
            radio_no_time .setChecked(false);
            tv_chooseTime .setText("      " + homework.release_time);
            mPublishTime=homework.release_time;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date date = null;
            try {
                date = sdf.parse(homework.release_time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            pvTime.setDate(calendar);

        }
        // Only a stored "1" checks the reminder; otherwise the checkboxes and smsRemind keep their
        // current state.
        if(homework != null && homework.sms_remind!=null && homework.sms_remind.equals("1")) {
            if(!radio_yes .isChecked() ) {
                radio_yes .setChecked(true);
                smsRemind = "1";
            }
            radio_no .setChecked(false);
        }
        et_theme.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String content = s.toString();
                // Titles are capped at 50 characters: longer text raises a toast and is cut back,
                // and setting the cut text fires this watcher again, which stores the 50-character
                // title. Pasting 60 characters keeps the first 50.
                if (content != null && content.length() > 50) {
                    util.toast("作业主题只能输入50个字符", -1);
                    et_theme.setText(content.substring(0, 50));
                    et_theme.setSelection(50);
                } else {
                    if (content != null) {
                        homework.title = content;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        rl_subject.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectCourses();
            }
        });
        rl_clazz.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectClass();
            }
        });
        /*
           选择标签
         */
        rl_label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label picker receives the current selection map and the "homework" type; its
                // result comes back in onActivityResult under REQUEST_SELECT_CLABEL.
                Intent intent=new Intent(AddHomeworkActivity.this, CommonLabelActivity_.class);
                intent.putExtra("labelData", (Serializable) selectData);
                intent.putExtra("type", "homework");
                startActivityForResult(intent, REQUEST_SELECT_CLABEL);
            }
        });
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String content = s.toString();

                // Remaining count is CHARACTERNUM minus length in both length branches, e.g. 2005
                // characters give -5; the model's content is updated on every change.
                int chatacterCount = CHARACTERNUM;
                if (content == null) {
                    chatacterCount = CHARACTERNUM;

                } else if (content != null && content.length() > CHARACTERNUM) {
                    chatacterCount = CHARACTERNUM - content.length();
                } else if (content != null && content.length() <= CHARACTERNUM) {
                    chatacterCount = CHARACTERNUM - content.length();
                }

                tv_characternum.setText(String.valueOf(chatacterCount));
                homework.content = et_content.getText().toString();

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        initGrid(3, 215);
    }

    @Background
    void getData(int workid) {
        showProgress(true);

        app.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        service.setHeader("app-version", "1.0");
        try {
            homeWorkDetail = service.getHomeworkDetail(workid).getBody();
            // a homework that is gone answers no data, and the form can't be filled without it
            if (homeWorkDetail.data == null) {
                throw new IllegalStateException(homeWorkDetail.reason);
            }
            initView();
        } catch (Exception e) {
            showNetBreakView();
            e.printStackTrace();
            showProgress(false);
        }
    }

    /**
     * Rebuilds the attachment, class, course and label data from homeWorkDetail. The
     * comma-separated file_path and file_name are paired by index; a path without a name gets an
     * empty name.
     */
    private void setData() {
        // These local lists are stored on homeWorkDetail.data, where initView picks them up; the
        // files field is not touched here.
        ArrayList<File> files = new ArrayList<>();
        ArrayList<HomeWorkClazz> hcs = new ArrayList<>();
        // 设置附件列表
        if (homeWorkDetail != null && homeWorkDetail.data != null && !TextUtils.isEmpty(homeWorkDetail.data.file_path) && !TextUtils.isEmpty(homeWorkDetail.data.file_name)) {
            // Example: file_path "u1,u2" with file_name "n1" gives two files named "n1" and "".
            String[] paths = homeWorkDetail.data.file_path.split(",");
            String[] names = homeWorkDetail.data.file_name.split(",");

            for (int i = 0; i < paths.length; i++) {
                File file = new File();
                file.url = paths[i];
                file.name = i < names.length ? names[i] : "";
                files.add(file);
            }
        }

        // 设置目标班级列表
        if (homeWorkDetail != null && homeWorkDetail.hcs != null) {
            for (int i = 0; i < homeWorkDetail.hcs.length; i++) {
                hcs.add(homeWorkDetail.hcs[i]);
            }
        }

        if (homeWorkDetail != null && homeWorkDetail.data != null) {
            // Copies the snake_case fields from the response into the camelCase fields that the
            // form and selectCourse read.
            homeWorkDetail.data.courseName = homeWorkDetail.data.course_name;
            homeWorkDetail.data.courseId = homeWorkDetail.data.course_id;
            homeWorkDetail.data.clazzs = hcs;
            homeWorkDetail.data.files = files;
        }
        // Names from both label kinds are gathered into one display string, while their ids are
        // kept under separate keys. Example: zhcp ids 3,4 named A,B and label id 9 named C give
        // {"zhcp":"3,4","appOther":"9"} and labelNames "A,B,C".
        StringBuilder buffer = new StringBuilder();
        if (homeWorkDetail!=null&&homeWorkDetail.zhcpFormId!=null&&homeWorkDetail.zhcpFormId.length!=0){
            if (selectData==null){
                selectData=new HashMap<String, String>();
            }
            StringBuilder ids=new StringBuilder();;
            for (int i=0;i<homeWorkDetail.zhcpFormId.length;i++){
                ids.append(homeWorkDetail.zhcpFormId[i].id);
                ids.append(",");
                buffer.append(homeWorkDetail.zhcpFormId[i].name);
                buffer.append(",");
            }
            String s = ids.toString();
            if(s.endsWith(",")) {
                s = s.substring(0, s.length() - 1);
            }
            if (s.length()!=0){
                selectData.put("zhcp", s);
            }

        }
        if (homeWorkDetail!=null&&homeWorkDetail.labelFormId!=null&&homeWorkDetail.labelFormId.length!=0){
            if (selectData==null){
                selectData=new HashMap<String, String>();
            }
            StringBuilder ids=new StringBuilder();;
            for (int i=0;i<homeWorkDetail.labelFormId.length;i++){
                ids.append(homeWorkDetail.labelFormId[i].id);
                ids.append(",");
                buffer.append(homeWorkDetail.labelFormId[i].name);
                buffer.append(",");
            }
            String s = ids.toString();
            if(s.endsWith(",")) {
                s = s.substring(0, s.length() - 1);
            }
            if (s.length()!=0){
                selectData.put("appOther", s);
            }

        }
        String substring = buffer.toString();
        if (substring.endsWith(",")){
            substring=substring.substring(0,substring.length()-1);
        }
        if (substring.length()!=0){
            labelNames=substring;
        }
        // Course loading is started here, so it runs on every initView, including for new
        // homework.
        getCourses(1);
    }

    /**
     * Loads the teacher's courses through a cache helper keyed per user, then chooses the course
     * according to type and may start loading classes.
     */
    private void getCourses(int showProgress) {
        ICommonCache coursesCache=new ICommonCache(){

            @Override
            public String readListData(String resultMD5) {
                app.initService(syllabusService);
                syllabusService.setHeader("user", prefs.userid().get());
                syllabusService.setHeader("session", prefs.session().get());
                syllabusService.setHeader("app-version", "1.0");
                ResponseEntity<String> result = syllabusService.getTeacherCourses();
                return result.getBody();
            }

            @Override
            public void refreshUi(String data, boolean fromCache, String resultMD5) {
                TeacherCourses tcs = JsonUtils.fromJson(data,
                        new TypeToken<TeacherCourses>() {
                        });
                // With no usable response, a new homework has its course cleared, while edit and
                // copy keep the course they already have.
                if (tcs == null || tcs.data == null) {
                    if ("edit".equals(type)||"copy".equals(type)) {
                    }else{
                        selectCourse(-1);
                    }

                    return;
                }
                subjects.clear();
                // An empty list records noCourse and stops before any course or class selection.
                if (tcs.data.length == 0) {
                    noCourse=true;
                    return;
                }
                for (int i = 0; i < tcs.data.length; i++) {
                    Dict d = new Dict();
                    d.id = tcs.data[i].id;
                    d.value = tcs.data[i].name;
                    subjects.add(d);
                }
                // Edit keeps the stored course and classes and never starts class loading from
                // here.
                if ("edit".equals(type)) {// 编辑的
                    return;
                }
                // Copy keeps the copied course only when the teacher still teaches it; otherwise
                // course and classes are cleared.
                if ("copy".equals(type)) {// 复制
                    boolean justOnce = false;
                    for (int i = 0; i < subjects.size(); i++) {
                        if (homework.courseId == subjects.get(i).id) {
                            justOnce = true;
                            break;
                        }
                    }
                    if (!justOnce) {
                        selectCourse(-1);
                    }

                }else {
                    // For a new homework, a single course is picked at once; otherwise the course
                    // last saved by closePage is reused if still in the list, and if not, no
                    // course is chosen.
                    if (subjects.size() == 1) {
                        selectCourse(0);
                    } else {
                        int lastHomeworkCourseId = prefs.lastHomeworkCourseId()
                                .get();
                        if (lastHomeworkCourseId != 0) {
                            boolean justOnce = false;
                            for (int i = 0; i < subjects.size(); i++) {
                                if (lastHomeworkCourseId == subjects.get(i).id) {
                                    selectCourse(i);
                                    justOnce = true;
                                    break;
                                }
                            }
                            if (!justOnce) {
                                selectCourse(-1);
                            }
                        } else {
                            selectCourse(-1);
                        }
                    }
                }

                // Class loading starts only once a course is set. A run from cache sets
                // hasCacheCourse, so if refreshUi runs again with fresh data it does not start a
                // second class load.
                if (fromCache) {
                    // 如果是从缓存段直接刷新UI
                    if (homework.courseId!=0) {
                        hasCacheCourse=true;
                        cacheHelper_class=new CommonCacheHelper(AddHomeworkActivity.this, cache,AddHomeworkActivity.this);
                        cacheHelper_class.run(0);
                    }

                }else {
                    if (homework.courseId!=0&& !hasCacheCourse) {
                        cacheHelper_class=new CommonCacheHelper(AddHomeworkActivity.this, cache,AddHomeworkActivity.this);
                        cacheHelper_class.run(0);
                    }
                }

            }

            @Override
            public void getNetDataErr(int showProgress) {

            }

            @Override
            public void showProgress(boolean showProgress) {

            }

            @Override
            public String getCachedKey() {
                // Keyed by user only, so every course list is shared by all homework forms of that
                // user.
                return getClass().getName()+prefs.userid().get()+"Courses_List";
            }
        };
        cacheHelper = new CommonCacheHelper(this, coursesCache, this);
        cacheHelper.run(0);
    }

    private void selectCourse(int position) {
        // -1 clears the course and the chosen classes. A real index sets the course, clears the
        // classes only when the course id changes, and for a new homework sets the title to the
        // course name followed by "作业". The widgets are redrawn afterwards.
        if (position == -1) {
            homework.courseName = "";
            homework.courseId = 0;
            if (homework != null && homework.clazzs != null) {
                homework.clazzs.clear();
                tv_clazz.setText("");
            }
        } else {
            homework.courseName = subjects.get(position).value;
            if (homework.courseId != subjects.get(position).id) {
                if (homework != null && homework.clazzs != null) {
                    homework.clazzs.clear();
                    tv_clazz.setText("");
                }
            }
            homework.courseId = subjects.get(position).id;
            if (!"edit".equals(type)&&!"copy".equals(type)) {
                homework.title = homework.courseName + "作业";
            }
        }

        if (homework != null && homework.courseName!= null) {
            tv_subject.setText(homework.courseName);
        } else {
            tv_subject.setText("");
        }
        if (homework != null && homework.title != null) {
            et_theme.setText(homework.title);
            et_theme.setSelection(homework.title.length());
        } else {
            et_theme.setText("");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    @Override
    public void runInBackgroundThread(Runnable runnable) {
        runnable.run();
    }
    @Override
    public void runInUIThread(Runnable runnable) {
        runnable.run();
    }

    private void selectClass() {
        // A course must be chosen first; the picker gets the course id both as the string
        // "subjectId" and the int "courseId", plus the current selection as Clazz objects.
        if (homework==null||homework.courseId==0) {
            util.toast("请先选择科目",-1);
            return;
        }
        Intent it = new Intent(this, ClazzHierarchyNewActivity_.class);
        it.putExtra("type", "classlist");
        it.putExtra("subjectId", "" + homework.courseId);
        List<Clazz> classes = new ArrayList<Clazz>();
        if (homework != null && homework.clazzs != null) {
            for (int i = 0; i < homework.clazzs.size(); i++) {
                Clazz _clazz = new Clazz();
                _clazz.id = homework.clazzs.get(i).classId;
                _clazz.name = homework.clazzs.get(i).clazzName;
                classes.add(_clazz);
            }
        }
        it.putExtra("clslist", (Serializable) classes);

        it.putExtra("flag", "addhomework");
        it.putExtra("courseId", homework.courseId);
        startActivityForResult(it, SELECTCLAZZREQUEST);
    }
    /**
     * noCourse means the teacher has no courses at all; an empty subjects list otherwise means the
     * list has not loaded or failed to load.
     */
    private void selectCourses(){
        if (noCourse) {
            util.toast("您目前没有任课！",-1);
            return;
        }
        if (subjects==null||subjects.size()==0){
            util.toast("获取课程失败，请重试",-1);
            return;
        }
        initPopuptWindow();
    }
    /**
     * courseId tracks the wheel, and Save applies it only when it matches a course id. If the
     * wheel was never moved, courseId is still 0 and the selection is unchanged. The wheel starts
     * at the current course. Tapping the backdrop or cancel dismisses the popup, and dismissal
     * clears the popupWindow field.
     */
    private void initPopuptWindow() {
        View v = View.inflate(this,
                R.layout.popupwindow_subject, null);
        popupWindow = new PopupWindow(v, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);
        TextView cancell = (TextView) v.findViewById(R.id.cancel);
        TextView save = (TextView) v.findViewById(R.id.save);
        pv_subject = (DictPickerView) v.findViewById(R.id.pv_subject);
        pv_subject.setOnSelectListener(new DictPickerView.onSelectListener() {
            @Override
            public void onSelect(int id) {
                courseId = id;
            }
        });
        cancell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                courseId=0;
                popupWindow.dismiss();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < subjects.size(); i++) {
                    if (courseId == subjects.get(i).id) {
                        selectCourse(i);
                        courseId = 0;
                        break;
                    }
                }
                popupWindow.dismiss();
            }
        });
        pv_subject.setData(subjects);
        if (homework != null && homework.courseId != 0) {
            pv_subject.setSelected(homework.courseId);
        }

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow = null;
            }
        });
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(rl_background, Gravity.BOTTOM, 0, 0);
    }

    @Click
    void save() {

        // A null homework (detail not loaded yet) or a submission already in progress ignores the
        // tap.
        if (clicked  ||
                homework == null) {
            return;
        } else {
            clicked = true;
        }
        MobclickAgent.onEvent(this, "com_cybenia_sc_homework_add");

        // Validation runs in this order: course, classes, scheduled time, content or attachments,
        // network, rejected files, unfinished uploads. Each failure shows a toast and clears
        // clicked.
        if (homework.courseId == 0) {
            // 科目
            util.toast("科目不能为空", -1);
            clicked = false;
            return;
        }
        if (homework.clazzs == null || homework.clazzs.size() == 0) {
            // 班级
            util.toast("班级不能为空", -1);
            clicked = false;
            return;
        }
        if (isregularTime && mPublishTime.length() == 0) {
            // 时间
            util.toast("请选择发布时间", -1);
            clicked = false;
            return;
        }
        ArrayList list=adapter.getData();
        // A copy is taken so that removing the "add" placeholder does not change the grid's own
        // list.
        ArrayList<File> list2=new ArrayList<File>(list);
        // 去掉末尾的加号
        File addFile = list2.get(list2.size() - 1);
        if ("add".equals(addFile.url)) {
            list2.remove(list2.size() - 1);
        }

        // Content is required only when there are no attachments; whitespace-only content counts
        // as empty.
        if ((homework.content == null
                || TextUtils.isEmpty(homework.content.trim()))
                && list2.size() == 0) {
            util.toast("作业内容不能为空", -1);
            clicked = false;
            return;
        }

        if (!util.isNetworkConnected()) {
            util.toast("网络中断!", -1);
            clicked = false;
            return;
        }


        // Rejected files are checked before the general upload check so they get their own
        // message.
        if (list2.size() > 0) {
            for (int i = 0; i < list2.size(); i++) {
                if (list2.get(i).isUpload == UPLOAD_VIOLATION) {
                    util.toast("请删除违规图片", -1);
                    clicked = false;
                    return;
                }
            }
        }

        if (list2.size() > 0) {
            for (int i = 0; i < list2.size(); i++) {
                if (list2.get(i).isUpload != UPLOAD_DONE) {
                    util.toast("有文件上传未完成或上传失败，请重试", -1);
                    clicked = false;
                    return;
                }
            }
        }

        LinkedMultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
        StringBuilder filepath = new StringBuilder();
        StringBuilder filenames = new StringBuilder();
        StringBuilder classids = new StringBuilder();
        params.add("courseId", String.valueOf(homework.courseId));
        params.add("courseName", String.valueOf(homework.courseName));
        if( tv_showmessage.getVisibility() == View.VISIBLE){
            params.add("smsRemind",smsRemind);
        }
        if(isregularTime && mPublishTime.length() != 0){
            params.add("publishTime",mPublishTime);
            }
        params.add("content", homework.content);


        // URLs and names are joined with commas in the same order, so they pair by index as
        // setData reads them back, e.g. "u1,u2" and "n1,n2".
        for (int i = 0; i < list2.size(); i++) {

            if (i == list2.size() - 1) {
                filepath.append(list2.get(i).url);
                filenames.append(list2.get(i).name);
            } else {
                filepath.append(list2.get(i).url + ",");
                filenames.append(list2.get(i).name + ",");
            }
        }

        params.add("filePath", filepath.toString());
        params.add("fileName", filenames.toString());
        if (homework.clazzs != null) {
            // Class ids are joined with commas, e.g. classes 5 and 8 give "5,8"; an empty list
            // gives an empty string.
            for (int i = 0; i < homework.clazzs.size(); i++) {

                if (i == homework.clazzs.size() - 1) {
                    classids.append(homework.clazzs.get(i).classId);
                } else {
                    classids.append(homework.clazzs.get(i).classId + ",");
                }
            }
        }

        params.add("classId", classids.toString());


        // The id is added only in edit mode, and it travels with the addHomework request built
        // below.
        if (type != null && type.length() != 0 && type.equals("edit")) {
            params.add("id", "" + homework.id);
        }
        // Scheduled homework is submitted at once; immediate publishing first asks for
        // confirmation in setPopWindow.
        if(isregularTime){
            addHomework(params);
        }else {
            setPopWindow(params);
        }
    }
    @Background
    void addHomework(LinkedMultiValueMap<String, String> params) {
        showProgress(true);
        app.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        service.setHeader("app-version", "1.0");
        try {
            params.add("version", "1");
            HomeWorks result = service.addHomework(params).getBody();
            if (result != null && result.status == 1) {
                if(isregularTime){
                    setPopWindowSuccess();
                }else {
                    util.toast("发布成功", -1);
                    finish();
                    Intent it=new Intent(this,HomeWorkListActivity_.class).putExtra("splish","splish").putExtra("isregularTime", String.valueOf(isregularTime));
                    startActivity(it);
                }
            } else {
                if (result != null && result.reason != null) {
                    util.toast(result.reason, -1);
                    clicked = false;
                } else {
                    util.toast("发布失败，请重试", -1);
                    clicked = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            util.toast("网络异常，添加失败~", -1);
            clicked = false;
        } finally {
            showProgress(false);
        }
    }

    @Background
    void editHomework(LinkedMultiValueMap<String, String> params, int workId) {
        showProgress(true);
        app.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        service.setHeader("app-version", "1.0");
        try {
            CommonResult result = service.updateHomework(params).getBody();
            if (result != null && result.result == 1) {
                util.toast("编辑成功", -1);
                sendBroadcast(new Intent("cc.cybenia.edu.zksc.homework.addOrEditSuccess"));
                closePage(workId);
            } else {
                if (result != null && result.reason != null) {
                    util.toast(result.reason, -1);
                    clicked = false;
                } else {
                    util.toast("网络异常，编辑失败~", -1);
                    clicked = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            util.toast("网络异常，编辑失败~", -1);
            clicked = false;
        } finally {
            showProgress(false);
        }
    }

    @UiThread
    void closePage(int workId) {
        Intent it = new Intent(this, HomeWorkDetailActivity_.class);
        it.putExtra("workid", workId);
        startActivity(it);
        prefs.edit().lastHomeworkCourseId().put(homework.courseId).apply();
        finish();
    }
    /**
     * Confirmation dialog before immediate publishing: confirm dismisses it and submits the
     * prepared params, while cancel dismisses it and clears clicked so the teacher can tap save
     * again.
     */
    void setPopWindow(final LinkedMultiValueMap<String, String> params) {
        View popupView = LayoutInflater.from(AddHomeworkActivity.this).inflate(
                R.layout.popwindow_complete_askforleave, null);

        TextView update = (TextView) popupView.findViewById(R.id.update);
        TextView cancel = (TextView) popupView.findViewById(R.id.cancel);
        TextView tv_updateDescri = (TextView) popupView
                .findViewById(R.id.tv_updateDescri);
        int _36 = AutoUtils.getPercentWidthSize(36);
        update.setText("确定");
        cancel.setText("取消");
        tv_updateDescri.setTextSize(TypedValue.COMPLEX_UNIT_PX, _36);
        update.setTextSize(TypedValue.COMPLEX_UNIT_PX, _36);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, _36);
        tv_updateDescri.setText("作业发布就不能修改了哦~");
        pop = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.showAtLocation(re_root,
                Gravity.CENTER, 0, 0);
        // The progress overlay is hidden while the dialog is up; addHomework shows it again when
        // confirmed.
        rl_progress_tm.setVisibility(View.GONE);

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                addHomework(params);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                clicked = false;
            }
        });
    }

    /**
     * Shown after a scheduled homework is accepted; the message includes mPublishTime, and the
     * only visible button closes this screen and opens the homework list.
     */
    @UiThread
    void setPopWindowSuccess() {
        View popupView = LayoutInflater.from(AddHomeworkActivity.this).inflate(
                R.layout.popwindow_complete_askforleave, null);

        TextView update = (TextView) popupView.findViewById(R.id.update);
        TextView cancel = (TextView) popupView.findViewById(R.id.cancel);
        TextView tv_updateDescri = (TextView) popupView
                .findViewById(R.id.tv_updateDescri);
        int _36 = AutoUtils.getPercentWidthSize(36);
        update.setText("好的");
        cancel.setVisibility(View.GONE);
        tv_updateDescri.setTextSize(TypedValue.COMPLEX_UNIT_PX, _36);
        update.setTextSize(TypedValue.COMPLEX_UNIT_PX, _36);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, _36);
        tv_updateDescri.setText("作业将于"+mPublishTime+"进行发布");
        pop = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.showAtLocation(re_root,
                Gravity.CENTER, 0, 0);
        rl_progress_tm.setVisibility(View.GONE);

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                finish();
                Intent it=new Intent(AddHomeworkActivity.this,HomeWorkListActivity_.class).putExtra("splish","splish").putExtra("isregularTime", String.valueOf(isregularTime));
                startActivity(it);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                clicked = false;
            }
        });
    }
    @Override
    protected void setSaveStatus() {

    }

    @UiThread
    void showNetBreakView() {
        rl_sleep.setVisibility(View.GONE);
        sv_content.setVisibility(View.GONE);
        rl_nodata.setVisibility(View.VISIBLE);
        rl_progress_tm.setVisibility(View.GONE);
    }

    @UiThread
    void showProgress(boolean isShow) {
        if (isShow) {
            rl_progress_tm.setVisibility(View.VISIBLE);
        } else {
            rl_progress_tm.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 106 from the class picker replaces the whole class selection with the
        // returned classes and relabels the row. A label result replaces the selection map and
        // shows the returned names.
        if (requestCode == SELECTCLAZZREQUEST && resultCode == 106) {
            if (homework != null && homework.clazzs != null) {
                homework.clazzs.clear();
            }
            ArrayList<Clazz> publicClazzList = (ArrayList<Clazz>) data
                    .getSerializableExtra("classes");
            if (publicClazzList != null && publicClazzList.size() != 0) {
                for (int i = 0; i < publicClazzList.size(); i++) {
                    HomeWorkClazz _clazz = new HomeWorkClazz();
                    _clazz.clazzName = publicClazzList.get(i).name;
                    _clazz.classId = publicClazzList.get(i).id;
                    homework.clazzs.add(_clazz);
                }
                if (homework != null && homework.clazzs != null
                        && homework.clazzs.size() != 0) {
                    tv_clazz.setText(homework.clazzs.get(0).clazzName+(homework.clazzs.size()==1?"":"等"));
                } else {
                    tv_clazz.setText("");
                }
            }
        }else if(requestCode== REQUEST_SELECT_CLABEL&&resultCode==CommonLabelActivity.RESULT_SELECT_CLABEL){
            selectData= (Map<String, String>) data.getSerializableExtra("labelData");
            String names=data.getStringExtra("names");
            tv_label.setText(names);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Click
    void iv_back() {
        finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first closes an open popup; the key is consumed when closePop reports that
        // it closed one, otherwise the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (closePop()) {
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
