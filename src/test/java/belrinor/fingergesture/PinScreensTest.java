/*
 * Robolectric tests of the PIN screens: entering a PIN in PinPasswordNew, repeating it in
 * PinPasswordConfirm, saving the recovery question, and unlocking on PinPasswordCheck. Digits are
 * pressed through Screens.press, and progress is read from the four dot images and the entry
 * field; the check screen's leave behaviour, refresh thread, signal listener and status icons are
 * covered too.
 */
package belrinor.fingergesture;

import static belrinor.fingergesture.Screens.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PinScreensTest {
	/**
	 * Dot images left to right, one per PIN digit.
	 */
	static final int[] DOTS = { R.id.oneimg, R.id.twoimg, R.id.threeimg, R.id.fourimg };

	@Before
	public void setUp() {
		host(50);
	}

	/** How many dots are filled, checking that they are the first ones. */
	static int filled(Activity screen) {
		int filled = 0;
		for (int i = 0; i < DOTS.length; i++) {
			if (shown((ImageView) screen.findViewById(DOTS[i])) == R.drawable.btn_circle_fill) {
				// If only the first and third dots are filled, the third gives i = 2 against a
				// count of 1 and fails.
				assertEquals(i, filled++);
			}
		}
		return filled;
	}

	static String entry(Activity screen) {
		return ((EditText) screen.findViewById(R.id.password)).getText().toString();
	}

	@Test
	public void newPinFillsTheDotsAndGoesToConfirmation() {
		PinPasswordNew screen = Robolectric.setupActivity(PinPasswordNew.class);
		// Two digits fill two dots; clear then empties both the field and the dots.
		press(screen, "05");
		assertEquals(2, filled(screen));
		screen.findViewById(R.id.clear).performClick();
		assertEquals("", entry(screen));
		assertEquals(0, filled(screen));
		press(screen, "0421");
		Intent next = nextStarted();
		assertEquals(PinPasswordConfirm.class.getName(), next.getComponent().getClassName());
		// The fourth digit ends entry: the PIN goes to PinPasswordConfirm as text in the key
		// extra, leading zero kept, and this screen finishes.
		assertEquals("0421", next.getStringExtra("key"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void matchingConfirmationSavesThePinAndAMismatchIsCleared() {
		press(Robolectric.setupActivity(PinPasswordNew.class), "0042");
		PinPasswordConfirm screen = Robolectric.buildActivity(PinPasswordConfirm.class, nextStarted()).setup().get();
		press(screen, "0043");
		// A mismatch clears the entry and the dots and stores no PIN.
		assertEquals("", entry(screen));
		assertEquals(0, filled(screen));
		assertFalse(prefs().contains("universalKey"));
		press(screen, "0042");
		// The PIN is stored as an int, so 0042 reads back as 42; the recovery screen opens next.
		assertEquals(42, prefs().getInt("universalKey", 0));
		assertEquals("PasswordRecoverSetMain", nextScreen());
	}

	@Test
	public void recoverySavesQuestionAndAnswerButRefusesAnEmptyAnswer() {
		// Spinner position 5 below is the sixth question, saved as QUESTION_NUMBER 6.
		PasswordRecoverSetMain screen = Robolectric.setupActivity(PasswordRecoverSetMain.class);
		((Spinner) screen.findViewById(R.id.question)).setSelection(5);
		EditText answer = (EditText) screen.findViewById(R.id.answer);
		answer.setText("  ");
		screen.findViewById(R.id.save).performClick();
		assertEquals("Enter An Answer", ShadowToast.getTextOfLatestToast());
		assertFalse(prefs().contains("ANSWER"));
		assertFalse(screen.isFinishing());
		answer.setText(" Messi ");
		screen.findViewById(R.id.save).performClick();
		assertEquals(6, prefs().getInt("QUESTION_NUMBER", 0));
		assertEquals("Messi", prefs().getString("ANSWER", null));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void savedPinWithALeadingZeroUnlocksAndAWrongOneResetsTheDots() {
		// Stored as 42, yet the check must accept the typed 0042.
		setPin("0042");
		ActivityController<PinPasswordCheck> check = Robolectric.buildActivity(PinPasswordCheck.class).setup();
		press(check.get(), "004");
		assertEquals(3, filled(check.get()));
		// The fourth digit makes 0041: wrong, so the dots and the entry reset and the phone
		// vibrates 400 ms.
		press(check.get(), "1");
		assertEquals(0, filled(check.get()));
		assertEquals("", entry(check.get()));
		assertEquals(400, vibrated());
		press(check.get(), "0042");
		assertTrue(check.get().isFinishing());
		check.pause();
		// After the right PIN, leaving the screen opens nothing.
		assertNull(nextScreen());
	}

	@Test
	public void leavingWithoutThePinReopensTheLocker() {
		ActivityController<PinPasswordCheck> check = Robolectric.buildActivity(PinPasswordCheck.class).setup();
		check.pause();
		// Leaving without the right PIN reopens the gesture lock and ends this screen.
		assertEquals("GestureLockerActivity", nextScreen());
		assertTrue(check.get().isFinishing());
	}

	@Test
	public void leavingStopsTheRefreshAndTheSignalListener() throws InterruptedException {
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<PinPasswordCheck> check = Robolectric.buildActivity(PinPasswordCheck.class).setup();
		List<Thread> refresh = refreshThreads(PinPasswordCheck.class, before);
		// One refresh run by reflection, as the screen's timer would, before the listener count.
		ReflectionHelpers.callInstanceMethod(check.get(), "updateDateTimeBattery");
		assertEquals(1, signalListeners(check.get()));
		check.pause().stop().destroy();
		assertEquals(0, signalListeners(check.get()));
		// Exactly one refresh thread was started, and after destroy it ends within a second.
		assertEquals(1, refresh.size());
		refresh.get(0).join(1000);
		assertFalse(refresh.get(0).isAlive());
	}

	@Test
	public void batteryAndSignalIconsFollowTheirBands() {
		// Columns: GSM asu, battery percent, expected signal icon, expected battery icon. Asu 99
		// is the unknown value and expects signal1; 65% lands in the same band as 55%.
		int[][] bands = { { 0, 1, R.drawable.signal1, R.drawable.batterylevel0 },
				{ 3, 25, R.drawable.signal2, R.drawable.batterylevel1 },
				{ 6, 40, R.drawable.signal3, R.drawable.batterylevel2 },
				{ 10, 55, R.drawable.signal4, R.drawable.batterylevel3 },
				{ 13, 75, R.drawable.signal4, R.drawable.batterylevel4 },
				{ 20, 95, R.drawable.signal5, R.drawable.batterylevel5 },
				{ 99, 65, R.drawable.signal1, R.drawable.batterylevel3 } };
		PinPasswordCheck check = Robolectric.setupActivity(PinPasswordCheck.class);
		for (int[] band : bands) {
			signal(band[0]);
			host(band[1]);
			// the refresh that the screen's own timer runs every five seconds
			ReflectionHelpers.callInstanceMethod(check, "updateDateTimeBattery");
			assertEquals(band[2], shown((ImageView) check.findViewById(R.id.textViewSignal)));
			assertEquals(band[3], shown((ImageView) check.findViewById(R.id.imagebattery)));
		}
	}
}
