package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

/**
 * The server's answer to the class album size request: data.size is the space used, in bytes.
 */
public class Entity implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private float size;

        public float getSize() {
            return size;
        }
    }
}
