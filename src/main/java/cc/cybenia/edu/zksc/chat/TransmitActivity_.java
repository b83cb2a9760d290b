package cc.cybenia.edu.zksc.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cc.cybenia.android.util.AndroidUtil_;
import cc.cybenia.edu.zksc.activity.BaseActivity;
import cc.cybenia.edu.zksc.common.MyApplication_;
import cc.cybenia.edu.zksc.fragment.SessionFragment_;

import com.cybenia.sc.R;

/**
 * The conversation list picked from: forwarding a message ("transmitMsg": a tap asks to send it
 * there) or all conversations from the search ("notmain"). "title" is its title; the list is the
 * session tab's SessionFragment, which reads these extras from this screen's intent.
 */
public final class TransmitActivity_ extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        myApplication = MyApplication_.getInstance();
        androidUtils = AndroidUtil_.getInstance_(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_others);
        ((TextView) findViewById(R.id.tv_title_name)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content, SessionFragment_.builder().build()).commit();
        }
    }
}
