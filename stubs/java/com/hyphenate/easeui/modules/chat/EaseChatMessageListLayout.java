package com.hyphenate.easeui.modules.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hyphenate.chat.EMConversation;

/** Stand-in for the Easemob (hyphenate) chat UI kit, part of an outside messaging cloud that is not rebuilt here: only the members the app calls; messages stay in this device's memory. The messages of one conversation. */
public class EaseChatMessageListLayout extends ListView {
    private final EMConversation conversation;
    private final ArrayAdapter<String> adapter;
    private Drawable avatar;
    private int avatarShape;

    EaseChatMessageListLayout(Context context, EMConversation conversation) {
        super(context);
        this.conversation = conversation;
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
        setAdapter(adapter);
    }

    public void setAvatarDefaultSrc(Drawable avatar) {
        this.avatar = avatar;
    }

    public void setAvatarShapeType(int shape) {
        this.avatarShape = shape;
    }

    public void refreshMessages() {
        adapter.clear();
        adapter.addAll(conversation.getAllMessages());
    }

    public void refreshToLatest() {
        refreshMessages();
        setSelection(adapter.getCount() - 1);
    }
}
