/*
 * Lets the user pick classes, or students class by class, from a grade-to-class tree, or open a
 * class transcript, and returns the choice to the caller. init reads prior selections from the
 * intent, marks them selected and starts cacheHelper. That helper's readListData picks an endpoint
 * by type and flag, and its refreshUi fills the parallel parent and child lists, restores prior
 * selections through setOldData and builds the adapter. Picking students inside a class goes
 * through StudentForIndentificationActivity_ and returns in onActivityResult, while ticking a
 * whole class may fetch its roster through cacheHelperForStudent; both paths adjust the running
 * total num. save gathers the result and finishes with code 104 for students or 106 for classes.
 */
package cc.cybenia.edu.zksc.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.pull.CommonCacheHelper;
import cc.cybenia.android.pull.ICache;
import cc.cybenia.android.pull.ICommonCache;
import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Clazz;
import cc.cybenia.edu.zksc.entity.Grade;
import cc.cybenia.edu.zksc.entity.Student;
import cc.cybenia.edu.zksc.http.StudentService;
import cc.cybenia.edu.zksc.transcript.SearchTranscriptActivity_;
import cc.cybenia.edu.zksc.transcript.TranscriptActivity_;
import cc.cybenia.edu.zksc.utils.JsonUtils;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Implements ICache so both CommonCacheHelper instances call back into runInBackgroundThread and
 * runInUIThread below.
 */
public class ClazzHierarchyNewActivity extends BaseActivity implements ICache {

    /**
     * Page name reported to MobclickAgent on every page start and end.
     */
    private final String mPageName = "ClazzHierarchyNewActivity";

    /**
     * Mode switch, either "classstudent" or "classlist", refined further by flag; most branches
     * below test the pair.
     */
    String type;
    /**
     * Only decides whether closing the page also broadcasts the identification close action.
     */
    String source_type;

    String subjectId;

    PinnedHeaderExpandableListView explistview;
    private boolean isSelectAll;

    RelativeLayout rl_progress_tm;

    RelativeLayout rl_select;
    ImageView select;
    TextView tv_select_num;

    RelativeLayout rl_mainbackground;
    RelativeLayout rl_bottom;

    RelativeLayout rl_nodata;

    TextView tv_title_name;
    TextView tv_suffix;

    MyApplication app;
    StudentService studentService;
    AndroidUtil util;
    MyPrefs_ myPrefs;
    private int statusBarHeight;

    TextView cancel;
    TextView save;
    ImageView iv_back;
    ImageView iv_right_button;

    String flag;
    int courseId;

    private ClazzHierarchyExpandableAdapter adapter;
    /**
     * parent and child run in parallel: child.get(i) holds the classes of grade parent.get(i), and
     * refreshUi adds one child list per grade, empty when the grade has none, so the indexes stay
     * aligned.
     */
    private List<Grade> parent = new ArrayList<Grade>();
    private List<List<Clazz>> child = new ArrayList<List<Clazz>>();

    /**
     * Keyed by class id as a string; an entry is replaced by an empty list once that class is
     * edited here, so save does not collect its students twice.
     */
    private Map<String, List<Student>> map;//已选中的学生
    /**
     * Rosters loaded or returned for a class, keyed by class id string; each student's isSelected
     * flag marks the choice, and save collects from both this map and map.
     */
    private Map<String, List<Student>> students = new HashMap<String, List<Student>>();//记录选中行的学生List
    /**
     * Compared by id against the loaded tree in setOldData and save.
     */
    private List<Clazz> claList;//编辑页面已选中的班级
    /**
     * Running total of selected students in classstudent mode; every change subtracts a class's
     * old count before adding its new one.
     */
    private int num;
    private CommonCacheHelper cacheHelper;
    private CommonCacheHelper cacheHelperForStudent;
    /**
     * These three fields hold the class being ticked in selectStudentChanged, because
     * cacheForStudent's callbacks take no arguments and read them to know which roster to fetch
     * and where to apply it.
     */
    private int parentPosition;
    private int childPosition;
    private int classId;

    /**
     * Dereferences the views and reads type and flag, so those must be set before it runs; it ends
     * by starting the hierarchy load.
     */
    void init() {
        iv_right_button.setVisibility(View.GONE);
        save.setVisibility(View.VISIBLE);
        save.setText("确定");
        iv_back.setVisibility(View.GONE);
        cancel.setVisibility(View.VISIBLE);

        Intent intent = getIntent();
        // Prior selections from the caller; everything that arrives is flagged isSelected so
        // counts and a later save treat it as chosen.
        map = (Map<String, List<Student>>) intent.getSerializableExtra("stumap");
        claList = (List<Clazz>) intent.getSerializableExtra("clslist");
        if (map == null) {
            map = new HashMap<String, List<Student>>();
        } else {
            Set<String> sets = map.keySet();
            for (String key : sets) {
                List<Student> stud = map.get(key);
                for (int n = 0; n < stud.size(); n++) {
                    stud.get(n).isSelected = true;
                }
            }
        }
        if (claList == null) {
            claList = new ArrayList<Clazz>();
        } else {
            for (int n = 0; n < claList.size(); n++) {
                claList.get(n).isSelected = true;
            }
        }

        // In transcript mode the save button acts as a query, the back arrow replaces cancel and
        // the bottom bar is hidden; the select-all row is shown only for the class list.
        if ("classstudent".equals(type)) {
            if ("transcript".equals(flag)) {//成绩单
                tv_title_name.setText("成绩单");
                save.setText("查询");
                cancel.setVisibility(View.GONE);
                iv_back.setVisibility(View.VISIBLE);
                rl_bottom.setVisibility(View.GONE);
            } else {
                tv_title_name.setText("班级学生");
                tv_suffix.setText("人");
                rl_bottom.setVisibility(View.VISIBLE);
            }
            rl_select.setVisibility(View.GONE);
        } else if ("classlist".equals(type)) {
            tv_title_name.setText("班级列表");
            tv_suffix.setText("个班级");
            rl_bottom.setVisibility(View.VISIBLE);
            rl_select.setVisibility(View.VISIBLE);
        }
        rl_select.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Toggles every class and grade at once. selectedNum counts all classes in the
                // tree whichever way the toggle goes, so the label shows that total when selecting
                // and 0 when clearing; e.g. grades with 3 and 4 classes show 7. num is not touched
                // here.
                isSelectAll = !isSelectAll;
                // 设置选中状态
                setCheck(isSelectAll);

                List<List<Clazz>> child = null;
                List<Grade> parent = null;
                if (adapter != null) {
                    child = adapter.getChildData();
                    parent = adapter.getParentData();
                }

                int selectedNum = 0;
                // list 遍历
                if (child != null) {
                    for (int i = 0; i < child.size(); i++) {
                        if (child.get(i) != null && child.get(i).size() != 0) {
                            for (int j = 0; j < child.get(i).size(); j++) {
                                // 设置全选选中状态
                                child.get(i).get(j).isSelected = isSelectAll;
                                selectedNum++;
                            }
                        }
                    }
                }
                if (parent != null) {
                    for (int n = 0; n < parent.size(); n++) {
                        parent.get(n).isSelected = isSelectAll;
                    }
                }

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                // 刷新已选择的年级班级数
                if (isSelectAll) {
                    tv_select_num.setText(String.valueOf(selectedNum));
                } else {
                    tv_select_num.setText("0");
                }
            }
        });

        // Both helpers share this activity as ICache; only the hierarchy load starts now, the
        // roster helper runs on demand from selectStudentChanged.
        cacheHelper = new CommonCacheHelper(this, cache, this);
        cacheHelperForStudent = new CommonCacheHelper(this, cacheForStudent, this);
        cacheHelper.run(0);
    }

    /**
     * Request code for the student picker; onActivityResult acts only when the reply also carries
     * GET_STUDENT_RESULT_CODE.
     */
    public static final int GET_STUDENT_REQUEST_CODE = 14;
    public static final int GET_STUDENT_RESULT_CODE = 15;

    /**
     * 设置选择状态
     *
     * @param checked
     */
    void setCheck(boolean checked) {
        // Swaps the select-all icon between its ticked and unticked drawables.
        if (checked) {
            select.setImageResource(R.drawable.xuanzhong_round);
        } else {
            select.setImageResource(R.drawable.weixuan_round);
        }
    }

    /**
     * 用于 activity 的统计
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        // Pairs with onResume so each page start is closed by a page end.
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Replaces one class's selection with the picker's returned roster. The class's old
        // selected count comes from students, or from map if the class was never opened, and is
        // subtracted before the new count is added; e.g. num 10, 3 preselected, 5 of 5 returned
        // gives 12 and ticks the class.
        if (requestCode == GET_STUDENT_REQUEST_CODE && resultCode == GET_STUDENT_RESULT_CODE) {
            int pp = data.getIntExtra("parentPosition", -1);
            int cp = data.getIntExtra("childPosition", -1);
            int classId = data.getIntExtra("classid", -1);
            List<Student> students = (List<Student>) data.getSerializableExtra("students");

            List<Student> stu = this.students.get(String.valueOf(classId));
            if (stu == null) {
                stu = map.get(String.valueOf(classId));
            }
            if (stu != null && stu.size() != 0) {
                int n = 0;
                for (int i = 0; i < stu.size(); i++) {
                    if (stu.get(i).isSelected) n++;
                }
                num -= n;
            }
            // Empties the caller's preselection for this class so save collects it only from
            // students.
            map.put(String.valueOf(classId), new ArrayList<Student>());
            int selectNum = 0;
            if (students != null && students.size() != 0) {
                for (int i = 0; i < students.size(); i++) {
                    if (students.get(i).isSelected) {
                        selectNum++;
                    }
                }
                num += selectNum;
            }
            // Stores the whole returned roster, selected or not, so reopening the class shows the
            // same choices.
            this.students.put(String.valueOf(classId), students);

            // pp and cp are the positions itemClick sent out, indexing child, the list the adapter
            // was built from.
            Clazz clazz = child.get(pp).get(cp);
            if (clazz != null) {
                clazz.selectedNum = selectNum;
                // A class counts as ticked only when every returned student is selected.
                if (selectNum == students.size())
                    clazz.isSelected = true;
                else
                    clazz.isSelected = false;
                tv_select_num.setText(String.valueOf(num));
                if (adapter != null) adapter.notifyDataSetChanged();
            }

        }

        // Runs for every reply, whether handled above or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the detail for a tapped class: its transcript in transcript mode, otherwise the
     * student picker for a result.
     */
    void itemClick(Intent intent) {

        if (intent != null) {
            final int parentPosition = intent.getIntExtra("parentPosition", -1);
            final int childPosition = intent.getIntExtra("childPosition", -1);
            List<List<Clazz>> childs = null;
            if (adapter != null) {
                childs = adapter.getChildData();
            }

            Clazz clazz = null;
            if (childs != null && childs.get(parentPosition) != null) {
                clazz = childs.get(parentPosition).get(childPosition);
            }

            if ("transcript".equals(flag)) {
                Intent intent4 = new Intent(this, TranscriptActivity_.class);
                intent4.putExtra("classid", clazz.id);
                intent4.putExtra("instId", clazz.instId);
                intent4.putExtra("classname", clazz.name);
                startActivity(intent4);
            } else {
                Intent intent2 = new Intent(this, StudentForIndentificationActivity_.class);
                intent2.putExtra("flag", "class");
                intent2.putExtra("parentPosition", parentPosition);
                intent2.putExtra("childPosition", childPosition);
                intent2.putExtra("classid", clazz.id);
                intent2.putExtra("title", clazz.name);

                // The picker is seeded with any roster already loaded here and, separately, with
                // the caller's preselection for the same class id as sellist.
                List<Student> students = this.students.get(String.valueOf(clazz.id));
                if (students != null && students.size() != 0) {
                    intent2.putExtra("students", (Serializable) students);
                }
                if (map != null && map.size() != 0) {
                    List<Student> sell = map.get(String.valueOf(clazz.id));
                    if (sell != null && sell.size() != 0) {
                        intent2.putExtra("sellist", (Serializable) sell);
                    }
                }
                startActivityForResult(intent2, GET_STUDENT_REQUEST_CODE);
            }
        }
    }

    /**
     * Recounts ticked classes across the adapter's tree, shows the count, and turns the select-all
     * icon and flag on only when every class is ticked and at least one exists; e.g. 5 of 5 turns
     * it on, 0 of 0 leaves it off. The intent is not read.
     */
    void selectStudentChangedWithList(Intent intent) {
        List<List<Clazz>> childs = null;
        if (adapter != null) {
            childs = adapter.getChildData();
        }
        int sum = 0;
        int selectAllNum = 0;
        for (int i = 0; i < childs.size(); i++) {
            if (childs.get(i) != null && childs.get(i).size() != 0) {
                for (int j = 0; j < childs.get(i).size(); j++) {
                    if (childs.get(i).get(j).isSelected) {
                        sum++;
                    }
                }
                selectAllNum += childs.get(i).size();
            }
        }
        tv_select_num.setText(String.valueOf(sum));
        if (selectAllNum != 0 && (sum == selectAllNum)) {
            select.setImageResource(R.drawable.xuanzhong_round);
            isSelectAll = true;
        } else {
            select.setImageResource(R.drawable.weixuan_round);
            isSelectAll = false;
        }
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * Handles a whole class being ticked or unticked, going by the class's current isSelected
     * state. A ticked class selects its full roster, from students if already loaded or else by
     * fetching it through cacheHelperForStudent, whose refreshUi ends in setClassStudent. An
     * unticked class takes its selectedNum off num and clears the flags on its cached roster.
     */
    void selectStudentChanged(Intent intent) {
        if (intent != null) {
            String id = intent.getStringExtra("id");
            int parentPosition = intent.getIntExtra("parentPosition", -1);
            int childPosition = intent.getIntExtra("childPosition", -1);

            List<List<Clazz>> childs = null;
            if (adapter != null) {
                childs = adapter.getChildData();
            }
            Clazz clazz = null;
            if (childs != null && childs.get(parentPosition) != null) {
                clazz = childs.get(parentPosition).get(childPosition);
            }
            if (clazz != null) {
                // Drops the caller's preselection for this class, since its count is now tracked
                // through students and selectedNum.
                map.put(String.valueOf(clazz.id), new ArrayList<Student>());

                // id must be a numeric string or parseInt throws NumberFormatException.
                this.classId = Integer.parseInt(id);
                this.parentPosition = parentPosition;
                this.childPosition = childPosition;
                List<Student> students = this.students.get(String.valueOf(id));
                if (clazz.isSelected) {
                    if (students != null && students.size() != 0) {
                        setClassStudent(classId, parentPosition, childPosition, students);
                    } else {
                        cacheHelperForStudent.run(0);
                    }
                } else {
                    num = num - clazz.selectedNum;
                    clazz.selectedNum = 0;
                    if (students != null && students.size() != 0) {
                        for (int i = 0; i < students.size(); i++) {
                            students.get(i).isSelected = false;
                        }
                        this.students.put(id, students);
                    }
                    tv_select_num.setText(String.valueOf(num));
                    if (adapter != null) adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Loads the grade and class tree: readListData fetches a JSON body for the current mode and
     * refreshUi parses one into parent and child.
     */
    private ICommonCache cache = new ICommonCache() {

        @Override
        public void showProgress(boolean active) {
            initProgress(active);
        }

        @Override
        public void refreshUi(String data, boolean isBackgroundRefresh, String md5) {
            // Cleared in place before refilling so a repeated refresh does not append duplicate
            // grades.
            if (child != null && child.size() != 0) {
                child.clear();
            }
            if (parent != null && parent.size() != 0) {
                parent.clear();
            }

            // These three mode pairs match the special endpoints in readListData, whose reply is
            // one Grade wrapping its grades in data with classes in children; every other mode
            // parses a bare Grade array with classes in clazzs.
            if (("classlist".equals(type) && "addhomework".equals(flag))
                    || ("classstudent".equals(type) && "transcript".equals(flag))
                    || ("classlist".equals(type) && "addclassbehavior".equals(flag))) {
                Grade grade = JsonUtils.fromJson(data, new TypeToken<Grade>() {
                });
                if (grade != null && grade.data != null && grade.data.length != 0) {
                    for (int i = 0; i < grade.data.length; i++) {

                        parent.add(grade.data[i]);
                        if (grade.data[i].children != null) {
                            child.add(grade.data[i].children);
                        } else {
                            child.add(new ArrayList<Clazz>());
                        }
                    }
                    // Prior selections are restored before the adapter is built so the first rows
                    // drawn already show them.
                    setOldData();
                    setAdapter();
                } else {
                    util.toast("暂时没有数据", -1);
                }
            } else {
                Grade[] grade = JsonUtils.fromJson(data, new TypeToken<Grade[]>() {
                });
                if (grade != null && grade.length != 0) {
                    for (int i = 0; i < grade.length; i++) {

                        parent.add(grade[i]);
                        if (grade[i].clazzs != null) {
                            child.add(grade[i].clazzs);
                        } else {
                            child.add(new ArrayList<Clazz>());
                        }
                    }
                    setOldData();
                    setAdapter();
                } else {
                    util.toast("暂时没有数据", -1);
                }
            }

        }

        @SuppressWarnings("deprecation")
        @Override
        public String readListData(String md5) {
            // The user and session headers are set only when a user config exists.
            app.initService(studentService);
            if (app.getUserConfig() != null) {
                studentService.setHeader("user", app.getUserConfig().user);
                studentService.setHeader("session", myPrefs.session().get());
            }

            if ("classstudent".equals(type) && "transcript".equals(flag)) {//成绩单
                if (app.getUserConfig() != null) {
                    // The special endpoints also send the md5 handed in by the helper as
                    // ResultMD5.
                    studentService.setHeader("app-version", "1.0");
                    studentService.setHeader("ResultMD5", md5);
                }
                // Throws NumberFormatException if the stored school id is not numeric.
                return studentService.getClasses(Integer.parseInt(myPrefs.schoolid().get())).getBody();
            } else if ("classlist".equals(type) && "addhomework".equals(flag)) {
                if (app.getUserConfig() != null) {
                    studentService.setHeader("app-version", "1.0");
                    studentService.setHeader("ResultMD5", md5);
                }
                return studentService.getClassTree(subjectId).getBody();
            } else if ("classlist".equals(type) && "addclassbehavior".equals(flag)) {
                if (app.getUserConfig() != null) {
                    studentService.setHeader("app-version", "1.0");
                    studentService.setHeader("ResultMD5", md5);
                }
                return studentService.getClazzsForClassBehavior(Integer.parseInt(app.getUserConfig().user), Integer.parseInt(myPrefs.schoolid().get())).getBody();
            } else {
                // Default hierarchy query: addrule is 0 for student selection and 1 for the class
                // list, and is left out for any other type.
                MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
                params.add("keyword", "");
                params.add("hasdorm", "0");
                if (type != null && "classstudent".equals(type)) {
                    params.add("addrule", "0");
                } else if (type != null && "classlist".equals(type)) {
                    params.add("addrule", "1");
                }
                params.add("querytype", "2");
                return studentService.getHierarchyForString(params).getBody();
            }
        }

        @Override
        public void getNetDataErr(int statusCode) {
            // 601 and any unknown code hide the list and show the no-data view; 602 only shows a
            // toast and leaves the list as it was.
            if (statusCode == 601) {
                showNetBreakView();
                util.toast("网络未打开", -1);
            } else if (statusCode == 602) {
                util.toast("网络未打开", -1);
            } else {
                showNetBreakView();
                util.toast("请求数据出错", -1);
            }
        }

        @Override
        public String getCachedKey() {
            // Includes user, type, flag and courseId so each user and mode keeps its own cached
            // tree.
            return ClazzHierarchyNewActivity.class.getName() + myPrefs.userid().get() + type + "_" + flag + "_" + courseId + "_List";
        }
    };

    /**
     * Fetches the roster of classId and passes it to setClassStudent with the positions saved by
     * selectStudentChanged.
     */
    private ICommonCache cacheForStudent = new ICommonCache() {

        @Override
        public void showProgress(boolean active) {
            initProgress(active);
        }

        @Override
        public void refreshUi(String data, boolean isBackgroundRefresh, String md5) {
            // A null parse gives an empty list, yet setClassStudent still runs and counts the
            // class as fully selected from clazz.total.
            Student[] studs = JsonUtils.fromJson(data, new TypeToken<Student[]>() {
            });
            List<Student> students = new ArrayList<Student>();
            if (studs != null) {
                for (int i = 0; i < studs.length; i++) {
                    students.add(studs[i]);
                }
            }
            setClassStudent(classId, parentPosition, childPosition, students);
        }

        @SuppressWarnings("deprecation")
        @Override
        public String readListData(String md5) {
            app.initService(studentService);
            if (app.getUserConfig() != null) {
                studentService.setHeader("user", app.getUserConfig().user);
                studentService.setHeader("session", myPrefs.session().get());
            }

            MultiValueMap<String, String> formData = new LinkedMultiValueMap<String, String>();
            formData.add("clazz", String.valueOf(classId));
            formData.add("hasdorm", "0");
            return studentService.queryAllStudentWithString(formData).getBody();
        }

        @Override
        public void getNetDataErr(int statusCode) {
            if (statusCode == 601) {
                showNetBreakView();
                util.toast("网络未打开", -1);
            } else if (statusCode == 602) {
                util.toast("网络未打开", -1);
            } else {
                showNetBreakView();
                util.toast("请求数据出错", -1);
            }
        }

        @Override
        public String getCachedKey() {
            // Keyed by user and class id so each class roster is cached separately.
            return ClazzHierarchyNewActivity.class.getName() + myPrefs.userid().get() + "_" + classId + "_List";
        }
    };

    /**
     * Selects every student of a class and moves num from the class's old count to its total. The
     * old count is the selected entries of a roster already in students or, if none is there,
     * clazz.selectedNum left by the caller's preselection. E.g. total 40, 5 preselected, no roster
     * loaded: num goes 5 - 5 + 40 = 40.
     */
    private void setClassStudent(int classid, int parentPosition, int childPosition, List<Student> students) {
        List<Student> exsitStu = this.students.get(String.valueOf(classid));
        if (exsitStu != null && exsitStu.size() != 0) {
            int n = 0;
            for (int i = 0; i < exsitStu.size(); i++) {
                if (exsitStu.get(i).isSelected) n++;
            }
            num -= n;
        }

        for (int i = 0; i < students.size(); i++) {
            students.get(i).isSelected = true;
        }

        Clazz clazz = null;
        if (child != null && child.get(parentPosition) != null) {
            clazz = child.get(parentPosition).get(childPosition);
        }
        if (exsitStu == null || exsitStu.size() == 0) {
            num -= clazz.selectedNum;
        }
        // The new count comes from clazz.total, not from the size of the list passed in.
        num = num + clazz.total;
        clazz.selectedNum = clazz.total;
        this.students.put(String.valueOf(classid), students);
        tv_select_num.setText(String.valueOf(num));
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * Shows or hides the translucent progress overlay on the helpers' request.
     */
    void initProgress(boolean active) {
        if (active) {
            rl_progress_tm.setVisibility(View.VISIBLE);
        } else {
            rl_progress_tm.setVisibility(View.GONE);
        }
    }

    /**
     * Transcript mode opens the search screen and keeps this page open. Student mode joins
     * selected students from students and map; a class edited here has an empty map entry, so it
     * is collected once. Class mode returns ticked classes from the tree plus any prior class
     * whose id is absent from the loaded tree.
     */
    void save() {

        if ("classstudent".equals(type)) {
            if ("transcript".equals(flag)) {
                Intent intent = new Intent(this, SearchTranscriptActivity_.class);
                startActivity(intent);
                return;
            }

            List<Student> stus = new ArrayList<Student>();
            Set<String> sets = students.keySet();

            for (String key : sets) {
                List<Student> list = students.get(key);
                if (list != null && list.size() != 0) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).isSelected) {
                            stus.add(list.get(i));
                        }
                    }
                }
            }
            sets = map.keySet();
            for (String key : sets) {
                List<Student> list = map.get(key);
                if (list != null && list.size() != 0) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).isSelected) {
                            stus.add(list.get(i));
                        }
                    }
                }
            }
            Intent i = new Intent();
            // With nothing selected the page stays open and only a toast is shown.
            if (stus.size() == 0) {
                util.toast("请至少选择一个学生", -1);
                return;
            }
            i.putExtra("studs", (Serializable) stus);
            setResult(104, i);
        } else if ("classlist".equals(type)) {
            List<List<Clazz>> childs = null;
            if (adapter != null) {
                childs = adapter.getChildData();
            }
            ArrayList<Clazz> clses = new ArrayList<Clazz>();
            if (childs != null) {
                for (int i = 0; i < childs.size(); i++) {
                    if (childs.get(i) != null && childs.get(i).size() != 0) {
                        for (int j = 0; j < childs.get(i).size(); j++) {
                            if (childs.get(i).get(j).isSelected) {
                                clses.add(childs.get(i).get(j));
                            }
                        }
                    }
                }
            }
            // A prior class missing from the tree cannot be shown or unticked here, so it is
            // carried into the result unchanged.
            if (childs != null && claList != null && claList.size() != 0) {
                for (int i = 0; i < claList.size(); i++) {
                    boolean flag = false;
                    for (int j = 0; j < childs.size(); j++) {
                        if (childs.get(j) == null || childs.get(j).size() == 0) {
                            continue;
                        }
                        for (int n = 0; n < childs.get(j).size(); n++) {
                            if (childs.get(j).get(n).id == claList.get(i).id) {
                                flag = true;
                                break;
                            }
                        }
                        if (flag) break;
                    }
                    if (flag == false) {
                        clses.add(claList.get(i));
                    }
                }
            }

            Intent i = new Intent();
            if (clses.size() == 0) {
                util.toast("请至少选择一个班级", -1);
                return;
            }
            i.putExtra("classes", clses);
            setResult(106, i);
        }
        finish();
    }

    /**
     * When opened from the identification flow, broadcasts an action asking that page to close as
     * well, then finishes; cancel and iv_back do the same.
     */
    void closePage() {
        if ("type_class_student".equals(source_type) || "type_class".equals(source_type)) {
            Intent intent = new Intent("cc.cybenia.edu.zksc.activity.IndentificationActivity.closeIndentificationActivity");
            sendBroadcast(intent);
        }
        finish();
    }

    void cancel() {
        if ("type_class_student".equals(source_type) || "type_class".equals(source_type)) {
            Intent intent = new Intent("cc.cybenia.edu.zksc.activity.IndentificationActivity.closeIndentificationActivity");
            sendBroadcast(intent);
        }

        finish();
    }

    void iv_back() {
        if ("type_class_student".equals(source_type) || "type_class".equals(source_type)) {
            Intent intent = new Intent("cc.cybenia.edu.zksc.activity.IndentificationActivity.closeIndentificationActivity");
            sendBroadcast(intent);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so it goes through closePage and its broadcast instead of the default
        // finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns 0 when the platform has no status_bar_height dimen.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * A new adapter is built on each refresh over the shared child and parent lists, passed the
     * status bar height, type and flag.
     */
    private void setAdapter() {
        statusBarHeight = getStatusBarHeight();
        adapter = new ClazzHierarchyExpandableAdapter(child, parent, this, explistview, statusBarHeight, type, flag);
        explistview.setAdapter(adapter);
        // Expanding marks the group's click status as 1 before expanding it; collapse callbacks
        // are ignored.
        explistview.setExpandGroupListener(new PinnedHeaderExpandableListView.ExpandGroupListener() {

            @Override
            public void expandGroup(int position) {
                if (explistview != null) {
                    explistview.getExpandAdapter().setGroupClickStatus(position, 1);
                    explistview.expandGroup(position);
                }
            }

            @Override
            public void closeGroup(int position) {

            }
        });
    }

    /**
     * Reapplies the caller's prior selections to a freshly loaded tree. In student mode each
     * class's selectedNum becomes the size of its map entry, the class is ticked when that equals
     * its total, and num becomes the sum. In class mode classes whose id is in claList are ticked,
     * a grade is ticked when all its classes match, and select-all turns on when every class
     * matched.
     */
    private void setOldData() {
        if ("classstudent".equals(type)) {
            //记录已经选择的人
            if (map != null && map.size() != 0) {
                int selectNum = 0;
                for (int i = 0; i < child.size(); i++) {
                    if (child.get(i) == null) {
                        continue;
                    }
                    for (int j = 0; j < child.get(i).size(); j++) {
                        Clazz clazz = child.get(i).get(j);
                        List<Student> list = map.get(String.valueOf(clazz.id));
                        if (list == null || list.size() == 0) {
                            clazz.selectedNum = 0;
                            clazz.isSelected = false;
                            continue;
                        }
                        selectNum += list.size();
                        clazz.selectedNum = list.size();
                        if (clazz.total == list.size()) {
                            clazz.isSelected = true;
                        }
                    }
                }
                tv_select_num.setText(String.valueOf(selectNum));
                num = selectNum;
            }
        } else if ("classlist".equals(type)) {
            if (claList != null && claList.size() != 0) {
                int selectAll = 0;
                int sum = 0;
                for (int i = 0; i < child.size(); i++) {
                    if (child.get(i) == null) {
                        continue;
                    }
                    // Counts matches in this grade; e.g. 3 classes with 2 of them in claList
                    // leaves the grade unticked, all 3 ticks it.
                    int flag = 0;
                    for (int j = 0; j < child.get(i).size(); j++) {
                        Clazz clazz = child.get(i).get(j);
                        if (claList == null || claList.size() == 0) {
                            continue;
                        }
                        for (int n = 0; n < claList.size(); n++) {
                            if (claList.get(n) == null) {
                                continue;
                            }
                            if (claList.get(n).id == clazz.id) {
                                clazz.isSelected = true;
                                flag++;
                            }
                        }
                    }

                    if (child.get(i).size() == flag) {
                        if (parent.get(i) != null) {
                            parent.get(i).isSelected = true;
                        }
                    }
                    sum += flag;
                    selectAll += child.get(i).size();
                }

                if (selectAll != 0 && (sum == selectAll)) {
                    select.setImageResource(R.drawable.xuanzhong_round);
                    isSelectAll = true;
                } else {
                    select.setImageResource(R.drawable.weixuan_round);
                    isSelectAll = false;
                }
                tv_select_num.setText(String.valueOf(sum));
            }
        }
    }

    /**
     * Keeps at most one group expanded, recorded in expandFlag: tapping the open group collapses
     * it, tapping another collapses the old one first. Returning true stops the list's default
     * toggle.
     */
    class GroupClickListener implements ExpandableListView.OnGroupClickListener {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            if (expandFlag == -1) {
                explistview.expandGroup(groupPosition);
                explistview.setSelectedGroup(groupPosition);
                expandFlag = groupPosition;
            } else if (expandFlag == groupPosition) {
                explistview.collapseGroup(expandFlag);
                expandFlag = -1;
            } else {
                explistview.collapseGroup(expandFlag);
                explistview.expandGroup(groupPosition);
                explistview.setSelectedGroup(groupPosition);
                expandFlag = groupPosition;
            }
            return true;
        }
    }

    /**
     * Index of the single group expanded by GroupClickListener, or -1 when none is.
     */
    private int expandFlag = -1;

    @Override
    public void runInBackgroundThread(Runnable runnable) {
        runnable.run();
    }

    @Override
    public void runInUIThread(Runnable runnable) {
        runnable.run();
    }

    /**
     * Replaces the list with the no-data view and hides the progress overlay.
     */
    void showNetBreakView() {
        explistview.setVisibility(View.GONE);
        rl_progress_tm.setVisibility(View.GONE);
        rl_nodata.setVisibility(View.VISIBLE);
    }
}
