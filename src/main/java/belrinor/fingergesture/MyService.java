/*
 * Listens for the screen turning on and off for as long as the service lives, and holds the
 * drawables the locker uses as wallpapers. onCreate registers a new lockScreenReeiver and
 * onDestroy unregisters that same instance, so a destroyed service no longer reacts to the screen.
 */
package belrinor.fingergesture;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

public class MyService extends Service {

	/**
	 * The locker wallpapers. "backgrounsWallpaper" and the "id" extra index into this array.
	 */
	public static int[] wallpaperThumbIntegers = { R.drawable.wallpaper1,
			R.drawable.wallpaper2, R.drawable.wallpaper3 };

	private lockScreenReeiver receiver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Screen on and off reach only a receiver registered at run time.
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		receiver = new lockScreenReeiver();
		registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
