package cc.cybenia.edu.zksc.http;

/**
 * REST service of the class-attendance statistics screens. They hold it but make no call through
 * it yet.
 */
public interface StudentClassService {
}
