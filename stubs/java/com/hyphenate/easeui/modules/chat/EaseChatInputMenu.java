/*
 * A send click stores the trimmed, non-empty text straight in the in-memory conversation and
 * refreshes the list, while the kit's input menu hands the text to a send listener instead.
 */
package com.hyphenate.easeui.modules.chat;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.modules.chat.interfaces.IChatExtendMenu;

/** Stand-in for the Easemob (hyphenate) chat UI kit, part of an outside messaging cloud that is not rebuilt here: only the members the app calls; messages stay in this device's memory. A text input with its send button, above the extend menu. */
public class EaseChatInputMenu extends LinearLayout {
    private final ExtendMenu extendMenu;

    EaseChatInputMenu(Context context, final EaseChatFragment fragment, final EMConversation conversation,
                      final EaseChatMessageListLayout list) {
        super(context);
        setOrientation(VERTICAL);
        LinearLayout row = new LinearLayout(context);
        final EditText input = new EditText(context);
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (text.length() > 0) {
                    conversation.sendMessage(text);
                    input.setText("");
                    list.refreshToLatest();
                }
            }
        });
        row.addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        row.addView(send);
        addView(row);
        extendMenu = new ExtendMenu(context, fragment);
        addView(extendMenu);
    }

    public IChatExtendMenu getChatExtendMenu() {
        return extendMenu;
    }

    static class ExtendMenu extends LinearLayout implements IChatExtendMenu {
        private final EaseChatFragment fragment;

        ExtendMenu(Context context, EaseChatFragment fragment) {
            super(context);
            this.fragment = fragment;
        }

        @Override
        public void clear() {
            removeAllViews();
        }

        @Override
        public void registerMenuItem(int nameRes, int drawableRes, final int itemId) {
            Button item = new Button(getContext());
            item.setText(nameRes);
            item.setId(itemId);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.onChatExtendMenuItemClick(v, itemId);
                }
            });
            addView(item);
        }
    }
}
