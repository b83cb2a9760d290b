package cc.cybenia.edu.zksc.utils;

/**
 * EventBus 事件：缴费状态改变后通知账单列表刷新。
 */
public class SplishListBus {
}
