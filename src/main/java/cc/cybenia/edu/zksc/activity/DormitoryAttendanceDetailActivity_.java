/*
 * Completes DormitoryAttendanceDetailActivity by filling in its fields, reading launch extras,
 * binding views and click handlers, and sending selected parent methods to the UI thread or to a
 * background executor. In onCreate, this activity's own OnViewChangedNotifier is installed while
 * init_ runs, so the listener registration in init_ lands on it. The previous notifier is restored
 * before setContentView. Every setContentView overload then fires onViewChanged, which looks up
 * views, attaches listeners and finally calls afterView. IntentBuilder_ writes the same extra keys
 * that injectExtras_ reads, so launching through intent(...) keeps both sides matching.
 */
package cc.cybenia.edu.zksc.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.AttendBean;
import cc.cybenia.edu.zksc.http.AskForLeaveService_;
import cc.cybenia.edu.zksc.view.MultiWaveHeader;

import com.cybenia.sc.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DormitoryAttendanceDetailActivity_
        extends DormitoryAttendanceDetailActivity
        implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by the IntentBuilder_ setters, which write them, and injectExtras_, which
     * reads them; editing one string changes both sides at once.
     */
    public static final String CHECK_CAMPUS_NAME_EXTRA = "checkCampusName";
    public static final String CLASS_ID_EXTRA = "classId";
    public static final String RECORD_TIME_EXTRA = "recordTime";
    public static final String RULEDAY_IDLAST_EXTRA = "ruledayIdlast";
    public static final String RULEDAY_ID_EXTRA = "ruledayId";
    public static final String RULE_ID_EXTRA = "ruleId";
    public static final String STATISTICS_DATE_EXTRA = "statisticsDate";
    public static final String TYPE_EXTRA = "type";
    /**
     * Holds the listeners registered during init_ (this activity) and fires them each time one of
     * the setContentView overloads runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for BeanHolder, keyed by class: getBean returns null for a class never put,
     * and a second putBean with the same class replaces the earlier bean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps in this activity's notifier and returns the one it replaced, so
        // registerOnViewChangedListener inside init_ attaches this activity to
        // onViewChangedNotifier_ and not to any other notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so prefs, the application fields, the utilities, the
        // extras and ask_service are already assigned when the parent's onCreate body executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Putting the earlier notifier back keeps registrations made elsewhere afterwards from
        // being added to this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate; the overridden setContentView then triggers
        // onViewChanged, so afterView runs at the end of onCreate with all view fields bound.
        setContentView(R.layout.activity_dormitory_attendance_detail);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast to the caller's T: asking for the wrong view type fails with
        // ClassCastException where the result is used, and an id absent from the layout yields
        // null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // myApplication and myApp are both assigned from the same getInstance call, as are
        // androidUtils and util from getInstance_ with this activity.
        myApplication = MyApplication_.getInstance();
        myApp = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        // Extras are read before ask_service is built and before the parent's onCreate, so the
        // extra fields hold their launch values from the start.
        injectExtras_();
        ask_service = new AskForLeaveService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notification follows super.setContentView so the new views exist when onViewChanged
        // looks them up. A second setContentView call reassigns every view field, re-attaches the
        // listeners and runs afterView again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static DormitoryAttendanceDetailActivity_.IntentBuilder_ intent(Context context) {
        return new DormitoryAttendanceDetailActivity_.IntentBuilder_(context);
    }

    /**
     * Uses fragment.getActivity() as the context, so the fragment must be attached when the
     * builder is created.
     */
    public static DormitoryAttendanceDetailActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new DormitoryAttendanceDetailActivity_.IntentBuilder_(fragment);
    }

    public static DormitoryAttendanceDetailActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new DormitoryAttendanceDetailActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings(value = "unchecked")
    public<T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the id is not in the current layout. Only select, iv_back
        // and tv_changestatu get click listeners, and only when they are non-null.
        tv_changestatu = ((TextView) hasViews.internalFindViewById(R.id.tv_changestatu));
        tv_select_num = ((TextView) hasViews.internalFindViewById(R.id.tv_select_num));
        tv_proportion = ((TextView) hasViews.internalFindViewById(R.id.tv_proportion));
        tv_nodata_msg = ((TextView) hasViews.internalFindViewById(R.id.tv_nodata_msg));
        tv_sleep_msg = ((TextView) hasViews.internalFindViewById(R.id.tv_sleep_msg));
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        tv_normalNum = ((TextView) hasViews.internalFindViewById(R.id.tv_normalNum));
        tv_abnormalNum = ((TextView) hasViews.internalFindViewById(R.id.tv_abnormalNum));
        tv_noNum = ((TextView) hasViews.internalFindViewById(R.id.tv_noNum));
        tv_className = ((TextView) hasViews.internalFindViewById(R.id.tv_className));
        tv_late = ((TextView) hasViews.internalFindViewById(R.id.tv_late));
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        re_loading = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_loading));
        rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
        rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
        multiWaveHeader = ((MultiWaveHeader) hasViews.internalFindViewById(R.id.multiWaveHeader));
        iv_back = ((ImageView) hasViews.internalFindViewById(R.id.iv_back));
        select = ((ImageView) hasViews.internalFindViewById(R.id.select));
        re_root = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_root));
        if (select != null) {
            select.setOnClickListener(new View.OnClickListener() {


                                          @Override
                                          public void onClick(View view) {
                                              select();
                                          }

                                      }
            );
        }
        if (iv_back!= null) {
            iv_back.setOnClickListener(new View.OnClickListener() {


                                           @Override
                                           public void onClick(View view) {
                                               iv_back();
                                           }

                                       }
            );
        }
        if (tv_changestatu!= null) {
            tv_changestatu.setOnClickListener(new View.OnClickListener() {


                                                  @Override
                                                  public void onClick(View view) {
                                                      tv_changestatu();
                                                  }

                                              }
            );
        }
        // Called last, after every view field and listener has been set, so afterView can rely on
        // them.
        afterView();
    }

    private void injectExtras_() {
        // With no extras bundle at all, every extra field keeps its existing value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // The containsKey guards leave a field unchanged when its key is missing, instead of
            // resetting it to 0 or null. For example, an intent carrying only type=2 sets type to
            // 2 and leaves ruledayId, classId and the strings as they were.
            if (extras_.containsKey(TYPE_EXTRA)) {
                type = extras_.getInt(TYPE_EXTRA);
            }
            if (extras_.containsKey(RULEDAY_ID_EXTRA)) {
                ruledayId = extras_.getInt(RULEDAY_ID_EXTRA);
            }
            if (extras_.containsKey(RULE_ID_EXTRA)) {
                // ruleId, statisticsDate, checkCampusName and recordTime are read with getString
                // while the others use getInt. A key stored with the other type reads back as null
                // or 0, following Bundle's behaviour on a type mismatch.
                ruleId = extras_.getString(RULE_ID_EXTRA);
            }
            if (extras_.containsKey(CLASS_ID_EXTRA)) {
                classId = extras_.getInt(CLASS_ID_EXTRA);
            }
            if (extras_.containsKey(RULEDAY_IDLAST_EXTRA)) {
                ruledayIdlast = extras_.getInt(RULEDAY_IDLAST_EXTRA);
            }
            if (extras_.containsKey(STATISTICS_DATE_EXTRA)) {
                statisticsDate = extras_.getString(STATISTICS_DATE_EXTRA);
            }
            if (extras_.containsKey(CHECK_CAMPUS_NAME_EXTRA)) {
                checkCampusName = extras_.getString(CHECK_CAMPUS_NAME_EXTRA);
            }
            if (extras_.containsKey(RECORD_TIME_EXTRA)) {
                recordTime = extras_.getString(RECORD_TIME_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras whenever the intent is replaced: keys present in the new intent
        // overwrite their fields, and absent keys keep the earlier values.
        injectExtras_();
    }

    @Override
    public void setNFC() {
        // Hands the parent's setNFC to the UI-thread executor with zero delay, so background code
        // can call this override; the UI-thread overrides below follow the same pattern.
        UiThreadExecutor.runTask("", new Runnable() {


                                     @Override
                                     public void run() {
                                         // The qualified super call reaches the parent's
                                         // implementation from inside the anonymous Runnable,
                                         // where a plain super would refer to Runnable's
                                         // supertype.
                                         DormitoryAttendanceDetailActivity_.super.setNFC();
                                     }

                                 }
                , 0L);
    }

    @Override
    void toast() {
        UiThreadExecutor.runTask("", new Runnable() {


                                     @Override
                                     public void run() {
                                         DormitoryAttendanceDetailActivity_.super.toast();
                                     }

                                 }
                , 0L);
    }

    @Override
    void setState(final int type) {
        UiThreadExecutor.runTask("", new Runnable() {


                                     @Override
                                     public void run() {
                                         DormitoryAttendanceDetailActivity_.super.setState(type);
                                     }

                                 }
                , 0L);
    }

    @Override
    public void getNetDataErr() {
        UiThreadExecutor.runTask("", new Runnable() {


                                     @Override
                                     public void run() {
                                         DormitoryAttendanceDetailActivity_.super.getNetDataErr();
                                     }

                                 }
                , 0L);
    }

    @Override
    void setInHaveNetWork() {
        UiThreadExecutor.runTask("", new Runnable() {


                                     @Override
                                     public void run() {
                                         DormitoryAttendanceDetailActivity_.super.setInHaveNetWork();
                                     }

                                 }
                , 0L);
    }

    @Override
    void startUI(final int position) {
        UiThreadExecutor.runTask("", new Runnable() {


                                     @Override
                                     public void run() {
                                         DormitoryAttendanceDetailActivity_.super.startUI(position);
                                     }

                                 }
                , 0L);
    }

    @Override
    void setHintView(final int noChild, final int noData, final int noNet) {
        UiThreadExecutor.runTask("", new Runnable() {


                                     @Override
                                     public void run() {
                                         DormitoryAttendanceDetailActivity_.super.setHintView(noChild, noData, noNet);
                                     }

                                 }
                , 0L);
    }

    @Override
    void notifi(final List<AttendBean.DataBean> rows) {
        UiThreadExecutor.runTask("", new Runnable() {


                                     @Override
                                     public void run() {
                                         DormitoryAttendanceDetailActivity_.super.notifi(rows);
                                     }

                                 }
                , 0L);
    }

    @Override
    void setHintText() {
        UiThreadExecutor.runTask("", new Runnable() {


                                     @Override
                                     public void run() {
                                         DormitoryAttendanceDetailActivity_.super.setHintText();
                                     }

                                 }
                , 0L);
    }

    @Override
    void setSelect() {
        UiThreadExecutor.runTask("", new Runnable() {


                                     @Override
                                     public void run() {
                                         DormitoryAttendanceDetailActivity_.super.setSelect();
                                     }

                                 }
                , 0L);
    }

    @Override
    protected void initFileDirs() {
        // Runs the parent's initFileDirs on the background executor and returns at once. Any
        // Throwable is forwarded to the default uncaught-exception handler, so a failure is
        // handled like an uncaught crash rather than being dropped inside the task. The background
        // overrides below use the same wrapping.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    DormitoryAttendanceDetailActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void initNFC() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    DormitoryAttendanceDetailActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void updateState(final int position, final int state) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    DormitoryAttendanceDetailActivity_.super.updateState(position, state);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void updateStateAll(final String id, final int state) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    DormitoryAttendanceDetailActivity_.super.updateStateAll(id, state);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void loadList() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    DormitoryAttendanceDetailActivity_.super.loadList();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Fluent launcher: each setter stores one extra under the key injectExtras_ reads and returns
     * this builder for chaining.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<DormitoryAttendanceDetailActivity_.IntentBuilder_> {

        /**
         * The constructors set at most one of fragment_ and fragmentSupport_, and startForResult
         * uses that choice to pick who starts the activity.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, DormitoryAttendanceDetailActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), DormitoryAttendanceDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), DormitoryAttendanceDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Checks in order: a support fragment, then a platform fragment, then an Activity
            // context, then any other context. A builder created from a non-Activity context, such
            // as the application, reaches the last branch, where requestCode is dropped and no
            // result comes back. The support-fragment branch passes no options bundle.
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
            // The returned starter wraps the builder's context, whichever branch started the
            // activity.
            return new PostActivityStarter(context);
        }

        public DormitoryAttendanceDetailActivity_.IntentBuilder_ type(int type) {
            // Stored as an int, which matches the getInt read of TYPE_EXTRA in injectExtras_.
            return super.extra(TYPE_EXTRA, type);
        }

        public DormitoryAttendanceDetailActivity_.IntentBuilder_ ruledayId(int ruledayId) {
            return super.extra(RULEDAY_ID_EXTRA, ruledayId);
        }

        public DormitoryAttendanceDetailActivity_.IntentBuilder_ ruleId(String ruleId) {
            // Stored as a String to match the getString read of RULE_ID_EXTRA; the other String
            // setters below pair with getString reads in the same way.
            return super.extra(RULE_ID_EXTRA, ruleId);
        }

        public DormitoryAttendanceDetailActivity_.IntentBuilder_ classId(int classId) {
            return super.extra(CLASS_ID_EXTRA, classId);
        }

        public DormitoryAttendanceDetailActivity_.IntentBuilder_ ruledayIdlast(int ruledayIdlast) {
            return super.extra(RULEDAY_IDLAST_EXTRA, ruledayIdlast);
        }

        public DormitoryAttendanceDetailActivity_.IntentBuilder_ statisticsDate(String statisticsDate) {
            return super.extra(STATISTICS_DATE_EXTRA, statisticsDate);
        }

        public DormitoryAttendanceDetailActivity_.IntentBuilder_ checkCampusName(String checkCampusName) {
            return super.extra(CHECK_CAMPUS_NAME_EXTRA, checkCampusName);
        }

        public DormitoryAttendanceDetailActivity_.IntentBuilder_ recordTime(String recordTime) {
            return super.extra(RECORD_TIME_EXTRA, recordTime);
        }

    }

}
