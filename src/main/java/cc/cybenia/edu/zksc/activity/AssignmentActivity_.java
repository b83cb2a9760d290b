/*
 * Subclass of AssignmentActivity that reads the student name, exam id, student id and school id
 * from the launch intent into superclass fields. It also creates the helper objects, then binds
 * about eighteen view fields and the back button before calling afterView. Extras are read in
 * init_, before super.onCreate and before the views exist, and again whenever setIntent is called.
 * Methods that update the screen, the adapter or the fragment are sent to the main thread, and
 * data loading, NFC and directory setup are sent to a background thread. IntentBuilder_ writes the
 * same four extras under the keys that injectExtras_ reads, so the two must use matching
 * constants.
 */
package cc.cybenia.edu.zksc.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.FindStudentScoreBean;
import cc.cybenia.edu.zksc.fragment.AssignmentFragment;
import cc.cybenia.edu.zksc.http.AskForLeaveService_;
import cc.cybenia.edu.zksc.view.LinePointView;

import com.cybenia.sc.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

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

public final class AssignmentActivity_
        extends AssignmentActivity
        implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Intent extra keys shared by the builder setters and injectExtras_; renaming one changes what
     * both write and read.
     */
    public static final String STUDENTNAME_EXTRA = "studentName";
    public static final String EXAMID_EXTRA = "examId";
    public static final String STUDENTID_EXTRA = "studentId";
    public static final String SCHOOLID_EXTRA = "schoolId";
    /**
     * Receives the listener registered in init_ and is fired by every setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs init_ while this activity's notifier is current and before super.onCreate, so the
        // extras and helpers are set when the superclass's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Causes onViewChanged and then afterView to run at the end of onCreate.
        setContentView(R.layout.activity_assignment);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Attaches this activity to the notifier made current in onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        myApp = MyApplication_.getInstance();
        ask_service = new AskForLeaveService_(this);
        prefs = new MyPrefs_(this);
        // Runs after the helpers are set, so the extras are also in place before super.onCreate.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload re-binds the view fields and calls afterView again.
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

    public static AssignmentActivity_.IntentBuilder_ intent(Context context) {
        return new AssignmentActivity_.IntentBuilder_(context);
    }

    public static AssignmentActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new AssignmentActivity_.IntentBuilder_(fragment);
    }

    public static AssignmentActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new AssignmentActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast fails with ClassCastException if the layout's view with that id has another
        // type; an absent id leaves the field null.
        recy_project = ((RecyclerView) hasViews.internalFindViewById(R.id.recy_project));
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        tv_originalScore = ((TextView) hasViews.internalFindViewById(R.id.tv_originalScore));
        tv_originalScoreGrade = ((TextView) hasViews.internalFindViewById(R.id.tv_originalScoreGrade));
        tv_Beyondall = ((TextView) hasViews.internalFindViewById(R.id.tv_Beyondall));
        tv_BeyondallGrade = ((TextView) hasViews.internalFindViewById(R.id.tv_BeyondallGrade));
        tv_Beyonclass = ((TextView) hasViews.internalFindViewById(R.id.tv_Beyonclass));
        tv_BeyonclassGrade = ((TextView) hasViews.internalFindViewById(R.id.tv_BeyonclassGrade));
        tv_Beyontop = ((TextView) hasViews.internalFindViewById(R.id.tv_Beyontop));
        tv_BeyontopGrade = ((TextView) hasViews.internalFindViewById(R.id.tv_BeyontopGrade));
        tv_Beyonaverage = ((TextView) hasViews.internalFindViewById(R.id.tv_Beyonaverage));
        tv_BeyonaverageGrade = ((TextView) hasViews.internalFindViewById(R.id.tv_BeyonaverageGrade));
        iv_loading = ((ImageView) hasViews.internalFindViewById(R.id.iv_loading));
        tv_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        re_loading = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_loading));
        rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        listView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.listView));
        {
            View view = hasViews.internalFindViewById(R.id.iv_back);
            // No back handler is attached when the layout lacks iv_back.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        AssignmentActivity_.this.iv_back();
                    }
                });
            }
        }
        // Runs after every field above is assigned.
        afterView();
    }

    /**
     * Overwrites a field only when its key is present; absent keys, or a null extras bundle, leave
     * the current field values unchanged.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(STUDENTNAME_EXTRA)) {
                studentName = (String) extras_.get(STUDENTNAME_EXTRA);
            }
            if (extras_.containsKey(EXAMID_EXTRA)) {
                // The builder stores examId as an int, which Bundle.get returns boxed; examId(5)
                // in the builder yields Integer 5 here, assigned to examId.
                examId = (Integer) extras_.get(EXAMID_EXTRA);
            }
            if (extras_.containsKey(STUDENTID_EXTRA)) {
                studentId = (Integer) extras_.get(STUDENTID_EXTRA);
            }
            if (extras_.containsKey(SCHOOLID_EXTRA)) {
                schoolId = (Integer) extras_.get(SCHOOLID_EXTRA);
            }
        }
    }

    /**
     * Re-reads the extras after the intent is replaced, so the four fields match the new intent;
     * keys missing from it keep their old values.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    void commitFragment(final AssignmentFragment fragment) {
        // Commits the fragment from the main thread; the fragment reference is captured as final
        // for the Runnable.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                AssignmentActivity_.super.commitFragment(fragment);
            }
        }
        , 0);
    }

    @Override
    void nodataGone() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                AssignmentActivity_.super.nodataGone();
            }
        }
        , 0);
    }

    @Override
    void setAllData(final String value) {
        // value is passed through unchanged to the superclass on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                AssignmentActivity_.super.setAllData(value);
            }
        }
        , 0);
    }

    @Override
    void setTitle(final String examName) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                AssignmentActivity_.super.setTitle(examName);
            }
        }
        , 0);
    }

    @Override
    void file() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                AssignmentActivity_.super.file();
            }
        }
        , 0);
    }

    @Override
    void flashVisit() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                AssignmentActivity_.super.flashVisit();
            }
        }
        , 0);
    }

    /**
     * Both the view and its layout params reach the superclass on the main thread, so callers on a
     * background thread can prepare them.
     */
    @Override
    void initPointLineData(final LinePointView linePointview, final RelativeLayout.LayoutParams params) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                AssignmentActivity_.super.initPointLineData(linePointview, params);
            }
        }
        , 0);
    }

    @Override
    void adapterNotif(final FindStudentScoreBean.DataBean dataBean) {
        // Passes dataBean to the superclass's adapter update on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                AssignmentActivity_.super.adapterNotif(dataBean);
            }
        }
        , 0);
    }

    @Override
    void showTileNum() {
        // The superclass runs on a BackgroundExecutor thread and this call returns before it
        // finishes; any Throwable goes to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    AssignmentActivity_.super.showTileNum();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void initNeteData() {
        // Same background hand-off as showTileNum; results must be posted back through the
        // main-thread methods above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    AssignmentActivity_.super.initNeteData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void initNeteDataOther() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    AssignmentActivity_.super.initNeteDataOther();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void initNFC() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    AssignmentActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void setNFC() {
        // Moves the superclass's NFC setup step to the main thread with zero delay.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                AssignmentActivity_.super.setNFC();
            }
        }
        , 0);
    }

    @Override
    protected void initFileDirs() {
        // Directory setup runs in the background, so this returns before the directories are
        // prepared.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    AssignmentActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * One bean per class; putBean with an existing class replaces the earlier bean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AssignmentActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AssignmentActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as the context and keeps the fragment so the
            // result returns to it.
            super(fragment.getActivity(), AssignmentActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AssignmentActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of preference: support fragment, platform fragment, Activity context, then
            // plain start with no result.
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
         * Each setter stores its value under the key injectExtras_ reads and returns the builder
         * for chaining, for example intent(ctx).examId(3).studentId(7) sets examId to 3 and
         * studentId to 7 in the started activity.
         */
        public AssignmentActivity_.IntentBuilder_ studentName(String studentName) {
            return super.extra(STUDENTNAME_EXTRA, studentName);
        }

        /**
         * Stored as an int extra, which injectExtras_ reads back as Integer.
         */
        public AssignmentActivity_.IntentBuilder_ examId(int examId) {
            return super.extra(EXAMID_EXTRA, examId);
        }

        public AssignmentActivity_.IntentBuilder_ studentId(int studentId) {
            return super.extra(STUDENTID_EXTRA, studentId);
        }

        public AssignmentActivity_.IntentBuilder_ schoolId(int schoolId) {
            return super.extra(SCHOOLID_EXTRA, schoolId);
        }

    }

}
