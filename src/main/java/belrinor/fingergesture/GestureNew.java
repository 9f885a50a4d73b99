/*
 * Records a new password gesture. A stroke at least 120 long is added to the shared
 * PasswordGesturesLibrary store under "GesturePassword" and saved. GestureConfirm is then opened
 * and this screen finishes, while shorter strokes are wiped from the overlay and ignored. onCreate
 * loads a banner ad and applies the stored gesture colour and wallpaper from SHERAZ_PREFS with the
 * same rules as the lock screen. It also hides the forgot-password controls, since no check
 * happens here.
 */
package belrinor.fingergesture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.gesture.Gesture;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

public class GestureNew extends Activity implements
		GestureOverlayView.OnGesturePerformedListener {

	SharedPreferences pref;
	private AdView mAdViewBanner;
	private InterstitialAd mInterstitialAd;
	private TextView signature_tv;
	RelativeLayout forgetPanel;

	public static final File mStoreFile = new File(Environment.getExternalStorageDirectory(), "gestures");

	/**
	 * Minimum total stroke length, in overlay coordinates, as measured by Gesture.getLength; a
	 * short flick of length 40, for example, is discarded.
	 */
	private static final float LENGTH_THRESHOLD = 120.0f;

	Gesture gesture;
	GestureOverlayView overlay;
	public Gesture gestureNew;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_new);
		BannerAdd();
		pref = getApplicationContext().getSharedPreferences("SHERAZ_PREFS",
				Context.MODE_PRIVATE);
		forgetPanel = (RelativeLayout) findViewById(R.id.forgetPanel);
		forgetPanel.setVisibility(View.INVISIBLE);
		signature_tv = (TextView) findViewById(R.id.signature_tv);
		signature_tv.setText("Enter New Signature");
		GestureOverlayView gesturesView = (GestureOverlayView) findViewById(R.id.gestureOverlayView);
		gesturesView.addOnGesturePerformedListener(this);
		int color = pref.getInt("GestureColor", 0);
		if (color == 0)
			gesturesView.setGestureColor(Color.YELLOW);
		else
			gesturesView.setGestureColor(color);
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Returning true consumes the back key after finishing, so the default handling does not
		// also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			finish();

			return true;
		}
		return super.onKeyDown(keyCode, event);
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

	private void interstitialAd() {

		mInterstitialAd = new InterstitialAd(this);

		mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));

		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);

		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {

			}

		});

	}

	private void showInterstitial() {

		if (mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored only when non-null; onRestoreInstanceState treats a missing key as meaning no
		// gesture.
		if (gesture != null)
			outState.putParcelable("gesture", gesture);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		gesture = savedInstanceState.getParcelable("gesture");
		if (gesture != null) {
			final GestureOverlayView overlay = (GestureOverlayView) findViewById(R.id.gestureOverlayView);
			// Deferred with post, so setGesture runs on a later turn of the message loop, after
			// the restore pass has finished.
			overlay.post(new Runnable() {
				@Override
				public void run() {
					overlay.setGesture(gesture);
				}
			});
		}
	}

	@Override
	public void onGesturePerformed(GestureOverlayView gestureOverlayView,
			Gesture gesture) {

		if (gesture.getLength() < LENGTH_THRESHOLD) {
			// clear(false) removes the stroke without a fade-out, so the user can draw again at
			// once.
			gestureOverlayView.clear(false);
		} else if (gesture != null) {
			final GestureLibrary store = PasswordGesturesLibrary
					.getStore(getApplicationContext());

			// addGesture appends to any gestures already stored under this name, and GestureOld
			// removes that entry first so only the replacement remains. save writes the store that
			// the lock screen later recognises against.
			store.addGesture("GesturePassword", gesture);
			store.save();

			// RESULT_OK reaches a caller only if this activity was started for a result.
			setResult(RESULT_OK);

			Intent intent = new Intent(GestureNew.this, GestureConfirm.class);
			startActivity(intent);

			finish();
		} else {
			setResult(RESULT_CANCELED);
		}
	}

	/**
	 * Uses the same decoding as the lock screen: it returns null on invalid Base64 or on bytes
	 * that are not an image.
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
