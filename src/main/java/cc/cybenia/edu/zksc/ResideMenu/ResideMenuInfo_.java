/*
 * Builds a ResideMenuInfo whose layout is inflated and whose fields are filled. build first calls
 * the constructor, where init_ creates myPrefs, fetches the application and registers this view
 * with its own notifier. build then calls onFinishInflate, which inflates residemenu_info into the
 * view and fires the notifier, so onViewChanged looks up the four child views.
 */
package cc.cybenia.edu.zksc.ResideMenu;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.cybenia.edu.zksc.activity.MainActivity;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.view.CircleImageView;

import com.cybenia.sc.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ResideMenuInfo_
    extends ResideMenuInfo
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice, because build calls onFinishInflate itself and the framework
     * may call it again.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ResideMenuInfo_(Context context, MainActivity activity) {
        super(context, activity);
        init_();
    }

    public static ResideMenuInfo build(Context context, MainActivity activity) {
        ResideMenuInfo_ instance = new ResideMenuInfo_(context, activity);
        instance.onFinishInflate();
        return instance;
    }

    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.residemenu_info, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static notifier is swapped for this instance's own so the registration below lands
        // on it, then restored so that other views under construction keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        myPrefs = new MyPrefs_(getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * A child id missing from the layout leaves its field null.
     */
    public void onViewChanged(HasViews hasViews) {
        image_icon = ((CircleImageView) hasViews.internalFindViewById(R.id.image_icon));
        iv_scanner = ((ImageView) hasViews.internalFindViewById(R.id.iv_scanner));
        tv_username = ((TextView) hasViews.internalFindViewById(R.id.tv_username));
        tv_mark = ((TextView) hasViews.internalFindViewById(R.id.tv_mark));
    }

}
