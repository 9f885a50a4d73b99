/*
 * First step of setting a four-digit PIN: the user types on a ten-key pad, each tap fills the next
 * of four indicator circles, and the clear key empties everything. Once the typed text reaches
 * four characters, the count and circles reset and PinPasswordConfirm is started with the digits
 * in the "key" extra. This screen then finishes, leaving comparison and saving to the confirmation
 * screen. Click sound, vibration and the background image are read from SHERAZ_PREFS, using the
 * same keys the confirmation screen reads.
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
import android.support.annotation.Nullable;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class PinPasswordNew extends Activity implements View.OnClickListener {
    /**
     * Ten keys and the four circles oneimg to fourimg that show progress through the four digits.
     */
    ImageView one_btn, two_btn, three_btn, four_btn, five_btn, six_btn, seven_btn,
            eight_btn, nine_btn, zero_btn, fourimg, threeimg, twoimg, oneimg;
    String enteredPassword;
    EditText et_password;
    boolean image;
    SharedPreferences.Editor editor;
    boolean isEnteringFirstTime = true;
    boolean isEnteringSecondTime = false;
    Context context;
    TextView textPassword;
    private ImageView backgroundWallaper;
    /**
     * Count of digit taps since the last reset. It only selects which circle to fill, while the
     * hand-off to the next screen is decided by the text length.
     */
    int j = 0;
    /**
     * preferences is SHERAZ_PREFS; prefs opens a separate file named "jordan".
     */
    SharedPreferences preferences, prefs;
    TextView clearButton;
    TextView textView;
    private boolean isSoundOn, isVibrationOn;
    MediaPlayer mp2;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context holds the application context, not the activity itself.
        context = getApplicationContext();
        // requestWindowFeature has to be called before setContentView, so the no-title request
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Same layout as the confirmation screen, so the same view ids for keys, circles, password
        // field and background exist on both screens.
        setContentView(R.layout.activity_password_set_pin);
        clearButton = (TextView) findViewById(R.id.clear);
        textView= (TextView)findViewById(R.id.textView);
        preferences = getApplicationContext().getSharedPreferences("SHERAZ_PREFS", Context.MODE_PRIVATE);
        // Both default to true when never stored, so feedback is on until false is saved.
        isSoundOn = preferences.getBoolean("SoundActive", true);
        isVibrationOn = preferences.getBoolean("VibrationActive", true);
        // SHERAZ_PREFS is the same file the confirmation screen reads for sound, vibration and
        // wallpaper. Settings therefore match across both steps.
        editor = preferences.edit();
        // Created once here, started on every tap and released in onDestroy.
        mp2 = MediaPlayer.create(this, R.raw.sound_btn_click);

        textPassword = (TextView) findViewById(R.id.textPassword);
        textPassword.setText("Enter New Password");

        prefs = getApplicationContext().getSharedPreferences("jordan", Context.MODE_PRIVATE);


        /*
         *
         * Buttons to enter password
         */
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


        textPassword = (TextView) findViewById(R.id.textPassword);
        textPassword.setText("Enter New Password");
        // Listeners are attached before oneimg to fourimg and et_password are looked up. This
        // works because clicks are delivered on the main thread only after onCreate returns, and
        // by then every field onClick uses is assigned.
        clearButton.setOnClickListener(this);

        zero_btn.setOnClickListener(this);
        one_btn.setOnClickListener(this);
        two_btn.setOnClickListener(this);
        three_btn.setOnClickListener(this);
        four_btn.setOnClickListener(this);
        five_btn.setOnClickListener(this);
        six_btn.setOnClickListener(this);
        seven_btn.setOnClickListener(this);
        eight_btn.setOnClickListener(this);
        nine_btn.setOnClickListener(this);

        oneimg = (ImageView) findViewById(R.id.oneimg);
        twoimg = (ImageView) findViewById(R.id.twoimg);
        threeimg = (ImageView) findViewById(R.id.threeimg);
        fourimg = (ImageView) findViewById(R.id.fourimg);


        /*
         *
         * Entered password
         */
        et_password = (EditText) findViewById(R.id.password);

        // Runs last and reads preferences, which is assigned above.
        setBackgroundWallaper();
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy so the player does not outlive the screen.
        mp2.release();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View view) {
        // Sound and vibration come before any id check, so the clear key gets the same feedback as
        // the digits.
        if (isSoundOn) {
            mp2.start();
        }
        if (isVibrationOn) {
            Utils.virbrateButtonPressed(PinPasswordNew.this);
        }

        // Each digit branch appends its digit, increments j and fills the circle whose position
        // equals the new j. For example, the third tap gives j = 3 and fills threeimg, and no
        // circle matches once j passes 4.
        if (view.getId() == R.id.btn_one_password) {

            et_password.append("1");
            j++;
            image = true;
            if (image && j == 1) {
                oneimg.setImageResource(R.drawable.btn_circle_fill);
            }
            if (image && j == 2) {
                twoimg.setImageResource(R.drawable.btn_circle_fill);
            }
            if (image && j == 3) {
                threeimg.setImageResource(R.drawable.btn_circle_fill);
            }
            // On the fourth tap this fills fourimg, and the length check below clears it again in
            // the same tap before the next screen starts.
            if (image && j == 4) {
                fourimg.setImageResource(R.drawable.btn_circle_fill);
            }

        } else if (view.getId() == R.id.btn_two_password) {

            et_password.append("2");
            j++;
            image = true;
            if (image && j == 1) {
                oneimg.setImageResource(R.drawable.btn_circle_fill);
            }
            if (image && j == 2) {
                twoimg.setImageResource(R.drawable.btn_circle_fill);
            }
            if (image && j == 3) {
                threeimg.setImageResource(R.drawable.btn_circle_fill);
            }
            if (image && j == 4) {
                fourimg.setImageResource(R.drawable.btn_circle_fill);
            }


        } else if (view.getId() == R.id.btn_three_password) {

            et_password.append("3");
            j++;
            image = true;
            if (image && j == 1) {
                oneimg.setImageResource(R.drawable.btn_circle_fill);
            }
            if (image && j == 2) {
                twoimg.setImageResource(R.drawable.btn_circle_fill);
            }
            if (image && j == 3) {
                threeimg.setImageResource(R.drawable.btn_circle_fill);
            }
            if (image && j == 4) {
                fourimg.setImageResource(R.drawable.btn_circle_fill);
            }

        } else if (view.getId() == R.id.btn_four_password) {

            et_password.append("4");
            j++;
            image = true;
            if (image && j == 1) {
                oneimg.setImageResource(R.drawable.btn_circle_fill);
            }
            if (image && j == 2) {
                twoimg.setImageResource(R.drawable.btn_circle_fill);
            }
            if (image && j == 3) {
                threeimg.setImageResource(R.drawable.btn_circle_fill);
            }
            if (image && j == 4) {
                fourimg.setImageResource(R.drawable.btn_circle_fill);
            }

        } else if (view.getId() == R.id.btn_five_password) {

            et_password.append("5");
            j++;
            image = true;
            if (image && j == 1) {
                oneimg.setImageResource(R.drawable.btn_circle_fill);
            }
            if (image && j == 2) {
                twoimg.setImageResource(R.drawable.btn_circle_fill);
            }
            if (image && j == 3) {
                threeimg.setImageResource(R.drawable.btn_circle_fill);
            }
            if (image && j == 4) {
                fourimg.setImageResource(R.drawable.btn_circle_fill);
            }

        } else if (view.getId() == R.id.btn_six_password) {

            et_password.append("6");
            j++;
            image = true;
            if (image && j == 1) {
                oneimg.setImageResource(R.drawable.btn_circle_fill);
            }
            if (image && j == 2) {
                twoimg.setImageResource(R.drawable.btn_circle_fill);
            }
            if (image && j == 3) {
                threeimg.setImageResource(R.drawable.btn_circle_fill);
            }
            if (image && j == 4) {
                fourimg.setImageResource(R.drawable.btn_circle_fill);
            }

        } else if (view.getId() == R.id.btn_seven_password) {

            et_password.append("7");
            j++;
            image = true;
            if (image && j == 1) {
                oneimg.setImageResource(R.drawable.btn_circle_fill);
            }
            if (image && j == 2) {
                twoimg.setImageResource(R.drawable.btn_circle_fill);
            }
            if (image && j == 3) {
                threeimg.setImageResource(R.drawable.btn_circle_fill);
            }
            if (image && j == 4) {
                fourimg.setImageResource(R.drawable.btn_circle_fill);
            }

        } else if (view.getId() == R.id.btn_eight_password) {

            et_password.append("8");
            j++;
            image = true;
            if (image && j == 1) {
                oneimg.setImageResource(R.drawable.btn_circle_fill);
            }
            if (image && j == 2) {
                twoimg.setImageResource(R.drawable.btn_circle_fill);
            }
            if (image && j == 3) {
                threeimg.setImageResource(R.drawable.btn_circle_fill);
            }
            if (image && j == 4) {
                fourimg.setImageResource(R.drawable.btn_circle_fill);
            }

        } else if (view.getId() == R.id.btn_nine_password) {
            et_password.append("9");
            j++;
            image = true;
            if (image && j == 1) {
                oneimg.setImageResource(R.drawable.btn_circle_fill);
            }
            if (image && j == 2) {
                twoimg.setImageResource(R.drawable.btn_circle_fill);
            }
            if (image && j == 3) {
                threeimg.setImageResource(R.drawable.btn_circle_fill);
            }
            if (image && j == 4) {
                fourimg.setImageResource(R.drawable.btn_circle_fill);
            }

        } else if (view.getId() == R.id.btn_zero_password) {
            et_password.append("0");
            j++;
            image = true;
            if (image && j == 1) {
                oneimg.setImageResource(R.drawable.btn_circle_fill);
            }
            if (image && j == 2) {
                twoimg.setImageResource(R.drawable.btn_circle_fill);
            }
            if (image && j == 3) {
                threeimg.setImageResource(R.drawable.btn_circle_fill);
            }
            if (image && j == 4) {
                fourimg.setImageResource(R.drawable.btn_circle_fill);
            }
        }

        // Clear is checked apart from the digit chain; because its id differs, it never runs in
        // the same tap as a digit. It empties the text, resets the circles and sets j to 0.
        if (view.getId() == R.id.clear) {
            et_password.setText("");
            oneimg.setImageResource(R.drawable.empty_circle);
            twoimg.setImageResource(R.drawable.empty_circle);
            threeimg.setImageResource(R.drawable.empty_circle);
            fourimg.setImageResource(R.drawable.empty_circle);
            j = 0;
        }


        // String.valueOf of the Editable gives the current text, read after this tap's digit or
        // clear handling.
        String value = String.valueOf(et_password.getText());
        // The hand-off happens on the tap that brings the text to exactly four characters; with 1
        // to 3 characters nothing further happens.
        if (value.length() == 4) {
            // The count and all circles go back to empty before leaving.
            j = 0;
            oneimg.setImageResource(R.drawable.empty_circle);
            twoimg.setImageResource(R.drawable.empty_circle);
            threeimg.setImageResource(R.drawable.empty_circle);
            fourimg.setImageResource(R.drawable.empty_circle);
            // The four digits travel only in the "key" extra and nothing is written to preferences
            // here; PinPasswordConfirm reads that extra as the entry to match against.
            Intent i = new Intent(this, PinPasswordConfirm.class);
            Bundle bundle = new Bundle();
            bundle.putString("key", value);
            i.putExtras(bundle);
            startActivity(i);
            // finish removes this screen, so going back from the confirmation screen does not
            // return to this keypad.
            finish();
        }
    }

    /**
     * Same rule as the confirmation screen: a stored "backgrounsWallpaper" longer than 3
     * characters is treated as a Base64 image, otherwise as a number; the default "0" selects
     * element 0 of MyService.wallpaperThumbIntegers.
     */
    private void setBackgroundWallaper() {
        String wall = preferences.getString("backgrounsWallpaper", "0");
        // This view id lives in the shared layout loaded in onCreate, so the lookup works on this
        // screen too.
        ImageView backgroundwallaper = (ImageView) findViewById(R.id.background_pin_confirm);
        if (wall.length() > 3) {
            Bitmap bmp = StringToBitMap(wall);
            backgroundwallaper.setImageBitmap(bmp);
        } else {
            backgroundwallaper.setImageResource(MyService.wallpaperThumbIntegers[Integer.valueOf(wall)]);

        }


    }
    /**
     * Decodes with Base64 DEFAULT flags, then runs BitmapFactory.decodeByteArray over the whole
     * array. Any exception leaves the result null, and BitmapFactory itself returns null for bytes
     * that are not an image.
     */
    public Bitmap StringToBitMap(String encodedString) {
        Bitmap bitmap = null;

        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } catch (Exception e) {
            e.getMessage();

        }
        return bitmap;
    }
}
