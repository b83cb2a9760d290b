/*
 * Callback that receives the text content a user selected.
 */
package cc.cybenia.edu.zksc.utils;

public interface OnSelectListener {
    void onTextSelected(CharSequence content);
}
