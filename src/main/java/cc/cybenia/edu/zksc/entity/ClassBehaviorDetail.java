/*
 * Detail result holding three ClassBehavior fields, per-class count rows, label and form
 * dictionaries, and the users in the praise record list.
 */
package cc.cybenia.edu.zksc.entity;

import java.io.Serializable;
import java.util.List;

public class ClassBehaviorDetail extends CommonResult implements Serializable {
    public ClassBehavior cultivation;
    public ClassBehavior culParent;
    public ClassBehavior classPerformance;
    public ClassBehaviorClazz[] hcs;
    public Dict[] labelFormId;
    public List<User> praiseRecordList;
    public Dict[] zhcpFormId;
}
