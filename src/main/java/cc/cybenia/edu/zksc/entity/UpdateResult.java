package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

/**
 * App update check answer: update tells whether a newer version exists, force whether it must be
 * installed; path is the apk address, desc and memo describe the version.
 */
public class UpdateResult implements Serializable {
    public boolean update;
    public boolean force;
    public String path;
    public String desc;
    public String memo;

    public boolean isUpdate() {
        return update;
    }

    public boolean isForce() {
        return force;
    }

    public String getMemo() {
        return memo;
    }
}
