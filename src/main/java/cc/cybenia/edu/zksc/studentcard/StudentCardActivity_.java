/*
 * Builds the student card screen on top of StudentCardActivity by filling in its dependencies,
 * binding its views and routing its methods to the right threads. In onCreate, init_ registers
 * this activity with a private view notifier and creates the prefs, app singleton, util and HTTP
 * service objects, then copies the card id out of the launch intent. setContentView then fires the
 * notifier, which calls onViewChanged to look up every view, attach click handlers and call
 * initData. Overridden methods queue the superclass body either on the UI thread (view updates) or
 * on the BackgroundExecutor (NFC setup, file dirs, student and leave requests). IntentBuilder_ is
 * how callers start this screen with a card id.
 */
package cc.cybenia.edu.zksc.studentcard;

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

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.android.view.MyScrollView;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Data;
import cc.cybenia.edu.zksc.entity.Detail;
import cc.cybenia.edu.zksc.entity.Student;
import cc.cybenia.edu.zksc.http.AskForLeaveService_;
import cc.cybenia.edu.zksc.http.StudentService_;
import cc.cybenia.edu.zksc.view.CircleImageView;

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

public final class StudentCardActivity_ extends StudentCardActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Extra key that the builder's studentCardId method writes and injectExtras_ reads, so both
     * sides agree on the name.
     */
    public final static String STUDENT_CARD_ID_EXTRA = "studentCardId";
    /**
     * Per-activity notifier; init_ registers this activity as its listener, and each
     * setContentView overload fires it so views get bound after the layout is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs the BeanHolder contract; keyed by class, so putting a second bean of the same class
     * replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this activity's own while init_ runs, so the
        // registerOnViewChangedListener call inside init_ lands on onViewChangedNotifier_; the
        // previous one is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the injected fields and studentCardId are already
        // set when the superclass's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here is what triggers notifyViewChanged and so onViewChanged and
        // initData; this happens after super.onCreate and after the notifier has been restored.
        setContentView(R.layout.activity_student_card);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets the notifier find views through this activity's HasViews interface; returns null if
        // the id is not in the current layout.
        return findViewById(id);
    }

    /**
     * Fills every injected field; the order matters only in that injectExtras_ must see the launch
     * intent, which is already available at this point in onCreate.
     */
    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // myApplication and app both receive MyApplication_.getInstance(), and androidUtils and
        // utils are both assigned from AndroidUtil_.getInstance_(this), so the superclass can use
        // either name.
        myApplication = MyApplication_.getInstance();
        app = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        utils = AndroidUtil_.getInstance_(this);
        injectExtras_();
        service = new StudentService_(this);
        ask_service = new AskForLeaveService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the parent has set the content, so onViewChanged can find
        // the new views; calling any overload again rebinds views, reattaches listeners and runs
        // initData again.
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
     * Entry points for starting this screen; the Context, platform Fragment and support Fragment
     * variants choose which object startForResult uses to launch it.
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

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // Returns null when no bean of that class has been put; the unchecked cast relies on
        // putBean having stored a value of the matching type.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Called through the notifier once the layout is set; each lookup may return null if the
     * layout lacks that id, and the field then stays null.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        scrollView = hasViews.internalFindViewById(R.id.scrollView);
        tv_line = hasViews.internalFindViewById(R.id.tv_line);
        tv_back = hasViews.internalFindViewById(R.id.tv_back);
        title_bar = hasViews.internalFindViewById(R.id.title_bar);
        rl_root = hasViews.internalFindViewById(R.id.rl_root);
        iv_portrait = hasViews.internalFindViewById(R.id.iv_portrait);
        tv_class_name = hasViews.internalFindViewById(R.id.tv_class_name);
        tv_student_name = hasViews.internalFindViewById(R.id.tv_student_name);
        tv_student_sex = hasViews.internalFindViewById(R.id.tv_student_sex);
        tv_confirm = hasViews.internalFindViewById(R.id.tv_confirm);
        rl_illegal = hasViews.internalFindViewById(R.id.rl_illegal);
        rl_reward = hasViews.internalFindViewById(R.id.rl_reward);
        rl_leave = hasViews.internalFindViewById(R.id.rl_leave);
        tv_last_leave_school_time = hasViews.internalFindViewById(R.id.tv_last_leave_school_time);
        tv_leave_type = hasViews.internalFindViewById(R.id.tv_leave_type);
        tv_type_hint = hasViews.internalFindViewById(R.id.tv_type_hint);
        tv_time_hint = hasViews.internalFindViewById(R.id.tv_time_hint);
        ll_time_list = hasViews.internalFindViewById(R.id.ll_time_list);
        ll_askforleave_content = hasViews.internalFindViewById(R.id.ll_askforleave_content);
        iv_spinner_time = hasViews.internalFindViewById(R.id.iv_spinner_time);
        iv_close = hasViews.internalFindViewById(R.id.iv_close);
        rl_progress_tm = hasViews.internalFindViewById(R.id.rl_progress_tm);
        // Each listener is attached only when its view exists, so a layout without one of these
        // ids simply has no handler instead of throwing.
        if (tv_back != null) {
            tv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StudentCardActivity_.this.tv_back();
                }
            });
        }
        if (rl_leave != null) {
            rl_leave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StudentCardActivity_.this.rl_leave();
                }
            });
        }
        if (rl_reward != null) {
            rl_reward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StudentCardActivity_.this.rl_reward();
                }
            });
        }
        if (rl_illegal != null) {
            rl_illegal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StudentCardActivity_.this.rl_illegal();
                }
            });
        }
        if (iv_close != null) {
            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StudentCardActivity_.this.iv_close();
                }
            });
        }
        if (iv_spinner_time != null) {
            iv_spinner_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StudentCardActivity_.this.iv_spinner_time();
                }
            });
        }
        if (tv_confirm != null) {
            tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StudentCardActivity_.this.tv_confirm();
                }
            });
        }
        // initData runs last so it sees every view field and click handler already in place.
        initData();
    }

    /**
     * studentCardId is overwritten only when the extras contain the key; with no extras or no key
     * it keeps its current value, which is null on a fresh launch.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(STUDENT_CARD_ID_EXTRA)) {
                studentCardId = extras_.getString(STUDENT_CARD_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * The superclass body is queued on the main thread through UiThreadExecutor with no delay, so
     * callers on background threads can update views safely; the call returns before the body
     * runs.
     */
    @Override
    public void setNFC() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                StudentCardActivity_.super.setNFC();
            }
        }, 0L);
    }

    @Override
    public void setCode(final String num) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                StudentCardActivity_.super.setCode(num);
            }
        }, 0L);
    }

    @Override
    void refresView() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                StudentCardActivity_.super.refresView();
            }
        }, 0L);
    }

    @Override
    void setNoStayInfo(final int show) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                StudentCardActivity_.super.setNoStayInfo(show);
            }
        }, 0L);
    }

    @Override
    void setNotStayData(final Data data) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                StudentCardActivity_.super.setNotStayData(data);
            }
        }, 0L);
    }

    @Override
    void setLeaveData(final Detail detail) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                StudentCardActivity_.super.setLeaveData(detail);
            }
        }, 0L);
    }

    @Override
    void setClickable(final boolean click) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                StudentCardActivity_.super.setClickable(click);
            }
        }, 0L);
    }

    @Override
    void setProgerss(final int show) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                StudentCardActivity_.super.setProgerss(show);
            }
        }, 0L);
    }

    @Override
    void setStudentInfo(final Student student) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                StudentCardActivity_.super.setStudentInfo(student);
            }
        }, 0L);
    }

    /**
     * Same UI-thread hand-off as the other view setters, but delayed by 50 milliseconds.
     */
    @Override
    public void setStatusBar(final String color) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                StudentCardActivity_.super.setStatusBar(color);
            }
        }, 50L);
    }

    /**
     * The superclass body runs on the BackgroundExecutor, so it must not touch views directly;
     * results have to come back through the UI-thread setters above.
     */
    @Override
    protected void initFileDirs() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    StudentCardActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    // Any Throwable from the background body is handed to the thread's default
                    // uncaught exception handler rather than being dropped inside the executor
                    // task.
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
                    StudentCardActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The card id is captured as a final parameter, so the background task uses the value passed
     * in, not the field's value when the task runs.
     */
    @Override
    void getStudentInfo(final String studentCardId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    StudentCardActivity_.super.getStudentInfo(studentCardId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Overload without an argument; like the one above, it returns at once and its work happens
     * later on the background executor.
     */
    @Override
    void getStudentInfo() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    StudentCardActivity_.super.getStudentInfo();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * actionId and, below, partakeId are passed through unchanged to the superclass running on the
     * background executor.
     */
    @Override
    void outSchool(final int actionId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    StudentCardActivity_.super.outSchool(actionId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void outNotStaySchool(final int partakeId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    StudentCardActivity_.super.outNotStaySchool(partakeId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        /**
         * At most one of these two is set, by the constructor used; both stay null when the
         * builder was made from a Context.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, StudentCardActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity is used as the context, so the fragment must be attached
            // when the builder is created.
            super(fragment.getActivity(), StudentCardActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), StudentCardActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch target is chosen in order: support fragment, then platform fragment, then an
            // Activity context; only these three can receive a result for requestCode.
            if (fragmentSupport_ != null) {
                // This branch does not pass lastOptions, unlike the platform fragment and Activity
                // branches.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A plain Context cannot get a result, so the screen is started normally
                        // and requestCode is ignored.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stores the id under STUDENT_CARD_ID_EXTRA, which injectExtras_ reads back into
         * studentCardId when the screen starts.
         */
        public IntentBuilder_ studentCardId(String studentCardId) {
            return super.extra(STUDENT_CARD_ID_EXTRA, studentCardId);
        }
    }
}
