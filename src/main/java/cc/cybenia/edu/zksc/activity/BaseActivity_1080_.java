/*
 * Subclasses BaseActivity_1080 to inject its application reference and add view-change
 * notification through the AndroidAnnotations runtime. onCreate installs this instance's notifier,
 * runs init_ and the parent onCreate, then restores the previous notifier. Each setContentView
 * overload then fires that notifier. initFileDirs is moved onto a background executor, and the
 * nested IntentBuilder_ builds and launches intents for this class from a Context or from either
 * kind of Fragment.
 */
package cc.cybenia.edu.zksc.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import cc.cybenia.edu.zksc.common.MyApplication_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BaseActivity_1080_
    extends BaseActivity_1080
    implements BeanHolder, HasViews
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap must wrap both init_ and super.onCreate so anything registered during
        // them attaches to this activity's notifier; restoring afterwards leaves the static slot
        // as it was before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so myApplication is already assigned when the parent's
        // onCreate body executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static BaseActivity_1080_.IntentBuilder_ intent(Context context) {
        return new BaseActivity_1080_.IntentBuilder_(context);
    }

    public static BaseActivity_1080_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new BaseActivity_1080_.IntentBuilder_(fragment);
    }

    public static BaseActivity_1080_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new BaseActivity_1080_.IntentBuilder_(supportFragment);
    }

    private void init_(Bundle savedInstanceState) {
        myApplication = MyApplication_.getInstance();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        // Notification comes after the super call so listeners see the views the new content has
        // just added.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: asking for the wrong view type fails with ClassCastException at
        // the caller, and an id not in the layout yields null.
        return ((T)findViewById(id));
    }

    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> clazz) {
        // Lookup is by the exact Class object, so a bean put under a superclass is not found by a
        // subclass key, and an unknown class gives null.
        return ((T) beans_.get(clazz));
    }

    public<T> void putBean(Class<T> clazz, T bean) {
        // Putting a second bean for the same class replaces the first.
        beans_.put(clazz, bean);
    }

    @Override
    protected void initFileDirs() {
        // The parent initFileDirs runs on a background thread, so this call returns before the
        // directory setup has finished.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    BaseActivity_1080_.super.initFileDirs();
                } catch (Throwable throwable) {
                    // Any failure is handed to the process-wide default handler instead of ending
                    // inside the executor task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        }
        );
    }

    /**
     * Builds an Intent targeting BaseActivity_1080_ and remembers which fragment, if any, should
     * start it so results go back to that fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<BaseActivity_1080_.IntentBuilder_>
    {

        private androidx.fragment.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, BaseActivity_1080_.class);
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), BaseActivity_1080_.class);
            fragmentSupport_ = fragment;
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), BaseActivity_1080_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch target is chosen in order: support fragment, then platform fragment, then an
            // Activity context, then a plain Context. For example, a builder made from a Service
            // context reaches startActivity, where no result can return and requestCode is
            // ignored; the support-fragment path does not pass lastOptions.
            if (fragmentSupport_!= null) {
                fragmentSupport_ .startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_ .startActivityForResult(intent, requestCode, lastOptions);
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
