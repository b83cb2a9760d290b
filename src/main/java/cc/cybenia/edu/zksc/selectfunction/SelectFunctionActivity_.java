/*
 * Extends SelectFunctionActivity to fill its collaborators, bind its layout views and click
 * handlers, and move four base methods onto the main thread. onCreate runs init_ under this
 * activity's own notifier, calls the base onCreate and then sets the layout. setContentView fires
 * the notifier, and onViewChanged binds the views, wires the edit, cancel, save and back buttons
 * and ends by calling the base init. getCurrentDate and submit run inline when already on the main
 * thread and are posted otherwise; setGridClick and removeView are always posted with a delay.
 */
package cc.cybenia.edu.zksc.selectfunction;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.FunctionsServices_;
import cc.cybenia.edu.zksc.http.SyllabusService_;
import cc.cybenia.edu.zksc.utils.HomepageJumpUtil_;

import com.cybenia.sc.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SelectFunctionActivity_ extends SelectFunctionActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans by class: getBean gives null for a class never put, and a later put replaces the
     * earlier bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap();

    public void onCreate(Bundle savedInstanceState) {
        // The listener registration in init_ goes to this instance's notifier because it is made
        // current here; the previous one is restored once the base onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the base onCreate, so the view fields and click listeners
        // are still null while the base onCreate runs; they are bound when this call triggers
        // onViewChanged.
        setContentView(R.layout.activity_selectfunction);
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notifier is fired through the field, not the current static one, so this still works
        // after onCreate has undone its swap.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SelectFunctionActivity_.IntentBuilder_ intent(Context context) {
        return new SelectFunctionActivity_.IntentBuilder_(context);
    }

    public static SelectFunctionActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new SelectFunctionActivity_.IntentBuilder_(fragment);
    }

    public static SelectFunctionActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new SelectFunctionActivity_.IntentBuilder_(supportFragment);
    }

    public <T> T getBean(Class<T> beanClass) {
        return (T)beans_.get(beanClass);
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // Each view field is null if the layout lacks that id, and a cast fails with
        // ClassCastException if the id names a different view type.
        root_view = ((RelativeLayout) hasViews.internalFindViewById(R.id.root_view));
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        iv_back = ((ImageView) hasViews.internalFindViewById(R.id.iv_back));
        iv_right_button = ((ImageView) hasViews.internalFindViewById(R.id.iv_right_button));
        save = ((TextView) hasViews.internalFindViewById(R.id.save));
        my_category_tip_text = ((TextView) hasViews.internalFindViewById(R.id.my_category_tip_text));
        iv_edit = ((ImageView) hasViews.internalFindViewById(R.id.iv_edit));
        cancel = ((TextView) hasViews.internalFindViewById(R.id.cancel));
        {
            // The view is looked up again instead of using the field; a listener is set only when
            // the view exists, so a layout without one of these ids just loses that click.
            View view = hasViews.internalFindViewById(R.id.iv_edit);

            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {
                        SelectFunctionActivity_.this.iv_edit();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.cancel);

            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {
                        SelectFunctionActivity_.this.cancel();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.save);

            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {
                        SelectFunctionActivity_.this.save();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.iv_back);

            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {
                        SelectFunctionActivity_.this.iv_back();
                    }

                }
                );
            }
        }
        // Called last, after all fields and listeners are set, so the base init can rely on them.
        init();
    }

    public <T extends View> T internalFindViewById(int id) {
        return ((T)(findViewById(id)));
    }

    /**
     * Runs before the base onCreate; besides filling the fields, it registers this activity with
     * whichever notifier is current at that moment.
     */
    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        utils = AndroidUtil_.getInstance_(this);
        homepageJumpUtil = HomepageJumpUtil_.getInstance_(this, null);
        functionsServices = new FunctionsServices_(this);
        timeservice = new SyllabusService_(this);
    }

    void getCurrentDate() {
        // On the main thread the base body runs at once and returns; from any other thread it is
        // posted, and the caller returns before it runs.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            SelectFunctionActivity_.super.getCurrentDate();
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                SelectFunctionActivity_.super.getCurrentDate();
            }

        }
        , 0);
    }

    void submit() {
        // Same main-thread check as getCurrentDate: inline on the main thread, posted from any
        // other.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            SelectFunctionActivity_.super.submit();
            return;
        }
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                SelectFunctionActivity_.super.submit();
            }

        }
        , 0);
    }

    void setGridClick() {
        // Always posted, even from the main thread, and not run until at least 1500 ms later.
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                SelectFunctionActivity_.super.setGridClick();
            }

        }
        , 1500);
    }

    void removeView(final ViewGroup mViewGroup, final View mMoveView) {
        // The posted task holds both views, so they stay referenced until it runs at least 350 ms
        // later; the base removeView then runs on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {

            public void run() {
                SelectFunctionActivity_.super.removeView(mViewGroup, mMoveView);
            }

        }
        , 350);
    }

    /**
     * Each builder holds at most one fragment, set only by the matching constructor.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SelectFunctionActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SelectFunctionActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SelectFunctionActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SelectFunctionActivity_.class);
            fragmentSupport_ = fragment;
        }

        public PostActivityStarter startForResult(int requestCode) {
            // Launch order is a support fragment, then a framework fragment, then an Activity
            // context with a result; any other context gets a plain start, and requestCode is
            // unused.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }
    }
}
