/*
 * Callback for a click on a tree Node, given with its position.
 */
package cc.cybenia.edu.zksc.utils;

import cc.cybenia.edu.zksc.entity.Node;

public interface OnTreeNodeClickListener {
        void onClick(Node node, int position);

}
