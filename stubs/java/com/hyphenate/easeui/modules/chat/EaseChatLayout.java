package com.hyphenate.easeui.modules.chat;

import android.content.Context;
import android.widget.LinearLayout;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

/** Stand-in for the Easemob (hyphenate) chat UI kit, part of an outside messaging cloud that is not rebuilt here: only the members the app calls; messages stay in this device's memory. The message list above the input menu. */
public class EaseChatLayout extends LinearLayout {
    private final EaseChatMessageListLayout messageList;
    private final EaseChatInputMenu inputMenu;

    EaseChatLayout(Context context, EaseChatFragment fragment, String conversationId) {
        super(context);
        setOrientation(VERTICAL);
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(conversationId);
        messageList = new EaseChatMessageListLayout(context, conversation);
        inputMenu = new EaseChatInputMenu(context, fragment, conversation, messageList);
        addView(messageList, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(inputMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public EaseChatMessageListLayout getChatMessageListLayout() {
        return messageList;
    }

    public EaseChatInputMenu getChatInputMenu() {
        return inputMenu;
    }
}
