/*
 * Drives the channel's MainActivity as the game would, through its Call* entry points and
 * local-push methods, on a game activity started fresh before each test. The first test checks
 * that a pay request reaches the payment agent with its price converted, how getUserFriends and an
 * unknown call answer, and what platform data and login state are exposed. The second advances the
 * main looper's clock to show that pushes fire after their delay and that removals cancel them.
 */
package cn.ralrara.best.sdk.android.huaweidj;

import static com.vallavel.line.Game.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.ralrara.best.sdk.android.RalraRaEvent;
import cn.ralrara.best.sdk.android.RalraRaEventManager;

import com.huawei.android.hms.agent.HMSAgent;
import com.vallavel.line.Game;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityCallsTest {
	private MainActivity game;

	@Before
	public void start() throws Exception {
		game = Game.start().get();
	}

	@Test
	public void callsAnswerThroughTheChannelApi() throws Exception {
		String pay = "{\"bill_number\":\"b7\",\"real_price\":\"100\"}";
		assertEquals("b7", new JSONObject(game.CallExchangeItem(pay)).getString("bill_number"));
		// idle lets the queued pay call run before the agent's last request is read; a real_price
		// of 100 arrives as amount 1.00.
		idle();
		assertEquals("1.00", HMSAgent.Pay.getLastRequest().amount);
		// getUserFriends answers an empty string, while a call name the activity does not know
		// answers error.
		assertEquals("", game.CallAnyFunction("getUserFriends", "{}"));
		assertEquals("error", game.CallAnyFunction("NoSuchCall", "{}"));
		assertTrue(game.CallIsHasRequest("PayItem"));
		assertFalse(game.CallIsHasRequest("NoSuchCall"));
		assertEquals("huaweidj", new JSONObject(game.CallPlatformData()).getString("sdk_name"));
		assertEquals(0, game.CallLoginState());
	}

	@Test
	public void localPushFiresAfterItsDelayUnlessRemoved() {
		List<String> pushes = new ArrayList<String>();
		RalraRaEventManager.Instance().AddEventListener(RalraRaEvent.EventType.AND_EVENT_LOCAL_PUSH, evt -> {
			pushes.add(evt.data);
			return null;
		});
		game.AddLocalPush("{\"push_id\":\"a\",\"push_delay\":\"60\"}");
		game.AddLocalPush("{\"push_id\":\"b\",\"push_delay\":\"30\"}");
		game.RemoveLocalPush("{\"push_id\":\"b\"}");
		// After 59 s nothing has fired: push b was removed and push a waits 60 s, so one more
		// second delivers only a.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
		assertTrue(pushes.isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("[{\"push_id\":\"a\",\"push_delay\":\"60\"}]", pushes.toString());
		game.AddLocalPush("{\"push_id\":\"c\",\"push_delay\":\"1\"}");
		// RemoveAllLocalPush also cancels c, so after 2 s the list still holds only a's push.
		game.RemoveAllLocalPush();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(1, pushes.size());
	}
}
