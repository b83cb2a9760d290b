package cc.cybenia.android.im.db;

/**
 * A friend, a group or a group member of the chat, as stored in the "contact" table. c is the
 * pinyin initial of the name that the contact lists group it under.
 */
public class Contact {
    public String userId;
    public String name;
    public String pic;
    public String phone;
    public String c;

    public Contact() {
    }

    /** One contact per id, so a list keeps each person or group once. */
    @Override
    public boolean equals(Object o) {
        return o instanceof Contact && userId != null && userId.equals(((Contact) o).userId);
    }

    @Override
    public int hashCode() {
        return userId == null ? 0 : userId.hashCode();
    }
}
