/*
 * Checks Snake's analytics bridge under Robolectric. Each test launches a Snake activity, and
 * record() feeds one event through recordStart, record and recordEnd. It then returns only the
 * TalkingData calls that this event logged. The expected strings pin down how event fields become
 * arguments: defaults, truncation of float values, and the event types that record nothing.
 */
package by.norsaro.snake;

import static by.norsaro.snake.SnakeTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.tendcloud.tenddata.TalkingDataGA;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AnalystTest {
    private Snake snake;

    @Before
    public void launch() {
        // The activity must exist before events are recorded, and getDeviceId uses it as its
        // context.
        snake = Robolectric.buildActivity(Snake.class).setup().get();
    }

    /** Records one event as the game does and gives what reached TalkingData for it. */
    private List<String> record(String type, Object... fields) {
        // The log accumulates over a test, so the count taken here lets only this event's calls be
        // returned.
        int before = logged("TalkingData").size();
        Snake.recordStart(type);
        // fields alternate name and value. A Float value goes to the float overload and any other
        // value is cast to String, so an odd count or a value of another type throws.
        for (int i = 0; i < fields.length; i += 2) {
            if (fields[i + 1] instanceof Float) {
                Snake.record((String)fields[i], (Float)fields[i + 1]);
            } else {
                Snake.record((String)fields[i], (String)fields[i + 1]);
            }
        }
        Snake.recordEnd();
        List<String> all = logged("TalkingData");
        return all.subList(before, all.size());
    }

    @Test
    public void initTellsTheGame() {
        Snake.initAnalyst();
        assertEquals(List.of("NativeHandle(Analyst:Init([[{\"name\":\"TalkingData\",\"ver\":\"1.0\"}]]))"), logged("Lua"));
    }

    @Test
    public void eventsReachTheirTalkingDataCalls() {
        // With no id field, the account is the device id.
        String device = TalkingDataGA.getDeviceId(snake);
        assertEquals(List.of("setAccount(" + device + ")", "setAccountType(" + device + ", REGISTERED)"),
            record("account"));
        // The lv value 3.7 arrives as setLevel 3, so the float is truncated, not rounded. The
        // calls also come in this fixed order.
        assertEquals(List.of("setAccount(u1)", "setAccountType(u1, REGISTERED)", "setAccountName(u1, Ann)",
            "setLevel(u1, 3)", "setGameServer(u1, s1)"),
            record("account", "id", "u1", "name", "Ann", "lv", 3.7f, "server", "s1"));
        // Without a reward, the virtual amount repeats the price 6.5; with reward 60 it becomes
        // 60.0. The currency is always CNY and the payment type empty.
        assertEquals(List.of("onChargeRequest(o1, p1, 6.5, CNY, 6.5, )"),
            record("chargeReq", "order", "o1", "product", "p1", "price", 6.5f));
        assertEquals(List.of("onChargeRequest(o1, p1, 6.5, CNY, 60.0, )"),
            record("chargeReq", "order", "o1", "product", "p1", "price", 6.5f, "reward", 60f));
        assertEquals(List.of("onChargeSuccess(o1)"), record("chargeOK", "order", "o1"));
        assertEquals(List.of("onPurchase(sword, 1, 2.5)"), record("itemBuy", "name", "sword", "price", 2.5f));
        // A count of 2.9 is truncated to 2, and a missing count gives 1.
        assertEquals(List.of("onPurchase(sword, 2, 2.5)"),
            record("itemBuy", "name", "sword", "price", 2.5f, "count", 2.9f));
        assertEquals(List.of("onUse(sword, 1)"), record("itemUse", "name", "sword"));
        assertEquals(List.of("onUse(sword, 3)"), record("itemUse", "name", "sword", "count", 3f));
        assertEquals(List.of("onBegin(m1)"), record("missionStart", "mission", "m1"));
        assertEquals(List.of("onCompleted(m1)"), record("missionWin", "mission", "m1"));
        // A missing reason is reported as 未知原因.
        assertEquals(List.of("onFailed(m1, 未知原因)"), record("missionFail", "mission", "m1"));
        assertEquals(List.of("onFailed(m1, timeout)"), record("missionFail", "mission", "m1", "reason", "timeout"));
        // Any other event type goes to onEvent with its fields as a map. The expected text lists
        // score before to, although to was recorded first.
        assertEquals(List.of("onEvent(share, {score=10.0, to=friend})"),
            record("share", "to", "friend", "score", 10f));
    }

    @Test
    public void missingFieldShowsDialogOnlyInDebug() {
        // A chargeReq without a product records nothing, and before initAnalyst has run no dialog
        // appears.
        assertEquals(List.of(), record("chargeReq", "order", "o1", "price", 6f));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Once initAnalyst has run, the same event shows a dialog naming the missing product id.
        Snake.initAnalyst();
        assertEquals(List.of(), record("chargeReq", "order", "o1", "price", 6f));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("记录充值失败", shadowOf(dialog).getTitle().toString());
        assertEquals("找不到商品id", shadowOf(dialog).getMessage().toString());
    }
}
