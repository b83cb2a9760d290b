package cc.cybenia.android.pull;

/**
 * Base class for string list callbacks kept in an inner class instead of on the screen itself.
 */
public abstract class PullListWithStringClass<T> implements PullListWithString<T> {
}
