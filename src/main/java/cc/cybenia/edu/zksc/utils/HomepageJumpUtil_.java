/*
 * Concrete subclass through which HomepageJumpUtil objects are created and wired to a Context.
 * Each getInstance_ call returns a new object, and init_ fills prefs, app and util. rebind swaps
 * the stored context and runs init_ again, so all three fields are rebuilt for the new context.
 */
package cc.cybenia.edu.zksc.utils;

import android.content.Context;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;

public final class HomepageJumpUtil_
    extends HomepageJumpUtil
{

    private Context context_;

    private HomepageJumpUtil_(Context context) {
        context_ = context;
        init_();
    }

    private Object rootFragment_;

    private HomepageJumpUtil_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static HomepageJumpUtil_ getInstance_(Context context) {
        return new HomepageJumpUtil_(context);
    }

    public static HomepageJumpUtil_ getInstance_(Context context, Object rootFragment) {
        return new HomepageJumpUtil_(context, rootFragment);
    }

    /**
     * Preferences and the utility object are built from the current context, and the application
     * comes from its global instance.
     */
    private void init_() {
        prefs = new MyPrefs_(context_);
        app = MyApplication_.getInstance();
        util = AndroidUtil_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
