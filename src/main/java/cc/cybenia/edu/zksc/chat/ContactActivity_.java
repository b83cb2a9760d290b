/*
 * Subclass of ContactActivity that injects its fields, binds its views and listens for two
 * broadcasts while the activity exists. init_ runs before super.onCreate with this instance's
 * notifier made current, so the listener registration lands there. setContentView afterwards fires
 * onViewChanged, which binds the title and back button and then calls initViews. Each broadcast is
 * routed to the matching ContactActivity handler, which runs on the UI thread.
 */
package cc.cybenia.edu.zksc.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;

import com.cybenia.sc.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Field setup and view binding of ContactActivity; the chat service's answers that a message could
 * not be sent (the user is disabled, or not a member of the group) are shown while it is open.
 */
public final class ContactActivity_ extends ContactActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Any broadcast that matches intentFilter1_ calls onUserDisabled, whatever the intent carries.
     */
    private final BroadcastReceiver onUserDisabledReceiver_ = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ContactActivity_.this.onUserDisabled();
        }
    };
    private final IntentFilter intentFilter2_ = new IntentFilter();
    private final BroadcastReceiver onNotMembersReceiver_ = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ContactActivity_.this.onNotMembers();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the notifier that was current before, so view-change registration by other
        // components is not redirected here.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after super.onCreate, so views are bound only once the superclass has
        // finished creating.
        setContentView(R.layout.activity_others);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        // myApplication and app get the same application instance.
        app = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        intentFilter1_.addAction("cc.cybenia.im.android.BroadcastConstant.SendDisabled");
        // Registered here and unregistered in onDestroy, so the receivers stay active while the
        // activity is stopped or in the background.
        registerReceiver(onUserDisabledReceiver_, intentFilter1_);
        intentFilter2_.addAction("cc.cybenia.im.android.BroadcastConstant.SendNotMembers");
        registerReceiver(onNotMembersReceiver_, intentFilter2_);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant re-runs onViewChanged, so the fields are rebound and
        // initViews runs again for each new layout.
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

    @Override
    public void onViewChanged(HasViews hasViews) {
        tv_title_name = (TextView) hasViews.internalFindViewById(R.id.tv_title_name);
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        // The back handler is wired only if the layout has an iv_back view.
        if (view_iv_back != null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ContactActivity_.this.iv_back();
                }
            });
        }
        // initViews runs after the field above is bound, so it can use tv_title_name.
        initViews();
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, matching the registration in init_.
        unregisterReceiver(onUserDisabledReceiver_);
        unregisterReceiver(onNotMembersReceiver_);
        super.onDestroy();
    }

    @Override
    void onUserDisabled() {
        // Runs the superclass handler through UiThreadExecutor with no delay, so it executes on
        // the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ContactActivity_.super.onUserDisabled();
            }
        }, 0);
    }

    @Override
    void onNotMembers() {
        // Uses the same UI-thread hand-off as onUserDisabled.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ContactActivity_.super.onNotMembers();
            }
        }, 0);
    }
}
