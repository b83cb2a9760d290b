/*
 * Single-method contract for moving the item at startPosition to endPostion.
 */
package cc.cybenia.edu.zksc.dragview;

public interface DragAdapterInterface {

	void reOrder(int startPosition, int endPostion);

}
