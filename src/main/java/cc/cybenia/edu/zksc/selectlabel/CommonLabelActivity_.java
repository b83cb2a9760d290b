/*
 * Extends CommonLabelActivity to inject the type extra, its collaborators and its views, and to
 * wire the cancel and save buttons. init_ runs before the base onCreate under this activity's own
 * notifier, so type and the services are set by then. The layout is set afterwards, and its
 * notification binds the views and finally calls the base init. runInUIThread and
 * runInBackgroundThread hand each runnable to the base method from the named thread, and
 * IntentBuilder_ adds a type setter for the extra that injectExtras_ reads back.
 */
package cc.cybenia.edu.zksc.selectlabel;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.DictService_;

import com.google.android.material.tabs.TabLayout;
import com.cybenia.sc.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated-pattern subclass of CommonLabelActivity: the type extra, views, prefs and beans; the
 * label read runs on a background thread and the tabs are built on the main thread.
 */
public final class CommonLabelActivity_
    extends CommonLabelActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Intent extra key shared by IntentBuilder_.type and injectExtras_, so both always use the
     * same key.
     */
    public final static String TYPE_EXTRA = "type";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes this instance's notifier current while init_ registers the listener; it
        // is undone once the base onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the base onCreate, so the view fields are still null inside it;
        // this call triggers onViewChanged.
        setContentView(R.layout.activity_common_label);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The target type is inferred from the platform's generic findViewById, so a type mismatch
        // fails at the caller's assignment.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        util = AndroidUtil_.getInstance_(this);
        // Extras are read before the base onCreate, so type is already available there.
        injectExtras_();
        services = new DictService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fires this instance's notifier through the field, which still works after onCreate has
        // restored the previous current notifier.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CommonLabelActivity_.IntentBuilder_ intent(Context context) {
        return new CommonLabelActivity_.IntentBuilder_(context);
    }

    public static CommonLabelActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new CommonLabelActivity_.IntentBuilder_(fragment);
    }

    public static CommonLabelActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new CommonLabelActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T> T getBean(Class<T> clazz) {
        return((T) beans_.get(clazz));
    }

    @Override
    public<T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A field is null when its id is missing from the layout.
        viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewPager));
        tabLayout = ((TabLayout) hasViews.internalFindViewById(R.id.tabLayout));
        rl_progress_tm = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress_tm));
        ll_content = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_content));
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
        rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
        iv_right_button = ((ImageView) hasViews.internalFindViewById(R.id.iv_right_button));
        iv_back = ((ImageView) hasViews.internalFindViewById(R.id.iv_back));
        save = ((TextView) hasViews.internalFindViewById(R.id.save));
        cancel = ((TextView) hasViews.internalFindViewById(R.id.cancel));
        // Listeners are attached through the fields just bound; a missing cancel or save view
        // simply gets no listener.
        if (cancel!= null) {
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CommonLabelActivity_.this.cancel();
                }

            }
            );
        }
        if (save!= null) {
            save.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CommonLabelActivity_.this.save();
                }

            }
            );
        }
        // The base init runs last, when the views and listeners are in place.
        init();
    }

    private void injectExtras_() {
        // With no extras at all, or no type key, type keeps its current value; a key present with
        // a null value sets type to null.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ == null) {
            return ;
        }
        if (extras_.containsKey(TYPE_EXTRA)) {
            type = extras_.getString(TYPE_EXTRA);
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading the extras keeps type in step with a replacement intent; as on the first
        // read, a new intent without the key leaves the old type in place.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void runInUIThread(final Runnable runnable) {
        // Always queued to the main thread, even from it, so the base method receives the runnable
        // only after the caller's current main-thread work finishes.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                CommonLabelActivity_.super.runInUIThread(runnable);
            }

        }
        , 0);
    }

    @Override
    public void runInBackgroundThread(final Runnable runnable) {
        // The base method runs on a BackgroundExecutor worker; a Throwable from it goes to the
        // default uncaught-exception handler together with that worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    CommonLabelActivity_.super.runInBackgroundThread(runnable);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<CommonLabelActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CommonLabelActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), CommonLabelActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), CommonLabelActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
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
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stores type under TYPE_EXTRA and returns this builder for chaining; a null type is
         * stored as a null entry, which injectExtras_ reads back as null.
         */
        public CommonLabelActivity_.IntentBuilder_ type(String type) {
            return super.extra(TYPE_EXTRA, type);
        }

    }

}
