/*
 * Second step of setting a four-digit PIN: the screen receives the first entry through the "key"
 * extra and asks for it again on the same keypad layout. Each digit tap appends to a text field
 * and fills one of four indicator circles. After every tap, onClick compares the text with the
 * first entry once it reaches four characters. A match saves the PIN as an int under
 * "universalKey" in SHERAZ_PREFS, opens PasswordRecoverSetMain when no "answer" is stored, and
 * closes; a mismatch empties the field for another try. Sound, vibration and wallpaper come from
 * the same preferences file.
 */
package belrinor.fingergesture;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class PinPasswordConfirm extends Activity implements View.OnClickListener {
    /**
     * Ten digit keys and the four circles oneimg to fourimg that show how many digits have been
     * typed; all are looked up in init().
     */
    private ImageView one_btn, two_btn, three_btn, four_btn, five_btn, six_btn, seven_btn,
            eight_btn, nine_btn, zero_btn, img_battery,fourimg,threeimg,twoimg,oneimg;
    private TextView textPassword;
    private EditText et_password;
    private String value, recoveryCheck, firstPin,confirmKey;
    /**
     * Count of digit taps since the last reset, used only to pick which circle to fill; the clear
     * key and a four-digit mismatch set it back to 0.
     */
    private int j = 0;
    private TextView clear_btn;
    private ImageView imgSignal, backgroundWallaper;
    /**
     * Set true by every digit tap just before the circle checks read it.
     */
    boolean image;
    SharedPreferences prefs,pref;
    private boolean isSoundOn, isVibrationOn;
    MediaPlayer mp2;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, so the no-title request
        // comes before the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_password_set_pin);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        textPassword = (TextView) findViewById(R.id.textPassword);
        textPassword.setText("Confirm New Password");
        // get String from intent
        firstPin = getIntent().getExtras().getString("key");

        prefs = getApplicationContext().getSharedPreferences("SHERAZ_PREFS", MODE_PRIVATE);
        // Both switches default to true when never stored, so the click sound and vibration are on
        // until false is saved.
        isSoundOn = prefs.getBoolean("SoundActive", true);
        isVibrationOn = prefs.getBoolean("VibrationActive", true);
        // init() replaces this editor with pref.edit(). Both editors open SHERAZ_PREFS, so writes
        // still go to the same file.
        editor = prefs.edit();
        // One player is created per screen, started on each tap and released in onDestroy.
        mp2 = MediaPlayer.create(this, R.raw.sound_btn_click);


        textPassword = (TextView) findViewById(R.id.textPassword);
        textPassword.setText("Confirm Password");

         // init() must run before the listener calls below and before setBackgroundWallaper,
         // because it assigns the key views and the pref field that those lines dereference.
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
        clear_btn.setOnClickListener(this);
        setBackgroundWallaper();
    }

    /**
     * Looks up every view that onClick touches and opens pref, the handle read by
     * setBackgroundWallaper and by the "answer" check in onClick.
     */
    private void init() {

        pref = getApplicationContext().getSharedPreferences("SHERAZ_PREFS", MODE_PRIVATE);
        editor = pref.edit();
         oneimg = (ImageView)findViewById(R.id.oneimg);
        twoimg = (ImageView)findViewById(R.id.twoimg);
        threeimg = (ImageView)findViewById(R.id.threeimg);
        fourimg = (ImageView)findViewById(R.id.fourimg);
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

        // Holds the typed digits; onClick decides on this text's length and content, not on j.
        et_password = (EditText) findViewById(R.id.password);

            clear_btn = (TextView) findViewById(R.id.clear);


    }

    @Override
    public void onClick(View view) {
        // Feedback runs before the id checks, so the clear key gets it too.
        if (isSoundOn) {
            mp2.start();
        }
        if (isVibrationOn) {
            Utils.virbrateButtonPressed(PinPasswordConfirm.this);
        }

        // Each digit branch appends its digit, raises j and fills the circle at position j: the
        // first tap fills oneimg, the fourth fills fourimg, and a count above 4 fills none.
        if (view.getId() == R.id.btn_one_password) {

            et_password.append("1"); j++; image= true;
            if(image && j == 1){oneimg.setImageResource(R.drawable.btn_circle_fill);}
            if(image && j == 2){twoimg.setImageResource(R.drawable.btn_circle_fill);}
            if(image && j == 3){threeimg.setImageResource(R.drawable.btn_circle_fill);}
            if(image && j == 4){fourimg.setImageResource(R.drawable.btn_circle_fill);}

        } else if (view.getId() == R.id.btn_two_password) {

            et_password.append("2");j++; image= true;
            if(image && j == 1){oneimg.setImageResource(R.drawable.btn_circle_fill);}
            if(image && j == 2){twoimg.setImageResource(R.drawable.btn_circle_fill);}
            if(image && j == 3){threeimg.setImageResource(R.drawable.btn_circle_fill);}
            if(image && j == 4){fourimg.setImageResource(R.drawable.btn_circle_fill);}



        } else if (view.getId() == R.id.btn_three_password) {

            et_password.append("3");j++; image= true;
            if(image && j == 1){oneimg.setImageResource(R.drawable.btn_circle_fill);}
            if(image && j == 2){twoimg.setImageResource(R.drawable.btn_circle_fill);}
            if(image && j == 3){threeimg.setImageResource(R.drawable.btn_circle_fill);}
            if(image && j == 4){fourimg.setImageResource(R.drawable.btn_circle_fill);}

        } else if (view.getId() == R.id.btn_four_password) {

            et_password.append("4");j++; image= true;
            if(image && j == 1){oneimg.setImageResource(R.drawable.btn_circle_fill);}
            if(image && j == 2){twoimg.setImageResource(R.drawable.btn_circle_fill);}
            if(image && j == 3){threeimg.setImageResource(R.drawable.btn_circle_fill);}
            if(image && j == 4){fourimg.setImageResource(R.drawable.btn_circle_fill);}

        } else if (view.getId() == R.id.btn_five_password) {

            et_password.append("5");j++; image= true;
            if(image && j == 1){oneimg.setImageResource(R.drawable.btn_circle_fill);}
            if(image && j == 2){twoimg.setImageResource(R.drawable.btn_circle_fill);}
            if(image && j == 3){threeimg.setImageResource(R.drawable.btn_circle_fill);}
            if(image && j == 4){fourimg.setImageResource(R.drawable.btn_circle_fill);}

        } else if (view.getId() == R.id.btn_six_password) {

            et_password.append("6");j++; image= true;
            if(image && j == 1){oneimg.setImageResource(R.drawable.btn_circle_fill);}
            if(image && j == 2){twoimg.setImageResource(R.drawable.btn_circle_fill);}
            if(image && j == 3){threeimg.setImageResource(R.drawable.btn_circle_fill);}
            if(image && j == 4){fourimg.setImageResource(R.drawable.btn_circle_fill);}

        } else if (view.getId() == R.id.btn_seven_password) {

            et_password.append("7");j++; image= true;
            if(image && j == 1){oneimg.setImageResource(R.drawable.btn_circle_fill);}
            if(image && j == 2){twoimg.setImageResource(R.drawable.btn_circle_fill);}
            if(image && j == 3){threeimg.setImageResource(R.drawable.btn_circle_fill);}
            if(image && j == 4){fourimg.setImageResource(R.drawable.btn_circle_fill);}

        } else if (view.getId() == R.id.btn_eight_password) {

            et_password.append("8");j++; image= true;
            if(image && j == 1){oneimg.setImageResource(R.drawable.btn_circle_fill);}
            if(image && j == 2){twoimg.setImageResource(R.drawable.btn_circle_fill);}
            if(image && j == 3){threeimg.setImageResource(R.drawable.btn_circle_fill);}
            if(image && j == 4){fourimg.setImageResource(R.drawable.btn_circle_fill);}

        } else if (view.getId() == R.id.btn_nine_password) {
            et_password.append("9");j++; image= true;
            if(image && j == 1){oneimg.setImageResource(R.drawable.btn_circle_fill);}
            if(image && j == 2){twoimg.setImageResource(R.drawable.btn_circle_fill);}
            if(image && j == 3){threeimg.setImageResource(R.drawable.btn_circle_fill);}
            if(image && j == 4){fourimg.setImageResource(R.drawable.btn_circle_fill);}

        } else if (view.getId() == R.id.btn_zero_password) {
            et_password.append("0");j++; image= true;
            if(image && j == 1){oneimg.setImageResource(R.drawable.btn_circle_fill);}
            if(image && j == 2){twoimg.setImageResource(R.drawable.btn_circle_fill);}
            if(image && j == 3){threeimg.setImageResource(R.drawable.btn_circle_fill);}
            if(image && j == 4){fourimg.setImageResource(R.drawable.btn_circle_fill);}
        }

        // A separate if rather than another else-if; since the ids differ, at most one branch runs
        // per tap. Clear empties the field and all four circles and restarts the count.
        if (view.getId() == R.id.clear) {
            et_password.setText("");
            oneimg.setImageResource(R.drawable.empty_circle);
            twoimg.setImageResource(R.drawable.empty_circle);
            threeimg.setImageResource(R.drawable.empty_circle);
            fourimg.setImageResource(R.drawable.empty_circle);
            j = 0;
        }

        // Read after every tap, including clear, so an empty or shorter value falls through both
        // branches below.
        value = et_password.getText().toString();
        // If the "key" extra is missing, firstPin is null and equals() is never true. Every
        // four-digit entry then takes the mismatch branch.
        if (value.length() == 4 && value.equals(firstPin)) {
            // Integer.valueOf parses the digits as a number, so "0123" is stored as 123. commit
            // writes synchronously, so the value is saved before the activity can finish.
            editor.putInt("universalKey",Integer.valueOf(value));
            editor.commit();
            // An empty or absent "answer" starts the recovery setup screen with the PIN under
            // "PinKey" and "zeroPin" under "pin"; otherwise the screen just closes.
            if (pref.getString("answer","").equals("")){
            Intent i = new Intent(this, PasswordRecoverSetMain.class);
            Bundle bundle = new Bundle();
            bundle.putString("PinKey", value);
            bundle.putString("pin", "zeroPin");
            i.putExtras(bundle);

            startActivity(i);}
            // finish runs in both cases, after startActivity when that is called, so going back
            // does not return to this keypad.
            finish();
        } else if (value.length() == 4 && !value.equals(firstPin)) {
            // Mismatch: the field, the four circles and j all return to empty so the user can type
            // four digits again; firstPin is kept for the next comparison.
            et_password.setText("");

            oneimg.setImageResource(R.drawable.empty_circle);
            twoimg.setImageResource(R.drawable.empty_circle);
            threeimg.setImageResource(R.drawable.empty_circle);
            fourimg.setImageResource(R.drawable.empty_circle);

            j = 0;
        }
    }

    /**
     * "backgrounsWallpaper" holds either a Base64 image or a short index. Strings longer than 3
     * characters are decoded as an image. Shorter ones, such as the default "0", are parsed with
     * Integer.valueOf and used as an index into MyService.wallpaperThumbIntegers.
     */
    private void setBackgroundWallaper() {
        String wall = pref.getString("backgrounsWallpaper","0");
        ImageView backgroundwallaper = (ImageView)findViewById(R.id.background_pin_confirm);
        if (wall.length() > 3){
            Bitmap bmp = StringToBitMap(wall);
            backgroundwallaper.setImageBitmap(bmp);
        }else {
            backgroundwallaper.setImageResource(MyService.wallpaperThumbIntegers[Integer.valueOf(wall)]);

        }
    }

    @Override
    protected void onDestroy() {
        // The click player is released before super.onDestroy.
        mp2.release();
        super.onDestroy();

    }

    /**
     * Decodes the text with Base64 DEFAULT flags into bytes, then decodes the whole array into a
     * Bitmap. Any exception is caught and null is returned; BitmapFactory also returns null when
     * the bytes are not a decodable image.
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
