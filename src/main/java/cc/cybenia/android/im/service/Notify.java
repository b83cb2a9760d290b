package cc.cybenia.android.im.service;

/**
 * A school notice pushed through the chat connection (NotifyCommand JSON). type names its kind and
 * is the conversation it is kept under; afficheNum is the user's count of unread notices.
 */
public class Notify {
    public String type;
    public String action;
    public String msg;
    public String content;
    public String description;
    public String url;
    public String studentId;
    public int afficheNum;
}
