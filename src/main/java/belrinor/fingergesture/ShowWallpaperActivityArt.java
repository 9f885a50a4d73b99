/*
 * Shows one wallpaper thumbnail full-screen, chosen by the index passed in the "id" extra. When
 * the locker button is pressed, it saves that index in the shared preferences, starts MyService
 * and closes. The index selects an entry of MyService.wallpaperThumbIntegers, so it must lie
 * within that array's bounds.
 */
package belrinor.fingergesture;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

public class ShowWallpaperActivityArt extends Activity {
	ImageView imageView;
	int position;
	ImageAdapterArtwallpaper imageAdapter;
	private Button setLockerWallpaper,setWallpaper;

	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_show_wallpaper);

		prefs = getApplicationContext().getSharedPreferences("SHERAZ_PREFS", Context.MODE_PRIVATE);
		editor = prefs.edit();

		Intent i = getIntent();
		// The launching intent must carry extras; if the "id" key is absent, getInt returns 0, the
		// first wallpaper.
		position = i.getExtras().getInt("id");	
		
		imageAdapter = new ImageAdapterArtwallpaper(this);
		imageView = (ImageView) findViewById(R.id.SingleView); 
		imageView.setImageResource(MyService.wallpaperThumbIntegers[position]);
		
		setLockerWallpaper = (Button) findViewById(R.id.setLockerWallpaper);
		setLockerWallpaper.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Toast.makeText(ShowWallpaperActivityArt.this, "Locker Wallaper Has Been Set", Toast.LENGTH_SHORT).show();
				// The index is saved as text, so position 3 is stored as "3".
				editor.putString("backgrounsWallpaper", String.valueOf(position));
				// commit() writes synchronously, so the value is saved before the service starts
				// below.
				editor.commit();
				startService(new Intent(getApplicationContext(), MyService.class));
				finish();

			}
		});	
			
	}

}
