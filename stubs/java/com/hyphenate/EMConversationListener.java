package com.hyphenate;

/** Stand-in for the Easemob (hyphenate) chat SDK, an outside sign-in and messaging cloud that is not rebuilt here: only the members the app calls; conversations live in memory on this device. */
public interface EMConversationListener {
    void onConversationUpdate();

    void onConversationRead(String from, String to);
}
