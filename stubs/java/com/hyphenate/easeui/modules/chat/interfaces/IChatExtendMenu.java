package com.hyphenate.easeui.modules.chat.interfaces;

/** Stand-in for the Easemob (hyphenate) chat SDK, an outside sign-in and messaging cloud that is not rebuilt here: only the members the app calls; conversations live in memory on this device. The extra buttons under the input (picture, camera ...). */
public interface IChatExtendMenu {
    void clear();

    void registerMenuItem(int nameRes, int drawableRes, int itemId);
}
