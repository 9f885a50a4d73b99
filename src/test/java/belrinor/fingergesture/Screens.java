/*
 * Helpers shared by the screen tests. They act as the user (gestures handed to overlay listeners,
 * PIN keys, settings taps, the recovery form) and as the host (click-sound media info, battery,
 * GSM signal), and read back what the app did through Robolectric shadows. setGesture, setPin and
 * setAnswer go through the real setup screens rather than writing storage, so the saved data has
 * the app's own format.
 */
package belrinor.fingergesture;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.os.BatteryManager;
import android.os.Vibrator;
import android.preference.PreferenceActivity;
import android.telephony.CellSignalStrength;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.SignalStrengthBuilder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Drives the screens as a user and the Android host do. */
final class Screens {
	/**
	 * A Z as x, y pairs: the top edge, the diagonal back, the bottom edge.
	 */
	static final float[] ZED = { 0, 0, 300, 0, 0, 300, 300, 300 };
	static final float[] LOOP = { 0, 0, 0, 300, 300, 300, 300, 0, 0, 0 };
	static final int[] KEYS = { R.id.btn_zero_password, R.id.btn_one_password,
			R.id.btn_two_password, R.id.btn_three_password, R.id.btn_four_password,
			R.id.btn_five_password, R.id.btn_six_password, R.id.btn_seven_password,
			R.id.btn_eight_password, R.id.btn_nine_password };

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences prefs() {
		return app().getSharedPreferences("SHERAZ_PREFS", Context.MODE_PRIVATE);
	}

	/** A stroke through the corners (x, y, x, y ...), each moved a little by wobble, as a hand redraws it. */
	static Gesture gesture(float wobble, float... corners) {
		ArrayList<GesturePoint> points = new ArrayList<>();
		for (int i = 0; i < corners.length; i += 2) {
			// i visits x positions 0, 2, 4, 6; with wobble 2 those corners move by (0, 0), (+4,
			// -4), (+2, 0), (0, -4), and times step 100 ms per point.
			points.add(new GesturePoint(corners[i] + wobble * (i % 3), corners[i + 1] - wobble * (i % 4), i * 50L));
		}
		Gesture gesture = new Gesture();
		gesture.addStroke(new GestureStroke(points));
		return gesture;
	}

	/** Hands a drawn gesture to the listeners the screen registered on its overlay. */
	static void draw(GestureOverlayView overlay, Gesture gesture) {
		// The overlay's private listener list, read by reflection, so no touch events have to be
		// faked.
		List<GestureOverlayView.OnGesturePerformedListener> listeners =
				ReflectionHelpers.getField(overlay, "mOnGesturePerformedListeners");
		// Iterates over a copy, since a listener may change the list while it runs.
		for (GestureOverlayView.OnGesturePerformedListener listener : new ArrayList<>(listeners)) {
			listener.onGesturePerformed(overlay, gesture);
		}
	}

	static void draw(Activity screen, Gesture gesture) {
		draw((GestureOverlayView) screen.findViewById(R.id.gestureOverlayView), gesture);
	}

	/** Sets the gesture through GestureNew, on a store that holds no other. */
	static void setGesture(float[] shape) {
		// Removing first leaves exactly this one gesture in the shared store.
		PasswordGesturesLibrary.getStore(app()).removeEntry("GesturePassword");
		draw(Robolectric.setupActivity(GestureNew.class), gesture(0, shape));
		// Takes GestureConfirm off the started queue, so the caller's next read sees only what it
		// caused.
		nextStarted();
	}

	/** What Android gives: media info for the click sound and the sticky battery broadcast. */
	static void host(int batteryPercent) {
		// Without media info for this URI, ShadowMediaPlayer fails when a screen sets the click
		// sound as its data source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://belrinor.fingergesture/"
				+ R.raw.sound_btn_click), new ShadowMediaPlayer.MediaInfo());
		// Level is twice the percent over scale 200: 50 gives 100/200, which getBatteryLevel turns
		// back into 50.0.
		app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, batteryPercent * 2).putExtra(BatteryManager.EXTRA_SCALE, 200));
	}

	static void press(Activity screen, String digits) {
		for (char digit : digits.toCharArray()) {
			// digit - '0' maps '7' to 7; any other character falls outside KEYS and throws.
			screen.findViewById(KEYS[digit - '0']).performClick();
		}
	}

	/** Sets the PIN through PinPasswordNew and PinPasswordConfirm. */
	static void setPin(String pin) {
		press(Robolectric.setupActivity(PinPasswordNew.class), pin);
		// The confirm screen is built from the intent PinPasswordNew started, which carries the
		// first entry.
		press(Robolectric.buildActivity(PinPasswordConfirm.class, nextStarted()).setup().get(), pin);
		// Takes the recovery screen that a saved PIN opens off the queue.
		nextStarted();
	}

	/** Saves a recovery question (1 to 6) and answer through PasswordRecoverSetMain. */
	static void setAnswer(int question, String answer) {
		PasswordRecoverSetMain screen = Robolectric.setupActivity(PasswordRecoverSetMain.class);
		((Spinner) screen.findViewById(R.id.question)).setSelection(question - 1);
		((EditText) screen.findViewById(R.id.answer)).setText(answer);
		screen.findViewById(R.id.save).performClick();
	}

	/** Taps the entry of the settings list that has this title. */
	static void tap(PreferenceActivity settings, String title) {
		// Assumes list position i shows preference i, which holds for a flat list of entries.
		for (int i = 0; i < settings.getPreferenceScreen().getPreferenceCount(); i++) {
			if (settings.getPreferenceScreen().getPreference(i).getTitle().equals(title)) {
				settings.getListView().performItemClick(null, i, i);
			}
		}
		// Runs what the click posted, such as a started activity or a broadcast, before returning.
		ShadowLooper.idleMainLooper();
	}

	static Intent nextStarted() {
		// Removes the intent from the shadow's queue, so each start is seen once; null when none
		// is left.
		return shadowOf(app()).getNextStartedActivity();
	}

	static String nextScreen() {
		Intent next = nextStarted();
		return next == null ? null : next.getComponent().getClassName().replace("belrinor.fingergesture.", "");
	}

	/** The GSM signal that the telephony service reports to its listeners, 0 to 31 (99 unknown). */
	static void signal(int asu) {
		// Asu to dBm as GSM defines it, rssi = 2 * asu - 113: asu 10 gives -93, and 99 becomes
		// Integer.MAX_VALUE, the unavailable value.
		CellSignalStrength gsm = CellSignalStrengthGsmBuilder.newBuilder()
				.setRssi(asu == 99 ? Integer.MAX_VALUE : asu * 2 - 113).build();
		shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setSignalStrength(
				SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Collections.singletonList(gsm)).build());
	}

	static int shown(ImageView view) {
		// The resource id the shadow recorded when the drawable was created, comparable with
		// R.drawable values.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	static long vibrated() {
		return shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
	}

	/** The signal listeners that a screen has registered with its telephony service. */
	static int signalListeners(Activity screen) {
		Iterable<?> listeners = ReflectionHelpers.callInstanceMethod(
				shadowOf((TelephonyManager) screen.getSystemService(Context.TELEPHONY_SERVICE)), "getListenersForFlags",
				ClassParameter.from(int.class, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS));
		int count = 0;
		for (Object listener : listeners) {
			count++;
		}
		return count;
	}

	/** The threads that screens of this class started since the threads in before were taken. */
	static List<Thread> refreshThreads(Class<? extends Activity> screen, Set<Thread> before) {
		List<Thread> started = new ArrayList<>();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// A thread counts when its class is declared inside the screen class, as an inner or
			// anonymous Thread subclass is; a plain Thread running a Runnable is not found.
			if (!before.contains(thread) && thread.getClass().getEnclosingClass() == screen) {
				started.add(thread);
			}
		}
		return started;
	}
}
