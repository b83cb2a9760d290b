/*
 * Builds the app's main screen on top of MainActivity by injecting fields, binding views and
 * changing which thread many parent methods run on. In onCreate, init_ runs before the parent's
 * onCreate: it creates prefs, colors, services and helpers, reads the launch extras and registers
 * nine local broadcast receivers. After that, setContentView fires the view-change notifier, so
 * onViewChanged binds every view field, attaches click handlers and then calls afterviews.
 * Overrides of UI methods post the parent's code to the main thread through UiThreadExecutor, some
 * after a 100 or 500 ms delay. Overrides of background methods hand the parent's code to
 * BackgroundExecutor and send any Throwable to the default uncaught handler. onDestroy unregisters
 * the same nine receivers, and IntentBuilder_ writes the extras under the keys that injectExtras_
 * reads.
 */
package cc.cybenia.edu.zksc.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.android.util.PictureUtil_;
import cc.cybenia.android.view.Draglayout;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.NoPayBean;
import cc.cybenia.edu.zksc.http.FriendsService_;
import cc.cybenia.edu.zksc.http.GroupSevice_;
import cc.cybenia.edu.zksc.http.StudentService_;
import cc.cybenia.edu.zksc.http.UpLoadSevice_;
import cc.cybenia.edu.zksc.utils.Downloader_;
import cc.cybenia.edu.zksc.view.CircleImageView;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.cybenia.sc.R;

import java.io.File;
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

public final class MainActivity_ extends MainActivity implements BeanHolder, HasViews, OnViewChangedListener {


    /**
     * Keys for the launch extras. Each key must match the literal used by the IntentBuilder_
     * setter with the same name and the lookup in injectExtras_. If a key changes in one place but
     * not the others, the value is silently absent and the field keeps its default.
     */
    public final static String USER_ID_EXTRA = "userId";
    public final static String SHOWTITLE_EXTRA = "showtitle";
    public final static String OTHER_EXTRA = "other";
    public final static String GROUP_NAME_EXTRA = "groupName";
    public final static String FEEDBACK_EXTRA = "feedback";
    public final static String GROUP_ID_EXTRA = "groupId";
    public final static String FORM_EXTRA = "form";
    public final static String STUDENT_NAME_EXTRA = "studentName";
    public final static String STUDENT_ID_EXTRA = "studentId";
    public final static String HAS_OPEN_EXTRA = "hasOpen";
    public final static String SELECTBUTTON_EXTRA = "selectbutton";
    public final static String NEW_IN_LAST_EXTRA = "newInLast";
    /**
     * Notifier owned by this activity. init_ registers the activity with it, and each
     * setContentView override fires it so that onViewChanged runs once the layout's views exist.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing map for BeanHolder: one object per class key. A second putBean for the same class
     * replaces the first, and getBean returns null for a class that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one while init_ runs, so the
        // registerOnViewChangedListener call inside init_ lands on onViewChangedNotifier_ and not
        // on whatever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so that prefs, services, helpers and extras are already set
        // when the parent's onCreate code reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the earlier notifier back so that registrations made later elsewhere are not
        // captured by this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Comes after super.onCreate. The override below notifies the listener, so view fields
        // stay null until this line, and afterviews runs only once they are bound.
        setContentView(R.layout.activity_main);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The unchecked cast means a layout view of a different class fails with
        // ClassCastException at the typed assignment in onViewChanged. An id missing from the
        // layout yields null, which the click wiring checks for.
        return (T) findViewById(id);
    }

    /**
     * Order matters here: the listener registration must happen while this activity's notifier is
     * current, and injectExtras_ needs getIntent(), which is already available because the
     * activity is launched before onCreate.
     */
    private void init_(Bundle savedInstanceState) {
        // myPrefs and prefs each get their own MyPrefs_ object over this context.
        myPrefs = new MyPrefs_(this);
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both colors are resolved once at creation against the current theme and configuration. A
        // configuration change that recreates the activity resolves them again.
        main_bottom_black = ContextCompat.getColor(this, R.color.main_bottom_black);
        mainbule = ContextCompat.getColor(this, R.color.mainbule);
        // Notification manager taken from the system service registry and kept for the parent's
        // use.
        nm = ((NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE));
        // myApplication, app and myApp all hold the same instance returned by
        // MyApplication_.getInstance().
        myApplication = MyApplication_.getInstance();
        app = MyApplication_.getInstance();
        myApp = MyApplication_.getInstance();
        // androidUtils and util are each set from AndroidUtil_.getInstance_ with this activity as
        // context; pictureUtil and downloader follow the same pattern, with downloader given a
        // null second argument.
        androidUtils = AndroidUtil_.getInstance_(this);
        util = AndroidUtil_.getInstance_(this);
        pictureUtil = PictureUtil_.getInstance_(this);
        downloader = Downloader_.getInstance_(this, null);
        downloader = Downloader_.getInstance_(this, null);
        // Reads the launch intent's extras into fields before the services are built and the
        // receivers are registered.
        injectExtras_();
        // Each filter listens for exactly one action string. The filter fields are initialised
        // when the object is constructed, so they already exist here even though they are declared
        // further down.
        intentFilter1_.addAction("cc.cybenia.edu.zksc.adapter.PicAndVoiceViewPagerAdapter.popDismiss");
        intentFilter2_.addAction("cc.cybenia.edu.zksc.protrail");
        intentFilter3_.addAction("cc.cybenia.im.android.BroadcastConstant.TotalUnread");
        intentFilter4_.addAction("cc.cybenia.im.android.BroadcastConstant.TotalUnread_session");
        intentFilter5_.addAction("cc.cybenia.im.android.BroadcastConstant.Logout");
        intentFilter6_.addAction("cc.cybenia.im.android.BroadcastConstant.LoginSuccess");
        intentFilter7_.addAction("cc.cybenia.edu.zksc.receiverFriendApply");
        intentFilter8_.addAction("cc.cybenia.im.android.BroadcastConstant.RedPoint");
        intentFilter9_.addAction("com.cybenia.sc.closeMain");
        // The service objects are built with this activity as their context. service and
        // studentService are separate StudentService_ instances.
        service = new StudentService_(this);
        groupSevice = new GroupSevice_(this);
        upLoadSevice = new UpLoadSevice_(this);
        friendsService = new FriendsService_(this);
        friendsService = new FriendsService_(this);
        studentService = new StudentService_(this);
        // Registered as not exported, so broadcasts from other apps do not reach these receivers.
        // No context handler is passed, so onReceive runs on the main thread; none can fire until
        // onCreate has returned and the views are bound. Each registration here has a matching
        // unregisterReceiver in onDestroy.
        ContextCompat.registerReceiver(this, dismissPopReceiver_, intentFilter1_, ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, updateProtrailReceiver_, intentFilter2_, ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, onTotalUnreadReceiver_, intentFilter3_, ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, onTotalUnread_sReceiver_, intentFilter4_, ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, onUserLogoutReceiver_, intentFilter5_, ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, onLoginSuccessReceiver_, intentFilter6_, ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, alertNewFriendReceiver_, intentFilter7_, ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, receiveNotifyReceiver_, intentFilter8_, ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, closeMainReceiver_, intentFilter9_, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Each setContentView overload fires the notifier after the layout is installed. Replacing the
     * layout again therefore re-runs onViewChanged: it rebinds every view field, re-attaches
     * listeners and calls afterviews once more.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Same notification for a view with explicit layout params, so view binding does not
        // depend on which overload the parent uses.
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        // Same notification for the plain-view overload.
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Starts a builder that launches from a Context. startForResult only requests a result when
     * that context is an Activity.
     */
    public static MainActivity_.IntentBuilder_ intent(Context context) {
        return new MainActivity_.IntentBuilder_(context);
    }

    /**
     * Builder tied to a platform Fragment, so startForResult routes the result back to that
     * fragment.
     */
    public static MainActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new MainActivity_.IntentBuilder_(fragment);
    }

    /**
     * Builder tied to an androidx Fragment. startForResult checks this one before the platform
     * fragment.
     */
    public static MainActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new MainActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Unchecked cast from the map. It returns null when nothing was put for beanClass, and a
        // mismatched stored object fails only where the result is used.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binds each view field by id. An id absent from the current layout leaves that field
        // null, and later calls in the parent that touch it must allow for that.
        pullWebview = ((PullToRefreshWebView) hasViews.internalFindViewById(R.id.pullWebview));
        reload = ((RelativeLayout) hasViews.internalFindViewById(R.id.reload));
        rl_progress_tm = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress_tm));
        intoIdCheck = ((ImageView) hasViews.internalFindViewById(R.id.intoIdCheck));
        iv_right_button = ((ImageView) hasViews.internalFindViewById(R.id.iv_right_button));
        root = ((LinearLayout) hasViews.internalFindViewById(R.id.root));
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        cancel = ((TextView) hasViews.internalFindViewById(R.id.cancel));
        iv_back = ((ImageView) hasViews.internalFindViewById(R.id.iv_back));
        save = ((TextView) hasViews.internalFindViewById(R.id.save));
        menu = ((CircleImageView) hasViews.internalFindViewById(R.id.menu));
        image_icon = ((CircleImageView) hasViews.internalFindViewById(R.id.image_icon));
        main_bottom_homepage = ((TextView) hasViews.internalFindViewById(R.id.main_bottom_homepage));
        main_bottom_chat = ((TextView) hasViews.internalFindViewById(R.id.main_bottom_chat));
        main_bottom_contact = ((TextView) hasViews.internalFindViewById(R.id.main_bottom_contact));
        unreadStudent = ((TextView) hasViews.internalFindViewById(R.id.unreadStudent));
        main_bottom_notify = ((TextView) hasViews.internalFindViewById(R.id.main_bottom_notify));
        unread = ((TextView) hasViews.internalFindViewById(R.id.unread));
        tv_newfriend = ((TextView) hasViews.internalFindViewById(R.id.tv_newfriend));
        unread_notify = ((TextView) hasViews.internalFindViewById(R.id.unread_notify));
        tv_username = ((TextView) hasViews.internalFindViewById(R.id.tv_username));
        main_bottom_chatStudent = ((TextView) hasViews.internalFindViewById(R.id.main_bottom_chatStudent));
        chat_pic = ((ImageView) hasViews.internalFindViewById(R.id.chat_pic));
        contact_pic = ((ImageView) hasViews.internalFindViewById(R.id.contact_pic));
        notify_pic = ((ImageView) hasViews.internalFindViewById(R.id.notify_pic));
        homepage_pic = ((ImageView) hasViews.internalFindViewById(R.id.homepage_pic));
        chatStudent_pic = ((ImageView) hasViews.internalFindViewById(R.id.chatStudent_pic));
        showFragment = ((LinearLayout) hasViews.internalFindViewById(R.id.showFragment));
        showWebPage = ((LinearLayout) hasViews.internalFindViewById(R.id.showWebPage));
        main_layout_bottom = ((LinearLayout) hasViews.internalFindViewById(R.id.main_layout_bottom));
        fl_main_black = ((FrameLayout) hasViews.internalFindViewById(R.id.fl_main_black));
        main_layout_top = ((RelativeLayout) hasViews.internalFindViewById(R.id.main_layout_top));
        rl_pic_name = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_pic_name));
        rl_bottom_out = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_bottom_out));
        rl_progress = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress));
        chatStudent = ((RelativeLayout) hasViews.internalFindViewById(R.id.chatStudent));
        draglayout = ((Draglayout) hasViews.internalFindViewById(R.id.draglayout));
        view_right_top = hasViews.internalFindViewById(R.id.view_right_top);
        view_left_top = hasViews.internalFindViewById(R.id.view_left_top);
        view_gray = hasViews.internalFindViewById(R.id.view_gray);
        // These views are needed only to attach click handlers, so they stay locals rather than
        // fields.
        View view_rl_myinfo = hasViews.internalFindViewById(R.id.rl_myinfo);
        View view_rl_setting = hasViews.internalFindViewById(R.id.rl_setting);
        View view_rl_safety = hasViews.internalFindViewById(R.id.rl_safety);
        View view_rl_huancun = hasViews.internalFindViewById(R.id.rl_huancun);
        View view_rl_sign_out = hasViews.internalFindViewById(R.id.rl_sign_out);
        View view_rl_report = hasViews.internalFindViewById(R.id.rl_report);
        View view_chat = hasViews.internalFindViewById(R.id.chat);
        View view_contact = hasViews.internalFindViewById(R.id.contact);
        View view_notify = hasViews.internalFindViewById(R.id.notify);
        View view_homepage = hasViews.internalFindViewById(R.id.homepage);
        // Every wiring block is guarded by a null check, so a layout that lacks a view skips that
        // handler instead of throwing.
        if (iv_right_button != null) {
            iv_right_button.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    MainActivity_.this.iv_right_button();
                }

            }
            );
            // A View keeps a single OnClickListener, so this second listener replaces the one set
            // just above. A tap on the right button calls iv_right_button once.
            iv_right_button.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iv_right_button();
                }
            });
        }
        if (cancel != null) {
            cancel.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    MainActivity_.this.cancel();
                }

            }
            );
        }
        if (save != null) {
            save.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    MainActivity_.this.save();
                }

            }
            );
        }
        if (view_rl_myinfo != null) {
            view_rl_myinfo.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    MainActivity_.this.rl_myinfo();
                }

            }
            );
        }
        if (view_rl_setting != null) {
            view_rl_setting.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    MainActivity_.this.rl_setting();
                }

            }
            );
        }
        if (view_rl_safety != null) {
            view_rl_safety.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    MainActivity_.this.rl_safety();
                }

            }
            );
        }
        if (view_rl_huancun != null) {
            view_rl_huancun.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    MainActivity_.this.rl_huancun();
                }

            }
            );
        }
        // Tapping the gray view calls view_gray in the parent.
        if (view_gray != null) {
            view_gray.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    MainActivity_.this.view_gray();
                }

            }
            );
        }
        if (view_rl_sign_out != null) {
            view_rl_sign_out.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    MainActivity_.this.rl_sign_out();
                }

            }
            );
        }
        if (intoIdCheck != null) {
            intoIdCheck.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    MainActivity_.this.intoIdCheck();
                }

            }
            );
        }
        if (view_rl_report != null) {
            view_rl_report.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    MainActivity_.this.rl_report();
                }

            }
            );
        }
        if (menu != null) {
            menu.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    MainActivity_.this.menu();
                }

            }
            );
        }
        // The five tab views, including chatStudent below, share one handler. They pass the tapped
        // view to changewebview, because the view itself is the only thing that differs between
        // them.
        if (view_chat != null) {
            view_chat.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    changewebview(view);
                }

            }
            );
        }
        if (view_contact != null) {
            view_contact.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    changewebview(view);
                }

            }
            );
        }
        if (view_notify != null) {
            view_notify.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    changewebview(view);
                }

            }
            );
        }
        if (view_homepage != null) {
            view_homepage.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    changewebview(view);
                }

            }
            );
        }
        if (chatStudent != null) {
            chatStudent.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    changewebview(view);
                }

            }
            );
        }
        // Called last, after every field is bound and every handler is attached, so afterviews can
        // use any of them.
        afterviews();
    }

    /**
     * Copies only the keys that are present. A null bundle or a missing key leaves the field as it
     * was, which matters when setIntent calls this again.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(USER_ID_EXTRA)) {
                // Bundle.getInt returns 0 when the stored value has a different type, so a
                // mistyped userId extra reads as 0 rather than throwing.
                userId = extras_.getInt(USER_ID_EXTRA);
            }
            if (extras_.containsKey(SHOWTITLE_EXTRA)) {
                showtitle = extras_.getString(SHOWTITLE_EXTRA);
            }
            if (extras_.containsKey(OTHER_EXTRA)) {
                other = extras_.getString(OTHER_EXTRA);
            }
            if (extras_.containsKey(GROUP_NAME_EXTRA)) {
                groupName = extras_.getString(GROUP_NAME_EXTRA);
            }
            if (extras_.containsKey(FEEDBACK_EXTRA)) {
                feedback = extras_.getString(FEEDBACK_EXTRA);
            }
            if (extras_.containsKey(GROUP_ID_EXTRA)) {
                // Read through getSerializable and cast to Integer, so groupId can be null when
                // the extra was put as null.
                groupId = ((java.lang.Integer) extras_.getSerializable(GROUP_ID_EXTRA));
            }
            if (extras_.containsKey(FORM_EXTRA)) {
                form = extras_.getString(FORM_EXTRA);
            }
            if (extras_.containsKey(STUDENT_NAME_EXTRA)) {
                studentName = extras_.getString(STUDENT_NAME_EXTRA);
            }
            if (extras_.containsKey(STUDENT_ID_EXTRA)) {
                studentId = extras_.getString(STUDENT_ID_EXTRA);
            }
            if (extras_.containsKey(HAS_OPEN_EXTRA)) {
                // hasOpen is read as an int; a missing key keeps the field's prior value, not 0.
                hasOpen = extras_.getInt(HAS_OPEN_EXTRA);
            }
            if (extras_.containsKey(SELECTBUTTON_EXTRA)) {
                selectbutton = extras_.getString(SELECTBUTTON_EXTRA);
            }
            if (extras_.containsKey(NEW_IN_LAST_EXTRA)) {
                // Read with getBoolean, which gives false when the stored value is not a boolean.
                newInLast = extras_.getBoolean(NEW_IN_LAST_EXTRA);
            }
        }
    }

    /**
     * Re-reads extras whenever the intent is replaced. Keys in the new intent overwrite fields,
     * and keys it lacks keep the values from the earlier intent; for example, an earlier groupId
     * of 7 survives a new intent that carries only userId.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Filter for the dismissPop receiver; its action is added in init_.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();

    /**
     * This receiver and the others below ignore the intent's contents, except the two unread-count
     * receivers, which pass the intent on.
     */
    private final BroadcastReceiver dismissPopReceiver_ = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity_.this.dismissPop();
        }
    };

    private final IntentFilter intentFilter2_ = new IntentFilter();

    private final BroadcastReceiver updateProtrailReceiver_ = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity_.this.updateProtrail();
        }
    };

    private final IntentFilter intentFilter3_ = new IntentFilter();

    /**
     * Hands the whole intent to onTotalUnread, so the parent can read whatever extras the sender
     * attached.
     */
    private final BroadcastReceiver onTotalUnreadReceiver_ = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity_.this.onTotalUnread(intent);
        }
    };

    private final IntentFilter intentFilter4_ = new IntentFilter();

    /**
     * Same as above for the per-session unread broadcast, handled by onTotalUnread_s.
     */
    private final BroadcastReceiver onTotalUnread_sReceiver_ = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity_.this.onTotalUnread_s(intent);
        }
    };

    private final IntentFilter intentFilter5_ = new IntentFilter();

    /**
     * Logout and login-success broadcasts are delivered separately, to onUserLogout and
     * onLoginSuccess.
     */
    private final BroadcastReceiver onUserLogoutReceiver_ = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity_.this.onUserLogout();
        }
    };

    private final IntentFilter intentFilter6_ = new IntentFilter();

    private final BroadcastReceiver onLoginSuccessReceiver_ = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity_.this.onLoginSuccess();
        }
    };

    private final IntentFilter intentFilter7_ = new IntentFilter();

    private final BroadcastReceiver alertNewFriendReceiver_ = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity_.this.alertNewFriend();
        }
    };

    private final IntentFilter intentFilter8_ = new IntentFilter();

    private final BroadcastReceiver receiveNotifyReceiver_ = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity_.this.receiveNotify();
        }
    };

    private final IntentFilter intentFilter9_ = new IntentFilter();

    /**
     * The closeMain broadcast lets other parts of the app ask this activity to run closeMain.
     */
    private final BroadcastReceiver closeMainReceiver_ = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity_.this.closeMain();
        }
    };

    /**
     * Unregisters all nine receivers before the parent's teardown. unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered, so this list must stay in
     * step with the registrations in init_.
     */
    @Override
    public void onDestroy() {
        unregisterReceiver(dismissPopReceiver_);
        unregisterReceiver(updateProtrailReceiver_);
        unregisterReceiver(onTotalUnreadReceiver_);
        unregisterReceiver(onTotalUnread_sReceiver_);
        unregisterReceiver(onUserLogoutReceiver_);
        unregisterReceiver(onLoginSuccessReceiver_);
        unregisterReceiver(alertNewFriendReceiver_);
        unregisterReceiver(receiveNotifyReceiver_);
        unregisterReceiver(closeMainReceiver_);
        super.onDestroy();
    }

    @Override
    public void setNFC() {
        // Posts the parent's setNFC to the main thread with an empty id and no delay, so the
        // caller can be on any thread and does not wait for it to finish.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.setNFC();
            }
        }
                , 0);
    }

    @Override
    void setButton(final String url, final boolean isSee) {
        // This two-argument setButton runs on the main thread. The one-argument overload further
        // down runs on a background thread; they are separate methods with different threading.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.setButton(url, isSee);
            }
        }
                , 0);
    }

    @Override
    void setViewTitle(final String titleString) {
        // Title changes are posted to the main thread because views may only be touched there.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.setViewTitle(titleString);
            }
        }
                , 0);
    }

    @Override
    void changeAdd(final boolean add) {
        // The boolean add is captured as final so the posted task sees the value passed at call
        // time.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.changeAdd(add);
            }
        }
                , 0);
    }

    @Override
    void loadUrl(final String url) {
        // Loads the URL from the main thread, which web view calls require.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.loadUrl(url);
            }
        }
                , 0);
    }

    @Override
    void setStudentNumber(final String num) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.setStudentNumber(num);
            }
        }
                , 0);
    }

    @Override
    void sms(final String tel) {
        // Runs the parent's sms on the main thread with the number captured at call time.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.sms(tel);
            }
        }
                , 0);
    }

    @Override
    void goPageSelectClass() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.goPageSelectClass();
            }
        }
                , 0);
    }

    @Override
    void goClasscardList(final int cardStatus) {
        // cardStatus is captured as a final int and handed unchanged to the parent.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.goClasscardList(cardStatus);
            }
        }
                , 0);
    }

    @Override
    void callTel(final String phonenumText) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.callTel(phonenumText);
            }
        }
                , 0);
    }

    @Override
    void uiClose(final boolean refresh) {
        // refresh is passed through to the parent's uiClose once the post runs.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.uiClose(refresh);
            }
        }
                , 0);
    }

    @Override
    public void runInUIThread(final Runnable runnable) {
        // Wrapped twice: the outer post runs on the main thread and queues a second post. The
        // runnable therefore reaches the parent's runInUIThread only after two trips through the
        // main-thread queue, behind any work queued in between.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {
                    @Override
                    public void run() {
                        MainActivity_.super.runInUIThread(runnable);
                    }
                }
                        , 0);
            }
        }
                , 0);
    }

    @Override
    public void clearChatMsg(final String userId, final String type) {
        // Both the id and the type string are captured and passed to the parent on the main
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.clearChatMsg(userId, type);
            }
        }
                , 0);
    }

    @Override
    protected void progressPics() {
        // Delayed 100 ms, so the parent's progressPics runs after UI work posted without delay
        // just before it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.progressPics();
            }
        }
                , 100);
    }

    @Override
    protected void showProgress(final boolean show) {
        // show is captured; calls made in quick succession run in the order they were posted.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.showProgress(show);
            }
        }
                , 0);
    }

    @Override
    void saveFile(final String url, final String name) {
        // The parent's saveFile runs on the main thread; for longer work the parent would need its
        // own background step.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.saveFile(url, name);
            }
        }
                , 0);
    }

    @Override
    void setJs(final String code) {
        // setJs and setJs2 each post the code string to the main thread for the parent to use.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.setJs(code);
            }
        }
                , 0);
    }

    @Override
    void setJs2(final String code) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.setJs2(code);
            }
        }
                , 0);
    }

    @Override
    void toast(final String str) {
        // Toasts are posted so this can be called from background tasks such as the upload
        // overrides below.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.toast(str);
            }
        }
                , 0);
    }

    @Override
    public void clazzListClose(final String classId) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.clazzListClose(classId);
            }
        }
                , 0);
    }

    @Override
    protected void setFilePop() {
        // Delayed 500 ms, like setPop below, so it runs after undelayed UI work queued in the
        // meantime.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.setFilePop();
            }
        }
                , 500);
    }

    @Override
    public void uploadImage() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.uploadImage();
            }
        }
                , 0);
    }

    @Override
    void setPop() {
        // 500 ms delay, the same as setFilePop above.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.setPop();
            }
        }
                , 500);
    }

    @Override
    void changeTitleHint(final String type, final String title, final String prop) {
        // The three strings are captured and passed in order: type, title, prop.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.changeTitleHint(type, title, prop);
            }
        }
                , 0);
    }

    @Override
    void saveRecordSuccess(final String str) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.saveRecordSuccess(str);
            }
        }
                , 0);
    }

    @Override
    void setMainTitle(final String titleString) {
        // setMainTitle and setViewTitle above are separate parent methods, and each is posted on
        // its own.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.setMainTitle(titleString);
            }
        }
                , 0);
    }

    @Override
    void setNullUrl(final String js) {
        // Delayed by 500 ms, so the js handling here happens after undelayed UI work queued in
        // the meantime.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.setNullUrl(js);
            }
        }
                , 500);
    }

    @Override
    void openFile(final File t) {
        // The File reference is captured and opened on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.openFile(t);
            }
        }
                , 0);
    }

    @Override
    void showBatchBtn() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.showBatchBtn();
            }
        }
                , 0);
    }

    @Override
    public void isClickable(final String str) {
        // isClickable takes a string argument and runs on the main thread like the others.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.isClickable(str);
            }
        }
                , 0);
    }

    @Override
    void showFiles(final String data) {
        // showFiles, showEditBtn and editNotice each pass their single string through unchanged.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.showFiles(data);
            }
        }
                , 0);
    }

    @Override
    void showEditBtn(final String data) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.showEditBtn(data);
            }
        }
                , 0);
    }

    @Override
    void editNotice(final String id) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.editNotice(id);
            }
        }
                , 0);
    }

    @Override
    void goLogin(final String phone) {
        // The phone string is captured and handed to the parent's goLogin on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.goLogin(phone);
            }
        }
                , 0);
    }

    @Override
    void splishList() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.splishList();
            }
        }
                , 0);
    }

    @Override
    void setUserName(final String disPlayName, final String photoUrl) {
        // Both the display name and the photo URL are captured together, so they reach the parent
        // as one pair.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.setUserName(disPlayName, photoUrl);
            }
        }
                , 0);
    }

    @Override
    void setVisitchatStudent() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.setVisitchatStudent();
            }
        }
                , 0);
    }

    @Override
    void PopMoney(final NoPayBean parse) {
        // The NoPayBean is captured by reference and passed to the parent's PopMoney once the post
        // runs.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.PopMoney(parse);
            }
        }
                , 0);
    }

    @Override
    public void setCode(final String num) {
        // The code string is passed as given once setCode runs on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.setCode(num);
            }
        }
                , 0);
    }

    @Override
    void toScan(final String password) {
        // The string is captured and passed through as is to the parent's toScan.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.toScan(password);
            }
        }
                , 0);
    }

    @Override
    void updatePrefer(final String mark) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.updatePrefer(mark);
            }
        }
                , 0);
    }

    @Override
    void setSessionUnread(final int unreadnum) {
        // The unread count is captured as an int, so a later call with a new count queues its own
        // update behind this one.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_.super.setSessionUnread(unreadnum);
            }
        }
                , 0);
    }

    @Override
    protected void initFileDirs() {
        // Runs the parent's initFileDirs on a BackgroundExecutor worker. The empty serial puts it
        // in no serial queue, so it may run at the same time as other tasks. A thrown error goes
        // to the default uncaught handler and is not swallowed.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MainActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void initNFC() {
        // initNFC runs on a worker thread, while setNFC above runs on the main thread. Anything
        // initNFC does to views should go through a UI-posting method.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MainActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void setButton(final String urlString) {
        // The background one-argument setButton. Its counterpart with the isSee flag is the
        // main-thread version above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MainActivity_.super.setButton(urlString);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void runInBackgroundThread(final Runnable runnable) {
        // Wrapped twice: the outer task only submits the inner one, which calls the parent's
        // runInBackgroundThread. The outer catch covers failures while submitting, and the inner
        // catch covers failures in the parent call.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
                        @Override
                        public void execute() {
                            try {
                                MainActivity_.super.runInBackgroundThread(runnable);
                            } catch (Throwable e) {
                                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                            }
                        }
                    }
                    );
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    protected void uploadPicForWriteRecord(final String path) {
        // The upload for a written record runs on a worker. The path is captured at call time, and
        // failures go to the uncaught handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MainActivity_.super.uploadPicForWriteRecord(path);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    protected void uploadFileForWriteRecord(final String path) {
        // File variant of the call above, with the same threading and error handling.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MainActivity_.super.uploadFileForWriteRecord(path);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void uploadPic(final String path) {
        // uploadPic, like update below, runs with the captured path on a worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MainActivity_.super.uploadPic(path);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void update(final String path) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MainActivity_.super.update(path);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void isHaveLevel(final String studentname, final int studentid, final int examid) {
        // The name and both integer ids are captured as final and passed in order: studentname,
        // studentid, examid.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MainActivity_.super.isHaveLevel(studentname, studentid, examid);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    public void savePic(final String url) {
        // The parent's savePic runs on a worker with the URL given at call time.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MainActivity_.super.savePic(url);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void getImisOpen() {
        // getImisOpen, getUserInfo and getNopay each run the parent method on a worker. Any
        // results meant for the screen must come back through UI-posting overrides such as
        // setUserName or PopMoney.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MainActivity_.super.getImisOpen();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void getUserInfo() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MainActivity_.super.getUserInfo();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void getNopay() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MainActivity_.super.getNopay();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void addpushToken() {
        // addpushToken runs off the main thread, and so does its counterpart delDeviceToken below.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MainActivity_.super.addpushToken();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void judeAddNoticeButton() {
        // judeAddNoticeButton runs in the background with the same error handling as the others.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MainActivity_.super.judeAddNoticeButton();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void getStudentInfo(final String studentCardId) {
        // The student card id is captured and passed unchanged to the parent's getStudentInfo on a
        // worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MainActivity_.super.getStudentInfo(studentCardId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void delDeviceToken() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MainActivity_.super.delDeviceToken();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void getPrefer() {
        // getPrefer runs in the background; its counterpart updatePrefer above runs on the main
        // thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MainActivity_.super.getPrefer();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void setConfig() {
        // setConfig is the last background override and follows the same submit-and-forward-errors
        // pattern.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MainActivity_.super.setConfig();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Builds the launch intent for this activity. The setters store extras under the same keys
     * that injectExtras_ reads, and startForResult chooses who receives the result.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<MainActivity_.IntentBuilder_> {

        /**
         * At most one of these two fields is set, depending on which constructor ran. Both stay
         * null for the Context constructor.
         */
        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MainActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the builder's context, and the fragment is kept so
            // results are routed to it.
            super(fragment.getActivity(), MainActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), MainActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Checks the androidx fragment first, then the platform fragment, then whether the context
         * is an Activity. A plain Context can receive no result, so it falls back to startActivity
         * and the request code is dropped. For example, a builder made from an application context
         * with code 5 just starts the screen.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode, lastOptions);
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
            // Returned so the caller can chain a transition on the same context after the launch.
            return new PostActivityStarter(context);
        }

        /**
         * Each setter returns the builder for chaining and writes under a literal that equals the
         * matching constant at the top of the class.
         */
        public MainActivity_.IntentBuilder_ userId(int userId) {
            return super.extra("userId", userId);
        }

        public MainActivity_.IntentBuilder_ showtitle(String showtitle) {
            return super.extra("showtitle", showtitle);
        }

        public MainActivity_.IntentBuilder_ other(String other) {
            return super.extra("other", other);
        }

        public MainActivity_.IntentBuilder_ groupName(String groupName) {
            return super.extra("groupName", groupName);
        }

        public MainActivity_.IntentBuilder_ feedback(String feedback) {
            return super.extra("feedback", feedback);
        }

        /**
         * Takes an Integer, matching the nullable read through getSerializable in injectExtras_.
         */
        public MainActivity_.IntentBuilder_ groupId(Integer groupId) {
            return super.extra("groupId", groupId);
        }

        public MainActivity_.IntentBuilder_ form(String form) {
            return super.extra("form", form);
        }

        public MainActivity_.IntentBuilder_ studentName(String studentName) {
            return super.extra("studentName", studentName);
        }

        public MainActivity_.IntentBuilder_ studentId(String studentId) {
            return super.extra("studentId", studentId);
        }

        /**
         * Written as an int and read back with getInt.
         */
        public MainActivity_.IntentBuilder_ hasOpen(int hasOpen) {
            return super.extra("hasOpen", hasOpen);
        }

        public MainActivity_.IntentBuilder_ selectbutton(String selectbutton) {
            return super.extra("selectbutton", selectbutton);
        }

        /**
         * Written as a boolean and read back with getBoolean, which gives false when the key is
         * missing.
         */
        public MainActivity_.IntentBuilder_ newInLast(boolean newInLast) {
            return super.extra("newInLast", newInLast);
        }

    }

}
