package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Easemob (hyphenate) chat SDK, an outside sign-in and messaging cloud that is not rebuilt here: only the members the app calls; conversations live in memory on this device. One conversation: its text messages, oldest first. */
public class EMConversation {
    private final String id;
    private final EMChatManager manager;
    private final List<String> messages = new ArrayList<String>();

    EMConversation(String id, EMChatManager manager) {
        this.id = id;
        this.manager = manager;
    }

    public String conversationId() {
        return id;
    }

    public synchronized List<String> getAllMessages() {
        return new ArrayList<String>(messages);
    }

    public void sendMessage(String text) {
        synchronized (this) {
            messages.add(text);
        }
        manager.updated();
    }

    public void clearAllMessages() {
        synchronized (this) {
            messages.clear();
        }
        manager.updated();
    }
}
