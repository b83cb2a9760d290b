/*
 * Response of the notice config request: a status, a reason and a list of items, each with an id,
 * name and sort value.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;
import java.util.List;

public class CustomNoticeConfig implements Serializable {

    public List<CustomNoticeItem> data;
    public String reason;
    public int status;

    public static class CustomNoticeItem implements Serializable {
        public int id;
        public String name;
        public int sort;
    }

}
