package cc.cybenia.edu.zksc.messenger;

/**
 * Posted after a messenger is saved: type 0 when it was published at once, 1 when it waits for its
 * timed publish.
 */
public class PublishSuccessEvent {
    private int type;

    public PublishSuccessEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
