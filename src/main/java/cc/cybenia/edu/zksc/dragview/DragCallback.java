/*
 * Callback pair marking the start and end of a drag, each given an item position.
 */
package cc.cybenia.edu.zksc.dragview;

public interface DragCallback {
	void startDrag(int position);

	void endDrag(int position);
}
