/*
 * Holds the subject list parsed from the server's JSON: a data array whose entries each carry an
 * integer id and a name, exposed only through getters, with nothing to set them.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The school's subjects, as getListSubject answers them.
 */
public class getListSubjectBean implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
