/*
 * Generic callback that extracts a key of type K from a value of type V.
 */
package cc.cybenia.edu.zksc.utils;

/**
 * 
 * 对哈希按键排序的接口
 * 
 */
public interface KeySort<K,V> {
	K getKey(V value);
}
