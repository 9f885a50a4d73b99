/*
 * Opens the gesture file named by GestureNew.mStoreFile on first use and hands every later caller
 * that same loaded library, never reading the file again.
 */
package belrinor.fingergesture;

import android.content.Context;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;

public class PasswordGesturesLibrary {

	private static GestureLibrary sStore;

	/**
	 * One store for the whole app, so GestureOld removes "GesturePassword" from the same store
	 * that GestureNew then adds to and saves.
	 */
	public static GestureLibrary getStore(Context context) {
		if (sStore == null) {
			sStore = GestureLibraries.fromFile(GestureNew.mStoreFile);
			sStore.load();
		}
		return sStore;
	}
}
