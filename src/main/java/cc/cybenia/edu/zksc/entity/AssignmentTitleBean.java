package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

/**
 * One tab of the ranking screen: its name and whether it is selected (1) or not (0).
 */
public class AssignmentTitleBean implements Serializable {

    private String name;
    private int isSelect;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }
}
