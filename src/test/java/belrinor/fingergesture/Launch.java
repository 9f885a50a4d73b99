/*
 * Finds the app's launcher activity through the package manager, builds and sets it up with that
 * launch intent, then lets three seconds of main-looper time pass and prints which activity it
 * opened.
 */
package belrinor.fingergesture;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as the Android host does, under Robolectric: the MAIN/LAUNCHER activity of the
 * manifest, then the screen it opens once its splash timer runs out. Run it with
 * mvn -B -q test -Dtest=Launch (the ordinary test run leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		// Resolved from the manifest; with no MAIN/LAUNCHER entry this is null and the next line
		// throws.
		ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
		main.setClassName(app, launcher.activityInfo.name);
		System.out.println("Started: " + launcher.activityInfo.name);
		Robolectric.buildActivity(Class.forName(launcher.activityInfo.name)
				.asSubclass(Activity.class), main).setup();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		// getNextStartedActivity is null if nothing opened within those three seconds, and the
		// print then throws NullPointerException.
		System.out.println("Opened: "
				+ shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
