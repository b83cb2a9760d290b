/*
 * Subclass of LargePictureActivity that injects its fields and the isUpload extra, binds its views
 * and click handlers, and moves work between threads. The views and the close, cancel and upload
 * handlers are bound when setContentView runs after super.onCreate, and initViews follows them.
 * getImage runs on a background thread, while showErr, scaleLoad and toast are posted to the UI
 * thread, so they may be called from background work.
 */
package cc.cybenia.edu.zksc.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.common.MyApplication_;

import com.cybenia.sc.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LargePictureActivity_ extends LargePictureActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the previous notifier so that view-change registration by other components is
        // not redirected here.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_large_picture);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        myApplication = MyApplication_.getInstance();
        app = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        // Extras are read before super.onCreate, so isUpload is already set when the superclass's
        // onCreate runs.
        injectExtras_();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // When the extra is absent, isUpload keeps whatever value it already had instead of being
        // reset.
        if (extras_ != null && extras_.containsKey("isUpload")) {
            isUpload = extras_.getBoolean("isUpload");
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replacing intent re-reads isUpload, so the field follows the intent most recently set.
        injectExtras_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each layout change rebinds all fields and runs initViews again.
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

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any of these ids missing from the layout leaves its field null.
        largePicture = (ImageView) hasViews.internalFindViewById(R.id.largePicture);
        tv_nodata_msg = (TextView) hasViews.internalFindViewById(R.id.tv_nodata_msg);
        rl_progress = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_progress);
        rl_nodata = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_nodata);
        rl_top = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_top);
        View view_ll_close = hasViews.internalFindViewById(R.id.ll_close);
        View view_tv_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
        View view_tv_upload = hasViews.internalFindViewById(R.id.tv_upload);
        // Each click handler is attached only when its view exists in the layout, so a layout
        // without tv_upload simply has no upload action.
        if (view_ll_close != null) {
            view_ll_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LargePictureActivity_.this.ll_close();
                }
            });
        }
        if (view_tv_cancel != null) {
            view_tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LargePictureActivity_.this.tv_cancel();
                }
            });
        }
        if (view_tv_upload != null) {
            view_tv_upload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LargePictureActivity_.this.tv_upload();
                }
            });
        }
        // Called last, after all fields and handlers are in place.
        initViews();
    }

    @Override
    void getImage(final String url) {
        // Runs the superclass loader on a BackgroundExecutor thread instead of the caller's
        // thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    LargePictureActivity_.super.getImage(url);
                } catch (Throwable e) {
                    // Any throwable is handed to the default uncaught-exception handler, so a
                    // failed load is reported the way an uncaught crash would be instead of being
                    // dropped.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void showErr() {
        // Posted to the UI thread, since the error views may only be touched there.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LargePictureActivity_.super.showErr();
            }
        }, 0);
    }

    @Override
    void scaleLoad(final ImageView iv, final String src) {
        // Loading into the ImageView happens on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LargePictureActivity_.super.scaleLoad(iv, src);
            }
        }, 0);
    }

    @Override
    void toast(final String str) {
        // Toasts are shown from the UI thread, whichever thread asks.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LargePictureActivity_.super.toast(str);
            }
        }, 0);
    }
}
