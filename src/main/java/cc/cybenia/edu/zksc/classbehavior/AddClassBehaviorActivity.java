/*
 * Provides the screen that creates, edits or copies a class-performance record, with its type,
 * title, content, classes, labels and attached files. initData either loads the record's detail on
 * a worker thread through getData, which then calls initView, or calls initView directly. initView
 * builds classBehavior and the file list, and refreshView binds them to the form and calls
 * getTypes. getTypes loads the type dictionary through a CommonCacheHelper, and its result can
 * preselect a type and then start a second helper that may preselect a lone class. The text
 * watchers, pickers and onActivityResult all write into the shared classBehavior and selectData.
 * save checks them, builds form parameters and posts an add or an update in the background, and on
 * success closePage opens the detail screen and remembers the type.
 */
package cc.cybenia.edu.zksc.classbehavior;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.cybenia.android.pull.CommonCacheHelper;
import cc.cybenia.android.pull.ICache;
import cc.cybenia.android.pull.ICommonCache;
import cc.cybenia.edu.zksc.activity.ClazzHierarchyActivity_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.ClassBehavior;
import cc.cybenia.edu.zksc.entity.ClassBehaviorClazz;
import cc.cybenia.edu.zksc.entity.ClassBehaviorDetail;
import cc.cybenia.edu.zksc.entity.ClassBehaviors;
import cc.cybenia.edu.zksc.entity.Clazz;
import cc.cybenia.edu.zksc.entity.CommonResult;
import cc.cybenia.edu.zksc.entity.Dicts;
import cc.cybenia.edu.zksc.entity.File;
import cc.cybenia.edu.zksc.entity.Grade;
import cc.cybenia.edu.zksc.entity.ProvinceBean;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.homework.BaseGridViewAddFileActivity;
import cc.cybenia.edu.zksc.http.ClassBehaviorService;
import cc.cybenia.edu.zksc.http.DictService;
import cc.cybenia.edu.zksc.http.StudentService;
import cc.cybenia.edu.zksc.pickerview.bigkoo.pickerview.OptionsPickerView;
import cc.cybenia.edu.zksc.pickerview.bigkoo.pickerview.listener.CustomListener;
import cc.cybenia.edu.zksc.selectlabel.CommonLabelActivity;
import cc.cybenia.edu.zksc.selectlabel.CommonLabelActivity_;
import cc.cybenia.edu.zksc.utils.JsonUtils;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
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
import org.springframework.util.LinkedMultiValueMap;

@EActivity(R.layout.pg_classbehaviorsadd)
public class AddClassBehaviorActivity extends BaseGridViewAddFileActivity implements
        ICache{
    @ViewById
    ImageView iv_right_button, iv_back;
    @ViewById
    TextView tv_title_name, tv_back_name, save, tv_subject, tv_clazz, tv_characternum, tv_label, cancel;
    @ViewById
    RelativeLayout rl_nodata, rl_progress_tm, rl_sleep, rl_subject, rl_clazz, rl_label;
    @ViewById
    ScrollView sv_content;
    @ViewById
    EditText et_theme, et_content;
    /**
     * Only the value "listjump" changes behaviour: initData then fetches the record's detail by
     * workid before building the form.
     */
    @Extra
    String flag;
    /**
     * Sent together with workid when the record detail is fetched in getData.
     */
    @Extra
    int classid;
    /**
     * Id of the record to load; in edit mode it is also sent as the "id" parameter and passed to
     * closePage after the update succeeds.
     */
    @Extra
    int workid;
    /**
     * "edit" updates an existing record and "copy" starts from an existing one. Any other value,
     * including null, creates a new record.
     */
    @Extra
    String type;

    /**
     * Set only by getData. setData moves its comma-joined file fields and class array onto
     * classPerformance, which initView falls back to when the intent carries no
     * "rawclassbehavior".
     */
    private ClassBehaviorDetail classBehaviorDetail;
    /**
     * The record being edited. The text watchers, type picker and class picker write into it, and
     * save reads every submitted field from it.
     */
    private ClassBehavior classBehavior;
    /**
     * Helper that runs the type-dictionary lookup built in getTypes.
     */
    private CommonCacheHelper cacheHelper;
    /**
     * Helper for the class lookup in cache; getTypes creates a new one each time it starts that
     * lookup.
     */
    private CommonCacheHelper cacheHelper_class;

    @Bean
    ClassBehaviorService service;
    @Bean
    DictService dictService;
    @Bean
    StudentService studentService;

    /**
     * Request code for the class picker; onActivityResult accepts its result only with result code
     * 106.
     */
    public static final int SELECTCLAZZREQUEST = 10;
    /**
     * Base of the remaining-characters counter; typing past it is not blocked.
     */
    private final int CHARACTERNUM = 10000;
    /**
     * Type choices rebuilt by the type lookup. A picker index and a selectType index both point
     * into this list.
     */
    private ArrayList<ProvinceBean> options1Items = new ArrayList<>();
    /**
     * Set when save starts and reset by every failed check or failed request, so only one save
     * runs at a time. After a successful save it stays set, and the page closes.
     */
    private boolean clicked = false;

    // Loads the classes of the selected type; with exactly one class it is preselected
    private ICommonCache cache = new ICommonCache() {
        // Flattens the classList of every grade into one list. Example: two grades holding one
        // class and no classes give a list of size 1, so that class becomes the only selection and
        // tv_clazz shows its name. With more than one class on a new or copied record the
        // selection is cleared and the user must pick. An empty or unparsable result changes
        // nothing.
        @Override
        public void refreshUi(String result, boolean readCache, String isNw) {
            Grade g = JsonUtils.fromJson(result, new TypeToken<Grade>() {
            });
            if (g != null && g.list != null && g.list.length != 0) {
                List<Clazz> clazzList = new ArrayList<>();
                for (int i = 0; i < g.list.length; i++) {
                    if (g.list[i].classList != null) {
                        for (int j = 0; j < g.list[i].classList.size(); j++) {
                            clazzList.add(g.list[i].classList.get(j));
                        }
                    }
                }
                if (clazzList.size() == 1) {
                    if (classBehavior != null && classBehavior.clazzs != null) {
                        classBehavior.clazzs.clear();
                    }
                    ClassBehaviorClazz clazz = new ClassBehaviorClazz();
                    clazz.clazzName = clazzList.get(0).name;
                    clazz.classId = clazzList.get(0).id;
                    if (classBehavior == null) {
                        classBehavior.clazzs = new ArrayList<>();
                    }
                    classBehavior.clazzs.add(clazz);
                    if (classBehavior != null && classBehavior.clazzs != null && classBehavior.clazzs.size() != 0) {
                        // Shows the first class name, with the suffix "等" added when more than one
                        // class is selected.
                        tv_clazz.setText(classBehavior.clazzs.get(0).clazzName + (classBehavior.clazzs.size() == 1 ? "" : "等"));
                    } else {
                        tv_clazz.setText("");
                    }
                } else if (clazzList.size() > 1 && !"edit".equals(type)
                        && classBehavior != null && classBehavior.clazzs != null) {
                    classBehavior.clazzs.clear();
                    tv_clazz.setText("");
                }
            }
        }

        @Override
        public String readListData(String md5) {
            app.initService(studentService);
            if (app.getUserConfig() != null) {
                studentService.setHeader("user", app.getUserConfig().user);
                studentService.setHeader("session", prefs.session().get());
            }
            if (app.getUserConfig() != null) {
                studentService.setHeader("app-version", "1.0");
                studentService.setHeader("ResultMD5", md5);
            }
            // Integer.parseInt throws NumberFormatException if the user id or the school id is not
            // numeric.
            return studentService.getClazzsForClassBehavior(Integer.parseInt(app.getUserConfig().user),
                    Integer.parseInt(prefs.schoolid().get())).getBody();
        }

        @Override
        public String getCachedKey() {
            // The key holds the user id and the selected type id, so each type's class list is
            // cached under its own key.
            return this.getClass().getName() + prefs.userid().get() + "_" + classBehavior.classPerformanceTypeId + "_classList";
        }

        // Errors from the class lookup are ignored; the form keeps whatever classes are already
        // selected.
        @Override
        public void getNetDataErr(int code) {

        }

        // No progress indicator is shown for this lookup.
        @Override
        public void showProgress(boolean show) {

        }
    };

    @AfterViews
    void initData() {
        // Configures the base upload grid: a file limit of 9, which initView also uses to decide
        // whether to append the "add" placeholder.
        imageType = "12";
        FILECOUNT = 9;
        types = new boolean[]{true, true, true};
        iv_right_button.setVisibility(View.GONE);
        save.setVisibility(View.VISIBLE);
        save.setText("保存");
        // The listjump path builds the form only after getData has fetched the detail, because
        // setData and initView read classBehaviorDetail.
        if ("listjump".equals(flag)) {
            getData(workid);
        }else{
            initView();
        }
    }

    @Background
    void getIsShowSelectLabel(){
        Result result = new Result();
        result.result = 0;
        showProgress(true);
        app.initService(dictService);
        dictService.setHeader("user", prefs.userid().get());
        dictService.setHeader("session", prefs.session().get());
        try {
            result = dictService.getIsShowSelectLabel(prefs.schoolid().get(), "classperformance").getBody();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            showLabel(result.result);
            showProgress(false);
        }
    }

    @UiThread
    void showLabel(int result) {
        if (result == 1) {
            rl_label.setVisibility(View.VISIBLE);
        } else {
            rl_label.setVisibility(View.GONE);
        }
    }

    @UiThread
    void initView() {
        getIsShowSelectLabel();
        setData();
        if ("edit".equals(type)) {
            tv_title_name.setText("编辑");
        } else {
            tv_title_name.setText("新建");
        }
        if ("edit".equals(type) || "copy".equals(type)) {
            Intent intent = this.getIntent();
            classBehavior = (ClassBehavior) intent.getSerializableExtra("rawclassbehavior");
            // Labels come from the intent only when setData did not already fill them from the
            // detail.
            if (selectData == null) {
                selectData = (Map<String, String>) intent.getSerializableExtra("labelData");
            }
            if (labelNames == null) {
                labelNames = intent.getStringExtra("labelNames");
            }

            // Without a record in the intent, the detail loaded by getData supplies it.
            if (classBehavior == null){
                classBehavior = classBehaviorDetail.classPerformance;
            }
            files = classBehavior.files;
            if (files == null) {
                files = new ArrayList<>();
            }
            if (classBehavior.clazzs == null) {
                classBehavior.clazzs = new ArrayList<>();
            }
        } else {
            classBehavior = new ClassBehavior();
            classBehavior.content = "";
            files = new ArrayList<>();
            classBehavior.clazzs = new ArrayList<>();
        }
        // Appends the "add" placeholder to the end while there is room. Example: 3 files become 4
        // entries; 9 files get no placeholder. save strips it again.
        if (files.size() < FILECOUNT) {
            File file = new File();
            file.url = "add";
            files.add(files.size(), file);
        }

        // The order of the tests matters. The "add" placeholder matches none of these and keeps
        // its type.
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
        // A copy with no classes passes 0 and every other case passes 1; the value is forwarded to
        // getTypes.
        if ("copy".equals(this.type)) {
            if (classBehavior.clazzs.size() == 0) {
                this.refreshView(0);
            } else {
                this.refreshView(1);
            }
        } else {
            this.refreshView(1);
        }
    }


    @Background
    void getClazzs(int from){
        app.initService(studentService);
        if (app.getUserConfig() != null) {
            studentService.setHeader("user", app.getUserConfig().user);
            studentService.setHeader("session", prefs.session().get());
            studentService.setHeader("app-version", "1.0");
        }
        try {
            String result = studentService.getTeacherClassList(Integer.parseInt(app.getUserConfig().user), Integer.parseInt(prefs.schoolid().get())).getBody();
            Grade g = JsonUtils.fromJson(result, new TypeToken<Grade>() {
            });
            if (g.classIds != null && g.classIds.length > 1){
                if (classBehavior != null && classBehavior.clazzs != null){
                    classBehavior.clazzs.clear();
                }
            }

        }catch (Exception e){
            e.printStackTrace();
            if (classBehavior != null && classBehavior.clazzs != null){
                classBehavior.clazzs.clear();
            }
        }finally {
            refreshView(from);
        }

    }

    /**
     * Copies classBehavior into the form, registers the listeners, sets up the file grid and then
     * loads the types. Example: content "abc" sets the counter to 9997. The listeners are added on
     * every call.
     */
    void refreshView(int from) {
        if (classBehavior != null && classBehavior.content != null) {
            et_content.setText(classBehavior.content);
            et_content.setSelection(classBehavior.content.length());
            tv_characternum.setText(String.valueOf(CHARACTERNUM - classBehavior.content.length()));
        } else {
            et_content.setText("");
            tv_characternum.setText(String.valueOf(CHARACTERNUM));
        }

        if (selectData != null && selectData.size() != 0) {
            tv_label.setText(labelNames);
        } else {
            tv_label.setText("");
        }

        if (classBehavior != null && classBehavior.title != null) {
            et_theme.setText(classBehavior.title);
            et_theme.setSelection(classBehavior.title.length());
        } else {
            et_theme.setText("");
        }

        if (classBehavior != null && classBehavior.clazzs != null && classBehavior.clazzs.size() != 0) {
            tv_clazz.setText(classBehavior.clazzs.get(0).clazzName + (classBehavior.clazzs.size() == 1 ? "" : "等"));
        } else {
            tv_clazz.setText("");
        }

        if (classBehavior != null && classBehavior.classPerformanceTypeName != null) {
            tv_subject.setText(classBehavior.classPerformanceTypeName);
        } else {
            tv_subject.setText("");
        }


        // When the theme exceeds 50 characters the text is cut back to 50. Setting the text fires
        // this watcher again, and that second call stores the 50-character title. Example: pasting
        // 51 characters shows a toast, and the title ends up holding the first 50.
        et_theme.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = s.toString();
                if (content != null && content.length() > 50) {
                    util.toast("主题只能输入50个字符", -1);
                    et_theme.setText(content.substring(0, 50));
                    et_theme.setSelection((50));
                } else {
                    if (content != null) {
                        classBehavior.title = content;
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Opens the type picker, or shows a toast when no types are available.
        rl_subject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTypes();
            }
        });

        // Opens the class picker; its result arrives in onActivityResult under SELECTCLAZZREQUEST.
        rl_clazz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectClass();
            }
        });
        rl_label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current label selection so the label screen can show it. The chosen
                // labels come back under REQUEST_SELECT_CLABEL.
                Intent intent = new Intent(AddClassBehaviorActivity.this, CommonLabelActivity_.class);
                intent.putExtra("labelData", (Serializable) selectData);
                intent.putExtra("type","classperformance");
                startActivityForResult(intent, REQUEST_SELECT_CLABEL);
            }
        });

        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = s.toString();
                // Shows the remaining characters out of 10000: 9990 typed shows 10. Above the
                // limit it shows a negative number.
                int length = CHARACTERNUM;
                if (content == null) {
                    length = CHARACTERNUM;
                } else if (content.length() <= CHARACTERNUM) {
                    length = CHARACTERNUM - content.length();
                } else if (content.length() > CHARACTERNUM) {
                    length = CHARACTERNUM - content.length();
                }
                tv_characternum.setText(String.valueOf(length));
                // Reads the full text back from the view, so classBehavior.content always matches
                // what is on screen.
                classBehavior.content = et_content.getText().toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Sets up the base class's file grid after files has been built, placeholder included.
        this.initGrid(5, 130);
        // The type lookup starts only after every field has been bound, because its result may
        // overwrite the type and title.
        getTypes(from);
    }

    @Background
    void getData(int id) {
        showProgress(true);
        app.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        service.setHeader("app-version", "1.0");
        try {
            classBehaviorDetail = this.service.getClassBehaviorDetail(id, classid, prefs.schoolid().get()).getBody();
            initView();
        } catch (Exception e) {
            showNetBreakView();
            e.printStackTrace();
            showProgress(false);
        }
    }

    /**
     * Rebuilds the files and classes on the detail's classPerformance and derives selectData and
     * labelNames from its label arrays. Without a detail only the empty lists are built, and
     * nothing is assigned.
     */
    private void setData() {
        ArrayList<File> fileArrayList = new ArrayList<>();
        ArrayList<ClassBehaviorClazz> clazzs = new ArrayList<>();
        if (classBehaviorDetail != null && classBehaviorDetail.classPerformance != null
                && !TextUtils.isEmpty(classBehaviorDetail.classPerformance.filePath)
                && !TextUtils.isEmpty(classBehaviorDetail.classPerformance.fileName)) {
            // Paths and names are paired by index. A path without a name gets an empty name.
            String[] filePaths = classBehaviorDetail.classPerformance.filePath.split(",");
            String[] fileNames = classBehaviorDetail.classPerformance.fileName.split(",");
            // Example: filePath "a,b,c" with fileName "x,y" gives the files a/x, b/y and c with an
            // empty name.
            for (int i = 0; i < filePaths.length; i++) {
                File file = new File();
                file.url = filePaths[i];
                file.name = i < fileNames.length ? fileNames[i] : "";
                fileArrayList.add(file);
            }
        }

        // The detail's hcs array becomes the record's class list.
        if (classBehaviorDetail != null && classBehaviorDetail.hcs != null) {
            for (int i = 0; i < classBehaviorDetail.hcs.length; i++) {
                clazzs.add(classBehaviorDetail.hcs[i]);
            }
        }

        if (classBehaviorDetail != null && classBehaviorDetail.classPerformance != null){
            classBehaviorDetail.classPerformance.clazzs = clazzs;
            classBehaviorDetail.classPerformance.files = fileArrayList;
        }

        // One builder collects the names from both label arrays, while each array's ids are stored
        // under its own key: "zhcp" for zhcpFormId and "appOther" for labelFormId.
        StringBuilder labelnames = new StringBuilder();
        if (classBehaviorDetail != null && classBehaviorDetail.zhcpFormId != null && classBehaviorDetail.zhcpFormId.length != 0){
            if (selectData == null) {
                selectData = new HashMap<>();
            }
            StringBuilder ids = new StringBuilder();
            for (int i = 0; i <classBehaviorDetail.zhcpFormId.length;i++){
                ids.append(classBehaviorDetail.zhcpFormId[i].id);
                ids.append(",");
                labelnames.append(classBehaviorDetail.zhcpFormId[i].name);
                labelnames.append(",");
            }
            // Example: the ids 3 and 5 build "3,5," and are stored as "3,5".
            String str = ids.toString();
            if (str.endsWith(",")) {
                str = str.substring(0, str.length() - 1);
            }

            if (str.length() != 0) {
                selectData.put("zhcp", str);
            }
        }

        if (classBehaviorDetail != null && classBehaviorDetail.labelFormId != null && classBehaviorDetail.labelFormId.length != 0){
            if (selectData == null) {
                selectData = new HashMap<>();
            }
            StringBuilder ids = new StringBuilder();
            for (int i = 0; i <classBehaviorDetail.labelFormId.length;i++){
                ids.append(classBehaviorDetail.labelFormId[i].id);
                ids.append(",");
                labelnames.append(classBehaviorDetail.labelFormId[i].name);
                labelnames.append(",");
            }
            String str = ids.toString();
            if (str.endsWith(",")) {
                str = str.substring(0, str.length() - 1);
            }

            if (str.length() != 0) {
                selectData.put("appOther", str);
            }
        }

        // labelNames is replaced only when at least one name was collected, so a value set earlier
        // survives a detail without labels.
        String names = labelnames.toString();
        if (names.endsWith(",")) {
            names = names.substring(0, names.length() - 1);
        }

        if (names.length() != 0) {
            labelNames = names;
        }
    }

    /**
     * noType is set when the dictionary returns an empty list, which makes selectTypes report that
     * there are no types. hasCacheType records that a cached result already started the class
     * lookup, so a later result that is not from the cache does not start it again.
     */
    private boolean noType, hasCacheType;

    /**
     * Creates the type lookup and runs it through a CommonCacheHelper, with this activity
     * supplying the thread hooks.
     */
    private void getTypes(final int from) {
        ICommonCache typeCache = new ICommonCache() {
            @Override
            public void showProgress(boolean show) {

            }

            @Override
            public String readListData(String md5) {
                app.initService(dictService);
                dictService.setHeader("user", prefs.userid().get());
                dictService.setHeader("session", prefs.session().get());
                dictService.setHeader("app-version", "1.0");
                // Integer.parseInt throws NumberFormatException if the stored school id is not
                // numeric.
                return dictService.getClassBehaviorTypes(Integer.parseInt(prefs.schoolid().get()), "classPerformance").getBody();
            }

            @Override
            public void getNetDataErr(int code) {

            }

            @Override
            public String getCachedKey() {
                // The cache key is per user only, since every type list is requested for the
                // "classPerformance" kind.
                return this.getClass().getName() + prefs.userid().get() + "classPerformanceType_List";
            }

            @Override
            public void refreshUi(String result, boolean readCache, String isNw) {
                Dicts dicts = JsonUtils.fromJson(result, new TypeToken<Dicts>() {
                });
                if (dicts != null && dicts.list != null) {
                    options1Items.clear();
                    // An empty list marks noType and returns before any preselection or class
                    // lookup.
                    if (dicts.list.length == 0) {
                        noType = true;
                        return;
                    }

                    for (int i = 0; i < dicts.list.length; i++) {
                        // Only the dictionary id and value matter here; the two other arguments
                        // are fixed strings.
                        ProvinceBean pb = new ProvinceBean(dicts.list[i].id, dicts.list[i].value, "描述部分", "其他数据");
                        options1Items.add(pb);
                    }
                    // An edited record keeps its own type and never starts the class lookup from
                    // here.
                    if ("edit".equals(type)) {
                        return;
                    }

                    // New records take the only type when there is one. Otherwise they take the
                    // last saved type if it is still offered, and otherwise no type. Example:
                    // saved id 7 with offered ids [3, 7] selects index 1.
                    if (!"copy".equals(type)) {
                        if (options1Items.size() == 1) {
                            selectType(0);
                        } else {
                            int saveTypeId = prefs.lastClassBehaviorTypeId().get();
                            // A stored 0 means no type has been saved yet, which closePage would
                            // otherwise have written.
                            if (saveTypeId == 0) {
                                selectType(-1);
                            } else {
                                boolean isFind = false;
                                int index = 0;
                                for (index = 0; index < options1Items.size(); index++) {
                                    if (saveTypeId == (int) options1Items.get(index).getId()) {
                                        isFind = true;
                                        break;
                                    }
                                }
                                if (isFind) {
                                    selectType(index);
                                } else {
                                    selectType(-1);
                                }
                            }


                        }
                    }

                    if (readCache) {
                        if (classBehavior.classPerformanceTypeId != 0) {
                            hasCacheType = true;
                            cacheHelper_class = new CommonCacheHelper(AddClassBehaviorActivity.this, cache, AddClassBehaviorActivity.this);
                            cacheHelper_class.run(0);
                        }
                    } else {
                        if (classBehavior.classPerformanceTypeId != 0 && !hasCacheType) {
                            cacheHelper_class = new CommonCacheHelper(AddClassBehaviorActivity.this, cache, AddClassBehaviorActivity.this);
                            cacheHelper_class.run(0);
                        }
                    }

                } else if (!"edit".equals(type) && !"copy".equals(type)) {
                    selectType(-1);
                }
            }
        };
        // Passing this activity as the ICache lets the helper use runInBackgroundThread and
        // runInUIThread.
        this.cacheHelper = new CommonCacheHelper(this, typeCache, this);
        this.cacheHelper.run(0);
    }


    /**
     * -1 clears the type. Any other index copies that option's name and id, and on new records the
     * name also becomes the title. Setting et_theme fires the theme watcher, which writes the
     * title back.
     */
    private void selectType(int index) {
        if (index == -1) {
            classBehavior.classPerformanceTypeName = "";
            classBehavior.classPerformanceTypeId = 0;
        } else {
            classBehavior.classPerformanceTypeName = options1Items.get(index).getName();
            classBehavior.classPerformanceTypeId = (int) options1Items.get(index).getId();
            if (!"edit".equals(type) && !"copy".equals(type)) {
                classBehavior.title = classBehavior.classPerformanceTypeName;
            }

        }
        if (classBehavior != null && classBehavior.classPerformanceTypeName != null) {
            tv_subject.setText(classBehavior.classPerformanceTypeName);
        } else {
            tv_subject.setText("");
        }

        if (classBehavior != null && classBehavior.title != null) {
            et_theme.setText(classBehavior.title);
            et_theme.setSelection(classBehavior.title.length());
        } else {
            et_theme.setText("");
        }
    }

    /**
     * Page name reported to the analytics agent in onResume and onPause.
     */
    private final String mPageName = "AddClassBehaviorActivity";


    /**
     * Starts the page timing here; onPause ends it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }


    /**
     * The background hook runs the runnable on a worker thread and the UI hook runs it on the main
     * thread, so the cache helpers load off the main thread and call refreshUi on it.
     */
    @Background
    @Override
    public void runInBackgroundThread(Runnable runnable) {
        runnable.run();
    }

    @UiThread
    @Override
    public void runInUIThread(Runnable runnable) {
        runnable.run();
    }

    /**
     * Request code for the label screen; its result needs
     * CommonLabelActivity.RESULT_SELECT_CLABEL.
     */
    public static final int REQUEST_SELECT_CLABEL = 103;
    /**
     * Maps a label group to comma-joined ids. setData uses the keys "zhcp" and "appOther", and the
     * label screen returns its own map. save sends "zhcp" separately and merges every other value.
     */
    private Map<String, String> selectData;
    /**
     * Names shown in tv_label for labels that come from the detail or the intent.
     */
    private String labelNames;

    /**
     * Converts the selected classes into Clazz objects so the picker can mark them, and tags the
     * request with the flag "addclassbehavior".
     */
    private void selectClass() {

        Intent intent = new Intent(this, ClazzHierarchyActivity_.class);
        intent.putExtra("type", "classlist");
        List<Clazz> seleted = new ArrayList<>();
        if (classBehavior != null && classBehavior.clazzs != null) {
            for (int i = 0; i < classBehavior.clazzs.size(); i++) {
                Clazz c = new Clazz();
                c.id = classBehavior.clazzs.get(i).classId;
                c.name = classBehavior.clazzs.get(i).clazzName;
                seleted.add(c);
            }
        }
        intent.putExtra("clslist", (Serializable) seleted);
        intent.putExtra("flag", "addclassbehavior");
        startActivityForResult(intent, SELECTCLAZZREQUEST);
    }

    /**
     * Checks noType before the empty-list test, so an empty dictionary and a failed load get
     * different toasts.
     */
    private void selectTypes() {
        if (this.noType) {
            util.toast("目前没有班级表现类型！", -1);
            return;
        }
        if (options1Items == null || options1Items.size() == 0) {
            util.toast("获取班级表现类型失败，请重试", -1);
            return;
        }
        this.setOptions();
    }


    private OptionsPickerView pvCustomOptions;

    /**
     * The picker opens on the last option whose id matches the current type id, or on index 0 when
     * none matches. Example: type id 7 with ids [3, 7] opens on index 1.
     */
    private void setOptions() {
        int option = 0;
        if (options1Items != null && options1Items.size() > 0) {
            for (int i = 0; i < options1Items.size(); i++) {
                if (classBehavior.classPerformanceTypeId == (int) options1Items.get(i).getId()) {
                    option = i;
                }
            }
        }
        pvCustomOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3, View v) {
                //返回的分别是三个级别的选中位置
                selectType(option1);
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options_p, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);

                        final TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);

                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Submitting hands the picked position back through returnData,
                                // which reaches the select listener and selectType, before the
                                // picker closes.
                                pvCustomOptions.returnData(tvSubmit);
                                pvCustomOptions.dismiss();
                            }
                        });

                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancelling drops the reference; each tap on the type row builds
                                // a new picker anyway.
                                pvCustomOptions.dismiss();
                                pvCustomOptions = null;
                            }
                        });

                    }
                })
                .setSelectOptions(option)
                .setOutSideCancelable(true)
                .setDividerColor(Color.parseColor("#f1f1f1"))
                .setLineSpacingMultiplier(3f)
                .setContentTextSize(16)
                .build();

        pvCustomOptions.setPicker(options1Items);
        pvCustomOptions.show();
    }


    @Click
    void save() {
        if (clicked || classBehavior == null) {
            return;
        }
        clicked = true;
        MobclickAgent.onEvent(this,"com_cybenia_sc_classbehavior_add");
        if (classBehavior.classPerformanceTypeId == 0) {
            util.toast("类型不能为空", -1);
            clicked = false;
            return;
        }

        // Labels are required only while the label row is visible, which depends on
        // getIsShowSelectLabel.
        if (rl_label.getVisibility() == View.VISIBLE) {
            if (selectData == null || selectData.size() == 0) {
                util.toast("标签不能为空", -1);
                clicked = false;
                return;
            }
        }
        if (classBehavior.clazzs == null || classBehavior.clazzs.size() == 0) {
            util.toast("班级不能为空", -1);
            clicked = false;
            return;
        }
        if (TextUtils.isEmpty(classBehavior.title)) {
            util.toast("主题不能为空", -1);
            clicked = false;
            return;
        }
        if ("".equals(classBehavior.title.trim())) {
            util.toast("主题不能为纯空格", -1);
            clicked = false;
            return;
        }
        // Works on a copy so that removing the placeholder does not change the grid. Example: [a,
        // add] becomes [a].
        ArrayList<File> files = adapter.getData();
        ArrayList<File> fileArrayList = new ArrayList<>(files);
        if ("add".equals(fileArrayList.get(fileArrayList.size() - 1).url)) {
            fileArrayList.remove(fileArrayList.size() - 1);
        }

        // Blank or whitespace-only content is accepted when at least one real file is attached.
        if (!(classBehavior.content != null && !TextUtils.isEmpty(classBehavior.content.trim())) && fileArrayList.size() == 0) {
            util.toast("内容不能为空", -1);
            clicked = false;
            return;
        }
        if (!util.isNetworkConnected()) {
            util.toast("网络中断!", -1);
            clicked = false;
            return;
        }

        // UPLOAD_VIOLATION files get their own message, so this loop must run before the general
        // check. Only UPLOAD_DONE passes the second loop.
        if (fileArrayList.size() > 0) {
            for (int i = 0; i < fileArrayList.size(); i++) {
                if (fileArrayList.get(i).isUpload == UPLOAD_VIOLATION) {
                    util.toast("请删除违规图片", -1);
                    clicked = false;
                    return;
                }
            }
        }
        if (fileArrayList.size() > 0) {
            for (int i = 0; i < fileArrayList.size(); i++) {
                if (fileArrayList.get(i).isUpload != UPLOAD_DONE) {
                    util.toast("有文件上传未完成或上传失败，请重试", -1);
                    clicked = false;
                    return;
                }
            }
        }


        LinkedMultiValueMap<String, String> params = new LinkedMultiValueMap<>();
        StringBuilder sb = new StringBuilder();
        StringBuilder sbName = new StringBuilder();
        StringBuilder sbClazz = new StringBuilder();


        params.add("school", prefs.schoolid().get());
        params.add("createUserId", prefs.userid().get());
        params.add("classPerformanceTypeId", String.valueOf(classBehavior.classPerformanceTypeId));
        params.add("title", classBehavior.title);
        params.add("content", classBehavior.content);

        // Joins the urls and the names with commas and no trailing comma. Example: files a/x and
        // b/y give filePath "a,b" and fileName "x,y"; no files give two empty strings.
        for (int i = 0; i < fileArrayList.size(); i++) {
            if (i == fileArrayList.size() - 1) {
                sb.append(fileArrayList.get(i).url);
                sbName.append(fileArrayList.get(i).name);
            } else {
                sb.append(fileArrayList.get(i).url + ",");
                sbName.append(fileArrayList.get(i).name + ",");
            }
        }
        params.add("filePath", sb.toString());
        params.add("fileName", sbName.toString());
        // Class ids are joined the same way, for example "12,15".
        if (classBehavior.clazzs != null) {
            for (int i = 0; i < classBehavior.clazzs.size(); i++) {
                if (i == classBehavior.clazzs.size() - 1) {
                    sbClazz.append(classBehavior.clazzs.get(i).classId);
                } else {
                    sbClazz.append(classBehavior.clazzs.get(i).classId + ",");
                }
            }
        }
        params.add("classIds", sbClazz.toString());
        // Example: {zhcp: "3,5", appOther: "8"} sends zhcpFormId "3,5" and labelFormId "8". Values
        // under other keys are merged into labelFormId in the map's iteration order.
        if (selectData != null && selectData.size() != 0) {
            StringBuilder ids = new StringBuilder();
            for (Map.Entry<String, String> map : selectData.entrySet()) {
                if ("zhcp".equals(map.getKey())) {
                    params.add("zhcpFormId", map.getValue());
                } else {
                    ids.append(map.getValue());
                    ids.append(",");
                }
            }
            String str = ids.toString();
            if (str.endsWith(",")) {
                str = str.substring(0, str.length() - 1);
            }

            if (str.length() != 0) {
                params.add("labelFormId", str);
            }
        }
        // Edits send the record id and use the update endpoint; new records and copies are posted
        // as new ones.
        if ("edit".equals(type)) {
            params.add("id", String.valueOf(workid));
            editClassBehavior(params, workid);
        } else {
            addClassBehavior(params);
        }
    }

    @Background
    void addClassBehavior(LinkedMultiValueMap<String, String> params) {
        showProgress(true);
        app.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        service.setHeader("app-version", "1.0");
        try {
            params.add("version", "1");
            ClassBehaviors cr = service.addClassBehavior(params).getBody();
            if (cr != null && cr.result == 1) {
                util.toast("保存成功", -1);
                this.sendBroadcast(new Intent("cc.cybenia.edu.zksc.classbehavior.addOrEditSuccess"));
                closePage(cr.id);
            } else if (cr != null && cr.reason != null) {
                util.toast(cr.reason, -1);
                clicked = false;
            } else {
                util.toast("网络异常，保存失败~", -1);
                clicked = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            util.toast("网络异常，保存失败~", -1);
            clicked = false;
        } finally {
            showProgress(false);
        }

    }

    @Background
    void editClassBehavior(LinkedMultiValueMap<String, String> params, int workId) {
        showProgress(true);
        app.initService(service);
        service.setHeader("user", this.prefs.userid().get());
        service.setHeader("session", this.prefs.session().get());
        service.setHeader("app-version", "1.0");
        try {
            params.add("version", "1");
            CommonResult cr = service.updateClassBehavior(params).getBody();
            if (cr != null && cr.result == 1) {
                util.toast("保存成功", -1);
                this.sendBroadcast(new Intent("cc.cybenia.edu.zksc.classbehavior.addOrEditSuccess"));
                closePage(workId);
            } else if (cr != null && cr.reason != null) {
                clicked = false;
                util.toast(cr.reason, -1);
            } else {
                clicked = false;
                util.toast("网络异常，保存失败~", -1);
            }

        } catch (Exception e) {
            e.printStackTrace();
            clicked = false;
            util.toast("网络异常，保存失败~", -1);
        } finally {
            showProgress(false);
        }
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
        if (requestCode == SELECTCLAZZREQUEST && resultCode == 106) {
            if (classBehavior != null && classBehavior.clazzs != null) {
                classBehavior.clazzs.clear();
            }
            ArrayList<Clazz> listters = (ArrayList<Clazz>) data.getSerializableExtra("classes");
            if (listters != null && listters.size() != 0) {
                for (int i = 0; i < listters.size(); i++) {
                    ClassBehaviorClazz clazz = new ClassBehaviorClazz();
                    clazz.clazzName = listters.get(i).name;
                    clazz.classId = listters.get(i).id;
                    classBehavior.clazzs.add(clazz);
                }
                if (classBehavior != null && classBehavior.clazzs != null && classBehavior.clazzs.size() != 0) {
                    tv_clazz.setText(classBehavior.clazzs.get(0).clazzName + (classBehavior.clazzs.size() == 1 ? "" : "等"));
                } else {
                    tv_clazz.setText("");
                }
            }
        } else if (requestCode == REQUEST_SELECT_CLABEL && resultCode == CommonLabelActivity.RESULT_SELECT_CLABEL) {
            selectData = (Map<String, String>) data.getSerializableExtra("labelData");
            String labelName = data.getStringExtra("names");
            tv_label.setText(labelName);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void setSaveStatus() {
    }

    @Click
    void iv_back() {
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (super.closePop()) {
                    return true;
                }
                return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Opens the detail screen for the given id and stores the record's type id as the last used
     * type, which getTypes preselects for the next new record. Then it closes this page.
     */
    void closePage(final int id) {

        Intent intent = new Intent(this, ClassBehaviorDetailActivity_.class);
        intent.putExtra("workid", id);
        startActivity(intent);
        this.prefs.edit().lastClassBehaviorTypeId().put(classBehavior.classPerformanceTypeId).apply();
        this.finish();
    }
}
