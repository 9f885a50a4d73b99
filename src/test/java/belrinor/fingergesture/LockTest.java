/*
 * Robolectric tests of the lock and the screens around it: splash, settings, wallpaper choice, the
 * screen and boot broadcasts, and GestureLockerActivity. That activity puts its views up as a
 * TYPE_SYSTEM_ALERT window over everything, so the helpers find them through the shadow window
 * manager rather than on the activity. The last tests count overlays, signal listeners and refresh
 * threads to check that a recreated or destroyed lock leaves none behind.
 */
package belrinor.fingergesture;

import static belrinor.fingergesture.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class LockTest {

	@Before
	public void setUp() {
		host(50);
	}

	/** The views the lock screen has put over every window. */
	static List<View> overlays() {
		// The shadow lists every view added to the window manager, whatever the window type.
		ShadowWindowManagerImpl windows = Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE));
		List<View> overlays = new ArrayList<>();
		for (View view : windows.getViews()) {
			if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_SYSTEM_ALERT) {
				overlays.add(view);
			}
		}
		return overlays;
	}

	static View onLock(int id) {
		// Takes the first overlay; with none up, get(0) throws IndexOutOfBoundsException.
		return overlays().get(0).findViewById(id);
	}

	static String nextService() {
		// Consumes the shadow's queue; if no service was started since the last read this throws
		// NullPointerException.
		return shadowOf(app()).getNextStartedService().getComponent().getClassName();
	}

	@Test
	public void splashStartsTheServiceAndOpensSetupOrCheck() {
		Robolectric.setupActivity(SplashActivity.class);
		assertEquals(MyService.class.getName(), nextService());
		// Three seconds of looper time let the splash timer fire; with no PIN saved it opens
		// GestureNew, with one GestureCheckActivity.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals("GestureNew", nextScreen());

		setPin("1234");
		Robolectric.setupActivity(SplashActivity.class);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals("GestureCheckActivity", nextScreen());
	}

	@Test
	public void settingsKeepTheTogglesAndOpenGestureChange() {
		SetPreferenceActivity settings = Robolectric.setupActivity(SetPreferenceActivity.class);
		tap(settings, "Activate Locker");
		tap(settings, "Sound");
		tap(settings, "Vibration");
		// Each default is the opposite of the expected value, so the asserts prove one tap wrote
		// true for LockerActive and false for the other two.
		assertTrue(prefs().getBoolean("LockerActive", false));
		assertFalse(prefs().getBoolean("SoundActive", true));
		assertFalse(prefs().getBoolean("VibrationActive", true));
		tap(settings, "Change Gesture");
		assertEquals("GestureOld", nextScreen());
	}

	@Test
	public void chosenWallpaperIsSavedAndShownOnTheLockScreens() {
		tap(Robolectric.setupActivity(SetPreferenceActivity.class), "Wallpaper 3");
		// The wallpaper entry starts ShowWallpaperActivityArt, and the chooser is built from that
		// started intent, which carries the choice.
		ShowWallpaperActivityArt chooser = Robolectric.buildActivity(ShowWallpaperActivityArt.class, nextStarted())
				.setup().get();
		assertEquals(R.drawable.wallpaper3, shown((ImageView) chooser.findViewById(R.id.SingleView)));
		chooser.findViewById(R.id.setLockerWallpaper).performClick();
		// The saved value is the index into MyService.wallpaperThumbIntegers as text: Wallpaper 3
		// is stored as "2".
		assertEquals("2", prefs().getString("backgrounsWallpaper", null));
		assertEquals(MyService.class.getName(), nextService());
		assertTrue(chooser.isFinishing());

		// Every lock screen reads backgrounsWallpaper and shows the same drawable.
		assertEquals(R.drawable.wallpaper3, shown((ImageView) Robolectric.setupActivity(GestureCheckActivity.class)
				.findViewById(R.id.background)));
		assertEquals(R.drawable.wallpaper3, shown((ImageView) Robolectric.setupActivity(PinPasswordCheck.class)
				.findViewById(R.id.backgroundPinActivity)));
		Robolectric.setupActivity(GestureLockerActivity.class);
		assertEquals(R.drawable.wallpaper3, shown((ImageView) onLock(R.id.background)));
	}

	@Test
	public void longWallpaperValueIsDecodedAsAnImage() {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(5, 7, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		prefs().edit().putString("backgrounsWallpaper", Base64.encodeToString(png.toByteArray(), Base64.DEFAULT)).commit();
		ImageView background = (ImageView) Robolectric.setupActivity(GestureNew.class).findViewById(R.id.background);
		assertEquals(7, ((BitmapDrawable) background.getDrawable()).getBitmap().getHeight());
	}

	@Test
	public void screenOnAfterOffOpensTheLockerOnlyWhileActive() {
		// wasScreenOn is static, so each test sets its own starting value.
		lockScreenReeiver.wasScreenOn = true;
		SetPreferenceActivity settings = Robolectric.setupActivity(SetPreferenceActivity.class);
		tap(settings, "Activate Locker");
		// Creating the service registers the screen receiver the broadcasts below need; the next
		// tap turns the locker off, so that cycle opens nothing.
		ServiceController<MyService> service = Robolectric.buildService(MyService.class).create();
		screenOffThenOn();
		assertEquals("GestureLockerActivity", nextScreen());

		tap(settings, "Activate Locker");
		screenOffThenOn();
		assertNull(nextScreen());

		tap(settings, "Activate Locker");
		// Locker on again but the service destroyed, so its receiver is gone and still nothing
		// opens.
		service.destroy();
		screenOffThenOn();
		assertNull(nextScreen());
	}

	static void screenOffThenOn() {
		app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void bootStartsTheServiceAndTheLocker() {
		tap(Robolectric.setupActivity(SetPreferenceActivity.class), "Activate Locker");
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// With the locker active, boot both starts MyService and opens the lock.
		ShadowLooper.idleMainLooper();
		assertEquals(MyService.class.getName(), nextService());
		assertEquals("GestureLockerActivity", nextScreen());
	}

	@Test
	public void lockOpensOnTheGestureAfterRefusingAWrongOne() {
		setGesture(ZED);
		GestureLockerActivity lock = Robolectric.setupActivity(GestureLockerActivity.class);
		// The gesture pad lives in the overlay, not in the activity's own views.
		draw((GestureOverlayView) onLock(R.id.gestureOverlayView), gesture(2, LOOP));
		assertEquals("Wrong", ShadowToast.getTextOfLatestToast());
		assertEquals(400, vibrated());
		// A wrong gesture leaves the single overlay in place.
		assertEquals(1, overlays().size());
		draw((GestureOverlayView) onLock(R.id.gestureOverlayView), gesture(2, ZED));
		// The right gesture removes the overlay and finishes the activity.
		assertTrue(overlays().isEmpty());
		assertTrue(lock.isFinishing());
	}

	@Test
	public void pinIconShowsAfterTheFourthWrongGestureAndOpensPinCheck() {
		setGesture(ZED);
		GestureLockerActivity lock = Robolectric.setupActivity(GestureLockerActivity.class);
		View pin = onLock(R.id.forget_icon_pin);
		// The PIN icon stays INVISIBLE while the first three wrong gestures are drawn and shows
		// after the fourth.
		for (int wrong = 1; wrong <= 4; wrong++) {
			assertEquals(View.INVISIBLE, pin.getVisibility());
			draw((GestureOverlayView) onLock(R.id.gestureOverlayView), gesture(2, LOOP));
		}
		assertEquals(View.VISIBLE, pin.getVisibility());
		pin.performClick();
		assertEquals("PinPasswordCheck", nextScreen());
		// Choosing the PIN route also takes the overlay down and ends the lock.
		assertTrue(overlays().isEmpty());
		assertTrue(lock.isFinishing());
	}

	@Test
	public void recoveryAnswerUnlocks() {
		ActivityController<GestureLockerActivity> noAnswerSaved = Robolectric.buildActivity(GestureLockerActivity.class).setup();
		onLock(R.id.submit).performClick();
		assertFalse(noAnswerSaved.get().isFinishing());
		// Destroying it takes its overlay down, so onLock below finds the new lock's views.
		noAnswerSaved.destroy();
		setAnswer(1, "Rex");
		GestureLockerActivity lock = Robolectric.setupActivity(GestureLockerActivity.class);
		EditText answer = (EditText) onLock(R.id.etmaster);
		onLock(R.id.forget).performClick();
		assertEquals(View.VISIBLE, answer.getVisibility());
		assertEquals("Pet Name?", answer.getHint().toString());
		answer.setText("Max");
		onLock(R.id.submit).performClick();
		assertFalse(lock.isFinishing());
		// A trailing space still unlocks against the saved "Rex".
		answer.setText("Rex ");
		onLock(R.id.submit).performClick();
		assertTrue(overlays().isEmpty());
		assertTrue(lock.isFinishing());
	}

	@Test
	public void recreatedLockKeepsOneOverlayAndADestroyedOneStopsItsRefreshAndSignalListener()
			throws InterruptedException {
		// Threads alive before the lock starts, so only the ones it starts are picked out later.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<GestureLockerActivity> lock = Robolectric.buildActivity(GestureLockerActivity.class).setup();
		// A set, since a thread of the first instance is found again after recreate.
		Set<Thread> refresh = new HashSet<>(refreshThreads(GestureLockerActivity.class, before));
		lock.pause().resume();
		assertEquals(1, signalListeners(lock.get()));
		// Recreate destroys this instance and builds another; the overlay and the listener count
		// must stay at one.
		lock.recreate();
		assertEquals(1, overlays().size());
		assertEquals(1, signalListeners(lock.get()));
		refresh.addAll(refreshThreads(GestureLockerActivity.class, before));
		lock.pause().stop().destroy();
		assertTrue(overlays().isEmpty());
		assertEquals(0, signalListeners(lock.get()));
		// Two refresh threads in all, one per instance, and each must end within a second of
		// destroy.
		assertEquals(2, refresh.size());
		for (Thread thread : refresh) {
			thread.join(1000);
			assertFalse(thread.isAlive());
		}
	}

	@Test
	public void lockBatteryAndSignalIconsFollowTheirBands() {
		// Columns: GSM asu, battery percent, expected signal icon, expected battery icon; asu 3 at
		// 25% expects signal2 and battery1.
		int[][] bands = { { 0, 1, R.drawable.signal4, R.drawable.battery0 },
				{ 3, 25, R.drawable.signal2, R.drawable.battery1 },
				{ 6, 40, R.drawable.signal3, R.drawable.battery2 },
				{ 10, 55, R.drawable.signal4, R.drawable.battery3 },
				{ 13, 75, R.drawable.signal4, R.drawable.battery4 },
				{ 20, 95, R.drawable.signal4, R.drawable.battery5 } };
		ActivityController<GestureLockerActivity> lock = Robolectric.buildActivity(GestureLockerActivity.class).setup();
		for (int[] band : bands) {
			signal(band[0]);
			host(band[1]);
			// The lock redraws its icons on resume, which picks up the new signal and battery.
			lock.pause().resume();
			assertEquals(band[2], shown((ImageView) onLock(R.id.imgSignal)));
			assertEquals(band[3], shown((ImageView) onLock(R.id.imagebattery)));
		}
	}
}
