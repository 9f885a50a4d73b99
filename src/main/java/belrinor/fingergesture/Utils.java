/*
 * Static helpers for the lock screens: the battery percentage, and a short buzz for key presses or
 * a long one for a wrong password.
 */
package belrinor.fingergesture;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Vibrator;

public class Utils {

	/**
	 * The battery percentage, from the sticky ACTION_BATTERY_CHANGED broadcast.
	 */
	public static float getBatteryLevel(Context context) {
		// A null receiver registers nothing and just returns the last sticky battery intent.
		Intent battery = context.registerReceiver(null, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
		int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		// Level 100 of scale 200 gives 50.0.
		return level * 100f / scale;
	}

	public static void virbrateButtonPressed(Context context) {
		((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(40);
	}

	public static void virbrateWrongPassword(Context context) {
		((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(400);
	}
}
