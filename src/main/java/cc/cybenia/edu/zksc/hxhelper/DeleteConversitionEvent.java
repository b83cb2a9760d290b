package cc.cybenia.edu.zksc.hxhelper;

/** Posted (EventBus) when the history of a conversation was cleared. */
public class DeleteConversitionEvent {
    public final String conversationId;

    public DeleteConversitionEvent(String conversationId) {
        this.conversationId = conversationId;
    }
}
