package com.hyphenate.chat;

import com.hyphenate.EMConversationListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for the Easemob (hyphenate) chat SDK, an outside sign-in and messaging cloud that is not rebuilt here: only the members the app calls; conversations live in memory on this device. */
public class EMChatManager {
    private final Map<String, EMConversation> conversations = new ConcurrentHashMap<String, EMConversation>();
    private final List<EMConversationListener> listeners = new CopyOnWriteArrayList<EMConversationListener>();

    /** The conversation with id, created empty when there is none yet. */
    public EMConversation getConversation(String id) {
        EMConversation c = conversations.get(id);
        if (c == null) {
            c = new EMConversation(id, this);
            conversations.put(id, c);
        }
        return c;
    }

    public Map<String, EMConversation> getAllConversations() {
        return conversations;
    }

    public void addConversationListener(EMConversationListener listener) {
        listeners.add(listener);
    }

    public void removeConversationListener(EMConversationListener listener) {
        listeners.remove(listener);
    }

    void updated() {
        for (EMConversationListener l : listeners) {
            l.onConversationUpdate();
        }
    }
}
