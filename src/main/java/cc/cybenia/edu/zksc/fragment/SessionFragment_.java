/*
 * Extends SessionFragment with its lifecycle wiring. In onCreate it sets the shared helpers, fills
 * nine intent filters and registers nine broadcast receivers on the host activity, and onDestroy
 * unregisters them. Each receiver forwards to one superclass handler. Once the view exists,
 * onViewChanged looks up the views, attaches click listeners and then calls initViews. Some
 * superclass methods are overridden so they run on the main thread or on a background executor,
 * and nested classes supply a builder and a list-row holder.
 */
package cc.cybenia.edu.zksc.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.im.db.ChatSession;
import cc.cybenia.android.im.db.Msg;
import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.UpLoadSevice_;

import com.cybenia.sc.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SessionFragment_
        extends SessionFragment
        implements BeanHolder, HasViews, OnViewChangedListener
{


    /**
     * Holds the listeners registered during init_ (this fragment itself) and fires them from
     * onViewCreated, once contentView_ is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-fragment bean store keyed by class; getBean returns null for a class never stored, and
     * putBean for an existing class replaces the earlier bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();
    /**
     * Root view used by internalFindViewById; it is null before onCreateView and again after
     * onDestroyView.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one so that registerOnViewChangedListener
        // inside init_ lands on it; the previous notifier is restored at the end so other
        // components registering later are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so myPrefs, app, util, upLoadSevice and the filter actions
        // are already set when the superclass onCreate uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Receivers are tied to the activity for the whole fragment lifetime, not the view
        // lifetime, so broadcasts can arrive while the view fields are null; onDestroy removes the
        // same nine.
        getActivity().registerReceiver(onNetworkNotOpenReceiver_, intentFilter1_);
        getActivity().registerReceiver(onNetworkErrorReceiver_, intentFilter2_);
        getActivity().registerReceiver(onLoginSuccessReceiver_, intentFilter3_);
        getActivity().registerReceiver(onNetworkOpenReceiver_, intentFilter4_);
        getActivity().registerReceiver(onUserLogoutReceiver_, intentFilter5_);
        getActivity().registerReceiver(onGroupsReturnReceiver_, intentFilter6_);
        getActivity().registerReceiver(onUnreadChangeReceiver_, intentFilter7_);
        getActivity().registerReceiver(onUserInfoRefreshReceiver_, intentFilter8_);
        getActivity().registerReceiver(onDataRefreshReceiver_, intentFilter9_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups made without a view yield null, which makes onViewChanged skip attaching
        // listeners.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass wins; only a null result falls back to
        // fragment_session, inflated with attachToRoot false because the fragment manager attaches
        // it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_session, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears every view reference because the fragment can outlive its view, for example on
        // the back stack, and would otherwise keep the old hierarchy alive.
        contentView_ = null;
        sessions = null;
        netstatus = null;
        rl_sleep = null;
        re_restartApp = null;
        tv_search = null;
        tv_attention = null;
        tv_sleep_msg = null;
        tv_restartApp = null;
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new MyPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        util = AndroidUtil_.getInstance_(getActivity());

        // Filters 6, 8 and 9 take several actions, so one receiver covers many broadcasts; any of
        // the five actions in filter 9 leads to onDataRefresh.
        intentFilter1_.addAction("cc.cybenia.im.android.BroadcastConstant.Network");
        intentFilter2_.addAction("cc.cybenia.im.android.BroadcastConstant.NetworkError");
        intentFilter3_.addAction("cc.cybenia.im.android.BroadcastConstant.LoginSuccess");
        intentFilter4_.addAction("cc.cybenia.im.android.BroadcastConstant.NetworkOpened");
        intentFilter5_.addAction("cc.cybenia.im.android.BroadcastConstant.Logout");
        intentFilter6_.addAction("cc.cybenia.zksc.edu.contactfragmentupdata");
        intentFilter6_.addAction("cc.cybenia.zksc.edu.groupactivity");
        intentFilter7_.addAction("cc.cybenia.im.android.BroadcastConstant.UnreadChange");
        intentFilter8_.addAction("cc.cybenia.im.android.BroadcastConstant.GroupInfo");
        intentFilter8_.addAction("cc.cybenia.im.android.BroadcastConstant.UserInfo");
        intentFilter9_.addAction("cc.cybenia.im.android.BroadcastConstant.MsgReceived");
        intentFilter9_.addAction("cc.cybenia.im.android.BroadcastConstant.SendFailed");
        intentFilter9_.addAction("cc.cybenia.im.android.BroadcastConstant.SendSuccess");
        intentFilter9_.addAction("cc.cybenia.im.android.BroadcastConstant.UpdateInfo");
        intentFilter9_.addAction("cc.cybenia.im.android.BroadcastConstant.NewNotify");
        upLoadSevice = new UpLoadSevice_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged on this fragment after the view is built, so field binding
        // happens before the fragment is used.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings({
        "unchecked"
    })
    @Override
    public<T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @SuppressWarnings({
        "unchecked"
    })
    @Override
    public<T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each id that is absent from the layout leaves its field null, and the click wiring below
        // checks for that.
        sessions = ((ListView) hasViews.internalFindViewById(R.id.sessions));
        netstatus = ((LinearLayout) hasViews.internalFindViewById(R.id.netstatus));
        rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
        re_restartApp = ((RelativeLayout) hasViews.internalFindViewById(R.id.re_restartApp));
        tv_search = ((TextView) hasViews.internalFindViewById(R.id.tv_search));
        tv_attention = ((TextView) hasViews.internalFindViewById(R.id.tv_attention));
        tv_sleep_msg = ((TextView) hasViews.internalFindViewById(R.id.tv_sleep_msg));
        tv_restartApp = ((TextView) hasViews.internalFindViewById(R.id.tv_restartApp));
        View view_keyword = hasViews.internalFindViewById(R.id.keyword);
        if (tv_restartApp!= null) {
            tv_restartApp.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SessionFragment_.this.tv_restartApp();
                }

            });
        }
        if (view_keyword!= null) {
            view_keyword.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SessionFragment_.this.keyword();
                }

            });
        }
        if (sessions!= null) {
            sessions.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Assumes the adapter holds ChatSession items; any other item type fails the
                    // cast when the row is tapped.
                    SessionFragment_.this.sessionsItemClicked(((ChatSession) parent.getAdapter().getItem(position)));
                }

            });
            sessions.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {


                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    SessionFragment_.this.sessionsItemLongClicked(((ChatSession) parent.getAdapter().getItem(position)));
                    // Returning true consumes the long press, so the same gesture does not also
                    // deliver a normal item click.
                    return true;
                }

            });
        }
        // Called last so initViews sees every field bound and every listener attached.
        initViews();
    }

    @Override
    public void onDestroy() {
        // Unregisters the exact receivers registered in onCreate; Android throws
        // IllegalArgumentException for a receiver that is not registered, so the two lists must
        // stay paired.
        getActivity().unregisterReceiver(onNetworkNotOpenReceiver_);
        getActivity().unregisterReceiver(onNetworkErrorReceiver_);
        getActivity().unregisterReceiver(onLoginSuccessReceiver_);
        getActivity().unregisterReceiver(onNetworkOpenReceiver_);
        getActivity().unregisterReceiver(onUserLogoutReceiver_);
        getActivity().unregisterReceiver(onGroupsReturnReceiver_);
        getActivity().unregisterReceiver(onUnreadChangeReceiver_);
        getActivity().unregisterReceiver(onUserInfoRefreshReceiver_);
        getActivity().unregisterReceiver(onDataRefreshReceiver_);
        // The superclass onDestroy runs only after the receivers are gone, so no handler fires
        // during teardown.
        super.onDestroy();
    }

    /**
     * Filters start empty at construction; their actions are added in init_ before registration.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final BroadcastReceiver onNetworkNotOpenReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            SessionFragment_.this.onNetworkNotOpen();
        }

    };
    private final IntentFilter intentFilter2_ = new IntentFilter();
    private final BroadcastReceiver onNetworkErrorReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            SessionFragment_.this.onNetworkError();
        }

    };
    private final IntentFilter intentFilter3_ = new IntentFilter();
    private final BroadcastReceiver onLoginSuccessReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            SessionFragment_.this.onLoginSuccess();
        }

    };
    private final IntentFilter intentFilter4_ = new IntentFilter();
    private final BroadcastReceiver onNetworkOpenReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            SessionFragment_.this.onNetworkOpen();
        }

    };
    private final IntentFilter intentFilter5_ = new IntentFilter();
    private final BroadcastReceiver onUserLogoutReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            SessionFragment_.this.onUserLogout();
        }

    };
    private final IntentFilter intentFilter6_ = new IntentFilter();
    private final BroadcastReceiver onGroupsReturnReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            SessionFragment_.this.onGroupsReturn();
        }

    };
    private final IntentFilter intentFilter7_ = new IntentFilter();
    private final BroadcastReceiver onUnreadChangeReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            SessionFragment_.this.onUnreadChange();
        }

    };
    private final IntentFilter intentFilter8_ = new IntentFilter();
    private final BroadcastReceiver onUserInfoRefreshReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            SessionFragment_.this.onUserInfoRefresh();
        }

    };
    private final IntentFilter intentFilter9_ = new IntentFilter();
    private final BroadcastReceiver onDataRefreshReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            SessionFragment_.this.onDataRefresh();
        }

    };

    @Override
    void toast(final String text, final int duration) {
        // Posts the superclass call to the main thread with no delay, so toast may be called from
        // a background thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // Qualified super reaches the SessionFragment body directly; calling toast plainly
                // would re-enter this override and post again without end.
                SessionFragment_.super.toast(text, duration);
            }

        }
        , 0);
    }

    @Override
    void showData(final List<ChatSession> ls) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // The list is passed as-is into the posted task, so changes made to it after this
                // call returns are seen when the task runs.
                SessionFragment_.super.showData(ls);
            }

        }
        , 0);
    }

    @Override
    void delete(final ChatSession sess) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // Deletion runs on the main thread because the superclass body may touch views or
                // the adapter.
                SessionFragment_.super.delete(sess);
            }

        }
        , 0);
    }

    @Override
    void setSleepView(final boolean isOn) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // Posted like the other UI methods, so the sleep view can be switched from a
                // receiver or a background task.
                SessionFragment_.super.setSleepView(isOn);
            }

        }
        , 0);
    }

    @Override
    void postUploadRecord(final Msg msg, final String localFilePath, final int second) {
        // Runs the upload off the main thread with no delay and an empty serial, so the caller
        // returns at once and the upload may overlap other background tasks.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    SessionFragment_.super.postUploadRecord(msg, localFilePath, second);
                } catch (Throwable e) {
                    // Any failure, errors included, is handed to the default uncaught-exception
                    // handler instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void postUploadFile(final Msg msg, final String localFilePath) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    // Same background handling as postUploadRecord, without the duration argument.
                    SessionFragment_.super.postUploadFile(msg, localFilePath);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, SessionFragment>
    {


        @Override
        public SessionFragment build() {
            // Creates the subclass so that the receiver, view-binding and threading overrides
            // apply; args are the arguments gathered by FragmentBuilder.
            SessionFragment_ fragment_ = new SessionFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

    public static final class ViewHolder_
            extends ViewHolder
            implements HasViews, OnViewChangedListener
    {

        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
        /**
         * Guards against inflating twice, since onFinishInflate can be reached both from build and
         * from the framework.
         */
        private boolean alreadyInflated_ = false;

        public ViewHolder_(Context context) {
            super(context);
            init_();
        }

        /**
         * A holder created in code is not inflated from XML, so onFinishInflate is called here to
         * inflate its layout and bind its fields.
         */
        public static ViewHolder build(Context context) {
            ViewHolder_ instance = new ViewHolder_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Inflates list_item_session with this holder as parent, so the row views become
                // its children and findViewById can reach them.
                inflate(getContext(), R.layout.list_item_session, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Same swap-register-restore as the fragment's onCreate, so this holder is registered
            // only on its own notifier.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @SuppressWarnings({
            "unchecked",
            "TypeParameterUnusedInFormals"
        })
        @Override
        public <T extends View> T internalFindViewById(int id) {
            // Searches the holder's own children, which exist only after onFinishInflate has
            // inflated the layout.
            return ((T) findViewById(id));
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Ids missing from the row layout leave the matching fields null.
            pic = ((ImageView) hasViews.internalFindViewById(R.id.pic));
            name = ((TextView) hasViews.internalFindViewById(R.id.name));
            readpoint = ((TextView) hasViews.internalFindViewById(R.id.readpoint));
            content = ((TextView) hasViews.internalFindViewById(R.id.content));
            time = ((TextView) hasViews.internalFindViewById(androidx.media.R.id.time));
            view_line1 = hasViews.internalFindViewById(R.id.view_line1);
            view_line2 = hasViews.internalFindViewById(R.id.view_line2);
        }

    }

}
