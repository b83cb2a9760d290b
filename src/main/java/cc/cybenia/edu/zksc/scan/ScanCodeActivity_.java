/*
 * Extends ScanCodeActivity to supply its collaborators, move selected methods onto other threads
 * and build the intents that start it. On create, the activity's own view-change notifier is made
 * current while init_ registers this activity as listener and fills the application, login
 * service, prefs and util fields, so the base onCreate already sees them. Three calls,
 * getappScanEndBp, getappScanOffline and request, run the base body on a BackgroundExecutor
 * worker. Four others, jumpScan, junpClazzList, finishPage and jumpActivity, are queued to the
 * main thread. Callers of all seven return before the base body has run.
 */
package cc.cybenia.edu.zksc.scan;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.ScanLoginService_;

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

public final class ScanCodeActivity_
        extends ScanCodeActivity
        implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance; the setContentView overrides fire it directly, so the
     * listener registered in init_ hears of each new content view.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier the current one and returns the previous
        // one, so the registration in init_ lands here; the previous notifier is put back after
        // the base onCreate, which keeps the swap scoped to this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate so the fields it assigns are already set when the base
        // onCreate uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's target type decides T, so a view of another class fails
        // with ClassCastException where the result is assigned, not here.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApp = MyApplication_.getInstance();
        service = new ScanLoginService_(this);
        myPrefs = new MyPrefs_(this);
        util = AndroidUtil_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView variant notifies only after the base has set the view, so listeners
        // can find its children by id.
        super.setContentView(layoutResID);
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

    public static ScanCodeActivity_.IntentBuilder_ intent(Context context) {
        return new ScanCodeActivity_.IntentBuilder_(context);
    }

    public static ScanCodeActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ScanCodeActivity_.IntentBuilder_(fragment);
    }

    public static ScanCodeActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new ScanCodeActivity_.IntentBuilder_(fragment);
    }

    /**
     * No views are bound and no listeners are wired here, so the notification has no effect for
     * this activity.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
    }

    @Override
    void getappScanEndBp(final String uuid) {
        // The base body runs on a BackgroundExecutor worker with the uuid captured as a final
        // local; a Throwable from it is passed to the default uncaught-exception handler together
        // with that worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    ScanCodeActivity_.super.getappScanEndBp(uuid);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void getappScanOffline(final String uuid) {
        // Same background hand-off as getappScanEndBp; the caller returns before the base body
        // starts.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    ScanCodeActivity_.super.getappScanOffline(uuid);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void request(final String uuid, final Map<String,String> map) {
        // The map is handed over by reference, not copied, so changes the caller makes to it after
        // this call may be seen by the worker.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    ScanCodeActivity_.super.request(uuid, map);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void jumpScan() {
        // UiThreadExecutor.runTask with delay 0 queues the base body to the main thread even when
        // called from it, so the body runs after the current main-thread work finishes rather than
        // inline.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ScanCodeActivity_.super.jumpScan();
            }
        }
        , 0);
    }

    @Override
    void junpClazzList(final Map<String,String> map, final String className, final int isCanCall) {
        // Queued to the main thread like jumpScan; map, className and isCanCall are captured at
        // call time, and map is the caller's own object.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ScanCodeActivity_.super.junpClazzList(map, className, isCanCall);
            }
        }
        , 0);
    }

    @Override
    void finishPage() {
        // Because this is posted, code that follows a finishPage call on the main thread still
        // runs before the base finishPage body.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ScanCodeActivity_.super.finishPage();
            }
        }
        , 0);
    }

    @Override
    void jumpActivity(final String uuid) {
        // The base jumpActivity body also runs later from the main-thread queue, using the
        // captured uuid.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ScanCodeActivity_.super.jumpActivity(uuid);
            }
        }
        , 0);
    }

    /**
     * Beans keyed by their class, with at most one entry per class.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> clazz) {
        // Returns null for a class that was never put; the cast is unchecked.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T> void putBean(Class<T> clazz, T bean) {
        // A second put for the same class replaces the first bean.
        beans_.put(clazz, bean);
    }

    /**
     * Builds the intent that starts ScanCodeActivity_; the constructor used decides how
     * startForResult launches it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ScanCodeActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ScanCodeActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ScanCodeActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ScanCodeActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order is a support fragment first, then a framework fragment, then an
            // Activity context; the result comes back to whichever of these launched. Any other
            // context has no result channel, so it falls back to a plain startActivity and
            // requestCode is not used.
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
            // The returned PostActivityStarter wraps the builder's context on every launch path.
            return new PostActivityStarter(context);
        }

    }

}
