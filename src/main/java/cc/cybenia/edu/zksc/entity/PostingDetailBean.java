/*
 * Response with status, reason and a paged payload whose teacherList holds Clazz entries.
 */
package cc.cybenia.edu.zksc.entity;

public class PostingDetailBean {
    /**
     * status : 200
     * reason : 消息已拉取,总共0页,总共0条,当前页数0,当前第0条
     */

    public int status;
    public DataBean data;
    public String reason;

    /**
     * Nested static, so it is created without an outer instance.
     */
    public static class DataBean {
        /**
         * pages : 1
         * amount : 2
         */

        public int pages;
        public int amount;
        public Clazz[] teacherList;

    }
}
