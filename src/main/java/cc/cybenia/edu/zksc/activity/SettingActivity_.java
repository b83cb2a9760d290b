/*
 * Wraps SettingActivity to inject its collaborators, bind its views and run one method in the
 * background. onCreate makes this activity's notifier current, runs init_ to fill the preference,
 * application, utility and friends-service fields and register this activity as a view listener,
 * then calls the parent's onCreate and restores the previous notifier. Setting the layout fires
 * the notifier. onViewChanged then looks up the view fields, attaches click handlers that call the
 * parent's handler methods, and finally calls afterViews. The nested IntentBuilder_ launches this
 * activity from a Context or from either kind of Fragment.
 */
package cc.cybenia.edu.zksc.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.FriendsService_;

import com.cybenia.sc.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingActivity_ extends SettingActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Receives this activity's registration during init_ and is fired by every setContentView
     * overload, which is how onViewChanged gets called.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds at most one bean per class key; putBean with a key that is already present replaces
     * the earlier bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap();

    /**
     * init_ must run while onViewChangedNotifier_ is current, so that its registration reaches
     * this activity's notifier. It also runs before super.onCreate, so the injected fields are
     * already set when the parent's onCreate runs.
     */
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the previous notifier is restored. The notification it
        // triggers binds the views and calls afterViews, so afterViews always sees bound fields.
        setContentView(R.layout.setting);
    }

    /**
     * Each overload notifies after the parent has set the content, so any later call rebinds every
     * view field and runs afterViews again.
     */
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    /**
     * These factories only wrap the constructors; the Fragment variants take their context from
     * the fragment's activity.
     */
    public static SettingActivity_.IntentBuilder_ intent(Context context) {
        return new SettingActivity_.IntentBuilder_(context);
    }

    public static SettingActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new SettingActivity_.IntentBuilder_(fragment);
    }

    public static SettingActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new SettingActivity_.IntentBuilder_(supportFragment);
    }

    public <T> T getBean(Class<T> beanClass) {
        // Returns null when no bean was stored for the class. The cast is unchecked, so a wrong
        // pairing fails only where the result is used.
        return (T)beans_.get(beanClass);
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // If the layout lacks an id, the lookup gives null and the field stays null. The listener
        // blocks below check for this, but the plain field assignments do not.
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        tv_feedback = ((TextView) hasViews.internalFindViewById(R.id.tv_feedback));
        tv_notify = ((TextView) hasViews.internalFindViewById(R.id.tv_notify));
        tv_about = ((TextView) hasViews.internalFindViewById(R.id.tv_about));
        news_notification = ((CheckBox) hasViews.internalFindViewById(R.id.news_notification));
        {
            View view = hasViews.internalFindViewById(R.id.iv_back);

            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {
                        SettingActivity_.this.iv_back();
                    }

                }
                );
            }
        }
        {
            // The same checkbox also gets a click listener. When it is tapped, the parent's
            // news_notification handler runs after the box has toggled its own checked state.
            View view = hasViews.internalFindViewById(R.id.news_notification);

            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {
                        SettingActivity_.this.news_notification();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.rl_layout2);

            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {
                        SettingActivity_.this.rl_layout2();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.rl_layout_about);

            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {
                        SettingActivity_.this.rl_layout_about();
                    }

                }
                );
            }
        }
        // Called last, after every field and listener is in place.
        afterViews();
    }

    public <T extends View> T internalFindViewById(int id) {
        return ((T)(findViewById(id)));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new MyPrefs_(this);
        // This reaches onViewChangedNotifier_ only because onCreate swapped it in before calling
        // init_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        util = AndroidUtil_.getInstance_(this);
        friendsService = new FriendsService_(this);
    }

    void setFlags(final int result) {
        // The parent's setFlags runs on BackgroundExecutor with no delay, and this method returns
        // at once. The result value is captured as a final parameter for the task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            public void execute() {
                try {
                    SettingActivity_.super.setFlags(result);
                } catch (Throwable e) {
                    // Any Throwable is passed to the default uncaught-exception handler, so a
                    // failure is reported as an uncaught error instead of vanishing inside the
                    // executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Collects an Intent aimed at SettingActivity_ and starts it from whichever host it was built
     * with.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SettingActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SettingActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the builder's context, and the fragment is kept so
            // that results come back to it.
            super(fragment.getActivity(), SettingActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SettingActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * The host is chosen in this order: support fragment first, then platform fragment, then
         * an Activity context through ActivityCompat. The support-fragment path does not pass
         * lastOptions.
         */
        public PostActivityStarter startForResult(int requestCode) {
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
                        // With a non-Activity context the activity is started without a result,
                        // and requestCode is not used.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned starter wraps the same context the builder was created with.
            return new PostActivityStarter(context);
        }
    }
}
