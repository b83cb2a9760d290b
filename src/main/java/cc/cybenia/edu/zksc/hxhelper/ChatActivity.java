/*
 * Hosts one chat conversation. actionStart packs the conversation id, chat type and display name
 * into the Intent. onCreate reads them back, places a ChatFragment built from the same id and
 * type, and shows the name in the title bar. The title bar's right button opens a confirmation
 * dialog that clears the conversation's stored messages, refreshes the fragment and broadcasts the
 * cleared id on EventBus.
 */
package cc.cybenia.edu.zksc.hxhelper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.cybenia.sc.R;

import org.greenrobot.eventbus.EventBus;

public class ChatActivity extends AppCompatActivity{

    private EaseTitleBar titleBarMessage;

    private ChatFragment fragment;
    private String conversationId;
    private int chatType;

    public static void actionStart(Context context, String conversationId, int chatType, String realName) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("conversationId", conversationId);
        intent.putExtra("chatType", chatType);
        intent.putExtra("titlename", realName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo_activity_chat);
        titleBarMessage = findViewById(R.id.title_bar_message);
        conversationId = getIntent().getStringExtra("conversationId");
        // A missing chatType extra falls back to 1.
        chatType = getIntent().getIntExtra("chatType", 1);
        // titleBarMessage must be assigned before this call, because setTitleBarRight configures
        // it.
        initChatFragment();
        titleBarMessage.setOnBackPressListener(new EaseTitleBar.OnBackPressListener() {
            @Override
            public void onBackPress(View view) {
                finish();
            }
        });
        titleBarMessage.setTitle(getIntent().getStringExtra("titlename"));
    }

    private void initChatFragment() {
        setTitleBarRight();
        fragment = new ChatFragment();
        Bundle args = new Bundle();
        args.putString("conversationId", conversationId);
        args.putInt("chatType", chatType);
        // Roaming is switched off for every chat opened here.
        args.putBoolean("isRoaming", false);
        fragment.setArguments(args);
        // Using replace with the tag "chat" swaps out whatever fragment already sits in
        // fl_fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment, fragment, "chat")
                .commit();
    }

    /**
     * 设置刪除会话按钮
     */
    private void setTitleBarRight() {
        titleBarMessage.setRightImageResource(R.drawable.ic_ease_delete);
        titleBarMessage.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showClearConfirmDialog();
            }
        });
    }

    private void showClearConfirmDialog() {
        new SimpleDialogFragment.Builder(this)
                .setTitle("确认清空聊天记录吗？")
                .setOnConfirmClickListener(new DemoDialogFragment.OnConfirmClickListener() {
                    @Override
                    public void onConfirmClick(View view) {
                        // Local messages are cleared first so that the following refresh shows the
                        // emptied conversation. The event then tells other listeners which
                        // conversation id changed.
                        EMClient.getInstance().chatManager()
                                .getConversation(conversationId).clearAllMessages();
                        fragment.refresh();
                        EventBus.getDefault().post(new DeleteConversitionEvent(conversationId));
                    }
                })
                .showCancelButton(true)
                .show();
    }

}
