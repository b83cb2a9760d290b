/*
 * Exposes a read-only list of period entries, each a node code and a display name, both strings;
 * with no setters, only reflective filling such as deserialization can populate them.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The school's lesson periods (节次), as getCourseSubTime answers them.
 */
public class GetCourseSubTimeBean implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String courseNode;
        private String courseNodeName;

        public String getCourseNode() {
            return courseNode;
        }

        public String getCourseNodeName() {
            return courseNodeName;
        }
    }
}
