package cc.cybenia.edu.zksc.entity;

/** A chat user's name, id and portrait (DataBean), as the student chat keeps them. */
public class UserMessageEntity {

    public static class DataBean {
        public String name;
        public int userId;
        public String portrait;

        public DataBean(String name, int userId, String portrait) {
            this.name = name;
            this.userId = userId;
            this.portrait = portrait;
        }
    }
}
