/*
 * Draws a fixed-size round badge: an optional translucent disc, a centred bitmap, and a red dot at
 * an upper corner that can hold a number. The status field picks a pose: 0 is upright, while 1 and
 * 2 shift the badge sideways by 40% of its width and tilt it by -45° or +45°, with the dot on the
 * right or the left. setRotating starts a wobble animator that spins or X-flips the status-0 badge
 * while enlarging it. showNumber fades the bitmap through animateNumber on its first call, and
 * later calls set the dot text directly once a fade has ended. onDraw reads all of this shared
 * state on each invalidate.
 */
package com.dalvirio.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class RotatingBadgeView extends View {
    private String text = null;

    private static final String EMPTY_TEXT = "";
    private ValueAnimator wobbleAnimator;
    /**
     * Multiplied by 60 in onDraw to get degrees, so the animator's 0 to 12 range turns the badge
     * through 0 to 720 degrees.
     */
    private float wobbleAngle = 1;

    /**
     * Extra zoom: onDraw scales the canvas by scale + 1, and the flip angle is scale * 720, so 0.5
     * gives a 1.5x badge turned 360 degrees.
     */
    private float scale;
    private boolean flip;

    private boolean animated = false;
    /**
     * Fade level taken from animateNumber; 0 means leave the paint alpha as its colour sets it.
     */
    private float alpha;

    /**
     * Field initializers run after super(context), so getContext() already works when these sizes
     * are converted.
     */
    private final int ballRadius = dp2px(25);
    private final int mediumSize = dp2px(20);
    private final int largeDotRadius = dp2px(6);
    private final int smallDotRadius = dp2px(3);
    private final int offset = dp2px(10);

    private boolean rotating = false;

    private LinearInterpolator interpolator = new LinearInterpolator();

    private Paint paint;
    private Paint bgPaint;
    private Bitmap bitmap;
    private Camera camera;
    private Matrix matrix;

    public boolean darkBackground = true;
    private boolean drawNumber = false;
    /**
     * 0 is upright; 1 and 2 are the tilted poses that put the dot on the right or the left.
     */
    private int status = 0;
    /**
     * Written at the end of every onDraw, so it holds the status of the previous frame.
     */
    private int lastStatus = 0;
    /**
     * Semi-transparent black (alpha 0x99) for the disc behind the bitmap.
     */
    private int bgColor = 0x99000000;

    /**
     * No invalidate here; onDraw reapplies bgColor to bgPaint, so the new colour appears on the
     * next redraw.
     */
    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    /**
     * 是否画数字
     * @param b
     */
    public void setDrawNum(boolean b) {
        this.drawNumber = b;
    }

    /**
     * 是否是要画黑色背景
     */
    public void setDrawDarkBg(boolean b) {
        this.darkBackground = b;
        invalidate();
    }

    public int getStatus() {
        return status;
    }

    /**
     * 设置状态
     * @param i
     */
    public void setStatus(int i) {
        // Any nonzero status clears the rotating flag and forces the dark disc on, so a tilted
        // badge never draws as a rotating one.
        status = i;
        rotating = false;
        if (status != 0) {
            setDrawNum(drawNumber);
            darkBackground = true;
        }
        invalidate();//重绘
    }
    /**
     * No redraw is requested; the new bitmap shows on the next invalidate.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * The bitmap must not be null, since onDraw reads its width and height on every frame.
     */
    public RotatingBadgeView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        initPaints();
    }

    private void initPaints() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(sp2px(10));
        paint.setStyle(Paint.Style.FILL);

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(bgColor);

        camera = new Camera();
        matrix = new Matrix();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measure specs are ignored; the view is always a square with sides of twice
        // ballRadius.
        setMeasuredDimension(ballRadius * 2, ballRadius * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getWidth() / 2 is integer division, so odd sizes round the centre down before it becomes
        // a float.
        float cx = getWidth() / 2;
        float cy = getHeight() / 2;

        canvas.save();
        camera.save();
        // Rotation transforms apply only in status 0; the tilted poses use fixed
        // translate-and-rotate steps instead.
        if (status == 0) {
            if (rotating) {
                canvas.scale(scale + 1, scale + 1, getWidth() / 2, getHeight() / 2);
                if (flip) {
                    camera.save();
                    // rotateX turns the badge about its horizontal axis, giving a flip in depth
                    // rather than a spin in the plane.
                    camera.rotateX(scale * 720); // 绕X轴转两圈
                    camera.getMatrix(matrix);
                    // The camera rotates about the origin, so the matrix is shifted to put the
                    // view centre there and then shifted back, keeping the flip centred.
                    matrix.preTranslate(-getWidth() / 2, -getHeight() / 2);
                    matrix.postTranslate(getWidth() / 2, getHeight() / 2);
                    canvas.concat(matrix);
                    camera.restore();
                } else {
                    // At the wobble peak of 12 the canvas turns 720 degrees about the view centre.
                    canvas.rotate(wobbleAngle * 60, getWidth() / 2, getHeight() / 2);
                }
            }
        } else {
            if (status == 1) {
                canvas.translate(-getWidth() * 0.4F, 0);
                canvas.rotate(-45, getWidth() / 2, getHeight() / 2);
            }
            else if (status == 2) {
                canvas.translate(getWidth() * 0.4F, 0);
                canvas.rotate(45, getWidth() / 2, getHeight() / 2);
            }
        }

        paint.setColor(Color.WHITE);
        canvas.save();
        // While rotating, no disc is drawn and the paint stays opaque white, so the bitmap shows
        // at full strength during the spin.
        if (!rotating) {
            if (darkBackground) {
                bgPaint.setColor(bgColor);
                canvas.drawCircle(cx, cy, ballRadius, bgPaint);
                paint.setColor(0x99ffffff);
            }
            else paint.setColor(Color.WHITE);
            // A fade of 0.6 gives an alpha of 153, which replaces the alpha from the colour set
            // above.
            if (alpha != 0) paint.setAlpha((int) (alpha * 255));
        }
        canvas.restore();

        // The bitmap is drawn with the same paint, so the disc-dependent colour and the fade alpha
        // set above control its opacity.
        int left = (int) (cx - (bitmap.getWidth() / 2));
        int top = (int) (cy - (bitmap.getHeight() / 2));
        canvas.drawBitmap(bitmap, left, top, paint);

        // Draw Text
        if (!TextUtils.isEmpty(text)) {
            int radius = drawNumber ? largeDotRadius : smallDotRadius;
            paint.setColor(Color.RED);

            // The dot sits offset right and up for status 1 and left and up for status 2; the text
            // is centred on it by subtracting half its width and adding half its height to the
            // baseline.
            if (status == 1) {//右
                canvas.drawCircle(cx + offset, cy - offset, radius, paint);
                if (drawNumber) {
                    paint.setColor(Color.WHITE);
                    canvas.drawText(text, cx + offset - getTextWidth(text, paint) / 2, cy - offset + getTextHeight(text, paint) / 2, paint);
                }
            }
            else if (status == 2) {//左
                canvas.drawCircle(cx - offset, cy - offset, radius, paint);
                if (drawNumber) {
                    paint.setColor(Color.WHITE);
                    canvas.drawText(text, cx - offset - getTextWidth(text, paint) / 2, cy - offset + getTextHeight(text, paint) / 2, paint);
                }
            }
            else {//还是原来的状态
                // In status 0 the side comes from lastStatus; because onDraw overwrites lastStatus
                // at the end of the frame, only the first frame after returning to 0 draws the
                // dot, and later frames in status 0 draw none.
                if (lastStatus == 1) {//右
                    canvas.drawCircle(cx + offset, cy - offset, radius, paint);
                    if (drawNumber) {
                        paint.setColor(Color.WHITE);
                        canvas.drawText(text, cx + offset - getTextWidth(text, paint) / 2, cy - offset + getTextHeight(text, paint) / 2, paint);
                    }
                }
                else if (lastStatus == 2) {//左
                    canvas.drawCircle(cx - offset, cy - offset, radius, paint);
                    if (drawNumber) {
                        paint.setColor(Color.WHITE);
                        canvas.drawText(text, cx - offset - getTextWidth(text, paint) / 2, cy - offset + getTextHeight(text, paint) / 2, paint);
                    }
                }
            }
        }
        canvas.restore();
        camera.restore();
        lastStatus = status;
    }

    public void showNumber(int num, Animator.AnimatorListener listener) {
        // animated becomes true only when a fade ends normally, so after a cancelled fade the next
        // call starts another fade.
        if (!animated) animateNumber(num, listener);
        else setNumber(num);
    }

    private void setNumber(int num) {
        // Zero or negative counts clear the text and hide the dot; a positive count redraws only
        // when its string differs from the current text.
        if (num > 0) {
            String number = String.valueOf(num);
            if (!TextUtils.equals(this.text, number)) {
                this.text = number;
                invalidate();
            }
        } else {
            this.text = null;
            invalidate();
        }
    }

    public void animateNumber(final int num, Animator.AnimatorListener listener) {
        // Over 3 seconds with a linear interpolator, the fade runs 1 to 0.6 to 1 to 0.6, a double
        // pulse.
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0.6f, 1f, 0.6f);
        animator.setInterpolator(interpolator);
        animator.setDuration(3000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                alpha = (float) animation.getAnimatedValue();
                invalidate();
            }
        });

        // The caller's listener is added before the internal one, so its onAnimationEnd runs
        // first, before the number is set.
        animator.addListener(listener);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Setting the number only at the end makes the dot appear after the pulse, and
                // alpha 0 then returns the paint to its colour-based opacity.
                animated = true;
                setNumber(num);
                alpha = 0;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancel also fires onAnimationEnd, so a cancelled fade still sets the number
                // but leaves animated as it was.
                alpha = 0;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    public void setRotating(boolean rotating, float scale, boolean flip) {
        this.rotating = rotating;
        this.flip = flip;
        // A scale of 0 or below keeps the previous scale, so callers can change only the flags.
        if (scale > 0 && scale != this.scale) {
            this.scale = scale;
        }
        if (rotating && status == 0) {
            // A wobble already running is not restarted, although the flags and scale above have
            // still been updated.
            if (wobbleAnimator != null && wobbleAnimator.isRunning()) {
                return;
            }
            // 0 to 12 and back to 0 spins the badge two full turns and returns it upright.
            wobbleAnimator = ValueAnimator.ofFloat(0f, 6f, 12f, 0f);
            wobbleAnimator.setInterpolator(interpolator);
            wobbleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    wobbleAngle = (float) animation.getAnimatedValue();
                    RotatingBadgeView.this.invalidate();
                }
            });
            wobbleAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Clearing the flags at the end restores the static look on the next redraw;
                    // this handler does not itself invalidate.
                    RotatingBadgeView.this.rotating = false;
                    RotatingBadgeView.this.flip = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            wobbleAnimator.start();
        }
    }

    private int dp2px(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 25dp at density 1.5 is 37.5,
        // which becomes 38.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    private int sp2px(float sp) {
        return (int) (sp * getContext().getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    private float getTextHeight(String text, Paint paint) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        // The bounds height is divided by 1.1 before callers halve it to place the baseline below
        // the dot centre.
        return rect.height() / 1.1f;
    }


    private float getTextWidth(String text, Paint paint) {
        return paint.measureText(text);
    }
}
