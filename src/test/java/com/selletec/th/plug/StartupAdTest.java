/*
 * Runs the startup ad through a test Application and a Page activity. App.onCreate resets the
 * plug-in and sets the flag AdServer returns for app id "5" before StartupAdApplication's own
 * onCreate runs, so each application start decides whether an ad is fetched. Each test first waits
 * until the preference adImagePath is non-empty, then steps the main looper clock to check what
 * the page shows. tearDown restores both flags, so the next test starts with an ad.
 */
package com.selletec.th.plug;

import static com.selletec.th.plug.AdSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;

import com.selletec.th.plug.startupad.StartupAdApplication;
import com.selletec.th.plug.startupad.StartupAdPageActivity;
import com.type.sdk.base.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartupAdTest.App.class)
public class StartupAdTest {
	/** The caller's application; the ad server answers its app id 5 with a startup ad here. */
	public static class App extends StartupAdApplication {
		/** The adflag app id 5 answers at the next start (0: no ad). */
		static int adFlag = 5;

		/**
		 * The order matters: reset must run before super.onCreate so the start uses fresh
		 * singletons, and the server flag must be set before the request that start makes. The
		 * checked exception is wrapped because onCreate cannot throw it.
		 */
		@Override
		public void onCreate() {
			try {
				AdSteps.reset();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			AdServer.setAdFlag("5", adFlag);
			super.onCreate();
		}
	}

	/** The caller's start page. */
	public static class Page extends StartupAdPageActivity {
		/**
		 * Set only by advertFinished, so the tests check this flag rather than the activity's own
		 * state.
		 */
		boolean finished;

		@Override
		public void advertFinished() {
			finished = true;
			finish();
		}

		@Override
		public String setHflashImage() {
			return "startup_flash.png";
		}

		@Override
		public String setVFlashImage() {
			return "startup_flash.png";
		}
	}

	@After
	public void tearDown() {
		App.adFlag = 5;
		AdServer.setAdFlag("5", 7);
	}

	/**
	 * Casts to BitmapDrawable and fails with ClassCastException for any other drawable. The widths
	 * tell the pictures apart: 90 for the flash image, 480 for the ad picture.
	 */
	private static int width(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void flashImageThenAdPictureWithSkipCountdownThenFinished() throws Exception {
		final App app = (App) RuntimeEnvironment.getApplication();
		until("the ad picture", () -> !"".equals(app.getSP().getString("adImagePath", "")));
		Page page = Robolectric.buildActivity(Page.class).setup().get();
		assertEquals(90, width((ImageView) page.findViewById(R.id.flah_iv)));

		// Timeline on the main looper clock: at 2 s the ad picture is shown, at 4 s the button
		// text has the prefix and the page is not finished, and at 8 s advertFinished has run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(480, width((ImageView) page.findViewById(R.id.ivAd)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(((Button) page.findViewById(R.id.mTasksView)).getText().toString().startsWith("跳过 "));
		assertFalse(page.finished);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertTrue(page.finished);
	}

	@Test
	public void afterARotationBackOnTheAdFinishesAndANextStartWithoutAdClearsIt() throws Exception {
		final App app = (App) RuntimeEnvironment.getApplication();
		until("the ad picture", () -> !"".equals(app.getSP().getString("adImagePath", "")));
		ActivityController<Page> controller = Robolectric.buildActivity(Page.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Recreating after 2 s acts as a rotation. Back on the new instance must be consumed
		// (return true) and must finish the page.
		Page page = controller.recreate().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(page.finished);

		// onCreate is called again on the same application with flag 0, and the stored adImagePath
		// must become empty.
		App.adFlag = 0;
		app.onCreate();
		until("the ad picture cleared", () -> "".equals(app.getSP().getString("adImagePath", "")));
	}
}
