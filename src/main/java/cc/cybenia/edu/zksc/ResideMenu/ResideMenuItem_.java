/*
 * Turns ResideMenuItem into a usable row. Each constructor calls init_, which registers the
 * instance with its private notifier. onFinishInflate then inflates residemenu_item into the row
 * and notifies, so onViewChanged fills iv_icon, iv_go and tv_title. The build factories run both
 * steps. When the row comes from XML through the AttributeSet constructor, the framework's own
 * onFinishInflate call does the inflation.
 */
package cc.cybenia.edu.zksc.ResideMenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybenia.sc.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ResideMenuItem_
    extends ResideMenuItem
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first inflation, so that an explicit call from build plus a framework call never
     * inflate the layout twice.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ResideMenuItem_(Context context) {
        super(context);
        init_();
    }

    public ResideMenuItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ResideMenuItem build(Context context) {
        ResideMenuItem_ instance = new ResideMenuItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.residemenu_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to whichever notifier is static at the time, so this instance's
        // notifier is installed first and the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static ResideMenuItem build(Context context, AttributeSet attrs) {
        ResideMenuItem_ instance = new ResideMenuItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public void onViewChanged(HasViews hasViews) {
        iv_icon = ((ImageView) hasViews.internalFindViewById(R.id.iv_icon));
        iv_go = ((ImageView) hasViews.internalFindViewById(R.id.iv_go));
        tv_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
    }

}
