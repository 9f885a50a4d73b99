/*
 * A class with one constructor, which takes a Context.
 */
package belrinor.fingergesture;

import android.content.Context;

public class ImageAdapterArtwallpaper {

	public ImageAdapterArtwallpaper(Context context) {
	}
}
