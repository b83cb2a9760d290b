/*
 * Builds the user-privacy screen on top of UserPrivacyActivity: it fills loginUtil, inflates
 * activity_user_privacy, binds mWebView, tv_title_name and the back click, then calls afterView.
 * During onCreate a private OnViewChangedNotifier is made current so that init_ registers this
 * activity with it; the previous notifier comes back after super.onCreate. setContentView then
 * notifies, which runs onViewChanged. IntentBuilder_ creates intents for this screen from a
 * Context or either Fragment type.
 */
package cc.cybenia.edu.zksc.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.edu.zksc.utils.LoginUtil_;

import com.cybenia.sc.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserPrivacyActivity_ extends UserPrivacyActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registration made by init_ only reaches onViewChangedNotifier_ while it is current,
        // which is why init_ sits between the swap and the restore.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating after super.onCreate means the superclass is ready before onViewChanged binds
        // views and calls afterView.
        setContentView(R.layout.activity_user_privacy);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a mismatched view type surfaces as ClassCastException at the
        // caller's assignment.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loginUtil = LoginUtil_.getInstance_(this, null);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each of the three overloads notifies, so replacing the content rebinds views and runs
        // afterView again.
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

    public static UserPrivacyActivity_ .IntentBuilder_ intent(Context context) {
        return new UserPrivacyActivity_ .IntentBuilder_(context);
    }

    public static UserPrivacyActivity_ .IntentBuilder_ intent(Fragment supportFragment) {
        return new UserPrivacyActivity_ .IntentBuilder_(supportFragment);
    }

    public static UserPrivacyActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new UserPrivacyActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T getBean(Class<T> beanClass) {
        // Lookup by class; returns null for a class that was never put.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mWebView = ((WebView) hasViews.internalFindViewById(R.id.mWebView));
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        View view_back = hasViews.internalFindViewById(R.id.back);
        // No click handler is attached when the layout lacks the back view.
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    back();
                }

            }
            );
        }
        // Called after all fields are assigned, so afterView can use them.
        afterView();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<UserPrivacyActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            // With a plain Context the builder can start the activity but only an Activity context
            // gets a result back.
            super(context, UserPrivacyActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The host activity of the fragment becomes the context, and the fragment is
            // remembered for startForResult.
            super(fragment.getActivity(), UserPrivacyActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), UserPrivacyActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * The support fragment is tried first, then the platform fragment, then an Activity
         * context. A plain Context starts the activity without a result, ignoring requestCode. Every
         * path passes lastOptions.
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
            return new PostActivityStarter(context);
        }

    }

}
