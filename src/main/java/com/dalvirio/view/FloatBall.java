/*
 * Shows a draggable floating ball in its own window through WindowManager, and swaps it for a
 * horizontal menu strip when it is tapped. The touch listener feeds onActionDown, onActionMove and
 * onActionUp, which move layoutParams and then start a ValueAnimator. Its frames, posted to the
 * main-thread handler, step the ball toward the chosen screen edge in onSnapFrame. The ball and
 * both menu strips are added with the one shared layoutParams object, so a strip opens where the
 * ball sat. A two-second CountDownTimer switches the ball into an edge status once it settles, and
 * the isMenuOpen and isMoving flags gate that timer, menu toggling and repositioning.
 */
package com.dalvirio.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import com.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public class FloatBall {

    // 主控件
    private RotatingBadgeView floatView;
    // 定时器
    private CountDownTimer hideTimer;
    /**
     * Bound to the main looper, so snapRunnable always runs on the UI thread, where the window
     * updates in onSnapFrame take place.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Created on the first finger lift and reused afterwards; a lift while it is still running
     * does not restart it.
     */
    private ValueAnimator snapAnimator;
    /**
     * Latest animated value of snapAnimator, used as the pixel step for one frame in onSnapFrame;
     * it rises toward 64 over the run, so the snap speeds up.
     */
    private int snapStep;

    /**
     * Only one of the two strips or the ball is in the window at a time; edgeSide picks which
     * strip toggleMenu shows.
     */
    private LinearLayout leftMenuLayout; //贴左边时展开的菜单(主控件在左)
    private LinearLayout rightMenuLayout; //贴右边时展开的菜单(主控件在右)

    // 用于处理移动动画的插值器
    private Interpolator interpolator = new LinearInterpolator();
    // 上下文
    private Context context;
    // 窗口管理器
    private WindowManager windowManager;
    // 主控件的布局参数
    private WindowManager.LayoutParams layoutParams;
    // 屏幕宽度
    private int screenWidth;

    // 边框y坐标的绝对值
    private int edgeY;

    // down时按在控件上x坐标位置
    private float touchDownX;
    // down时按在控件上y坐标位置
    private float touchDownY;
    // down的位置x坐标
    private float downRawX;
    // down的位置y坐标
    private float downRawY;
    // 当滑动是手指的x位置
    private float currentRawX;
    // 当滑动是手指的y位置
    private float currentRawY;

    // 是否正在移动
    private boolean isMoving = false;

    // menu展开状态
    private boolean isMenuOpen = false;
    // 贴边动画每一帧的处理Runnable
    private Runnable snapRunnable = new Runnable() {
        // Marks the ball as moving before each frame, so toggleMenu ignores taps while a snap is
        // in progress.
        @Override
        public void run() {
            //实时处理控件的位置
            isMoving = true;
            onSnapFrame();
        }
    };

    // 取消移动状态
    private View.OnTouchListener touchCancelListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            isMoving = false;
            return false;
        }
    };

    // 监听拖动事件的监听器
    private View.OnTouchListener dragTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    onActionDown(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    onActionMove(event);
                    break;
                case MotionEvent.ACTION_UP:
                // A cancelled gesture is handled like a lift, so an interrupted drag still snaps
                // to an edge.
                case MotionEvent.ACTION_CANCEL:
                    onActionUp();
                    break;
            }
            // Consuming every event keeps the view's own click handling from running, so taps are
            // detected in onActionUp rather than through a click listener.
            return true;
        }
    };

    // ---------参数区---------------
    private static final String SIDE_KEY = StringDecoder.decode(new byte[]{}, "");
    /**
     * Both keys are read through readPrefInt in setupLayoutParams: SIDE_KEY gives the starting
     * edgeSide and Y_KEY the starting y.
     */
    private static final String Y_KEY = StringDecoder.decode(new byte[]{}, "");
    /**
     * The constructor always replaces this with Builder.bgColor, which stays 0 unless setPosition
     * was called.
     */
    private int bgColor = 0xffe4e3e1;
    private boolean showNum;
    private boolean darkMenu;
    private Bitmap iconBitmap;
    private static double sRatio = 0;
    /**
     * Fallback side used when no saved side can be read; 0 means left, and any other value is
     * handled as right.
     */
    private int defaultSide = 1;
    // 贴边方式 0代表左，1代表右
    private int edgeSide = 1;
    private MenuView.MenuListener menuListener;
    /**
     * 显示的标签列表
     */
    private List<BadgeItem> menuItems = new ArrayList<>();
    private Drawable menuBackground;
    private int extraOffset;
    /**
     * When nonzero, it overrides both the saved and the default y.
     */
    private int fixedY;

    /**
     * The steps run in a set order: setupLayoutParams must come first because createFloatView adds
     * the ball using windowManager and layoutParams. createHideTimer must also come before
     * createFloatView, because refreshCount's animation end starts hideTimer.
     */
    private FloatBall(Builder builder) {
        bgColor = builder.bgColor;
        showNum = builder.showNum;
        darkMenu = builder.darkMenu;
        iconBitmap = builder.icon;
        context = builder.context;
        menuListener = builder.menuListener;
        defaultSide = builder.defaultSide;
        menuItems = builder.menuItems;
        menuBackground = builder.menuBackground;
        extraOffset = builder.extraOffset;
        fixedY = builder.fixedY;

        if (null == iconBitmap)
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, ""));

        // A null list would throw NullPointerException here rather than IllegalArgumentException.
        if (menuItems.isEmpty())
            throw new IllegalArgumentException(StringDecoder.decode(new byte[]{}, ""));

        setupLayoutParams();
        createHideTimer();
        createFloatView();
    }

    /**
     * 设置主控件的布局参数
     */
    private void setupLayoutParams() {
        layoutParams = new WindowManager.LayoutParams();
        // Builder.setContext only accepts an Activity, so objects built through Builder take this
        // branch and get an application-level window; the else branch picks an overlay window type
        // by SDK level.
        if (context instanceof Activity) {
            windowManager = ((Activity) context).getWindowManager();
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        } else {
            windowManager = (WindowManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
        }
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        // 25dp serves as the top limit in updatePosition and is subtracted from the screen height
        // for the default y.
        edgeY = dpToPx(25, context);

        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

        edgeSide = readPrefInt(SIDE_KEY, defaultSide);
        // Default height is one third of half the usable height; for example, screenHeight 1920
        // with edgeY 75 gives (1845 / 2) / 3 = 922 / 3 = 307 in integer math.
        int defaultY = (screenHeight - edgeY) / 2 / 3;
        int rawY = readPrefInt(Y_KEY, defaultY);
        if (0 != fixedY) {
            rawY = fixedY;
        }
        //x y只标识控件左上角的坐标 默认在右侧
        if (edgeSide == 0) {
            layoutParams.x = 0;
        } else {
            layoutParams.x = screenWidth;
        }
        // A stored y of 0 falls back to defaultY, so a top position of 0 is never restored.
        if (rawY == 0 || rawY == defaultY) {
            layoutParams.y = defaultY;
        } else {
            layoutParams.y = rawY;
        }

        layoutParams.alpha = 1;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * 创建主控件和菜单
     */
    private void createFloatView() {
        // 创建贴左边时展开的组件
        createLeftMenu();

        // 创建贴右边时展开的组件
        createRightMenu();

        //创建主控件
        floatView = new RotatingBadgeView(context, iconBitmap);
        // The ball is a 50dp square; the menu heads and strip height use the same 50dp.
        floatView.setLayoutParams(new WindowManager.LayoutParams(dpToPx(50, context), dpToPx(50, context)));
        floatView.setDrawNum(showNum);
        floatView.setBgColor(bgColor);
        floatView.setDrawDarkBg(true);

        //显示数量
        refreshCount();

        //绑定拖拽按钮监听器
        bindDragListener();

        // If adding fails, the error is only printed and the object stays without a visible ball;
        // later window calls catch their failures in the same way.
        try {
            windowManager.addView(floatView, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建贴左边时展开的菜单
     */
    private void createLeftMenu() {
        // A copy of the ball placed first in the strip, so the menu opens to the right of it;
        // tapping it closes the menu.
        RotatingBadgeView headStopView = new RotatingBadgeView(context, iconBitmap);
        headStopView.setLayoutParams(new WindowManager.LayoutParams(dpToPx(50, context), dpToPx(50, context)));
        headStopView.setDrawNum(showNum);
        headStopView.setDrawDarkBg(false);

        leftMenuLayout = new LinearLayout(context);
        leftMenuLayout.setOrientation(LinearLayout.HORIZONTAL);
        leftMenuLayout.setGravity(Gravity.CENTER);
        leftMenuLayout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                dpToPx(50, context)));
        leftMenuLayout.setBackground(menuBackground);

        //菜单布局
        MenuView menuView = new MenuView.MenuViewBuilder(context)
                .setMenuItems(menuItems)
                .setMode(0)
                .setDark(darkMenu)
                .setDirection(3)
                .setOffset(0)
                .setShowNum(showNum)
                .build();

        //菜单选项点击监听器
        bindMenuListener(menuView);

        //添加到展开菜单的布局中
        leftMenuLayout.addView(headStopView);
        leftMenuLayout.addView(menuView);

        // Closing this way re-adds the ball with the current layoutParams but does not restart
        // hideTimer, unlike the close branch of toggleMenu; isMenuOpen is cleared even if a window
        // call threw.
        headStopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isMenuOpen) {
                    try {
                        windowManager.removeViewImmediate(leftMenuLayout);
                        windowManager.addView(floatView, layoutParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    isMenuOpen = false;
                }
            }
        });
    }

    /**
     * 创建贴右边时展开的菜单
     */
    private void createRightMenu() {
        RotatingBadgeView headStopView = new RotatingBadgeView(context, iconBitmap);
        headStopView.setLayoutParams(new WindowManager.LayoutParams(dpToPx(50, context), dpToPx(50, context)));
        headStopView.setDrawNum(showNum);
        headStopView.setDrawDarkBg(false);
        // Same closing behaviour as the left head; in this strip the head comes after the menu, so
        // the menu extends to its left.
        headStopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isMenuOpen) {
                    try {
                        windowManager.removeViewImmediate(rightMenuLayout);
                        windowManager.addView(floatView, layoutParams);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    isMenuOpen = false;
                }
            }
        });

        rightMenuLayout = new LinearLayout(context);
        rightMenuLayout.setOrientation(LinearLayout.HORIZONTAL);
        rightMenuLayout.setGravity(Gravity.CENTER);
        rightMenuLayout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                dpToPx(50, context)));
        rightMenuLayout.setBackground(menuBackground);

        //菜单布局
        MenuView menuView = new MenuView.MenuViewBuilder(context)
                .setMenuItems(menuItems)
                .setMode(0)
                .setDark(darkMenu)
                .setDirection(4)
                .setOffset(0)
                .setShowNum(showNum)
                .build();

        //菜单选项点击监听器
        bindMenuListener(menuView);

        //添加到展开菜单的布局中
        rightMenuLayout.addView(menuView);
        rightMenuLayout.addView(headStopView);
    }

    /**
     * 创建隐藏的倒计时器
     */
    private void createHideTimer() {
        // Runs for 2000 ms and ticks every 10 ms; each tick stops it as soon as the menu is open,
        // so it only finishes while the ball is showing.
        hideTimer = new CountDownTimer(2000, 10) {
            @Override
            public void onTick(long l) {
                //菜单展开了，停止定时器
                if (isMenuOpen) {
                    hideTimer.cancel();
                }

            }

            @Override
            public void onFinish() {

                //菜单展开了，停止定时器
                if (isMenuOpen) {
                    hideTimer.cancel();
                    return;
                }

                // A drag or snap in progress leaves the ball unchanged; the snap's end callback
                // starts the timer again.
                if (isMoving) return;

                // Status 1 is used on the left edge and 2 on the right; onActionDown sets it back
                // to 0.
                if (edgeSide == 0) {
                    floatView.setStatus(1);
                    floatView.setDrawDarkBg(true);
                } else {
                    floatView.setStatus(2);
                    floatView.setDrawDarkBg(true);
                }
            }
        };
    }

    /**
     * 监听菜单点击事件
     */
    private void bindMenuListener(MenuView menuView) {
        // Wraps the caller's listener: item clicks pass straight through, and a hide also calls
        // toggleMenu, which closes the strip because isMenuOpen is true, unless isMoving blocks
        // it.
        menuView.setOnMenuClickListener(new MenuView.MenuListener() {
            @Override
            public void onItemClick(int index, String label) {
                menuListener.onItemClick(index, label);
            }

            @Override
            public void onMenuHide() {
                menuListener.onMenuHide();
                toggleMenu();
            }
        });
    }

    /**
     * 绑定拖拽函数
     */
    private void bindDragListener() {
        floatView.setOnTouchListener(dragTouchListener);
    }

    /**
     * 当手指按下时的事件处理
     */
    private void onActionDown(MotionEvent motionEvent) {
        //down的时候停止定时器的倒计时
        isMoving = false;
        // Cancelling here keeps the ball from switching to its edge status while the finger is
        // down.
        hideTimer.cancel();
        // Status 0 takes the ball out of the edge state that hideTimer's onFinish set.
        if (floatView.getStatus() != 0)
            floatView.setStatus(0);
        // 不是深色背景
        if (!floatView.darkBackground)
            floatView.setDrawDarkBg(true);
        if (floatView.getStatus() != 0)
            floatView.setStatus(0);
        // The offset inside the view is kept so that the ball follows the finger without jumping
        // during a drag.
        touchDownX = motionEvent.getX();
        touchDownY = motionEvent.getY();
        downRawX = motionEvent.getRawX();
        downRawY = motionEvent.getRawY();
        currentRawX = motionEvent.getRawX();
        currentRawY = motionEvent.getRawY();
    }

    /**
     * 拖动时的处理
     */
    private void onActionMove(MotionEvent motionEvent) {
        currentRawX = motionEvent.getRawX();
        currentRawY = motionEvent.getRawY();
        // Only movement past a quarter of the ball's width on either axis counts as a drag; for a
        // 150px ball that is 150 / 4 = 37px. Both axes are compared against the width.
        if (Math.abs(currentRawX - downRawX) > floatView.getWidth() / 4 ||
                Math.abs(currentRawY - downRawY) > floatView.getWidth() / 4) {
            layoutParams.x = (int) (currentRawX - touchDownX);
            layoutParams.y = (int) (currentRawY - touchDownY) - floatView.getHeight() / 2;
            updatePosition();
            // 一种缩放公式 逐渐变化
            double mid = screenWidth / 2;
            float scale = (float) ((mid - Math.abs(layoutParams.x - mid)) / mid);
            // updatePosition has just set isMoving to true, so the rotation is drawn as moving.
            floatView.setRotating(isMoving, scale, false);
        } else {
            // While the finger stays inside the threshold, the ball counts as still and its
            // rotation is reset.
            isMoving = false;
            floatView.setRotating(false, 0, true);
        }
    }

    /**
     * 当手指抬起时的处理
     */
    private void onActionUp() {
        // 决定动画移动方向
        if (currentRawX < screenWidth / 2) {
            edgeSide = 0;
        } else {
            edgeSide = 1;
        }

        if (snapAnimator == null) {
            // The animated value ends at 64 after 1000 ms with linear interpolation; each update
            // stores it in snapStep and posts one frame.
            snapAnimator = ValueAnimator.ofInt(64);
            snapAnimator.setInterpolator(interpolator);
            snapAnimator.setDuration(1000);
            snapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    snapStep = (int) animator.getAnimatedValue();
                    handler.post(snapRunnable);
                }
            });
            snapAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Android's cancel() also reports end, so when onSnapFrame cancels the
                    // animator, both callbacks clamp x into 0..screenWidth, stop the rotation and
                    // start hideTimer. A second start simply restarts the timer.
                    if (layoutParams.x < 0) {
                        layoutParams.x = 0;
                    } else if (Math.abs(layoutParams.x) > screenWidth) {
                        layoutParams.x = screenWidth;
                    }
                    //Y轴上偏移量的修正
                    updatePosition();
                    isMoving = false;
                    floatView.setRotating(false, 0, true);

                    hideTimer.start();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    if (layoutParams.x < 0) {
                        layoutParams.x = 0;
                    } else if (Math.abs(layoutParams.x) > screenWidth) {
                        layoutParams.x = screenWidth;
                    }
                    //Y轴上偏移量的修正
                    updatePosition();
                    isMoving = false;
                    floatView.setRotating(false, 0, true);

                    hideTimer.start();
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }

        if (!snapAnimator.isRunning()) {
            snapAnimator.start();
        }

        // 判断是否在同一点
        if (Math.abs(currentRawX - downRawX) > floatView.getWidth() / 5
                || Math.abs(currentRawY - downRawY) > floatView.getHeight() / 5) {
            isMoving = false;
        } else {
            // 切换菜单
            toggleMenu();
        }
    }

    // 处理贴边动画的位置
    private void onSnapFrame() {
        // 判断动画是否还可以进行
        if ((layoutParams.x > 0 && layoutParams.x < screenWidth)) {
            if (edgeSide == 0) {
                layoutParams.x = layoutParams.x - snapStep;
            } else {
                layoutParams.x = layoutParams.x + snapStep;
            }
            updatePosition();
            double mid = screenWidth / 2;
            float scale = (float) ((mid - Math.abs(layoutParams.x - mid)) / mid);
            floatView.setRotating(isMoving, scale, true);
        } else {
            if (layoutParams.x < 0) {
                layoutParams.x = 0;
            } else if (Math.abs(layoutParams.x) > screenWidth) {
                layoutParams.x = screenWidth;
            }
            if (snapAnimator.isRunning()) {
                snapAnimator.cancel();
            }
            updatePosition();
            isMoving = false;
        }
    }

    /**
     * 切换浮动菜单的展开/收起
     */
    public void toggleMenu() {
        // A tap during a drag or snap is ignored.
        if (isMoving) {
            return;
        }
        // Opening removes the ball's window and adds the strip for the current edgeSide with the
        // same layoutParams, then stops hideTimer; isMenuOpen becomes true even if the window
        // calls threw.
        if (!isMenuOpen) {
            // 展开时的背景色显示
            floatView.setDrawDarkBg(false);
            // 将主控件移除并展开菜单
            try {
                windowManager.removeViewImmediate(floatView);
                if (edgeSide == 1) {
                    windowManager.addView(rightMenuLayout, layoutParams);
                } else {
                    windowManager.addView(leftMenuLayout, layoutParams);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            isMenuOpen = true;
            hideTimer.cancel();
        } else {
            floatView.setDrawDarkBg(true);
            if (isMenuOpen) {
                // 收起展开的菜单并显示主控件
                try {
                    // Closing picks the strip from the current edgeSide, then restores the ball
                    // and restarts the hide countdown.
                    windowManager.removeViewImmediate(edgeSide == 0 ? leftMenuLayout : rightMenuLayout);
                    windowManager.addView(floatView, layoutParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                isMenuOpen = false;
            }
            hideTimer.start();
        }
    }

    /**
     * 收起浮动的菜单
     */
    public void openMenu() {
        // Forces isMenuOpen to true before toggling, so toggleMenu always takes its closing
        // branch; when isMoving is true, nothing is removed but the flag stays true.
        isMenuOpen = true;
        toggleMenu();
    }

    // 更新主控件的位置
    private void updatePosition() {
        // Every reposition marks the ball as moving; the flag is cleared again by the
        // small-movement branch, a lift after a drag, the snap's last frame and the animator
        // callbacks.
        isMoving = true;

        try {
            // While the menu is open the ball is not in the window, so no layout is pushed.
            if (!isMenuOpen) {
                // Keeps the ball below the top: with a 150px ball, y 60 gives 60 - 75 <= 0, so y
                // becomes edgeY.
                if ((layoutParams.y - floatView.getHeight() / 2) <= 0) {
                    layoutParams.y = edgeY;
                    isMoving = true;
                }
                windowManager.updateViewLayout(floatView, layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新数量
     */
    private void refreshCount() {
        // Empty or null labels are skipped; any other label must parse as an int, or
        // NumberFormatException escapes from the constructor.
        int sum = 0;
        for (BadgeItem item : menuItems) {
            if (!TextUtils.isEmpty(item.getLabel()))
                sum += Integer.parseInt(item.getLabel());
        }
        floatView.setDrawNum(showNum);
        animateCount(sum);
    }

    private void animateCount(final int sum) {
        floatView.showNumber(sum, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The countdown only starts after the number animation if the ball is not being
                // dragged or snapped.
                if (!isMoving) {
                    hideTimer.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Any failure while reading, such as a stored value of another type that getInt rejects with
     * ClassCastException, returns defaultValue.
     */
    private int readPrefInt(String key, int defaultValue) {
        try {
            return context.getSharedPreferences(StringDecoder.decode(new byte[]{}, ""), Context.MODE_PRIVATE).getInt(key, defaultValue);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */
    public static int dpToPx(float dp, Context context) {
        // The result is truncated toward zero: 25dp at density 2.625 gives 65.625, which becomes
        // 65.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    //------- 关于建造者模式创建FloatBall类---------

    public static final class Builder {
        private int bgColor;
        private boolean showNum;
        private boolean darkMenu;
        private Bitmap icon;
        private Context context;
        /**
         * Stays 0, meaning left, unless setStyle is called.
         */
        private int defaultSide;
        private MenuView.MenuListener menuListener;
        private List<BadgeItem> menuItems = new ArrayList<>();
        private Drawable menuBackground;
        public int extraOffset;
        public int fixedY;

        public Builder setBackground(Drawable menuBackground) {
            this.menuBackground = menuBackground;
            return this;
        }

        public Builder setExtraOffset(int extraOffset) {
            this.extraOffset = extraOffset;
            return this;
        }

        public Builder setMenuItems(List<BadgeItem> menuItems) {
            this.menuItems = menuItems;
            return this;
        }

        /**
         * Despite its name, this stores the ball's background colour.
         */
        public Builder setPosition(int bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        public Builder setShowNum(boolean showNum) {
            this.showNum = showNum;
            return this;
        }

        public Builder setDark(boolean darkMenu) {
            this.darkMenu = darkMenu;
            return this;
        }

        public Builder setIcon(Bitmap bitmap) {
            this.icon = bitmap;
            return this;
        }

        /**
         * Only an Activity is accepted, so setupLayoutParams always uses the activity's window
         * manager for built balls.
         */
        public Builder setContext(Activity context) {
            this.context = context;
            return this;
        }

        public Builder setStyle(int defaultSide) {
            this.defaultSide = defaultSide;
            return this;
        }

        /**
         * The listener must not be null, since menu callbacks forward to it; the constructor
         * throws IllegalArgumentException if no icon was set or the item list is empty.
         */
        public FloatBall build(MenuView.MenuListener menuListener) {
            this.menuListener = menuListener;
            return new FloatBall(this);
        }
    }
}
