/*
 * Response wrapper with a status code, a display flag and one Ad payload.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class AdResult implements Serializable {
    public int status;
    public boolean isDisplayAds;
    public Ad data;
}
