/*
 * Checks Snake's AMap location bridge by reaching its LbsAmap through reflection. deliver() hands
 * a fix straight to onLocationChanged. locating() runs the client's queued start or stop work and
 * then reads whether it is locating. The tests cover how a fix reaches Lua, how later starts
 * resend the last fix, and how exit releases the client.
 */
package by.norsaro.snake;

import static by.norsaro.snake.SnakeTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;

import by.norsaro.snake.location.LbsAmap;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LbsTest {
    /**
     * Coordinates go to the game as four-decimal strings: longitude 27.56666 becomes "27.5667" and
     * latitude 53.9 becomes "53.9000".
     */
    private static final String FIX = "NativeHandle(LBS:OnLocation([[{\"lo\":\"27.5667\",\"la\":\"53.9000\"}]]))";

    private LbsAmap lbs;

    @Before
    public void launch() {
        Snake snake = Robolectric.buildActivity(Snake.class).setup().get();
        // Read by field name, so renaming m_lbs in Snake breaks every test here.
        lbs = ReflectionHelpers.getField(snake, "m_lbs");
    }

    /** Plays AMap's part: its positioning service can't be reached here. */
    private void deliver(int errorCode) {
        AMapLocation loc = new AMapLocation("lbs");
        loc.setErrorCode(errorCode);
        loc.setLatitude(53.9);
        loc.setLongitude(27.56666);
        lbs.onLocationChanged(loc);
    }

    private AMapLocationClient client() {
        return ReflectionHelpers.getField(lbs, "inst");
    }

    /**
     * Whether LbsAmap's AMap client is locating. AMap 3.8.0 runs start and stop on its own thread and
     * keeps the answer in its manager's field B (isStarted() stays true until the client is destroyed).
     */
    private boolean locating() {
        Object manager = ReflectionHelpers.getField(client(), "b");
        Handler thread = ReflectionHelpers.getField(manager, "w");
        // Idling the client's handler thread first lets any queued start or stop finish before
        // field B is read.
        shadowOf(thread.getLooper()).idle();
        return ReflectionHelpers.getField(manager, "B");
    }

    @Test
    public void initTellsTheGame() {
        Snake.initLBS();
        assertEquals(List.of("NativeHandle(LBS:Init([[{\"name\":\"Gaode\",\"ver\":\"2.8.0\"}]]))"), logged("Lua"));
    }

    @Test
    public void fixReachesTheGameAndIsSentAgainOnStart() {
        // After stop, a second start does not start the client again, yet it sends the stored fix
        // once more. Lua therefore holds the Init line followed by FIX twice.
        Snake.initLBS();
        Snake.lbsStart();
        assertTrue(locating());
        deliver(0);
        assertEquals(53.9, lbs.getLatitude(), 0);
        assertEquals(27.56666, lbs.getLongitude(), 0);
        Snake.lbsStop();
        assertFalse(locating());

        Snake.lbsStart();
        assertFalse(locating());
        assertEquals(List.of(FIX, FIX), logged("Lua").subList(1, 3));
    }

    @Test
    public void errorCodeSendsNothing() {
        Snake.lbsStart();
        // A nonzero error code sends nothing and stores nothing, so latitude keeps its initial 0.
        deliver(12);
        assertEquals(List.of(), logged("Lua"));
        assertEquals(0, lbs.getLatitude(), 0);
    }

    @Test
    public void exitReleasesLocationThenEndsTheProcess() {
        Snake.lbsStart();
        assertTrue(locating());
        // exit(3) ends the process with status 3. The idle call after it lets the queued stop run
        // before isStarted is checked.
        assertEquals(3, ChannelTest.exitStatus(() -> Snake.exit(3)));
        locating();
        assertFalse(client().isStarted());
    }
}
