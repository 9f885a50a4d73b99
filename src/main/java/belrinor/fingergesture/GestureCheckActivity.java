/*
 * Unlocks access to the settings screen by matching a drawn gesture against the saved gesture
 * library, with a security-question fallback. onCreate reads the shared "SHERAZ_PREFS" preferences
 * to style the screen (wallpaper, stroke colour) and to load the question number and answer, then
 * registers this activity as the overlay's gesture listener. Each completed stroke arrives in
 * onGesturePerformed, which opens SetPreferenceActivity on a strong enough match, or toasts and
 * optionally vibrates otherwise. The forget link reveals the question panel, and submitting the
 * correct answer opens the same settings screen.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Calendar;

public class GestureCheckActivity extends Activity implements GestureOverlayView.OnGesturePerformedListener {

 
  /**
   * Read once in onCreate; the flags and answer taken from it are cached in fields, so later
   * changes are not seen until the activity is recreated.
   */
  SharedPreferences pref;
  RelativeLayout background_wallaper;
  private boolean isVibrationOn, isSoundOn;

  private int theme;
  SharedPreferences preferences;


  private Button submit;
  private TextView forgetPass;
  private EditText etmaster;
  private RelativeLayout forgetPanel;
  private Context context;
  /**
   * Security question number from QUESTION_NUMBER; only 1 to 6 map to a hint below, any other
   * value leaves the layout's own hint in place.
   */
  private int question_NO;
  String answer;


  ImageView clickview ;
  private TextView txtKnockCounts;
  private int crruntKnockCount = 0;					// Total Knock that has been done by user (now pre)
  private int prefKnockCount;   						// Total Knocks that user has set
  private long minKnockDuration = 0;						// Minimum value of total knock durations
  private long maxKnockDuration = 0;						// maximum value of total knock durations
  private TextView txtPasswordGuide;
  private Calendar preKnockTime;
  private long totalKnockDuration;						// All knock duration togther (millisecond)
  private AdView mAdViewBanner;

  private InterstitialAd mInterstitialAd;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_password_new);
    overridePendingTransition(R.anim.slide_in,
            R.anim.slide_out);

    pref = getApplicationContext().getSharedPreferences("SHERAZ_PREFS", Context.MODE_PRIVATE);
    isSoundOn = pref.getBoolean("SoundActive", true);
    isVibrationOn = pref.getBoolean("VibrationActive", true);
    // Index into MyService.wallpaperThumbIntegers; the default 0 selects the first entry.
    int indeximg = pref.getInt("backGroundWallpaper", 0);
    background_wallaper = (RelativeLayout) findViewById(R.id.background_wallaper);
    background_wallaper.setBackgroundResource(MyService.wallpaperThumbIntegers[indeximg]);

    final GestureOverlayView gesturesView = (GestureOverlayView) findViewById(R.id.gestureOverlayView);
    gesturesView.addOnGesturePerformedListener(this);
    // Zero is treated as no saved colour, so the stroke defaults to yellow; any other stored value
    // is applied unchanged.
    int color = pref.getInt("GestureColor", 0);
    if (color == 0) {
      color = Color.YELLOW;
      gesturesView.setGestureColor(color);
    } else {
      gesturesView.setGestureColor(color);
    }

    // The value is either a short index string or a Base64-encoded image, told apart by length;
    // for example "2" shows wallpaperThumbIntegers[2], while a long encoded string is decoded into
    // a bitmap.
    String wall = pref.getString("backgrounsWallpaper", "0");
    ImageView backgroundwallaper = (ImageView) findViewById(R.id.background);
    if (wall.length() > 3) {
      Bitmap bmp = StringToBitMap(wall);

      backgroundwallaper.setImageBitmap(bmp);
    } else {
      backgroundwallaper.setImageResource(MyService.wallpaperThumbIntegers[Integer.valueOf(wall)]);
    }

    /*=======================Banner Add=======================*/
    BannerAdd();
    // The full-screen ad is only requested here; showInterstitial displays it later, and only if
    // loading has finished.
    interstitialAd();

    context = this;

    forgetPass = (TextView) findViewById(R.id.forget);
    forgetPanel = (RelativeLayout) findViewById(R.id.forgetPanel);
    forgetPanel.setVisibility(View.INVISIBLE);
    etmaster = (EditText) findViewById(R.id.etmaster);
    submit = (Button) findViewById(R.id.submit);


    // The default 0 matches none of the hint branches, so the field keeps its layout hint.
    question_NO = pref.getInt("QUESTION_NUMBER",0);
    answer = pref.getString("ANSWER","");

    forgetPass.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        forgetPanel.setVisibility(View.VISIBLE);


        // The hint is chosen by question number so the user knows which answer to type.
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
        // Input is trimmed but compared case-sensitively, so " Rex " matches a stored "Rex" while
        // "rex" does not.
        if(answer.equals(etmaster.getText().toString().trim())) {
          forgetPanel.setVisibility(View.GONE);
          // finish removes this lock screen so Back from settings does not return to it; the
          // settings activity is still started by the lines below.
          finish();
          Intent i = new Intent(GestureCheckActivity.this, SetPreferenceActivity.class);
          startActivity(i);

        }
        else {
          // On a wrong answer the panel stays open and only the hint is set again; no error
          // message is shown.
          if(question_NO == 1){
            etmaster.setHint("Pet Name?");
          }
          else if(question_NO == 2){
            etmaster.setHint("Favourite Teacher?");
          }
          else if(question_NO == 3){
            etmaster.setHint("Favourite Actor?");
          }
          else if(question_NO == 4){
            etmaster.setHint("Favourite Actress?");
          }
          else if(question_NO == 5){
            etmaster.setHint("Favourite Cricketer?");
          }
          else if(question_NO == 6){
            etmaster.setHint("Favourite Footballer?");
          }
        }
      }
    });



  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back closes the lock screen and returning true stops the default key handling from also
    // running.
    if ((keyCode == KeyEvent.KEYCODE_BACK)) {
      finish();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }


  /*===============Banner Ad==================*/
  private void BannerAdd() {
    mAdViewBanner = (AdView) findViewById(R.id.adView_banner);
    AdRequest adRequest_banner = new AdRequest.Builder().build();
    mAdViewBanner.loadAd(adRequest_banner);
  }
  /*===============Banner Ad==================*/

  private void interstitialAd(){
    mInterstitialAd = new InterstitialAd(this);

    // set the ad unit ID
    mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));

    AdRequest adRequest = new AdRequest.Builder().build();

    // Load ads into Interstitial Ads
    mInterstitialAd.loadAd(adRequest);

    mInterstitialAd.setAdListener(new AdListener() {
      @Override
      public void onAdLoaded() {
      }
    });
  }
  /**
   * The isLoaded check makes a call made before the request completes do nothing.
   */
  private void showInterstitial() {
    // Show the ad if it's ready
    if (mInterstitialAd.isLoaded()) {
      mInterstitialAd.show();
    }
  }




  @Override
  public void onGesturePerformed(GestureOverlayView gestureOverlayView, Gesture gesture) {

    // The saved gestures come from PasswordGesturesLibrary, the same store that GestureConfirm
    // matches against.
    GestureLibrary store = PasswordGesturesLibrary.getStore(this);

    ArrayList<Prediction> predictions = store.recognize(gesture);

    Log.i("predictions","" + predictions.size());

    // Only the first prediction is examined; recognize orders predictions by descending score, so
    // this is the closest saved gesture.
    Prediction prediction = predictions.get(0);

    // Scores above 4.0 count as a match; for example 5.2 unlocks, while 3.9 shows "Wrong".
    if (prediction.score > 4.0) {
      Intent i1 = new Intent(GestureCheckActivity.this,SetPreferenceActivity.class);
      startActivity(i1);
      finish();
    } else {
      Toast.makeText(this, "Wrong", Toast.LENGTH_SHORT).show();
      // Follows the VibrationActive setting read in onCreate, which defaults to on.
      if (isVibrationOn) {
        Utils.virbrateWrongPassword(getApplicationContext());
      }
    }
  }


  /**
   * Decodes a Base64 string into a Bitmap and returns null when decoding throws or the bytes are
   * not an image, in which case the ImageView is left with no bitmap.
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
