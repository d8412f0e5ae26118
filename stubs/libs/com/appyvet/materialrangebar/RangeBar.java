// Stand-in for Material Range Bar (com.appyvet.materialrangebar), written for this project:
// a horizontal bar of evenly spaced ticks (tickStart, tickStart + tickInterval, ... tickEnd) with
// two pins that select a range of ticks, or one pin (seek mode, entered by the setSeekPin* calls or
// rangeBar="false" in XML) whose left index stays 0. It draws a track, the ticks and the pins, and
// the user drags the nearest pin to a tick. The listener hears every change, whether made by the
// user or set in code. In XML it reads tickStart, tickEnd, tickInterval and rangeBar (by name, with
// or without an "mrb_" prefix) when the layout sets them; the app must declare those attributes.
package com.appyvet.materialrangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class RangeBar extends View {

    private static final String TAG = "RangeBar";

    public interface OnRangeBarChangeListener {
        void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex,
                                   String leftPinValue, String rightPinValue);
    }

    private float mTickStart = 0;
    private float mTickEnd = 5;
    private float mTickInterval = 1;
    private boolean mIsRangeBar = true;
    private int mLeftIndex;
    private int mRightIndex;
    private boolean mDraggingLeft;
    private OnRangeBarChangeListener mListener;

    private final float mDensity;
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RangeBar(Context context) {
        this(context, null);
    }

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        readAttributes(attrs);
        mRightIndex = getTickCount() - 1;

        int accent = Color.rgb(0x3F, 0x51, 0xB5);
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT
                && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            accent = value.data;
        }
        mTrackPaint.setColor(Color.LTGRAY);
        mTrackPaint.setStrokeWidth(2 * mDensity);
        mSelectedPaint.setColor(accent);
        mSelectedPaint.setStrokeWidth(4 * mDensity);
        mPinPaint.setColor(accent);
    }

    private void readAttributes(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            if (name.startsWith("mrb_")) {
                name = name.substring(4);
            }
            String value = attrs.getAttributeValue(i);
            switch (name) {
                case "tickStart":
                    mTickStart = Float.parseFloat(value);
                    break;
                case "tickEnd":
                    mTickEnd = Float.parseFloat(value);
                    break;
                case "tickInterval":
                    mTickInterval = Float.parseFloat(value);
                    break;
                case "rangeBar":
                    mIsRangeBar = Boolean.parseBoolean(value);
                    break;
                default:
                    break;
            }
        }
    }

    public void setTickStart(float tickStart) {
        mTickStart = tickStart;
        onTicksChanged();
    }

    public void setTickEnd(float tickEnd) {
        mTickEnd = tickEnd;
        onTicksChanged();
    }

    public void setTickInterval(float tickInterval) {
        mTickInterval = tickInterval;
        onTicksChanged();
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        mListener = listener;
    }

    public int getLeftIndex() {
        return mLeftIndex;
    }

    public int getRightIndex() {
        return mRightIndex;
    }

    public void setRangePinsByIndices(int leftPinIndex, int rightPinIndex) {
        if (leftPinIndex < 0 || rightPinIndex >= getTickCount() || leftPinIndex > rightPinIndex) {
            Log.e(TAG, "pin indices " + leftPinIndex + ", " + rightPinIndex + " are outside 0.."
                    + (getTickCount() - 1) + " or reversed");
            // Bad indices are only logged here and the pins stay where they were, whereas Material
            // Range Bar logs and then throws IllegalArgumentException.
            return;
        }
        mLeftIndex = leftPinIndex;
        mRightIndex = rightPinIndex;
        invalidate();
        notifyListener();
    }

    public void setSeekPinByIndex(int pinIndex) {
        if (pinIndex < 0 || pinIndex >= getTickCount()) {
            Log.e(TAG, "pin index " + pinIndex + " is outside 0.." + (getTickCount() - 1));
            // As above, an out-of-range index is only logged, where Material Range Bar throws
            // IllegalArgumentException.
            return;
        }
        mIsRangeBar = false;
        mLeftIndex = 0;
        mRightIndex = pinIndex;
        invalidate();
        notifyListener();
    }

    public void setSeekPinByValue(float pinValue) {
        setSeekPinByIndex(Math.round((pinValue - mTickStart) / mTickInterval));
    }

    private int getTickCount() {
        return Math.max(1, (int) Math.floor((mTickEnd - mTickStart) / mTickInterval + 1e-4) + 1);
    }

    // A new scale selects all of it again; the callers set their pins afterwards.
    private void onTicksChanged() {
        mLeftIndex = 0;
        mRightIndex = getTickCount() - 1;
        invalidate();
    }

    private String getPinValue(int index) {
        float value = mTickStart + index * mTickInterval;
        if (value == (int) value) {
            return String.valueOf((int) value);
        }
        return String.valueOf(value);
    }

    private void notifyListener() {
        if (mListener != null) {
            mListener.onRangeChangeListener(this, mLeftIndex, mRightIndex,
                    getPinValue(mLeftIndex), getPinValue(mRightIndex));
        }
    }

    private float getPinRadius() {
        return 10 * mDensity;
    }

    private float getBarLeft() {
        return getPaddingLeft() + 1.5f * getPinRadius();
    }

    private float getBarRight() {
        return getWidth() - getPaddingRight() - 1.5f * getPinRadius();
    }

    private float getTickX(int index) {
        int count = getTickCount();
        if (count == 1) {
            return getBarLeft();
        }
        return getBarLeft() + (getBarRight() - getBarLeft()) * index / (count - 1);
    }

    private int getNearestIndex(float x) {
        int count = getTickCount();
        if (count == 1) {
            return 0;
        }
        int index = Math.round((x - getBarLeft()) / (getBarRight() - getBarLeft()) * (count - 1));
        return Math.max(0, Math.min(count - 1, index));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (200 * mDensity) + getPaddingLeft() + getPaddingRight();
        int height = (int) (48 * mDensity) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        canvas.drawLine(getBarLeft(), y, getBarRight(), y, mTrackPaint);
        for (int i = 0; i < getTickCount(); i++) {
            canvas.drawCircle(getTickX(i), y, 2 * mDensity, mTrackPaint);
        }
        canvas.drawLine(getTickX(mLeftIndex), y, getTickX(mRightIndex), y, mSelectedPaint);
        if (mIsRangeBar) {
            canvas.drawCircle(getTickX(mLeftIndex), y, getPinRadius(), mPinPaint);
        }
        canvas.drawCircle(getTickX(mRightIndex), y, getPinRadius(), mPinPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // The bar sits in scrolling screens: keep the drag from being taken as a scroll.
                getParent().requestDisallowInterceptTouchEvent(true);
                float toLeft = Math.abs(x - getTickX(mLeftIndex));
                float toRight = Math.abs(x - getTickX(mRightIndex));
                mDraggingLeft = mIsRangeBar
                        && (toLeft < toRight || (toLeft == toRight && x < getTickX(mLeftIndex)));
                moveDraggedPin(getNearestIndex(x));
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                moveDraggedPin(getNearestIndex(x));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveDraggedPin(int index) {
        if (mDraggingLeft) {
            index = Math.min(index, mRightIndex);
            if (index == mLeftIndex) {
                return;
            }
            mLeftIndex = index;
        } else {
            index = Math.max(index, mLeftIndex);
            if (index == mRightIndex) {
                return;
            }
            mRightIndex = index;
        }
        invalidate();
        notifyListener();
    }
}
