package com.hyphenate.chat;

/** Stand-in for the Easemob (hyphenate) chat SDK, an outside sign-in and messaging cloud that is not rebuilt here: only the members the app calls; conversations live in memory on this device. */
public class EMClient {
    private static final EMClient INSTANCE = new EMClient();
    private final EMChatManager chatManager = new EMChatManager();
    private String currentUser = "";

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    /** Signs out: the conversations of this device are forgotten. */
    public int logout(boolean unbindToken) {
        chatManager.getAllConversations().clear();
        currentUser = "";
        return 0;
    }
}
