package cc.cybenia.edu.zksc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The detail pages of habits and repairs are web pages ("showtitle", "url"): this screen hands
 * them, with the caller's result, to WebViewActivity_, the app's web page screen.
 */
public final class HabitDetailActivity_ extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(getIntent());
        intent.setClass(this, WebViewActivity_.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        finish();
    }
}
