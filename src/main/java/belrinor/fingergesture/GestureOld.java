/*
 * Asks for the current password gesture before allowing a change. A drawn gesture is recognised
 * against the shared store with the same rule as the lock screen, a top score above 4.0. On
 * success the "GesturePassword" entry is deleted and GestureNew opens to record its replacement.
 * On failure a toast and optional vibration follow, and the user may retry without limit.
 */
package belrinor.fingergesture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.gesture.Gesture;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class GestureOld extends Activity implements
		GestureOverlayView.OnGesturePerformedListener {

	public Gesture gesture;

	SharedPreferences pref;
	private AdView mAdViewBanner;

	private boolean isSoundOn, isVibrationOn;
	RelativeLayout forgetPanel;
	TextView signature_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_new);
		BannerAdd();
		pref = getApplicationContext().getSharedPreferences("SHERAZ_PREFS",
				Context.MODE_PRIVATE);
		// Vibration on wrong gestures follows the SHERAZ_PREFS flag and is on when the key is
		// unset.
		isSoundOn = pref.getBoolean("SoundActive", true);
		isVibrationOn = pref.getBoolean("VibrationActive", true);

		GestureOverlayView gesturesView = (GestureOverlayView) findViewById(R.id.gestureOverlayView);
		gesturesView.addOnGesturePerformedListener(this);
		int color = pref.getInt("GestureColor", 0);
		if (color == 0)
			gesturesView.setGestureColor(Color.YELLOW);
		else
			gesturesView.setGestureColor(color);

		signature_tv = (TextView) findViewById(R.id.signature_tv);
		signature_tv.setText("Enter Old Signature");

		forgetPanel = (RelativeLayout) findViewById(R.id.forgetPanel);
		forgetPanel.setVisibility(View.INVISIBLE);

		TextView forget = (TextView) findViewById(R.id.forget);
		forget.setVisibility(View.INVISIBLE);
		String wall = pref.getString("backgrounsWallpaper", "0");
		ImageView backgroundwallaper = (ImageView) findViewById(R.id.background);
		if (wall.length() > 3) {
			Bitmap bmp = StringToBitMap(wall);
			backgroundwallaper.setImageBitmap(bmp);

		} else {
			backgroundwallaper
					.setImageResource(MyService.wallpaperThumbIntegers[Integer
							.valueOf(wall)]);
		}

	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void BannerAdd() {

		mAdViewBanner = (AdView) findViewById(R.id.adView_banner);

		AdRequest adRequest_banner = new AdRequest.Builder().build();
		mAdViewBanner.loadAd(adRequest_banner);

	}

	@Override
	public void onGesturePerformed(GestureOverlayView gestureOverlayView,
			Gesture gesture) {
		GestureLibrary store = PasswordGesturesLibrary.getStore(this);

		ArrayList<Prediction> predictions = store.recognize(gesture);
		Log.i("predictions", "" + predictions.size());
		// Only the top prediction is used, since recognize sorts by descending score.
		Prediction prediction = predictions.get(0);

		// The entry is removed before GestureNew opens because addGesture there appends under the
		// same name; this leaves only the replacement stored as the password.
		if (prediction.score > 4.0) {
			PasswordGesturesLibrary.getStore(getApplicationContext())
					.removeEntry("GesturePassword");
			Intent i1 = new Intent(GestureOld.this, GestureNew.class);
			startActivity(i1);
			finish();
		} else {
			Toast.makeText(this, "Wrong", Toast.LENGTH_SHORT).show();
			// Unlike the lock screen, failures here are not counted and no fallback appears.
			if (isVibrationOn) {
				Utils.virbrateWrongPassword(getApplicationContext());
			}

		}

	}

	/**
	 * Returns null on invalid Base64 or on bytes that are not an image, leaving the background
	 * empty.
	 */
	public Bitmap StringToBitMap(String encodedString) {
		try {
			byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
			Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0,
					encodeByte.length);
			return bitmap;
		} catch (Exception e) {
			e.getMessage();
			return null;
		}
	}

}
