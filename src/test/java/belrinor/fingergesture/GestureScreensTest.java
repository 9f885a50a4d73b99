/*
 * Robolectric tests of the gesture screens: creating a gesture in GestureNew, confirming it in
 * GestureConfirm, checking it in GestureCheckActivity and replacing it through GestureOld. Each
 * test draws ZED or LOOP straight into the listeners of the screen's overlay, then reads what
 * followed: the next started activity, the latest toast, the vibration length or the saved store.
 * The store is one shared object, so tests that need a fresh start remove GesturePassword first.
 */
package belrinor.fingergesture;

import static belrinor.fingergesture.Screens.*;
import static org.junit.Assert.*;

import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GestureScreensTest {

	@Before
	public void setUp() {
		host(50);
	}

	@Test
	public void newGestureIsSavedAndConfirmationOpens() {
		PasswordGesturesLibrary.getStore(app()).removeEntry("GesturePassword");
		GestureNew screen = Robolectric.setupActivity(GestureNew.class);
		draw(screen, gesture(0, ZED));
		assertEquals("GestureConfirm", nextScreen());
		assertTrue(screen.isFinishing());
		// A second library read from the file shows the gesture reached the disk, not just the
		// shared store in memory.
		GestureLibrary saved = GestureLibraries.fromFile(GestureNew.mStoreFile);
		assertTrue(saved.load());
		assertEquals(1, saved.getGestures("GesturePassword").size());
	}

	@Test
	public void shortStrokeIsClearedAndNotSaved() {
		PasswordGesturesLibrary.getStore(app()).removeEntry("GesturePassword");
		GestureNew screen = Robolectric.setupActivity(GestureNew.class);
		GestureOverlayView overlay = (GestureOverlayView) screen.findViewById(R.id.gestureOverlayView);
		// A two-point stroke from (0, 0) to (60, 60) is too short: GestureNew clears the overlay
		// and saves nothing.
		overlay.setGesture(gesture(0, 0, 0, 60, 60));
		draw(overlay, overlay.getGesture());
		assertNull(overlay.getGesture());
		assertNull(PasswordGesturesLibrary.getStore(app()).getGestures("GesturePassword"));
		assertNull(nextScreen());
	}

	@Test
	public void confirmedGestureOpensNewPinUntilAPinIsSaved() {
		setGesture(ZED);
		// Wobble 2 shifts the corners a few pixels, as a redrawn ZED would be; with no PIN saved
		// yet, confirming leads on to PinPasswordNew.
		draw(Robolectric.setupActivity(GestureConfirm.class), gesture(2, ZED));
		assertEquals("PinPasswordNew", nextScreen());

		setPin("1234");
		// Once a PIN exists the same confirmation opens nothing and only closes the screen.
		GestureConfirm screen = Robolectric.setupActivity(GestureConfirm.class);
		draw(screen, gesture(2, ZED));
		assertNull(nextScreen());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void wrongConfirmationVibratesAndBackReturnsToNewGesture() {
		setGesture(ZED);
		GestureConfirm screen = Robolectric.setupActivity(GestureConfirm.class);
		draw(screen, gesture(2, LOOP));
		assertEquals("Wrong", ShadowToast.getTextOfLatestToast());
		// 400 ms is the length virbrateWrongPassword uses.
		assertEquals(400, vibrated());
		assertNull(nextScreen());
		screen.onBackPressed();
		assertEquals("GestureNew", nextScreen());
	}

	@Test
	public void checkOpensSettingsOnTheGestureOrTheRecoveryAnswer() {
		setGesture(ZED);
		// This tap turns vibration off, so the wrong gesture below gives 0 ms.
		tap(Robolectric.setupActivity(SetPreferenceActivity.class), "Vibration");
		GestureCheckActivity screen = Robolectric.setupActivity(GestureCheckActivity.class);
		draw(screen, gesture(2, LOOP));
		assertEquals("Wrong", ShadowToast.getTextOfLatestToast());
		assertEquals(0, vibrated());
		draw(screen, gesture(2, ZED));
		assertEquals("SetPreferenceActivity", nextScreen());

		// Question 3 appears as the hint "Favourite Actor?" once the forget panel opens.
		setAnswer(3, "Bond");
		screen = Robolectric.setupActivity(GestureCheckActivity.class);
		EditText answer = (EditText) screen.findViewById(R.id.etmaster);
		screen.findViewById(R.id.forget).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.forgetPanel).getVisibility());
		assertEquals("Favourite Actor?", answer.getHint().toString());
		answer.setText("Bond");
		screen.findViewById(R.id.submit).performClick();
		assertEquals("SetPreferenceActivity", nextScreen());
	}

	@Test
	public void oldGestureEmptiesTheStoreForTheNewOne() {
		setGesture(ZED);
		GestureOld screen = Robolectric.setupActivity(GestureOld.class);
		draw(screen, gesture(2, LOOP));
		assertEquals("Wrong", ShadowToast.getTextOfLatestToast());
		assertNull(nextScreen());
		draw(screen, gesture(2, ZED));
		assertEquals("GestureNew", nextScreen());
		// Passing GestureOld removes the saved gesture, so GestureNew begins on an empty store.
		assertNull(PasswordGesturesLibrary.getStore(app()).getGestures("GesturePassword"));
	}
}
