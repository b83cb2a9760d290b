/*
 * Wires the group list screen. onCreate fills the helper fields and registers a broadcast
 * receiver; setting the layout then binds the list, the title and the back button and calls
 * afterViews. For each broadcast with the registered action, the receiver calls updateGroupMem,
 * and onDestroy unregisters it. setNFC runs on the main thread, while initFileDirs and initNFC run
 * on a background thread, and each returns before its work is done. Holder_ inflates
 * list_groups_item once and binds the three child views of a group row.
 */
package cc.cybenia.edu.zksc.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;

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

public final class GroupActivity_ extends GroupActivity implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap();
    /**
     * Filled in init_ with the single group-update action before the receiver is registered with
     * it.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * One receiver instance lives as long as the activity, so the object registered in init_ is
     * the same one unregistered in onDestroy. onReceive ignores the intent's contents and only
     * calls updateGroupMem.
     */
    private final BroadcastReceiver updateGroupMemReceiver_ = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            GroupActivity_.this.updateGroupMem();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap around init_ and super.onCreate makes this activity's registration
        // land on its own notifier, and restores the previous notifier afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the overridden setContentView, which binds lv_city_result, tv_title_name
        // and the back handler, then calls afterViews.
        setContentView(R.layout.activity_group_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on the notifier swapped in by onCreate, so init_ must only run from there.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        app = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        intentFilter1_.addAction("cc.cybenia.zksc.edu.groupactivity");
        // No handler is given, so onReceive is dispatched on the main thread, which is busy
        // running onCreate. A broadcast is therefore not handled until onCreate has returned, and
        // by then the layout is set and the views are bound.
        registerReceiver(updateGroupMemReceiver_, intentFilter1_);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Re-fires binding on every layout change, so another setContentView call re-assigns the
        // fields and runs afterViews again.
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

    public static GroupActivity_.IntentBuilder_ intent(Context context) {
        return new GroupActivity_.IntentBuilder_(context);
    }

    public static GroupActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new GroupActivity_.IntentBuilder_(fragment);
    }

    public static GroupActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new GroupActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T>T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    @Override
    public <T>void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        lv_city_result = (ListView) hasViews.internalFindViewById(R.id.lv_city_result);
        tv_title_name = (TextView) hasViews.internalFindViewById(R.id.tv_title_name);
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        // Only the back view gets a click handler. It is null-checked, so a layout without iv_back
        // simply has no back handler.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    iv_back();
                }
            });
        }
        // afterViews runs after both widget fields are assigned and the back handler is attached.
        afterViews();
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, which pairs with the registration in init_. Without
        // this, Android reports a leaked receiver when the activity is destroyed.
        unregisterReceiver(updateGroupMemReceiver_);
        super.onDestroy();
    }

    @Override
    public void setNFC() {
        // Queues the superclass setNFC on the main thread with zero delay and returns before it
        // runs.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GroupActivity_.super.setNFC();
            }
        }, 0);
    }

    @Override
    protected void initFileDirs() {
        // Runs the superclass setup on a BackgroundExecutor thread and returns at once. Any
        // Throwable goes to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    GroupActivity_.super.initFileDirs();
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
                    GroupActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<GroupActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GroupActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The context comes from getActivity(), which is null for a detached fragment, so
            // build this only while the fragment is attached.
            super(fragment.getActivity(), GroupActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), GroupActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launchers are tried in this order: support fragment (without lastOptions), platform
            // fragment, Activity context, and finally a plain startActivity that drops
            // requestCode.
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

    }

    /**
     * Row view for the group list. build() inflates list_groups_item once and binds iv_icons,
     * groupname and view_line. No listeners are attached here.
     */
    public static final class Holder_
        extends GroupActivity.Holder
        implements HasViews, OnViewChangedListener
    {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        public static GroupActivity.Holder build(Context context) {
            GroupActivity_.Holder_ instance = new GroupActivity_.Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            // Stops a repeated onFinishInflate call from inflating the row layout twice; the
            // superclass hook still runs on every call.
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.list_groups_item, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public <T extends View> T internalFindViewById(int id) {
            return findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            iv_icons = (ImageView) hasViews.internalFindViewById(R.id.iv_icons);
            groupname = (TextView) hasViews.internalFindViewById(R.id.groupname);
            view_line = hasViews.internalFindViewById(R.id.view_line);
        }

    }

}
