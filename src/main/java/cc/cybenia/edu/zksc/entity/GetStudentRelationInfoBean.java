/*
 * Holds one family contact of a student as two plain text fields, a name and a phone number, each
 * null until its setter runs.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

/**
 * A student's family contact.
 */
public class GetStudentRelationInfoBean implements Serializable {
    private String familyName;
    private String familyPhone;

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getFamilyPhone() {
        return familyPhone;
    }

    public void setFamilyPhone(String familyPhone) {
        this.familyPhone = familyPhone;
    }
}
