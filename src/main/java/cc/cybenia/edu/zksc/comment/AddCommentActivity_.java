/*
 * Sets up an AddCommentActivity in two stages around its own onCreate. Before super.onCreate it
 * fills prefs, application, util and service and reads the three string extras. Once the layout is
 * set, it binds the views, hooks the click and text listeners and calls afterViews. Any of the
 * three setContentView forms triggers onViewChanged through the notifier, so the view fields stay
 * null until the layout call that ends onCreate. The overridden work methods are re-posted:
 * showProgress and setNFC to the main thread, and reqSave, initNFC and initFileDirs to background
 * tasks. The nested builder makes the Intent that opens this screen with its extras.
 */
package cc.cybenia.edu.zksc.comment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.CommentService_;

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
 * Generated-pattern subclass of AddCommentActivity: extras, views, prefs and beans, the counter on
 * each text change, the save request on a background thread and the overlay on the main thread.
 */
public final class AddCommentActivity_ extends AddCommentActivity implements BeanHolder, HasViews, OnViewChangedListener {
    /**
     * These keys are shared by injectExtras_ and IntentBuilder_, so the extra a caller puts is the
     * one the activity reads back.
     */
    public static final String STUDENT_NAME_EXTRA = "studentName";
    public static final String STUDENT_ID_EXTRA = "studentId";
    public static final String CONTENT_EXTRA = "content";
    /**
     * Collects the listeners that register while it is the current notifier during onCreate, and
     * calls them each time a layout is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds one bean per class for getBean and putBean; a second put for the same class replaces
     * the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public <T> T getBean(Class<T> cls) {
        // The cast is unchecked, so a class never put gives null, and a wrong type fails only
        // where the caller assigns the result.
        return (T) this.beans_.get(cls);
    }

    @Override
    public <T> void putBean(Class<T> cls, T t) {
        this.beans_.put(cls, t);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current so that registerOnViewChangedListener in init_
        // adds the activity to it; the previous notifier is put back after super.onCreate, so
        // objects built later register elsewhere.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        // Fields and extras are filled before super.onCreate, so the parent's onCreate can already
        // use prefs, service and the extras, but not the views.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last fires onViewChanged, which binds the views and then calls
        // afterViews; nothing view-related is ready until this line has run.
        setContentView(R.layout.activity_comment_add);
    }

    private void init_(Bundle savedInstanceState) {
        this.prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both fields get the same application object, and util and androidUtils below are filled
        // by the same call, so code using either name sees one source.
        this.myApplication = MyApplication_.getInstance();
        this.app = MyApplication_.getInstance();
        this.androidUtils = AndroidUtil_.getInstance_(this);
        this.util = AndroidUtil_.getInstance_(this);
        // The extras are read here and again in setIntent, so studentName, studentId and content
        // follow whichever Intent is current.
        injectExtras_();
        this.service = new CommentService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView form notifies only after the parent has installed the views, so the
        // lookups find them. A second call rebinds the fields and adds a further text watcher to
        // et_content.
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null; the guards below skip the listener
        // for such a view instead of throwing.
        this.rl_progress_tm = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress_tm);
        this.save = (TextView) hasViews.internalFindViewById(R.id.save);
        this.tv_characternum = (TextView) hasViews.internalFindViewById(R.id.tv_characternum);
        this.tv_title_name = (TextView) hasViews.internalFindViewById(R.id.tv_title_name);
        this.et_content = (EditText) hasViews.internalFindViewById(R.id.et_content);
        this.iv_right_button = (ImageView) hasViews.internalFindViewById(R.id.iv_right_button);
        this.titlebar = (RelativeLayout) hasViews.internalFindViewById(R.id.titlebar);
        // The back arrow is needed only for its click, so it is kept in a local instead of a
        // field.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        if (this.save != null) {
            this.save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddCommentActivity_.this.save();
                }
            });
        }
        if (this.rl_progress_tm != null) {
            this.rl_progress_tm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddCommentActivity_.this.rl_progress_tm();
                }
            });
        }
        if (view_iv_back != null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AddCommentActivity_.this.iv_back();
                }
            });
        }
        // Only afterTextChanged does work: et_content() runs once after every edit, including text
        // set from code.
        if (this.et_content != null) {
            this.et_content.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    AddCommentActivity_.this.et_content();
                }
            });
        }
        // afterViews runs last, after every view field and listener above is in place.
        afterViews();
    }

    private void injectExtras_() {
        // A missing key leaves its field as it was, but a key present with a null value sets the
        // field to null.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(STUDENT_NAME_EXTRA)) {
                this.studentName = extras_.getString(STUDENT_NAME_EXTRA);
            }
            if (extras_.containsKey(STUDENT_ID_EXTRA)) {
                this.studentId = extras_.getString(STUDENT_ID_EXTRA);
            }
            if (extras_.containsKey(CONTENT_EXTRA)) {
                this.content = extras_.getString(CONTENT_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Replacing the Intent reads the extras again and overwrites only the fields whose keys
        // the new Intent carries.
        injectExtras_();
    }

    @Override
    public void setNFC() {
        // The caller may be on any thread: the parent's setNFC is posted with no delay and runs
        // later on the main thread, so the caller does not wait for it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddCommentActivity_.super.setNFC();
            }
        }, 0L);
    }

    @Override
    void showProgress(final int idEx) {
        // idEx is final so the Runnable can capture it; the parent's showProgress then touches
        // views only on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddCommentActivity_.super.showProgress(idEx);
            }
        }, 0L);
    }

    @Override
    protected void initFileDirs() {
        // The parent's initFileDirs runs as a background task. Anything it throws goes to the
        // default uncaught-exception handler rather than being lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AddCommentActivity_.super.initFileDirs();
                } catch (Throwable e) {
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
                    AddCommentActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void reqSave(final String content) {
        // The request runs off the main thread, so reqSave returns at once. Any view change that
        // follows from it has to go through a main-thread method such as showProgress.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AddCommentActivity_.super.reqSave(content);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Starting points for opening this screen: chain studentName, studentId and content, then
     * start it.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AddCommentActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity is used as the context, so the fragment must be attached
            // when the builder is made.
            super(fragment.getActivity(), AddCommentActivity_.class);
            this.fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AddCommentActivity_.class);
            this.fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Picks who receives the result: a support fragment first, then a platform fragment,
            // then an Activity context. Any other context starts the screen with no result.
            if (this.fragmentSupport_ != null) {
                // The support fragment form takes no options, so lastOptions is dropped on this
                // path.
                this.fragmentSupport_.startActivityForResult(this.intent, requestCode);
            } else if (this.fragment_ != null) {
                this.fragment_.startActivityForResult(this.intent, requestCode, this.lastOptions);
            } else if (this.context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) this.context, this.intent, requestCode, this.lastOptions);
            } else {
                // A context that is not an Activity cannot receive a result, so the request code
                // is ignored here.
                this.context.startActivity(this.intent, this.lastOptions);
            }
            return new PostActivityStarter(this.context);
        }

        public IntentBuilder_ studentName(String studentName) {
            // Stored under the key that injectExtras_ reads, so the value arrives in the
            // studentName field.
            return super.extra(STUDENT_NAME_EXTRA, studentName);
        }

        public IntentBuilder_ studentId(String studentId) {
            return super.extra(STUDENT_ID_EXTRA, studentId);
        }

        public IntentBuilder_ content(String content) {
            return super.extra(CONTENT_EXTRA, content);
        }
    }
}
