/*
 * Builds SpellDatabase on Robolectric's application and checks its reads: an unknown user id gives
 * a user with 0 points, and the spell list has 48 rows in name order, with info in
 * AppState.language, which is set to French before the database is built. The second test shows
 * that close also closes a database opened only through getWritableDatabase.
 */
package minolix.apps.magicwand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SpellDatabaseTest {

	@Test
	public void aMissingUserIsEmptyAndSpellsComeSortedWithTheLanguagesInfo() throws Exception {
		AppState.language = "fr";
		SpellDatabase database = new SpellDatabase(RuntimeEnvironment.getApplication());
		assertEquals(0, database.findUsuario(99).get_puntos());
		ArrayList<Spell> spells = database.devuelveSpellsOrdenNombre();
		assertEquals(48, spells.size());
		assertEquals("Accio", spells.get(0).get_nombre());
		assertEquals("Fait venir un objet à soi.", spells.get(0).get_info());
		database.close();
	}

	@Test
	public void closingBeforeAnyQueryClosesTheDatabase() throws Exception {
		SpellDatabase database = new SpellDatabase(RuntimeEnvironment.getApplication());
		SQLiteDatabase db = database.getWritableDatabase();
		database.close();
		assertFalse(db.isOpen());
	}
}
