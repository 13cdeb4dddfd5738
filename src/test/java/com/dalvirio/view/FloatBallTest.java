/*
 * Tests a floating ball widget under Robolectric. Each test builds the ball through
 * FloatBall.Builder with two labelled menu items and idles the main looper. It then taps, drags or
 * draws the ball and checks the window layout params, the tilt status and the listener events.
 * build() sets windowManager and screenWidth, and the helpers read them, so build must run before
 * any helper.
 */
package com.dalvirio.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

// Robolectric's main looper runs a started animation to its end on idle(), so the ball's
// 3 s count animation is over after build(); the 2 s hide timer starts from there.
@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {
    /**
     * Collects MenuView.MenuListener calls as "index:label" and "hide". openMenuAndTapFirstCell
     * clears it because one test builds twice.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Shadow of the window manager from the latest build(); shown() searches the views attached to
     * it.
     */
    private ShadowWindowManagerImpl windowManager;
    private int screenWidth;

    /**
     * side goes to setStyle: 1 puts the ball at the right edge (x equals screenWidth), 0 at the
     * left. With showNum on, the labels "2" and "3" make the ball draw their sum, "5". Returns the
     * newest RotatingBadgeView in the window.
     */
    private RotatingBadgeView build(int side) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        windowManager = Shadow.extract(activity.getWindowManager());
        screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        Bitmap icon = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        List<BadgeItem> items = new ArrayList<>();
        for (String label : new String[]{"2", "3"}) {
            BadgeItem item = new BadgeItem("k" + label, Color.BLUE, Color.WHITE, icon);
            item.label = label;
            items.add(item);
        }
        new FloatBall.Builder().setContext(activity).setIcon(icon).setMenuItems(items)
                .setShowNum(true).setStyle(side).setPosition(Color.GRAY).setExtraOffset(300).build(new MenuView.MenuListener() {
                    @Override
                    public void onItemClick(int index, String label) {
                        events.add(index + ":" + label);
                    }

                    @Override
                    public void onMenuHide() {
                        events.add("hide");
                    }
                });
        idle();
        return shown(RotatingBadgeView.class);
    }

    /**
     * Keeps the last match rather than the first, so it returns the view added most recently.
     * Returns null when no view of the type is attached.
     */
    private <T extends View> T shown(Class<T> type) {
        T last = null;
        for (View view : windowManager.getViews()) {
            if (type.isInstance(view)) last = type.cast(view);
        }
        return last;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Down time and event time are both the current uptime and metaState is 0. The event goes
     * straight to dispatchTouchEvent, not through the window.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * Sends down and up at one point with no move in between. Idling afterwards runs any work or
     * animation the click posted.
     */
    private static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        idle();
    }

    /**
     * Always presses at (25, 25). The tests show params.x becomes the move x minus this press x,
     * so a move to 150 gives 150 - 25 = 125 whatever x was before.
     */
    private static void drag(View view, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, 25, 25);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
        idle();
    }

    /**
     * Status stays 0 at 1900 ms and has changed by 2100 ms, pinning the hide timer to the 2 s
     * window between them. A ball on the right tilts to status 2, one on the left to status 1.
     */
    private static void tiltsAfterTwoIdleSeconds(RotatingBadgeView ball, int status) {
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertEquals(0, ball.getStatus());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(status, ball.getStatus());
    }

    @Test
    public void ballShowsLabelSumOnItsBackgroundAtRightAndTiltsHalfHiddenWhenIdle() {
        RotatingBadgeView ball = build(1);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) ball.getLayoutParams();
        assertEquals(screenWidth, params.x);
        int screenHeight = ball.getContext().getResources().getDisplayMetrics().heightPixels;
        // y is a sixth of the screen height less 25 dp, using integer division. At density 1 with
        // a 625 px height: (625 - 25) / 6 = 100.
        assertEquals((screenHeight - FloatBall.dpToPx(25, ball.getContext())) / 6, params.y);
        tiltsAfterTwoIdleSeconds(ball, 2);
        List<String> drawn = new ArrayList<>();
        // Records what draw() paints instead of painting it: the paint colour of each circle, the
        // icon's paint colour prefixed "icon", and each text.
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                drawn.add(Integer.toHexString(paint.getColor()));
            }

            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                drawn.add("icon " + Integer.toHexString(paint.getColor()));
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        };
        // draw() must restore every save it makes, so the save count before and after must match.
        int saves = canvas.getSaveCount();
        ball.draw(canvas);
        assertEquals(saves, canvas.getSaveCount());
        // The value passed to setPosition colours the first circle. The icon is drawn with paint
        // colour 99ffffff, then comes a red circle, then the text "5" (2 + 3).
        assertEquals(List.of(Integer.toHexString(Color.GRAY), "icon 99ffffff", "ffff0000", "5"), drawn);
        // showNumber must invalidate the view even with a zero count and a null argument.
        ball.showNumber(0, null);
        assertTrue(ball.isDirty());
    }

    @Test
    public void tapOpensMenuOnBallSideAndItemTapReachesListener() {
        // On the right side the menu's leftmost cell is item 1 ("3"); on the left side it is item
        // 0 ("2"). So the item order is mirrored with the side.
        openMenuAndTapFirstCell(1, "1:3");
        openMenuAndTapFirstCell(0, "0:2");
    }

    private void openMenuAndTapFirstCell(int side, String expected) {
        events.clear();
        RotatingBadgeView ball = build(side);
        // The tap x is near the ball's own screen edge: 10 px in from it.
        tap(ball, side == 0 ? 10 : screenWidth - 10, 25);
        // The ball leaves the window while the menu is open and is attached again once an item is
        // tapped.
        assertFalse(windowManager.getViews().contains(ball));
        LinearLayout menu = shown(LinearLayout.class);
        // The ball sits in the menu row on its own side: child 1 when it is on the right, child 0
        // when on the left.
        assertTrue(menu.getChildAt(side) instanceof RotatingBadgeView);
        assertTrue(menu.getChildAt(1 - side) instanceof MenuView);
        tap(menu.getChildAt(1 - side), 5, 25);
        // onItemClick comes before onMenuHide, and each fires once per item tap.
        assertEquals(List.of(expected, "hide"), events);
        assertTrue(windowManager.getViews().contains(ball));
    }

    @Test
    public void dragMovesBallAndReleaseSnapsToNearerEdge() throws Exception {
        RotatingBadgeView ball = build(1);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) ball.getLayoutParams();
        touch(ball, MotionEvent.ACTION_DOWN, 25, 25);
        touch(ball, MotionEvent.ACTION_MOVE, 150, 200);
        // 150 - 25 = 125, the move x less the press x.
        assertEquals(125, params.x);
        // wobbleAnimator is private, so reflection reads it. Dragging must start it.
        Field wobble = RotatingBadgeView.class.getDeclaredField("wobbleAnimator");
        wobble.setAccessible(true);
        assertTrue(((ValueAnimator) wobble.get(ball)).isStarted());
        touch(ball, MotionEvent.ACTION_UP, 150, 200);
        idle();
        // Released at x 125, the ball snaps to the left edge, x 0, and so later tilts to status 1.
        assertEquals(0, params.x);
        tiltsAfterTwoIdleSeconds(ball, 1);

        // From the left edge the move puts the ball at 250 - 25 = 225, and release snaps it to the
        // right edge.
        drag(ball, 250, 200);
        assertEquals(screenWidth, params.x);
    }
}
