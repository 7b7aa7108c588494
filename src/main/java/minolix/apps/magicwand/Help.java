/*
 * The mail body gathers the app version, the default locale, any text the app left in
 * AppState.mailBody, and the SDK level. The outer try/catch swallows every exception from both
 * buttons, so a failure leaves the screen open and shows nothing.
 */
package minolix.apps.magicwand;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

/**
 * Help screen. The mail button opens a chooser for a support email. The voice button sets
 * AppState.voiceMode and closes the screen.
 */
public class Help extends Activity implements View.OnClickListener {

	private ImageView mailButton;
	private ImageView voiceButton;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		
		mailButton = findViewById(R.id.imgmail);
		mailButton.setOnClickListener(this);
	
		voiceButton = findViewById(R.id.imghelpvoice);
		voiceButton.setOnClickListener(this);		
		
		TextView txtAyuda = findViewById(R.id.txttituloayuda);
    	txtAyuda.setTypeface(Typeface.createFromAsset(this.getAssets(), "harpf.ttf"));		
	}

	@Override
	public void onClick(View v) {

		try {
			int id = v.getId();

			if (id == R.id.imgmail) {
				Spell.EfectoSonido(R.raw.boton);
				final Intent emailIntent = new Intent(
						Intent.ACTION_SEND);
				emailIntent.setType("message/rfc822");
				emailIntent.putExtra(Intent.EXTRA_EMAIL,
						new String[] { "support@magicwand.example" });
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Magic wand");

				// getPackageInfo throws a checked NameNotFoundException, which the outer catch
				// absorbs. In that case no mail is sent.
				String versionName = getPackageManager().getPackageInfo(
						getPackageName(), 0).versionName;
				String language = Locale.getDefault().toString();
				String androidVersion = Build.VERSION.SDK_INT + "\n\n\n";
				// AppState.mailBody goes in as-is, between the language line and the Android line,
				// with no separator added. If it is empty, "Versión Android:" follows the language
				// line directly.
				String body = "Versión de aplicación: " + versionName 	+ '\n' 
								  + "Idioma: " 	+ language 	+ '\n'
								  + AppState.mailBody 
								  + "Versión Android:" + androidVersion;
				
				emailIntent.putExtra(Intent.EXTRA_TEXT, body);

				try {
					startActivity(Intent.createChooser(emailIntent,"Send mail..."));
					// The screen closes only after the chooser has started. When no mail client
					// exists, the toast shows and the screen stays open.
					finish();
				} catch (ActivityNotFoundException ex) {
					Toast.makeText(this, "There are no email clients installed.",
							Toast.LENGTH_SHORT).show();
				}
			} else if (id == R.id.imghelpvoice) {
				Spell.EfectoSonido(R.raw.boton);
				// The flag is left for whichever screen runs next to read. This screen only sets
				// it.
				AppState.voiceMode = true;
				finish();
			}
		} catch (Exception e) {

		}

	}
}
