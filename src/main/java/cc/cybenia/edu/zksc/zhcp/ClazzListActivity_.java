/*
 * Completes ClazzListActivity with AndroidAnnotations wiring. onCreate first makes this activity's
 * notifier current and runs init_, which creates prefs, app, util and service, reads the type and
 * flag extras and registers a broadcast receiver. It then runs the parent onCreate. The
 * setContentView call after that triggers onViewChanged, which finds the views, hooks the search
 * and back clicks and calls init. The receiver passes each broadcast with its one action to
 * itemClick and is unregistered in onDestroy. IntentBuilder_ builds the intent that starts this
 * screen, with the same two extras.
 */
package cc.cybenia.edu.zksc.zhcp;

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
import android.widget.RelativeLayout;
import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.activity.PinnedHeaderExpandableListView;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.EvaluateService_;

import com.cybenia.sc.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated-pattern subclass of the evaluation class list: binds the views, prefs, beans and the type
 * and flag extras, and hands request code 1 results to itemClick.
 */
public final class ClazzListActivity_ extends ClazzListActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys; the builder's type and flag methods write the same literal strings, so the two
     * must be changed together.
     */
    public final static String TYPE_EXTRA = "type";
    public final static String FLAG_EXTRA = "flag";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    /**
     * init_ adds its single action before the receiver is registered.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * The receiver lives as long as the activity: registered in init_ and unregistered in
     * onDestroy.
     */
    private final BroadcastReceiver itemClickReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            ClazzListActivity_.this.itemClick(intent);
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is current only around init_ and the parent onCreate, so the registration
        // in init_ attaches to it. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the injected fields and extras are already set when
        // the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the parent onCreate; through the override below it fires onViewChanged.
        setContentView(R.layout.activity_class_list_new);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Lets onViewChanged find views through the HasViews interface.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        util = AndroidUtil_.getInstance_(this);
        // Extras are read here, before the parent onCreate, and read again by setIntent.
        injectExtras_();
        intentFilter1_.addAction("cc.cybenia.edu.zksc.ClazzHierarchyActivity.clickItem");
        service = new EvaluateService_(this);
        // Registered on each onCreate, which pairs with the single unregister in onDestroy.
        registerReceiver(itemClickReceiver_, intentFilter1_);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView overload notifies the listeners, so the views are rebound whichever
        // overload is used.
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

    public static ClazzListActivity_.IntentBuilder_ intent(Context context) {
        return new ClazzListActivity_.IntentBuilder_(context);
    }

    public static ClazzListActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ClazzListActivity_.IntentBuilder_(fragment);
    }

    public static ClazzListActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ClazzListActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    public<T >T getBean(Class<T> beanClass) {
        // Returns null for a class that was never put.
        return ((T) beans_ .get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_ .put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The back view is both stored in a field and given a click listener below; both lookups
        // use R.id.back.
        back = ((ImageView) hasViews.internalFindViewById(R.id.back));
        explistview = ((PinnedHeaderExpandableListView) hasViews.internalFindViewById(R.id.explistview));
        rl_progress_tm = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress_tm));
        rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
        rl_mainbackground = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_mainbackground));
        View view_iv_search = hasViews.internalFindViewById(R.id.iv_search);
        View view_back = hasViews.internalFindViewById(R.id.back);
        // The null checks let a layout without the search or back view skip that listener.
        if (view_iv_search!= null) {
            view_iv_search.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClazzListActivity_.this.iv_search();
                }

            }
            );
        }
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClazzListActivity_.this.back();
                }

            }
            );
        }
        // init runs only after every view is bound, so it can use them; it runs again on any later
        // setContentView.
        init();
    }

    private void injectExtras_() {
        // A missing key leaves the field as it was rather than setting it to null.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(TYPE_EXTRA)) {
                type = extras_.getString(TYPE_EXTRA);
            }
            if (extras_.containsKey(FLAG_EXTRA)) {
                flag = extras_.getString(FLAG_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Extras are injected again whenever a new intent is set.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onDestroy() {
        // Unregistered before the parent teardown; the receiver was registered in init_.
        unregisterReceiver(itemClickReceiver_);
        super.onDestroy();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<ClazzListActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ClazzListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ClazzListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ClazzListActivity_.class);
            fragmentSupport_ = fragment;
        }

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

        public ClazzListActivity_.IntentBuilder_ type(String type) {
            // Uses the same key as TYPE_EXTRA, so injectExtras_ reads it back.
            return super.extra("type", type);
        }

        public ClazzListActivity_.IntentBuilder_ flag(String flag) {
            return super.extra("flag", flag);
        }

    }

}
