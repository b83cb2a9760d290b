/*
 * Callback interface whose one method receives a View to customize.
 */
package cc.cybenia.edu.zksc.pickerview.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {

    void customLayout(View v);
}
