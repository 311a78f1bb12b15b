/*
 * Checks what launching Snake sets up: TalkingData's init, the engine context, the PSNative and
 * PSNetwork init calls, and the lifecycle calls that reach TalkingData. It also checks the
 * manifest channel name and asset reading. It holds logged(), which the other test classes import
 * to read messages by log tag.
 */
package by.norsaro.snake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import by.norsaro.snake.util.Utils;

import java.util.List;
import java.util.stream.Collectors;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SnakeTest {
    /** What the stand-ins logged under a tag: what reached the engine, Lua or TalkingData. */
    static List<String> logged(String tag) {
        // Returns the messages logged under the tag, in the order they were logged.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void applicationStartInitialisesTalkingData() {
        // No activity is built here, so this init comes from application start alone.
        assertEquals(List.of("init(snake, jtys)"), logged("TalkingData"));
    }

    @Test
    public void launchAndLifecycleReachTheProxies() {
        ActivityController<Snake> controller = Robolectric.buildActivity(Snake.class).setup();
        assertSame(controller.get(), Cocos2dxActivity.getContext());
        assertEquals(List.of("init Snake"), logged("PSNative"));
        assertEquals(List.of("init Snake"), logged("PSNetwork"));

        // The whole lifecycle yields two resume and pause pairs after init: one from setup's
        // resume and the first pause, one from the second resume and pause. newIntent, the
        // configuration change, restart and destroy add nothing to this log.
        controller.newIntent(new Intent()).configurationChange(new Configuration()).pause().stop().restart()
            .start().resume().pause().stop().destroy();
        assertEquals(List.of("init(snake, jtys)", "onResume(Snake)", "onPause(Snake)", "onResume(Snake)",
            "onPause(Snake)"), logged("TalkingData"));
    }

    @Test
    public void channelNameIsTheManifests() {
        Robolectric.buildActivity(Snake.class).setup();
        assertEquals("jtys", Snake.getChannelName());
        // An unknown meta-data name gives the string "null", not a null reference.
        assertEquals("null", Utils.accessMetaData("NO_SUCH_NAME"));
    }

    @Test
    public void accessAssetReadsTextOrGivesNull() {
        Robolectric.buildActivity(Snake.class).setup();
        // The file's text is returned as read, including its trailing newline. A missing asset
        // gives null and logs exactly one error under the package tag.
        assertEquals("snake\n", Utils.accessAsset("hello.txt"));
        assertNull(Utils.accessAsset("missing.txt"));
        assertEquals(1, ShadowLog.getLogsForTag("by.norsaro.snake").stream().filter(item -> item.type == Log.ERROR).count());
    }
}
