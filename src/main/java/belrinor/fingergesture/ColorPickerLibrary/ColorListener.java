/*
 * Callback that receives the clicked view and the color it selects.
 */
package belrinor.fingergesture.ColorPickerLibrary;

import android.view.View;

public interface ColorListener 
{
	void OnColorClick(View v, int color);
}
