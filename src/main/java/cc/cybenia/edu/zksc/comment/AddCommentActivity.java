/*
 * Lets a teacher write a new comment about one student, or edit an existing one, from the
 * studentName, studentId and optional content extras. On submit the trimmed text is sent as a JSON
 * POST, with the user and session headers taken from prefs, on a background thread. A status of 1
 * in the reply shows a toast and leaves through goBack. Leaving with changed, non-empty text first
 * opens a confirm popup. goBack sends the "addCommentActivity_change_comment_success" broadcast
 * whether or not anything was saved, then finishes with a slide-down animation.
 */
package cc.cybenia.edu.zksc.comment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybenia.android.util.AndroidUtil;
import cc.cybenia.edu.zksc.activity.BaseActivity;
import cc.cybenia.edu.zksc.common.MyApplication;
import cc.cybenia.edu.zksc.common.MyPrefs_;
import cc.cybenia.edu.zksc.entity.Result;
import cc.cybenia.edu.zksc.http.CommentService;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.springframework.http.HttpStatus;

@EActivity(R.layout.activity_comment_add)
public class AddCommentActivity extends BaseActivity {

    @App
    MyApplication app;

    @Pref
    MyPrefs_ prefs;

    @Bean
    AndroidUtil util;

    @Bean
    CommentService service;

    @ViewById
    RelativeLayout rl_progress_tm;

    @ViewById
    TextView save, tv_characternum, tv_title_name;

    @ViewById
    EditText et_content;

    @ViewById
    ImageView iv_right_button;

    @ViewById
    RelativeLayout titlebar;

    /**
     * content holds the existing comment text when editing and is null or empty when adding. It
     * pre-fills the editor and is what iv_back compares against to decide whether the text
     * changed.
     */
    @Extra
    String studentName, studentId, content;
    
    private final String mPageName = "AddCommentActivity";

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    @AfterViews
    void afterViews() {
        iv_right_button.setVisibility(View.GONE);
        save.setVisibility(View.VISIBLE);
        save.setText("提交");
        tv_title_name.setText("对" + studentName + "同学的评语");
        if (!TextUtils.isEmpty(content)) {
            et_content.setText(content);
            // Puts the cursor after the pre-filled text, so for 40 characters of content the
            // selection index is 40.
            et_content.setSelection(content.length());
        }
    }

    @AfterTextChange(R.id.et_content)
    void et_content() {
        String s = et_content.getText().toString();
        tv_characternum.setText("" + (500 - s.length()));
    }

    @Click(R.id.save)
    void save() {
        MobclickAgent.onEvent(AddCommentActivity.this, "com_cybenia_sc_commnent_add_save");
        InputMethodManager inputMgr = ((InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE));
        inputMgr.hideSoftInputFromWindow(et_content.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        // The overlay is shown before validation, so the empty-text branch has to hide it again
        // itself.
        showProgress(View.VISIBLE);
        String content = et_content.getText().toString();
        // Whitespace-only input counts as empty, and only the trimmed text is sent, so "  ok " is
        // posted as "ok".
        if (content.trim().length() != 0) {
            reqSave(content.trim());
        } else {
            showProgress(View.GONE);
            util.toast("内容不能为空~", -1);
        }
    }

    @Click(R.id.rl_progress_tm)
    void rl_progress_tm() {

    }

    @Click(R.id.iv_back)
    void iv_back() {
        MobclickAgent.onEvent(AddCommentActivity.this, "com_cybenia_sc_commnent_add_cancel");
        String content = et_content.getText().toString().trim();
        InputMethodManager inputMgr = ((InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE));
        inputMgr.hideSoftInputFromWindow(et_content.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        // The trimmed text is compared with the original content. Empty text or unchanged text
        // leaves at once, and anything else asks for confirmation. When content is null, equals
        // returns false, so any new non-empty text triggers the popup.
        if (content.length() > 0) {
            if (content.equals(this.content)) {
                goBack();
            } else {
                commentHintPop();
            }
        } else {
            goBack();
        }
    }

    @UiThread
    void showProgress(int idEx) {
        rl_progress_tm.setVisibility(idEx);
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default exit animation so the screen slides down on every finish, including
        // the one in goBack.
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }

    // http 请求保存评语
    @Background
    public void reqSave(String content) {
        HttpClient httpClient = new DefaultHttpClient();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("studentId", Integer.parseInt(studentId));
            jsonObject.put("content", content);
            HttpPost httpPost = new HttpPost(prefs.APP_ROOT_URL().get()
                    + "/zksc/front/reviews/saveJson");
            // 创建待处理的请求实体
            StringEntity stringEntity = new StringEntity(jsonObject.toString(), HTTP.UTF_8);
            // 设置请求的数据格式
            stringEntity.setContentType("application/json");
            // 绑定请求实体
            httpPost.setEntity(stringEntity);
            httpPost.setHeader("user", prefs.userid().get());
            httpPost.setHeader("session", prefs.session().get());
            // 发出请求
            HttpResponse response = httpClient.execute(httpPost);

            if (response.getStatusLine().getStatusCode() == HttpStatus.OK
                    .value()) {
                HttpEntity entity = response.getEntity();
                // Decodes the body with the platform default charset before Gson maps it to
                // Result, where status 1 means success and reason carries the server message.
                String str = new String(EntityUtils.toByteArray(entity));
                Gson gson = new Gson();
                Result result = gson.fromJson(str, Result.class);
                if (result.status ==1) {
                    util.toast("提交成功",-1);
                    goBack();
                } else {
                    util.toast(result.reason,-1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            util.toast("请求服务器失败",-1);
        } finally {
            // Runs on every outcome (success, server rejection, non-200, exception), so the
            // overlay never stays up, and the connection manager is shut down for this one-off
            // client.
            showProgress(View.GONE);
            httpClient.getConnectionManager().shutdown();
        }
    }

    void goBack() {
        // Tells other screens that the comment list may have changed. This broadcast is sent both
        // after a successful save and on a plain exit.
        sendBroadcast(new Intent("addCommentActivity_change_comment_success"));
        finish();
    }

    void commentHintPop() {
        // Builds a full-screen confirm popup anchored below the title bar. Its "save" button
        // confirms leaving without saving and calls goBack, while cancel only dismisses it and
        // keeps the user on the editor.
        View contentView = View.inflate(this, R.layout.popwindow_comment,null);
        AutoUtils.autoSize(contentView);
        final PopupWindow commentPop = new PopupWindow(contentView,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        TextView tv_save = (TextView) contentView.findViewById(R.id.save);
        TextView tv_cancel = (TextView) contentView.findViewById(R.id.cancel);
        TextView tv_title = (TextView) contentView.findViewById(R.id.tv_title);
        tv_title.setText("确定不保存评语信息吗?");
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                commentPop.dismiss();
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                commentPop.dismiss();
                goBack();
            }
        });
        // A background drawable is set together with outside-touchable and focusable, so taps
        // outside and the back key can dismiss the popup.
        commentPop.setBackgroundDrawable(new BitmapDrawable());
        commentPop.setAnimationStyle(R.style.AnimationFadePop);
        commentPop.setOutsideTouchable(true);
        commentPop.setFocusable(true);
        commentPop.setTouchable(true);
        commentPop.showAsDropDown(titlebar);
    }
}
