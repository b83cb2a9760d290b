/*
 * One page of messages with page size, current page and an amount.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;

public class Messengers implements Serializable {

    public int pageSize;
    public int amount;
    public int currentPage;
    public Messenger[] data;

}
