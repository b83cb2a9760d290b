/*
 * Picker-selectable behavior type. getPickerViewText returns typeValue unchanged, so the picker
 * label is exactly that string.
 */
package cc.cybenia.edu.zksc.entity;

import cc.cybenia.edu.zksc.pickerview.bigkoo.pickerview.model.IPickerViewData;

import java.io.Serializable;

public class BehaviorType implements Serializable, IPickerViewData {
    public int typeId;
    public String typeValue;

    @Override
    public String getPickerViewText() {
        return typeValue;
    }
}
