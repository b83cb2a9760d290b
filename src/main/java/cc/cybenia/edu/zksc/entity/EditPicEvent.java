/*
 * Carries a name plus the possionNow and parentPossion positions, taken as given by the
 * constructor without checks, so a null name is kept. It mirrors EditPagerEvent field for field,
 * but the two types are not interchangeable.
 */
package cc.cybenia.edu.zksc.entity;

public class EditPicEvent {
    private String name;
    private int possionNow;
    private int parentPossion;

    public EditPicEvent(String name, int possionNow, int parentPossion) {
        this.name = name;
        this.possionNow = possionNow;
        this.parentPossion = parentPossion;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPossionNow() {
        return possionNow;
    }

    public void setPossionNow(int possionNow) {
        this.possionNow = possionNow;
    }

    public int getParentPossion() {
        return parentPossion;
    }

    public void setParentPossion(int parentPossion) {
        this.parentPossion = parentPossion;
    }

}
