package cc.cybenia.edu.zksc.view;

/**
 * 绘制view 的形状
 */
public enum ShapeType {
    /** 方形 **/
    Rect,

    /** 圆角矩形 **/
    RoundRect,

    /** 圆形 **/
    Oval;
}
