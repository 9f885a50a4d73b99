/*
 * Keeps one keyguard lock in static fields. disableKeyGuard creates it and turns the system
 * keyguard off; enableKeyGuard turns it back on and clears both fields, so it needs an earlier
 * disableKeyGuard call.
 */
package belrinor.fingergesture;

import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.content.Context;

public class StaticData {

	private static KeyguardManager km = null;
	private static KeyguardLock kl = null;
	
	public static void disableKeyGuard(Context context) {
		km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		kl = km.newKeyguardLock("MyKeyguardLock");
		kl.disableKeyguard();
	}
	
	public static void enableKeyGuard() {
		kl.reenableKeyguard();
		kl = null;
		km = null;
	}
}
