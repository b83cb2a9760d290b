/*
 * Wires SearchStudentActivity and its list row holder with AndroidAnnotations. onCreate makes its
 * notifier current and runs init_, which creates prefs, myApp, util and service and reads clazzId,
 * clazzName and type from the intent. It then runs the parent onCreate and sets the layout; this
 * triggers onViewChanged, which binds the search views, hooks the delete and cancel clicks and
 * calls afterView. IntentBuilder_ puts the three extras into the starting intent. Holder_ is a row
 * view that inflates its own layout once and binds the name, seat, class and portrait views.
 */
package cc.cybenia.edu.zksc.zhcp;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.app.ActivityCompat;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.http.EvaluateService_;

import com.cybenia.sc.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated-pattern subclass of the evaluation student search: binds the views, prefs, beans and the
 * clazzId, clazzName and type extras, then runs afterView.
 */
public final class SearchStudentActivity_ extends SearchStudentActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These keys match the literals used by the builder's clazzId, clazzName and type methods, so
     * they must change together.
     */
    public final static String CLAZZ_ID_EXTRA = "clazzId";
    public final static String CLAZZ_NAME_EXTRA = "clazzName";
    public final static String TYPE_EXTRA = "type";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean store for BeanHolder; it stays empty unless putBean is called.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is current only around init_ and the parent onCreate, so registration
        // attaches to this activity's notifier; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after the parent onCreate; the override below then fires onViewChanged.
        setContentView(R.layout.activity_searchstudents);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        prefs = new MyPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApp = MyApplication_.getInstance();
        util = AndroidUtil_.getInstance_(this);
        // Extras are read before service is created and before the parent onCreate, so both see
        // the injected class and type.
        injectExtras_();
        service = new EvaluateService_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // All three overloads notify, so the views are rebound whichever one is used.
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

    public static SearchStudentActivity_.IntentBuilder_ intent(Context context) {
        return new SearchStudentActivity_.IntentBuilder_(context);
    }

    public static SearchStudentActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new SearchStudentActivity_.IntentBuilder_(fragment);
    }

    public static SearchStudentActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new SearchStudentActivity_.IntentBuilder_(supportFragment);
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
        // All eight views are bound before afterView runs.
        iv_search_hint_icon = ((ImageView) hasViews.internalFindViewById(R.id.iv_search_hint_icon));
        iv_delete = ((ImageView) hasViews.internalFindViewById(R.id.iv_delete));
        et_search = ((EditText) hasViews.internalFindViewById(R.id.et_search));
        tv_cancel = ((TextView) hasViews.internalFindViewById(R.id.tv_cancel));
        pullListView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.pullListView));
        rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
        rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
        rl_progress = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress));
        View view_iv_delete = hasViews.internalFindViewById(R.id.iv_delete);
        View view_tv_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
        // Each listener is attached only if its view exists in the current layout.
        if (view_iv_delete!= null) {
            view_iv_delete.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SearchStudentActivity_.this.iv_delete();
                }

            }
            );
        }
        if (view_tv_cancel!= null) {
            view_tv_cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SearchStudentActivity_.this.tv_cancel();
                }

            }
            );
        }
        // Runs last, so it can rely on every bound view and every injected field; a later
        // setContentView runs it again.
        afterView();
    }

    private void injectExtras_() {
        // A missing key leaves the field as it was; a present key holding a non-string value would
        // give null.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(CLAZZ_ID_EXTRA)) {
                clazzId = extras_.getString(CLAZZ_ID_EXTRA);
            }
            if (extras_.containsKey(CLAZZ_NAME_EXTRA)) {
                clazzName = extras_.getString(CLAZZ_NAME_EXTRA);
            }
            if (extras_.containsKey(TYPE_EXTRA)) {
                type = extras_.getString(TYPE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Extras are injected again whenever a new intent is set.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<SearchStudentActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SearchStudentActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SearchStudentActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SearchStudentActivity_.class);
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

        /**
         * Each extra setter returns the builder, so calls can be chained before start.
         */
        public SearchStudentActivity_.IntentBuilder_ clazzId(String clazzId) {
            return super.extra("clazzId", clazzId);
        }

        public SearchStudentActivity_.IntentBuilder_ clazzName(String clazzName) {
            return super.extra("clazzName", clazzName);
        }

        public SearchStudentActivity_.IntentBuilder_ type(String type) {
            return super.extra("type", type);
        }

    }

    /**
     * A list row whose child views are inflated and bound by this class rather than by a layout
     * file.
     */
    public final static class Holder_
        extends cc.cybenia.edu.zksc.zhcp.SearchStudentActivity.Holder
        implements HasViews, OnViewChangedListener
    {

        /**
         * Makes sure the row layout is inflated and bound only once, even if onFinishInflate runs
         * again.
         */
        private boolean alreadyInflated_ = false;
        private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

        public Holder_(Context context) {
            super(context);
            init_();
        }

        /**
         * Calls onFinishInflate itself, since the holder is created in code and not by an
         * inflater; without that call the row would stay empty.
         */
        public static SearchStudentActivity.Holder build(Context context) {
            SearchStudentActivity_.Holder_ instance = new SearchStudentActivity_.Holder_(context);
            instance.onFinishInflate();
            return instance;
        }

        @Override
        public void onFinishInflate() {
            if (!alreadyInflated_) {
                alreadyInflated_ = true;
                // this is passed as the root, so the row layout's views become children of the
                // holder; binding runs right after.
                inflate(getContext(), R.layout.list_item_student_search_zhcp, this);
                onViewChangedNotifier_.notifyViewChanged(this);
            }
            super.onFinishInflate();
        }

        private void init_() {
            // The swap wraps only the registration, so the listener attaches to this holder's own
            // notifier and the previous notifier is back in place at once.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
            OnViewChangedNotifier.registerOnViewChangedListener(this);
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }

        @Override
        public<T extends View> T internalFindViewById(int id) {
            return findViewById(id);
        }

        @Override
        public void onViewChanged(HasViews hasViews) {
            // Only stores the four row views; no click listeners are attached.
            tv_name = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
            tv_seatNo = ((TextView) hasViews.internalFindViewById(R.id.tv_seatNo));
            tv_class = ((TextView) hasViews.internalFindViewById(R.id.tv_class));
            iv_portrait = ((ImageView) hasViews.internalFindViewById(R.id.iv_portrait));
        }

    }

}
