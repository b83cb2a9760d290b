/*
 * Draws a line chart: a grid of horizontal and vertical lines, Y labels from setData, X labels s1,
 * s2 and so on, a polyline through the data with a filled area under it, and ring markers on every
 * point but the first. Every size goes through AutoUtils.getPercentWidthSize so the chart scales
 * with screen width. init sets colors, widths and text size and setData sets labels and points;
 * both trigger a redraw. Colors left unset stay 0, which is fully transparent.
 */
package cc.cybenia.edu.zksc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class LineCharView extends View {
    // 轴原点X，Y坐标
    private int XPoint =
     AutoUtils.getPercentWidthSize(75);
    private int YPoint =
     AutoUtils.getPercentWidthSize(450);
    // X，Y轴的刻度间距及长度
    private int XScale =
     AutoUtils.getPercentWidthSize(100);
    private int YScale =
     AutoUtils.getPercentWidthSize(50);
    private int XLength =
     AutoUtils.getPercentWidthSize(600);
    private int YLength =
     AutoUtils.getPercentWidthSize(400);

    /**
     * Computed once from the starting lengths (600 / 100 = 6 before scaling); later changes to
     * XScale do not update it.
     */
    private int MaxDataSize = XLength /
     XScale;// X轴最多容纳的刻度数
    private List<Double> data = new ArrayList<>();// 数据
    /**
     * The default holds YLength / YScale slots, all null, and onDraw skips null labels, so no Y
     * labels appear until setData.
     */
    private String[] YLabel = new String[YLength
     / YScale];// Y坐标的刻度值
    private float textSize;
    private int textColor;
    private int lineColor;
    private int fillColor;
    private int lineWidth;
    private int brokenLineColor;
    private int brokenLineWidth;

    public LineCharView(Context context, AttributeSet attrs) {
        super(context, attrs);


    }

    /**
     * 设置数据
     *
     * @param YLabel Y轴标签 如 {"0","20","40","60","80"}
     * @param data   各数据点的值
     */
    public void setData(String[] YLabel, List<Double> data) {
        this.YLabel = YLabel;
        this.data = data;

        // Shrinks X spacing so the last point lands on the end of the axis: 11 points over a
        // length of 600 give 600 / 10 = 60. XScale is only ever reduced here, so a later call with
        // fewer points keeps the narrower spacing.
        if (MaxDataSize < data.size() - 1) {
            this.XScale =
         XLength / (data.size() - 1);// 数据点过多时缩小X轴刻度间距
        }
        // One grid row per label: 5 labels over 400 give 80. Data values are multiplied by this,
        // so 2.5 plots two and a half rows up, in label steps rather than label values. An empty
        // label array divides by zero.
        YScale = YLength/YLabel.length;
        invalidate();
    }

    /**
     * 初始化参数
     *
     * @param textSizeX 刻度文字大小
     */
    public void init(int textSizeX, int text, int lineColor, int lineWidth, int brokenLineColor, int brokenLineWidth, int flifLineColor) {
        // textSizeX sets the label text size, text the label color and flifLineColor the fill
        // under the line.
        this.textSize = textSizeX;
        this.textColor = text;
        this.lineColor = lineColor;
        this.lineWidth = lineWidth;
        this.brokenLineColor = brokenLineColor;
        this.brokenLineWidth = brokenLineWidth;
        this.fillColor = flifLineColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // 设置轴颜色
        mPaint.setColor(this.lineColor);
        // 设置轴宽度
        mPaint.setStrokeWidth(lineWidth);
        // 画Y轴
        canvas.drawLine(XPoint, YPoint - YLength + YScale, XPoint, YPoint, mPaint);
        // 画Y轴刻度
        for (int y = 0; y * YScale < YLength; y++) {
            // Row y sits y * YScale above the origin; with YScale 80 and YLength 400, rows 0 to 4
            // are drawn, and the top one at 320 is where the Y axis and the vertical lines start.
            canvas.drawLine(XPoint, YPoint - y * YScale, XPoint + XLength, YPoint - YScale * y, mPaint);
        }
        // 画X轴
        canvas.drawLine(XPoint, YPoint, XPoint + XLength, YPoint, mPaint);

        // 画X轴刻度
        for (int x = 0; x * XScale <= XLength; x++) {
            // Inclusive bound: with XScale 100 and XLength 600 this draws seven vertical lines, x
            // = 0 to 6, from the top grid row down to the axis.
            canvas.drawLine(XPoint + XScale * x, YPoint - YLength +
             YScale, XPoint + XScale * x, YPoint, mPaint);
        }

        // 刻度文字画笔
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setStrokeWidth(AutoUtils.getPercentWidthSize(2));
        // 计算文字高度
        Rect rect = new Rect();

        // 画Y轴刻度值
        for (int y = 0; y * YScale < YLength && y < YLabel.length; y++) {
            String text = YLabel[y];
            if (text == null) continue;

            textPaint.getTextBounds(text, 0, text.length(), rect);
            int textHeight = rect.height();

            // Labels sit 40 units left of the axis; adding half the text height centers the
            // baseline-anchored text on its row.
            canvas.drawText(YLabel[y], XPoint
             - AutoUtils.getPercentWidthSize(40), YPoint
             - YScale * y + textHeight / 2, textPaint);
        }

        // 画X轴刻度值
        for (int y = 1; y * XScale <= XLength; y++) {
             // X labels start at 1 so the origin is unlabeled, and their count follows XScale, not
             // the number of data points; subtracting half the text width centers each under its
             // line.
             String text = "s" + y;
            textPaint.getTextBounds(text, 0, text.length(), rect);
            int textWidth = rect.width();
            canvas.drawText("s" + y, XPoint + XScale * y
             - textWidth / 2, YPoint
             + AutoUtils.getPercentWidthSize(40), textPaint);
        }

        // 画折线
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(this.brokenLineColor);
        mPaint.setStrokeWidth(brokenLineWidth);

        Paint flibPaint = new Paint();
        flibPaint.setColor(this.fillColor);
        flibPaint.setStyle(Paint.Style.FILL);// 设置填满


        // Fewer than two points draw neither line, fill nor markers.
        if (data.size() > 1) {
            Path linePath = new Path();
            Path flibPath = new Path();//充满区域的path
            // Point i sits at x = XPoint + i * XScale and y = YPoint - value * YScale, with the
            // product truncated to int.
            linePath.moveTo(XPoint,
             YPoint - (int) (data.get(0) * YScale));
            // The fill outline starts on the axis below the first point so the area reaches down
            // to the baseline.
            flibPath.moveTo(XPoint, YPoint);


            // Starting at i = 0 repeats the first point in linePath as a zero-length segment.
            for (int i = 0; i < data.size(); i++) {
                linePath.lineTo(XPoint + XScale*i, YPoint
                 - (int) (data.get(i) * YScale));

                flibPath.lineTo(XPoint + (XScale * i),
                 YPoint - (int) (data.get(i) * YScale));
            }

            // Drops from the last point to the baseline; FILL style closes the path back to its
            // start.
            flibPath.lineTo(
             XPoint+(data.size()-1)*XScale,
             YPoint);

            canvas.drawPath(linePath, mPaint);
            // Filled after the stroke, so an opaque fill color covers the line.
            canvas.drawPath(flibPath, flibPaint);
        }

        //画小圆圈
        if (data.size() > 1) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // Index 0 gets no marker. Each marker is three circles, radius 20 in the line color,
            // 17 in white and 7 in the line color, leaving a ring around a dot.
            for (int i = 1; i < data.size(); i++) {
                paint.setColor(this.brokenLineColor);
                canvas.drawCircle(XPoint + (XScale * i),
                 YPoint - (int) (data.get(i) * YScale)
                 , AutoUtils.getPercentWidthSize(20), paint);
                paint.setColor(0xFFFFFFFF);
                canvas.drawCircle(XPoint + (XScale * i),
                 YPoint - (int) (data.get(i) * YScale)
                 , AutoUtils.getPercentWidthSize(17), paint);
                paint.setColor(this.brokenLineColor);
                canvas.drawCircle(XPoint + (XScale * i),
                 YPoint - (int) (data.get(i)
                 * YScale), AutoUtils
                 .getPercentWidthSize(7), paint);
            }
        }

    }

}
