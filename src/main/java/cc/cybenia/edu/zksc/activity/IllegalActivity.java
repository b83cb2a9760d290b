/*
 * Registers a violation or reward record, with optional photos, against students, classes or dorms
 * chosen on another screen. At startup it fetches type entries and a label table through service
 * and folds them into a two-level picker: a label on the first wheel, then a type on the second.
 * Choosing a type builds a list of named items, and picking an item sets typeId and may show a
 * score field. The chosen people arrive as extras or activity results, and notifyView turns them
 * into selectStudents rows; each row owns a photo list that a background task uploads. Saving
 * validates the form, joins ids and photo URLs into strings, posts them, and on status 1 closes
 * the page and broadcasts.
 */
package cc.cybenia.edu.zksc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.android.view.ShowPicViewPager;
import cc.cybenia.edu.zksc.entity.Clazz;
import cc.cybenia.edu.zksc.entity.Dict;
import cc.cybenia.edu.zksc.entity.File;
import cc.cybenia.edu.zksc.entity.IndentifyType;
import cc.cybenia.edu.zksc.entity.ProvinceBean;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.entity.Student;
import cc.cybenia.edu.zksc.homework.BaseGridViewAddFileActivity;
import cc.cybenia.edu.zksc.http.IndentifyService;
import cc.cybenia.edu.zksc.pickerview.bigkoo.pickerview.OptionsPickerView;
import cc.cybenia.edu.zksc.pickerview.bigkoo.pickerview.listener.CustomListener;
import cc.cybenia.edu.zksc.utils.LogCatUtil;
import cc.cybenia.edu.zksc.view.CircleImageView;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.SampleTimesSquareActivity;
import com.squareup.timessquare.SampleTimesSquareActivity_;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;
import org.springframework.core.io.FileSystemResource;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * 违规、奖励登记页面
 * 选择类型
 * 选择名称
 * 选择时间
 * 选择人员
 * 违规分值
 * 备注
 */
@EActivity(R.layout.activity_illegal)
public class IllegalActivity extends BaseGridViewAddFileActivity {
    /**
     * Request codes for startActivityForResult. onActivityResult uses them to tell the person
     * chooser's reply (PERSON) from the calendar's reply (TIME).
     */
    public static final int PERSON = 1002;// 选择人员
    public static final int TIME = 1003;// 选择时间
    @ViewById(R.id.tv_title_name)
    TextView tv_title_name;
    @ViewById(R.id.iv_back)
    ImageView iv_back;
    @ViewById(R.id.tv_type)
    TextView tv_type;// 选中的类型
    @ViewById(R.id.tv_name)
    TextView tv_name;//详细名称
    /**
     * Read only while rl_fen_hint is visible. submitIllegal sends it negated as outofLineScore.
     */
    @ViewById(R.id.tv_fen)
    EditText tv_fen;// 违规分

    @ViewById(R.id.et_content_descri)
    EditText et_content_descri;// 备注内容描述
    @ViewById(R.id.tv_time)
    TextView tv_time;// 选择时间
    @ViewById(R.id.tv_illegal_person)
    TextView tv_illegal_person;// 个数提示
    @ViewById(R.id.tips_tv)
    TextView tips_tv;// 还可以输入的字数
    @ViewById(R.id.tv_time_hint)
    TextView tv_time_hint;// 底部小标题
    @ViewById(R.id.tv_type_hint)
    TextView tv_type_hint;// 选择类型提示
    @ViewById(R.id.tv_name_hint)
    TextView tv_name_hint;// 选择名称提示
    @ViewById(R.id.tv_illegal_person_hint)
    TextView tv_illegal_person_hint;// 选择人员提示
    /**
     * Its visibility doubles as form state. setOptions2_ shows it when the chosen item's value1
     * holds '#', and while it is shown judgeIllegal requires a score and submitIllegal sends it.
     */
    @ViewById(R.id.rl_fen_hint)
    RelativeLayout rl_fen_hint;
    @ViewById(R.id.rl_name_hint)
    RelativeLayout rl_name_hint;// 可以或不可以点击
    @ViewById(R.id.rl_progress_tm)
    RelativeLayout rl_progress_tm;// 加载动画
    @ViewById(R.id.cancel)
    TextView cancel;// 取消
    @ViewById(R.id.save)
    TextView save;// 保存，上传
    /**
     * Checked means one shared photo set in gv_file, sent as actionFileType 1. Unchecked means
     * per-person photos in the listView rows, sent as actionFileType 0.
     */
    @ViewById(R.id.checkbox)
    CheckBox checkBox;
    @ViewById(R.id.listView)
    ListView listView;
    @ViewById(R.id.iv_right_button)
    ImageView iv_right_button;
    // 1表示学生，2表示班级，3表示宿舍
    @Extra
    int priorityType;
    /**
     * Forwarded once to the person chooser, then cleared in rl_illegal_person_hint.
     */
    @Extra
    String studentCardId;// 扫描学生卡的id
    /**
     * Branches pick the fetch, labels, validation and submission by testing contains on '违规'
     * (violation) or '奖励' (reward). It is also shown as the page title.
     */
    @Extra
    String listType;// 页面类型，包含“违规”或“奖励”
    IndentifyService service;
    AndroidUtil utils;
    /**
     * Number of entries chosen, taken from the chooser's 'count' extra. Zero blocks saving and
     * blanks the count hint.
     */
    int count;
    // 选中人员的sb
    StringBuilder sb1;
    /**
     * sb1 holds the selected student ids and sb2 the class or dorm ids. getStudentId comma-joins
     * both just before a submit reads them.
     */
    StringBuilder sb2;
    /**
     * Source lists from the chooser, with isSelected flags. classes also holds dorms when
     * priorityType is 3.
     */
    List<Student> students = new ArrayList<>();
    List<Clazz> classes = new ArrayList<>();
    /**
     * Second-level types filtered from the fetched entries by sortIndentifyType or sortReward.
     * Their value2 lists label ids, and their key links them to child items.
     */
    List<IndentifyType> IndentifyTypeList = new ArrayList<>();
    /**
     * The full fetched array. It is kept so that setdata2_, setdata3_ and value1get can search
     * every entry, not only the filtered ones.
     */
    IndentifyType[] indentifyType;
    IndentifyType[] tabel;

    /**
     * Set only when an item is picked in setOptions2_, and sent as actionType.id.
     */
    long typeId;// 要提交的类别id
    int attenceId;// 考勤的id
    /**
     * Used by setOptions1 index for index with attence, so attence[i] is the entry behind
     * options1Items[i].
     */
    private ArrayList<ProvinceBean> options1Items = new ArrayList<>();// 考勤类型选项
    /**
     * options1Items2 and options2Items2 are parallel lists. Entry i of the first is a label, and
     * entry i of the second holds the type names under it, as the picker's two wheels need.
     */
    private ArrayList<ProvinceBean> options1Items2 = new ArrayList<>();// 类型选择第一级
    private ArrayList<ArrayList<String>> options2Items2 = new ArrayList<>();// 类型选择第二级
    OptionsPickerView pvCustomOptions;
    IndentifyType[] attence;// 考勤的类型
    /**
     * Types whose value2 is empty, grouped under a closing '其它' label. The contains check keeps
     * duplicates out across repeated builds.
     */
    List<IndentifyType> otherType = new ArrayList<>();// 其它
    /**
     * id of the entry typed 'violation.000'. It serves as the id of both the '其它' label and the
     * '其它' item.
     */
    int otherTypeId;
    /**
     * Items under the chosen type, rebuilt by setdata2_ or setdata3_ on each type pick.
     */
    private ArrayList<ProvinceBean> options1Items2_ = new ArrayList<>();// 名称选项
    /**
     * Written by each Holder2 click before adding, deleting or retrying photos. setFileToStudent
     * and the photo branches of onActivityResult read it to find the row.
     */
    int selectChildIndex;// 当前操作的子item的下标
    /**
     * One row per chosen person, class or dorm, replaced as a whole by notifyList. Each row owns
     * the photo list that MyAdapter shows and setPicParm serializes.
     */
    ArrayList<Student> selectStudents = new ArrayList<>();
    PopupWindow imagePop;

    /**
     * Runs once the views are bound. The type fetches below use flag 2, so the picker data is
     * built without opening a dialog.
     */
    @AfterViews
    void initData() {
        iv_right_button.setVisibility(View.GONE);
        save.setVisibility(View.VISIBLE);
        save.setText("完成");
        save.setTextColor(getResources().getColor(R.color.commoncolor));
        // service is prepared and given the user and session headers here, before getIllegalType
        // or getRewardType below makes its request.
        app.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        // prefix stays empty when listType holds neither word. In that case no types are fetched
        // and the hints read just '类型' and '名称'.
        String prefix = "";// 头标前缀
        if (listType.contains("违规")) {
            prefix = "违规";
            getIllegalType(2);
        } else if (listType.contains("奖励")) {
            prefix = "奖励";
            getRewardType(2);
        }
        // 显示提示内容
        tips_tv.setVisibility(View.VISIBLE);
        // 限制最多输入500字
        et_content_descri.setFilters(new InputFilter[]{new InputFilter() {
            // Returning "" drops the whole insert and returning null keeps it, so text is never
            // truncated. With 498 characters, pasting 5 gives 503, which is over 500, so nothing
            // is inserted; typing 2 is kept.
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                LogCatUtil.getInstance(IllegalActivity.this).d(TAG, "filter():");
                int lengthOld = et_content_descri.getText().toString().length();// 原来的内容
                int lengthInsert = source.length();// 即将要增加的长度
                if (lengthOld >= 500) {
                    return "";
                }
                if (lengthInsert + lengthOld > 500) {
                    return "";
                }
                return null;
            }
        }});
        et_content_descri.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                LogCatUtil.getInstance(IllegalActivity.this).d(TAG, "afterTextChanged():");
                // Remaining allowance. For example, 120 characters gives '还可以输入380字'.
                int length = 500 - s.toString().length();
                tips_tv.setText("还可以输入" + length + "字");
            }
        });
        tv_title_name.setText(listType);
        tv_type_hint.setText(prefix + "类型");
        tv_name_hint.setText(prefix + "名称");
        initAddUnifyFile();
        // listAdapter must exist before the raw* calls below, because notifyView ends in
        // notifyList, which calls listAdapter.notifyDataSetChanged.
        listAdapter = new MyAdapter();
        listView.setAdapter(listAdapter);
        // Seeds the chosen entries from the launching Intent, using the extra key that matches
        // priorityType.
        if (priorityType == 1) {
            rawStudents(prefix);
        } else if (priorityType == 2) {
            rawClasses(prefix);
        } else if (priorityType == 3) {
            rawDorms(prefix);
        }
        initTime();
    }

    /**
     * Sets up the shared photo grid with one 'add' tile and a cap of 3, matching the per-person
     * cap. uploadPicKey is what reqUploadPic later sends as the 'key' field. Long presses on the
     * grid are turned off.
     */
    void initAddUnifyFile() {
        files = new ArrayList<>();
        uploadPicKey = "action_attachment";
        FILECOUNT = 3;
        types = new boolean[]{true, true};
        if (files.size() < FILECOUNT) {
            File file = new File();
            file.url = "add";
            files.add(files.size(), file);
        }
        initGrid(5, 114);
        gv_file.setOnItemLongClickListener(null);
    }

    /**
     * Switches between one shared photo set (onlyOne true, gv_file shown) and per-person photos
     * (listView shown). Both sides are reset, so photos picked in either mode are dropped on every
     * switch.
     */
    void checkBox(boolean onlyOne) {
        if (onlyOne) {
            selectPicCount = -1;// 多选的变成了单选的
            gv_file.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            gv_file.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        reSetGridView();
        reSetListView();
    }

    /**
     * Leaves the shared grid with only its 'add' tile; after clear the size check holds for any
     * positive FILECOUNT.
     */
    void reSetGridView() {
        files.clear();
        if (files.size() < FILECOUNT) {
            File file = new File();
            file.url = "add";
            files.add(files.size(), file);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Gives every row a single 'add' tile. For students the row objects are the same ones held in
     * students, so their files lists change there too.
     */
    void reSetListView() {
        if (selectStudents != null) {
            for (Student student : selectStudents) {
                student.files.clear();
                File file = new File();
                file.url = "add";
                student.files.add(file);
            }
        }
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Prefills the current time as 'yyyy-MM-dd HH:mm'. The colon in that pattern is what
     * judgeIllegal and judgeReward check to accept a time.
     */
    private void initTime() {
        SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String time = sdFormat.format(new Date());
        tv_time.setText(time);
    }

    /**
     * count is still 0 at this point, so notifyView builds the preselected rows but leaves the
     * count hint blank.
     */
    void rawStudents(String prefix) {
        students = (ArrayList<Student>) getIntent().getSerializableExtra("rawStudents");
        tv_illegal_person_hint.setText(prefix + "学生");
        notifyView();
    }

    void rawClasses(String prefix) {
        classes = (ArrayList<Clazz>) getIntent().getSerializableExtra("rawClasses");
        tv_illegal_person_hint.setText(prefix + "班级");
        notifyView();
    }

    /**
     * Unlike rawStudents and rawClasses, this does not call notifyView. Dorm rows therefore appear
     * only after the chooser returns through onActivityResult.
     */
    void rawDorms(String prefix) {
        classes = (ArrayList<Clazz>) getIntent().getSerializableExtra("rawDorms");
        tv_illegal_person_hint.setText(prefix + "宿舍");
        if (count != 0)
            tv_illegal_person.setText("已选" + count + "个宿舍");
        else
            tv_illegal_person.setText("");
    }

    /**
     * Fetches the 'count.sign' label table and hands it to setData2 for violations (type 1) or
     * setData3 for rewards (type 2). flag passes through and decides whether the picker opens.
     * Exceptions are only printed, which leaves the option lists as they were.
     */
    void getLabel(int type, int flag) {
        MultiValueMap<String, String> params = new LinkedMultiValueMap<>();
        params.add("type", "count.sign");
        try {
            ResponseEntity<IndentifyType[]> p = service.getTabel(params);
            if (type == 1) {
                setData2(p.getBody(), flag);
            } else if (type == 2) {
                setData3(p.getBody(), flag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the two reward wheels. For each label, every type whose comma-separated value2
     * contains the label's id adds its value to that label's column, and labels with no match are
     * left out. Example: label id 7 and a type with value2 '3,7' and value 'A' give the column
     * ['A'].
     */
    void setData3(IndentifyType[] params, int flag) {
        tabel = params;
        ArrayList<String> list = null;
        for (int i = 0; i < params.length; i++) {
            list = new ArrayList<String>();
            String tbValue1 = null;
            for (int j = 0; j < IndentifyTypeList.size(); j++) {
                String str = IndentifyTypeList.get(j).value2;
                if (!TextUtils.isEmpty(str)) {
                    String[] split = str.split(",");
                    for (int h = 0; h < split.length; h++) {
                        // Ids are compared as text, with the label id turned into a string. The
                        // break stops after the first match inside one type's value2.
                        if (split[h].equals(params[i].id + "")) {
                            tbValue1 = IndentifyTypeList.get(j).value;
                            list.add(tbValue1);
                            break;
                        }
                    }
                } else {
                    if (!otherType.contains(IndentifyTypeList.get(j))) {
                        otherType.add(IndentifyTypeList.get(j));
                    }
                }
            }
            if (list.size() > 0) {
                String tbValue = "";
                // A label's value1 is shown only when listType holds '违规'. 'a#b' becomes 'value
                // a至b', and any other value1 is appended after a space.
                if (params[i].value1 != null && params[i].value1.length() != 0 && listType.contains("违规")) {
                    if (params[i].value1.contains("#")) {
                        String[] split = params[i].value1.split("#");
                        tbValue = params[i].value + " " + split[0] + "至" + split[1];
                    } else
                        tbValue = params[i].value + " " + params[i].value1;
                } else {
                    tbValue = params[i].value;
                }
                // The bean id here is the label's array index i, whereas setData2 uses the label's
                // own id.
                options1Items2.add(new ProvinceBean(i, tbValue, "描述部分", "其他数据"));
                options2Items2.add(list);
            }
        }
        // The '其它' label, with id -1, goes last and collects every otherType name.
        if (otherType.size() > 0) {
            options1Items2.add(new ProvinceBean(-1, "其它", "描述部分", "其他数据"));
            list = new ArrayList<String>();
            for (int j = 0; j < otherType.size(); j++) {
                list.add(otherType.get(j).value);
            }
            options2Items2.add(list);
        }
        // flag 1 means the user tapped the type row, so the picker opens as soon as the data is
        // built. Startup passes 2 and only builds it.
        if (flag == 1) {
            // 显示dialog
            setOptions2();
        }
    }

    /**
     * Joins the ids of selected entries with commas and strips the trailing comma. Example:
     * students 5 and 8, both in class 2, give sb1 '5,8' and sb2 '2,2'. For classes and dorms only
     * sb2 is filled. With nothing selected, both stay empty.
     */
    void getStudentId() {
        sb1 = new StringBuilder();
        sb2 = new StringBuilder();
        if (priorityType == 1) {
            for (int i = 0; i < students.size(); i++) {
                if (students.get(i).isSelected) {
                    sb1.append(students.get(i).id + ",");
                    sb2.append(students.get(i).clazz.id + ",");
                }
            }
        } else if (priorityType == 2) {
            for (int i = 0; i < classes.size(); i++) {
                if (classes.get(i).isSelected) {
                    sb2.append(classes.get(i).id + ",");
                }
            }
        } else if (priorityType == 3) {
            for (int i = 0; i < classes.size(); i++) {
                if (classes.get(i).isSelected) {
                    sb2.append(classes.get(i).id + ",");
                }
            }
        }
        // contains(',') is true exactly when something was appended, so the last character is then
        // always a trailing comma.
        if (sb1.toString().contains(",")) {
            sb1.deleteCharAt(sb1.length() - 1);
        }
        if (sb2.toString().contains(",")) {
            sb2.deleteCharAt(sb2.length() - 1);
        }
    }

    /**
     * Fetches reward entries with children included. sortReward then filters them and chains into
     * getLabel(2, flag). If the request throws, the exception is printed and the chain stops.
     */
    void getRewardType(int flag) {
        MultiValueMap<String, String> params = new LinkedMultiValueMap<>();
        params.add("type", "rewards");
        params.add("hasChild", "true");
        try {
            ResponseEntity<IndentifyType[]> indentifyType = service.getRewardType(params);
            sortReward(indentifyType.getBody(), flag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void sortReward(IndentifyType[] list, int flag) {
        indentifyType = list;
        IndentifyTypeList.clear();
        for (int i = 0; i < list.length; i++) {
            // Only entries whose key is exactly 11 characters long become second-level types.
            // setdata3_ later finds their children by key prefix.
            if (list[i].key.length() == 11) {
                IndentifyTypeList.add(list[i]);
            }
        }
        getLabel(2, flag);
    }

    /**
     * Requests violation dictionary entries. The response's userDictList goes to
     * sortIndentifyType, which chains into getLabel(1, flag).
     */
    void getIllegalType(int flag) {
        MultiValueMap<String, String> params = new LinkedMultiValueMap<>();
        params.add("level", "violation%");
        params.add("noRole", "1");
        params.add("other", "0");
        try {
            ResponseEntity<Dict> p = service.getIllegalType(params);
            sortIndentifyType(p.getBody().userDictList, flag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void sortIndentifyType(IndentifyType[] list, int flag) {
        indentifyType = list;
        IndentifyTypeList.clear();
        for (int i = 0; i < indentifyType.length; i++) {
            // Entries typed 'violation' become second-level types. The entry typed 'violation.000'
            // is kept too, and its id becomes otherTypeId.
            if ("violation".equals(this.indentifyType[i].type)) {
                IndentifyTypeList.add(this.indentifyType[i]);
            }
            if ("violation.000".equals(this.indentifyType[i].type)) {
                otherTypeId = this.indentifyType[i].id;
                IndentifyTypeList.add(this.indentifyType[i]);
            }
        }
        getLabel(1, flag);
    }

    @Click(R.id.iv_back)
    void iv_back() {
        finish();
    }

    /**
     * Student attendance pages use the one-wheel setOptions1 list. Otherwise, an empty wheel
     * triggers a refetch with flag 1, which opens the picker once built, and filled wheels open
     * directly.
     */
    @Click(R.id.rl_type_hint)
    void rl_type_hint() {
        if (priorityType == 1 && listType.contains("考勤")) {
            if (options1Items.size() != 0)
                setOptions1();
        } else {
            if (options1Items2.size() == 0 || options2Items2.size() == 0) {
                if (listType.contains("违规"))
                    getIllegalType(1);
                else if (listType.contains("奖励"))
                    getRewardType(1);
            } else
                setOptions2();
        }
    }

    /**
     * One-wheel picker. attence must line up with options1Items so that attence[options1] is the
     * chosen entry.
     */
    void setOptions1() {
        pvCustomOptions = new OptionsPickerView.Builder(this,
                new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        String tx = options1Items.get(options1).getPickerViewText();
                        tv_type.setText(tx);
                        attenceId = attence[options1].id;
                    }
                })
                .setLayoutRes(R.layout.pickerview_custom_options_p, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        TextView ivCancel = (TextView) v.findViewById(R.id.tv_cancel);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Submit reports the selection through returnData, then closes the
                                // picker. Cancel closes it and drops the reference.
                                pvCustomOptions.returnData(tvSubmit);
                                pvCustomOptions.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomOptions.dismiss();
                                pvCustomOptions = null;
                            }
                        });
                    }
                }).setSelectOptions(0).setOutSideCancelable(true)
                .setDividerColor(Color.parseColor("#f1f1f1"))
                .setLineSpacingMultiplier(3.0f)
                .setContentTextSize(16)
                .build();
        pvCustomOptions.setPicker(options1Items);
        pvCustomOptions.show();
    }

    // 数据获取 奖惩数据
    void setData2(IndentifyType[] params, final int flag) {
        // Violation counterpart of setData3, with two differences. The label bean carries the
        // label's own id and the '其它' bean carries otherTypeId. A value1 without '#' is not
        // appended.
        tabel = params;
        ArrayList<String> list = null;
        for (int i = 0; i < params.length; i++) {
            list = new ArrayList<String>();
            String tbValue1 = null;
            for (int j = 0; j < IndentifyTypeList.size(); j++) {
                String str = IndentifyTypeList.get(j).value2;
                if (!TextUtils.isEmpty(str)) {
                    String[] split = str.split(",");
                    for (int h = 0; h < split.length; h++) {
                        if (split[h].equals(params[i].id + "")) {
                            tbValue1 = IndentifyTypeList.get(j).value;
                            list.add(tbValue1);
                            break;
                        }
                    }
                } else {
                    if (!otherType.contains(IndentifyTypeList.get(j))) {
                        otherType.add(IndentifyTypeList.get(j));
                    }
                }
            }
            if (list.size() > 0) {
                String tbValue = "";
                if (params[i].value1 != null && params[i].value1.length() != 0 && listType.contains("违规")) {
                    if (params[i].value1.contains("#")) {
                        String[] split = params[i].value1.split("#");
                        tbValue = params[i].value + " " + split[0] + "至" + split[1];
                    } else
                        tbValue = params[i].value;
                } else {
                    tbValue = params[i].value;
                }
                options1Items2.add(new ProvinceBean(params[i].id, tbValue, "描述部分", "其他数据"));
                options2Items2.add(list);
            }
        }
        if (otherType.size() > 0) {
            options1Items2.add(new ProvinceBean(otherTypeId, "其它", "描述部分", "其他数据"));
            list = new ArrayList<String>();
            for (int j = 0; j < otherType.size(); j++) {
                list.add(otherType.get(j).value);
            }
            options2Items2.add(list);
        }
        if (flag == 1) {
            // 显示dialog
            setOptions2();
        }
    }

    /**
     * Two-wheel picker over labels and their types. Choosing a type clears tv_name and rebuilds
     * the item list: rewards go through setdata3_, and violations through setdata2_ with flag 1
     * for '其它' and flag 2 otherwise. Reward is recognised from the hint text set in initData.
     */
    void setOptions2() {
        pvCustomOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String tx = options2Items2.get(options1).get(options2);
                tv_type.setText(tx);
                tv_name.setText("");
                if (tv_type_hint.getText().toString().contains("奖励")) {
                    setdata3_();
                } else {
                    if ("其它".equals(tx)) {
                        setdata2_(1);
                    } else {
                        setdata2_(2);
                    }
                }
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options_p, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        TextView ivCancel = (TextView) v.findViewById(R.id.tv_cancel);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomOptions.returnData(tvSubmit);
                                pvCustomOptions.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomOptions.dismiss();
                                pvCustomOptions = null;
                            }
                        });
                    }
                }).setSelectOptions(0, 0).setOutSideCancelable(true)
                .setDividerColor(Color.parseColor("#f1f1f1"))
                .setLineSpacingMultiplier(3.0f)
                .setContentTextSize(16)
                .build();
        // Both wheels empty means no data came back, so a toast is shown instead of the dialog.
        if (options1Items2.size() == 0 && options2Items2.size() == 0) {
            utils.toast("当前没有可以选择的类型", -1);
            return;
        }
        pvCustomOptions.setPicker(options1Items2, options2Items2);
        pvCustomOptions.show();
    }

    // 把违规的真正名字显示出来
    @Click(R.id.rl_name_hint)
    void rl_name_hint() {
        // The item picker opens only after a type is chosen and only if that type has items.
        // Otherwise a toast names the step still to do.
        if (!TextUtils.isEmpty(tv_type.getText().toString().trim())) {
            if (options1Items2_.size() != 0) {
                setOptions2_();
            } else {
                if (listType.contains("违规")) {
                    utils.toast("该违规类型没有下级菜单", -1);
                } else if (listType.contains("奖励")) {
                    utils.toast("该奖励类型没有下级菜单", -1);
                }
            }
        } else {
            if (listType.contains("违规")) {
                utils.toast("请先选择违规类型", -1);
            } else if (listType.contains("奖励")) {
                utils.toast("请先选择奖励类型", -1);
            }
        }
    }

    /**
     * With flag 2, finds the key of the type whose value equals the shown type text, then lists
     * every entry whose type equals that key, labelled as in setData3. With flag 1, the list is
     * the single '其它' item carrying otherTypeId.
     */
    void setdata2_(int flag) {
        options1Items2_.clear();
        if (flag == 2) {
            String str = "";
            for (int i = 0; i < IndentifyTypeList.size(); i++) {
                if (IndentifyTypeList.get(i).value.equals(tv_type.getText())) {
                    str = IndentifyTypeList.get(i).key;
                    break;
                }
            }
            String str2 = "";
            for (int i = 0; i < indentifyType.length; i++) {
                if (indentifyType[i].type.equals(str)) {
                    if (this.indentifyType[i].value1 != null && this.indentifyType[i].value1.length() != 0 && listType.contains("违规")) {
                        if (indentifyType[i].value1.contains("#")) {
                            String[] split = indentifyType[i].value1.split("#");
                            str2 = indentifyType[i].value + " " + split[0] + "至" + split[1];
                        } else {
                            str2 = indentifyType[i].value + " " + indentifyType[i].value1;
                        }
                    } else
                        str2 = this.indentifyType[i].value;
                    ProvinceBean provinceBean = new ProvinceBean(this.indentifyType[i].id, str2, "描述部分", "其他数据");
                    options1Items2_.add(provinceBean);
                    continue;
                }
            }
        }// 点击的其他其实是一个空的数据
        if (flag == 1) {
            ProvinceBean provinceBean = new ProvinceBean(otherTypeId, "其它", "描述部分", "其他数据");
            options1Items2_.add(provinceBean);
        }
    }

    /**
     * Reward items are the entries whose key contains the chosen type's key followed by '.', so a
     * type key K matches child keys such as 'K.1'. If no type matches the text, str stays empty
     * and every key containing '.' matches.
     */
    void setdata3_() {
        options1Items2_.clear();
        String str = "";
        for (int i = 0; i < IndentifyTypeList.size(); i++) {
            if (IndentifyTypeList.get(i).value.equals(tv_type.getText())) {
                str = IndentifyTypeList.get(i).key;
                break;
            }
        }
        String str2 = "";
        for (int i = 0; i < indentifyType.length; i++) {
            if (indentifyType[i].key.contains(str + ".")) {
                if (this.indentifyType[i].value1 != null && this.indentifyType[i].value1.length() != 0 && listType.contains("违规")) {
                    if (indentifyType[i].value1.contains("#")) {
                        String[] split = indentifyType[i].value1.split("#");
                        str2 = indentifyType[i].value + " " + split[0] + "至" + split[1];
                    } else {
                        str2 = indentifyType[i].value + " " + indentifyType[i].value1;
                    }
                } else
                    str2 = this.indentifyType[i].value;
                ProvinceBean provinceBean = new ProvinceBean(this.indentifyType[i].id, str2, "描述部分", "其他数据");
                options1Items2_.add(provinceBean);
                continue;
            }
        }
    }

    /**
     * Item picker. The chosen item's id becomes typeId, and its raw value1 decides whether the
     * score row shows.
     */
    void setOptions2_() {
        pvCustomOptions = new OptionsPickerView.Builder(this,
                new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        String tx = options1Items2_.get(options1).getPickerViewText();
                        typeId = options1Items2_.get(options1).getId();
                        tv_name.setText(tx);
                        if (value1get(options1).contains("#")) {
                            rl_fen_hint.setVisibility(View.VISIBLE);
                        } else {
                            rl_fen_hint.setVisibility(View.GONE);
                        }
                    }
                })

                .setLayoutRes(R.layout.pickerview_custom_options_p, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        TextView ivCancel = (TextView) v.findViewById(R.id.tv_cancel);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomOptions.returnData(tvSubmit);
                                pvCustomOptions.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomOptions.dismiss();
                                pvCustomOptions = null;
                            }
                        });
                    }
                }).setSelectOptions(0).setOutSideCancelable(true)
                .setDividerColor(Color.parseColor("#f1f1f1"))
                .setLineSpacingMultiplier(3.0f)
                .setContentTextSize(16)
                .build();
        pvCustomOptions.setPicker(options1Items2_);
        pvCustomOptions.show();
    }

    /**
     * Finds the fetched entry whose id equals the chosen item's id and returns its value1. It
     * returns '' when value1 is null or nothing matches, so the '#' test then fails.
     */
    private String value1get(int option1) {
        String str = "";
        for (int i = 0; i < indentifyType.length; i++) {
            if (indentifyType[i].id == options1Items2_.get(option1).getId()) {
                str = indentifyType[i].value1 == null ? "" : indentifyType[i].value1;
                break;
            }
        }
        return str;
    }

    /**
     * Opens the calendar in single mode, seeded with the shown time. The result comes back under
     * 'illegalDate' with request code TIME.
     */
    @Click(R.id.rl_time_hint)
    void rl_time_hint() {
        CalendarPickerView.setPageName("");
        Intent intent = new Intent(this, SampleTimesSquareActivity_.class);
        intent.putExtra("page", "IllegalActivity");
        intent.putExtra("type", "single");
        String tx = tv_time.getText().toString();
        if (!TextUtils.isEmpty(tx)) {
            intent.putExtra("illegaltime", tx);
        }
        startActivityForResult(intent, TIME);
    }

    /**
     * Passes the current lists so earlier picks arrive preselected, using the same extra keys as
     * rawStudents, rawClasses and rawDorms. studentCardId is sent once, then cleared so later
     * openings omit it.
     */
    @Click(R.id.rl_illegal_person_hint)
    void rl_illegal_person_hint() {
        Intent intent = new Intent(this, IndentificationActivity_.class);
        intent.putExtra("priorityType", priorityType);
        intent.putExtra("isIllegal", 1);
        if (priorityType == 1) {
            intent.putExtra("studentCardId", studentCardId);
            intent.putExtra("rawStudents", (Serializable) students);// 传到下一个页面的数据，包含了已经选择的数据
        } else if (priorityType == 2) {// 传到下一个页面的数据，包含了已经选择的数据
            intent.putExtra("rawClasses", (Serializable) classes);
        } else if (priorityType == 3) {
            intent.putExtra("rawDorms", (Serializable) classes);
        }
        startActivityForResult(intent, PERSON);
        studentCardId = "";
    }

    @Click(R.id.save)
    void save() {
        if (listType.contains("违规"))
            judgeIllegal();
        else if (listType.contains("奖励")) {
            judgeReward();
        }
    }

    /**
     * Checks type, name, time and count in that order and toasts the first unmet one. On success,
     * ids are joined, the overlay shows and save is disabled before submitReward, which enables it
     * again.
     */
    void judgeReward() {
        if (!TextUtils.isEmpty(tv_type.getText().toString())) {
            if (!TextUtils.isEmpty(tv_name.getText().toString())) {
                if (tv_time.getText().toString().contains(":")) {
                    if (count > 0) {
                        getStudentId();
                        setVisible(View.VISIBLE, false);
                        submitReward();// submit
                    } else {// count=0
                        if (priorityType == 1) {
                            utils.toast("请选择学生", -1);
                        } else if (priorityType == 2) {
                            utils.toast("请选择班级", -1);
                        } else if (priorityType == 3) {
                            utils.toast("请选择宿舍", -1);
                        }
                    }
                } else {
                    utils.toast("请选择奖励时间", -1);
                }
            } else {
                utils.toast("请选择奖励名称", -1);
            }
        } else {
            utils.toast("请选择奖励类型", -1);
        }
    }

    /**
     * Same order as judgeReward. The only addition is that an empty score stops the save while the
     * score row is visible.
     */
    void judgeIllegal() {
        if (!TextUtils.isEmpty(tv_type.getText().toString())) {
            if (!TextUtils.isEmpty(tv_name.getText().toString())) {
                if (rl_fen_hint.getVisibility() == View.VISIBLE) {
                    if (tv_fen.getText().toString().length() == 0) {
                        utils.toast("请输入违规分值", -1);
                        return;
                    }
                }
                if (tv_time.getText().toString().contains(":")) {
                    if (count > 0) {
                        getStudentId();
                        setVisible(View.VISIBLE, false);
                        submitIllegal();// submit
                    } else {// count=0
                        if (priorityType == 1) {
                            utils.toast("请选择学生", -1);
                        } else if (priorityType == 2) {
                            utils.toast("请选择班级", -1);
                        } else if (priorityType == 3) {
                            utils.toast("请选择宿舍", -1);
                        }
                    }
                } else {
                    utils.toast("请选择违规时间", -1);
                }
            } else {
                utils.toast("请选择违规名称", -1);
            }
        } else {
            utils.toast("请选择违规类型", -1);
        }
    }

    /**
     * Sends actionType.id and actionTime, plus student (students only), clazz (students and
     * classes) or dorm (dorms), then the photo fields and description. On status 1 the page closes
     * and broadcasts. The server's reason is toasted either way.
     */
    void submitReward() {
        MultiValueMap<String, String> params = new LinkedMultiValueMap<>();
        params.add("actionType.id", typeId + "");
        params.add("actionTime", tv_time.getText().toString());
        if (priorityType == 1) {
            params.add("student", sb1.toString());
        }
        if (priorityType == 2 || priorityType == 1) {
            params.add("clazz", sb2.toString());
        }
        if (priorityType == 2) {
            StringBuffer sb = new StringBuffer();
            String str = "";
            if (files != null) {
                for (int i = 0; i < files.size(); i++) {
                    if (i == 0) {
                        sb.append(files.get(i).url);
                    } else {
                        sb.append("," + files.get(i).url);
                    }
                }
            }
            str = sb.toString();
            Log.d("whjwhj", str);
        }
        if (priorityType == 3) {
            params.add("dorm", sb2.toString());
        }
        String str = "";
        // A '-1' from setPicParm means a photo is still uploading. The overlay is hidden and save
        // re-enabled here, because the finally block below is not reached on this return.
        if (checkBox.isChecked()) {
            str = setPicParm(1);
            if ("-1".equals(str)) {
                utils.toast("您有未上传完成的图片", -1);
                setVisible(View.GONE, true);
                return;
            }
            Log.d("whjwhj", "7777");
            params.add("actionFile", setPicParm(1));
            params.add("actionFileType", "1");
        } else {
            str = setPicParm(2);
            if ("-1".equals(str)) {
                utils.toast("您有未上传完成的图片", -1);
                setVisible(View.GONE, true);
                return;
            }
            params.add("actionFileType", "0");
            params.add("pictureUrl", setPicParm(2));
        }
        params.add("description", et_content_descri.getText().toString().trim());
        try {
            ResponseEntity<Result> p = service.submitReward(params);
            if (p.getBody().status == 1) {
                sendBroadcast();
            }
            utils.toast(p.getBody().reason, -1);
        } catch (Exception e) {
            utils.toast("请求服务器失败", -1);
            e.printStackTrace();
        } finally {
            setVisible(View.GONE, true);
        }
    }

    /**
     * Same fields as submitReward, plus outofLineScore sent negated, so a score of 3 goes as '-3'.
     * Here the reason is toasted before the status check.
     */
    void submitIllegal() {
        MultiValueMap<String, String> params = new LinkedMultiValueMap<>();
        params.add("actionType.id", typeId + "");
        params.add("actionTime", tv_time.getText().toString());
        if (priorityType == 1) {
            params.add("student", sb1.toString());
        }
        if (priorityType == 1 || priorityType == 2) {
            params.add("clazz", sb2.toString());
        }
        if (priorityType == 3) {
            params.add("dorm", sb2.toString());
        }

        String str = "";
        if (checkBox.isChecked()) {
            str = setPicParm(1);
            if ("-1".equals(str)) {
                utils.toast("您有未上传完成的图片", -1);
                setVisible(View.GONE, true);
                return;
            }
            params.add("actionFile", setPicParm(1));
            params.add("actionFileType", "1");
        } else {
            str = setPicParm(2);
            if ("-1".equals(str)) {
                utils.toast("您有未上传完成的图片", -1);
                setVisible(View.GONE, true);
                return;
            }
            params.add("actionFileType", "0");
            params.add("pictureUrl", setPicParm(2));
        }
        if (rl_fen_hint.getVisibility() == View.VISIBLE) {
            params.add("outofLineScore", "-" + tv_fen.getText().toString());
        }
        params.add("description", et_content_descri.getText().toString().trim());
        try {
            ResponseEntity<Result> p = service.submitIllegal(params);
            utils.toast(p.getBody().reason, -1);
            if (p.getBody().status == 1) {
                sendBroadcast();
            }
        } catch (Exception e) {
            utils.toast("请求服务器失败", -1);
            e.printStackTrace();
        } finally {
            setVisible(View.GONE, true);
        }
    }

    /**
     * 返回拼装好的字符串
     *
     * @param flag 1代表统一上传的图片，其它代表按人员分别上传的图片
     */
    String setPicParm(int flag) {
        // Returns '-1' as soon as any file is still UPLOADING. With flag 1 it joins the shared
        // URLs with '#', skipping 'add' tiles, and puts no '#' before the entry at index 0.
        String picParm = "";
        if (flag == 1) {
            StringBuffer sb = new StringBuffer();
            if (files != null) {
                for (int i = 0; i < files.size(); i++) {
                    if (files.get(i).isUpload == UPLOADING) {
                        return "-1";
                    }
                    if (!"add".equals(files.get(i).url)) {
                        if (i == 0) {
                            sb.append(files.get(i).url);
                        } else {
                            sb.append("#" + files.get(i).url);
                        }
                    }
                }
            }
            picParm = sb.toString();
        } else {
            // Per-person form is 'id;url#url' for each row, with rows joined by ','. Example: id 5
            // with [a, b, add] and id 8 with [add] give '5;a#b,8;empty'. For id 5, a and b each
            // add a '#' because neither is last, and the trailing 'add' deletes the final '#'. A
            // full [a, b, c] gives 'a#b#c'.
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < selectStudents.size(); i++) {
                sb.append(selectStudents.get(i).id + ";");
                boolean empty = true;
                for (int j = 0; j < selectStudents.get(i).files.size(); j++) {
                    if (selectStudents.get(i).files.get(j).isUpload == UPLOADING) {
                        return "-1";
                    }
                    if (!"add".equals(selectStudents.get(i).files.get(j).url)) {
                        sb.append(selectStudents.get(i).files.get(j).url);
                        if (j < selectStudents.get(i).files.size() - 1) {
                            sb.append("#");
                        }
                        empty = false;
                    } else if (empty == false) {// 有过非空项，此项是空项，此空项后面再无内容，应删除此“#”
                        sb.deleteCharAt(sb.length() - 1);//删掉“#”
                    }
                }
                if (empty) {// empty如果仍然是true,说明该人员没有照片
                    sb.append("empty");
                }
                if (i < selectStudents.size() - 1) {
                    sb.append(",");
                }
            }
            picParm = sb.toString();
            Log.i("TAG", picParm);
        }
        return picParm;
    }

    /**
     * Runs only on the status 1 path. It closes the page and sends the broadcast with action
     * ...illegalPagecommit.
     */
    void sendBroadcast() {
        finish();
        sendBroadcast(new Intent("cc.cybenia.edu.zksc.activity.illegalPagecommit"));
    }

    /**
     * Shows or hides the progress overlay and enables or disables save, so a submit in progress
     * cannot be started twice from the button.
     */
    void setVisible(int flag, boolean enable) {
        rl_progress_tm.setVisibility(flag);
        save.setEnabled(enable);
    }

    /**
     * Handles four replies. The chooser (PERSON) replaces the matching list and rebuilds the rows
     * through notifyView, keeping count. The calendar (TIME) sets tv_time. The album and the
     * camera add photos to the shared grid or to row selectChildIndex.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PERSON && resultCode == IndentificationActivity.RESULT_SELECT_ILLEGAL && data != null) {
            count = data.getIntExtra("count", 0);
            if (priorityType == 1) {
                students = (ArrayList<Student>) data.getSerializableExtra("rawStudents");
                if (students != null) {
                    notifyView();
                }
            } else if (priorityType == 2) {
                classes = (ArrayList<Clazz>) data.getSerializableExtra("rawClasses");
                if (classes != null) {
                    notifyView();
                }
            } else if (priorityType == 3) {
                classes = (ArrayList<Clazz>) data.getSerializableExtra("rawDorms");
                if (classes != null) {
                    notifyView();
                }
            }
        } else if (requestCode == TIME && resultCode == SampleTimesSquareActivity.SAMPLETIMESSQUARERESULTCODE) {
            String time = data.getStringExtra("illegalDate");
            if (time != null)
                tv_time.setText(time);
        }
        // 从相册选择的图片
        if (requestCode == REQUEST_ALBUM && data != null && resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            // Shared mode hands the picked images to progressPics. Per-person mode inserts each
            // path before the row's 'add' tile, trims the row, refreshes it and restarts
            // uploading.
            if (checkBox.isChecked()) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (images == null || images.size() == 0)
                    return;
                progressPics();
            } else {
                ArrayList<ImageItem> imageItems = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (imageItems != null) {
                    for (ImageItem imageItem : imageItems) {
                        setFileToStudent(imageItem.path);
                    }
                    // A row holds at most 3 photos. A full row briefly grows to 4 entries with the
                    // 'add' tile last, and that tile is then dropped. Example: [a, b, add] plus c
                    // gives [a, b, c, add], size 4, so 'add' is removed.
                    int size = selectStudents.get(selectChildIndex).files.size();
                    if (size > 3) {
                        selectStudents.get(selectChildIndex).files.remove(size - 1);
                    }
                    uploadSucessNotifyView(selectChildIndex);
                    // Cancelling the running upload task before starting a new one keeps a single
                    // task walking the lists. The old task stops at its next interrupt check.
                    BackgroundExecutor.cancelAll("illegal_upload_pic", true);
                    uploadPicIllegal();
                }
            }
        }
        // 拍照
        if (requestCode == REQUEST_CAMERA) {
            // A null path or absent file means the camera produced no photo, so nothing is added.
            String path = pictureUtil.getCameraPicPath(resultCode, data);
            if (path == null || !new java.io.File(path).exists()) {
                util.toast("照片保存失败", -1);
                return;
            }
            if (checkBox.isChecked()) {
                selectPic(path);
            } else {
                setFileToStudent(path);
                int size = selectStudents.get(selectChildIndex).files.size();
                if (size > 3) {
                    selectStudents.get(selectChildIndex).files.remove(size - 1);
                }
                uploadSucessNotifyView(selectChildIndex);
                BackgroundExecutor.cancelAll("illegal_upload_pic", true);
                uploadPicIllegal();
            }
        }
    }

    /**
     * Inserts at size - 1, just before the trailing 'add' tile, so the row must already hold that
     * tile. indexNum records the row so reqUploadPic can refresh it after uploading.
     */
    void setFileToStudent(String path) {
        File file = new File();
        file.localPath = path;
        file.isUpload = UPLOADING;
        file.type = 1;
        file.indexNum = selectChildIndex;
        int size = selectStudents.get(selectChildIndex).files.size();
        selectStudents.get(selectChildIndex).files.add(size - 1, file);
    }

    /**
     * Runs under id 'illegal_upload_pic' so that cancelAll can stop it. It walks copies of the
     * lists, because the UI thread may add or delete entries meanwhile. It uploads each UPLOADING
     * file in order and checks for interruption before each one.
     */
    @Background(id = "illegal_upload_pic")
    void uploadPicIllegal() {
        for (Student student : new ArrayList<>(selectStudents)) {
            for (File file : new ArrayList<>(student.files)) {
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                if (file.isUpload == UPLOADING) {
                    reqUploadPic(file);
                }
            }
        }
    }

    /**
     * Compresses the image with pictureUtil.transImage and uploads the compressed file if it
     * exists, otherwise the original. Headers are set on every call. The row is refreshed in
     * finally whatever the outcome.
     */
    void reqUploadPic(File file) {
        String uploadFilePath = file.localPath;
        try {
            if (new java.io.File(uploadFilePath).exists()) {
                String s = pictureUtil.transImage(uploadFilePath, 1224, 1224, 70, 1048576);// 1m
                java.io.File filenew = new java.io.File(s);
                if (filenew.exists()) {
                    uploadFilePath = s;// 如果压缩成功了，用新的路径
                }
                app.initService(upLoadSevice, 30 * 1000);
                MultiValueMap<String, Object> params = new LinkedMultiValueMap<String, Object>();
                params.add("file", new FileSystemResource(uploadFilePath));
                params.add("key", uploadPicKey);
                upLoadSevice.setHeader("user", prefs.userid().get());
                upLoadSevice.setHeader("session", prefs.session().get());
                ResponseEntity<Result> responseEntity = upLoadSevice.uploadFile(params);
                // Status 1 stores the URL and marks the file UPLOAD_DONE. Anything else marks it
                // UPLOAD_FAILED, which Holder2 shows as the retry icon.
                if (responseEntity.getBody().status == 1) {
                    file.url = responseEntity.getBody().url;
                    file.isUpload = UPLOAD_DONE;
                } else {
                    file.isUpload = UPLOAD_FAILED;
                    util.toast(responseEntity.getBody().reason, -1);
                }
            } else {
                util.toast(null, R.string.upload_file_not_exists);
            }
        } catch (Exception e) {
            e.printStackTrace();
            file.isUpload = UPLOAD_FAILED;
            util.toast("上传到服务器失败", -1);
        } finally {
            uploadSucessNotifyView(file.indexNum);
        }
    }

    /**
     * Runs on the UI thread because reqUploadPic calls it from the background task. It reaches the
     * row's grid through the visible child for index and hands it the row's current files list.
     */
    @UiThread
    void uploadSucessNotifyView(int index) {
        // getChildAt counts visible rows only. For row 5 with first visible row 3, the child is at
        // 2. An off-screen row gives null and is drawn later by getView.
        RelativeLayout view = ((RelativeLayout) listView.getChildAt(index - listView.getFirstVisiblePosition()));
        if (view == null)
            return;
        ((Holder3.GridAdapter) ((GridView) view.findViewById(R.id.dragGridView)).getAdapter()).setData(selectStudents.get(index).files);
        ((Holder3.GridAdapter) ((GridView) view.findViewById(R.id.dragGridView)).getAdapter()).notifyDataSetChanged();
    }

    MyAdapter listAdapter;

    @UiThread
    void setCountHint(String text) {
        tv_illegal_person.setText(text);
    }

    // 通知界面人员发生了变化
    void notifyView() {
        // Works on a copy of selectStudents and publishes the result only at the end, through
        // notifyList. Rows already selected keep their object and photos, newly selected ones
        // start with one 'add' tile, and deselected ones drop out. Existing rows come first, then
        // new ones in list order.
        ArrayList<Student> oldSeletedList = new ArrayList<>(selectStudents);
        ArrayList<Student> newListStudents = new ArrayList<>(students);
        ArrayList<Clazz> newListClasses = new ArrayList<>(classes);
        if (count != 0) {
            if (priorityType == 1) {
                setCountHint("已选" + count + "人");
            } else if (priorityType == 2) {
                setCountHint("已选" + count + "个班级");
            } else {
                setCountHint("已选" + count + "个宿舍");
            }
        } else {
            setCountHint("");
        }
        if (priorityType == 1) {
            for (Student student : newListStudents) {
                if (student.isSelected) {
                    boolean hasAdd = false;
                    for (Student old : oldSeletedList) {
                        if (old.id == student.id) {// 已选中的学生
                            hasAdd = true;
                            break;
                        }
                    }
                    if (!hasAdd) {// 未选中
                        student.files.clear();
                        File file = new File();
                        file.url = "add";
                        student.files.add(file);
                        oldSeletedList.add(student);
                    }
                } else {
                    int remove = -1;
                    for (int i = 0; i < oldSeletedList.size(); i++) {
                        if (oldSeletedList.get(i).id == student.id) {
                            remove = i;
                        }
                    }
                    if (remove != -1)
                        oldSeletedList.remove(remove);
                }
            }
            // The second pass keeps only rows still marked selected in the new list. This also
            // drops rows whose ids no longer appear in it.
            ArrayList<Student> finalListOldSeletedList = new ArrayList<>();
            for (int i = 0; i < oldSeletedList.size(); i++) {
                boolean hasExist = false;
                for (Student student : newListStudents) {
                    if (oldSeletedList.get(i).id == student.id && student.isSelected) {
                        hasExist = true;
                    }
                }
                if (hasExist) {
                    finalListOldSeletedList.add(oldSeletedList.get(i));
                }
            }
            oldSeletedList.clear();
            oldSeletedList = finalListOldSeletedList;
        } else {
            // Classes and dorms are wrapped in new Student rows carrying the id and name, so they
            // share the row layout and the setPicParm format. They are matched to existing rows by
            // id.
            for (Clazz clazz : newListClasses) {
                if (clazz.isSelected) {
                    boolean hasAdd = false;
                    for (Student old : oldSeletedList) {
                        if (clazz.id == old.id) {
                            hasAdd = true;
                            break;
                        }
                    }
                    if (!hasAdd) {
                        Student student = new Student();
                        student.name = clazz.name;
                        student.id = clazz.id;
                        File file = new File();
                        file.url = "add";
                        student.files.add(file);
                        oldSeletedList.add(student);
                    }
                } else {
                    int remove = -1;
                    for (int i = 0; i < oldSeletedList.size(); i++) {
                        if (clazz.id == oldSeletedList.get(i).id) {
                            remove = i;
                            break;
                        }
                    }
                    if (remove != -1)
                        oldSeletedList.remove(remove);
                }
            }
            ArrayList<Student> finalListOldSeletedList = new ArrayList<>();
            for (int i = 0; i < oldSeletedList.size(); i++) {
                boolean hasExist = false;
                for (Clazz clazz : newListClasses) {
                    if (oldSeletedList.get(i).id == clazz.id && clazz.isSelected) {
                        hasExist = true;
                    }
                }
                if (hasExist) {
                    finalListOldSeletedList.add(oldSeletedList.get(i));
                }
            }
            oldSeletedList.clear();
            oldSeletedList = finalListOldSeletedList;
        }
        notifyList(oldSeletedList);
    }

    void notifyList(ArrayList<Student> params) {
        selectStudents = params;
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Shows one Holder3 row per selectStudents entry, reusing convertView. A null selectStudents
     * gives an empty list.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            if (selectStudents == null)
                return 0;
            return selectStudents.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder3 holder;
            if (convertView == null) {
                // Rows are built through IllegalActivity_.Holder3_.build so their @ViewById fields
                // are bound, then scaled with AutoUtils.
                holder = IllegalActivity_.Holder3_.build(IllegalActivity.this);
                AutoUtils.autoSize(holder);
            } else {
                holder = (Holder3) convertView;
            }
            holder.show(selectStudents.get(position), position);
            return holder;
        }
    }

    /**
     * Row for one person, class or dorm: an avatar, a name, the class name for students, and a
     * three-column grid of that row's photos. It casts its context to IllegalActivity, so it must
     * be created with one.
     */
    @EViewGroup(R.layout.item_illegal_student)
    static class Holder3 extends RelativeLayout {
        IllegalActivity activity;
        @ViewById(R.id.portrait)
        CircleImageView portrait;
        @ViewById(R.id.tv_name)
        TextView tv_name;
        @ViewById(R.id.tv_class_name)
        TextView tv_class_name;// 班级名称
        @ViewById(R.id.dragGridView)
        GridView dragGridView;

        Student student;
        int index;

        public Holder3(Context context) {
            super(context);
            activity = (IllegalActivity) context;
        }

        public void show(Student student, int index) {
            this.index = index;
            this.student = student;
            tv_name.setText(student.name);
            dragGridView.setNumColumns(3);
            dragGridView.setSelector(android.R.color.transparent);
            dragGridView.setGravity(Gravity.CENTER);
            dragGridView.setStretchMode(GridView.STRETCH_SPACING);
            dragGridView.setColumnWidth(AutoUtils.getPercentWidthSize(114));
            ViewGroup.LayoutParams params = dragGridView.getLayoutParams();
            // Height is counted in rows of 114 units as ceil(size / 4). Since a row holds at most
            // 3 photos plus the tile, this stays one row; for example, 3 files give 0 + 1 = 1 row.
            int i = student.files.size() % 4 == 0 ? 0 : 1;
            params.height = AutoUtils.getPercentWidthSize(114 * ((student.files.size() / 4) + i));
            dragGridView.setLayoutParams(params);
            // Students show their class and portrait, with portrait caching disabled. Class and
            // dorm rows show the group icon instead.
            if (activity.priorityType == 1) {
                tv_class_name.setVisibility(View.VISIBLE);
                tv_class_name.setText(student.clazz.name);
                Glide.with(activity).load(student.portrait).dontAnimate().error(R.drawable.default_avatar_r).placeholder(R.drawable.default_avatar_r).diskCacheStrategy(DiskCacheStrategy.NONE).into(portrait);
            } else {
                tv_class_name.setVisibility(View.GONE);
                portrait.setImageResource(R.drawable.avatar_group);
            }
            // The grid adapter is kept across reuse and pointed at the new files list, so a reused
            // row does not show the previous person's photos.
            if (dragGridView.getAdapter() == null) {
                GridAdapter adapter = new GridAdapter(student.files);
                dragGridView.setAdapter(adapter);
            } else {
                ((GridAdapter) dragGridView.getAdapter()).setData(student.files);
                ((GridAdapter) dragGridView.getAdapter()).notifyDataSetChanged();
            }
        }

        /**
         * Inner (non-static), so each Holder2 it builds gets the owning row's index, which the
         * tile's clicks use to reach selectStudents.
         */
        class GridAdapter extends BaseAdapter {
            ArrayList<File> files;

            public GridAdapter(ArrayList<File> files) {
                this.files = files;
            }

            public void setData(ArrayList<File> files) {
                this.files = files;
            }

            @Override
            public int getCount() {
                return files == null ? 0 : files.size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Holder2 holder;
                if (convertView == null) {
                    holder = IllegalActivity_.Holder2_.build(activity);
                    AutoUtils.autoSize(holder);
                } else {
                    holder = (Holder2) convertView;
                }
                holder.show(files, position, index);
                return holder;
            }
        }
    }

    /**
     * Tile for one photo, or for the trailing 'add' slot, in a row's grid. index and position
     * locate the file in selectStudents. Every click writes selectChildIndex first, so the
     * activity's later steps act on this row.
     */
    @EViewGroup(R.layout.item_std_add_file)
    static class Holder2 extends RelativeLayout {
        AndroidUtil utils;
        IllegalActivity context;

        public Holder2(Context context) {
            super(context);
            this.context = (IllegalActivity) context;
        }

        @ViewById(R.id.rl_add)
        RelativeLayout rl_add;
        @ViewById(R.id.rl_pic)
        RelativeLayout rl_pic;
        @ViewById(R.id.iv_pic)
        public ImageView iv_pic;
        @ViewById(R.id.iv_del)
        public ImageView iv_del;
        @ViewById(R.id.reupload)
        public ImageView reupload;
        @ViewById(R.id.progress)
        public ProgressBar progress;

        int index;// 所属人员的下标
        int position;

        public void show(List<File> files, int position, int index) {
            this.index = index;
            this.position = position;
            File file = files.get(position);
            if (file == null)
                return;
            // Only the last entry with url 'add' is drawn as the add tile. Every other entry is
            // shown from localPath together with its upload status.
            if (this.position == (files.size() - 1) && "add".equals(file.url)) {
                rl_add.setVisibility(View.VISIBLE);
                rl_pic.setVisibility(View.GONE);
            } else {
                rl_add.setVisibility(View.GONE);
                rl_pic.setVisibility(View.VISIBLE);
                updateStatus(file.isUpload);
                Glide.with(context).load(file.localPath).into(iv_pic);
            }
        }

        /**
         * Removes the tile's file, then appends an 'add' tile if the row drops below 3 entries and
         * does not already end with one. Example: [a, b, c] minus b gives [a, c, add], while [a,
         * b, add] minus a gives [b, add].
         */
        @Click(R.id.iv_del)
        void iv_del() {
            context.selectChildIndex = index;
            context.selectStudents.get(index).files.remove(position);
            int size = context.selectStudents.get(index).files.size();
            if (size < 3) {
                if (!"add".equals(context.selectStudents.get(index).files.get(size - 1).url)) {
                    File file = new File();
                    file.url = "add";
                    context.selectStudents.get(index).files.add(file);
                }
            }
            context.uploadSucessNotifyView(index);
        }

        /**
         * Marks the file UPLOADING and shows the spinner at once, then restarts the upload task,
         * which picks up every UPLOADING file in all rows.
         */
        @Click(R.id.reupload)
        void reupload() {
            context.selectChildIndex = index;
            context.selectStudents.get(index).files.get(position).isUpload = UPLOADING;
            updateStatus(1);
            BackgroundExecutor.cancelAll("illegal_upload_pic", true);
            context.uploadPicIllegal();
        }

        /**
         * Sets how many more photos may be picked, out of 3. With [a, add] the last entry is the
         * tile, so the count is 3 - 1 = 2; without a tile it is 3 - size.
         */
        @Click(R.id.rl_add)
        void rl_add() {
            context.selectChildIndex = index;
            int size = context.selectStudents.get(index).files.size();
            if (size > 0) {
                if ("add".equals(context.selectStudents.get(index).files.get(size - 1).url)) {
                    context.selectPicCount = 3 - (size - 1);
                } else {
                    context.selectPicCount = 3 - size;
                }
            }
            context.showPop(true, true);
        }

        @Click(R.id.rl_pic)
        void rl_pic() {
            context.initPop(position, context.selectStudents.get(index).files);
        }

        /**
         * 0 hides both overlays, 1 shows the progress spinner and 2 shows the retry icon. Any
         * other value leaves both overlays as they are.
         */
        public void updateStatus(int flag) {
            switch (flag) {
                case 0:
                    reupload.setVisibility(View.GONE);
                    progress.setVisibility(View.GONE);
                    break;
                case 1:
                    reupload.setVisibility(View.GONE);
                    progress.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    reupload.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Opens the viewer on the shared grid's files at the 'position' extra, or at 0 if the extra is
     * absent.
     */
    @Override
    protected void largePic(Intent intent) {
        int position = intent.getIntExtra("position", 0);
        initPop(position, adapter.getData());
    }

    /**
     * Shows a full-screen pager over the real photos, with 'add' tiles removed. index is a
     * position in the unfiltered list. In a row the 'add' tile is last, so the photos keep their
     * positions after filtering.
     */
    void initPop(int index, ArrayList<File> files) {
        ArrayList<File> data = new ArrayList<>();
        for (File file : files) {
            if (!"add".equals(file.url))
                data.add(file);
        }
        //设置contentView
        View contentView = View.inflate(IllegalActivity.this, R.layout.popupwindow_zoompic_illegal,
                null);
        ShowPicViewPager viewPager = (ShowPicViewPager) contentView.findViewById(R.id.viewPager);
        imagePop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ViewPagerAdapter adapter = new ViewPagerAdapter(data, this, viewPager);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(index, false);
        viewPager.setOnPageChangeListener(adapter);
        imagePop.setBackgroundDrawable(new BitmapDrawable());
        imagePop.setAnimationStyle(R.style.AnimationFadePop);
        imagePop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        imagePop.setClippingEnabled(false);
        imagePop.setOutsideTouchable(true);
        imagePop.setFocusable(true);
        imagePop.setTouchable(true);
        //设置Popupwindow的显示位置
        imagePop.showAtLocation(rl_background, Gravity.CENTER, 0, 0);
    }

    /**
     * Provides the popup's photo pages and listens to page changes to refresh the 'n/total'
     * counter. Tapping a page or its photo closes imagePop.
     */
    public class ViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
        private ArrayList<File> files;
        IllegalActivity activity;
        TextView tv_page;
        ShowPicViewPager viewPager;

        public ViewPagerAdapter(ArrayList<File> s, IllegalActivity activity, ShowPicViewPager viewPager) {
            this.files = s;
            this.activity = activity;
            this.viewPager = viewPager;
        }

        @Override
        public int getCount() {
            return files != null ? files.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View itemView = View.inflate(activity, R.layout.homework_viewpager_item, null);
            ImageView iv_save = (ImageView) itemView.findViewById(R.id.iv_save);
            iv_save.setVisibility(View.GONE);
            final PhotoView photoView = (PhotoView) itemView.findViewById(R.id.photoView);
            photoView.enable();
            photoView.setMaxScale(3);
            tv_page = (TextView) itemView.findViewById(R.id.tv_page);
            // The tag is the position so onPageSelected can find this page with findViewWithTag.
            // tv_page is overwritten by each new page, so it cannot serve that purpose.
            itemView.setTag(position);
            tv_page.setText((position + 1) + "/" + files.size());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (imagePop != null)
                        imagePop.dismiss();
                }
            });
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (imagePop != null)
                        imagePop.dismiss();
                }
            });
            photoView.setVisibility(View.VISIBLE);
            Glide.with(app).load(files.get(position).localPath).dontAnimate().into(photoView);
            AutoUtils.autoSize(itemView);
            container.addView(itemView);
            return itemView;
        }

        /**
         * Removes the page view that instantiateItem added and returned as the key object.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        /**
         * Rewrites the counter of the newly selected page, so the third of five reads '3/5'. A
         * page not yet created is skipped and gets its text in instantiateItem.
         */
        @Override
        public void onPageSelected(int position) {
            View page = viewPager.findViewWithTag(position);
            if (page != null) {
                ((TextView) page.findViewById(R.id.tv_page)).setText((position + 1) + "/" + files.size());
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {

        }
    }
}
