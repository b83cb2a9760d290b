/*
 * Adds wiring to SearchSessionActivity: view binding, extras, threading and an intent builder.
 * onCreate registers this class as the view listener and copies the "index" and "info" extras into
 * fields before the parent's onCreate runs. setContentView then fires onViewChanged, which looks
 * up the views, attaches the back click and finally calls init. The overridden methods send
 * loadMsgs, initNFC and initFileDirs to BackgroundExecutor, and showMsgs and setNFC to the UI
 * thread, each calling the parent's version there. IntentBuilder_ starts the screen with the same
 * extra keys that injectExtras_ reads.
 */
package cc.cybenia.edu.zksc.chat;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cc.cybenia.android.im.UserInfo;
import cc.cybenia.android.im.db.Msg;
import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;

import com.cybenia.sc.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchSessionActivity_
        extends SearchSessionActivity
        implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These keys must match the names the builder writes and injectExtras_ reads.
     * SearchSessionActivity's list tap also uses "info" when starting the chat.
     */
    public static final String INDEX_EXTRA = "index";
    public static final String INFO_EXTRA = "info";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * The order matters. The notifier is swapped so that the registration in init_ goes to this
     * activity's notifier. The previous one is restored after the parent's onCreate.
     * setContentView comes last, so the views are bound only after the fields and extras are set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_search_session);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. A view of a different type than the caller expects fails only
        // where it is used.
        return ((T) findViewById(id));
    }

    /**
     * Both the application fields and the AndroidUtil helper are assigned here, before the
     * parent's onCreate, so the parent can use them.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        app = MyApplication_.getInstance();
        injectExtras_();
    }

    /**
     * Each setContentView overload notifies the listener afterwards, so the views are re-bound and
     * init runs again whenever the content is replaced.
     */
    @Override
    public void setContentView(int layoutResID) {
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

    public static SearchSessionActivity_.IntentBuilder_ intent(Context context) {
        return new SearchSessionActivity_.IntentBuilder_(context);
    }

    public static SearchSessionActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new SearchSessionActivity_.IntentBuilder_(fragment);
    }

    public static SearchSessionActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new SearchSessionActivity_.IntentBuilder_(fragment);
    }

    /**
     * init is called last because it uses tv_title_name and listview, which must be bound first. A
     * missing iv_back view simply gets no click handler.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        tv_title_name = ((TextView) hasViews.internalFindViewById(R.id.tv_title_name));
        iv_back = ((ImageView) hasViews.internalFindViewById(R.id.iv_back));
        listview = ((ListView) hasViews.internalFindViewById(R.id.listview));
        {
            View view = hasViews.internalFindViewById(R.id.iv_back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        SearchSessionActivity_.this.iv_back();
                    }
                });
            }
        }
        init();
    }

    /**
     * Fields are set only for keys that are present. With no extras at all, index and info stay
     * null, and loadMsgs then skips the database query.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(INDEX_EXTRA)) {
                index = (String) extras_.get(INDEX_EXTRA);
            }
            if (extras_.containsKey(INFO_EXTRA)) {
                info = (UserInfo) extras_.get(INFO_EXTRA);
            }
        }
    }

    /**
     * A newer intent set on the screen re-reads the extras. The list already shown is not reloaded
     * here.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * The parent's query runs on BackgroundExecutor. Any Throwable is passed to the default
     * uncaught-exception handler, so it does not disappear inside the executor.
     */
    @Override
    void loadMsgs() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    SearchSessionActivity_.super.loadMsgs();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * This posts to the main thread with no delay, so the background query can call it directly.
     */
    @Override
    void showMsgs(final List<Msg> found) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SearchSessionActivity_.super.showMsgs(found);
            }
        }
        , 0);
    }

    /**
     * The parent's NFC setup runs in the background, with the same exception forwarding as
     * loadMsgs.
     */
    @Override
    public void initNFC() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    SearchSessionActivity_.super.initNFC();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Unlike initNFC, this call is posted to the UI thread.
     */
    @Override
    public void setNFC() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                SearchSessionActivity_.super.setNFC();
            }
        }
        , 0);
    }

    @Override
    protected void initFileDirs() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    SearchSessionActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * This bean map is per activity and starts empty. getBean returns null for a class that was
     * never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SearchSessionActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SearchSessionActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SearchSessionActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SearchSessionActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * The starter is chosen in this order: the support fragment, then the framework fragment,
         * then the context as an Activity. A non-Activity context can only start the screen, so no
         * result comes back. The support-fragment path does not pass lastOptions.
         */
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
         * Both setters write under the same keys that injectExtras_ reads, so builder calls and
         * the injected fields stay in step.
         */
        public SearchSessionActivity_.IntentBuilder_ index(String index) {
            return super.extra(INDEX_EXTRA, index);
        }

        public SearchSessionActivity_.IntentBuilder_ info(UserInfo info) {
            return super.extra(INFO_EXTRA, info);
        }

    }

}
