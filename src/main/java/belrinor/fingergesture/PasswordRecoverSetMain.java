/*
 * Saves a recovery question and answer to the SHERAZ_PREFS file when Save is pressed, then closes.
 * The answer is trimmed; if nothing is left, a toast asks for one and the screen stays open with
 * nothing written.
 */
package belrinor.fingergesture;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

/**
 * Sets the recovery question and answer that the "forget" panels of the lock screens check.
 */
public class PasswordRecoverSetMain extends Activity {
	private Spinner question;
	private EditText answer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_recover);
		question = (Spinner) findViewById(R.id.question);
		answer = (EditText) findViewById(R.id.answer);

		findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimming turns " Messi " into "Messi" and makes an answer of spaces alone count
				// as empty.
				String text = answer.getText().toString().trim();
				if (text.equals("")) {
					Toast.makeText(PasswordRecoverSetMain.this, "Enter An Answer",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Questions are numbered 1 to 6 in the order the lock screens' hints give them.
				SharedPreferences.Editor editor = getApplicationContext()
						.getSharedPreferences("SHERAZ_PREFS", Context.MODE_PRIVATE).edit();
				editor.putInt("QUESTION_NUMBER", question.getSelectedItemPosition() + 1);
				editor.putString("ANSWER", text);
				// commit writes before returning, so the lock screens read the new values once
				// this screen finishes.
				editor.commit();
				finish();
			}
		});
	}
}
