// Stand-in for HintCase (com.joanfuentes.hintcase), written for this project: shows a hint over a
// screen. The hint dims the whole root view except a circle around the target view, shows a title
// and a description beside that circle, and closes on a tap anywhere, then calls its listener. It
// also closes, without calling the listener, when the target leaves the window.
// Use: new HintCase(activity.getWindow().getDecorView()).setTarget(view)
//          .setContent(title, description).setOnClosedListener(listener).show();
package com.joanfuentes.hintcase;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HintCase {

    public interface OnClosedListener {
        void onClosed();
    }

    private final ViewGroup mRootView;
    private View mTarget;
    private String mTitle;
    private String mDescription;
    private OnClosedListener mOnClosedListener;

    // rootView is the view the hint covers, a ViewGroup such as the window's decor view.
    public HintCase(View rootView) {
        mRootView = (ViewGroup) rootView;
    }

    public HintCase setTarget(View target) {
        mTarget = target;
        return this;
    }

    public HintCase setContent(String title, String description) {
        mTitle = title;
        mDescription = description;
        return this;
    }

    public HintCase setOnClosedListener(OnClosedListener listener) {
        mOnClosedListener = listener;
        return this;
    }

    public void show() {
        final HintView hintView = new HintView(mRootView.getContext());
        hintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRootView.removeView(hintView);
                if (mOnClosedListener != null) {
                    mOnClosedListener.onClosed();
                }
            }
        });
        mRootView.addView(hintView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A hint whose target leaves the screen goes with it, unread: its listener is not called.
        mTarget.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                mRootView.removeView(hintView);
            }
        });
    }

    // The overlay: draws the dim with a hole, and lays the texts out above or below the hole.
    private class HintView extends FrameLayout {

        private final Paint mDimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mDimPath = new Path();
        private final LinearLayout mTexts;
        private final float mDensity;

        HintView(Context context) {
            super(context);
            setWillNotDraw(false);
            setClickable(true);
            mDensity = getResources().getDisplayMetrics().density;
            mDimPaint.setColor(Color.argb(0xCC, 0, 0, 0));
            mDimPath.setFillType(Path.FillType.EVEN_ODD);

            mTexts = new LinearLayout(context);
            mTexts.setOrientation(LinearLayout.VERTICAL);
            int padding = (int) (24 * mDensity);
            mTexts.setPadding(padding, padding, padding, padding);
            mTexts.addView(newText(context, mTitle, 22, true));
            mTexts.addView(newText(context, mDescription, 16, false));
            addView(mTexts, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        private TextView newText(Context context, String text, int sizeSp, boolean bold) {
            TextView textView = new TextView(context);
            textView.setText(text);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            if (bold) {
                textView.setTypeface(Typeface.DEFAULT_BOLD);
            }
            return textView;
        }

        // The hole as {centre x, centre y, radius} in this view's coordinates.
        private float[] getHole() {
            int[] targetLocation = new int[2];
            int[] ownLocation = new int[2];
            mTarget.getLocationInWindow(targetLocation);
            getLocationInWindow(ownLocation);
            float radius = Math.max(mTarget.getWidth(), mTarget.getHeight()) / 2f + 8 * mDensity;
            return new float[]{
                    targetLocation[0] - ownLocation[0] + mTarget.getWidth() / 2f,
                    targetLocation[1] - ownLocation[1] + mTarget.getHeight() / 2f,
                    radius};
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            float[] hole = getHole();
            int height = bottom - top;
            int textsHeight = mTexts.getMeasuredHeight();
            // Texts go on the side of the hole with more room.
            int textsTop;
            if (hole[1] < height / 2f) {
                textsTop = (int) (hole[1] + hole[2]);
            } else {
                textsTop = (int) (hole[1] - hole[2]) - textsHeight;
            }
            mTexts.layout(0, textsTop, right - left, textsTop + textsHeight);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float[] hole = getHole();
            mDimPath.reset();
            mDimPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            mDimPath.addCircle(hole[0], hole[1], hole[2], Path.Direction.CW);
            canvas.drawPath(mDimPath, mDimPaint);
        }
    }
}
