/*
 * Serializable ad record with an id, a name, a picture, a skip URL and an integer skip mode.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class Ad implements Serializable {
    public int id;
    public String name;
    public String skipUrl;
    public int skipWay;
    public String adPicture;
}
