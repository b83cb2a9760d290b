package cc.cybenia.android.pull;

/**
 * A PullList whose pages arrive as JSON text: the text is what the cache keeps, string2Object
 * turns it into rows. readListDataWithString gets the md5 of the cached text (or "") and may
 * answer "-1" to leave the list as it is.
 */
public interface PullListWithString<T> extends PullList<T> {
    String readListDataWithString(boolean isRefresh, String resultMd5);

    /** hasChange is true for a first page that came from the network. */
    T[] string2Object(boolean hasChange, String json);
}
