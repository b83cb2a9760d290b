/*
 * Holds one album rather than a status/reason envelope: an int id, a name, a publish time string
 * and a list of photos, each with a string id, file name and file path. Album and photo carry
 * separate select flags, and setting one never changes another.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;
import java.util.List;
import java.util.ArrayList;

/**
 * 班级相册: one album with its photos.
 */
public class ClassalbumBean implements Serializable {
    private int id;
    private String name;
    private String publish_time;
    private boolean select;
    /**
     * Declared as ArrayList rather than List, so the list type itself is serializable and callers
     * can use ArrayList-only methods on it.
     */
    private ArrayList<PhotoBean> photo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public ArrayList<PhotoBean> getPhoto() {
        return photo;
    }

    public void setPhoto(ArrayList<PhotoBean> photo) {
        this.photo = photo;
    }

    public static class PhotoBean implements Serializable {
        private String id;
        private String file_name;
        private String file_path;
        /**
         * Starts false for each photo and is independent of the album's own select flag.
         */
        private boolean select;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getFile_name() {
            return file_name;
        }

        public void setFile_name(String file_name) {
            this.file_name = file_name;
        }

        public String getFile_path() {
            return file_path;
        }

        public void setFile_path(String file_path) {
            this.file_path = file_path;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
