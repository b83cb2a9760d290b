package cc.cybenia.edu.zksc.common;

import java.io.Serializable;

/** A page handed to WebViewActivity as its "info" extra. */
public class HttpURL implements Serializable {
}
