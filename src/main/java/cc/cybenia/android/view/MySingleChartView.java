/*
 * Draws a single-series bar chart on a fixed grid whose positions and sizes are scaled through
 * AutoUtils.getPercentWidthSize. setData stores the bar values and X labels, derives bar spacing,
 * grid spacing and the Y-axis ceiling, then requests a redraw. onDraw reads that shared state to
 * paint grid lines, Y tick labels, slanted two-line X labels, and one filled bar per value with
 * its number above it. Call setHightLineNum and setPillarsColors before setData, because they do
 * not redraw, and only setData uses the line count.
 */
package cc.cybenia.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class MySingleChartView extends View {

    //原点X坐标
    private int XPoint = AutoUtils.getPercentWidthSize(75);
    //原点Y坐标
    private int YPoint = AutoUtils.getPercentWidthSize(450);
    //X轴的刻度长度
    private int XScale = AutoUtils.getPercentWidthSize(100);
    //Y轴的刻度长度
    private int YScale = AutoUtils.getPercentWidthSize(50);
    //X轴的长度
    private int XLength = AutoUtils.getPercentWidthSize(600);
    //Y轴的长度
    private int YLength = AutoUtils.getPercentWidthSize(400);
    //画笔的宽度
    private int lineWidth = AutoUtils.getPercentWidthSize(2);
    //X轴上的文字集合
    private List<String> texts;
    //最大能支持的路数
    private int MaxDataSize = XLength / XScale;
    //X、Y轴上的文字大小
    private float textSize = AutoUtils.getPercentWidthSize(30);
    //柱子颜色集合
    private int[] colors;
    //X、Y轴上的文字颜色
    private int textColor = Color.BLACK;
    //X轴中线的颜色
    private int lineColor = Color.BLACK;
    //左侧字体颜色
    private int leftColor = Color.BLACK;
    //偏移坐标
    private int mChartWidth, mStartWidth;
    //左侧字体颜色
    private int lefrColorBottom = Color.BLACK;
    //选中字体颜色
    private int selectLeftColor = Color.BLACK;
    //柱子的默认颜色
    private int pillarColor = Color.BLACK;
    //自定义画笔
    private Paint mPaint;
    private Rect mBound;
    //数据集合
    private List<Integer> list = new ArrayList();
    private int mSize;
    private Paint mChartPaint;
    private int mWidth, mHeight;
    private int number = 1000;
    private int selectIndex = -1;
    private List<Integer> selectIndexRoles = new ArrayList<>();
    private int num = 1;//数据数量
    /**
     * Number of grid intervals on the Y axis; setData divides by it, so it must be nonzero.
     */
    private int hightLineNum = 7;//X轴线的数量
    /**
     * Top value of the Y axis; setData replaces it with a multiple of hightLineNum so every grid
     * step gets a whole-number label.
     */
    private int maxYNum = 7;
    private getNumberListener listener;

    public MySingleChartView(Context context) {
        this(context, null);
        init();
    }

    public MySingleChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    /**
     * The other constructors delegate here; init prepares the paints before any drawing.
     */
    public MySingleChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Any mode other than EXACTLY takes half the offered size, so an AT_MOST width of 1080
        // becomes 540.
        if (widthMode != MeasureSpec.EXACTLY) {
            width = width * 1 / 2;
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            height = height * 1 / 2;
        }
        setMeasuredDimension(width, height);
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Cached size of the laid-out view, refreshed on each layout pass.
        mWidth = getWidth();
        mHeight = getHeight();
    }

    private void init() {
        // Before layout getWidth() returns 0, so the bar width mSize starts at 0 until
        // setColorsAndSize supplies one.
        mSize = getWidth() / 25;
        lineColor = Color.BLACK;
        leftColor = Color.BLACK;
        lefrColorBottom = Color.BLACK;
        selectLeftColor = Color.BLACK;
        pillarColor = Color.BLACK;
        colors = null;
        //自定义画笔
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mBound = new Rect();
        //.创建画笔
        mChartPaint = new Paint();
        mChartPaint.setAntiAlias(true);

    }

    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    /**
     * 画图
     *
     * @param canvas 画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        /**
         * 画X轴中线
         */
        Paint linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(lineWidth);
        //画横向刻度线
        for (int i = 0; i * YScale < YLength; i++) {
            canvas.drawLine(XPoint + AutoUtils.getPercentWidthSize(50), YPoint - i * YScale, XPoint + XLength, YPoint - YScale * i, linePaint);
        }
        //画X轴
        canvas.drawLine(XPoint + AutoUtils.getPercentWidthSize(50), YPoint, XPoint + XLength, YPoint, linePaint);
        /**
         * 画刻度
         */
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setStrokeWidth(AutoUtils.getPercentWidthSize(2));
        Rect bounds = new Rect();
        //Y轴刻度
        for (int i = 0; i * YScale < YLength; i++) {
            // The step is maxYNum / hightLineNum; with maxYNum 21 and 7 lines the labels read 0,
            // 3, 6 … 21.
            String text = String.valueOf((maxYNum / hightLineNum) * i);
            //Y轴的刻度文字
            textPaint.getTextBounds(text, 0, text.length(), bounds);
            // Despite its name, w holds the text height; adding half of it lowers the baseline so
            // the label is centered on its grid line.
            int w = bounds.height();
            textPaint.setTextAlign(Paint.Align.RIGHT);
            //刻度文字的坐标
            canvas.drawText(text, XPoint + AutoUtils.getPercentWidthSize(35), YPoint - YScale * i + w / 2, textPaint);
        }
        //X轴刻度
        for (int i = 1; i * XScale <= XLength; i++) {
            float x = XPoint + XScale * i;
            float y = YPoint;
            if (texts == null || texts.size() == 0 || i - 1 >= texts.size()) {
                continue;
            }

            String text = texts.get(i - 1);
            //第一行
            String text1;
            //第二行
            String text2;
            // Long labels wrap onto two lines of at most five characters each. "ABCDEFGHIJKL"
            // becomes "ABCDE" and "FGHI..."; "ABCDEFG" becomes "ABCDE" and "FG"; five or fewer
            // characters stay on one line.
            if (text.length() > 10) {
                text1 = text.substring(0, 5);
                text2 = text.substring(5, 9) + "...";
            } else if (text.length() > 5) {
                text1 = text.substring(0, 5);
                text2 = text.substring(5, text.length());
            } else {
                if (text.length() == 5) {
                    text1 = text.substring(0, 5);
                } else {
                    text1 = text.substring(0, text.length());
                }
                text2 = "";
            }
            Path path = new Path();
            // The path rises from lower left to the bar's right edge, so the label is drawn
            // slanted upward beneath its bar.
            path.moveTo(x - AutoUtils.getPercentWidthSize(60), y + AutoUtils.getPercentWidthSize(110));
            path.lineTo(x + mSize, y + AutoUtils.getPercentWidthSize(30));
            textPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawTextOnPath(text1, path, 0, 0, textPaint);
            canvas.drawTextOnPath(text2, path, 0, AutoUtils.getPercentWidthSize(30), textPaint);
        }
        //画柱子
        for (int i = 0; i < list.size(); i++) {
            //设置样式为实心矩形
            mChartPaint.setStyle(Paint.Style.FILL);
            //绘制矩形 count数据量，unit单位 index
            if (list.size() > 0) {
                if (colors == null || colors.length == 0) {
                    mChartPaint.setColor(pillarColor);
                } else {
                    // Colors are indexed by bar position, so a non-empty array needs at least one
                    // entry per value.
                    mChartPaint.setColor(colors[i]);
                }
                //设置矩形的位置
                Rect rect = new Rect();
                rect.left = XPoint + XScale * (i + 1);
                rect.right = XPoint + XScale * (i + 1) + mSize;
                rect.bottom = YPoint;
                // Height is value * YLength / maxYNum, with multiplication first so integer
                // division keeps precision. Value 14 with YLength 400 and maxYNum 21 gives 266.
                // The extra lineWidth makes a zero value still show as a thin strip above the
                // axis.
                rect.top = YPoint - list.get(i) * YLength / maxYNum - lineWidth;
                canvas.drawRect(rect, mChartPaint);
                String wValue = list.get(i) + "";
                String text = wValue;
                textPaint.setTextAlign(Paint.Align.LEFT);
                textPaint.getTextBounds(text, 0, text.length(), bounds);
                int w = bounds.width();
                // Centers the value over the bar by offsetting half the bar width minus half the
                // text width, placing it 5 scaled units above the bar's top, not counting
                // lineWidth.
                canvas.drawText(text, XPoint + (i + 1) * XScale + mSize / 2 - w / 2, YPoint - list.get(i) * YLength / maxYNum - AutoUtils.getPercentWidthSize(5), textPaint);
            }
        }
    }

    public void setData(List<Integer> list, List<String> texts) {
        this.texts = texts;
        // The list is kept by reference; it must be non-null, since its size is read right away.
        this.list = list;
        // MaxDataSize is fixed from the initial XLength / XScale, 6 slots. With more than 6 values
        // the spacing shrinks so all bars fit: 9 values give XLength / 9. Otherwise the default
        // spacing is used. An empty list never divides here.
        if (MaxDataSize < list.size()) {
            XScale = XLength / list.size();
        } else {
            XScale = AutoUtils.getPercentWidthSize(100);
        }
        // Grid spacing splits the Y length evenly into hightLineNum steps, with integer division
        // dropping any remainder.
        YScale = YLength / hightLineNum;
        // Starting at 7 sets a floor, so small or empty data still yields an axis top of 14.
        int max = 7;
        for (int a = 0; a < list.size(); a++) {
            if (max < list.get(a))
                max = list.get(a);
        }
        // maxYNum is the next multiple of hightLineNum strictly above max; a peak of 20 with 7
        // lines gives (2 + 1) * 7 = 21.
        maxYNum = (max / hightLineNum + 1) * hightLineNum;
        this.num = list.size();
        invalidate();
    }

    /**
     * size sets the bar width mSize, overriding the value init derived; the new text size and
     * colors apply on the redraw requested here.
     */
    public void setColorsAndSize(int textSize, int textColor, int lineColor, int pillarColor, int size) {
        this.textSize = textSize;
        this.textColor = textColor;
        this.lineColor = lineColor;
        this.pillarColor = pillarColor;
        this.mSize = size;
        invalidate();
    }

    public void setPillarsColors(int[] colors) {
        // No redraw is requested; the colors take effect on the next draw, for example after
        // setData.
        this.colors = colors;
    }

    public interface getNumberListener {
        void getNumber(int roadNum, int page, int position);
    }

    public void setListener(getNumberListener listener) {
        // Replaces any earlier callback.
        this.listener = listener;
    }

    public void setHightLineNum(int hightLineNum) {
        // Takes effect on the next setData call, which recomputes YScale and maxYNum from it.
        this.hightLineNum = hightLineNum;
    }
}
