/*
 * Adds the wiring that LetterRemindActivity relies on: its dependencies, the values passed in with
 * the intent, its views and its threading. onCreate installs this instance's view-change notifier
 * around init_ and super.onCreate, so the listener registration inside init_ lands here. It then
 * restores the previous notifier and calls setContentView. That call fires onViewChanged, which
 * looks up the views, binds the click handlers and calls initData. Several parent methods are
 * redirected to the UI thread or to BackgroundExecutor. IntentBuilder_ writes the clazzId, id and
 * lettername extras that injectExtras_ reads back.
 */
package cc.cybenia.edu.zksc.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.MessengerService_;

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

public final class LetterRemindActivity_
    extends LetterRemindActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These extra keys are shared by IntentBuilder_ and injectExtras_, so changing one string
     * breaks the hand-off between the caller and this activity.
     */
    public final static String LETTERNAME_EXTRA = "lettername";
    public final static String ID_EXTRA = "id";
    public final static String CLAZZ_ID_EXTRA = "clazzId";
    /**
     * Collects the listeners registered during init_ and is notified from every setContentView
     * overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean: each class key holds one value, and a second put for the same
     * class replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped so that registerOnViewChangedListener in init_
        // attaches to this activity's notifier. It is restored afterwards so unrelated components
        // are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so prefs, service and the extras are already set when
        // the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This goes through the override below, so the views are bound and initData runs only
        // after super.onCreate has returned.
        setContentView(R.layout.activity_letter_remind);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets the view lookup in onViewChanged use the activity's own findViewById.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Both pairs myApplication/myApp and androidUtils/util receive the same instance.
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        myApp = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        // Extras are injected before the service is created, so clazzId, id and lettername hold
        // their passed values from here on.
        injectExtras_();
        service = new MessengerService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the layout is set is what lets onViewChanged find the views; notifying
        // earlier would leave every field null.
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

    /**
     * Entry point for callers, for example intent(ctx).clazzId(3).id(7).lettername("x").start().
     */
    public static LetterRemindActivity_.IntentBuilder_ intent(Context context) {
        return new LetterRemindActivity_.IntentBuilder_(context);
    }

    public static LetterRemindActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new LetterRemindActivity_.IntentBuilder_(fragment);
    }

    public static LetterRemindActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new LetterRemindActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> key) {
        // Unchecked cast; returns null when nothing was stored for the key.
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any of these lookups returns null if the layout has no such id, which is why click
        // handlers are attached only when the view exists.
        save = hasViews.internalFindViewById(R.id.save);
        tv_title_name = hasViews.internalFindViewById(R.id.tv_title_name);
        tv_edit_num = hasViews.internalFindViewById(R.id.tv_edit_num);
        editext_letter = hasViews.internalFindViewById(R.id.editext_letter);
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        if (save!= null) {
            save.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LetterRemindActivity_.this.save();
                }

            }
            );
        }
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LetterRemindActivity_.this.iv_back();
                }

            }
            );
        }
        // initData runs each time a content view is set, so a second setContentView call runs it
        // again.
        initData();
    }

    private void injectExtras_() {
        // Only keys that are present overwrite a field; a missing key leaves the field at its
        // current value, for example 0 for an unset int.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(CLAZZ_ID_EXTRA)) {
                clazzId = extras_.getInt(CLAZZ_ID_EXTRA);
            }
            if (extras_.containsKey(ID_EXTRA)) {
                id = extras_.getInt(ID_EXTRA);
            }
            if (extras_.containsKey(LETTERNAME_EXTRA)) {
                lettername = extras_.getString(LETTERNAME_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so a replacement intent updates the values it carries.
        injectExtras_();
    }

    @Override
    public void setNFC() {
        // Hands the parent's setNFC to the main thread with no delay, so callers on any thread may
        // invoke it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LetterRemindActivity_.super.setNFC();
            }

        }
        , 0);
    }

    @Override
    void noclick(final boolean t) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LetterRemindActivity_.super.noclick(t);
            }

        }
        , 0);
    }

    @Override
    protected void initFileDirs() {
        // The parent's work runs on a background thread. A Throwable is passed to the default
        // uncaught handler so the executor does not silently swallow the failure.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LetterRemindActivity_.super.initFileDirs();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void initNFC() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LetterRemindActivity_.super.initNFC();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void save() {
        // Clicking the save view lands here, so the parent's save always runs off the main thread
        // and must not touch views directly.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    LetterRemindActivity_.super.save();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<LetterRemindActivity_.IntentBuilder_>
    {

        /**
         * At most one of these two is set, by the matching constructor. A context-only builder
         * leaves both null.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, LetterRemindActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity supplies the context, and the fragment is kept so the result
            // is delivered back to it.
            super(fragment.getActivity(), LetterRemindActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), LetterRemindActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tried in order: support fragment, platform fragment, activity context, and finally a
            // plain startActivity. The last one returns no result and ignores requestCode. The
            // support-fragment branch does not pass lastOptions.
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

        /**
         * Each setter stores its value under the same key that injectExtras_ reads.
         */
        public LetterRemindActivity_.IntentBuilder_ clazzId(int clazzId) {
            return super.extra(CLAZZ_ID_EXTRA, clazzId);
        }

        public LetterRemindActivity_.IntentBuilder_ id(int id) {
            return super.extra(ID_EXTRA, id);
        }

        public LetterRemindActivity_.IntentBuilder_ lettername(String lettername) {
            return super.extra(LETTERNAME_EXTRA, lettername);
        }

    }

}
