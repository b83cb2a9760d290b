/*
 * Callback interface that receives an object when a popup is dismissed.
 */
package cc.cybenia.edu.zksc.pickerview.bigkoo.pickerview.listener;

/**
 * Desc: 设置弹出框dismiss的接口
 */

public interface OnDismissListener {

    public void onDismiss(Object object);
}
