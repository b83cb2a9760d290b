package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

/**
 * One attendance rule under a rule group (the second list of AtendancesPopupWindow).
 */
public class RuleBean implements Serializable {
    private int id;
    private String name;
    private boolean select;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
