package cc.cybenia.im.client.command;

/** One entry of a contact sync page: a friend, group or member; relation 0 means it was removed. */
public class SynItem {
    private String id;
    private String name;
    private String portrait;
    private String phone;
    private int relation;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getPhone() {
        return phone;
    }

    public int getRelation() {
        return relation;
    }
}
