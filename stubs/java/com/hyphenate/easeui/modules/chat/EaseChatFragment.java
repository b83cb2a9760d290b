package com.hyphenate.easeui.modules.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import java.io.File;

/** Stand-in for the Easemob (hyphenate) chat UI kit, part of an outside messaging cloud that is not rebuilt here: only the members the app calls; messages stay in this device's memory. A conversation: its messages, an input and the extend menu. */
public class EaseChatFragment extends Fragment {
    protected Context mContext;
    protected EaseChatLayout chatLayout;
    protected File cameraFile;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();
        String id = getArguments() == null ? "" : getArguments().getString("conversationId", "");
        chatLayout = new EaseChatLayout(mContext, this, id);
        return chatLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    public void initView() {
        chatLayout.getChatMessageListLayout().refreshMessages();
    }

    /** Opens the gallery to pick a picture. */
    protected void selectPicFromLocal() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 3);
    }

    public void onChatExtendMenuItemClick(View view, int itemId) {
    }

    public void onOtherTyping(String action) {
    }

    public void onDismiss(PopupWindow window) {
    }
}
