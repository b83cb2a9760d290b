/*
 * Immutable event naming a picture by parent position and position, along with a message string.
 * The fields are set only in the constructor and read through getters.
 */
package cc.cybenia.edu.zksc.entity;

public class DeletePicEvent {
    private String strMsg;
    private int parentPossion;
    private int Possion;

    public DeletePicEvent(String strMsg, int parentPossion, int possion) {
        this.strMsg = strMsg;
        this.parentPossion = parentPossion;
        Possion = possion;
    }

    public String getStrMsg() {
        return strMsg;
    }

    public int getParentPossion() {
        return parentPossion;
    }

    public int getPossion() {
        return Possion;
    }
}
