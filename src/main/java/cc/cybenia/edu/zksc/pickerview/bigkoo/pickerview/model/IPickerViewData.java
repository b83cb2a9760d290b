/*
 * Interface for items that supply their own text for a picker wheel.
 */
package cc.cybenia.edu.zksc.pickerview.bigkoo.pickerview.model;

public interface IPickerViewData {

    /**
     * 滚轮显示的文本
     */
    String getPickerViewText();

}
