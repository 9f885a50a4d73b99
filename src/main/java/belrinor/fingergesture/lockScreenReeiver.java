/*
 * Handles boot and screen broadcasts according to an activation flag stored in the shared
 * preferences. When the flag is off, it re-enables the system keyguard and logs any exception
 * thrown. When the flag is on, boot starts MyService, disables the keyguard and opens
 * GestureLockerActivity. Screen-off clears wasScreenOn, and the next screen-on sets it again and
 * opens the locker the same way.
 */
package belrinor.fingergesture;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class lockScreenReeiver extends BroadcastReceiver
{

    /**
     * Starts true, so a screen-on with no earlier screen-off opens no locker; it is static, so all
     * receiver instances share it.
     */
    public static boolean wasScreenOn = true;
    SharedPreferences prefs ;
    int theme;
    @Override
    public void onReceive(Context context, Intent intent) {  

    	SharedPreferences preferences = context.getSharedPreferences("SHERAZ_PREFS", Context.MODE_PRIVATE);
	    boolean isActivated = preferences.getBoolean(context.getResources().getString(R.string.key_active), false);
	    
	    if (!isActivated){
	    	try {
				StaticData.enableKeyGuard();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }
	    else{

	    	prefs = context.getSharedPreferences("SHERAZ_PREFS", Context.MODE_PRIVATE);
	    	theme = prefs.getInt("posImg", 0);
	    	if (isActivated) {
	    		if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {	        	
	    			context.startService(new Intent(context, MyService.class));		
	    			StaticData.disableKeyGuard(context);
	    			Intent intent11 = new Intent(context, GestureLockerActivity.class);
					// An activity started from a non-activity context needs
					// FLAG_ACTIVITY_NEW_TASK.
					intent11.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent11);
				}
	    		else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {                        	
	    			wasScreenOn = false;               
	    		}
	    		else if (!wasScreenOn && intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {   

	    			wasScreenOn = true;    		
	    			StaticData.disableKeyGuard(context);
	    			Intent intent11 = new Intent(context, GestureLockerActivity.class);
					intent11.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent11);
	    		}
	    	}
	    }
    }
}
