/*
 * Places interest tags at random on a square grid sized from the screen and draws each as a red
 * circle with white text. init reads the display size from the hosting Activity, splits the width
 * into xCount columns and fits as many rows of that cell size as the height allows. initUnitParams
 * then claims cells in xyIndexs, builds one Unit per tag and requests a redraw. initUnitParams
 * must run before the view first draws, since only it creates the unitList that onDraw walks.
 */
package com.jd.jalvadex.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.jd.jalvadex.member.tag.InterestTagEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 随机标签控件
 */
public class RondomTagsView extends View {

    /**
     * Every constructor sets this to 6 before calling init, because init divides by it.
     */
    private int xCount;//横向格子个数
    private int yCount;//纵向格子个数
    /**
     * Side of one square cell in pixels: the screen width divided by xCount, so a 1080px-wide
     * screen gives 180px.
     */
    private int unitLength;//单元格子长度
    private int maxLenghtCount;
    private List<Unit> unitList;//单元格
    private List<RondomPoint> pointList;//随机坐标点
    /**
     * Occupancy grid indexed [column][row]; a non-null entry marks a taken cell and holds the
     * pixel Rect of the tag covering it, and all cells of one larger block share one Rect
     * instance.
     */
    private Rect[][] xyIndexs;

    public RondomTagsView(Context context) {
        super(context);
        xCount = 6;
        init(context);
    }

    public RondomTagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        xCount = 6;
        init(context);
    }

    public RondomTagsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        xCount = 6;
        init(context);
    }

    /**
     * Needs an Activity context, since the cast below throws ClassCastException otherwise.
     */
    private void init(Context context) {

        // 获取当前Android系统匹配的DisplayMetrics对象
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);

        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;

        unitLength = widthPixels / xCount;
        // Integer division drops the leftover strip: a 1920px-high screen with 180px cells gives
        // 10 rows.
        yCount = heightPixels / unitLength;
        // 根据屏幕大小进行初始化操作
        xyIndexs = new Rect[xCount][yCount];

    }

    public void initUnitParams(Context context, int[] data) {

        System.out.println("length: " + data.length);

        int tagsAreaCount = xCount * yCount * unitLength * unitLength;
        // data must not be empty, because a length of zero makes this division throw
        // ArithmeticException.
        int avgArea = tagsAreaCount / data.length;
        // Side, in cells, of a square holding an equal share of the grid: 6 by 10 cells of 180px
        // make 1,944,000px², and 12 tags give 162,000px² each, whose root of about 402px is 2
        // cells.
        maxLenghtCount = ((int)Math.sqrt(avgArea)) / unitLength;

        unitList = new ArrayList<Unit>();
        pointList = new ArrayList<RondomPoint>();

        for(int i : data) {

            Unit unit;
            Random rondom = new Random();

            int xLocation = rondom.nextInt(xCount);
            int yLocation = rondom.nextInt(yCount);

            // A null entry means the randomly chosen cell is free; if it is taken, the else branch
            // picks among the free cells instead.
            Rect index = xyIndexs[xLocation][yLocation];

            System.out.println(xLocation + "  " +yLocation);

            System.out.println("-----------------------------------");

            if (index == null) {

                xyIndexs[xLocation][yLocation] = new Rect(xLocation * unitLength,
                        yLocation * unitLength,
                        xLocation * unitLength + unitLength,
                        yLocation * unitLength + unitLength);

                // Draws 0 to 3 extra cells, so the tag may grow into a square 1 to 4 cells on a
                // side, with this cell as its top-left corner.
                int unitCountTmp = rondom.nextInt(4);

                boolean isNull = true;
                Rect rectTmp = null;
                // The block grows only if it stays inside the grid and every other cell it would
                // cover is free; otherwise the tag keeps the single cell just marked.
                if (xLocation + unitCountTmp < xCount && yLocation + unitCountTmp < yCount) {
                    loop:
                    for (int x = 0; x <= unitCountTmp; x++) {
                        for (int y = 0; y <= unitCountTmp; y++) {
                            if (x == 0 && y == 0) {
                                continue;
                            }

                            if (xyIndexs[xLocation + x][yLocation + y] != null) {
                                isNull = false;
                                break loop;
                            }
                        }
                    }
                    // Every covered cell shares one Rect, n + 1 units on a side: n = 2 gives a
                    // 540px square from 180px cells, and n = 1 gives a 2x2 square, with all
                    // four cells marked.
                    if (isNull) {
                        for (int x = 0; x <= unitCountTmp; x++) {
                            for (int y = 0; y <= unitCountTmp; y++) {
                                if (rectTmp == null) {
                                    rectTmp = new Rect(xLocation * unitLength,
                                            yLocation * unitLength,
                                            xLocation * unitLength + (unitCountTmp + 1) * unitLength,
                                            yLocation * unitLength + (unitCountTmp + 1) * unitLength);
                                }
                                xyIndexs[xLocation + x][yLocation + y] = rectTmp;
                            }
                        }
                    }
                }

                // The corner cell holds either the single-cell Rect or the shared block Rect, so
                // the unit takes the block's full size when it grew.
                unit = new Unit(context.getString(InterestTagEnum.getInterestTagEnum(i).getResId()), xyIndexs[xLocation][yLocation]);

                System.out.println("first" + xyIndexs[xLocation][yLocation]);
            } else {
                // Rebuilds the list of free cells and picks one uniformly, so a tag placed this
                // way always takes one cell; with no free cell left, nextInt(0) throws
                // IllegalArgumentException.
                pointList.clear();
                for (int x = 0; x < xCount; x++) {
                    for (int y = 0; y < yCount; y++) {
                        if (xyIndexs[x][y] == null) {
                            RondomPoint point = new RondomPoint();
                            point.xIndex = x;
                            point.yIndex = y;
                            pointList.add(point);
                        }
                    }
                }

                RondomPoint p = pointList.get(rondom.nextInt(pointList.size()));
                xyIndexs[p.xIndex][p.yIndex] = new Rect(p.xIndex * unitLength,
                        p.yIndex * unitLength,
                        p.xIndex * unitLength + unitLength,
                        p.yIndex * unitLength + unitLength);

                unit = new Unit(context.getString(InterestTagEnum.getInterestTagEnum(i).getResId()), xyIndexs[p.xIndex][p.yIndex]);

                System.out.println("kkdjk" + xyIndexs[p.xIndex][p.yIndex]);
            }

            unitList.add(unit);

        }

        this.postInvalidate();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (Unit unit : unitList) {
            unit.draw(canvas);
        }
    }

    /**
     * One tag: its label and the Rect it fills, drawn relative to that Rect's top-left corner.
     */
    class Unit {

        private String tag;
        private Rect area;
        private Paint paint;

        public Unit(String tag, Rect area) {
            this.tag = tag;
            this.area = area;
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setFilterBitmap(true);
        }

        public void draw(Canvas canvas) {
            canvas.save();

            canvas.translate(area.left, area.top);

            paint.setColor(Color.RED);

            // The circle is centred in the Rect with a radius of half its height, so a 180px cell
            // gives a 90px radius at (90, 90).
            canvas.drawCircle((area.right - area.left) / 2, (area.bottom - area.top) / 2, (area.bottom - area.top) / 2, paint);

            paint.setColor(Color.WHITE);
            paint.setTextAlign(Paint.Align.CENTER);
            // Centre alignment centres the text horizontally, but the y value is the text
            // baseline, so the label sits just above the circle's centre.
            canvas.drawText(tag, (area.right - area.left) / 2, (area.bottom - area.top) / 2, paint);

            canvas.restore();
        }

    }

    class RondomPoint {
        public int  xIndex;
        public int  yIndex;
    }

}
