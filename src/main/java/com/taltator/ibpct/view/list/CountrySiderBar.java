/*
 * Draws a vertical index of '#' then A to Z, centered horizontally, with one evenly spaced row per
 * letter. When the parent does not fix the height, onMeasure sizes it from the text line height
 * plus a dp gap. Drawing uses the first non-zero height cached by getViewHeight. The row whose
 * index equals the inherited choose field goes through the highlight branch.
 */
package com.taltator.ibpct.view.list;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.taltator.ibpct.R;

/**
 * 右边的字母索引条
 *
 */
public class CountrySiderBar extends SiderBar {

    /**
     * Field initializers run after super(...) returns, so this relies on the superclass
     * constructor having already set mContext.
     */
    private int textColor = ContextCompat.getColor(mContext, R.color.textBlack);
    private int chooseTextColor = ContextCompat.getColor(mContext, R.color.red);
    /**
     * Gap between rows in pixels, converted from 1dp at construction and replaced by setInterval.
     */
    private float interval;

    public CountrySiderBar(Context context) {
        this(context, null);
    }

    public CountrySiderBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountrySiderBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        interval = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, context.getResources().getDisplayMetrics());
        letters = new String[]{"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K"
                , "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        paint.setAntiAlias(true);
        setTextSize(12);
        int defaultHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // Each of letters.length + 1 rows takes the font line height plus the gap: with 27
            // letters, an 18px line and a 2px gap this gives 20 × 28 = 560px.
            defaultHeight = (int) ((paint.descent() - paint.ascent() + interval) * (letters.length + 1));
        }
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), defaultHeight);

    }

    @Override
    protected void setTextSize(float size) {
        // Callers pass sp, and the value is converted to pixels before it reaches the superclass.
        super.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getHeight();
        int width = getWidth();
        float singleHeight = getViewHeight() * 1f / letters.length;

        for (int i = 0; i < letters.length; i++) {

            // Despite its name this is the vertical baseline, (i + 1) × singleHeight: a 540px
            // height over 27 letters puts '#' at 20px and 'Z' at 540px, and rows past the current
            // height are skipped.
            float xPos = singleHeight + (i * singleHeight);

            if (xPos > height) {
                break;
            }

            float xPos2 = width / 2;
            paint.setColor(textColor);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setTextSize(scaleSize(getContext(), 11));
            if (i == choose) {
                setColor(chooseTextColor);
                setFakeBoldText(true);
            }
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(letters[i], xPos2, xPos, paint);
            // Resetting clears color, size and alignment so the next letter starts from defaults
            // and the highlight does not carry over.
            paint.reset();
        }
    }

    @Override
    protected int getViewHeight() {
        // The first read while the cache is zero stores getHeight(), and later calls return that
        // value while it stays non-zero, even after a resize.
        if (viewHeight == 0) {
            viewHeight = getHeight();
        }
        return viewHeight;
    }

    public void setInterval(float interval) {
        this.interval = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, interval, getResources().getDisplayMetrics());
        // requestLayout makes onMeasure recompute the height with the new gap.
        requestLayout();
    }

    private static int scaleSize(Context context, float size) {
        float scaleFactor = scaleFactor(context);
        // Adding 0.5 before truncating rounds to the nearest pixel: 11 at factor 3.0 gives 33.5,
        // then 33.
        return (int) (size * scaleFactor + 0.5f);
    }

    //把值域控制在资源值跟随原则范围内
    private static float scaleFactor(Context context) {
        //取屏幕的密度比例值
        float scale = context.getResources().getDisplayMetrics().scaledDensity;

        // Snaps scaledDensity up to 1.0, 1.5, 2.0 or 3.0, so 2.75 gives 3.0 and 1.2 gives 1.5;
        // values above 3.0 pass through unchanged.
        if (scale <= 1.0f) {
            return 1.0f;
        } else if (scale <= 1.5) {
            return 1.5f;
        } else if (scale <= 2.0f) {
            return 2.0f;
        } else if (scale <= 3.0f) {
            return 3.0f;
        } else {
            return scale;
        }
    }
}
