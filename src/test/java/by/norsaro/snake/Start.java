package by.norsaro.snake;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game as Android does (here Robolectric creates SnakeApp and launches Snake) and makes
 * the calls that the game's Lua makes at its start; the log shows what reaches the engine.
 * Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        Robolectric.buildActivity(Snake.class).setup();
        Snake.initChannel();
        Snake.initAnalyst();
        Snake.initLBS();
        Snake.lbsStart();
    }
}
