/*
 * Locks the screen behind a four-digit PIN keypad shown full screen over a wallpaper, with live
 * signal and battery icons. onCreate loads the shared preferences first. init then binds every
 * view, reads the sound, vibration and security-question settings, and starts a background thread
 * that refreshes the status icons every five seconds on the UI thread. Each digit press in onClick
 * appends to a password field and fills one of four circles; on the fourth digit the entry is
 * compared with the stored key, which either finishes the activity or resets the keypad. The
 * exiter flag decides whether onPause sends the user to GestureLockerActivity, and onDestroy stops
 * the thread, the signal listener and the media player.
 */
package belrinor.fingergesture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class PinPasswordCheck extends Activity implements View.OnClickListener {
	ImageView threeimg;
	SharedPreferences preferences;
	private ImageView one_btn;
	private ImageView two_btn;
	private ImageView three_btn;
	private ImageView four_btn;
	private ImageView five_btn;
	private ImageView six_btn;
	private ImageView seven_btn;
	private ImageView eight_btn;
	private ImageView nine_btn;
	private ImageView zero_btn;
	ImageView img_battery;
	ImageView imgSignal;
	String value;
	EditText et_password;
	/**
	 * Stored PIN, reloaded from preferences on every press; it falls back to 123456 when none is
	 * saved.
	 */
	private int key;

	private TextView forgetBtnPass;
	private EditText etmaster;
	private Button submit;
	ImageView oneimg;
	ImageView twoimg;
	ImageView fourimg;
	private LinearLayout bottomContainer;
	private ImageView backgroundWallaper;
	private ImageView clear_btn;
	Activity context;
	/**
	 * Security-question number from preferences; values 1 to 6 choose a hint for the answer box,
	 * and any other value leaves the hint unchanged.
	 */
	private int question_NO;
	private String answer;
	private boolean isSoundOn;
	private boolean isVibrationOn;
	/**
	 * Count of digits entered since the last reset, running 1 to 4; it picks which circle onClick
	 * fills and is set back to 0 after a wrong four-digit entry.
	 */
	int j = 0;
	MediaPlayer mp2;
	/**
	 * Latest GSM strength, written by the listener callback and read by updateDateTimeBattery; it
	 * stays 0 until the first callback arrives, which shows the lowest icon.
	 */
	int signal;
	RelativeLayout forgetPanel;
	boolean image;
	TelephonyManager tel;
	/**
	 * Created with the activity, so the same instance is registered in updateDateTimeBattery and
	 * unregistered in onDestroy.
	 */
	GsmSignalStrengthListener myPhoneStateListener = new GsmSignalStrengthListener();
	Thread t;
	LinearLayout linearLayout;

	/**
	 * Set true only after a correct PIN, just before finish, so the onPause that follows does not
	 * start GestureLockerActivity.
	 */
	private boolean exiter = false;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.pin_check);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Must be assigned before init, which reads the sound, vibration, question and answer
		// settings from it.
		preferences = getApplicationContext().getSharedPreferences(
				"SHERAZ_PREFS", MODE_PRIVATE);
		linearLayout = (LinearLayout) findViewById(R.id.pnlButtonsPass);
		// init assigns the ten digit views, so the listeners below can only be attached after it
		// returns.
		init();

		one_btn.setOnClickListener(this);
		two_btn.setOnClickListener(this);
		three_btn.setOnClickListener(this);
		four_btn.setOnClickListener(this);
		five_btn.setOnClickListener(this);
		six_btn.setOnClickListener(this);
		seven_btn.setOnClickListener(this);
		eight_btn.setOnClickListener(this);
		nine_btn.setOnClickListener(this);
		zero_btn.setOnClickListener(this);
		setBackgroundWallaper();

	}

	private void init() {

		// Both settings default to true, so sound and vibration stay on until they are turned off.
		isSoundOn = preferences.getBoolean("SoundActive", true);
		isVibrationOn = preferences.getBoolean("VibrationActive", true);
		mp2 = MediaPlayer.create(this, R.raw.sound_btn_click);

		question_NO = preferences.getInt("Question_no", 0);
		answer = preferences.getString("answer", "");

		forgetPanel = (RelativeLayout) findViewById(R.id.forgetPanel);
		forgetPanel.setVisibility(View.GONE);

		forgetBtnPass = (TextView) findViewById(R.id.froget);
		forgetBtnPass.setVisibility(View.INVISIBLE);

		bottomContainer = (LinearLayout) findViewById(R.id.bottomContainer);
		etmaster = (EditText) findViewById(R.id.etmaster);
		submit = (Button) findViewById(R.id.submit);
		// The answer box and submit button start hidden and appear only after the forget text is
		// tapped.
		bottomContainer.setVisibility(View.INVISIBLE);
		etmaster.setVisibility(View.INVISIBLE);
		submit.setVisibility(View.INVISIBLE);

		forgetBtnPass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				bottomContainer.setVisibility(View.VISIBLE);
				etmaster.setVisibility(View.VISIBLE);
				submit.setVisibility(View.VISIBLE);

				bottomContainer.setVisibility(View.VISIBLE);
				etmaster.setVisibility(View.VISIBLE);
				submit.setVisibility(View.VISIBLE);
				// Only the hint text changes with the question number; the answer check in submit
				// is the same for every question.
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

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final String val = etmaster.getText().toString().trim();
				// Trimmed input must equal the stored answer exactly, with case counted. A match
				// hides only the keypad panel and does not finish the activity.
				if (val.equals(answer)) {

					linearLayout.setVisibility(View.INVISIBLE);
				} else {
					Toast.makeText(PinPasswordCheck.this, "InCorrect",
							Toast.LENGTH_SHORT).show();

				}
			}
		});

		zero_btn = (ImageView) findViewById(R.id.btn_zero_password);
		one_btn = (ImageView) findViewById(R.id.btn_one_password);
		two_btn = (ImageView) findViewById(R.id.btn_two_password);
		three_btn = (ImageView) findViewById(R.id.btn_three_password);
		four_btn = (ImageView) findViewById(R.id.btn_four_password);
		five_btn = (ImageView) findViewById(R.id.btn_five_password);
		six_btn = (ImageView) findViewById(R.id.btn_six_password);
		seven_btn = (ImageView) findViewById(R.id.btn_seven_password);
		eight_btn = (ImageView) findViewById(R.id.btn_eight_password);
		nine_btn = (ImageView) findViewById(R.id.btn_nine_password);

		img_battery = (ImageView) findViewById(R.id.imagebattery);
		imgSignal = (ImageView) findViewById(R.id.textViewSignal);

		oneimg = (ImageView) findViewById(R.id.oneimg);
		twoimg = (ImageView) findViewById(R.id.twoimg);
		threeimg = (ImageView) findViewById(R.id.threeimg);
		fourimg = (ImageView) findViewById(R.id.fourimg);

		et_password = (EditText) findViewById(R.id.password);
		// Called once synchronously so that tel is set and the icons are drawn before the first
		// five-second tick; onDestroy relies on tel when it unregisters the listener.
		updateDateTimeBattery();

		// refresh the signal and battery icons every five seconds
		t = new Thread() {
			@Override
			public void run() {

				try {
					// When onDestroy calls interrupt, sleep throws InterruptedException, which
					// leaves the loop and ends the thread. The views are touched only inside
					// runOnUiThread.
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

	private void updateDateTimeBattery() {

		tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The same listener object is registered again on every refresh. The icon below uses the
		// value left by earlier callbacks, so a new reading appears on a later tick.
		tel.listen(myPhoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		// Readings use the GSM 0 to 31 scale with 99 for unknown. For example, 6 falls in the 5 to
		// 7 band and shows signal3, 0 and 99 both show signal1, and 8 through 13 share signal4.
		if (signal == 0 || signal == GsmSignalStrengthListener.UNKNOW_CODE) {
			imgSignal.setImageResource(R.drawable.signal1);
		} else if (signal < 5) {
			imgSignal.setImageResource(R.drawable.signal2);
		} else if (signal >= 5 && signal < 8) {
			imgSignal.setImageResource(R.drawable.signal3);
		} else if (signal >= 8 && signal < 12) {
			imgSignal.setImageResource(R.drawable.signal4);
		} else if (signal >= 12 && signal < 14) {
			imgSignal.setImageResource(R.drawable.signal4);
		} else if (signal >= 14) {
			imgSignal.setImageResource(R.drawable.signal5);
		}

		// setting battery visual on device from here
		float battLevel = Utils.getBatteryLevel(PinPasswordCheck.this);
		// Thresholds are tested from the highest down. For example, 85 fails the test for 90,
		// passes the test for 80 and shows level4. Levels 71 to 90 share level4, 51 to 70 share
		// level3, 36 to 50 show level2, 21 to 35 show level1, and 20 or below show level0.
		if (battLevel > 90) {
			img_battery.setImageResource(R.drawable.batterylevel5);
		} else if (battLevel > 80) {
			img_battery.setImageResource(R.drawable.batterylevel4);
		} else if (battLevel > 70) {
			img_battery.setImageResource(R.drawable.batterylevel4);
		} else if (battLevel > 60) {
			img_battery.setImageResource(R.drawable.batterylevel3);
		} else if (battLevel > 50) {
			img_battery.setImageResource(R.drawable.batterylevel3);
		} else if (battLevel > 35) {
			img_battery.setImageResource(R.drawable.batterylevel2);
		} else if (battLevel > 20) {
			img_battery.setImageResource(R.drawable.batterylevel1);
		} else if (battLevel > 5) {
			img_battery.setImageResource(R.drawable.batterylevel0);
		} else if (battLevel > 2) {
			img_battery.setImageResource(R.drawable.batterylevel0);
		} else {
			img_battery.setImageResource(R.drawable.batterylevel0);
		}

	}

	@Override
	public void onClick(View v) {

			// Each digit case repeats the same steps: an optional click sound and vibration,
			// appending its digit, incrementing j and filling the circle whose position equals j.
			// Views with any other id skip the switch and go straight to the check below.
			switch (v.getId()) {

			case R.id.btn_one_password:
				if (isSoundOn) {
					// mp2 is the single player created in init and is reused for every press.
					mp2.start();
				}
				if (isVibrationOn) {
					Utils.virbrateButtonPressed(this);
				}
				et_password.append("1");
				j++;
				this.image = true;
				// image has just been set true, so the circle choice depends only on j; once j
				// passes 4, no circle changes.
				if (this.image && j == 1) {

					oneimg.setImageResource(R.drawable.btn_circle_fill);
				}
				if (this.image && j == 2) {

					twoimg.setImageResource(R.drawable.btn_circle_fill);
				}
				if (this.image && j == 3) {

					threeimg.setImageResource(R.drawable.btn_circle_fill);
				}
				if (this.image && j == 4) {

					fourimg.setImageResource(R.drawable.btn_circle_fill);
				}
				break;

			case R.id.btn_four_password:
				if (isSoundOn) {
					mp2.start();
				}
				if (isVibrationOn) {
					Utils.virbrateButtonPressed(this);
				}
				et_password.append("4");
				j++;
				this.image = true;
				if (this.image && j == 1) {

					oneimg.setImageResource(R.drawable.btn_circle_fill);
				}
				if (this.image && j == 2) {

					twoimg.setImageResource(R.drawable.btn_circle_fill);
				}
				if (this.image && j == 3) {

					threeimg.setImageResource(R.drawable.btn_circle_fill);
				}
				if (this.image && j == 4) {

					fourimg.setImageResource(R.drawable.btn_circle_fill);
				}
				break;

			case R.id.btn_seven_password:
				if (isSoundOn) {
					mp2.start();
				}
				if (isVibrationOn) {
					Utils.virbrateButtonPressed(this);
				}
				et_password.append("7");
				j++;
				this.image = true;
				if (this.image && j == 1) {

					oneimg.setImageResource(R.drawable.btn_circle_fill);
				}
				if (this.image && j == 2) {

					twoimg.setImageResource(R.drawable.btn_circle_fill);
				}
				if (this.image && j == 3) {

					threeimg.setImageResource(R.drawable.btn_circle_fill);
				}
				if (this.image && j == 4) {

					fourimg.setImageResource(R.drawable.btn_circle_fill);
				}
				break;

			case R.id.btn_two_password:
				if (isSoundOn) {
					mp2.start();
				}
				if (isVibrationOn) {
					Utils.virbrateButtonPressed(this);
				}
				et_password.append("2");
				j++;
				this.image = true;
				if (this.image && j == 1) {

					oneimg.setImageResource(R.drawable.btn_circle_fill);
				}
				if (this.image && j == 2) {

					twoimg.setImageResource(R.drawable.btn_circle_fill);
				}
				if (this.image && j == 3) {

					threeimg.setImageResource(R.drawable.btn_circle_fill);
				}
				if (this.image && j == 4) {

					fourimg.setImageResource(R.drawable.btn_circle_fill);
				}
				break;

			case R.id.btn_five_password:
				if (isSoundOn) {
					mp2.start();
				}
				if (isVibrationOn) {
					Utils.virbrateButtonPressed(this);
				}
				et_password.append("5");
				j++;
				this.image = true;
				if (this.image && j == 1) {

					oneimg.setImageResource(R.drawable.btn_circle_fill);
				}
				if (this.image && j == 2) {

					twoimg.setImageResource(R.drawable.btn_circle_fill);
				}
				if (this.image && j == 3) {

					threeimg.setImageResource(R.drawable.btn_circle_fill);
				}
				if (this.image && j == 4) {

					fourimg.setImageResource(R.drawable.btn_circle_fill);
				}
				break;

			case R.id.btn_eight_password:
				if (isSoundOn) {
					mp2.start();
				}
				if (isVibrationOn) {
					Utils.virbrateButtonPressed(this);
				}
				et_password.append("8");
				j++;
				this.image = true;
				if (this.image && j == 1) {

					oneimg.setImageResource(R.drawable.btn_circle_fill);
				}
				if (this.image && j == 2) {

					twoimg.setImageResource(R.drawable.btn_circle_fill);
				}
				if (this.image && j == 3) {

					threeimg.setImageResource(R.drawable.btn_circle_fill);
				}
				if (this.image && j == 4) {

					fourimg.setImageResource(R.drawable.btn_circle_fill);
				}
				break;

			case R.id.btn_zero_password:
				if (isSoundOn) {
					mp2.start();
				}
				if (isVibrationOn) {
					Utils.virbrateButtonPressed(this);
				}
				et_password.append("0");
				j++;
				this.image = true;
				if (this.image && j == 1) {

					oneimg.setImageResource(R.drawable.btn_circle_fill);
				}
				if (this.image && j == 2) {

					twoimg.setImageResource(R.drawable.btn_circle_fill);
				}
				if (this.image && j == 3) {

					threeimg.setImageResource(R.drawable.btn_circle_fill);
				}
				if (this.image && j == 4) {

					fourimg.setImageResource(R.drawable.btn_circle_fill);
				}
				break;

			case R.id.btn_three_password:
				if (isSoundOn) {
					mp2.start();
				}
				if (isVibrationOn) {
					Utils.virbrateButtonPressed(this);
				}
				et_password.append("3");
				j++;
				this.image = true;
				if (this.image && j == 1) {

					oneimg.setImageResource(R.drawable.btn_circle_fill);
				}
				if (this.image && j == 2) {

					twoimg.setImageResource(R.drawable.btn_circle_fill);
				}
				if (this.image && j == 3) {

					threeimg.setImageResource(R.drawable.btn_circle_fill);
				}
				if (this.image && j == 4) {

					fourimg.setImageResource(R.drawable.btn_circle_fill);
				}
				break;

			case R.id.btn_six_password:
				if (isSoundOn) {
					mp2.start();
				}
				if (isVibrationOn) {
					Utils.virbrateButtonPressed(this);
				}
				et_password.append("6");
				j++;
				this.image = true;
				if (this.image && j == 1) {

					oneimg.setImageResource(R.drawable.btn_circle_fill);
				}
				if (this.image && j == 2) {

					twoimg.setImageResource(R.drawable.btn_circle_fill);
				}
				if (this.image && j == 3) {

					threeimg.setImageResource(R.drawable.btn_circle_fill);
				}
				if (this.image && j == 4) {

					fourimg.setImageResource(R.drawable.btn_circle_fill);
				}
				break;

			case R.id.btn_nine_password:
				if (isSoundOn) {
					mp2.start();
				}
				if (isVibrationOn) {
					Utils.virbrateButtonPressed(this);
				}
				et_password.append("9");
				j++;
				this.image = true;
				if (this.image && j == 1) {

					oneimg.setImageResource(R.drawable.btn_circle_fill);
				}
				if (this.image && j == 2) {

					twoimg.setImageResource(R.drawable.btn_circle_fill);
				}
				if (this.image && j == 3) {

					threeimg.setImageResource(R.drawable.btn_circle_fill);
				}
				if (this.image && j == 4) {

					fourimg.setImageResource(R.drawable.btn_circle_fill);
				}
				break;


		}
		// Read after the switch so the check sees the digit just appended.
		value = String.valueOf(et_password.getText());
		key = preferences.getInt("universalKey", 123456);
		
		 // Only digit buttons write to the field, so parsing cannot fail, and leading zeros drop:
		 // the entry 0123 becomes 123 and matches a stored key of 123. Four digits parse to at
		 // most 9999, so the six-digit default never matches; only a saved key below 10000 can.
		 if(value.length() == 4 && Integer.valueOf(value) == key){
			 linearLayout.setVisibility(View.INVISIBLE);
			 exiter = true;
			 finish();
		 }
		 else if(value.length() == 4 && !value.equals(key)){
			 j=0;
			 oneimg.setImageResource(R.drawable.empty_circle);
				twoimg.setImageResource(R.drawable.empty_circle);
				threeimg.setImageResource(R.drawable.empty_circle);
				fourimg.setImageResource(R.drawable.empty_circle);
				if (isVibrationOn) {
					Utils.virbrateWrongPassword(this);
				}
				et_password.setText("");
		 }
		 		
	
	}

	// getting background wallaper chosed by user
	private void setBackgroundWallaper() {

		// A value longer than three characters is decoded as a Base64 image. A shorter value is
		// used as an index; for example, the default "0" selects the first entry of
		// MyService.wallpaperThumbIntegers.
		String wall = preferences.getString("backgrounsWallpaper", "0");
		final  ImageView backgroundwallaper = (ImageView) findViewById(R.id.backgroundPinActivity);
        if(wall.length()>3){
		final Bitmap bmp = StringToBitMap(wall);
		backgroundwallaper.setImageBitmap(bmp);
        }else{
        	backgroundwallaper.setImageResource(MyService.wallpaperThumbIntegers[Integer.valueOf(wall)]);	
        }		
		
	}


	/**
	 * onDestroy of Activity
	 */
	@Override
	protected void onDestroy() {
		// Interrupting wakes the refresh thread from sleep so it exits. LISTEN_NONE stops signal
		// callbacks, and release frees the click-sound player created in init.
		t.interrupt();
		tel.listen(myPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		mp2.release();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Any pause without a correct PIN, such as leaving for the home screen, starts
		// GestureLockerActivity and closes this screen. After a correct PIN, exiter is true and
		// the activity just finishes.
		if(!exiter){
		Intent i = new Intent(this, GestureLockerActivity.class);
		startActivity(i);
		finish();
		}

	}

	public class GsmSignalStrengthListener extends PhoneStateListener {

		/**
		 * 99 is the value getGsmSignalStrength reports when the strength is unknown;
		 * updateDateTimeBattery shows it with the lowest icon.
		 */
		public static final int UNKNOW_CODE = 99;
		int MAX_SIGNAL_DBM_VALUE = 31;

		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {

			super.onSignalStrengthsChanged(signalStrength);
			signal = signalStrength.getGsmSignalStrength();

		}

	}

	/**
	 * Decodes the Base64 text to bytes, then the bytes to a Bitmap. It returns null if decoding
	 * throws, and BitmapFactory also returns null for bytes that do not form an image.
	 */
	public Bitmap StringToBitMap(String encodedString) {
		Bitmap bitmap = null;
		try {
			byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(encodeByte, 0,
					encodeByte.length);
		} catch (Exception e) {
			e.getMessage();
		}
		return bitmap;
	}
}
