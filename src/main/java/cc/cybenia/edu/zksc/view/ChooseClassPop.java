/*
 * A full-screen popup lets the user pick recipients in two tabs: a flat teacher list, and an
 * organization tree whose leaves can be checked. A search box filters whichever tab is active.
 * Teacher rows shown on screen live in bean1, and the full working list is mDatasSave. The tree is
 * flattened into mDatas for the main adapter, and a pruned copy in mDatas2 holds search results;
 * clicks there are copied back to the main tree. Confirm stores the selection in mDatasChoose and
 * mDatasChoose2, and RestoreData rolls back to them. getchoosNum counts distinct selected ids and
 * chooseData turns the selection into JSON. In tree nodes, checked state 0 is counted as selected,
 * 1 is partial and 2 is not selected.
 */
package cc.cybenia.edu.zksc.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.edu.zksc.adapter.ChooseClassAdapter;
import cc.cybenia.edu.zksc.adapter.SimpleTreeRecyclerAdapter;
import cc.cybenia.edu.zksc.entity.ChooseNoticeBean;
import cc.cybenia.edu.zksc.entity.GetOrgTeacherListBean;
import cc.cybenia.edu.zksc.entity.GetTeacherListBean;
import cc.cybenia.edu.zksc.entity.Node;
import cc.cybenia.edu.zksc.entity.TabEntity;
import cc.cybenia.edu.zksc.utils.TreeHelper;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.cybenia.sc.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ChooseClassPop extends PopupWindow implements View.OnClickListener {

    View mPopView;
    private Context context;
    /**
     * The list shown by the teacher adapter; it is the caller's own list object, so clear and
     * addAll here also change the caller's list.
     */
    List<GetTeacherListBean.DataBean.TeacherListBean> bean1;
    private RecyclerView recyclerView_teacher, recyclerView_organization, recyclerView_organization2;
    private RelativeLayout re_topteacher, re_top_organ, re_root, rl_sleep;
    private TextView tv_choose_num;
    /**
     * Tab titles; index 0 is the teacher tab and index 1 the organization tab, matching the values
     * of status.
     */
    private String[] CHANNELS = new String[]{"按教师", "按组织结构"};
    /**
     * Active tab: 0 means teachers, 1 means organization tree; set only in tablayoutSelectListen.
     */
    private int status = 0;
    private ChooseClassAdapter mAdapterTeacher;
    /**
     * mDatasChoose is the teacher selection kept at the last confirm, used by RestoreData and
     * setEditext; mDatasSave is the unfiltered working list that search filters and that keeps
     * checks while bean1 is filtered.
     */
    private List<GetTeacherListBean.DataBean.TeacherListBean> mDatasChoose, mDatasSave;
    List<GetOrgTeacherListBean.DataBean.OrgLinkListBean> bean2 = new ArrayList<>();
    /**
     * Teacher rows matching the current search text; these are the same objects held in
     * mDatasSave.
     */
    List<GetTeacherListBean.DataBean.TeacherListBean> bean1Search = new ArrayList<>();
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * True while the search box holds text; it decides whether clicks are mapped through the
     * search lists.
     */
    private boolean isSearch = false;
    private SimpleTreeRecyclerAdapter treeAdapterSearch, treeAdapter;
    /**
     * Flat node list for the whole organization tree, filled depth-first by initTreeData and
     * handed to treeAdapter.
     */
    private List<Node> mDatas = new ArrayList<>();
    /**
     * Nodes for the search result tree: matching leaves plus their ancestors, rebuilt on each
     * change of the search text.
     */
    private List<Node> mDatas2 = new ArrayList<>();
    public ChooseClassPop.OnItemClickListener mOnItemClickListener;
    private CheckBox cb_select_all_organ, cb_select_all_teacher;
    /**
     * Number of distinct selected ids, written by getchoosNum and read by getText.
     */
    public int chooseNum = 0;
    /**
     * Deep copy of the tree nodes kept at the last confirm, used by RestoreData.
     */
    private List<Node> mDatasChoose2 = new ArrayList<>();
    private boolean isEdit = false;
    String gsonComit = "";
    private EditText editext;
    private CommonTabLayout tabLayout;

    /**
     * Deep copies of bean1 are taken before the views are built, so both the working list and the
     * stored selection start from the incoming checks. bean2 is copied into this class's own list.
     * The flag "edit" turns on isEdit.
     */
    public ChooseClassPop(Activity context, List<GetTeacherListBean.DataBean.TeacherListBean> bean1, List<GetOrgTeacherListBean.DataBean.OrgLinkListBean> bean2, String flag) {
        super(context);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        this.context = context;
        this.bean1 = bean1;
        mDatasSave = deepCopy(bean1);
        mDatasChoose = deepCopy(bean1);
        this.bean2.addAll(bean2);
        // isEdit must be set before initView, because initView reads it to pre-select the tree
        // leaves.
        if (flag != null && flag.equals("edit")) {
            isEdit = true;
        }
        // setPopupWindow calls setContentView with mPopView, which only exists after initView has
        // run.
        initView(context);
        setPopupWindow();
        setFocusable(true);
        setOutsideTouchable(false);

    }

    public void setOnItemClickListener(ChooseClassPop.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Expands the ancestors of every leaf in state 0, so selected leaves are visible when the main
     * tree is shown again.
     */
    private void openChooseTree() {
        if (treeAdapter.getAllNodes().size() != 0) {
            for (int i = 0; i < treeAdapter.getAllNodes().size(); i++) {
                if (treeAdapter.getAllNodes().get(i).isLeaf() && treeAdapter.getAllNodes().get(i).isChecked() == 0) {
                    ExpandNodes(treeAdapter.getAllNodes().get(i));
                }
            }
        }

    }

    private void initView(Context mContext) {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        for (int i = 0; i < CHANNELS.length; i++) {
            mTabEntities.add(new TabEntity(CHANNELS[i]));
        }
        mPopView = LayoutInflater.from(mContext).inflate(R.layout.pop_chooseclass, null);

        // Taps on the outer view close the popup.
        mPopView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        rl_sleep = mPopView.findViewById(R.id.rl_sleep);

        re_topteacher = mPopView.findViewById(R.id.re_topteacher);
        re_top_organ = mPopView.findViewById(R.id.re_top_organ);
        tv_choose_num = mPopView.findViewById(R.id.tv_choose_num);
        recyclerView_teacher = mPopView.findViewById(R.id.recyclerView_teacher);
        recyclerView_organization = mPopView.findViewById(R.id.recyclerView_organization);
        recyclerView_organization2 = mPopView.findViewById(R.id.recyclerView_organization2);
        re_root = mPopView.findViewById(R.id.re_root);

        // The empty listener consumes taps on the content area, so they do not reach mPopView and
        // close the popup.
        re_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // Confirm: clears the search, goes back to the teacher tab, expands selected leaves, then
        // stores the current state as the new saved selection before notifying the listener with 0
        // and closing.
        mPopView.findViewById(R.id.tv_comit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text runs afterTextChanged, which leaves search mode and refills
                // bean1 from mDatasSave.
                editext.setText("");
                tabLayout.setCurrentTab(0);
                // Called directly so that status and the visibility of the lists are reset along
                // with the tab indicator.
                tablayoutSelectListen(0);
                openChooseTree();
                mDatasChoose.clear();
                mDatasSave.clear();
                mDatasChoose2.clear();
                // A single deep copy is added to both lists, so mDatasChoose and mDatasSave hold
                // the same element objects after confirm.
                List mDatasChooseRes  = deepCopy(bean1);
                mDatasChoose.addAll(mDatasChooseRes);
                mDatasSave.addAll(mDatasChooseRes);
                mDatasChoose2.addAll(deepCopy(mDatas));
                // mOnItemClickListener must be set through setOnItemClickListener before confirm
                // or close is tapped.
                mOnItemClickListener.onItemClick(v, 0);//确定按钮
                dismiss();
            }
        });
        // Close only reports position 2 to the listener; it does not dismiss the popup itself.
        mPopView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(v, 2);//关闭按钮
            }
        });
        editext = mPopView.findViewById(R.id.editext);
        tabLayout = mPopView.findViewById(R.id.tabLayout);
        editext.setFocusable(true);
        cb_select_all_teacher = mPopView.findViewById(R.id.cb_select_all_teacher);
        cb_select_all_organ = mPopView.findViewById(R.id.cb_select_all_organ);
        //teacher
        recyclerView_teacher.setLayoutManager(new LinearLayoutManager(mContext));
        // The teacher adapter reads bean1 directly, so any change to bean1's contents appears
        // after a notify call.
        mAdapterTeacher = new ChooseClassAdapter(mContext, bean1);
        recyclerView_teacher.setAdapter(mAdapterTeacher);
        //organ
        recyclerView_organization.setLayoutManager(new LinearLayoutManager(mContext));
        // The tree is built from the root with parent id "0"; it must be filled before treeAdapter
        // is created on mDatas.
        initTreeData(bean2, "0");
        treeAdapter = new SimpleTreeRecyclerAdapter(recyclerView_organization, mContext, mDatas, 0, R.mipmap.tree_ex, R.mipmap.tree_ec);
        recyclerView_organization.setAdapter(treeAdapter);
        // In edit mode, each leaf not already in state 2 is set to 2 and then passed to
        // treeAdapter.chooseData, and the whole tree is redrawn once at the end.
        if (isEdit) {//将传递过来的标准置为选中
            for (int i = 0; i < mDatas.size(); i++) {
                if (mDatas.get(i).isLeaf() && mDatas.get(i).isChecked() != 2) {
                    mDatas.get(i).setChecked(2);
                    treeAdapter.chooseData(mDatas.get(i));
                }
            }
            treeAdapter.notifyDataSetChanged();
        }
        //搜索出来的组织架构
        recyclerView_organization2.setLayoutManager(new LinearLayoutManager(mContext));
        // The search adapter starts empty; mDatas2 is filled only while text is typed on the
        // organization tab.
        treeAdapterSearch = new SimpleTreeRecyclerAdapter(recyclerView_organization2, mContext, mDatas2, 0, R.mipmap.tree_ex, R.mipmap.tree_ec);
        recyclerView_organization2.setAdapter(treeAdapterSearch);

        // Taken after the edit-mode pass, so the saved tree selection includes those pre-selected
        // leaves.
        mDatasChoose2 = deepCopy(mDatas);

        tabLayout.setTabData(mTabEntities);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                tablayoutSelectListen(position);

            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        // Select-all for teachers writes the same check to bean1 and mDatasSave at each position
        // j, then refreshes the list and the count.
        cb_select_all_teacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cb_select_all_teacher.isChecked()) {
                    for (int j = 0; j < bean1.size(); j++) {
                        bean1.get(j).setIscheck(true);
                        mDatasSave.get(j).setIscheck(true);
                    }
                } else {
                    for (int j = 0; j < bean1.size(); j++) {
                        bean1.get(j).setIscheck(false);
                        mDatasSave.get(j).setIscheck(false);
                    }
                }
                mAdapterTeacher.notifyDataSetChanged();
                tv_choose_num.setText(getchoosNum() + "");
            }
        });
        // Select-all for the tree puts every node in state 0 (counted as selected) or state 2,
        // leaves and branches alike.
        cb_select_all_organ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cb_select_all_organ.isChecked()) {
                    for (int j = 0; j < treeAdapter.getAllNodes().size(); j++) {
                        treeAdapter.getAllNodes().get(j).setChecked(0);
                    }
                } else {
                    for (int j = 0; j < treeAdapter.getAllNodes().size(); j++) {
                        treeAdapter.getAllNodes().get(j).setChecked(2);
                    }
                }
                tv_choose_num.setText(getchoosNum() + "");
                treeAdapter.notifyDataSetChanged();
            }
        });
        editext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            // Runs after each edit of the search box, including calls to setText("") elsewhere. It
            // hides the current tab's select-all bar while searching, then filters the list of the
            // active tab and shows rl_sleep when the search finds nothing.
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString() == null || editable.toString().length() == 0) {
                    isSearch = false;
                    if (status == 0) {
                        re_topteacher.setVisibility(View.VISIBLE);
                    } else {
                        re_top_organ.setVisibility(View.VISIBLE);
                    }
                    rl_sleep.setVisibility(View.GONE);
                } else {
                    isSearch = true;
                    if (status == 0) {
                        re_topteacher.setVisibility(View.GONE);
                    } else {
                        re_top_organ.setVisibility(View.GONE);
                    }
                }
                // Teacher search uses a case-sensitive String.contains on the name against the
                // full list in mDatasSave, never against the already filtered bean1.
                if(status == 0){
                    bean1Search.clear();
                    if (isSearch) {
                        for (int i = 0; i < mDatasSave.size(); i++) {
                            if (mDatasSave.get(i).getName().contains(editable.toString())) {
                                bean1Search.add(mDatasSave.get(i));
                            }
                        }
                        // After this bean1 holds the same objects as mDatasSave, so checks made on
                        // filtered rows also land in mDatasSave.
                        bean1.clear();
                        bean1.addAll(bean1Search);
                    } else {
                        bean1.clear();
                        bean1.addAll(mDatasSave);
                    }
                    //搜索出来的结果处理逻辑
                    mAdapterTeacher.notifyDataSetChanged();
                } else {
                    // Leaving search on the tree tab: the main tree is shown again with selected
                    // leaves expanded. The search adapter is emptied because getchoosNum also
                    // counts checked leaves in it.
                    if (!isSearch) {
                        recyclerView_organization.setVisibility(View.VISIBLE);
                        recyclerView_organization2.setVisibility(View.GONE);
                        openChooseTree();
                        filterData();
                        treeAdapter.notifyDataSetChanged();
                        treeAdapterSearch.setNewData(new ArrayList<Node>());
                    } else {
                        recyclerView_organization.setVisibility(View.GONE);
                        recyclerView_organization2.setVisibility(View.VISIBLE);
                        mDatas2.clear();
                        // Searching works on a deep copy, so changing expand state, checks and
                        // links below never touches the nodes in the main tree.
                        List<Node>  mDatas22 = deepCopy(mDatas);
                        for (int i = 0; i < mDatas22.size(); i++) {
                            if (mDatas22.get(i).isLeaf() && mDatas22.get(i).getName().contains(editable.toString())) {
                                Node node = mDatas22.get(i);
                                node.setExpand(true);
                                mDatas2.add(node);
                                // Each matching leaf pulls in its ancestors. Each ancestor is
                                // reset to state 2, so its real state is recomputed from the
                                // leaves further down.
                                addparentData(node);
                            }
                        }
                        // The old parent and child links point into the copied full tree; they are
                        // cleared so that TreeHelper.getSortedNodes rebuilds the tree from the
                        // pruned set only.
                        for (int j = 0; j < mDatas2.size(); j++) {
                            mDatas2.get(j).setParent(null);
                            mDatas2.get(j).setChildren(new ArrayList<Node>());
                        }
                        mDatas2 = TreeHelper.getSortedNodes(mDatas2, 1);
                        for (int j = 0; j < mDatas2.size(); j++) {
                            // Pushes each leaf's check upward. For example, if a branch has two
                            // matching leaves both in state 0, it becomes 0; if only one is in
                            // state 0, it becomes 1.
                            if (mDatas2.get(j).isLeaf()) {//向上寻找
                                setNodeParentChecked(mDatas2.get(j), mDatas2.get(j).isChecked());
                            }
                        }
                        treeAdapterSearch.setNewData(mDatas2);
                        treeAdapterSearch.notifyDataSetChanged();
                    }
                }
                if (status == 0) {
                    if (isSearch && mAdapterTeacher.getdataSize() == 0) {
                        rl_sleep.setVisibility(View.VISIBLE);
                    } else {
                        rl_sleep.setVisibility(View.GONE);
                    }
                } else {
                    if (isSearch&& treeAdapterSearch.getAllNodes().size()==0) {
                        rl_sleep.setVisibility(View.VISIBLE);
                    } else {
                        rl_sleep.setVisibility(View.GONE);
                    }
                }
            }
        });
        mAdapterTeacher.setOnItemClickListener(new ChooseClassAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int positions, boolean check) {
                // Without search, positions index bean1 and mDatasSave directly, so the two lists
                // line up.
                if (!isSearch) {
                    bean1.get(positions).setIscheck(check);
                    mDatasSave.get(positions).setIscheck(check);
                    mAdapterTeacher.notifyItemChanged(positions);
                    tv_choose_num.setText(getchoosNum() + "");
                } else {
                    //搜索之后选中
                    for (int i = 0; i < bean1.size(); i++) {
                        if (bean1.get(i).getId()==bean1Search.get(positions).getId()) {
                            bean1.get(i).setIscheck(check);
                            setDataChoose(bean1.get(i).getId(), check);
                            mAdapterTeacher.notifyItemChanged(positions);
                            tv_choose_num.setText(getchoosNum() + "");
                            return;
                        }

                    }
                }
                setchooseAllTeacher();
            }
        });
        // The main tree adapter changes the node itself; here only the count and the select-all
        // box are refreshed.
        treeAdapter.setOnItemClickListener(new SimpleTreeRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Node node, int status_l) {
                tv_choose_num.setText(getchoosNum() + "");
                setchooseAllorgan();
            }
        });
        treeAdapterSearch.setOnItemClickListener(new SimpleTreeRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Node node, int status_l) {
                // Copies checks from search result leaves back to the main tree. Each leaf id is
                // matched against the main tree's leaves, and chooseData is called on the main
                // node only when the two states differ. The search stops at the first id match.
                for (int j = 0; j < mDatas2.size(); j++) {
                    if (mDatas2.get(j).isLeaf()) {
                        for (int i = 0; i < treeAdapter.getAllNodes().size(); i++) {
                            if (treeAdapter.getAllNodes().get(i).isLeaf() && treeAdapter.getAllNodes().get(i).getId().equals(mDatas2.get(j).getId())) {
                                if (treeAdapter.getAllNodes().get(i).isChecked() != mDatas2.get(j).isChecked()) {
                                    treeAdapter.chooseData(treeAdapter.getAllNodes().get(i));
                                }
                                break;
                            }
                        }
                    }
                }
                tv_choose_num.setText(getchoosNum() + "");
            }
        });
    }

    public void setChooseNum() {
        tv_choose_num.setText(getchoosNum() + "");
    }

    /**
     * Switches tabs: status is set first so that clearing the text, which runs afterTextChanged,
     * works on the new tab.
     */
    private void tablayoutSelectListen(int position) {
        status = position;
        rl_sleep.setVisibility(View.GONE);
        editext.setText("");
        if (status == 0) {//选择teacher的时候
            re_topteacher.setVisibility(View.VISIBLE);
            re_top_organ.setVisibility(View.GONE);
            recyclerView_teacher.setVisibility(View.VISIBLE);
            recyclerView_organization.setVisibility(View.GONE);
            recyclerView_organization2.setVisibility(View.GONE);
        } else {//选择Organ
            re_topteacher.setVisibility(View.GONE);
            re_top_organ.setVisibility(View.VISIBLE);

            if (isSearch) {

                recyclerView_teacher.setVisibility(View.GONE);
                recyclerView_organization.setVisibility(View.GONE);
                recyclerView_organization2.setVisibility(View.VISIBLE);
            } else {
                recyclerView_teacher.setVisibility(View.GONE);
                recyclerView_organization.setVisibility(View.VISIBLE);
                recyclerView_organization2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Writes the check to the first mDatasSave entry with this id; nothing changes if no id
     * matches.
     */
    private void setDataChoose(int id, Boolean check) {
        for (int i = 0; i < mDatasSave.size(); i++) {
            if (mDatasSave.get(i).getId()==id) {
                mDatasSave.get(i).setIscheck(check);
                return;
            }
        }
    }

    /**
     * Syncs the tree select-all box with whether every leaf is in state 0.
     */
    public void setchooseAllorgan() {
        if (organizationIsChooseAll()) {
            cb_select_all_organ.setChecked(true);
        } else {
            cb_select_all_organ.setChecked(false);
        }
    }

    public void setchooseAllTeacher() {

        if (teacherIsChooseAll()) {
            cb_select_all_teacher.setChecked(true);
        } else {
            cb_select_all_teacher.setChecked(false);
        }
    }

    public void filterData() {
        treeAdapter.filterData();
    }

    /**
     * Returns true for an empty bean1, so an empty filtered list shows the select-all box as
     * checked.
     */
    private boolean teacherIsChooseAll() {
        for (int i = 0; i < bean1.size(); i++) {
            if (!bean1.get(i).isIscheck()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Expands each parent up the chain and stops at the first one that is already expanded.
     */
    private void ExpandNodes(Node node) {
        if (node.getParent() != null) {
            if (!node.getParent().isExpand()) {
                node.getParent().setExpand(true);
                ExpandNodes(node.getParent());
            }

        }
    }

    /**
     * Copies the list by Java serialization, so the list and its elements must be Serializable. On
     * any exception the error is printed and a new empty ArrayList is returned instead of
     * throwing.
     */
    public <E> List<E> deepCopy(List<E> src) {
        try {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(byteOut);
            out.writeObject(src);

            ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut
                    .toByteArray());
            ObjectInputStream in = new ObjectInputStream(byteIn);
            return (List<E>) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }

    }

    /**
     * Only leaves count: branch states are ignored, and a tree with no leaves counts as fully
     * chosen.
     */
    private boolean organizationIsChooseAll() {
        for (int i = 0; i < treeAdapter.getAllNodes().size(); i++) {
            if (treeAdapter.getAllNodes().get(i).isLeaf()) {
                if (treeAdapter.getAllNodes().get(i).isChecked() != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Adds ancestors to mDatas2 upward and stops at the first one already present, so branches
     * shared by several matches are added once.
     */
    private void addparentData(Node node) {

        if (node.getParent() != null && !isHaveParentId(node.getParent())) {
            Node nodeP = node.getParent();
            nodeP.setExpand(true);
            nodeP.setChecked(2);
            mDatas2.add(nodeP);
            addparentData(nodeP);
        }
    }

    /**
     * Compares ids by their toString values.
     */
    private boolean isHaveParentId(Node node) {
        for (int i = 0; i < mDatas2.size(); i++) {
            if (node.getId().toString().equals(mDatas2.get(i).getId().toString())) {
                return true;
            }
        }
        return false;

    }

    /**
     * Collects selected ids from four places: leaves in state 0 in both tree adapters (itemId),
     * and checked teachers in bean1 and mDatasSave (getId as text). Duplicates are merged through
     * a HashSet. For example, a leaf with itemId "7" checked in both trees plus teacher id 7
     * checked in bean1 and mDatasSave all give "7", for a count of 1.
     */
    public String getchoosNum() {
        List<String> resStr = new ArrayList<>();
        if (treeAdapter.getAllNodes() != null && treeAdapter.getAllNodes().size() != 0) {
            for (int i = 0; i < treeAdapter.getAllNodes().size(); i++) {
                if (treeAdapter.getAllNodes().get(i).isLeaf() && treeAdapter.getAllNodes().get(i).isChecked() == 0) {
                    resStr.add(treeAdapter.getAllNodes().get(i).itemId);
                }
            }
        }
        if (treeAdapterSearch.getAllNodes() != null && treeAdapterSearch.getAllNodes().size() != 0) {
            for (int j = 0; j < treeAdapterSearch.getAllNodes().size(); j++) {
                if (treeAdapterSearch.getAllNodes().get(j).isLeaf() && treeAdapterSearch.getAllNodes().get(j).isChecked() == 0) {
                    resStr.add(treeAdapterSearch.getAllNodes().get(j).itemId);
                }
            }
        }
        //在加上
        String resId = "";
        if (bean1 != null && bean1.size() != 0) {
            for (int i = 0; i < bean1.size(); i++) {
                if (bean1.get(i).isIscheck()) {
                    resStr.add(bean1.get(i).getId() + "");
                }
            }
        }
        for (int i = 0; i < mDatasSave.size(); i++) {
            if (mDatasSave.get(i).isIscheck()) {
                resStr.add(mDatasSave.get(i).getId() + "");
            }
        }
        // Tree itemIds and teacher ids share one set, so equal strings from the two sources are
        // counted once.
        HashSet h = new HashSet(resStr);
        List<String> resStr2 = new ArrayList<>(h);
        if (resStr2.size() != 0) {
            for (int num = 0; num < resStr2.size(); num++) {
                resId = resId + resStr2.get(num) + ",";
            }

        }
        // resId is non-empty exactly when at least one id was collected; chooseNum is updated
        // either way.
        if (resId.length() != 0) {
            chooseNum = resStr2.size();

            return "已选择：" + resStr2.size() + "人";
        } else {
            chooseNum = 0;

            return "已选择：" + 0 + "人";
        }

    }

    /**
     * Builds the JSON for the selection: type "2" for each leaf in state 0 in the main tree, with
     * its parent id, and type "1" with "0" for each checked teacher in bean1. It returns "" when
     * nothing is selected.
     */
    public String chooseData() {
        gsonComit = "";
        List<ChooseNoticeBean> chooseNoticeBeans = new ArrayList<>();
        if (treeAdapter.getAllNodes() != null && treeAdapter.getAllNodes().size() != 0) {
            for (int i = 0; i < treeAdapter.getAllNodes().size(); i++) {
                if (treeAdapter.getAllNodes().get(i).isLeaf() && treeAdapter.getAllNodes().get(i).isChecked() == 0) {
                    ChooseNoticeBean chooseNoticeBean;
                    // A non-root leaf uses its pId. A root leaf uses the part of its id before the
                    // first '-' (for an id "a-b", "a"; for an id with no '-', the whole id).
                    if (!treeAdapter.getAllNodes().get(i).isRoot()) {
                        chooseNoticeBean = new ChooseNoticeBean("2", treeAdapter.getAllNodes().get(i).getItemId() + "", treeAdapter.getAllNodes().get(i).getpId() + "");
                    } else {

                        String[] orID = treeAdapter.getAllNodes().get(i).getId().toString().split("-");
                        chooseNoticeBean = new ChooseNoticeBean("2", treeAdapter.getAllNodes().get(i).getItemId() + "", orID[0] + "");
                    }

                    chooseNoticeBeans.add(chooseNoticeBean);
                }
            }
        }
        //在加上
        if (bean1 != null && bean1.size() != 0) {
            for (int i = 0; i < bean1.size(); i++) {
                if (bean1.get(i).isIscheck()) {
                    ChooseNoticeBean chooseNoticeBean = new ChooseNoticeBean("1", bean1.get(i).getId() + "", 0 + "");
                    chooseNoticeBeans.add(chooseNoticeBean);
                }
            }
        }
        if (chooseNoticeBeans.size() != 0) {
            Gson gson = new Gson();
            gsonComit = gson.toJson(chooseNoticeBeans);
        }


        if (gsonComit.length() != 0) {
            return gsonComit;
        } else {
            return "";
        }
    }

    /**
     * Rolls back to the selection kept at the last confirm. bean1 and mDatas are rebuilt from
     * fresh deep copies so later edits don't change the stored copies, and the tree adapter gets
     * mDatas again. mDatasSave is left as it is.
     */
    public void RestoreData() {
        bean1.clear();
        List mDatasSave1 = deepCopy(mDatasChoose);
        bean1.addAll(mDatasSave1);
        mAdapterTeacher.notifyDataSetChanged();
        mDatas.clear();
        List mDatasChoose22 = deepCopy(mDatasChoose2);
        mDatas.addAll(mDatasChoose22);
        treeAdapter.setNewData(mDatas);
        setchooseAllTeacher();
        setchooseAllorgan();
        tv_choose_num.setText(getchoosNum() + "");
    }

    /**
     * The count comes from chooseNum as last set by getchoosNum, not by parsing the label.
     */
    public String getText() {
        if (tv_choose_num.getText().toString() == null || tv_choose_num.getText().length() == 0) {
            return "已选择0人";
        } else {
            return "已选择" + chooseNum + "人";
        }

    }

    /**
     * Flattens the tree depth-first, so each parent comes before its children and each child gets
     * its parent's id as pId. An entry with a non-empty name becomes an organization node;
     * otherwise it becomes a teacher node built from teacherName, teacherId and phone.
     */
    private void initTreeData(List<GetOrgTeacherListBean.DataBean.OrgLinkListBean> bean2, String pId) {


        for (int i = 0; i < bean2.size(); i++) {
            if (bean2.get(i).getName() != null && bean2.get(i).getName().length() != 0) {
                mDatas.add(new Node(bean2.get(i).getId(), pId, bean2.get(i).getName(), bean2.get(i).getId(), bean2.get(i).getPortrait(), bean2.get(i).isIscheck()));
            } else {
                mDatas.add(new Node(bean2.get(i).getId(), pId, bean2.get(i).getTeacherName(), bean2.get(i).getTeacherId(), bean2.get(i).getPortrait(), bean2.get(i).getPhone(), bean2.get(i).isIscheck()));
            }
            if (bean2.get(i).getChildren() != null && bean2.get(i).getChildren().size() != 0) {

                initTreeData(bean2.get(i).getChildren(), bean2.get(i).getId());
            }

        }

    }

    /**
     * State 0 sets the node to 0 and recomputes its parent: all siblings in state 0 makes the
     * parent 0, a mix makes it 1, and none in state 0 leaves the parent unchanged. State 1 sets
     * the node and every ancestor to 1. Any other state does nothing.
     */
    public void setNodeParentChecked(Node node, int status) {
        if (status == 0) {//选中
            node.setChecked(0);
            if (node.getParent() != null) {//向上寻找
                int flag = ischooseAll(node.getParent().getChildren());
                if (flag == 0) {
                    setNodeParentChecked(node.getParent(), 0);
                } else if (flag == 1) {
                    setNodeParentChecked(node.getParent(), 1);
                }
            }
        } else if (status == 1) {//半选中
            node.setChecked(1);
            if (node.getParent() != null) {//向上寻找
                setNodeParentChecked(node.getParent(), 1);
            }
        }
    }

    /**
     * Returns 0 when every child is in state 0, 2 when none are or the list is null or empty, and
     * 1 otherwise. For example, children in states 0, 2, 0 give 1.
     */
    private int ischooseAll(List<Node> childNode) {
        if (childNode == null || childNode.size() == 0) {
            return 2;
        }
        int notCheckNum = 0;
        for (int i = 0; i < childNode.size(); i++) {
            if (childNode.get(i).isChecked() == 0) {
                notCheckNum++;
            }
        }
        if (notCheckNum == childNode.size()) {
            return 0;
        } else if (notCheckNum == 0) {
            return 2;
        } else {
            return 1;
        }

    }

    // 设置PopupWindow
    private void setPopupWindow() {
        this.setContentView(mPopView);// 设置View
        // The background color 0x000000 has alpha 0, so it is fully transparent.
        this.setBackgroundDrawable(new ColorDrawable(0x000000));

    }

    /**
     * Dismisses the popup when the clicked view has id iv_delete and ignores any other view.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Clears the search first, which refills bean1 from the current mDatasSave through the
     * watcher. Then mDatasSave is reset to a fresh copy of the selection kept at the last confirm.
     */
    public void setEditext() {
        editext.setText("");
        mDatasSave.clear();
        mDatasSave.addAll(deepCopy(mDatasChoose));
    }

    /**
     * position is 0 for the confirm button and 2 for the close button.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
