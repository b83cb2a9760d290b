/*
 * Represents one node of a selectable tree of grades, classes and people, holding a generic id and
 * parent id, a bean, a check state and an expansion state. Parent and child links are set from
 * outside through setParent and setChildren, and getLevel derives depth by walking parent links
 * rather than reading the stored level. Collapsing flows down the tree: setExpand(false) closes
 * the whole subtree, while setExpand(true) touches only this node.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * T types both id and pId, so a node and its parent share one id type; B only types the public
 * bean.
 */
public class Node<T,B> implements Serializable {

    public B bean;
    public int iconExpand = -1;//默认是展开的树枝图标
    public int iconNoExpand = -1;//默认是关闭的树枝图标
     /**
      * With type 0, isLeaf depends on having no children; any other value makes it depend on
      * instTreeType instead.
      */
     private int type = 0;//初始为类型为学生（学生为普通节点，老师可以选中的为班级，其节点为固定）
    private boolean isExpand = false;//是否展开
    private int icon = -1;//默认没有图标
    private T id;
    private T pId;
    private String instTreeType;
    public String itemId;
    private String chooseId;
    public boolean isGone;
    private String name;
    private int level;//在树的第几层
    /**
     * Starts as an empty list, so isLeaf and setExpand can iterate without a null check unless
     * setChildren passes null.
     */
    private List<Node> children = new ArrayList<Node>();
    private Node parent;
    private String code;
    private int isChecked = 2;//初始为不可操作状态 0 未选中 1 已选中 2 不可操作 默认没选中
    private int isSelectAll = 2;//初始为没有学生的班级为不可操作状态 0 全选 1 未选中 2 不可操作
    public String portrait;
    private String phone;
    public boolean isNewAdd = true ;//是否是最新添加的


    public int studentCount = 0;

    public String getInstTreeType() {
        return instTreeType;
    }

    public void setInstTreeType(String instTreeType) {
        this.instTreeType = instTreeType;
    }

    public String getChooseId() {
        return chooseId;
    }

    public void setChooseId(String chooseId) {
        this.chooseId = chooseId;
    }

    public int getStudentCount() {
        return studentCount;
    }

    public void setStudentCount(int studentCount) {
        this.studentCount = studentCount;
    }

    public Node(){

    }
    /**
     * A true checked moves isChecked from 2 to 0; checked is a Boolean, so passing null throws
     * NullPointerException on unboxing.
     */
    public Node(T id, T pId, String name,String instTreeType, Boolean checked, int type) {
        this.id = id;
        this.pId = pId;
        this.name= name;
        this.instTreeType = instTreeType;
        this.type = type;
        if (checked) {
            this.isChecked = 0;
        }
    }

    /**
     * isChecked ends as the explicit argument whatever checked is, for example checked true with
     * isChecked 1 leaves 1; checked must still be non-null, since it is unboxed first.
     */
    public Node(T id, T pId, String name,String instTreeType, Boolean checked, int type,int isChecked,String portrait,String code) {
        this.id = id;
        this.pId = pId;
        this.name= name;
        this.portrait= portrait;
        this.code= code;
        this.instTreeType = instTreeType;
        this.type = type;
        if (checked) {
            this.isChecked = 0;
        }
        this.isChecked=isChecked;
    }

    /**
     * Like the first constructor, but also stores studentCount; code, portrait, itemId and phone
     * stay null.
     */
    public Node(T id, T pId, String name,String instTreeType, Boolean checked, int type,int studentCount,int i) {
        this.id = id;
        this.pId = pId;
        this.name= name;
        this.instTreeType = instTreeType;
        this.type = type;
        if (checked) {
            this.isChecked = 0;
        }
        this.studentCount=studentCount;
    }
    /**
     * Builds a node with an itemId and portrait but no instTreeType, leaving type 0 so isLeaf
     * depends only on children.
     */
    public Node(T id, T pId, String name,String itemId,String portrait,Boolean checked) {
        this.id = id;
        this.pId = pId;
        this.name= name;
        this.itemId= itemId;
        this.portrait= portrait;
        if (checked) {
            this.isChecked=0;
        }
    }

    /**
     * Same as the previous constructor, plus a phone value.
     */
    public Node(T id, T pId, String name,String itemId,String portrait,String phone,Boolean checked) {
        this.id = id;
        this.pId = pId;
        this.name= name;
        this.itemId= itemId;
        this.portrait= portrait;
        this.phone= phone;
        if (checked) {
            this.isChecked=0;
        }
    }

    /**
     * Returns the int state despite its boolean-style name, so callers compare against 0, 1 or 2.
     */
    public int isChecked() {
        return isChecked;
    }

    public void setChecked(int isChecked) {
        this.isChecked = isChecked;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String url) {
        this.portrait = url;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String url) {
        this.phone = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getSelectAll() {
        return isSelectAll;
    }

    public void setSelectAll(int isSelectAll) {
        this.isSelectAll = isSelectAll;
    }

    public T getId() {
        return id;
    }

    /**
     * Converts the id to text by string concatenation, so a null id yields the text null rather
     * than throwing.
     */
    public String getIdMap() {
        return id + "";
    }

    public void setId(T id) {
        this.id = id;
    }

    public T getpId() {
        return pId;
    }

    public void setpId(T pId) {
        this.pId = pId;
    }

    public String getName() {
        return name;
    }

    public boolean isGone() {
        return isGone;
    }

    public void setGone(boolean gone) {
        isGone = gone;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Stores level, but getLevel never reads this field and recomputes depth from parents.
     */
    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isExpand() {
        return isExpand;
    }



    public List<Node> getChildren() {
        return children;
    }

    public void setChildren(List<Node> children) {
        this.children = children;
    }

    public Node getParent() {
        return parent;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    /**
     * True whenever no parent has been set, which also holds for nodes not yet linked into a tree.
     */
    public boolean isRoot() {
        return parent == null;
    }

    /**
     * A root returns false, so top-level nodes never count as sitting under an expanded parent.
     */
    public boolean isParentExpand() {
        if (parent == null)
            return false;
        return parent.isExpand();
    }

    /**
     * With type 0, a node is a leaf when it has no children; otherwise it is a leaf unless
     * instTreeType is null, CLASS or GRADE. Example: type 1 with any other instTreeType is a leaf
     * even with children, while type 1 with CLASS is not.
     */
    public boolean isLeaf() {
        if(type==0){
            return children.size() == 0;
        }else{
            return instTreeType==null|| instTreeType.equals("CLASS")|| instTreeType.equals("GRADE")? false:true;
        }
    }
    /**
     * Unlike isLeaf, ignores type and children, and throws NullPointerException when instTreeType
     * is null.
     */
    public boolean isLeafStudent() {
        return instTreeType.equals("CLASS")|| instTreeType.equals("GRADE")? false:true;
    }
    /**
     * Counts parent links recursively: a root gives 0, its child 1, a grandchild 2; a cycle in
     * parent links would recurse until the stack overflows.
     */
    public int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    //设置status为展开 或者 关闭，关闭时子节点一并关闭
    public void setExpand(boolean isExpanded) {
        this.isExpand = isExpanded;
        if (!isExpanded) {
            // Each child's own setExpand call recurses in turn, so every descendant closes, not
            // just direct children.
            for (Node node : children) {
                node.setExpand(isExpanded);
            }
        }
    }

}
