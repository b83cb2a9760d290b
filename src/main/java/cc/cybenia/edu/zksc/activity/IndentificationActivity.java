/*
 * Collects students, classes or dormitories into one selection list, from a QR scan, an NFC card
 * tap, search or category pickers, and then passes that list on for reward or violation entry. The
 * int field type decides which list and list view is active: 0 empty, 1 students, 2 classes, 3
 * dorms. students with stuids_select, and classes with classes_select, hold the items and the ids
 * of the checked ones. Picker and search pages report back through onActivityResult into
 * setStudentsReturn, setClazzsReturn or setDormsReturn, which merge the results, or ask through a
 * confirmation popup before switching kinds. Row checkboxes broadcast to the update receiver, and
 * update() then re-derives the count, the select-all icon, the delete button and the empty state.
 */
package cc.cybenia.edu.zksc.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.cache.ACache;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Clazz;
import cc.cybenia.edu.zksc.entity.HolidayOutSchool;
import cc.cybenia.edu.zksc.entity.ProvinceBean;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.entity.Student;
import cc.cybenia.edu.zksc.fragment.HomePageFragment;
import cc.cybenia.edu.zksc.http.AskForLeaveService;
import cc.cybenia.edu.zksc.http.ClassService;
import cc.cybenia.edu.zksc.http.StudentService;
import cc.cybenia.edu.zksc.pickerview.bigkoo.pickerview.OptionsPickerView;
import cc.cybenia.edu.zksc.pickerview.bigkoo.pickerview.listener.CustomListener;
import cc.cybenia.edu.zksc.scan.ScanCodeActivity_;
import cc.cybenia.edu.zksc.view.AutoSplitTextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;
import com.zxing.activity.CaptureActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * 身份识别
 */
@EActivity(R.layout.activity_indentification)
public class IndentificationActivity extends BaseActivity implements AndroidUtil.PermissionListener {

    /**
     * 打开班级学生选择页面
     */
    public static final int REQUEST_SELECT_CLASSSTUDENT = 103;
    /**
     * 班级学生选择页面返回
     */
    public static final int RESULT_SELECT_CLASSSTUDENT = 104;
    /**
     * 打开班级界面
     */
    public static final int REQUEST_SELECT_CLASSS = 105;
    /**
     * 班级界面返回
     */
    public static final int RESULT_SELECT_CLASSS = 106;
    /**
     * 打开宿舍学生选择页面
     */
    public static final int REQUEST_SELECT_DORMTUDENT = 107;
    /**
     * 宿舍学生选择页面返回
     */
    public static final int RESULT_SELECT_DORMTUDENT = 108;
    /**
     * 打开宿舍页面
     */
    public static final int REQUEST_SELECT_DORM = 109;
    /**
     * 宿舍页面返回
     */
    public static final int RESULT_SELECT_DORM = 110;
    /**
     * Result code returned by save().
     */
    public static final int RESULT_SELECT_ILLEGAL = 111;
    /**
     * 查找页面返回
     */
    public static final int RESULT_SEARCH = 102;

    /**
     * 管理者用户类型标识，缓存
     */
    public String KEYFLAG;
    /**
     * Page name given to MobclickAgent.onPageStart and onPageEnd in onResume and onPause, so time
     * spent on this screen is reported under it.
     */
    private final String mPageName = "CheckIDActivity";
    /**
     * Broadcast action handled by commitIllegal(), which empties every list and returns the screen
     * to its empty state.
     */
    public static final String CLOSEIDENTIFICATIONACTIVITY = "cc.cybenia.edu.zksc.activity.IndentificationActivity.closeIndentificationActivity";
    /**
     * 班级学生
     */
    public static final String TYPE_CLASS_STUDENT = "type_class_student";
    /**
     * 班级
     */
    public static final String TYPE_CLASS = "type_class";
    /**
     * 寝室学生
     */
    public static final String TYPE_DORM_STUDENT = "type_dorm_student";
    /**
     * 寝室
     */
    public static final String TYPE_DORM = "type_dorm";

    /**
     * Used through initService() to prepare each REST service before the user and session headers
     * are set on it.
     */
    @App
    MyApplication app;

    /**
     * Static so that the static Holder row class can read APP_ROOT_URL when it builds the student
     * detail address. userid and session are sent as headers on every request.
     */
    @Pref
    static MyPrefs_ myPrefs;

    /**
     * queryStudent looks up a student from a scanned, typed or tapped code in getStudentData.
     */
    @Bean
    StudentService studentService;

    /**
     * Loads a student's leave details in getVacateMsg and ends a leave through out() in commit.
     */
    @Bean
    AskForLeaveService ask_service;

    /**
     * Used only by checkRole to fetch the manager role flag.
     */
    @Bean
    ClassService classService;

    /**
     * Shows toasts, checks permissions and reports screen and status bar heights.
     */
    @Bean
    AndroidUtil util;

    /**
     * rl_empty and ll_list are swapped by setShowList. Several methods read rl_empty's visibility
     * to tell whether the page currently holds no list.
     */
    @ViewById
    RelativeLayout titlebar, rl_select, rl_empty, rl_progress, rl_mainbackground, rl_del, rl_search;
    @ViewById
    LinearLayout ll_list;
    @ViewById
    TextView tv_title_name, tv_back_name, save, cancel, tv_select_num, tv_suffix, tv_del;
    @ViewById
    ImageView select, iv_back, iv_right_button;
    @ViewById
    ListView listview, listview_cls;
    /**
     * MyAdapter shows students and MyAdapter_cls shows classes or dorms. Both are bound once in
     * initData and are pointed at the current lists again by update().
     */
    private MyAdapter adapter;
    private MyAdapter_cls adapter_cls;
    /**
     * Items shown in the list. The matching id lists keep the ids of the checked items, and
     * update() compares their sizes against these lists to set the select-all state.
     */
    private LinkedList<Student> students;
    private LinkedList<Clazz> classes;
    /**
     * Classes or dorms of the other kind, held back while the switch confirmation popup is open.
     * clearDataAndShowOtherData moves them into classes when the switch is confirmed.
     */
    private LinkedList<Clazz> temp;
    /**
     * True when every item of the active list is checked. update() sets it, and the rl_select
     * handler flips it.
     */
    private boolean isSelectAll;
    /**
     * 0 means nothing is listed. setShowList(false) resets it to 0, and update(), save() and the
     * pickers read it to choose which list, ids and keys to use.
     */
    private int type;// 1,2,3 点人/班级/寝室
    /**
     * Rebuilt on each tap of the right title button, and set to null when its cancel button is
     * used.
     */
    OptionsPickerView pvCustomOptions;
    /**
     * A value of 1, 2 or 3 limits the page to one kind of item. initData preloads that kind from
     * the intent and shows save and cancel instead of back and the right button. Scanning and the
     * category menu refuse or hide the other kinds.
     */
    int priorityType;
    /**
     * Passed to each row as its suffix and put into every row broadcast. The receivers drop any
     * broadcast whose suffix differs from this value.
     */
    int isIllegal;
    /**
     * One popup reference shared by the confirmation popup, the category menu and the leave popup.
     * The back handlers dismiss whichever of them is showing.
     */
    private PopupWindow pop;

    /**
     * Students with no dorm, set aside when the dorm-student picker is opened from a student list,
     * because they cannot be keyed by dorm id. setStudentsReturn appends them after the returned
     * students and then empties this list.
     */
    private List<Student> studentsNoDorm = new ArrayList<>();

    /**
     * 扫描二维码
     */
    private final int PERMISSION_REQUEST_CODE_1 = 107;
    /**
     * Values taken from the launching intent. source picks where whereJump sends the user,
     * source_type picks the picker when source is the type value, and a non-empty studentCardId is
     * looked up at once.
     */
    @Extra
    String source, source_type, studentCardId;
    /**
     * Ids of checked students, kept in step with the isSelected flag on each Student.
     */
    private List<Integer> stuids_select = new ArrayList<>();
    /**
     * Ids of checked classes or dorms, whichever kind classes currently holds.
     */
    private List<Integer> classes_select = new ArrayList<>();
    //切换列表类型前暂存的选择情况
    private List<Integer> temp_select = new ArrayList<>();

    //管理者用户类型标识
    private String flag = "0";

    //防止重复点击
    private boolean isClick = true;
    private int defaultType = 1;

    /**
     * 启动页面
     */
    @AfterViews
    void initData() {
        tv_title_name.setText("身份识别");
        iv_right_button.setVisibility(View.GONE);
        save.setVisibility(View.VISIBLE);
        save.setText("提交");
        // The page starts empty; the priorityType branch below replaces this value.
        type = 0;
        // With a priorityType the page acts as a selector: save returns the list, cancel just
        // closes, and the right button that opens the reward or violation picker is hidden.
        if (priorityType != 0) {
            save.setVisibility(View.VISIBLE);
            cancel.setVisibility(View.VISIBLE);
            iv_back.setVisibility(View.GONE);
            iv_right_button.setVisibility(View.GONE);
            type = priorityType;
        } else {
            save.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
            iv_back.setVisibility(View.VISIBLE);
            iv_right_button.setVisibility(View.VISIBLE);
        }
        // The role is cached per user id, so the cached value is used until the background request
        // in checkRole replaces it.
        KEYFLAG = "role_" + myPrefs.userid().get();
        //从缓存中获取角色信息
        String key_value = ACache.get(this).getAsString(KEYFLAG);
        if (key_value != null) {
            flag = key_value;
        }
        //检测管理者用户角色
        checkRole();
        // The id lists are emptied here so that the selection below is rebuilt only from the
        // isSelected flags of the passed items.
        if (stuids_select != null)
            stuids_select.clear();
        if (classes_select != null)
            classes_select.clear();
        if (temp_select != null)
            temp_select.clear();
        students = new LinkedList<>();
        classes = new LinkedList<>();
        temp = new LinkedList<>();
        Intent intent = getIntent();
        // The caller passes back the list that save() returned, under the key for its
        // priorityType. For example, three students of which two have isSelected true give
        // students of size 3 and stuids_select of size 2.
        if (priorityType == 1) {
            students.clear();
            stuids_select.clear();
            ArrayList<Student> rawStudents = (ArrayList<Student>) intent.getSerializableExtra("rawStudents");
            if (rawStudents != null) {
                for (int i = 0; i < rawStudents.size(); i++) {
                    students.addLast(rawStudents.get(i));
                    if (rawStudents.get(i).isSelected) {
                        stuids_select.add(new Integer(rawStudents.get(i).id));
                    }
                }
            }
        } else if (priorityType == 2) {
            classes.clear();
            classes_select.clear();
            ArrayList<Clazz> rawClasses = (ArrayList<Clazz>) intent.getSerializableExtra("rawClasses");
            if (rawClasses != null) {
                for (int i = 0; i < rawClasses.size(); i++) {
                    classes.addLast(rawClasses.get(i));
                    if (rawClasses.get(i).isSelected) {
                        classes_select.add(new Integer(rawClasses.get(i).id));
                    }
                }
            }
        } else if (priorityType == 3) {
            classes.clear();
            classes_select.clear();
            ArrayList<Clazz> rawDorms = (ArrayList<Clazz>) intent.getSerializableExtra("rawDorms");
            if (rawDorms != null) {
                for (int i = 0; i < rawDorms.size(); i++) {
                    classes.addLast(rawDorms.get(i));
                    if (rawDorms.get(i).isSelected) {
                        classes_select.add(new Integer(rawDorms.get(i).id));
                    }
                }
            }
        }
        // The adapters hold these list objects. Any code that replaces students or classes with a
        // new list must call setData before notifying; update() does this.
        adapter = new MyAdapter(students);
        adapter_cls = new MyAdapter_cls(classes);
        listview.setAdapter(adapter);
        listview_cls.setAdapter(adapter_cls);
        // Types 2 and 3 both use listview_cls, because classes and dorms are both Clazz items.
        if (type == 1) {
            setShowList(true);
            listview_cls.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            setShowList(true);
            listview_cls.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
        } else if (type == 3) {
            setShowList(true);
            listview_cls.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
        } else {
            setShowList(false);
        }
        // Refreshes the count, the suffix and the select-all icon. With nothing preloaded, it also
        // falls back to the empty state.
        update();
        // Select-all toggle. The id list is cleared first and, when turning on, refilled with
        // every id, so repeated taps never leave duplicate ids.
        rl_select.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (type == 1) {
                    stuids_select.clear();
                } else if (type == 2 || type == 3) {
                    classes_select.clear();
                }
                isSelectAll = !isSelectAll;
                setCheck(isSelectAll);
                if (type == 1) {
                    for (int i = 0; i < students.size(); i++) {
                        students.get(i).isSelected = isSelectAll;
                    }
                    adapter.notifyDataSetChanged();
                    if (isSelectAll) {
                        for (int i = 0; i < students.size(); i++) {
                            stuids_select.add(students.get(i).id);
                        }
                        setSelectNum(stuids_select.size());
                        // With an empty list the delete button stays disabled, even in select-all
                        // mode.
                        setEnabled(students.size() == 0 ? false : true);
                    } else {
                        setSelectNum(0);
                        setEnabled(false);
                    }
                } else if (type == 2 || type == 3) {
                    for (int i = 0; i < classes.size(); i++) {
                        classes.get(i).isSelected = isSelectAll;
                    }
                    adapter_cls.notifyDataSetChanged();
                    if (isSelectAll) {
                        for (int i = 0; i < classes.size(); i++) {
                            classes_select.add(classes.get(i).id);
                        }
                        setSelectNum(classes_select.size());
                        setEnabled(classes.size() == 0 ? false : true);
                    } else {
                        setSelectNum(0);
                        setEnabled(false);
                    }
                }
            }
        });
        // Runs after the lists and adapters exist, because the pages it opens report back through
        // onActivityResult, which writes into them.
        whereJump();
        //带入了学生卡号时直接查询
        if (!TextUtils.isEmpty(studentCardId)) {
            // setCode refuses the lookup when priorityType is 2 or 3.
            setCode(studentCardId);
        }
    }

    /**
     * 跳转
     */
    private void whereJump() {
        // Request code 100 is the scan result handled at the top of onActivityResult, and 101 is
        // the search result.
        if (CaptureActivity.IDSCAN.equals(source)) {
            MobclickAgent.onEvent(this, "com_cybenia_sc_identification_scanner");
            Intent intent_scan = new Intent(this, ScanCodeActivity_.class);
            intent_scan.putExtra("type", "both");
            intent_scan.putExtra("source", CaptureActivity.IDSCAN);
            startActivityForResult(intent_scan, 100);
        } else if (HomePageFragment.IDSEARCH.equals(source)) {
            Intent intent_search = new Intent(this, SearchActivity_new_.class);
            intent_search.putExtra("source", HomePageFragment.IDSEARCH);
            startActivityForResult(intent_search, 101);
        } else if (HomePageFragment.IDTYPE.equals(source)) {
            if (TYPE_CLASS_STUDENT.equals(source_type)) {
                Intent intent_category = new Intent(this, ClazzHierarchyActivity_.class);
                intent_category.putExtra("type", "classstudent");
                intent_category.putExtra("source_type", TYPE_CLASS_STUDENT);
                startActivityForResult(intent_category, REQUEST_SELECT_CLASSSTUDENT);
            } else if (TYPE_DORM_STUDENT.equals(source_type)) {
                Intent intent_category = new Intent(this, DormListActivity_.class);
                intent_category.putExtra("type", "dormstudent");
                intent_category.putExtra("source_type", TYPE_DORM_STUDENT);
                startActivityForResult(intent_category, REQUEST_SELECT_DORMTUDENT);
            } else if (TYPE_CLASS.equals(source_type)) {
                Intent intent_category = new Intent(this, ClazzHierarchyActivity_.class);
                intent_category.putExtra("type", "classlist");
                intent_category.putExtra("source_type", TYPE_CLASS);
                startActivityForResult(intent_category, REQUEST_SELECT_CLASSS);
            } else if (TYPE_DORM.equals(source_type)) {
                Intent intent_category = new Intent(this, DormListActivity_.class);
                intent_category.putExtra("type", "dormlist");
                intent_category.putExtra("source_type", TYPE_DORM);
                startActivityForResult(intent_category, REQUEST_SELECT_DORM);
            }
        }
    }

    /**
     * 取消
     */
    @Click(R.id.cancel)
    void cancel() {
        // Closes without setResult, so the caller gets the default cancelled result and no list.
        finish();
    }

    /**
     * 提交
     */
    @Click(R.id.save)
    void save() {
        // Returns under RESULT_SELECT_ILLEGAL the whole active list, including unchecked items
        // with their isSelected flags, plus the checked count and the current type. initData reads
        // the same keys when the page is opened again with them. For example, type 3 with four
        // dorms and one checked sends rawDorms of four and a count of 1.
        Intent intent = new Intent();
        if (type == 1) {
            intent.putExtra("count", stuids_select.size());
            ArrayList tempStudents = new ArrayList();
            for (int i = 0; i < students.size(); i++) {
                tempStudents.add(students.get(i));
            }
            intent.putExtra("rawStudents", tempStudents);
        } else if (type == 2) {
            intent.putExtra("count", classes_select.size());
            ArrayList tempStudents = new ArrayList();
            for (int i = 0; i < classes.size(); i++) {
                tempStudents.add(classes.get(i));
            }
            intent.putExtra("rawClasses", tempStudents);
        } else if (type == 3) {
            intent.putExtra("count", classes_select.size());
            ArrayList tempStudents = new ArrayList();
            for (int i = 0; i < classes.size(); i++) {
                tempStudents.add(classes.get(i));
            }
            intent.putExtra("rawDorms", tempStudents);
        }
        // With type 0, no list or count is added and priorityType is sent as 0.
        intent.putExtra("priorityType", type);
        this.setResult(RESULT_SELECT_ILLEGAL, intent);
        finish();
    }


    /**
     * 检测管理者用户角色
     */
    @Background
    void checkRole() {
        // Runs on a background thread. Any failure only prints the stack trace and leaves the
        // cached or default flag in place.
        app.initService(classService);
        classService.setHeader("user", myPrefs.userid().get());
        classService.setHeader("session", myPrefs.session().get());
        try {
            ResponseEntity<Result> responseEntity_list = classService.checkRole();
            Result result = responseEntity_list.getBody();
            // The flag is written to cache and field only when the server sends one, so a missing
            // value keeps the previous role.
            if (result != null && result.flag != null) {
                //保存到缓存
                ACache.get(this).put(KEYFLAG, result.flag);
                flag = result.flag;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除
     */
    @Click(R.id.rl_del)
    void rl_del() {
        // Deletion goes through the confirmation popup, where flag 0 calls delete() on confirm.
        setPopWindow(0);
    }

    /**
     * Shows a full-screen confirmation. flag 0 confirms deletion, and 1, 2 or 3 confirm switching
     * the list to students, classes or dorms, whose new items the caller has already loaded. The
     * parameter hides the role field of the same name.
     */
    void setPopWindow(final int flag) {
        View view = LayoutInflater.from(this).inflate(
                R.layout.popwindow_complete_askforleave, null);
        TextView update = (TextView) view.findViewById(R.id.update);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView tv_updateDescri = (TextView) view.findViewById(R.id.tv_updateDescri);
        // The text size is scaled from a 36-unit design size to the screen width and applied in
        // pixels.
        float textSize_common = AutoUtils.getPercentWidthSize(36);
        update.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize_common);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize_common);
        tv_updateDescri.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize_common);
        tv_updateDescri.setTextColor(Color.parseColor("#1b1b1b"));
        if (flag == 0) {
            tv_updateDescri.setText("确认删除?");
        } else if (flag == 1 || flag == 2 || flag == 3) {
            tv_updateDescri.setText("添加不同的类型\n需清空已选的列表");
        }
        update.setText("确认");
        cancel.setText("取消");
        // Stored in the shared pop field so that the back key and iv_back can dismiss it.
        pop = new PopupWindow(view, FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        pop.showAtLocation(rl_mainbackground, Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置

        update.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                pop.dismiss();
                if (flag == 0) {
                    delete();
                } else if (flag == 1 || flag == 2 || flag == 3) {
                    clearDataAndShowOtherData(flag);
                }
            }
        });

        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
    }

    /**
     * Completes a kind switch after confirmation. It drops the list of the current type, keeps the
     * other list that the callers filled, and sets type to sign. For example, with type 2 and sign
     * 3, the pending dorms in temp and temp_select become classes and classes_select, students is
     * emptied, and listview_cls stays visible.
     */
    private void clearDataAndShowOtherData(int sign) {
        // When leaving students, setClazzsReturn or setDormsReturn already wrote the new items
        // straight into classes and classes_select, so only the students are dropped.
        if (type == 1) {
            students.clear();
            stuids_select.clear();
            listview.setVisibility(View.GONE);
            listview_cls.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            // When switching from classes to students, setStudentsReturn or getStudentData already
            // loaded the new students.
            if (sign == 1) {
                classes.clear();
                classes_select.clear();
                listview.setVisibility(View.VISIBLE);
                listview_cls.setVisibility(View.GONE);
            } else if (sign == 3) {
                students.clear();
                stuids_select.clear();
                classes = temp;
                // The adapter keeps its own reference, so it is pointed at the new list here.
                if (adapter_cls != null)
                    adapter_cls.setData(temp);
                classes_select = temp_select;
                listview.setVisibility(View.GONE);
                listview_cls.setVisibility(View.VISIBLE);
            }
        } else if (type == 3) {
            if (sign == 1) {
                classes.clear();
                classes_select.clear();
                listview.setVisibility(View.VISIBLE);
                listview_cls.setVisibility(View.GONE);
            } else if (sign == 2) {
                students.clear();
                stuids_select.clear();
                classes = temp;
                if (adapter_cls != null)
                    adapter_cls.setData(temp);
                classes_select = temp_select;
                listview.setVisibility(View.GONE);
                listview_cls.setVisibility(View.VISIBLE);
            }
        }
        // type changes only after the lists are swapped, because the branches above test the old
        // type.
        type = sign;
        if (type == 1) {
            tv_suffix.setText(" 人");
        } else if (type == 2) {
            tv_suffix.setText(" 个班级");
        } else if (type == 3) {
            tv_suffix.setText(" 个宿舍");
        }
        // setShowList(true) leaves type as it is; update() may still fall back to the empty state
        // if the new list is empty.
        setShowList(true);
        update();
    }

    /**
     * Removes every checked item of the active list along with its id, and also clears the
     * inactive list.
     */
    private void delete() {
        if (type == 1) {
            classes.clear();
            for (int i = 0; i < students.size(); i++) {
                if (stuids_select.contains(students.get(i).id)) {
                    // Wrapping the id in an Integer selects remove(Object); a plain int would call
                    // remove(int index) instead.
                    stuids_select.remove(new Integer(students.get(i).id));
                    // i steps back after a removal so that the item which moved into slot i is
                    // checked too. For example, ids [4,5,6] with 4 and 5 checked remove index 0
                    // twice and leave [6].
                    students.remove(i);
                    i--;
                }
            }
        } else if (type == 2 || type == 3) {
            students.clear();
            for (int i = 0; i < classes.size(); i++) {
                if (classes_select.contains(classes.get(i).id)) {
                    classes_select.remove(new Integer(classes.get(i).id));
                    classes.remove(i);
                    i--;
                }
            }
        }
        // update() shows the empty state if nothing remains.
        update();
    }

    /**
     * Only swaps the select-all icon; update() sets the same icon from the real counts.
     */
    void setCheck(boolean isSelectAll) {
        if (isSelectAll)
            select.setImageResource(R.drawable.xuanzhong_round);
        else
            select.setImageResource(R.drawable.weixuan_round);
    }

    /**
     * 返回
     */
    @Click(R.id.iv_back)
    void iv_back() {
        // Back first closes an open popup, and finishes only when none is showing, the same as
        // onKeyDown.
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        } else {
            finish();
        }
    }

    /**
     * 点击选择按钮
     */
    @Click(R.id.iv_right_button)
    void iv_right_button() {
        // The options are rebuilt for the current type before each picker is built.
        testData();
        // The two picker levels are reward or violation first, then a label for students, classes
        // or dorms.
        pvCustomOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = options2Items.get(options1).get(option2);
                if (tx.contains("班级")) {
                    type = 2;
                } else if (tx.contains("宿舍")) {
                    type = 3;
                } else {
                    type = 1;
                }
                if (tx.contains("违规")) {
                    MobclickAgent.onEvent(IndentificationActivity.this, "com_cybenia_sc_identification_add_illegal");
                } else if (tx.contains("奖励")) {
                    MobclickAgent.onEvent(IndentificationActivity.this, "com_cybenia_sc_identification_add_reward");
                }
                // The target page gets the same keys that save() returns, plus the chosen label as
                // listType.
                Intent intent = new Intent(IndentificationActivity.this, IllegalActivity_.class);
                if (type == 1) {
                    intent.putExtra("count", stuids_select.size());
                    ArrayList tempStudents = new ArrayList();
                    for (int i = 0; i < students.size(); i++) {
                        tempStudents.add(students.get(i));
                    }
                    intent.putExtra("rawStudents", tempStudents);
                } else if (type == 2) {
                    intent.putExtra("count", classes_select.size());
                    ArrayList tempStudents = new ArrayList();
                    for (int i = 0; i < classes.size(); i++) {
                        tempStudents.add(classes.get(i));
                    }
                    intent.putExtra("rawClasses", tempStudents);
                } else if (type == 3) {
                    intent.putExtra("count", classes_select.size());
                    ArrayList tempStudents = new ArrayList();
                    for (int i = 0; i < classes.size(); i++) {
                        tempStudents.add(classes.get(i));
                    }
                    intent.putExtra("rawDorms", tempStudents);
                }
                intent.putExtra("listType", tx);
                intent.putExtra("priorityType", type);
                startActivity(intent);
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options_p, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        // The custom layout's finish button closes the picker and commits the
                        // current wheel positions through returnData. Cancel closes the picker and
                        // drops it.
                        final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                        TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                        tvFinish.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomOptions.dismiss();
                                pvCustomOptions.returnData(tvFinish);
                            }
                        });
                        tvCancel.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomOptions.dismiss();
                                pvCustomOptions = null;

                            }
                        });
                    }
                })
                .setSelectOptions(0, 0)
                .setOutSideCancelable(true)
                .setDividerColor(Color.parseColor("#f1f1f1"))
                .setLineSpacingMultiplier(3.0f)
                .setContentTextSize(16)
                .build();

        // options2Items is indexed in step with options1Items, so each first-level item gets the
        // second-level list at the same position.
        pvCustomOptions.setPicker(options1Items, options2Items);//二级选择器
        pvCustomOptions.show();
    }

    /**
     * Fills both picker levels, with index 0 as reward and index 1 as violation. With type 1, 2 or
     * 3, each second level has the one label of that kind. With type 0, each has all three; for
     * example, index 1 then index 2 gives the dorm-violation label.
     */
    void testData() {
        options1Items.clear();
        options2Items.clear();
        options1Items.add(new ProvinceBean(1, "奖励", "描述部分", "其他数据"));
        options1Items.add(new ProvinceBean(0, "违规", "描述部分", "其他数据"));
        ArrayList<String> options2Items_01 = new ArrayList<>();
        ArrayList<String> options2Items_02 = new ArrayList<>();
        if (type == 1) {
            options2Items_01.add("个人奖励");
            options2Items_02.add("个人违规");
        } else if (type == 2) {
            options2Items_01.add("班级奖励");
            options2Items_02.add("班级违规");
        } else if (type == 3) {
            options2Items_01.add("宿舍奖励");
            options2Items_02.add("宿舍违规");
        } else {
            options2Items_01.add("个人奖励");
            options2Items_01.add("班级奖励");
            options2Items_01.add("宿舍奖励");
            options2Items_02.add("个人违规");
            options2Items_02.add("班级违规");
            options2Items_02.add("宿舍违规");
        }

        options2Items.add(options2Items_01);
        options2Items.add(options2Items_02);
    }

    /**
     * Picker data, cleared and refilled by testData each time.
     */
    private ArrayList<ProvinceBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();

    /**
     * 点击查找按钮
     */
    @Click(R.id.rl_search)
    void rl_search_button() {
        // The search page receives priorityType, the current type and the active list under the
        // key for that type. Its answer comes back on request 101 with RESULT_SEARCH.
        Intent intent_search = new Intent(this, SearchActivity_new_.class);
        intent_search.putExtra("priorityType", priorityType);
        intent_search.putExtra("rawtype", type);
        if (type == 1) {
            intent_search.putExtra("students", students);
        } else if (type == 2) {
            intent_search.putExtra("classes", classes);
        } else if (type == 3) {
            // Dorms are stored in classes, so they are sent from that list under the dorms key.
            intent_search.putExtra("dorms", classes);
        }
        startActivityForResult(intent_search, 101);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Scan result. Spaces and hyphens are stripped before the lookup, so '12 34-56' becomes
        // '123456'. A result that is empty after stripping shows the scan error toast. This branch
        // returns without calling super.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String result = bundle.getString("value");
            // The scanner page reports a cancel as this value in its value extra, and nothing is
            // shown then.
            if ("cancelScan".equals(result)) {
                return;
            }

            if (result != null && result.length() > 0) {
                String temp = result.replaceAll(" ", "");
                temp = temp.replace("-", "");
                if (TextUtils.isEmpty(temp)) {
                    util.toast(null, R.string.scan_error_msg);
                } else {
                    getStudentData(temp, true);
                }
            } else {
                util.toast(null, R.string.scan_error_msg);
            }
            return;
        }
        //返回的学生数据
        else if (requestCode == REQUEST_SELECT_CLASSSTUDENT && resultCode == RESULT_SELECT_CLASSSTUDENT
                || requestCode == REQUEST_SELECT_DORMTUDENT && resultCode == RESULT_SELECT_DORMTUDENT) {
            // Both the class-student and dorm-student pickers return students under studs.
            List<Student> students = (List<Student>) data.getSerializableExtra("studs");
            if (students != null)
                setStudentsReturn(students);
        } else if (requestCode == REQUEST_SELECT_CLASSS && resultCode == RESULT_SELECT_CLASSS) {
            ArrayList<Clazz> clazzs = (ArrayList<Clazz>) data.getSerializableExtra("classes");
            if (clazzs != null)
                setClazzsReturn(clazzs);
        } else if (requestCode == REQUEST_SELECT_DORM && resultCode == RESULT_SELECT_DORM) {
            ArrayList<Clazz> dorms = (ArrayList<Clazz>) data.getSerializableExtra("dorms");
            if (dorms != null)
                setDormsReturn(dorms);
        }
        //返回搜索页面的数据
        else if (requestCode == 101 && resultCode == RESULT_SEARCH) {
            // Only one of the three lists is used: students are tried first, then classes, then
            // dorms.
            ArrayList<Student> students = (ArrayList<Student>) data.getSerializableExtra("students");
            ArrayList<Clazz> classes = (ArrayList<Clazz>) data.getSerializableExtra("classes");
            ArrayList<Clazz> dorms = (ArrayList<Clazz>) data.getSerializableExtra("dorms");
            if (students != null) {
                setStudentsReturn(students);
            } else if (classes != null) {
                setClazzsReturn(classes);
            } else if (dorms != null) {
                setDormsReturn(dorms);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Merges students from a picker or search into the list. An empty page becomes a student list.
     * If classes or dorms are showing, the students are loaded and the switch popup asks before
     * replacing the list.
     */
    private void setStudentsReturn(List<Student> students) {
        if (rl_empty.getVisibility() == View.VISIBLE) {
            type = 1;
            listview_cls.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
        }
        if (type == 1) {
            // Rebuilt in the returned order. A student already listed keeps its existing object,
            // and a new one is taken from the result. Walking backwards with addFirst keeps that
            // order, so [A,B,C] gives temp [A,B,C]. Listed students missing from the result are
            // dropped.
            LinkedList<Student> temp = new LinkedList<Student>();
            stuids_select.clear();
            boolean exists;
            for (int i = students.size() - 1; i >= 0; i--) {
                // Every returned object is marked selected, but a student already listed keeps its
                // own object and isSelected value.
                students.get(i).isSelected = true;
                exists = false;
                for (int j = 0; j < this.students.size(); j++) {
                    if (this.students.get(j).id == students.get(i).id) {
                        temp.addFirst(this.students.get(j));
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    temp.addFirst(students.get(i));
                }
            }
            // Students set aside for having no dorm are put back after the returned ones. For
            // example, temp [A,B] and no-dorm [X] give [A,B,X].
            if (studentsNoDorm.size() != 0) {
                this.students.clear();
                for (int i = studentsNoDorm.size() - 1; i >= 0; i--) {
                    this.students.addFirst(studentsNoDorm.get(i));
                }
                for (int i = temp.size() - 1; i >= 0; i--) {
                    this.students.addFirst(temp.get(i));
                }
                studentsNoDorm.clear();
            } else {
                this.students = temp;
            }
            // The checked ids are recomputed from the flags rather than taken from the result.
            for (int i = 0; i < this.students.size(); i++) {
                if (this.students.get(i).isSelected) {
                    stuids_select.add(new Integer(this.students
                            .get(i).id));
                }
            }
            // 检查姓名重复
            Map<String, Integer> nameMap = new HashMap<String, Integer>();

            // The first pass counts each name, and the second marks every student whose name
            // occurs more than once, so those rows show the student code. For example, names [Li,
            // Wang, Li] give counts Li 2 and Wang 1, and only the two Li rows get repeat true.
            for (int i = 0; i < this.students.size(); i++) {
                if (nameMap.keySet().contains(this.students.get(i).name)) {
                    nameMap.put(
                            this.students.get(i).name,
                            new Integer(nameMap.get(this.students
                                    .get(i).name) + 1));
                } else {
                    nameMap.put(this.students.get(i).name, new Integer(1));
                }
            }
            for (int i = 0; i < this.students.size(); i++) {
                if (nameMap.get(this.students.get(i).name) > 1) {
                    this.students.get(i).repeat = true;
                } else {
                    this.students.get(i).repeat = false;
                }
            }
            setShowList(true);
            update();
        } else if (type == 2 || type == 3) {
            // Another kind is showing. The students are loaded at once, all checked, and the popup
            // with sign 1 decides whether to switch.
            this.students.clear();
            stuids_select.clear();
            for (int i = students.size() - 1; i >= 0; i--) {
                students.get(i).isSelected = true;
                this.students.addFirst(students.get(i));
                stuids_select.add(students.get(i).id);
            }
            setPopWindow(1);
        }
    }

    /**
     * Follows the same flow as setStudentsReturn for classes. An empty page becomes a class list,
     * a class list is merged, and a student or dorm list triggers the switch popup with sign 2.
     */
    private void setClazzsReturn(List<Clazz> clazzs) {
        if (rl_empty.getVisibility() == View.VISIBLE) {
            type = 2;
            listview_cls.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
        }
        if (type == 1) {
            // When students are showing, the classes go straight into classes and classes_select,
            // because clearDataAndShowOtherData with type 1 only drops the students.
            classes.clear();
            classes_select.clear();
            for (int i = clazzs.size() - 1; i >= 0; i--) {
                clazzs.get(i).isSelected = true;
                classes.addFirst(clazzs.get(i));
                classes_select.add(clazzs.get(i).id);
            }
            setPopWindow(2);
        } else if (type == 2) {
            // The merge keeps existing Clazz objects by id, keeps the returned order and drops
            // classes that were not returned; the order works as traced in setStudentsReturn.
            LinkedList<Clazz> temp = new LinkedList<Clazz>();
            classes_select.clear();
            boolean exist;
            for (int i = clazzs.size() - 1; i >= 0; i--) {
                clazzs.get(i).isSelected = true;
                exist = false;
                for (int j = 0; j < classes.size(); j++) {
                    if (classes.get(j).id == clazzs.get(i).id) {
                        temp.addFirst(classes.get(j));
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    temp.addFirst(clazzs.get(i));
                }
            }
            classes = temp;
            for (int i = 0; i < classes.size(); i++) {
                if (classes.get(i).isSelected) {
                    classes_select.add(new Integer(classes
                            .get(i).id));
                }
            }
            setShowList(true);
            update();
        } else if (type == 3) {
            // When dorms are showing, the classes wait in temp and temp_select, so the dorms stay
            // intact until the popup is confirmed.
            temp.clear();
            temp_select.clear();
            for (int i = clazzs.size() - 1; i >= 0; i--) {
                clazzs.get(i).isSelected = true;
                temp.addFirst(clazzs.get(i));
                temp_select.add(clazzs.get(i).id);
            }
            setShowList(true);
            setPopWindow(2);
        }
    }

    /**
     * Mirrors setClazzsReturn for dorms, using sign 3 for the switch popup.
     */
    private void setDormsReturn(List<Clazz> dorms) {
        if (rl_empty.getVisibility() == View.VISIBLE) {
            type = 3;
            listview_cls.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
        }
        if (type == 1) {
            classes.clear();
            classes_select.clear();
            for (int i = dorms.size() - 1; i >= 0; i--) {
                dorms.get(i).isSelected = true;
                classes.addFirst(dorms.get(i));
                classes_select.add(dorms.get(i).id);
            }
            setPopWindow(3);
        } else if (type == 2) {
            // When classes are showing, the dorms wait in temp and temp_select until the switch is
            // confirmed.
            temp.clear();
            temp_select.clear();
            for (int i = dorms.size() - 1; i >= 0; i--) {
                dorms.get(i).isSelected = true;
                temp.addFirst(dorms.get(i));
                temp_select.add(dorms.get(i).id);
            }
            setShowList(true);
            setPopWindow(3);
        } else if (type == 3) {
            LinkedList<Clazz> temp = new LinkedList<Clazz>();
            classes_select.clear();
            boolean exist;
            for (int i = dorms.size() - 1; i >= 0; i--) {
                dorms.get(i).isSelected = true;
                exist = false;
                for (int j = 0; j < classes.size(); j++) {
                    if (classes.get(j).id == dorms.get(i).id) {
                        temp.addFirst(classes.get(j));
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    temp.addFirst(dorms.get(i));
                }
            }
            classes = temp;
            for (int i = 0; i < classes.size(); i++) {
                if (classes.get(i).isSelected) {
                    classes_select.add(new Integer(classes
                            .get(i).id));
                }
            }
            setShowList(true);
            update();
        }
    }

    /**
     * 更新界面
     */
    void updateUI() {
        // setShowList(false) below also resets type to 0.
        students.clear();
        setShowList(false);
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置列表显示
     *
     * @param isShow
     */
    private void setShowList(boolean isShow) {
        if (isShow) {
            rl_empty.setVisibility(View.GONE);
            ll_list.setVisibility(View.VISIBLE);
        } else {
            rl_empty.setVisibility(View.VISIBLE);
            ll_list.setVisibility(View.GONE);
            // Hiding the list resets type to 0, which is how the page returns to its empty state.
            // Code that tests rl_empty's visibility then treats the next result as a fresh list.
            type = 0;
        }
    }

    /**
     * Marked for the UI thread so that the background methods can toggle the spinner.
     */
    @UiThread
    void showProgress(boolean show) {
        if (show) {
            rl_progress.setVisibility(View.VISIBLE);
        } else {
            rl_progress.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the leave record of the student at position. When result is 1, it shows the record in
     * the leave popup with the option to end the leave; when result is 0, it shows a retry toast.
     */
    @Background
    void getVacateMsg(int position) {
        //打开进度条
        showProgress(true);
        app.initService(ask_service);
        ask_service.setHeader("user", myPrefs.userid().get());
        ask_service.setHeader("session", myPrefs.session().get());
        try {
            // 出校
            ResponseEntity<HolidayOutSchool> responseEntity_list = ask_service.getStudentVacateMsgs(students.get(position).id);
            HolidayOutSchool message = responseEntity_list.getBody();
            if (message != null && message.result == 1) {
                StringBuilder sb = new StringBuilder();
                // from and to are comma-separated lists paired by index, one line per pair. For
                // example, from 'a,b' and to 'c,d' give 'a - c' and 'b - d' on two lines. A to
                // list shorter than from throws inside the try and ends in the network error
                // toast.
                String[] begins = message.detail.from.split(",");
                String[] ends = message.detail.to.split(",");
                for (int i = 0; i < begins.length; i++) {
                    sb.append(begins[i]);
                    sb.append(" - ");
                    sb.append(ends[i]);
                    if (i != begins.length - 1) {
                        sb.append("\n");
                    }
                }
                setOutPopWindow(position, message.detail.type, sb.toString(), message.detail.description, message.detail.id, students.get(position).id);
            } else if (message != null && message.result == 0) {
                util.toast("未获取到请假信息，请重试", -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            util.toast("网络异常，请重试", -1);
        } finally {
            //关闭进度条
            showProgress(false);
        }
    }

    /**
     * 扫码结果解析
     *
     * @param code
     */
    public void setCode(String code) {
        // A code always adds a student, so the page refuses codes when it is limited to classes or
        // dorms.
        if (priorityType == 2) {
            util.toast("只能添加班级", -1);
            return;
        } else if (priorityType == 3) {
            util.toast("只能添加宿舍", -1);
            return;
        }
        if (code == null || TextUtils.isEmpty(code)) {
            util.toast("请扫描学生卡！", -1);
        } else {
            if (code.length() == 0) {
                util.toast("未扫描到学生~", -1);
                return;
            }
            // false marks a typed or tapped code, which changes the toasts getStudentData shows on
            // failure.
            getStudentData(code, false);
        }
    }

    /**
     * 根据扫码或刷卡结果获取学生信息
     *
     * @param code
     */
    @Background
    void getStudentData(String code, boolean isScan) {
        // Queries students by keyword and uses only the first match. An empty page becomes a
        // student list. With students showing, the match is added or refreshed. With classes or
        // dorms showing, the match is loaded and the switch popup asks with sign 1.
        showProgress(true);
        try {
            app.initService(studentService);
            studentService.setHeader("user", myPrefs.userid().get());
            studentService.setHeader("session", myPrefs.session().get());
            MultiValueMap<String, String> param = new LinkedMultiValueMap<String, String>();
            param.add("keyword", code);
            param.add("addrule", "1");
            ResponseEntity<Student[]> responseEntity_list = studentService.queryStudent(param);
            Student[] studs = responseEntity_list.getBody();
            if (studs == null || studs.length == 0) {
                if (isScan) {
                    util.toast(null, R.string.scan_error_msg);
                } else {
                    util.toast("没有查到结果~", -1);
                }
                return;
            }
            if (rl_empty.getVisibility() == View.VISIBLE) {
                type = 1;
                showStudentList();
            }
            // The matched student is always checked, whether it is new or already listed.
            studs[0].isSelected = true;
            if (type == 1) {
                boolean flag = false;
                int index = 0;
                // A student already in the list is replaced by the fresh copy at the same index,
                // and a new one goes to the front. For example, in [A,B,C] a result with B's id
                // replaces index 1, while a new D gives [D,A,B,C].
                for (; index < students.size(); index++) {
                    if (students.get(index).id == studs[0].id) {
                        students.remove(index);
                        flag = true;
                        break;
                    }
                }
                if (!flag) {
                    students.addFirst(studs[0]);
                } else {
                    students.add(index, studs[0]);
                }
                // The id is added only if absent, so rescanning a student does not raise the
                // count.
                if (!stuids_select.contains(new Integer(
                        studs[0].id))) {
                    stuids_select.add(studs[0].id);
                }
                // 检查姓名重复
                Map<String, Integer> nameMap = new HashMap<String, Integer>();

                for (int i = 0; i < students.size(); i++) {
                    if (nameMap.keySet().contains(
                            students.get(i).name)) {
                        nameMap.put(
                                students.get(i).name,
                                new Integer(nameMap.get(students.get(i).name) + 1));
                    } else {
                        nameMap.put(students.get(i).name, new Integer(1));
                    }
                }
                for (int i = 0; i < students.size(); i++) {
                    if (nameMap.get(students.get(i).name) > 1) {
                        students.get(i).repeat = true;
                    } else {
                        students.get(i).repeat = false;
                    }
                }
                // The list refresh is posted to the UI thread through updateScan.
                updateScan();
            } else if (type == 2 || type == 3) {
                // Scan results reach this method without passing through setCode, so the priority
                // limit is checked here as well.
                if (priorityType == 2) {
                    util.toast("只能添加班级", -1);
                    return;
                } else if (priorityType == 3) {
                    util.toast("只能添加宿舍", -1);
                    return;
                }
                students.clear();
                stuids_select.clear();
                students.addFirst(studs[0]);
                stuids_select.add(studs[0].id);
                setPopWindow(1);
            }
        } catch (Exception e) {
            // Failures of a scan show the scan error text, while typed or tapped codes show the
            // network toast.
            e.printStackTrace();
            if (isScan) {
                util.toast(null, R.string.scan_error_msg);
            } else {
                util.toast("网络异常，请稍后重试", -1);
            }
        } finally {
            showProgress(false);
        }
    }

    /**
     * Runs on the UI thread because getStudentData changes the lists on a background thread.
     */
    @UiThread
    void updateScan() {
        setShowList(true);
        update();
    }

    /**
     * 显示学生列表
     */
    void showStudentList() {
        listview_cls.setVisibility(View.GONE);
        listview.setVisibility(View.VISIBLE);
    }

    /**
     * Notifies both adapters, checking each for null first.
     */
    void refreshAdapter() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
        if (adapter_cls != null)
            adapter_cls.notifyDataSetChanged();
    }

    /**
     * 监听nfc刷卡
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // An NFC tag arrives as a new intent. Its id bytes become a hex string, which is read as a
        // base-16 number and passed on in decimal; for example, bytes 0x12 0xAB become 'ab12',
        // which is 43794. A missing id, or one too large for a signed long, throws
        // NumberFormatException and shows the NFC toast.
        super.onNewIntent(intent);
        byte[] id = intent
                .getByteArrayExtra(NfcAdapter.EXTRA_ID);
        String studentCardId = bytesToHexString(id);
        try {
            Long card = Long.parseLong(studentCardId, 16);
            String outCardNum = String.valueOf(card);
            setCode(outCardNum);
        } catch (NumberFormatException e) {
            util.toast("通过nfc扫描出错,请重试", -1);
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a null or empty array. Each byte is written low nibble first, and then the
     * whole string is reversed, so bytes come out last to first, each in high-then-low order. For
     * example, {0x12, 0xAB} is built as '21ba' and returned as 'ab12'.
     */
    private String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder();
        if (src == null || src.length <= 0) {
            return null;
        }
        char[] buffer = new char[2];
        for (int i = 0; i < src.length; i++) {
            // The unsigned shift of the sign-extended byte is masked to 4 bits, so a negative byte
            // still gives a single hex digit.
            buffer[1] = Character.forDigit((src[i] >>> 4) & 0x0F, 16);
            buffer[0] = Character.forDigit(src[i] & 0x0F, 16);
            stringBuilder.append(buffer);
        }
        stringBuilder.reverse();
        return stringBuilder.toString();
    }

    /**
     * 扫描二维码
     */
    @Click(R.id.bt_scanner)
    void bt_scanner() {
        // The scanner only adds students, so it is blocked when the page is limited to classes or
        // dorms.
        if (priorityType == 2) {
            util.toast("只能添加班级", -1);
            return;
        } else if (priorityType == 3) {
            util.toast("只能添加宿舍", -1);
            return;
        }
        MobclickAgent.onEvent(this, "com_cybenia_sc_identification_scanner");
        // Requests the camera permission; onSuccess opens the scanner once it is granted.
        util.checkPermission(this, PERMISSION_REQUEST_CODE_1,
                new String[]{Manifest.permission.CAMERA}, this);
    }

    @Override
    public void onSuccess(String permission) {
        // Acts only on the key built from this class name and PERMISSION_REQUEST_CODE_1, so other
        // grants are ignored.
        if (permission.equals(this.getClass().getName() + "_" + PERMISSION_REQUEST_CODE_1)) {
            //扫描二维码
            Intent intent_scan = new Intent(this, ScanCodeActivity_.class);
            intent_scan.putExtra("type", "both");
            intent_scan.putExtra("source", CaptureActivity.IDSCAN);
            startActivityForResult(intent_scan, 100);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only the camera request code is passed on to util for handling.
        if (requestCode == PERMISSION_REQUEST_CODE_1)
            util.handlePermissionsResult(requestCode, permissions,
                    grantResults, this);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 班级/寝舍
     */
    @Click(R.id.bt_category)
    void bt_category() {
        // isClick blocks a second menu while one is open, and the menu's dismiss listener sets it
        // back to true.
        if (!isClick) {
            return;
        } else {
            isClick = false;
        }
        // This local type is the cached role flag read as a number, not the list type field.
        int type = 0;
        if (flag != null)
            type = Integer.parseInt(flag);
        setCategoryPopWindow(type);
    }

    /**
     * 身份识别分类
     *
     * @param type
     */
    private void setCategoryPopWindow(int type) {
        // Builds the category menu. The role picks which student entries show, and priorityType
        // removes the entries of other kinds. Each entry opens its picker, passing the current
        // list only when it is already of that kind.
        View view = View.inflate(this, R.layout.popwindow_indentification_category,
                null);
        TextView tv_class_student = (TextView) view.findViewById(R.id.tv_class_student);
        TextView tv_line_class_student = (TextView) view.findViewById(R.id.tv_line_class_student);
        TextView tv_dorm_student = (TextView) view.findViewById(R.id.tv_dorm_student);
        TextView tv_line_dorm_student = (TextView) view.findViewById(R.id.tv_line_dorm_student);
        TextView tv_class = (TextView) view.findViewById(R.id.tv_class);
        TextView tv_line_class = (TextView) view.findViewById(R.id.tv_line_class);
        TextView tv_dorm = (TextView) view.findViewById(R.id.tv_dorm);
        View view_bottom = view.findViewById(R.id.view_bottom);
        // Role 0 hides both student entries, 1 shows only dorm students, 2 shows only class
        // students and 3 shows both. Any other value leaves the layout defaults.
        switch (type) {
            case 0:
                tv_class_student.setVisibility(View.GONE);
                tv_line_class_student.setVisibility(View.GONE);
                tv_dorm_student.setVisibility(View.GONE);
                tv_line_dorm_student.setVisibility(View.GONE);
                break;
            case 1:
                tv_class_student.setVisibility(View.GONE);
                tv_line_class_student.setVisibility(View.GONE);
                tv_dorm_student.setVisibility(View.VISIBLE);
                tv_line_dorm_student.setVisibility(View.VISIBLE);
                break;
            case 2:
                tv_class_student.setVisibility(View.VISIBLE);
                tv_line_class_student.setVisibility(View.VISIBLE);
                tv_dorm_student.setVisibility(View.GONE);
                tv_line_dorm_student.setVisibility(View.GONE);
                break;
            case 3:
                tv_class_student.setVisibility(View.VISIBLE);
                tv_line_class_student.setVisibility(View.VISIBLE);
                tv_dorm_student.setVisibility(View.VISIBLE);
                tv_line_dorm_student.setVisibility(View.VISIBLE);
                break;
        }
        // priorityType 1 keeps only the student entries allowed by the role, 2 keeps only classes,
        // and 3 keeps only dorms.
        if (priorityType == 1) {
            tv_class.setVisibility(View.GONE);
            tv_line_class.setVisibility(View.GONE);
            tv_dorm.setVisibility(View.GONE);
        } else if (priorityType == 2) {
            tv_class_student.setVisibility(View.GONE);
            tv_line_class_student.setVisibility(View.GONE);
            tv_dorm_student.setVisibility(View.GONE);
            tv_line_dorm_student.setVisibility(View.GONE);
            tv_dorm.setVisibility(View.GONE);
        } else if (priorityType == 3) {
            tv_class_student.setVisibility(View.GONE);
            tv_line_class_student.setVisibility(View.GONE);
            tv_dorm_student.setVisibility(View.GONE);
            tv_line_dorm_student.setVisibility(View.GONE);
            tv_class.setVisibility(View.GONE);
            tv_line_class.setVisibility(View.GONE);
        }
        // Tapping the area below the entries closes the menu.
        view_bottom.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                pop.dismiss();
            }
        });
        tv_class_student.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_category = new Intent(IndentificationActivity.this, ClazzHierarchyActivity_.class);
                intent_category.putExtra("type", "classstudent");
                if (IndentificationActivity.this.type == 1) {
                    // The current students are grouped by class id, as a string key, into stumap
                    // for the picker.
                    Map<String, List<Student>> stumap = new HashMap<String, List<Student>>();
                    for (int i = 0; i < students.size(); i++) {
                        List<Student> studs = stumap.get(String.valueOf(students.get(i).clazz.id));
                        if (studs == null) {
                            studs = new ArrayList<>();
                        }
                        studs.add(students.get(i));
                        stumap.put(String.valueOf(students.get(i).clazz.id), studs);
                    }
                    intent_category.putExtra("stumap", (Serializable) stumap);
                }
                startActivityForResult(intent_category, REQUEST_SELECT_CLASSSTUDENT);
                pop.dismiss();
            }
        });
        tv_dorm_student.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_category = new Intent(IndentificationActivity.this, DormListActivity_.class);
                intent_category.putExtra("type", "dormstudent");
                if (IndentificationActivity.this.type == 1) {
                    Map<String, List<Student>> stumap = new HashMap<String, List<Student>>();
                    // Students with no dorm cannot be keyed by dorm id, so they are held in
                    // studentsNoDorm and re-appended later by setStudentsReturn.
                    studentsNoDorm.clear();
                    for (int i = 0; i < students.size(); i++) {
                        if (students.get(i).dorm != null) {
                            List<Student> studs = stumap.get(String.valueOf(students.get(i).dorm.id));
                            if (studs == null) {
                                studs = new ArrayList<>();
                            }
                            studs.add(students.get(i));
                            stumap.put(String.valueOf(students.get(i).dorm.id), studs);
                        } else {
                            studentsNoDorm.add(students.get(i));
                        }
                    }
                    intent_category.putExtra("stumap", (Serializable) stumap);
                }
                startActivityForResult(intent_category, REQUEST_SELECT_DORMTUDENT);
                pop.dismiss();
            }
        });
        tv_class.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_category = new Intent(IndentificationActivity.this, ClazzHierarchyActivity_.class);
                intent_category.putExtra("type", "classlist");
                // A copy of the current class list is sent only when classes are showing.
                if (IndentificationActivity.this.type == 2) {
                    List<Clazz> clslist = new ArrayList<>();
                    for (int i = 0; i < classes.size(); i++) {
                        clslist.add(classes.get(i));
                    }
                    intent_category.putExtra("clslist", (Serializable) clslist);
                }
                startActivityForResult(intent_category, REQUEST_SELECT_CLASSS);
                pop.dismiss();
            }
        });
        tv_dorm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_category = new Intent(IndentificationActivity.this, DormListActivity_.class);
                intent_category.putExtra("type", "dormlist");
                if (IndentificationActivity.this.type == 3) {
                    List<Clazz> clslist = new ArrayList<>();
                    for (int i = 0; i < classes.size(); i++) {
                        clslist.add(classes.get(i));
                    }
                    intent_category.putExtra("clslist", (Serializable) clslist);
                }
                startActivityForResult(intent_category, REQUEST_SELECT_DORM);
                pop.dismiss();
            }
        });
        // The menu fills the screen below the status bar, title bar and search bar. Its height is
        // the screen height minus those three, and it is placed at their summed offset.
        int title_height = AutoUtils.getPercentWidthSize(this.getResources()
                .getDimensionPixelOffset(R.dimen.common_title_height), this);
        int search_height = rl_search.getHeight();
        int status_bar_height = util.getStatusBarHeight();
        pop = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                util.getScreamHeight()
                        - title_height
                        - search_height
                        - status_bar_height);
        // A background drawable together with outside touch lets taps outside the menu close it,
        // which fires the dismiss listener.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setIsClick();
            }
        });
        pop.showAtLocation(rl_mainbackground, Gravity.NO_GRAVITY, 0,
                status_bar_height + title_height + search_height);
    }

    void setIsClick() {
        isClick = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
        // With both lists empty, or both missing, type is reset to 0 so that the next result
        // starts a fresh list.
        if (students != null && classes != null) {
            if (students.size() == 0 && classes.size() == 0) {
                type = 0;
            }
        } else if (students == null && classes == null) {
            type = 0;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The card number extra is cleared when the page leaves the foreground.
        studentCardId = "";
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    /**
     * 根据选中数量设置数字显示和删除按钮是否可用
     */
    private void update() {
        // Recomputes the footer from the active id list: the count and suffix, the delete button
        // enabled only when something is checked, and the select-all icon filled when the checked
        // count equals the list size and is not zero. It rebinds the adapter, because methods may
        // replace the list object, and shows the empty state when both the list and its ids are
        // empty.
        int size = 0;
        if (type == 1)
            size = stuids_select.size();
        else if (type == 2 || type == 3)
            size = classes_select.size();
        tv_select_num.setText("" + size);
        if (type == 1) {
            tv_suffix.setText(" 人");
        } else if (type == 2) {
            tv_suffix.setText(" 个班级");
        } else if (type == 3) {
            tv_suffix.setText(" 个宿舍");
        }
        if (size == 0) {
            rl_del.setEnabled(false);
            tv_del.setTextColor(Color.parseColor("#d1d1d1"));
        } else {
            rl_del.setEnabled(true);
            tv_del.setTextColor(Color.parseColor("#1b1b1b"));
        }
        if (type == 1) {
            if (students != null) {
                // For example, 3 of 3 checked shows the filled icon, while 0 of 0 does not.
                if (stuids_select.size() != 0 && stuids_select.size() == students.size()) {
                    select.setImageResource(R.drawable.xuanzhong_round);
                    isSelectAll = true;
                } else {
                    select.setImageResource(R.drawable.weixuan_round);
                    isSelectAll = false;
                }
                if (adapter != null) {
                    adapter.setData(students);
                    adapter.notifyDataSetChanged();
                }
                // This is the path back to type 0 after delete removes everything.
                if (stuids_select.size() == 0 && students.size() == 0) {
                    setShowList(false);
                }
            }
        } else if (type == 2 || type == 3) {
            if (classes != null) {
                if (classes_select.size() != 0 && classes_select.size() == classes.size()) {
                    select.setImageResource(R.drawable.xuanzhong_round);
                    isSelectAll = true;
                } else {
                    select.setImageResource(R.drawable.weixuan_round);
                    isSelectAll = false;
                }
                if (adapter_cls != null) {
                    adapter_cls.setData(classes);
                    adapter_cls.notifyDataSetChanged();
                }
                if (classes_select.size() == 0 && classes.size() == 0) {
                    setShowList(false);
                }
            }
        }
    }

    /**
     * Enables or disables the delete area, and darkens or greys its label to match.
     */
    void setEnabled(boolean enabled) {
        rl_del.setEnabled(enabled);
        if (enabled) {
            tv_del.setTextColor(Color.parseColor("#1b1b1b"));
        } else {
            tv_del.setTextColor(Color.parseColor("#d1d1d1"));
        }
    }

    /**
     * Sets the counter directly; select-all uses this before update() runs again.
     */
    void setSelectNum(int num) {
        tv_select_num.setText("" + num);
        if (type == 1) {
            tv_suffix.setText(" 人");
        } else if (type == 2) {
            tv_suffix.setText(" 个班级");
        } else if (type == 3) {
            tv_suffix.setText(" 个宿舍");
        }
    }

    /**
     * Binds Student rows. It shares the list object it is given, so changes to that list show
     * after notifyDataSetChanged.
     */
    private class MyAdapter extends BaseAdapter {
        private LinkedList<Student> studs;

        public MyAdapter(LinkedList<Student> date2) {
            studs = new LinkedList<Student>();
            studs = date2;
        }

        public void setData(LinkedList<Student> temp) {
            studs = temp;
        }

        @Override
        public int getCount() {
            return studs.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows never use getItem; getView reads from the list directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = IndentificationActivity_.Holder_.build(IndentificationActivity.this);
                AutoUtils.autoSize(convertView);
            }
            // The old checkbox listener is removed before binding, so setChecked on a reused row
            // does not broadcast a change for the row it showed before.
            CheckBox select = (CheckBox) ((Holder) convertView)
                    .findViewById(R.id.select);
            select.setOnCheckedChangeListener(null);
            ((Holder) convertView).show(studs, position, isIllegal);
            return convertView;
        }
    }

    /**
     * Shared image options for row portraits. The default avatar shows while loading, for an empty
     * address and on failure, and images are cached in memory and on disk.
     */
    static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_avatar_r)
            .showImageForEmptyUri(R.drawable.default_avatar_r)
            .showImageOnFail(R.drawable.default_avatar_r)
            .resetViewBeforeLoading(true)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(false)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .displayer(new SimpleBitmapDisplayer()).build();

    /**
     * Student row. Taps on the checkbox, the select area and the leave buttons never change data
     * directly; they broadcast the position and suffix to the activity's receivers, which update
     * the lists.
     */
    @EViewGroup(R.layout.item_identification_import)
    static class Holder extends RelativeLayout {
        @ViewById
        TextView name, assistant;
        @ViewById
        CheckBox select;
        @ViewById
        ImageView portrait;

        @ViewById
        AutoSplitTextView clazzname, dormname;

        @ViewById
        RelativeLayout rl_select, rl_student, rl_out;

        @ViewById
        TextView tv_out;
        private Context context;

        public Holder(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * suffix is the owner's isIllegal value, and it travels with every broadcast so that the
         * receivers can filter.
         */
        public void show(final LinkedList<Student> students, final int position, final int suffix) {

            final Student stud = students.get(position);

            if (stud.name != null) {
                name.setText(stud.name);
            }
            if (stud.isSelected) {
                select.setChecked(true);
            } else {
                select.setChecked(false);
            }

            // repeat is set when another listed student has the same name, and the student code is
            // then shown to tell them apart.
            if (stud.repeat) {
                assistant.setText(stud.code);
            } else {
                assistant.setText("");
            }

            // The leave button shows only when the student has a leave flag and the role value is
            // 1. State 0 is shown active and clickable, and state 1 is shown disabled with a
            // different background.
            if (stud.askforleaveflag && "1".equals(stud.hasRole)) {
                if (stud.isAskForLeave == 0) {
                    rl_out.setVisibility(View.VISIBLE);
                    tv_out.setClickable(true);
                    tv_out.setEnabled(true);
                    rl_out.setClickable(true);
                    rl_out.setEnabled(true);
                    tv_out.setBackgroundResource(R.drawable.chuxiao);

                } else if (stud.isAskForLeave == 1) {
                    rl_out.setVisibility(View.VISIBLE);
                    tv_out.setClickable(false);
                    tv_out.setEnabled(false);
                    rl_out.setClickable(false);
                    rl_out.setEnabled(false);
                    tv_out.setBackgroundResource(R.drawable.yichu);
                }
            } else {
                rl_out.setVisibility(View.GONE);
            }


            // Only values starting with http are loaded; anything else shows the default avatar.
            if (stud.portrait != null && stud.portrait.startsWith("http")) {
                ImageLoader.getInstance().displayImage(stud.portrait, portrait,
                        options);
            } else {
                portrait.setImageResource(R.drawable.default_avatar_r);
            }
            if (stud.clazz != null && stud.clazz.name != null) {
                clazzname.setText(stud.clazz.name);
            } else {
                clazzname.setText("");
            }
            if (stud.dorm != null && stud.dorm.name != null) {
                dormname.setText(stud.dorm.name);
            } else {
                dormname.setText("");
            }
            select.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    Intent intent = new Intent(
                            "cc.cybenia.edu.zksc.activity.IndentificationActivity.update");
                    intent.putExtra("isChecked", isChecked);
                    intent.putExtra("position", position);
                    intent.putExtra("type", "stu");
                    intent.putExtra("suffix", suffix);
                    context.sendBroadcast(intent);
                }
            });
            // Tapping the select area sends the opposite of the current check state, so it acts
            // like tapping the checkbox.
            rl_select.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(
                            "cc.cybenia.edu.zksc.activity.IndentificationActivity.update");
                    intent.putExtra("isChecked", !select.isChecked());
                    intent.putExtra("position", position);
                    intent.putExtra("type", "stu");
                    intent.putExtra("suffix", suffix);
                    context.sendBroadcast(intent);
                }
            });
            // Opens the student's detail page in the web view, using an address built from the
            // configured root and the student id.
            rl_student.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,
                            WebViewActivity_.class);
                    String intent_url = myPrefs.APP_ROOT_URL().get()
                            + "/zksc/app/page/student/studentDetail.html?studId="
                            + students.get(position).id;
                    intent.putExtra("url", intent_url);
                    context.startActivity(intent);
                }
            });
            rl_out.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(
                            "cc.cybenia.edu.zksc.activity.IndentificationActivity.getHolidayMsg");
                    intent.putExtra("position", position);
                    intent.putExtra("suffix", suffix);
                    context.sendBroadcast(intent);
                }
            });
            tv_out.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(
                            "cc.cybenia.edu.zksc.activity.IndentificationActivity.getHolidayMsg");
                    intent.putExtra("position", position);
                    intent.putExtra("suffix", suffix);
                    context.sendBroadcast(intent);
                }
            });
        }
    }

    /**
     * 响应班级学生列表选择事件
     */
    @Receiver(actions = "cc.cybenia.edu.zksc.activity.IndentificationActivity.update")
    void update(Intent intent) {
        // Broadcasts whose suffix differs from isIllegal are ignored, and a missing suffix reads
        // as -1.
        int suffix = intent.getIntExtra("suffix", -1);
        if (suffix != isIllegal)
            return;
        boolean isChecked = intent.getBooleanExtra("isChecked", false);
        int position = intent.getIntExtra("position", -1);
        String updateType = intent.getStringExtra("type");
        if ("stu".equals(updateType)) {
            // Positions not below the list size are skipped. stu updates students and
            // stuids_select, cls updates classes and classes_select, and then update() refreshes
            // the footer.
            if (students != null && position < students.size()) {
                if (isChecked) {
                    students.get(position).isSelected = true;
                    stuids_select.add(students.get(position).id);
                } else {
                    students.get(position).isSelected = false;
                    stuids_select.remove(new Integer(students
                            .get(position).id));
                }
                update();
            }
        } else if ("cls".equals(updateType)) {
            if (classes != null && position < classes.size()) {
                if (isChecked) {
                    classes.get(position).isSelected = true;
                    classes_select.add(classes.get(position).id);
                } else {
                    classes.get(position).isSelected = false;
                    classes_select.remove(new Integer(classes
                            .get(position).id));
                }
                update();
            }
        }
    }

    /**
     * 获取请假信息
     */
    @Receiver(actions = "cc.cybenia.edu.zksc.activity.IndentificationActivity.getHolidayMsg")
    void getHolidayMsg(Intent intent) {
        // Filters by suffix as update does, then loads the leave record for the row's position in
        // the background.
        int suffix = intent.getIntExtra("suffix", -1);
        if (suffix != isIllegal)
            return;
        if (intent != null) {
            int position = intent.getIntExtra("position", -1);
            getVacateMsg(position);
        }
    }

    /**
     * Binds class or dorm rows. clazzs supplies the count, while getView binds each row from the
     * activity's classes field.
     */
    private class MyAdapter_cls extends BaseAdapter {
        private LinkedList<Clazz> clazzs;

        public MyAdapter_cls(LinkedList<Clazz> date2) {
            super();
            clazzs = new LinkedList<Clazz>();
            clazzs = date2;
        }

        public void setData(LinkedList<Clazz> temp) {
            clazzs = temp;
        }

        @Override
        public int getCount() {
            return clazzs.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = IndentificationActivity_.Holder_cls_.build(IndentificationActivity.this);
                AutoUtils.autoSize(convertView);
            }
            CheckBox select = (CheckBox) ((Holder_cls) convertView)
                    .findViewById(R.id.select);
            // Removing the listener before show() keeps setChecked on a reused row from
            // broadcasting.
            select.setOnCheckedChangeListener(null);
            ((Holder_cls) convertView).show(classes, position, isIllegal);
            return convertView;
        }
    }

    /**
     * Class or dorm row. Both the checkbox and a tap anywhere on the row broadcast a cls update
     * with the row's position.
     */
    @EViewGroup(R.layout.item_identification_cls)
    static class Holder_cls extends RelativeLayout {
        @ViewById
        TextView name;
        @ViewById
        CheckBox select;
        private Context context;

        public Holder_cls(Context context) {
            super(context);
            this.context = context;
        }

        public void show(final LinkedList<Clazz> classes, final int position, final int suffix) {
            final Clazz cls = classes.get(position);
            if (cls.name != null) {
                name.setText(cls.name);
            }
            if (cls.isSelected) {
                select.setChecked(true);
            } else {
                select.setChecked(false);
            }
            select.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    Intent intent = new Intent(
                            "cc.cybenia.edu.zksc.activity.IndentificationActivity.update");
                    intent.putExtra("isChecked", isChecked);
                    intent.putExtra("position", position);
                    intent.putExtra("type", "cls");
                    intent.putExtra("suffix", suffix);
                    context.sendBroadcast(intent);
                }
            });
            // A row tap sends the inverse of the current check state.
            setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(
                            "cc.cybenia.edu.zksc.activity.IndentificationActivity.update");
                    intent.putExtra("isChecked", !select.isChecked());
                    intent.putExtra("position", position);
                    intent.putExtra("type", "cls");
                    intent.putExtra("suffix", suffix);
                    context.sendBroadcast(intent);
                }
            });
        }
    }

    /**
     * Ends the leave through ask_service.out. On status 1, the row is set to state 1 so its leave
     * button shows as done and disabled, and both adapters refresh.
     */
    void commit(final int id, final int position, final int studentId) {
        showProgress(true);
        app.initService(ask_service);
        ask_service.setHeader("user", myPrefs.userid().get());
        ask_service.setHeader("session", myPrefs.session().get());
        try {
            // 结束请假
            ResponseEntity<Result> responseEntity_list = ask_service.out(id, studentId);
            Result result = responseEntity_list.getBody();
            if (result != null && result.status == 1) {
                util.toast("处理成功", -1);
                // position is the row that opened the leave popup.
                students.get(position).isAskForLeave = 1;
                if (adapter != null)
                    adapter.setData(students);
                refreshAdapter();
            } else {
                util.toast("处理失败", -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            util.toast("网络异常，请重试", -1);
        } finally {
            //关闭进度条
            showProgress(false);
        }
    }

    /**
     * Shows the leave details in a full-screen popup. Confirming closes it and calls commit with
     * the leave id, the row position and the student id.
     */
    void setOutPopWindow(final int position, String type, String date, String des, final int id, final int studentId) {
        View view = View.inflate(this, R.layout.popwindow_indentification_out,
                null);
        TextView tv_commit = (TextView) view.findViewById(R.id.commit);
        TextView tv_cancel = (TextView) view.findViewById(R.id.cancel);
        TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
        TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
        TextView tv_des = (TextView) view.findViewById(R.id.tv_des);
        tv_type.setText(type);
        tv_time.setText(date);
        tv_des.setText(des);
        tv_commit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                commit(id, position, studentId);
            }
        });
        tv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        pop = new PopupWindow(view, FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        pop.showAtLocation(rl_mainbackground, Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置
    }

    /**
     * 清空已选数据
     */
    @Receiver(actions = CLOSEIDENTIFICATIONACTIVITY)
    void commitIllegal() {
        // Both lists and their ids are emptied, so when type is 1, 2 or 3, update() finds the
        // active list empty and shows the empty state.
        if (students != null)
            students.clear();
        if (classes != null)
            classes.clear();
        if (temp != null)
            temp.clear();
        if (stuids_select != null)
            stuids_select.clear();
        if (classes_select != null)
            classes_select.clear();
        update();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open popup instead of leaving the page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (pop != null && pop.isShowing()) {
                pop.dismiss();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    void closeMySelf() {
        this.finish();
    }
}
