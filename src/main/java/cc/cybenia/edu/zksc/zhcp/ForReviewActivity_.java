/*
 * Wires ForReviewActivity with AndroidAnnotations. onCreate makes this activity's notifier current
 * while init_ registers the activity as a listener and the parent onCreate runs. It then sets the
 * layout, and the setContentView override calls onViewChanged. onViewChanged finds the header and
 * input views, hooks the back, cancel and confirm clicks, and finally runs initData. No prefs,
 * beans or extras are injected. IntentBuilder_ starts the screen from a context or a fragment.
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
import android.widget.TextView;
import androidx.core.app.ActivityCompat;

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
 * Generated-pattern subclass of ForReviewActivity: binds the views and clicks, then runs initData.
 */
public final class ForReviewActivity_ extends ForReviewActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Calls onViewChanged after each setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean store for BeanHolder; it stays empty unless putBean is called.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so that the registration in init_ attaches to it; the
        // previous notifier is restored after the parent onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the parent onCreate is what triggers view binding and initData.
        setContentView(R.layout.activity_for_review);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Registration is the only setup step here.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // All three setContentView overloads notify, so the views are rebound whichever one is
        // called.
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

    public static ForReviewActivity_.IntentBuilder_ intent(Context context) {
        return new ForReviewActivity_.IntentBuilder_(context);
    }

    public static ForReviewActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ForReviewActivity_.IntentBuilder_(fragment);
    }

    public static ForReviewActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ForReviewActivity_.IntentBuilder_(supportFragment);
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
        // The fields are assigned before initData runs, so initData can use them.
        iv_back = ((ImageView) hasViews.internalFindViewById(R.id.iv_back));
        tv_cacel = ((TextView) hasViews.internalFindViewById(R.id.tv_cacel));
        tv_ensure = ((TextView) hasViews.internalFindViewById(R.id.tv_ensure));
        tv_name = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
        tv_hint_count = ((TextView) hasViews.internalFindViewById(R.id.tv_hint_count));
        et_content = ((EditText) hasViews.internalFindViewById(R.id.et_content));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_cacel = hasViews.internalFindViewById(R.id.tv_cacel);
        View view_tv_ensure = hasViews.internalFindViewById(R.id.tv_ensure);
        // Each listener is attached only if its view exists in the current layout.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ForReviewActivity_.this.iv_back();
                }

            }
            );
        }
        if (view_tv_cacel!= null) {
            view_tv_cacel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ForReviewActivity_.this.tv_cacel();
                }

            }
            );
        }
        if (view_tv_ensure!= null) {
            view_tv_ensure.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ForReviewActivity_.this.tv_ensure();
                }

            }
            );
        }
        // Runs last, after all six views are bound; a later setContentView binds the views and
        // runs initData again.
        initData();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<ForReviewActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ForReviewActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ForReviewActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ForReviewActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Chooses the starter in this order: support fragment, platform fragment, then an
            // Activity context. A plain Context starts the activity without a result and drops
            // requestCode. The support fragment path does not pass lastOptions.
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
            // The returned starter wraps the builder's context.
            return new PostActivityStarter(context);
        }

    }

}
