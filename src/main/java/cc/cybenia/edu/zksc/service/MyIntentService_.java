/*
 * A subclass that routes intents into the parent's handlers. IntentBuilder_ puts the action
 * "myAction" and an int extra "param" on an intent. onHandleIntent matches that action, reads the
 * extra and calls myAction, which calls dosome. The override of dosome queues the parent's empty
 * dosome on BackgroundExecutor with a 3000 ms delay, so the work runs after that delay and not on
 * the intent-handling thread.
 */
package cc.cybenia.edu.zksc.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class MyIntentService_
        extends MyIntentService
{

    public final static String ACTION_MY_ACTION = "myAction";
    public final static String PARAM_EXTRA = "param";

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // The parent's handler is empty, so calling it before the null check has no effect.
        super.onHandleIntent(intent);
        if (intent == null) {
            return ;
        }
        String action = intent.getAction();
        if (ACTION_MY_ACTION.equals(action)) {
            final Bundle extras_ = intent.getExtras();
            // An intent with the right action but no extras is ignored; a bundle that lacks
            // "param" yields 0 from getInt.
            if (extras_ != null) {
                final int param_ = extras_.getInt(PARAM_EXTRA);
                super.myAction(param_);
            }
        }
    }


    @Override
    void dosome(int param) {
        // Empty id and serial strings give the task no cancel id and no serial queue, so only the
        // 3000 ms delay applies.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 3000, "") {
            @Override
            public void execute() {
                try {
                    MyIntentService_.super.dosome(param);
                } catch (Throwable e) {
                    // A throwable from the parent's work goes to the default uncaught-exception
                    // handler instead of being lost in the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
            extends ServiceIntentBuilder<IntentBuilder_>
    {


        public IntentBuilder_(Context context) {
            super(context, MyIntentService_.class);
        }

        /**
         * Sets the action and extra that onHandleIntent checks, so a started intent reaches
         * myAction with this value.
         */
        public IntentBuilder_ myAction(int param) {
            action(ACTION_MY_ACTION);
            super.extra(PARAM_EXTRA, param);
            return this;
        }

    }

}
