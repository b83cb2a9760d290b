/*
 * Shows a label and its content, with extras and views wired in through the AndroidAnnotations
 * API. onCreate makes this activity's notifier current. It then registers the activity and reads
 * the label and labelContent extras before super.onCreate, restores the previous notifier and sets
 * the layout. Each setContentView override fires the notifier, and onViewChanged binds the view
 * fields, attaches the back handler and runs init(). Callers fill and launch the screen through
 * IntentBuilder_.
 */
package cc.cybenia.edu.zksc.selectlabel;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.cybenia.sc.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated-pattern subclass of LabelContentActivity: the label and labelContent extras and the
 * views.
 */
public final class LabelContentActivity_
    extends LabelContentActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Shared by the builder, which writes these keys, and injectExtras_, which reads them, so both
     * sides stay in step.
     */
    public final static String LABEL_CONTENT_EXTRA = "labelContent";
    public final static String LABEL_EXTRA = "label";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the notifier in around init_ keeps the registration on this activity's notifier
        // and leaves the earlier current notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // The extras are set before super.onCreate runs, so the superclass's onCreate can already
        // use label and labelContent.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This runs after the notifier is restored, yet onViewChanged still fires because the
        // override uses the field, not the current notifier.
        setContentView(R.layout.activity_label_content);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content change re-runs onViewChanged, so the fields are rebound and init() runs
        // again each time a content view is set.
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

    public static LabelContentActivity_.IntentBuilder_ intent(Context context) {
        return new LabelContentActivity_.IntentBuilder_(context);
    }

    public static LabelContentActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new LabelContentActivity_.IntentBuilder_(fragment);
    }

    public static LabelContentActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new LabelContentActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        tv_label_content = ((TextView) hasViews.internalFindViewById(R.id.tv_label_content));
        tv_label = ((TextView) hasViews.internalFindViewById(R.id.tv_label));
        ll_content = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_content));
        rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
        rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        // Only the back button is null-checked; the other lookups are assigned as found, so a
        // missing id leaves that field null.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LabelContentActivity_.this.iv_back();
                }

            }
            );
        }
        // Runs last, once every view field is bound and the back handler is attached.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ == null) {
            return ;
        }
        // Each key is read only when present, so an intent carrying just label keeps the earlier
        // labelContent.
        if (extras_.containsKey(LABEL_CONTENT_EXTRA)) {
            labelContent = extras_.getString(LABEL_CONTENT_EXTRA);
        }
        if (extras_.containsKey(LABEL_EXTRA)) {
            label = extras_.getString(LABEL_EXTRA);
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading the extras keeps the fields in step with the intent given to setIntent.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<LabelContentActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, LabelContentActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The builder's context is whatever getActivity() returns when the builder is created.
            super(fragment.getActivity(), LabelContentActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), LabelContentActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch route in priority order: support fragment, then platform fragment, then an
            // Activity context. Any other context starts the screen without a result, so
            // requestCode goes unused there.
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
         * Chainable setters whose values reach the activity through injectExtras_.
         */
        public LabelContentActivity_.IntentBuilder_ labelContent(String labelContent) {
            return super.extra(LABEL_CONTENT_EXTRA, labelContent);
        }

        public LabelContentActivity_.IntentBuilder_ label(String label) {
            return super.extra(LABEL_EXTRA, label);
        }

    }

}
