/*
 * Shows the about screen: it inflates the layout, gives the title a typeface loaded from the
 * harpf.ttf asset, and writes the app's versionName from the package manager into the version
 * text. If the package lookup throws NameNotFoundException, the version view keeps the text from
 * its layout.
 */
package minolix.apps.magicwand;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

/**
 * About screen: the app's name and version.
 */
public class AcercaDe extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acerca_de);

		TextView txtTitulo = findViewById(R.id.txttituloacercade);
		txtTitulo.setTypeface(Typeface.createFromAsset(this.getAssets(), "harpf.ttf"));
		try {
			((TextView) findViewById(R.id.txtversion)).setText(getPackageManager()
					.getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
		}
	}
}
