/*
 * Holds the building list answer; unlike the answers that wrap their payload in a DataBean, data
 * here is directly a list of BaseListWindowBean items.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 楼栋列表 for the list popup.
 */
public class XgAdressBean implements Serializable {
    private int status;
    private String reason;
    /**
     * Null until set; check it before handing it to a list.
     */
    private List<BaseListWindowBean> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public List<BaseListWindowBean> getData() {
        return data;
    }

    public void setData(List<BaseListWindowBean> data) {
        this.data = data;
    }
}
