/*
 * Connects GroupPeopleActivity to the Android lifecycle. onCreate first fills the services and
 * intent extras and registers a broadcast receiver, all before the superclass runs. It then sets
 * the layout, whose view-changed callback binds the widgets and the two click handlers and ends by
 * calling init(). reqPhone is moved onto a background thread and dialog onto the UI thread, and
 * each then calls the superclass body. The receiver is added in init_ and removed in onDestroy,
 * and it calls updateGroupMem for each broadcast of its single action.
 */
package cc.cybenia.edu.zksc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Teacher;
import cc.cybenia.edu.zksc.http.GroupSevice_;
import cc.cybenia.edu.zksc.view.AssortView;

import com.cybenia.sc.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Field setup, extras, view binding and threads of GroupPeopleActivity; updateGroupMem runs when
 * the chat service has synced the group's members.
 */
public final class GroupPeopleActivity_ extends GroupPeopleActivity implements HasViews, OnViewChangedListener {

    /**
     * Holds this activity's view listeners; each setContentView fires it, so onViewChanged runs
     * only once a layout exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Listens only for the action that init_ adds to intentFilter1_; onReceive runs on the main
     * thread, so updateGroupMem is called there.
     */
    private final BroadcastReceiver updateGroupMemReceiver_ = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            GroupPeopleActivity_.this.updateGroupMem();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this activity's notifier makes the registerOnViewChangedListener call in
        // init_ attach here; the previous notifier is put back right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ comes before super.onCreate so the services, extras and receiver are in place when
        // the superclass code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last fires onViewChanged, which binds the views and then calls
        // init().
        setContentView(R.layout.activity_group_people);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        app = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        groupSevice = new GroupSevice_(this);
        injectExtras_();
        // Registered here and unregistered in onDestroy; the two must stay paired, because
        // unregisterReceiver throws for a receiver that is not registered.
        intentFilter1_.addAction("cc.cybenia.zksc.edu.grouppeopleactivity");
        registerReceiver(updateGroupMemReceiver_, intentFilter1_);
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // A missing key leaves its field as it was, so after setIntent an absent extra keeps the
        // earlier value; a null bundle changes nothing.
        if (extras_ != null) {
            if (extras_.containsKey("groupId")) {
                groupId = extras_.getString("groupId");
            }
            if (extras_.containsKey("type")) {
                type = extras_.getString("type");
            }
            if (extras_.containsKey("uid")) {
                uid = extras_.getString("uid");
            }
            if (extras_.containsKey("name")) {
                groupName = extras_.getString("name");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so the fields follow the new intent; the views and init() are not
        // run again.
        injectExtras_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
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

    @Override
    public void onViewChanged(HasViews hasViews) {
        tv_title_name = (TextView) hasViews.internalFindViewById(R.id.tv_title_name);
        rl_right = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_right);
        save = (TextView) hasViews.internalFindViewById(R.id.save);
        iv_right_button = (ImageView) hasViews.internalFindViewById(R.id.iv_right_button);
        eListView = (ExpandableListView) hasViews.internalFindViewById(R.id.eListView);
        assortView = (AssortView) hasViews.internalFindViewById(R.id.assortView);
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        // A layout without this view gets no click handler instead of failing; the save handler
        // below follows the same rule.
        if (view_iv_back != null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GroupPeopleActivity_.this.iv_back();
                }
            });
        }
        if (save != null) {
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GroupPeopleActivity_.this.save();
                }
            });
        }
        // init() runs after every field above is bound, so it can use them.
        init();
    }

    @Override
    public void onDestroy() {
        // The receiver is removed before the superclass tears down, so no broadcast can reach a
        // destroyed screen.
        unregisterReceiver(updateGroupMemReceiver_);
        super.onDestroy();
    }

    @Override
    void reqPhone(final String groupId) {
        // The superclass body runs on a background thread with no delay; any throwable is passed
        // to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    GroupPeopleActivity_.super.reqPhone(groupId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void dialog(final Teacher[] teachers) {
        // Posted to the UI thread with no delay, so a caller on a background thread can still show
        // the dialog.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GroupPeopleActivity_.super.dialog(teachers);
            }
        }, 0);
    }
}
