/*
 * Holds a single loginErrorStatus string from a scan response.
 */
package cc.cybenia.edu.zksc.entity;

public class ScanCodeDetaiBean {
    /**
     * loginErrorStatus : nullstudentInfo
     */

    public String loginErrorStatus;

}
