/*
 * Holds one picker option and exposes it through IPickerViewData. Its getPickerViewText returns
 * name, so the picker displays name while id, description and others travel along unseen.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

import cc.cybenia.edu.zksc.pickerview.bigkoo.pickerview.model.IPickerViewData;

/**
 * An option of the pickers: id, name, description and others.
 */
public class ProvinceBean implements Serializable, IPickerViewData {
    private long id;
    private String name;
    private String description;
    private String others;

    /**
     * The only constructor takes all four values; there is no no-argument constructor.
     */
    public ProvinceBean(long id, String name, String description, String others) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.others = others;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOthers() {
        return others;
    }

    public void setOthers(String others) {
        this.others = others;
    }

    /**
     * Returns name unchanged, null included.
     */
    @Override
    public String getPickerViewText() {
        return name;
    }
}
