package belrinor.fingergesture;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.WindowManager;

public class SplashActivity extends Activity {
	SharedPreferences sharedPreferences;
	CountDownTimer timer;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splash_screen);

		startService(new Intent(this, MyService.class));

		// Interval and total are both 3000 ms, so onTick does nothing and onFinish runs once after
		// three seconds.
		timer = new CountDownTimer(3000, 3000){
			
		public void onTick(long millisUntilFinished) 
		{

		}

		public void onFinish() {	

			
			SharedPreferences preferences = getApplicationContext().getSharedPreferences("SHERAZ_PREFS", Context.MODE_PRIVATE);
			preferences.edit();
			
			// A stored 0 counts the same as no gesture saved.
			int mPrefPassword = preferences.getInt("universalKey", 0);
		
			// No saved gesture yet: go to gesture setup, otherwise to gesture check
			if (mPrefPassword == 0) {
				
				Intent i = new Intent(SplashActivity.this, GestureNew.class);
				startActivity(i);
				overridePendingTransition(R.anim.slide_in, R.anim.slide_out); 
				
			} else {

				Intent i = new Intent(SplashActivity.this, GestureCheckActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.slide_in, R.anim.slide_out); 
				
			}
				// Finished so Back does not return to the splash.
				finish();			
		}
	}.start();

}


@Override
protected void onStop() {
	super.onStop();
	
	// Leaving the splash for any reason finishes it, so it never stays in the back stack, and
	// stops the timer, so it opens no screen once the user has left.
	timer.cancel();
	finish();
}


}
