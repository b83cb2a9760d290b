/*
 * Lets the user pick students from a grade, class and student tree and returns the picks to the
 * calling screen. On start it reads any preselected students from the intent and builds a tree of
 * them, then fetches the grade and class tree and marks each class and grade as fully, partly or
 * not selected. Tapping a class with no children fetches its students once. Tapping a student
 * updates the `students` list, the comma-joined `studentIds` and the count label together. Search
 * refetches the tree by keyword, and back or exit asks for confirmation when the selection differs
 * from the snapshot taken at start.
 */
package cc.cybenia.edu.zksc.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.edu.zksc.adapter.LetterTreeRecyclerAdapter;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.ClassTreelistBean;
import cc.cybenia.edu.zksc.entity.GetStudentListBean;
import cc.cybenia.edu.zksc.entity.MessengerStudent;
import cc.cybenia.edu.zksc.entity.Node;
import cc.cybenia.edu.zksc.http.HomeWorkService;
import cc.cybenia.edu.zksc.utils.OnTreeNodeClickListener;
import cc.cybenia.edu.zksc.utils.TreeHelper;

import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Description:选择学生
 */
public class StudentTreeListActivity extends BaseActivity {

    MyPrefs_ prefs;
    MyApplication app;
    /**
     * Its user, session and app-version headers are set in `afterviews` before any request is
     * sent.
     */
    HomeWorkService service;
    RecyclerView recyclerView;
    EditText editext;
    TextView tv_choose_num;
    TextView tv_title_name;
    TextView tv_sleep_msg;
    RelativeLayout rl_sleep;
    RelativeLayout rl_background;

    // 学生集合
    private List<MessengerStudent> students;
    /**
     * Snapshot of the starting selection that `isHaveChang` compares against; it is null when the
     * intent carried no list, because `deepCopy` passes null through.
     */
    private List<MessengerStudent> studentsCopy;
    // 当前数据集合
    private List<Node> mDatas = new ArrayList<>();
    /**
     * Created only in `setData`, so the search and student-loading paths rely on the first tree
     * fetch having succeeded.
     */
    private LetterTreeRecyclerAdapter treeAdapter;
    // 搜索
    private boolean isSearch = false;
    /**
     * Keyword of the last non-empty search, which `getStudentData` also sends so loaded students
     * match the same filter.
     */
    private String remark = "";
    // 标识学生id是否发生变化
    private Boolean isHavaChange = false;
    // 存储搜索的keys
    String keys = "";
    // 当已选学生id
    private String studentIds = "";


    /**
     * Called once the views are bound. `ProcessingIntentData` must run before `getData`, because
     * `setData` calls `chooseIntentData`, which reads `intentNodes`.
     */
    void afterviews() {
        // 软键盘弹出时调整布局
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置标题
        tv_title_name.setText("选择学生");
        // 获取已选学生
        students = (List<MessengerStudent>) getIntent().getSerializableExtra("studentList");
        // 保存副本，用于判断已选学生是否改变
        studentsCopy = deepCopy(students);
        // The service must be initialised before its headers are set and before `getData` issues
        // the first request.
        app.initService(service);
        service.setHeader("user", prefs.userid().get());
        service.setHeader("session", prefs.session().get());
        service.setHeader("app-version", "1.0");
        // 处理外部带入的学生数据
        ProcessingIntentData();
        // 加载全部树结构数据
        getData();
        // 设置搜索键盘监听事件
        setEtLister();
    }

    /**
     * Flat list of the grade, class and student nodes built from the preselected students;
     * `setStudentData` looks students up in it to set their starting state.
     */
    private List<Node> intentmDatas;
    /**
     * Preselected tree after `TreeHelper` processing; `chooseIntentData` walks each of its nodes
     * and their children to derive class and grade states.
     */
    private List<Node> intentNodes;

    //设置已选学生
    private void ProcessingIntentData() {
        // Keyed by id, so a grade or class shared by several students becomes a single node; for
        // example, two students in one class give one grade, one class and two student nodes.
        TreeMap<String, Node> omap = new TreeMap<>();
        if (students == null || students.size() == 0) {
            intentmDatas = new ArrayList<>();
            intentNodes = new ArrayList<>();
            return;
        }
        // Overwrites the "0 selected" label that `tv_search` sets whenever preselected students
        // exist.
        tv_choose_num.setText("已选择：" + students.size() + "人");
        for (int i = 0; i < students.size(); i++) {
            // Grade nodes get an empty parent id, which makes them the roots when the flat list is
            // sorted into a tree.
            omap.put(students.get(i).getGrade_id(), new Node<>(students.get(i).getGrade_id(), "", students.get(i).getGrade_name(), "GRADE", true, 1));
            omap.put(students.get(i).getClass_id(), new Node<>(students.get(i).getClass_id(), students.get(i).getGrade_id(), students.get(i).getClass_name(), "CLASS", true, 1));
            omap.put(students.get(i).getStudent_id(), new Node<>(students.get(i).getStudent_id(), students.get(i).getClass_id(), students.get(i).getStudent_name(), "STUDENT", true, 1));
        }
        intentmDatas = new ArrayList<>(omap.values());
        // Both the sorted list and the visible-node filter come from `TreeHelper`, with 0 passed
        // as the level argument.
        List<Node> nodes = TreeHelper.getSortedNodes(intentmDatas, 0);
        intentNodes = TreeHelper.filterVisibleNode(nodes);
    }

    // 设置搜索键盘监听事件
    void setEtLister() {
        // Only records the text; nothing is fetched until `tv_search` runs.
        editext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Kept in the `keys` field so `tv_search` can read the latest input.
                keys = s.toString();
            }
        });
    }

    // 搜索
    void tv_search() {
        //  设置已选0人
        tv_choose_num.setText("已选择：0人");
        // Empty input leaves search mode, and the tree is refetched with an empty remark.
        if (keys == null || keys.length() == 0) {
            isSearch = false;
            getDataSearch("");
        } else {
            isSearch = true;
            // Saved in `remark` so that later class expansions filter their students with the same
            // keyword.
            remark = keys;
            String searchKey = remark;
            getDataSearch(searchKey);
        }
    }

    // 设置搜索数据
    void setNewData(List<ClassTreelistBean.DataBean> data) {
        // A null or empty result hides the list and shows the empty-state panel with a "no data"
        // message.
        if (data == null || data.size() == 0) {
            tv_sleep_msg.setText("暂无数据");
            rl_sleep.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            return;
        }
        rl_sleep.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // Rebuilds the whole tree from the search result, which drops any student nodes loaded
        // earlier.
        mDatas.clear();
        initTreeData(data, "0");
        List<Node> nodes = TreeHelper.getSortedNodes(mDatas, 0);
        mDatas = nodes;
        // Rebuilds the preselected tree from the current `students`, so picks made before the
        // search are reflected in the new class and grade states.
        ProcessingIntentData();
        chooseIntentData();
        // Uses the adapter created in `setData`; here the list is swapped in rather than a new
        // adapter being made.
        treeAdapter.setNewData(mDatas);
        treeAdapter.notifyDataSetChanged();

    }

    // 深拷贝
    public <E> List<E> deepCopy(List<E> src) {
        // Serialises the list to bytes and reads it back, so the copy shares no objects with the
        // source; every element must be Serializable.
        try {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(byteOut);
            out.writeObject(src);
            ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
            ObjectInputStream in = new ObjectInputStream(byteIn);
            @SuppressWarnings("unchecked")
            List<E> dest = (List<E>) in.readObject();
            return dest;
        } catch (Exception e) {
            e.printStackTrace();
            // Any serialisation failure yields an empty list, which `isHaveChang` then treats as a
            // changed size whenever students exist.
            return new ArrayList<E>();
        }
    }

    // 完成
    void tv_comit() {
        // The count label is the only check; it matches exactly when the last update counted zero
        // students.
        if (tv_choose_num.getText().equals("已选择：0人")) {
            Toast.makeText(this, "请选择学生", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        // `studentIds` is only built in `setPeonum`, and both click handlers call it before
        // setting this flag, so the string is current here.
        if (isHavaChange) {
            // `setPeonum` leaves a trailing comma, so "5,9," is returned as "5,9".
            if (studentIds.length() > 0) {
                if (studentIds.charAt(studentIds.length() - 1) == ',') {
                    studentIds = studentIds.substring(0, studentIds.length() - 1);
                }
            }
            intent.putExtra("studentIds", studentIds);
            // The full list goes back with the ids so the caller can redisplay names and classes.
            intent.putExtra("studentListfanxian", (Serializable) students);
            intent.putExtra("isHavaChange", true);
        } else {
            // Without a change only the flag is returned, and the caller keeps its own list.
            intent.putExtra("isHavaChange", false);
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    // 设置已选人数以及存储人员列表
    void setPeonum(int type, Node node) {
        // Type code: 0 adds the node as a student, 2 removes every entry with that student id, and
        // any other value only recounts.
        int count = 0;
        if (students == null) {
            students = new ArrayList<>();
        }
        // Cleared every call because the ids string is rebuilt from the whole list below.
        studentIds = "";
        if (intentmDatas == null) intentmDatas = new ArrayList<>();
        if (type == 2) {
            for (int k = 0; k < students.size(); k++) {
                if (node.getId().toString().equals(students.get(k).getStudent_id()))
                    students.remove(k);
            }
        } else if (type == 0) {
            // Expects a student node whose parent is its class and whose grandparent is its grade;
            // class and grade ids and names are taken from there.
            students.add(new MessengerStudent(node.getId().toString(), node.getName(), node.getPortrait(), node.getParent().getId().toString(), node.getParent().getName(), node.getParent().getParent().getId().toString(), node.getParent().getParent().getName()));
        }
        // For students with ids 5 and 9 this produces "5,9," and the label "已选择：2人".
        for (int i = 0; i < students.size(); i++) {
            count++;
            studentIds = studentIds + students.get(i).getStudent_id() + ",";
        }
        tv_choose_num.setText("已选择：" + count + "人");
    }

    /**
     * Last full tree response from `getData`; searches do not overwrite it.
     */
    private List<ClassTreelistBean.DataBean> data;

    // 获取树结构
    void getData() {
        // Any exception, including a failed request or a null body, is swallowed, which leaves the
        // list without an adapter.
        try {
            LinkedMultiValueMap<String, String> requestMap = new LinkedMultiValueMap<>();
            ResponseEntity<ClassTreelistBean> responseEntity = service.getInstClass(requestMap);
            ClassTreelistBean body = responseEntity.getBody();
            // An empty request map asks for the unfiltered tree.
            data = body.getData();
            setData(data);
        } catch (Exception ex) {
        }
    }

    // 搜索
    void getDataSearch(String remark) {
        // Failures are swallowed, so the screen keeps its previous contents.
        try {
            LinkedMultiValueMap<String, String> requestMap = new LinkedMultiValueMap<>();
            requestMap.add("remark", remark);
            ResponseEntity<ClassTreelistBean> responseEntity = service.getInstClass(requestMap);
            ClassTreelistBean body = responseEntity.getBody();
            setNewData(body.getData());
        } catch (Exception ex) {
        }
    }

    // 获取学生数据
    void getStudentData(String classId, int type) {
        // `type` is passed to `setStudentData` but does not change what is requested.
        try {
            LinkedMultiValueMap<String, String> requestMap = new LinkedMultiValueMap<>();
            requestMap.add("classId", classId);
            // In search mode the class's students are filtered by the same keyword as the tree.
            if (isSearch)
                requestMap.add("remark", remark);
            ResponseEntity<GetStudentListBean> responseEntity = service.getStudentList(requestMap);
            GetStudentListBean get_name_bean = responseEntity.getBody();
            List<GetStudentListBean.DataBean> data = get_name_bean.getData();
            // An empty or null student list returns quietly, so the class stays without children
            // and a later tap requests it again.
            if (data == null || data.size() == 0) {
                return;
            }
            setStudentData(data, classId, type);
        } catch (Exception ex) {

        }
    }

    // 设置学生数据
    void setStudentData(List<GetStudentListBean.DataBean> datas, String classId, int type) {
        // State codes follow `setPeonum`: 0 means checked and 2 means unchecked.
        Map<String, Node> map = new HashMap<>();
        // With no preselection every loaded student starts unchecked (2).
        if (intentmDatas == null || intentmDatas.size() == 0) {
            for (int i = 0; i < datas.size(); i++) {
                mDatas.add(new Node(Integer.valueOf(datas.get(i).getId()), classId, datas.get(i).getName(), "STUDENT", false, 1, 2, datas.get(i).getPortrait(), datas.get(i).getCode()));
            }
        } else {
            // Indexes the preselected nodes so each loaded student can be matched in constant
            // time.
            for (int i = 0; i < intentmDatas.size(); i++) {
                map.put(intentmDatas.get(i).getIdMap(), intentmDatas.get(i));
            }
            for (int i = 0; i < datas.size(); i++) {
                int state = 0;
                // A student whose id matches a preselected node starts checked; for example,
                // preselected id 17 gives state 0 and id 18 gives 2.
                Node node = map.get(String.valueOf(datas.get(i).getId()));
                if (node != null) {
                    state = 0;
                } else {
                    state = 2;
                }
                mDatas.add(new Node(Integer.valueOf(datas.get(i).getId()), classId, datas.get(i).getName(), "STUDENT", false, 1, state, datas.get(i).getPortrait(), datas.get(i).getCode()));
            }
        }
        // Student nodes are appended to the end of `mDatas` under `classId`, and the adapter is
        // given the whole list again.
        treeAdapter.setNewData(mDatas);
        treeAdapter.notifyDataSetChanged();
    }

    // 设置数据
    void setData(List<ClassTreelistBean.DataBean> data) {
        // Runs only for the first fetch and builds both the tree and its listeners.
        mDatas.clear();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        initTreeData(data, "0");
        // The adapter receives `mDatas` before `chooseIntentData` replaces that field with a new
        // list; the Node objects are the same, so the states set there apply to what the adapter
        // holds.
        treeAdapter = new LetterTreeRecyclerAdapter(recyclerView, StudentTreeListActivity.this, mDatas, 0, R.drawable.xiala_hou, R.drawable.xiala_weizhan);
        //设置已选学生
        chooseIntentData();
        recyclerView.setAdapter(treeAdapter);
        treeAdapter.setOnItemClickListener(new LetterTreeRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Node node, int position) {
                // The callback's position argument is forwarded as `setPeonum`'s type code, so 0
                // adds and 2 removes.
                setPeonum(position, node);
                isHavaChange = true;
            }
        });
        treeAdapter.setOnTreeNodeClickListener(new OnTreeNodeClickListener() {
            @Override
            public void onClick(Node node, int position) {
                // Tapping a class fetches its students only while it has no children, so each
                // class is loaded once unless the fetch came back empty.
                if (node.getInstTreeType() != null && node.getInstTreeType().equals("CLASS")) {
                    if (node.getChildren() == null || node.getChildren().size() == 0)
                        getStudentData(node.getId() + "", node.isChecked());
                } else if (node.getInstTreeType() != null && node.getInstTreeType().equals("STUDENT")) {
                    // `chooseData` runs first so that `setPeonum` reads the node's checked state
                    // as it stands after that call.
                    treeAdapter.chooseData(node);
                    setPeonum(node.isChecked(), node);
                    isHavaChange = true;
                }
            }
        });
    }

    // 设置已选学生数据
    private void chooseIntentData() {
        // With nothing preselected every tree node is marked unchecked (2).
        if (intentNodes == null || intentNodes.size() == 0) {
            for (int i = 0; i < mDatas.size(); i++) {
                mDatas.get(i).setChecked(2);
            }
            return;
        }
        // Keyed by id string; nodes with the same id collapse to the last one, which keeps the
        // first one's position.
        LinkedHashMap<String, Node> l = new LinkedHashMap<>();
        for (int i = 0; i < mDatas.size(); i++) {
            l.put(mDatas.get(i).getId() + "", mDatas.get(i));
        }

        // Each preselected node's children are matched to tree nodes by id, and the size of each
        // match's own child list is the number of preselected students.
        for (int i = 0; i < intentNodes.size(); i++) {
            List<Node> children = intentNodes.get(i).getChildren();
            for (int j = 0; j < children.size(); j++) {
                Node node = l.get(children.get(j).getId());
                if (node != null) {
                    // A class whose preselected student count equals its `studentCount` is fully
                    // selected (0); for example, 30 of 30 gives 0, 12 of 30 gives 1 and 0 of 30
                    // gives 2.
                    if (children.get(j).getChildren().size() == node.getStudentCount()) {
                        node.setChecked(0);
                        node.setSelectAll(0);
                        l.put(node.getId().toString(), node);
                    } else {
                        if (children.get(j).getChildren().size() == 0) {
                            node.setChecked(2);
                            node.setSelectAll(2);
                        } else {
                            node.setChecked(1);
                            node.setSelectAll(1);
                        }
                        l.put(node.getId().toString(), node);
                    }
                }
            }
        }
        // Declared once, before the outer loop, so values set while scanning one node's children
        // carry into the next.
        boolean isALLNOCheck = true;
        boolean isPartCheck = false;

        // Second pass: derives each matched top node's state from the `selectAll` values of its
        // children in the tree.
        for (int i = 0; i < intentNodes.size(); i++) {
            Node node = l.get(intentNodes.get(i).getId());
            if (node != null) {
                List<Node> nodes = node.getChildren();
                for (int j = 0; j < nodes.size(); j++) {
                    // A partly selected child sets the parent to partial and stops the scan,
                    // skipping the last-child evaluation below.
                    if (nodes.get(j).getSelectAll() == 1) {
                        node.setChecked(1);
                        break;
                    } else if (nodes.get(j).getSelectAll() == 2 || nodes.get(j).getSelectAll() == 1) {
                        isALLNOCheck = false;
                    }
                    // A fully or partly selected child means at least part of the parent is
                    // selected.
                    if (nodes.get(j).getSelectAll() == 1 || nodes.get(j).getSelectAll() == 0) {
                        isPartCheck = true;
                    }
                    // Decided at the last child: no unchecked child gives 0, else any selected
                    // child gives 1, else 2; a node with no children keeps its state.
                    if (j == nodes.size() - 1) {
                        if (isALLNOCheck) {
                            node.setChecked(0);
                        } else if (isPartCheck)
                            node.setChecked(1);
                        else {
                            node.setChecked(2);
                        }
                        break;
                    }
                }
            }
        }
        // Rebuilt in first-insertion order of the map.
        mDatas = new ArrayList<>(l.values());
    }

    // 返回
    void iv_back() {
        // Without a change the screen closes at once and no result is set, so the caller gets
        // `RESULT_CANCELED`.
        if (isHaveChang()) {
            setPopWindow("已勾选学生发生变化，确定返回吗？");
        } else {
            finish();
        }
    }

    // 判断数据是否有过更改
    private Boolean isHaveChang() {
        // Any exception is treated as "no change".
        try {
            if (students != null && studentsCopy != null) {
                // A different count is a change on its own, regardless of ids.
                if (students.size() != studentsCopy.size()) {
                    return true;
                } else {
                    // With equal counts, each current id is checked with `String.contains` against
                    // the snapshot's ids joined as "3,8,".
                    String ids = "";
                    for (int i = 0; i < studentsCopy.size(); i++) {
                        ids = ids + studentsCopy.get(i).getStudent_id() + ",";
                    }
                    for (int i = 0; i < students.size(); i++) {
                        if (!ids.contains(students.get(i).getStudent_id())) {
                            return true;
                        }
                    }
                }
            } else if (studentsCopy == null && students != null && students.size() != 0) {
                // No snapshot plus a non-empty current list counts as changed; an empty list falls
                // through to false.
                return true;
            } else if (studentsCopy == null && students != null && students.size() == 0) {

            } else {
                return false;
            }
        } catch (Exception ex) {
            return false;
        }
        return false;
    }

    // 返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is intercepted; returning true after showing the dialog stops the
        // activity from closing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isHaveChang()) {
                setPopWindow("已勾选学生发生变化，确定返回吗？");
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 返回确认弹出框
     */
    protected PopupWindow pop = null;

    // 创建弹出框
    void setPopWindow(String str) {
        // Builds a full-screen confirmation with one confirm and one cancel action.
        View layout = LayoutInflater.from(this).inflate(R.layout.popwindow_complete_askforleave, null);
        TextView update = (TextView) layout.findViewById(R.id.update);
        TextView cancel = (TextView) layout.findViewById(R.id.cancel);
        TextView description = (TextView) layout.findViewById(R.id.tv_updateDescri);
        int size = 36;
        // The base size of 36 is scaled to the screen width by `AutoUtils` and applied in pixels
        // to all three texts.
        size = AutoUtils.getPercentWidthSize(size);
        update.setText("确认");
        cancel.setText("取消");
        description.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        update.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

        description.setText(str);
        // A new window is created on each call and stored in `pop`, which both click handlers
        // dismiss.
        pop = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        // 显示窗口
        pop.showAtLocation(rl_background, Gravity.CENTER, 0, 0); //设置layout在PopupWindow中显示的位置

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming closes without `setResult`, so the caller gets `RESULT_CANCELED` and
                // the changed selection is discarded.
                pop.dismiss();
                finish();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses the dialog and keeps the current selection.
                pop.dismiss();
            }
        });
    }

    // 初始化数据
    private void initTreeData(List<ClassTreelistBean.DataBean> datas, String parentId) {
        // A null or empty list adds nothing, so `mDatas` stays empty after the caller's clear.
        if (datas == null || datas.size() == 0) {
            return;
        }
        for (int i = 0; i < datas.size(); i++) {
            // Appends only two levels, top entries under `parentId` and their direct children;
            // students are added later by `setStudentData`.
            mDatas.add(new Node(datas.get(i).getId(), parentId, datas.get(i).getName(), datas.get(i).getInstTreeType(), datas.get(i).isIscheck(), 1));
            if (datas.get(i).getChildren() == null || datas.get(i).getChildren().size() == 0)
                continue;
            List<ClassTreelistBean.DataBean.ChildrenBean> childs = datas.get(i).getChildren();
            for (int j = 0; j < childs.size(); j++) {
                // Child nodes carry `studentCount`, which `chooseIntentData` compares with the
                // number of preselected students.
                mDatas.add(new Node(childs.get(j).getId(), datas.get(i).getId(), childs.get(j).getName(), childs.get(j).getInstTreeType(), childs.get(j).isIscheck(), 1, childs.get(j).getStudentCount(), 1));
            }
        }
    }
}
