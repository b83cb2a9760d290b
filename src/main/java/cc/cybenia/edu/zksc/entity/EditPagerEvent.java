/*
 * Carries a name and two int positions, possionNow and parentPossion, all set in the constructor
 * and changeable later through setters. EditPicEvent has the same fields, but the two are separate
 * classes, so one cannot be passed where the other is expected.
 */
package cc.cybenia.edu.zksc.entity;

public class EditPagerEvent {
    private String name;
    private int possionNow;
    private int parentPossion;

    public EditPagerEvent(String name,int possionNow,int parentPossion) {
        this.name=name;
        this.possionNow = possionNow;
        this.parentPossion=parentPossion;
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
