package cc.cybenia.edu.zksc.activity;

/**
 * Request codes named in the screens' annotations.
 */
public class Life {
    public static class onActivityResult {
        public static final int REQUEST_REFRESH = 1;
    }
}
