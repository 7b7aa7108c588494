/*
 * This helper opens the bundled "hpdata.db" asset at version 4 through SQLiteAssetHelper. It keeps
 * one writable handle from the constructor onward. The constructor also picks which localized info
 * column later spell queries read, based on AppState.language. Query methods reuse the shared
 * cursor field and close it before they return.
 */
package minolix.apps.magicwand;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public final class SpellDatabase extends com.readystatesoftware.sqliteasset.SQLiteAssetHelper {

	private SQLiteDatabase db;
	private Cursor cursor;
	private Context context;
	/**
	 * These fields are static, so each new instance overwrites them for all instances.
	 */
	private static String dbPath = "";
	
	private static String infoColumn = "info_en";	

	@SuppressLint("SdCardPath")
	public SpellDatabase(Context context) throws Exception {
		super(context, "hpdata.db", null, 4);
		db = getWritableDatabase();
		this.context = context;
		dbPath = String.format("//data//data//%s//databases//",this.context.getPackageName()); 				
		
		// Any language without its own column falls back to English. For example, "de" gives
		// "info_en".
		switch(AppState.language) {
			case "en":
				infoColumn = "info_en";
				break;
			case "es":
				infoColumn = "info_es";
				break;
			case "fr":
				infoColumn = "info_fr";
				break;
			case "it":
				infoColumn = "info_it";
				break;
			case "pt":
				infoColumn = "info_pt";
				break;
			case "ru":
				infoColumn = "info_ru";
				break;
			default:
            	infoColumn = "info_en";
				break;
		}
	}

	/**
	 * This is left empty. A version change is handled by forceDatabaseReload instead.
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {

	}

	@Override
	public final synchronized void close() {

		// cursor is only assigned by findUsuario or devuelveSpellsOrdenNombre, so it is null until
		// a query has run.
		if (cursor != null)
			cursor.close();
		// This closes the handle opened in the constructor before the parent closes its own.
		db.close();

		super.close();
	}
	
	/**
	 * Sets the stored version to -1, closes, then reopens so the parent's version check compares
	 * against 4, and closes again. Failures are only printed.
	 */
	public static void forceDatabaseReload(final Context context) {
		try {
	        final SpellDatabase sqhelper = new SpellDatabase(context);
	        // The value 4 matches the version passed to the parent constructor.
	        sqhelper.setForcedUpgradeVersion(4);
	        final SQLiteDatabase db = sqhelper.getWritableDatabase();
	        db.setVersion(-1);
		    db.close();
		    sqhelper.getWritableDatabase();	        
		    sqhelper.close();
	    } catch (Exception e) {
	        e.printStackTrace();
	    }	    
	}	

	public final User findUsuario(int userId) {
		final User user;

		final String query = "Select "
				+ "_id, nombre, puntos "
				+ "FROM usuarios WHERE _id = "
				+ userId;

		// userId is an int, so concatenating it into the SQL can only produce a number.
		cursor = db.rawQuery(query, null);

		user = new User();
		// If no row matches, the result is a User with id 0, a null name and 0 points, not null.
		if (cursor.moveToFirst()) {
			// The columns are read as strings and parsed, so a non-numeric value throws
			// NumberFormatException.
			user.set_id(Integer.parseInt(cursor.getString(0)));
			user.set_nombre(cursor.getString(1));
			user.set_puntos(Integer.parseInt(cursor.getString(2)));
		}
		cursor.close();

		return user;
	}

	public final ArrayList<Spell> devuelveSpellsOrdenNombre() {
		final ArrayList<Spell> spells_list;
		Spell spell;

		final String query = "Select "
				+ "_id, nombre, puntmax, puntmin, " + infoColumn + " "
				+ "FROM spells ORDER BY nombre";

		cursor = db.rawQuery(query, null);
		final int total = cursor.getCount();

		// Both branches create an empty list. An empty table gives an empty list, never null.
		if (total <= 0) {
			spells_list = new ArrayList<Spell>();
		} else {
			spells_list = new ArrayList<Spell>();
			cursor.moveToFirst();

			// The loop runs on the count taken before it starts, moving one row on each pass from
			// the first row.
			for (int i = 0; i < total; i++) {

				spell = new Spell();
				spell.set_id(Integer.parseInt(cursor.getString(0)));
				spell.set_nombre(cursor.getString(1));
				spell.set_puntMax(Integer.parseInt(cursor.getString(2)));
				spell.set_puntMin(Integer.parseInt(cursor.getString(3)));
				spell.set_info(cursor.getString(4));	
				spells_list.add(spell);
				cursor.moveToNext();
			}
		}
		// This returns rows sorted by name, with info in the language chosen at construction.
		cursor.close();
		return spells_list;
	}
}
