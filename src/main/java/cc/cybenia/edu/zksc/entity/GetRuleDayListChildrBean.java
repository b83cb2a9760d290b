package cc.cybenia.edu.zksc.entity;

/**
 * des: 发现Children
 */

public class GetRuleDayListChildrBean extends GetRuleDayListBean.DataBean.ChildrenBean {

}
