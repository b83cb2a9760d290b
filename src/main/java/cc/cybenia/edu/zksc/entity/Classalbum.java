/*
 * Album response with a status, a reason and ClassalbumBean entries.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class Classalbum implements Serializable {

    public String reason;
    public int status;
    public ClassalbumBean[] data;

}
