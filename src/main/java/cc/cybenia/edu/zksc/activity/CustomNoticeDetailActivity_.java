/*
 * Subclass of CustomNoticeDetailActivity that fills its extras, helpers and views and drives
 * afterView. onCreate sets the application, the utility helper and the intent extras before the
 * base onCreate runs, then sets the layout. Each setContentView overload hands the activity to
 * viewNotifier, and A looks up the views, wires the back click and only then calls afterView.
 * setIntent re-reads the extras. initFileDirs and setNFC route their base calls through helper
 * tasks.
 */
package cc.cybenia.edu.zksc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import cc.cybenia.edu.zksc.R;
import cc.cybenia.edu.zksc.common.MyApplication_;

import java.util.HashMap;
import java.util.Map;

public final class CustomNoticeDetailActivity_
    extends cc.cybenia.edu.zksc.activity.CustomNoticeDetailActivity
    implements ja.a_2, ja.b_2
{

    private final ja.c_2 viewNotifier = new ja.c_2();
    private final Map<Class<?>, Object> components = new HashMap<Class<?>, Object>();

    private void init(Bundle savedInstanceState) {
        ja.c_2.b(this);
        myApplication = MyApplication_.getInstance();
        androidUtils = cc.cybenia.android.util.AndroidUtil_.getInstance_(this);
        injectExtras_();
    }

    /**
     * Only keys present in the bundle overwrite a field, so a missing key leaves its earlier
     * value. With no extras at all, every field stays as it was.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("title")) {
                title = extras_.getString("title");
            }
            if (extras_.containsKey("content")) {
                content = extras_.getString("content");
            }
            if (extras_.containsKey("publishTime")) {
                publishTime = extras_.getString("publishTime");
            }
        }
    }

    /**
     * Every view field must be assigned before afterView runs, because afterView calls setText on
     * all four. Since s casts without a check, a layout view of another type fails here with a
     * ClassCastException.
     */
    @Override
    public void A(ja.a_2 hasViews) {
        tv_title_name = hasViews.s(((int) R.id.tv_title_name));
        tv_custom_title = hasViews.s(((int) R.id.tv_custom_title));
        tv_custom_time = hasViews.s(((int) R.id.tv_custom_time));
        tv_custom_content = hasViews.s(((int) R.id.tv_custom_content));
        {
            View view = hasViews.s(((int) R.id.iv_back));
            // The click listener is attached only when the layout contains an iv_back view.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        CustomNoticeDetailActivity_.this.iv_back();
                    }
                });
            }
        }
        afterView();
    }

    @Override
    protected void initFileDirs() {
        // Any Throwable from the base initFileDirs goes to the thread's default uncaught exception
        // handler instead of reaching this method's caller.
        org.androidannotations.api.a_2.b_2 task_ = new org.androidannotations.api.a_2.b_2("", 0L, "") {


            @Override
            public void execute() {
                try {
                    CustomNoticeDetailActivity_.super.initFileDirs();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        ;
        org.androidannotations.api.a_2.f(task_);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init runs while viewNotifier is swapped in and before super.onCreate, so the extras and
        // helpers are already set when the base class initialises. The previous notifier is
        // restored before the layout is set.
        ja.c_2 previousNotifier = ja.c_2.c(viewNotifier);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        ja.c_2.c(previousNotifier);
        setContentView(R.layout.activity_custom_notice_detail);
    }

    @Override
    public <T extends View> T s(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewNotifier.a(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // The fields follow the new intent, but the views are not refreshed here.
        injectExtras_();
    }

    @Override
    public void setNFC() {
        org.androidannotations.api.b_2.d("", new Runnable() {


            @Override
            public void run() {
                CustomNoticeDetailActivity_.super.setNFC();
            }
        }
        , 0L);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.a(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.a(this);
    }
}
