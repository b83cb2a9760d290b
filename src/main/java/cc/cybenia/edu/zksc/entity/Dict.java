/*
 * Serializable dictionary entry reused across results, with an id, a value, a status and many
 * optional attributes, plus nested labelForms, childForms and userDictList arrays. Three
 * constructors take (id, value), then add status, then add parentActionType. The no-argument
 * constructor leaves every field at the Java default. Unset int fields read 0 and booleans read
 * false, so new Dict(3, "x") has a null status and isSelected false.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class Dict implements Serializable {
    public int id;
    public String value;
    public String status;
    public Dict[] labelForms;
    public String text;
    public Dict[] childForms;
    public int selectTotal;
    public int isactive;
    public int indexValue;
    public int weekno;
    public int sort;
    public int voted;
    public String starttime;
    public String endtime;
    public String but_type;
    public String clazz;
    public int flag;
    public boolean desc;
    public boolean score;
    public String itemName;

    public String value1;
    public String key;

    public String description;

    public String parentActionType;
    public boolean isSelected;
    public String name;

    public String type;
    public String userType;
    //自定义区域
    public IndentifyType[] userDictList;

    public String typeName;
    public String statusName;

    public Dict(int id, String value, String status, String parentActionType) {
        this.id = id;
        this.value = value;
        this.status = status;
        this.parentActionType = parentActionType;
    }

    public Dict(int id, String value, String status) {
        this.id = id;
        this.value = value;
        this.status = status;
    }

    public Dict(int id, String value) {
        this.id = id;
        this.value = value;
    }

    public Dict() {}
}
