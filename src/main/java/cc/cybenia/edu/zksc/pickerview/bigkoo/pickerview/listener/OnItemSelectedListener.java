/*
 * Callback interface that receives the index of a selected item.
 */
package cc.cybenia.edu.zksc.pickerview.bigkoo.pickerview.listener;

public interface OnItemSelectedListener {

    void onItemSelected(int index);
}
