/*
 * Adds view binding, bean storage and helper setup to LabelFragment. onCreate makes this
 * fragment's notifier current while init_ creates myPrefs, registers the fragment and fetches app
 * and util, then restores the previous notifier. onCreateView keeps the root, and onViewCreated
 * fires the notifier. onViewChanged then finds the four view fields in that root and calls
 * initView().
 */
package cc.cybenia.edu.zksc.selectlabel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.activity.PinnedHeaderExpandableListView;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.common.MyPrefs_;

import com.cybenia.sc.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that wires preferences, beans and view fields into LabelFragment. Create it through
 * builder() so these hooks are in place.
 */
public final class LabelFragment_
    extends LabelFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * The root view for every lookup; it is null before onCreateView and after onDestroyView.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Without a root view, every lookup gives null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The superclass may supply its own view; fragment_label is inflated only when it returns
        // null, without attaching to container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_label, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and the bound fields releases the destroyed hierarchy; they are filled
        // again on the next onViewCreated.
        contentView_ = null;
        explistview = null;
        rl_nodata = null;
        rl_sleep = null;
        tv_sleep_msg = null;
    }

    private void init_(Bundle savedInstanceState) {
        // getActivity() is read during onCreate, so the prefs and util are tied to the activity
        // attached at that time.
        myPrefs = new MyPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        util = AndroidUtil_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This fires after onCreateView has stored the root, so the lookups in onViewChanged find
        // the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static LabelFragment_.FragmentBuilder_ builder() {
        return new LabelFragment_.FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T extends Object > T getBean(Class<T> beanClazz) {
        // Returns null for a class never stored; there is one bean per class, and a later putBean
        // replaces the earlier one.
        return ((T) beans_.get(beanClazz));
    }

    @Override
    public<T extends Object > void putBean(Class<T> beanClazz, T bean) {
        beans_.put(beanClazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        explistview = ((PinnedHeaderExpandableListView) hasViews.internalFindViewById(R.id.explistview));
        rl_nodata = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata));
        rl_sleep = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sleep));
        tv_sleep_msg = ((TextView) hasViews.internalFindViewById(R.id.tv_sleep_msg));
        initView();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<LabelFragment_.FragmentBuilder_, LabelFragment>
    {

        @Override
        public LabelFragment build() {
            // The builder creates the subclass, so the hooks above take effect, and the builder's
            // args become the fragment's arguments.
            LabelFragment_ fragment_ = new LabelFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
