/*
 * This screen signs the player into Google Play Games and shows the ranking leaderboard. The
 * sign-in flow comes from BaseGameActivity. Its callbacks swap which of the two buttons is
 * visible. A successful sign-in submits the current user's points before it opens the leaderboard.
 */
package minolix.apps.magicwand;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameActivity;

public class GooglePlayActivity extends BaseGameActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_google_play);
		findViewById(R.id.btnGooglePlay).setOnClickListener(this);
		findViewById(R.id.sign_out_button).setOnClickListener(this);
		
		TextView txtTitulo = findViewById(R.id.txttitulogplay);
    	txtTitulo.setTypeface(Typeface.createFromAsset(this.getAssets(), "harpf.ttf"));
	}

	@Override
	public void onSignInFailed() {

	}

	/**
	 * AppState.user must be set before sign-in completes, because its points are read here without
	 * a check.
	 */
	@Override
	public void onSignInSucceeded() {
		findViewById(R.id.btnGooglePlay).setVisibility(View.GONE);
		findViewById(R.id.sign_out_button).setVisibility(View.VISIBLE);

		Games.Leaderboards.submitScoreImmediate(getApiClient(),
				getString(R.string.leatherboard_ranking),
				AppState.user.get_puntos());

		// The score is submitted first so that the leaderboard opened next already includes it.
		startActivityForResult(Games.Leaderboards.getLeaderboardIntent(
				getApiClient(), getString(R.string.leatherboard_ranking)), 2);
	}

	public void onClick(View view) {
		Spell.EfectoSonido(R.raw.boton);		
		if(view.getId() == R.id.btnGooglePlay) {
            beginUserInitiatedSignIn();	
        }
		else if(view.getId() == R.id.sign_out_button) {
            // The buttons are swapped here by hand, because sign-out does not go through
            // onSignInSucceeded.
            signOut();
            findViewById(R.id.btnGooglePlay).setVisibility(View.VISIBLE);
			findViewById(R.id.sign_out_button).setVisibility(View.GONE);
        }		
	}
}
