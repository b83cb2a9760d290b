package cc.cybenia.edu.zksc.event;

/**
 * A student row was tapped; carries its position in the list.
 */
public class SelectContactsEvent {
    private int position;

    public SelectContactsEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
