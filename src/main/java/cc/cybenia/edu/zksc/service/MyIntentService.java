/*
 * An IntentService whose own onHandleIntent does nothing; myAction logs its start with the
 * parameter and passes it to dosome, which is empty here and overridden in the subclass.
 */
package cc.cybenia.edu.zksc.service;

import android.app.IntentService;
import android.content.Intent;

public class MyIntentService extends IntentService {

    public MyIntentService() {
        super("MyIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }


    void myAction(int param) {
        // The log goes to standard error and is printed before dosome runs.
        System.err.println("服务开始"+param);
        dosome(param);
    }

    void dosome(int param) {

    }

    @Override
    public void onDestroy() {
        System.err.println("服务取消");
        super.onDestroy();
    }
}
