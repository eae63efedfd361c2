/*
 * Drives touch events into the game view and reads what reaches the engine from the calls
 * EGTJniShell records, each with the thread it ran on. Each test first sets up EntryActivity and
 * finds the view through EngineHub. It then clears the shared call list, so only its own calls are
 * read, and the activity is torn down afterwards. One test sends a down, a second pointer down and
 * a move, then polls for three touch calls, because they arrive on another thread. The other test
 * turns EngineHub.enabled off and checks that a touch leaves no call.
 */
package org.egret.egretframeworknative.touch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.ralronia.EntryActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.egret.egretframeworknative.EGTJniShell;
import org.egret.egretframeworknative.EngineHub;
import org.egret.egretframeworknative.GL2JNIView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 5: touches on the game view reach the engine on its GL thread. */
@RunWith(RobolectricTestRunner.class)
public class TouchTest {
    private ActivityController<EntryActivity> controller;
    private GL2JNIView view;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(EntryActivity.class).setup();
        // The test needs setup to have registered the GL2JNIView under "ui_handler"; anything else
        // there fails the cast.
        view = (GL2JNIView) EngineHub.lookup("ui_handler");
        // calls is static and shared by all tests, so it is cleared after setup to drop whatever
        // setup itself recorded.
        EGTJniShell.calls.clear();
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
    }

    @Test
    public void touchesReachEngineOnItsThread() throws Exception {
        // Pointer ids 3 and 7 differ from the indices 0 and 1, so the asserts below show that ids,
        // not indices, reach the engine.
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[0].id = 3;
        props[1].id = 7;
        MotionEvent.PointerCoords[] coords = {coords(10, 20), coords(110, 220)};
        long now = SystemClock.uptimeMillis();
        // With pointerCount 1 only props[0] and coords[0] are used, so this is pointer 3 at (10,
        // 20).
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        // Index 1 packed above ACTION_POINTER_INDEX_SHIFT says pointer index 1 (id 7 at 110, 220)
        // went down while pointer 3 stays down.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        // Only the second pointer moves, x from 110 to 130, yet the move must still report both
        // pointers.
        coords[1].x = 130;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));

        // Two begins, one per new pointer, then a single move carrying all pointers as parallel
        // id, x and y arrays.
        List<EGTJniShell.Call> touches = awaitTouches(3);
        assertEquals("touchesBegin[3, 10.0, 20.0]", touches.get(0).toString());
        assertEquals("touchesBegin[7, 110.0, 220.0]", touches.get(1).toString());
        EGTJniShell.Call move = touches.get(2);
        assertEquals("touchesMove", move.name);
        assertArrayEquals(new int[]{3, 7}, (int[]) move.args.get(0));
        // x for ids 3 and 7 in order: 10 unchanged, 130 after the move; delta 0 since the values
        // are exact.
        assertArrayEquals(new float[]{10, 130}, (float[]) move.args.get(1), 0);
        assertArrayEquals(new float[]{20, 220}, (float[]) move.args.get(2), 0);
        // Each call must have run off the main thread, on a thread named GLThread…, which shows
        // the touches were queued to the GL thread.
        for (EGTJniShell.Call call : touches) {
            assertNotSame(Looper.getMainLooper().getThread(), call.thread);
            assertTrue(call.thread.getName().startsWith("GLThread"));
        }
    }

    @Test
    public void touchesAreDroppedWhileEngineIsNotRunning() throws Exception {
        // With the engine marked not running, the view is expected to drop the touch rather than
        // pass it on.
        EngineHub.enabled = false;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        CountDownLatch handled = new CountDownLatch(1);
        // The test relies on queued events running in order: once this one has run, a touch queued
        // before it would have run too.
        view.queueEvent(handled::countDown);
        assertTrue(handled.await(5, TimeUnit.SECONDS));
        // Restored before asserting, because the flag is static and later tests need it on.
        EngineHub.enabled = true;
        assertTrue(EGTJniShell.calls.isEmpty());
    }

    private static MotionEvent.PointerCoords coords(float x, float y) {
        MotionEvent.PointerCoords c = new MotionEvent.PointerCoords();
        c.x = x;
        c.y = y;
        return c;
    }

    /**
     * Polls every 10 ms, up to 500 times (about five seconds), rebuilding the list of calls whose
     * names start with "touches" on each pass. It stops once there are count of them; the exact
     * assert then also fails on too many.
     */
    private static List<EGTJniShell.Call> awaitTouches(int count) throws InterruptedException {
        List<EGTJniShell.Call> touches = new ArrayList<>();
        for (int i = 0; i < 500 && touches.size() < count; i++) {
            Thread.sleep(10);
            touches.clear();
            // Iterating a synchronizedList needs its lock, since the GL thread may add calls
            // meanwhile.
            synchronized (EGTJniShell.calls) {
                for (EGTJniShell.Call call : EGTJniShell.calls) {
                    if (call.name.startsWith("touches")) {
                        touches.add(call);
                    }
                }
            }
        }
        assertEquals(count, touches.size());
        return touches;
    }
}
