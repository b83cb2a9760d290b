/*
 * A mutable row for a list popup, with a no-argument and a full constructor.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

/**
 * One row of a list popup: id, shown name and isSelect (1 selected, 0 not).
 */
public class BaseListWindowBean implements Serializable {
    /**
     * An int flag, not a boolean; only 1 and 0 are described, and nothing here rejects other
     * values.
     */
    private int isSelect;
    private String id;
    private String name;

    public BaseListWindowBean() {
    }

    public BaseListWindowBean(int isSelect, String id, String name) {
        this.isSelect = isSelect;
        this.id = id;
        this.name = name;
    }

    public int getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
