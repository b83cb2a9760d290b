/*
 * Connects SearchActivity to the Android lifecycle. onCreate fills the services and the webjump
 * extra, then sets the layout, whose view-changed callback binds the search widgets and the cancel
 * click and calls init(). getContacts, getChatMsg, initNFC and initFileDirs are moved onto
 * background threads, and showSoftInput, refreshUi and setNFC onto the UI thread; each then calls
 * the superclass body. IntentBuilder_ starts the screen from a context or from either kind of
 * fragment. Holder0_ to Holder6_ each inflate one of the layouts item_search0 to item_search6 and
 * bind their views once, through build().
 */
package cc.cybenia.edu.zksc.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.FriendsService_;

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

/**
 * Also serves as its own view source and view-changed listener, and as a store of beans keyed by
 * class.
 */
public final class SearchActivity_
        extends SearchActivity
        implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * The key shared by injectExtras_ and IntentBuilder_.webjump, so reader and writer stay in
     * step.
     */
    public static final String WEBJUMP_EXTRA = "webjump";
    /**
     * This activity's own notifier; each holder class below keeps a separate one.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this notifier makes the registration in init_ attach here; the old notifier
        // is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last fires onViewChanged, which binds the views and then runs init().
        setContentView(R.layout.activity_search);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // at the caller's assignment.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier onCreate swapped in.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        app = MyApplication_.getInstance();
        myPrefs = new MyPrefs_(this);
        util = AndroidUtil_.getInstance_(this);
        friendsService = new FriendsService_(this);
        // Extras are read before super.onCreate, so webjump is already set when the superclass
        // runs.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant fires the notifier, so views are bound however the layout is
        // set.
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
     * The intent builder for a start from a Context; startForResult then uses the context itself.
     */
    public static SearchActivity_.IntentBuilder_ intent(Context context) {
        return new SearchActivity_.IntentBuilder_(context);
    }

    /**
     * The form for a platform fragment; startForResult sends the result back to that fragment.
     */
    public static SearchActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new SearchActivity_.IntentBuilder_(fragment);
    }

    /**
     * The form for an AndroidX fragment; startForResult uses the fragment's own
     * startActivityForResult.
     */
    public static SearchActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new SearchActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view missing from the layout leaves its field null.
        background = ((RelativeLayout) hasViews.internalFindViewById(R.id.background));
        search = ((EditText) hasViews.internalFindViewById(R.id.search));
        tv_contact = ((TextView) hasViews.internalFindViewById(R.id.tv_contact));
        tv_contact2 = ((TextView) hasViews.internalFindViewById(R.id.tv_contact2));
        line = ((TextView) hasViews.internalFindViewById(R.id.line));
        tv_msg_tip = ((TextView) hasViews.internalFindViewById(R.id.tv_msg_tip));
        listview = ((ListView) hasViews.internalFindViewById(R.id.listview));
        cancel = ((TextView) hasViews.internalFindViewById(R.id.cancel));
        more = ((TextView) hasViews.internalFindViewById(R.id.more));
        ll_item_search = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_item_search));
        ll_more = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_more));
        {
            // cancel is looked up again by id; a null view gets no listener.
            View view = hasViews.internalFindViewById(R.id.cancel);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        SearchActivity_.this.cancel();
                    }
                });
            }
        }
        // init() runs after every field above is set.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Read through get and a String cast, so a non-String value under this key throws
            // ClassCastException; an absent key leaves webjump as it was.
            if (extras_.containsKey(WEBJUMP_EXTRA)) {
                webjump = (String) extras_.get(WEBJUMP_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads webjump so it follows the newest intent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    void showSoftInput() {
        // Posted to the UI thread with no delay.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SearchActivity_.super.showSoftInput();
            }
        }
        , 0);
    }

    @Override
    void getContacts(final CharSequence chars) {
        // The superclass search runs off the UI thread; a throwable goes to the default
        // uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    SearchActivity_.super.getContacts(chars);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void getChatMsg(final CharSequence str, final int temp) {
        // str and temp are passed to the superclass unchanged, on a background thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    SearchActivity_.super.getChatMsg(str, temp);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void refreshUi(final int from) {
        // from is passed unchanged to the superclass on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SearchActivity_.super.refreshUi(from);
            }
        }
        , 0);
    }

    @Override
    public void initNFC() {
        // Runs the superclass NFC setup on a background thread; setNFC below is the UI-thread
        // counterpart.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    SearchActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void setNFC() {
        // Posted to the UI thread with no delay, so a caller on a background thread can use it.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SearchActivity_.super.setNFC();
            }
        }
        , 0);
    }

    @Override
    protected void initFileDirs() {
        // Runs the superclass directory setup on a background thread; failures go to the default
        // uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    SearchActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * One bean per class; a later putBean for the same class replaces the earlier one.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> clazz) {
        // Gives null for a class never put; the cast is unchecked.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    /**
     * Collects extras for SearchActivity_ and starts it; depending on the constructor, at most one
     * of the two fragment fields is set.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SearchActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SearchActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The context comes from fragment.getActivity(), and the fragment is kept so the
            // result returns to it.
            super(fragment.getActivity(), SearchActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SearchActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The order decides who gets the result: the AndroidX fragment first, then the
            // platform fragment, then an Activity context. Any other context, such as an
            // application context, only starts the screen and the request code is dropped.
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

        public SearchActivity_.IntentBuilder_ webjump(String webjump) {
            // Puts the value under WEBJUMP_EXTRA and returns this builder for chaining.
            return super.extra(WEBJUMP_EXTRA, webjump);
        }

    }

    /**
     * Holder for item_search6; build() creates and inflates one in a single call.
     */
    public static final class Holder6_
        extends SearchActivity.Holder6
        implements HasViews, OnViewChangedListener
    {

        /**
         * Guards against inflating twice, since both build() and the framework can call
         * onFinishInflate.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder6_(Context context) {
            super(context);
            init_();
        }

        public static SearchActivity.Holder6 build(Context context) {
            Holder6_ instance = new Holder6_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Inflating into this view and then notifying binds the fields before
                // super.onFinishInflate runs.
                inflate(getContext(), R.layout.item_search6, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // Swaps in this holder's notifier just long enough to register itself, then restores
            // the previous one, so the notify in onFinishInflate reaches this holder.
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
            // Only the morechatlog label is bound.
            morechatlog = ((TextView) hasViews.internalFindViewById(R.id.morechatlog));
        }

    }

    /**
     * Holder for item_search5, binding a picture, a name and a text.
     */
    public static final class Holder5_
        extends SearchActivity.Holder5
        implements HasViews, OnViewChangedListener
    {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder5_(Context context) {
            super(context);
            init_();
        }

        public static SearchActivity.Holder5 build(Context context) {
            Holder5_ instance = new Holder5_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            // The same one-time guard as Holder6_: a second call skips inflation and only reaches
            // the superclass.
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.item_search5, this);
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
            pic = ((ImageView) hasViews.internalFindViewById(R.id.pic));
            name = ((TextView) hasViews.internalFindViewById(R.id.name));
            text = ((TextView) hasViews.internalFindViewById(R.id.text));
        }

    }

    /**
     * Holder for item_search4, binding the chatlog label.
     */
    public static final class Holder4_
        extends SearchActivity.Holder4
        implements HasViews, OnViewChangedListener
    {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder4_(Context context) {
            super(context);
            init_();
        }

        public static SearchActivity.Holder4 build(Context context) {
            Holder4_ instance = new Holder4_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.item_search4, this);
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
            chatlog = ((TextView) hasViews.internalFindViewById(R.id.chatlog));
        }

    }

    /**
     * Holder for item_search3; it inflates the layout but keeps none of its views.
     */
    public static final class Holder3_
        extends SearchActivity.Holder3
        implements HasViews, OnViewChangedListener
    {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder3_(Context context) {
            super(context);
            init_();
        }

        public static SearchActivity.Holder3 build(Context context) {
            Holder3_ instance = new Holder3_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.item_search3, this);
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

        /**
         * Binds nothing, so Holder3 works only with the inflated layout itself.
         */
        @Override
        public void onViewChanged(HasViews hasViews) {
        }

    }

    /**
     * Holder for item_search2, binding the morecontact label.
     */
    public static final class Holder2_
        extends SearchActivity.Holder2
        implements HasViews, OnViewChangedListener
    {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder2_(Context context) {
            super(context);
            init_();
        }

        public static SearchActivity.Holder2 build(Context context) {
            Holder2_ instance = new Holder2_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.item_search2, this);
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
            morecontact = ((TextView) hasViews.internalFindViewById(R.id.morecontact));
        }

    }

    /**
     * Holder for item_search1, binding a picture and a name.
     */
    public static final class Holder1_
        extends SearchActivity.Holder1
        implements HasViews, OnViewChangedListener
    {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder1_(Context context) {
            super(context);
            init_();
        }

        public static SearchActivity.Holder1 build(Context context) {
            Holder1_ instance = new Holder1_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                inflate(getContext(), R.layout.item_search1, this);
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
            pic = ((ImageView) hasViews.internalFindViewById(R.id.pic));
            name = ((TextView) hasViews.internalFindViewById(R.id.name));
        }

    }

    /**
     * Holder for item_search0, binding the contact label.
     */
    public static final class Holder0_
        extends SearchActivity.Holder0
        implements HasViews, OnViewChangedListener
    {

        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder0_(Context context) {
            super(context);
            init_();
        }

        public static SearchActivity.Holder0 build(Context context) {
            Holder0_ instance = new Holder0_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // Inflated once into this view; the notify that follows fills contact through
                // onViewChanged.
                inflate(getContext(), R.layout.item_search0, this);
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
            contact = ((TextView) hasViews.internalFindViewById(R.id.contact));
        }

    }

}
