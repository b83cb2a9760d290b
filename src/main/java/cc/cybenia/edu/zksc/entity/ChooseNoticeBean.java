/*
 * Holds one picked notice receiver as three strings, created only through its constructor.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

/**
 * A chosen notice receiver: type "1" is a teacher, otherwise an organisation.
 */
public class ChooseNoticeBean implements Serializable {
    private String id;
    private String orgId;
    private String type;

    /**
     * Arguments come as type, id, orgId, not in field order; since all three are Strings, swapped
     * arguments still compile. No no-argument constructor exists.
     */
    public ChooseNoticeBean(String type, String id, String orgId) {
        this.type = type;
        this.id = id;
        this.orgId = orgId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
