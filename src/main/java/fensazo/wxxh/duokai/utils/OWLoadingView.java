/*
 * Draws a 270-degree blue arc whose start angle turns once a second while the animator runs. Each
 * animation frame stores the angle and redraws. startAnim must be called to begin, and detaching
 * cancels the animation.
 */
package fensazo.wxxh.duokai.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A turning arc that shows that something is loading. */
public class OWLoadingView extends View {
    private final RectF oval = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Yields start angles from 0 to 360 degrees, one full turn per cycle.
     */
    private final ValueAnimator animator = ValueAnimator.ofFloat(0, 360);
    private float angle;

    public OWLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF3F8CF0);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        animator.setDuration(1000);
        // Repeats forever, so only cancel (on detach) stops it.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (float) animation.getAnimatedValue();
                // Asks for a redraw, so onDraw picks up the new angle.
                invalidate();
            }
        });
    }

    public void startAnim() {
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        animator.cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Inset by 6 on each side. The 6-pixel stroke is centred on the oval, so this keeps it
        // inside the view.
        oval.set(6, 6, getWidth() - 6, getHeight() - 6);
        // A 270-degree sweep leaves a 90-degree gap that shows the turn.
        canvas.drawArc(oval, angle, 270, false, paint);
    }
}
