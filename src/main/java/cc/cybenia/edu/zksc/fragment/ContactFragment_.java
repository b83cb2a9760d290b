/*
 * Subclass of ContactFragment that fills its fields and runs its setup at the right lifecycle
 * points. onCreate gets the application and registers the receiver that calls readData, which
 * onDestroy unregisters. onCreateView inflates fragment_contact when the parent gives no view.
 * onViewCreated fires the notifier, whose onViewChanged looks up the three views and calls
 * initViews. onDestroyView drops the view references.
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
import android.widget.ExpandableListView;
import android.widget.TextView;

import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.view.AssortView;

import com.cybenia.sc.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactFragment_
        extends ContactFragment
        implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    private View contentView_;
    private final IntentFilter intentFilter1_ = new IntentFilter();
    private final BroadcastReceiver readDataReceiver_ = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            ContactFragment_.this.readData();
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's own notifier is made current during init_ so that the listener registered
        // there attaches to it; the earlier notifier is restored at the end.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Registered on the host activity, so broadcasts arrive for the fragment's whole life
        // rather than only while a view exists.
        getActivity().registerReceiver(readDataReceiver_, intentFilter1_);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no content view, so every lookup
        // gives null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // fragment_contact is inflated only when the superclass gave no view, and without
            // attaching it to container, since the returned view is added by the fragment
            // machinery.
            contentView_ = inflater.inflate(R.layout.fragment_contact, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these keeps a destroyed view from being held; the next onCreateView and
        // onViewCreated bind new views and run initViews again.
        contentView_ = null;
        eListView = null;
        assortView = null;
        tv_groups = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = MyApplication_.getInstance();
        // This action must match the @Receiver action on readData, or the broadcasts never reach
        // it.
        intentFilter1_.addAction("cc.cybenia.zksc.edu.contactfragmentupdata");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens only here, once the view exists; the notification leads to onViewChanged
        // and so to initViews.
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
        // Gives null for any class never stored with putBean.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        eListView = ((ExpandableListView) hasViews.internalFindViewById(R.id.eListView));
        assortView = ((AssortView) hasViews.internalFindViewById(R.id.assortView));
        tv_groups = ((TextView) hasViews.internalFindViewById(R.id.tv_groups));
        // initViews runs only after all three fields are set, since it uses each of them.
        initViews();
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, pairing the registration in onCreate.
        getActivity().unregisterReceiver(readDataReceiver_);
        super.onDestroy();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, ContactFragment>
    {

        @Override
        public ContactFragment build() {
            ContactFragment_ fragment_ = new ContactFragment_();
            // The arguments collected by the builder become the new fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
