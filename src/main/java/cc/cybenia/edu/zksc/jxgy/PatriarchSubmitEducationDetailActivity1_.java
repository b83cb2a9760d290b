/*
 * Sets up the education detail activity: before the parent's onCreate runs, it fills in
 * preferences, the application and utility singletons, the intent extras and the service. Setting
 * the layout afterwards triggers the view lookup and click wiring, and then initData. setNFC and
 * setBottomHint are posted to the UI thread. initFileDirs, initNFC and reqCommend run on a
 * background executor, and any failure is handed to the default uncaught exception handler. The
 * nested builder makes the launching intent, and its extra keys match the ones read back in
 * injectExtras_.
 */
package cc.cybenia.edu.zksc.jxgy;

import android.annotation.SuppressLint;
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
import androidx.viewpager.widget.ViewPager;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Student;
import cc.cybenia.edu.zksc.http.JXGYService_;

import com.cybenia.sc.R;

import java.util.ArrayList;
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

public final class PatriarchSubmitEducationDetailActivity1_
        extends PatriarchSubmitEducationDetailActivity1
        implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PatriarchSubmitEducationDetailActivity1_() {
        super();
    }

    @SuppressLint({"WrongViewCast"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is made current while init_ and the parent onCreate run, so the
        // registration in init_ attaches this activity to onViewChangedNotifier_. The previous
        // notifier is restored right after, so later registrations elsewhere don't land here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate. Through the override below, this fires
        // onViewChanged, so views are bound and initData runs only after every injected field is
        // ready.
        setContentView(R.layout.activity_education_patriarch_detail1);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies listeners, so view fields and click listeners are
        // bound again whenever the content view is replaced.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Order matters: the extras are injected before the service is built, and everything here is
     * in place before the parent onCreate, so parent code can use these fields.
     */
    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        // myApplication and app refer to the same singleton, as do androidUtils and util below;
        // either name can be used.
        app = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        injectExtras_();
        service = new JXGYService_(this);
    }

    /**
     * These key names are the ones injectExtras_ reads. The builder methods write the same values
     * as literal strings, so changing a key means changing both places.
     */
    public static final String STUDENTS_EXTRA = "students";
    public static final String POSITION_EXTRA = "position";
    public static final String TEACHER_WORK_ID_EXTRA = "teacherWorkId";
    public static final String CLASSID_EXTRA = "classid";
    public static final String WORKNAME_EXTRA = "workname";
    public static final String FIRST_PIC_URL_EXTRA = "firstPicUrl";
    /**
     * Holds beans keyed by class, one per type. A second putBean for the same type replaces the
     * first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @SuppressLint({"WrongViewCast"})
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // onViewChanged looks up views through this. An id that isn't in the current layout yields
        // null.
        return findViewById(id);
    }

    /**
     * A field is written only when its key is present, so a missing key keeps the field's current
     * value, for example position stays 0 on a fresh instance. With no extras at all, nothing
     * changes. The students value is cast to ArrayList, so the sender must put an ArrayList there.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(STUDENTS_EXTRA)) {
                students = ((ArrayList<Student> ) extras_.getSerializable(STUDENTS_EXTRA));
            }
            if (extras_.containsKey(POSITION_EXTRA)) {
                position = extras_.getInt(POSITION_EXTRA);
            }
            if (extras_.containsKey(TEACHER_WORK_ID_EXTRA)) {
                teacherWorkId = extras_.getString(TEACHER_WORK_ID_EXTRA);
            }
            if (extras_.containsKey(CLASSID_EXTRA)) {
                classid = extras_.getString(CLASSID_EXTRA);
            }
            if (extras_.containsKey(WORKNAME_EXTRA)) {
                workname = extras_.getString(WORKNAME_EXTRA);
            }
            if (extras_.containsKey(FIRST_PIC_URL_EXTRA)) {
                firstPicUrl = extras_.getString(FIRST_PIC_URL_EXTRA);
            }
        }
    }

    public static PatriarchSubmitEducationDetailActivity1_.IntentBuilder_ intent(Context context) {
        return new PatriarchSubmitEducationDetailActivity1_.IntentBuilder_(context);
    }

    public static PatriarchSubmitEducationDetailActivity1_.IntentBuilder_ intent(android.app.Fragment supportFragment) {
        return new PatriarchSubmitEducationDetailActivity1_.IntentBuilder_(supportFragment);
    }

    public static PatriarchSubmitEducationDetailActivity1_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new PatriarchSubmitEducationDetailActivity1_.IntentBuilder_(fragment);
    }

    @SuppressWarnings({"unchecked"})
    @Override
    public <T> T getBean(Class<T> beanType) {
        // Returns null for a type that was never stored. The unchecked cast relies on putBean
        // having stored the bean under its own type.
        return ((T) beans_.get(beanType));
    }

    @Override
    public <T> void putBean(Class<T> beanType, T bean) {
        beans_.put(beanType, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views are cast to fixed types, so the layout must declare these ids with matching widget
        // classes.
        viewpager = ((ViewPager) hasViews.internalFindViewById(R.id.viewpager));
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        iv_right_button = ((ImageView) hasViews.internalFindViewById(R.id.iv_right_button));
        titlebar = ((RelativeLayout) hasViews.internalFindViewById(R.id.titlebar));
        tv_bottom_hint = ((TextView) hasViews.internalFindViewById(R.id.tv_bottom_hint));
        // iv_back is not kept as a field; only its click handler is attached, and only when the
        // view exists.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    iv_back();
                }

            });
        }
        if (iv_right_button!= null) {
            iv_right_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    iv_right_button();
                }

            });
        }
        // Called last, so initData can rely on every view field above being assigned, or null if
        // the layout lacks it.
        initData();
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Extras are read again after the intent is replaced, so fields follow the new intent.
        // Keys the new intent lacks keep their old values.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void setNFC() {
        // Posted to the UI thread with an empty id and no delay, so this can be called from a
        // background task. The qualified super call runs the parent's code and avoids re-entering
        // this override.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PatriarchSubmitEducationDetailActivity1_.super.setNFC();
            }

        }
        , 0);
    }

    @Override
    void setBottomHint(final int visiable) {
        // The visibility value is passed through unchanged, and the call is posted like setNFC.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PatriarchSubmitEducationDetailActivity1_.super.setBottomHint(visiable);
            }

        }
        , 0);
    }

    @Override
    protected void initFileDirs() {
        // Returns at once, with the parent's work running on a background thread. Callers can't
        // assume the directories exist when this returns.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PatriarchSubmitEducationDetailActivity1_.super.initFileDirs();
                } catch (Throwable e) {
                    // The error is forwarded rather than swallowed, so a failure still reaches the
                    // process-wide handler instead of vanishing with the background thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void initNFC() {
        // Same background pattern as initFileDirs: the parent's initNFC runs off the calling
        // thread, and errors go to the default handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PatriarchSubmitEducationDetailActivity1_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void reqCommend() {
        // The parent's reqCommend runs on a background thread. Any UI update it makes has to go
        // through UI-thread methods such as setBottomHint above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    PatriarchSubmitEducationDetailActivity1_.super.reqCommend();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the launch intent. Each typed method stores one extra under the key this activity
     * reads back in injectExtras_.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<PatriarchSubmitEducationDetailActivity1_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PatriarchSubmitEducationDetailActivity1_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the launch context, so the fragment has to be
            // attached when the builder is created.
            super(fragment.getActivity(), PatriarchSubmitEducationDetailActivity1_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), PatriarchSubmitEducationDetailActivity1_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * The launcher is picked in this order: support fragment, then platform fragment, then the
         * Activity context. The support fragment path does not pass lastOptions. A non-Activity
         * context falls back to plain startActivity, so no result comes back in that case.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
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
         * The list travels as a Serializable extra, which injectExtras_ casts back to ArrayList of
         * Student.
         */
        public PatriarchSubmitEducationDetailActivity1_.IntentBuilder_ students(ArrayList<Student> students) {
            return super.extra("students", students);
        }

        /**
         * Stored as an int, matching the getInt read in injectExtras_.
         */
        public PatriarchSubmitEducationDetailActivity1_.IntentBuilder_ position(int position) {
            return super.extra("position", position);
        }

        public PatriarchSubmitEducationDetailActivity1_.IntentBuilder_ teacherWorkId(String teacherWorkId) {
            return super.extra("teacherWorkId", teacherWorkId);
        }

        public PatriarchSubmitEducationDetailActivity1_.IntentBuilder_ classid(String classid) {
            return super.extra("classid", classid);
        }

        public PatriarchSubmitEducationDetailActivity1_.IntentBuilder_ workname(String workname) {
            return super.extra("workname", workname);
        }

        public PatriarchSubmitEducationDetailActivity1_.IntentBuilder_ firstPicUrl(String firstPicUrl) {
            return super.extra("firstPicUrl", firstPicUrl);
        }

    }

}
