/*
 * Draws an animated ranking chart: labelled horizontal grid lines, one column per RankingGraph
 * with its exam name slanted below, and a line through each exam's ranking that grows segment by
 * segment over a gradient-filled area. Callers fill rankingGraphs, min, max and examID, then call
 * drawBrokenLine, which computes the scale and each point's position into listX and listY and
 * starts the animation. onDraw renders the current state and posts to handler, whose messages
 * advance number (progress along the current segment) and count (segments finished) and redraw
 * until isFinish is set. Before drawBrokenLine runs, onDraw only draws the grid.
 */
package cc.cybenia.edu.zksc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cc.cybenia.edu.zksc.entity.RankingGraph;

import com.cybenia.sc.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

public class LinePointView extends View {
    /**
     * Points of the chart in left-to-right order; onDraw draws nothing while this is null, and the
     * animated branch needs at least one entry because it reads index 0 of listX.
     */
    public RankingGraph rankingGraphs[];
    /**
     * Smallest and largest ranking among rankingGraphs; drawBrokenLine rounds them outward to
     * multiples of 10 for the scale.
     */
    public int min;
    public int max;
    /**
     * Ranking values at the lowest and highest grid line, computed by drawBrokenLine; bottom is
     * the larger number, so smaller rankings plot nearer the top.
     */
    public int bottom;
    public int top;
    /**
     * Exam whose dots are drawn in orange instead of the common color.
     */
    public int examID;
    private Paint paint;
    /**
     * Ranking step between neighbouring grid labels, (bottom - top) / 5 in integer division.
     */
    int per;

    public LinePointView(Context context) {
        super(context);
    }

    public LinePointView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinePointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (rankingGraphs != null) {
            // The paint is shared across frames and still holds the style, stroke width and color
            // of the last draw, so it is reset before the axes.
            getPaint().reset();
            // This ARGB color has zero alpha, so the axes and arrow heads drawn with it do not
            // show.
            getPaint().setColor(Color.parseColor("#00000000"));
            getPaint().setStrokeWidth(2);
            //画坐标轴
            float axisLineXY[] = new float[8];
            // Two segments packed as x0,y0,x1,y1: the y axis from slightly above LEFTUPY down to
            // the baseline, and the x axis from the origin to slightly past RIGHTDOWNX.
            axisLineXY[0] = LEFTUPX;
            axisLineXY[1] = LEFTUPY - AutoUtils.getPercentWidthSize(20);
            axisLineXY[2] = LEFTUPX;
            axisLineXY[3] = LEFTDOWNY;
            axisLineXY[4] = LEFTUPX;
            axisLineXY[5] = LEFTDOWNY;
            axisLineXY[6] = RIGHTDOWNX + AutoUtils.getPercentWidthSize(20);
            axisLineXY[7] = LEFTDOWNY;
            canvas.drawLines(axisLineXY, getPaint());
            //画坐标轴箭头
            Path path = new Path();
            getPaint().setStyle(Paint.Style.FILL);
            path.moveTo(LEFTUPX - AutoUtils.getPercentWidthSize(5), LEFTUPY - AutoUtils.getPercentWidthSize(20));
            path.lineTo(LEFTUPX + AutoUtils.getPercentWidthSize(5), LEFTUPY - AutoUtils.getPercentWidthSize(20));
            path.lineTo(LEFTUPX, LEFTUPY - AutoUtils.getPercentWidthSize(35));
            path.close();
            canvas.drawPath(path, getPaint());

            // The second triangle is appended to the same path, so drawing it repaints the first
            // one too; fill style closes this open contour.
            path.moveTo(RIGHTDOWNX + AutoUtils.getPercentWidthSize(20), LEFTDOWNY - AutoUtils.getPercentWidthSize(5));
            path.lineTo(RIGHTDOWNX + AutoUtils.getPercentWidthSize(20), LEFTDOWNY + AutoUtils.getPercentWidthSize(5));
            path.lineTo(RIGHTDOWNX + AutoUtils.getPercentWidthSize(35), LEFTDOWNY);
            canvas.drawPath(path, getPaint());

//画水平坐标线
            float horizontalLine[] = new float[(((LEFTDOWNY - LEFTUPY) / UPDOWNSPACE) + 1 + leftrightlines) * 4];
            for (int i = 0; i < ((LEFTDOWNY - LEFTUPY) / UPDOWNSPACE) + 1; i++) {
                horizontalLine[i * 4] = LEFTUPX;
                float y = LEFTDOWNY - i * UPDOWNSPACE;
                horizontalLine[i * 4 + 1] = y;
                horizontalLine[i * 4 + 2] = RIGHTDOWNX;
                horizontalLine[i * 4 + 3] = LEFTDOWNY - i * UPDOWNSPACE;
                //坐标上的刻度
                getPaint().setColor(Color.parseColor("#000000"));
                getPaint().setTextSize(AutoUtils.getPercentWidthSize(22));
                // Labels run from bottom at the baseline upward in steps of per; e.g. bottom 40
                // and per 6 give 40, 34, 28, 22, 16, 10. A label that would read 0 is skipped, and
                // when bottom is above 10 and top below 10 a 1 is drawn instead, shifted down by
                // 40 / per design units.
                if ((bottom - i * this.per) != 0) {
                    canvas.drawText(String.valueOf(bottom - i * this.per), LEFTUPX - AutoUtils.getPercentWidthSize(25),
                            y + AutoUtils.getPercentWidthSize(8), getPaint());
                } else if ((bottom > 10) & (top < 10)) {
                    canvas.drawText(String.valueOf(1), LEFTUPX - AutoUtils.getPercentWidthSize(25),
                            (float) (y + (1d / this.per) * AutoUtils.getPercentWidthSize(40)), getPaint());
                }
            }
//画竖直坐标线
            for (int i = 0; i < rankingGraphs.length; i++) {
                // Column i sits at LEFTUPX + (i + 1) * LEFTRIGHTSPACE, the same x that
                // drawBrokenLine stores in listX, so each dot lands on its column; the slot index
                // continues after the rows, which needs rankingGraphs.length to stay within
                // leftrightlines.
                horizontalLine[((LEFTDOWNY - LEFTUPY) / UPDOWNSPACE + 1 + i) * 4] = LEFTUPX + LEFTRIGHTSPACE * (i + 1);
                horizontalLine[((LEFTDOWNY - LEFTUPY) / UPDOWNSPACE + 1 + i) * 4 + 1] = LEFTUPY;
                float x = LEFTUPX + LEFTRIGHTSPACE * (i + 1);
                horizontalLine[((LEFTDOWNY - LEFTUPY) / UPDOWNSPACE + 1 + i) * 4 + 2] = x;
                horizontalLine[((LEFTDOWNY - LEFTUPY) / UPDOWNSPACE + 1 + i) * 4 + 3] = LEFTDOWNY;
//坐标轴下方刻度值
                String title = rankingGraphs[i].examName;
                String line1 = "";
                String line2 = "";
                // Names are split into two lines of at most five characters: over 10 characters
                // keeps characters 5 to 8 plus an ellipsis, 6 to 10 puts the rest on line two, and
                // 5 or fewer fill line one only; e.g. a 12-character name shows characters 0-4,
                // then 5-8 and "...".
                if (title.length() > 10) {
                    line1 = title.substring(0, 5);
                    line2 = title.substring(5, 9) + "...";
                } else if (title.length() > 5) {
                    line1 = title.substring(0, 5);
                    line2 = title.substring(5, title.length());
                } else {
                    if (title.length() == 5) {
                        line1 = title.substring(0, 5);
                    } else {
                        line1 = title.substring(0, title.length());
                    }
                }
                // The label path rises from lower left to upper right, so the name is drawn
                // slanted under its column; line2 gets a vertical offset of 30 design units to sit
                // below line1.
                Path path1 = new Path();
                path1.moveTo(x - AutoUtils.getPercentWidthSize(40), LEFTDOWNY + AutoUtils.getPercentWidthSize(80));
                path1.lineTo(x + AutoUtils.getPercentWidthSize(70), LEFTDOWNY + AutoUtils.getPercentWidthSize(30));
                canvas.drawTextOnPath(line1, path1, 0, 0, getPaint());
                canvas.drawTextOnPath(line2, path1, 0, AutoUtils.getPercentWidthSize(30), getPaint());
            }

            // Rows and columns go out in one drawLines call after both loops, in light grey,
            // replacing the black set for the labels.
            getPaint().setColor(Color.parseColor("#f1f1f1"));
            getPaint().setStrokeWidth(2);
            canvas.drawLines(horizontalLine, getPaint());


            // isOne is set only by drawBrokenLine, so listX and listY are filled before this
            // branch reads them.
            if (isOne) {
//画折线
                Path path3 = new Path();
                // Connects the first count points, i.e. the segments already finished.
                for (int i = 0; i < count; i++) {
                    if (i == 0) {
                        path3.moveTo(listX.get(i),
                                listY.get(i));
                    } else {
                        path3.lineTo(listX.get(i),
                                listY.get(i));
                    }
                }
                // The growing tip moves from point count - 1 toward point count by number /
                // getPercentWidthSize(40) of the segment; e.g. with that size at 40 and number 10
                // the tip is a quarter of the way. With a single graph listX has no index count
                // (1), so the tip stays on point 0.
                if (rankingGraphs.length == 1) {
                    path3.lineTo(listX.get(count - 1) + (listX.get(count - 1) - listX.get(count - 1)) / AutoUtils.getPercentWidthSize(40) * number,
                            listY.get(count - 1) + (listY.get(count - 1) - listY.get(count - 1)) / AutoUtils.getPercentWidthSize(40) * number);
                } else {
                    path3.lineTo(listX.get(count - 1) + (listX.get(count) - listX.get(count - 1)) / AutoUtils.getPercentWidthSize(40) * number,
                            listY.get(count - 1) + (listY.get(count) - listY.get(count - 1)) / AutoUtils.getPercentWidthSize(40) * number);
                }

                // The line is stroked first, then the same path is extended into a closed area for
                // the shade.
                getPaint().setColor(getResources().getColor(R.color.commoncolor));
                getPaint().setStrokeWidth(AutoUtils.getPercentWidthSize(2));
                getPaint().setStyle(Paint.Style.STROKE);
                canvas.drawPath(path3, getPaint());
                //画阴影色
                if (rankingGraphs.length == 1) {
                    path3.lineTo(listX.get(count - 1) + (listX.get(count - 1) - listX.get(count - 1)) / AutoUtils.getPercentWidthSize(40) * number,
                            LEFTDOWNY);
                } else {
                    path3.lineTo(listX.get(count - 1) + (listX.get(count) - listX.get(count - 1)) / AutoUtils.getPercentWidthSize(40) * number,
                            LEFTDOWNY);
                }
                path3.lineTo(listX.get(0), LEFTDOWNY);
                path3.lineTo(listX.get(0), listY.get(0));
                getPaint().setStyle(Paint.Style.FILL);
                // getShadeColorPaint installs a gradient shader on the shared paint; the reset
                // right after removes it so the dots are drawn in plain colors.
                canvas.drawPath(path3, getShadeColorPaint());
                getPaint().reset();

//画点
                for (int i = 0; i < count; i++) {
                    if (i == rankingGraphs.length) {
                        return;
                    }
                    if (rankingGraphs[i].examId == examID) {
                        getPaint().setColor(Color.parseColor("#fb740b"));
                    } else {
                        getPaint().setColor(getResources().getColor(R.color.commoncolor));
                    }
                    getPaint().setStyle(Paint.Style.FILL);
                    canvas.drawCircle(listX.get(i), listY.get(i), AutoUtils.getPercentWidthSize(9), getPaint());

                    getPaint().setColor(Color.parseColor("#ffffff"));
                    getPaint().setStyle(Paint.Style.FILL);
                    canvas.drawCircle(listX.get(i), listY.get(i), AutoUtils.getPercentWidthSize(7), getPaint());
                    if (rankingGraphs[i].examId == examID) {
                        getPaint().setColor(Color.parseColor("#fb740b"));
                    } else {
                        getPaint().setColor(getResources().getColor(R.color.commoncolor));
                    }
                    getPaint().setStyle(Paint.Style.FILL);
                    canvas.drawCircle(listX.get(i), listY.get(i), AutoUtils.getPercentWidthSize(4), getPaint());
                }

                // When the animation is done the last point, which the loop above does not reach,
                // gets the same ring; with more than one graph count then equals
                // rankingGraphs.length - 1, the last index, and with one graph index count - 1 is
                // used.
                if (isFinish) {
                    if (examID == rankingGraphs[rankingGraphs.length - 1].examId) {
                        getPaint().setColor(Color.parseColor("#fb740b"));
                    } else {
                        getPaint().setColor(getResources().getColor(R.color.commoncolor));
                    }
                    getPaint().setStyle(Paint.Style.FILL);
                    if (rankingGraphs.length == 1) {
                        canvas.drawCircle(listX.get(count - 1), listY.get(count - 1), AutoUtils.getPercentWidthSize(9), getPaint());
                    } else {
                        canvas.drawCircle(listX.get(count), listY.get(count), AutoUtils.getPercentWidthSize(9), getPaint());
                    }

                    getPaint().setColor(Color.parseColor("#ffffff"));
                    getPaint().setStyle(Paint.Style.FILL);
                    if (rankingGraphs.length == 1) {
                        canvas.drawCircle(listX.get(count - 1), listY.get(count - 1), AutoUtils.getPercentWidthSize(7), getPaint());
                    } else {
                        canvas.drawCircle(listX.get(count), listY.get(count), AutoUtils.getPercentWidthSize(7), getPaint());
                    }
                    if (examID == rankingGraphs[rankingGraphs.length - 1].examId) {
                        getPaint().setColor(Color.parseColor("#fb740b"));
                    } else {
                        getPaint().setColor(getResources().getColor(R.color.commoncolor));
                    }
                    getPaint().setStyle(Paint.Style.FILL);
                    if (rankingGraphs.length == 1) {
                        canvas.drawCircle(listX.get(count - 1), listY.get(count - 1), AutoUtils.getPercentWidthSize(4), getPaint());
                    } else {
                        canvas.drawCircle(listX.get(count), listY.get(count), AutoUtils.getPercentWidthSize(4), getPaint());
                    }
                }


                // Every animated frame posts message 1 so handler advances the tip; handler in
                // turn invalidates, which brings another draw.
                handler.sendEmptyMessage(1);
            }

        }
    }

    /**
     * Chart geometry in design units scaled by AutoUtils: plot box from (40, 40) to the baseline
     * at 440, rows 80 apart and columns 120 apart. RIGHTDOWNX starts far to the right and is
     * recomputed by drawBrokenLine.
     */
    private int LEFTUPX = AutoUtils.getPercentWidthSize(40);
    private int LEFTUPY = AutoUtils.getPercentWidthSize(40);
    private int LEFTDOWNY = AutoUtils.getPercentWidthSize(440);
    private int RIGHTDOWNX = AutoUtils.getPercentWidthSize(12040);
    private int UPDOWNSPACE = AutoUtils.getPercentWidthSize(80);
    private int LEFTRIGHTSPACE = AutoUtils.getPercentWidthSize(120);
    /**
     * Computed once at construction from the initial RIGHTDOWNX, (12040 - 40) / 120 = 100 in
     * design units, and sizes the column part of the line array in onDraw; later changes to
     * RIGHTDOWNX leave it as is.
     */
    public int leftrightlines = (RIGHTDOWNX - LEFTUPX) / LEFTRIGHTSPACE;

    /**
     * Screen coordinates of each graph's point, index-aligned with rankingGraphs and rebuilt by
     * drawBrokenLine.
     */
    private ArrayList<Float> listX = new ArrayList<>();
    private ArrayList<Float> listY = new ArrayList<>();
    /**
     * count is how many points are fully connected and number is progress along the next segment,
     * counting up to getPercentWidthSize(40); isOne enables the chart part of onDraw and isFinish
     * marks the end of the animation.
     */
    private int count = 1;
    private int number = 1;//线的伸展度
    private boolean isOne;
    private boolean isFinish;

    public void drawBrokenLine() {
        // The right edge sits one column past the last graph: for 3 graphs, 40 + 4 * 120 = 520
        // design units.
        RIGHTDOWNX = AutoUtils.getPercentWidthSize(40 + (rankingGraphs.length + 1) * 120);
        // Restarts the animation from the first segment.
        isOne = true;
        number = 1;
        count = 1;
        isFinish = false;

        // The scale rounds outward to multiples of 10; e.g. max 37 and min 12 give bottom 40, top
        // 10 and per 6. Equal min and max would make the range zero, so top is then set 10 below
        // bottom.
        bottom = (int) Math.ceil((max * 1.0 / 10)) * 10;
        if (max == min) {
            top = bottom - 10;
        } else {
            top = (int) Math.floor((min * 1.0 / 10)) * 10;
        }
        per = (bottom - top) / 5;
        listX.clear();
        listY.clear();
        for (int i = 0; i < rankingGraphs.length; i++) {
            float x = LEFTUPX + LEFTRIGHTSPACE * (i + 1);
            listX.add(x);
            // Rankings map linearly onto 0..400 design units below an offset of 43: ranking top
            // plots at 43 and bottom at 443, next to the baseline; e.g. ranking 25 with top 10 and
            // bottom 40 gives height 200.
            int height = (int) ((rankingGraphs[i].ranking * 1.0 - top) / (bottom - top) * 400.0);
            float y = AutoUtils.getPercentWidthSize(height) + AutoUtils.getPercentWidthSize(43);
            listY.add(y);
        }
        invalidate();
    }

    /**
     * Each message raises number by one and redraws until number reaches getPercentWidthSize(40);
     * then count grows and number restarts for the next segment, and once count reaches
     * rankingGraphs.length - 1 isFinish is set. Follow-up messages are delayed by
     * getPercentWidthSize(80) milliseconds.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (number < AutoUtils.getPercentWidthSize(40)) {
                number++;
                invalidate();
                handler.sendEmptyMessageDelayed(1, AutoUtils.getPercentWidthSize(80));
            } else {
                if (count < rankingGraphs.length - 1) {
                    number = 1;
                    count++;
                    invalidate();
                    handler.sendEmptyMessageDelayed(1, AutoUtils.getPercentWidthSize(80));
                } else {
                    isFinish = true;
                    invalidate();
                }
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return super.onTouchEvent(event);
    }

    /**
     * Lazily creates the single Paint that every drawing step reuses.
     */
    private Paint getPaint() {
        if (paint == null) {
            paint = new Paint();
        }
        return paint;
    }

    /**
     * Builds a new two-color translucent gradient on each call; a null position array spaces the
     * colors evenly and CLAMP repeats the end colors beyond the gradient line. It is set on the
     * shared paint, so the caller resets the paint afterwards.
     */
    private Paint getShadeColorPaint() {
        int color[] = new int[2];
        float position[] = null;
        color[0] = Color.parseColor("#663ec970");
        color[1] = Color.parseColor("#66e2fcdc");
        LinearGradient linearGradient = new LinearGradient(
                AutoUtils.getPercentWidthSize(240),
                AutoUtils.getPercentWidthSize(40),
                AutoUtils.getPercentWidthSize(260),
                AutoUtils.getPercentWidthSize(400),
                color,
                position,
                Shader.TileMode.CLAMP);
        getPaint().setShader(linearGradient);
        return getPaint();
    }
}
