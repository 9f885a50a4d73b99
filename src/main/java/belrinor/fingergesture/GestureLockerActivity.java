/*
 * Shows a full-screen lock that opens when the user draws the saved gesture, or types the saved
 * security answer after tapping forgot password. onCreate inflates door_one a second time into
 * mTopView and adds it to the WindowManager as a system alert, so every widget lookup goes through
 * mTopView. Every successful unlock removes that view before finish(). init wires the
 * forgot-password controls and starts a background thread that refreshes clock, date, signal and
 * battery every five seconds on the UI thread. onDestroy interrupts that thread, stops the signal
 * listener and detaches the overlay if it is still attached.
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
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class GestureLockerActivity extends Activity implements
		GestureOverlayView.OnGesturePerformedListener {
	/**
	 * The overlay copy of door_one that the user actually sees; it is added in onCreate and has to
	 * leave mWindowManager before the activity goes away.
	 */
	private ViewGroup mTopView;
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams mWindowParams;

	private TextView txtClock, ampm, txtDate, txtTimer;
	private TextView forgetPass;
	private ImageView img_battery;
	private ImageView imgSignal;
	private ImageView forget_icon_pin;
	private Button submit;
	private EditText etmaster;
	private LinearLayout bottomContainer;
	private TelephonyManager tel;
	private Typeface type, type2;
	private Context context;

	private boolean isSoundOn, isVirvrationOn;
	SharedPreferences pref;
	/**
	 * The gesture handler consults this flag, read from SHERAZ_PREFS, not isVirvrationOn from the
	 * default preferences.
	 */
	private boolean isVibrationOn;

	/**
	 * Latest GSM strength written by GsmSignalStrengthListener, 0 until the first callback
	 * arrives; updateDateTimeBattery reads it to pick the signal icon.
	 */
	private int signal;
	private int question_NO;
	String answer;

	/**
	 * Wrong gestures so far in this activity; once it exceeds 3 the PIN fallback icon appears.
	 */
	int forgetCounter = 0;
	SharedPreferences preferences;
	private Thread t;
	private GsmSignalStrengthListener myPhoneStateListener = new GsmSignalStrengthListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.door_one);
		context = this;
		// The sound flag read here is overwritten by the SHERAZ_PREFS value a few lines below.
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		isSoundOn = preferences.getBoolean(
				context.getString(R.string.key_sound), true);
		isVirvrationOn = preferences.getBoolean(
				context.getString(R.string.key_virbration), true);

		pref = getApplicationContext().getSharedPreferences("SHERAZ_PREFS",
				Context.MODE_PRIVATE);
		isSoundOn = pref.getBoolean("SoundActive", true);
		isVibrationOn = pref.getBoolean("VibrationActive", true);

		// TYPE_SYSTEM_ALERT with FLAG_LAYOUT_IN_SCREEN places the lock view above other apps'
		// windows, independently of this activity's own window.
		this.mWindowParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		this.mWindowManager = ((WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE));
		// A separate inflation is needed because the view given to setContentView already has a
		// parent; the activity's own copy stays behind the overlay.
		this.mTopView = ((ViewGroup) getLayoutInflater().inflate(
				R.layout.door_one, null));
		this.mWindowManager.addView(this.mTopView, this.mWindowParams);
		GestureOverlayView gesturesView = (GestureOverlayView) this.mTopView
				.findViewById(R.id.gestureOverlayView);
		gesturesView.addOnGesturePerformedListener(this);

		// The stored default 0 means no colour was chosen, so yellow is used; any other int is
		// applied as an ARGB colour.
		int color = pref.getInt("GestureColor", 0);
		if (color == 0)
			gesturesView.setGestureColor(Color.YELLOW);
		else
			gesturesView.setGestureColor(color);

		String wall = pref.getString("backgrounsWallpaper", "0");
		ImageView backgroundwallaper = (ImageView) this.mTopView
				.findViewById(R.id.background);
		// Values longer than three characters are treated as Base64-encoded images; short values
		// such as the default "0" are parsed as an index into MyService.wallpaperThumbIntegers.
		if (wall.length() > 3) {
			Bitmap bmp = StringToBitMap(wall);
			backgroundwallaper.setImageBitmap(bmp);

		} else {
			backgroundwallaper
					.setImageResource(MyService.wallpaperThumbIntegers[Integer
							.valueOf(wall)]);
		}

		forget_icon_pin = (ImageView) this.mTopView
				.findViewById(R.id.forget_icon_pin);

		// Stays hidden until more than three wrong gestures have been drawn, as counted in
		// onGesturePerformed.
		forget_icon_pin.setVisibility(View.INVISIBLE);
		init();

	}

	private void init() {

		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		txtTimer = (TextView) this.mTopView.findViewById(R.id.txtTime);
		img_battery = (ImageView) this.mTopView.findViewById(R.id.imagebattery);
		imgSignal = (ImageView) this.mTopView.findViewById(R.id.imgSignal);
		txtDate = (TextView) this.mTopView.findViewById(R.id.txtDate);
		forgetPass = (TextView) this.mTopView.findViewById(R.id.forget);

		bottomContainer = (LinearLayout) findViewById(R.id.bottomContainer);
		etmaster = (EditText) this.mTopView.findViewById(R.id.etmaster);
		submit = (Button) this.mTopView.findViewById(R.id.submit);
		bottomContainer.setVisibility(View.INVISIBLE);
		etmaster.setVisibility(View.INVISIBLE);
		submit.setVisibility(View.INVISIBLE);

		// question_NO 1 to 6 selects the hint shown after tapping forgot password; any other
		// number, including the default 0, leaves the hint unchanged.
		question_NO = pref.getInt("QUESTION_NUMBER", 0);
		answer = pref.getString("ANSWER", "");

		forgetPass.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				bottomContainer.setVisibility(View.VISIBLE);
				etmaster.setVisibility(View.VISIBLE);
				submit.setVisibility(View.VISIBLE);
				if (question_NO == 1) {
					etmaster.setHint("Pet Name?");
				} else if (question_NO == 2) {
					etmaster.setHint("Favourite Teacher?");
				} else if (question_NO == 3) {
					etmaster.setHint("Favourite Actor?");
				} else if (question_NO == 4) {
					etmaster.setHint("Favourite Actress?");
				} else if (question_NO == 5) {
					etmaster.setHint("Favourite Cricketer?");
				} else if (question_NO == 6) {
					etmaster.setHint("Favourite Footballer?");
				}

			}
		});
		submit.setOnClickListener(new OnClickListener() {

			// Because && binds tighter than ||, the input unlocks when it equals a non-empty saved
			// answer, or when it equals the master code whatever the answer is. Both checks use
			// the trimmed text, so " Rex " matches a saved "Rex".
			@Override
			public void onClick(View v) {
				// Unlocks with the saved security answer or the master code
				if (!answer.equals("") && answer.equals(etmaster.getText().toString().trim())
						|| etmaster.getText().toString().trim()
								.equals("MASTER_CODE_PLACEHOLDER")) {
					bottomContainer.setVisibility(View.INVISIBLE);
					etmaster.setVisibility(View.INVISIBLE);
					submit.setVisibility(View.INVISIBLE);
					// Removing the overlay here means onDestroy later finds it without a parent
					// and skips its own removeView.
					mWindowManager.removeView(mTopView);
					finish();
				} else {
					// A wrong answer leaves the typed text in place and only sets the hint again.
					if (question_NO == 1) {
						etmaster.setHint("Pet Name?");
					} else if (question_NO == 2) {
						etmaster.setHint("Favourite Teacher?");
					} else if (question_NO == 3) {
						etmaster.setHint("Favourite Actor?");
					} else if (question_NO == 4) {
						etmaster.setHint("Favourite Actress?");
					} else if (question_NO == 5) {
						etmaster.setHint("Favourite Cricketer?");
					} else if (question_NO == 6) {
						etmaster.setHint("Favourite Footballer?");
					}
				}

			}
		});

		txtDate = (TextView) mTopView.findViewById(R.id.txtDate);

		txtClock = (TextView) mTopView.findViewById(R.id.txtTime);
		ampm = (TextView) mTopView.findViewById(R.id.ampm);
		type = Typeface.createFromAsset(getAssets(), "Roboto-Thin.ttf");
		type2 = Typeface.createFromAsset(getAssets(), "roboto.light.ttf");

		txtClock.setTypeface(type);
		ampm.setTypeface(type2);
		txtDate.setTypeface(type2);

		updateDateTimeBattery();

		// Polls every 5000 ms. onDestroy's interrupt breaks the sleep with InterruptedException,
		// which ends the loop. Updates are posted with runOnUiThread because views may only be
		// changed on the main thread.
		t = new Thread() {

			@Override
			public void run() {
				try {
					while (!isInterrupted()) {
						Thread.sleep(5000);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								updateDateTimeBattery();
							}
						});
					}
				} catch (InterruptedException e) {
				}
			}
		};

		t.start();

	}

	@Override
	protected void onResume() {
		// Refreshes at once on return, so the display is not up to five seconds stale.
		updateDateTimeBattery();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		t.interrupt();
		// tel is assigned in updateDateTimeBattery, which init has already called by the time
		// onDestroy can run.
		tel.listen(myPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		// An unlock has removed the overlay already; else it goes with this screen.
		if (mTopView.getParent() != null)
			mWindowManager.removeView(mTopView);
		super.onDestroy();
	}

	private void updateDateTimeBattery() {

		Calendar cal = Calendar.getInstance();
		// Formats use the default locale; at 14:05, for example, time becomes "02:05" and AMPM
		// becomes "PM".
		String date = new SimpleDateFormat("E, MMM d, yyyy").format(cal
				.getTime());
		// 12 hour format
		String time = new SimpleDateFormat("hh:mm").format(cal
				.getTime());

		String AMPM = new SimpleDateFormat("aaa").format(cal
				.getTime());

		ampm.setTypeface(type2);
		ampm.setText(AMPM);

		txtTimer.setTypeface(type2);
		txtTimer.setText(time);

		txtDate.setTypeface(type2);
		txtDate.setText(date);

		// The listener is registered again on every refresh; onDestroy unregisters it with
		// LISTEN_NONE.
		tel = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		tel.listen(myPhoneStateListener,
				PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

		float batteryPct = Utils.getBatteryLevel(this);

		// signal4 is the default and is kept when no reading has arrived (0) or the value is 99.
		// Readings 1 to 4 show signal2, 5 to 7 show signal3, and 8 or more show signal4. Callbacks
		// arrive asynchronously, so the icon reflects the last reading received before this call.
		imgSignal.setImageResource(R.drawable.signal4);
		if (signal != 0 && signal != GsmSignalStrengthListener.UNKNOW_CODE) {
			if (signal < 5) {
				imgSignal.setImageResource(R.drawable.signal2);
			} else if (signal >= 5 && signal < 8) {
				imgSignal.setImageResource(R.drawable.signal3);
			} else if (signal >= 8 && signal < 12) {
				imgSignal.setImageResource(R.drawable.signal4);
			} else if (signal >= 12 && signal < 14) {
				imgSignal.setImageResource(R.drawable.signal4);
			} else if (signal >= 14) {
				imgSignal.setImageResource(R.drawable.signal4);
			}

		}

		// The thresholds use strict greater-than: 75 shows battery4 and 40 shows battery2, while
		// exactly 20, like anything lower, falls through to battery0.
		if (batteryPct > 90) {
			img_battery.setImageResource(R.drawable.battery5);
		} else if (batteryPct > 80) {
			img_battery.setImageResource(R.drawable.battery4);
		} else if (batteryPct > 70) {
			img_battery.setImageResource(R.drawable.battery4);
		} else if (batteryPct > 60) {
			img_battery.setImageResource(R.drawable.battery3);
		} else if (batteryPct > 50) {
			img_battery.setImageResource(R.drawable.battery3);
		} else if (batteryPct > 35) {
			img_battery.setImageResource(R.drawable.battery2);
		} else if (batteryPct > 20) {
			img_battery.setImageResource(R.drawable.battery1);
		} else if (batteryPct > 5) {
			img_battery.setImageResource(R.drawable.battery0);
		} else if (batteryPct > 2) {
			img_battery.setImageResource(R.drawable.battery0);
		} else {
			img_battery.setImageResource(R.drawable.battery0);

		}

	}

	/**
	 * An inner class, so each callback can write the enclosing activity's signal field.
	 */
	public class GsmSignalStrengthListener extends PhoneStateListener {
		/**
		 * 99 is what getGsmSignalStrength reports when the strength is unknown; valid readings run
		 * from 0 to 31.
		 */
		public static final int UNKNOW_CODE = 99;
		int MAX_SIGNAL_DBM_VALUE = 31;

		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			super.onSignalStrengthsChanged(signalStrength);
			signal = signalStrength.getGsmSignalStrength();
		}
	}

	@Override
	public void onGesturePerformed(GestureOverlayView gestureOverlayView,
			Gesture gesture) {
		// Matches against the shared store that GestureNew writes the password into under
		// "GesturePassword".
		GestureLibrary store = PasswordGesturesLibrary.getStore(this);

		ArrayList<Prediction> predictions = store.recognize(gesture);
		Log.i("predictions", "" + predictions.size());
		// recognize returns predictions sorted best first, so only the top score decides.
		Prediction prediction = predictions.get(0);

		// Scores above 4.0 count as a match; a top score of 3.2, for example, is rejected.
		if (prediction.score > 4.0) {
			mWindowManager.removeView(mTopView);
			finish();
		} else {
			Toast.makeText(this, "Wrong", Toast.LENGTH_SHORT).show();
			if (isVibrationOn) {
				Utils.virbrateWrongPassword(getApplicationContext());
			}
			// The fourth wrong gesture (count 4) reveals the PIN icon, and each later failure sets
			// a fresh click listener on it.
			forgetCounter++;
			if (forgetCounter > 3) {
				forget_icon_pin.setVisibility(View.VISIBLE);
				forget_icon_pin.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The overlay is removed before PinPasswordCheck starts, so the new screen
						// is not drawn underneath it.
						mWindowManager.removeView(mTopView);
						finish();
						Intent i = new Intent(GestureLockerActivity.this,
								PinPasswordCheck.class);
						startActivity(i);

					}
				});
			}
		}
	}

	/**
	 * Decodes a Base64 image string. Invalid Base64 throws and is caught, returning null, and
	 * bytes that are not an image make decodeByteArray return null; either way the ImageView is
	 * left blank.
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
