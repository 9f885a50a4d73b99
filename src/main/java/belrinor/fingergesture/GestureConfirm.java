/*
 * Confirms a newly drawn signature: the user redraws the gesture and it is matched against the
 * saved gesture library. A match scoring above 4.0 either opens PinPasswordNew when no
 * universalKey is stored yet or simply closes this screen, while a miss toasts and may vibrate. It
 * reuses the lock screen's layout, hiding the forget link and question panel and relabelling the
 * title, and reads the same "SHERAZ_PREFS" values for wallpaper, stroke colour and vibration. Back
 * returns to GestureNew so the gesture can be drawn again.
 */
package belrinor.fingergesture;

import android.app.Activity;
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

public class GestureConfirm extends Activity implements GestureOverlayView.OnGesturePerformedListener {
  SharedPreferences pref;
  SharedPreferences.Editor editor;
  GestureOverlayView gesturesView;
  public Gesture gesture;
  private boolean isVibrationOn, isSoundOn;
  RelativeLayout forgetPanel;
  TextView signature_tv ;
  private AdView mAdViewBanner;

  @Override
  protected void onCreate(Bundle savedInstanceState){
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_password_new);


    BannerAdd();

    forgetPanel = (RelativeLayout) findViewById(R.id.forgetPanel);
    // The shared layout contains the security-question panel, which has no role while confirming,
    // so it starts hidden.
    forgetPanel.setVisibility(View.INVISIBLE);

    signature_tv = (TextView)findViewById(R.id.signature_tv);
    signature_tv.setText("Confirm New Signature");

    gesturesView = (GestureOverlayView) findViewById(R.id.gestureOverlayView);

    gesturesView.addOnGesturePerformedListener(this);



    pref  = getApplicationContext().getSharedPreferences("SHERAZ_PREFS", MODE_PRIVATE);
    editor	= pref.edit();

    isSoundOn		= pref.getBoolean("SoundActive", true);
    isVibrationOn	= pref.getBoolean("VibrationActive", true);

    // Zero means no colour was saved, so yellow is used instead.
    int color      = pref.getInt("GestureColor",0);


    if(color == 0){
      color = Color.YELLOW;
      gesturesView.setGestureColor(color);
    }
    else{

      gesturesView.setGestureColor(color);
    }

    TextView forget= (TextView)findViewById(R.id.forget);
    forget.setVisibility(View.INVISIBLE);

    String wall = pref.getString("backgrounsWallpaper","0");
    ImageView backgroundwallaper = (ImageView) findViewById(R.id.background);

    // Strings longer than 3 characters are treated as Base64 images, and shorter ones as indices
    // into MyService.wallpaperThumbIntegers.
    if (wall.length() > 3) {
      Bitmap bmp = StringToBitMap(wall);

      backgroundwallaper.setImageBitmap(bmp);
    } else {
      backgroundwallaper.setImageResource(MyService.wallpaperThumbIntegers[Integer.valueOf(wall)]);
    }


  }

  @Override
  public void onBackPressed(){

    // After the default back handling, finish closes this screen and GestureNew is started so the
    // new signature can be drawn again.
    super.onBackPressed();
    finish();
    Intent i = new Intent(GestureConfirm.this,GestureNew.class);
    startActivity(i);
      overridePendingTransition(R.anim.slide_in,
            R.anim.slide_out);
  }

  @Override
  protected void onResume() {
    super.onResume();

  }


  @Override
  protected void onDestroy() {
    super.onDestroy();

  }
  /*===============Banner Ad==================*/
  private void BannerAdd() {
    mAdViewBanner = (AdView) findViewById(R.id.adView_banner);
    AdRequest adRequest_banner = new AdRequest.Builder().build();
    mAdViewBanner.loadAd(adRequest_banner);
  }
  /*===============Banner Ad==================*/

  @Override
  public void onGesturePerformed(GestureOverlayView gestureOverlayView, Gesture gesture) {
    GestureLibrary store = PasswordGesturesLibrary.getStore(this);
    // Matches against the same PasswordGesturesLibrary store that GestureCheckActivity uses,
    // comparing the drawn gesture with whatever that store currently holds.
    ArrayList<Prediction> predictions = store.recognize(gesture);
    Log.i("predictions","" + predictions.size());
    Prediction prediction = predictions.get(0);
    if (prediction.score > 4.0) {
      // getInt returns the 12345678 default only when no "universalKey" is stored, so an equal
      // value sends the user on to PinPasswordNew without finishing this screen, and any other
      // value just closes it.
      int key = pref.getInt("universalKey", 12345678);
      if (key == 12345678) {
        Intent i1 = new Intent(GestureConfirm.this, PinPasswordNew.class);
        startActivity(i1);
      } else{
        finish();
      }
    } else {
      Toast.makeText(this, "Wrong", Toast.LENGTH_SHORT).show();
      if (isVibrationOn) {
        Utils.virbrateWrongPassword(getApplicationContext());
      }
    }
  }

  /**
   * Returns null when Base64 decoding throws or the bytes do not form an image.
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
