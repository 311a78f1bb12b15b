/*
 * Checks Snake's payment channel under Robolectric against a local SignServer. launch routes the
 * JVM's HTTP proxy to that server, so the sign request arrives there under its own URL. order()
 * places an order and waits for its result on the main looper, then reads what reached Lua.
 * exitStatus turns System.exit into an exception, so a test can check the exit status without the
 * JVM ending.
 */
package by.norsaro.snake;

import static by.norsaro.snake.SnakeTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.sun.net.httpserver.HttpServer;

import example.api.SignServer;

import java.net.ServerSocket;
import java.security.Permission;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    private HttpServer signService;

    /** Thrown in place of ending the process, with the status that System.exit was given. */
    static class Exited extends SecurityException {
        final int status;

        Exited(int status) {
            this.status = status;
        }
    }

    /** Runs a call that should end the process and gives the status it ends it with. */
    static int exitStatus(Runnable call) {
        // Requires a JVM that allows a security manager to be installed at run time.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new Exited(status);
            }
        });
        try {
            call.run();
        } catch (Exited e) {
            return e.status;
        } finally {
            // Removes the manager on every path, so later tests can exit or set managers normally.
            System.setSecurityManager(null);
        }
        // Reached only when the call returned without calling System.exit. An exception other than
        // Exited propagates after the manager is removed.
        throw new AssertionError("the process was not ended");
    }

    @Before
    public void launch() throws Exception {
        Robolectric.buildActivity(Snake.class).setup();
        signService = SignServer.start();
        // With these properties HttpURLConnection sends plain-http requests for any host through
        // the sign server's port.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(signService.getAddress().getPort()));
    }

    @After
    public void stop() {
        signService.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        // The payment status is static, so it is set back to unpaid for the next test.
        PayTask.setResultStatus("6001");
    }

    /** Orders 9.99 as the game does, and gives what reached the game once the payment is handled. */
    private List<String> order() throws InterruptedException {
        // The price 9.99 shows up as 9 in the result. p1 is sent as uid and sn1 as trade_no, and
        // SignServer sorts them into method=alipay.trade.app.pay&trade_no=sn1&uid=p1.
        Snake.order("sn1", 9.99f, 1, "p1", "coins");
        // Polls for up to 250 × 20 ms, about 5 seconds, until the background payment posts its
        // message; idle() then runs that message.
        for (int i = 0; i < 250 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return logged("Lua");
    }

    @Test
    public void initTellsTheGame() {
        Snake.initChannel();
        assertEquals(List.of("NativeHandle(Channel:Init([[{\"name\":\"jtys\",\"ver\":\"1.0\"}]]))"), logged("Lua"));
    }

    @Test
    public void loginAndGatherHaveNoSchemeAndBadJsonEndsTheProcess() {
        Snake.channelLogin();
        Snake.channelGather("{\"name\":\"Ann\"}");
        assertEquals("没有登录方案", logged("channel login").get(0));
        assertEquals("没有更新用户信息方案", logged("channel setuser").get(0));
        // Malformed JSON ends the process with status -1.
        assertEquals(-1, exitStatus(() -> Snake.channelGather("{name")));
    }

    @Test
    public void paidOrderReportsOk() throws Exception {
        PayTask.setResultStatus("9000");
        // Status 9000 reports result 100 with message "paid", and errno carries the signed order
        // string that payV2 returned.
        assertEquals(List.of("NativeHandle(Channel:OnPayResult([[{\"result\":100,\"channel\":\"jtys\",\"price\":9,"
            + "\"sn\":\"sn1\",\"errno\":\"method=alipay.trade.app.pay&trade_no=sn1&uid=p1\",\"message\":\"paid\"}]]))"),
            order());
    }

    @Test
    public void unpaidOrUnreachableOrderReportsFailedAndWaitingNothing() throws Exception {
        // The default status 6001 reports result 59 with an empty errno.
        assertEquals(List.of("NativeHandle(Channel:OnPayResult([[{\"result\":59,\"channel\":\"jtys\",\"price\":9,"
            + "\"sn\":\"sn1\",\"errno\":\"\",\"message\":\"not paid\"}]]))"), order());

        PayTask.setResultStatus("8000");
        // Status 8000 sends nothing to the game, so the log still holds only the first answer.
        assertEquals(1, order().size());

        PayTask.setResultStatus("9000");
        // Binding a free port and closing it leaves the proxy on a port where nothing listens. The
        // sign request fails with ConnectException, so payV2 is never reached despite status 9000.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        String sent = order().get(1);
        assertTrue(sent, sent.startsWith("NativeHandle(Channel:OnPayResult([[{\"result\":59,\"channel\":\"jtys\","
            + "\"price\":9,\"sn\":\"sn1\",\"errno\":\"\",\"message\":\"java.net.ConnectException"));
    }
}
