/*
 * Extends AddShareActivity with dependency setup, intent-extra loading, view binding and thread
 * dispatch for its methods. onCreate makes this instance's notifier current, runs init_ to build
 * prefs, singletons and the service and to read extras, then calls the superclass onCreate and
 * sets the layout. Setting the layout fires onViewChanged, which binds the views, wires the save
 * and cancel buttons and finally calls init(). Overridden methods forward to the superclass body
 * either on the main thread or on a background executor. IntentBuilder_ writes the same extra keys
 * that injectExtras_ reads back.
 */
package cc.cybenia.edu.zksc.jxgy;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.ClassRingService_;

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
import org.springframework.util.LinkedMultiValueMap;

public final class AddShareActivity_ extends AddShareActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Each key is written by an IntentBuilder_ setter and read by injectExtras_; if the two
     * disagree, the extra is never found and the field keeps its default.
     */
    public final static String TEACHER_WORK_ID_EXTRA = "teacherWorkId";
    public final static String TITLE_EXTRA = "title";
    public final static String PIC_EXTRA = "pic";
    public final static String STUDENTID_EXTRA = "studentid";
    public final static String CLASSID_EXTRA = "classid";
    public final static String STUCONTENT_EXTRA = "stucontent";
    public final static String TYPE_EXTRA = "type";
    /**
     * Owned by this instance: init_ registers the listener on it, and every setContentView
     * overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean; a class with no stored bean yields null.
     */
    private Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current before, so it can be put back.
        // init_ runs while this instance's notifier is current, so the listener registration lands
        // on it. It also runs before the superclass onCreate, so the injected fields are already
        // set if that method uses them.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the previous notifier is restored, but it fires the instance field directly,
        // so onViewChanged still runs here.
        setContentView(R.layout.activity_add_share);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Used by onViewChanged for every view lookup.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // myApplication and app get the same singleton, and androidUtils and util below get the
        // same instance, so either field name reaches the same object.
        myApplication = MyApplication_.getInstance();
        app = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        // Extras are read before the service is built, so the intent values are in the fields by
        // the time super.onCreate runs.
        injectExtras_();
        service = new ClassRingService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every call re-binds the views and runs init() again, so a second setContentView call
        // repeats all of init()'s work.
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

    public static AddShareActivity_.IntentBuilder_ intent(Context context) {
        return new AddShareActivity_.IntentBuilder_(context);
    }

    public static AddShareActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new AddShareActivity_.IntentBuilder_(fragment);
    }

    public static AddShareActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new AddShareActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T getBean(Class<T> beanClass) {
        // Unchecked cast; the map itself does not check that the stored bean matches the requested
        // class.
        return((T) beans_ .get(beanClass));
    }

    @Override
    public<T > void putBean(Class<T> beanClass, T bean) {
        beans_ .put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup gives null when the current layout lacks that id; only cancel and save are
        // null-checked before use.
        rl_progress_tm = hasViews.internalFindViewById(R.id.rl_progress_tm);
        et_content = hasViews.internalFindViewById(R.id.et_content);
        iv_pic = hasViews.internalFindViewById(R.id.iv_pic);
        tv_title = hasViews.internalFindViewById(R.id.tv_title);
        tv_stucontent = hasViews.internalFindViewById(R.id.tv_stucontent);
        iv_back = hasViews.internalFindViewById(R.id.iv_back);
        iv_right_button = hasViews.internalFindViewById(R.id.iv_right_button);
        save = hasViews.internalFindViewById(R.id.save);
        tv_back_name = hasViews.internalFindViewById(R.id.tv_back_name);
        cancel = hasViews.internalFindViewById(R.id.cancel);
        tv_title_name = hasViews.internalFindViewById(R.id.tv_title_name);
        if (cancel!= null) {
            cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    cancel();
                }
            });
        }
        if (save!= null) {
            save.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    save();
                }
            });
        }
        // Called last, so init() sees every view field bound and both click listeners attached.
        init();
    }

    private void injectExtras_() {
        // With no extras, every injected field keeps its previous value; with extras, only keys
        // that are present overwrite a field.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(TEACHER_WORK_ID_EXTRA)) {
                // Bundle.getInt returns 0 when the key holds a value that is not an int.
                teacherWorkId = extras_.getInt(TEACHER_WORK_ID_EXTRA);
            }
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getString(TITLE_EXTRA);
            }
            if (extras_.containsKey(PIC_EXTRA)) {
                pic = extras_.getString(PIC_EXTRA);
            }
            if (extras_.containsKey(STUDENTID_EXTRA)) {
                studentid = extras_.getInt(STUDENTID_EXTRA);
            }
            if (extras_.containsKey(CLASSID_EXTRA)) {
                classid = extras_.getInt(CLASSID_EXTRA);
            }
            if (extras_.containsKey(STUCONTENT_EXTRA)) {
                stucontent = extras_.getString(STUCONTENT_EXTRA);
            }
            if (extras_.containsKey(TYPE_EXTRA)) {
                type = extras_.getString(TYPE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading extras keeps the fields in step with the replacement intent; keys missing
        // from the new intent leave the old values in place.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void setNFC() {
        // Passes the superclass call to the main thread with no delay, so callers on background
        // threads can still update views through it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddShareActivity_.super.setNFC();
            }
        }, 0L);
    }

    @Override
    void closePage() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddShareActivity_.super.closePage();
            }
        }, 0L);
    }

    @Override
    void showProgress(final boolean show) {
        // show is final so the runnable can capture it; the superclass receives the value as it
        // was at call time.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddShareActivity_.super.showProgress(show);
            }
        }, 0L);
    }

    @Override
    protected void initFileDirs() {
        // Runs the superclass body on a background executor, so initFileDirs returns before that
        // work is done.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AddShareActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    // Any Throwable from the body goes to the thread's default uncaught-exception
                    // handler instead of being dropped inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void initNFC() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AddShareActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void getTeacherMsg() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AddShareActivity_.super.getTeacherMsg();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void addClassRing(final LinkedMultiValueMap<String, String> params) {
        // The map passed in is captured as is, not copied, so changes the caller makes after this
        // call can still be seen by the background task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    AddShareActivity_.super.addClassRing(params);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AddShareActivity_.IntentBuilder_>
    {

        /**
         * At most one of these two fields is set, chosen by the constructor; startForResult checks
         * the support fragment first and then the platform fragment.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AddShareActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's getActivity() supplies the context, so the fragment should be
            // attached when the builder is made.
            super(fragment.getActivity(), AddShareActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AddShareActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    // Without either fragment, an Activity context can receive the result; any
                    // other context falls through to a plain start.
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive a result, so requestCode is
                        // ignored here.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned whichever branch started the activity, so calls can be chained after the
            // launch.
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores its extra under the key that injectExtras_ reads and returns the
         * builder for chaining, for example intent(ctx).teacherWorkId(5).title(t).start().
         */
        public AddShareActivity_.IntentBuilder_ teacherWorkId(int teacherWorkId) {
            return super.extra(TEACHER_WORK_ID_EXTRA, teacherWorkId);
        }

        public AddShareActivity_.IntentBuilder_ title(String title) {
            return super.extra(TITLE_EXTRA, title);
        }

        public AddShareActivity_.IntentBuilder_ pic(String pic) {
            return super.extra(PIC_EXTRA, pic);
        }

        public AddShareActivity_.IntentBuilder_ studentid(int studentid) {
            return super.extra(STUDENTID_EXTRA, studentid);
        }

        public AddShareActivity_.IntentBuilder_ classid(int classid) {
            return super.extra(CLASSID_EXTRA, classid);
        }

        public AddShareActivity_.IntentBuilder_ stucontent(String stucontent) {
            return super.extra(STUCONTENT_EXTRA, stucontent);
        }

        public AddShareActivity_.IntentBuilder_ type(String type) {
            return super.extra(TYPE_EXTRA, type);
        }

    }

}
