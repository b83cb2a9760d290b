/*
 * Shows a chat screen for the user id passed in the "userId" extra and, when a new intent arrives,
 * keeps this screen only if it names the same user.
 */
package cc.cybenia.edu.zksc.activity;

import android.content.Intent;
import android.os.Bundle;

import com.cybenia.sc.R;

public class ChatActivityHxActivity extends BaseActivity {

    String toChatUsername;
    public static ChatActivityHxActivity activityInstance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_hx);
        toChatUsername = getIntent().getStringExtra("userId");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityInstance = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // make sure only one chat activity is open
        String username = intent.getStringExtra("userId");
        if (toChatUsername.equals(username))
            super.onNewIntent(intent);
        else {
            finish();
            startActivity(intent);
        }

    }

}
