/*
 * Stores favourites in a local SQLite database through a private SQLiteOpenHelper, which creates
 * both tables on first use. Callers must call open before any query, insert or delete, since all
 * of them use db, and must call close when done. Reads turn cursor columns into MyFavoris objects.
 * Writes use insertWithOnConflict with REPLACE, so the UNIQUE constraints turn a repeated add into
 * a replacement of the row.
 */
package com.valrerex.livefootball.bdd;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valrerex.livefootball.entities.MyFavoris;
import com.valrerex.livefootball.helper.Constants;

import java.util.ArrayList;

/**
 * Base SQLite des favoris de l'appareil. Deux tables, chaque ligne rattachée à un sport :
 * - favoris : les équipes (1100) et les championnats (1102), avec leur libellé ;
 * - favoris_match : les matchs (1101), avec leur date de début et les noms des deux équipes.
 * Un favori est unique par id, type et sport : l'ajouter de nouveau remplace la ligne.
 */
public class DataBaseFavoritesHelper {

	private static final String DATABASE_NAME = "favoris.db";
	/**
	 * Raising this version makes SQLiteOpenHelper call onUpgrade on existing databases.
	 */
	private static final int DATABASE_VERSION = 1;

	private static final String TABLE_FAVORIS = "favoris";
	private static final String TABLE_MATCH = "favoris_match";

	private static final String COL_ID = "id";
	private static final String COL_TYPE = "type";
	private static final String COL_DATE = "date";
	private static final String COL_LIBELLE = "libelle";
	private static final String COL_EQUIPE1 = "equipe1";
	private static final String COL_EQUIPE2 = "equipe2";
	private static final String COL_SPORT = "id_sport";

	private OpenHelper openHelper;
	/**
	 * Null until open is called; every other method uses it without checking.
	 */
	private SQLiteDatabase db;

	public DataBaseFavoritesHelper(Context context) {
		openHelper = new OpenHelper(context);
	}

	public void open() {
		db = openHelper.getWritableDatabase();
	}

	public boolean isOpen() {
		return db != null && db.isOpen();
	}

	/**
	 * Closes through the helper, which also closes the database it handed out, so open must run
	 * again before the next use.
	 */
	public void close() {
		openHelper.close();
	}

	/**
	 * Équipes et championnats favoris du sport. Une liste vide s'il n'y en a pas.
	 */
	public ArrayList<MyFavoris> getListeFavoris(long idSport) {
		ArrayList<MyFavoris> liste = new ArrayList<MyFavoris>();
		// Filters on sport only, so teams and championships both come back. The column order here
		// fixes the cursor indexes read below.
		Cursor cursor = db.query(TABLE_FAVORIS, new String[] { COL_ID, COL_TYPE, COL_DATE, COL_LIBELLE },
				COL_SPORT + " = ?", new String[] { Long.toString(idSport) }, null, null, null);
		try {
			while (cursor.moveToNext()) {
				liste.add(new MyFavoris(cursor.getLong(0), cursor.getInt(1), cursor.getLong(2), cursor.getString(3)));
			}
		} finally {
			cursor.close();
		}
		return liste;
	}

	/**
	 * Matchs favoris du sport, de type 1101, libellés "équipe 1 - équipe 2". Une liste vide s'il
	 * n'y en a pas.
	 */
	public ArrayList<MyFavoris> getMatchFavoris(long idSport) {
		ArrayList<MyFavoris> liste = new ArrayList<MyFavoris>();
		Cursor cursor = db.query(TABLE_MATCH, new String[] { COL_ID, COL_DATE, COL_EQUIPE1, COL_EQUIPE2 },
				COL_SPORT + " = ?", new String[] { Long.toString(idSport) }, null, null, null);
		try {
			while (cursor.moveToNext()) {
				// The type is fixed to match because this table has no type column. The label is
				// team 1, a spaced dash, then team 2; a null team appears as the text "null".
				liste.add(new MyFavoris(cursor.getLong(0), Constants.TypeFavoris.match, cursor.getLong(1),
						cursor.getString(2) + " - " + cursor.getString(3)));
			}
		} finally {
			cursor.close();
		}
		return liste;
	}

	/**
	 * Ajoute une équipe (type "1100") ou un championnat (type "1102") favori.
	 */
	public void addFavoris(String id, String type, long date, String libelle, long idSport) {
		ContentValues values = new ContentValues();
		// id and type arrive as strings and are parsed here, so a non-numeric value throws
		// NumberFormatException before anything is written.
		values.put(COL_ID, Long.parseLong(id));
		values.put(COL_TYPE, Integer.parseInt(type));
		values.put(COL_DATE, date);
		values.put(COL_LIBELLE, libelle);
		values.put(COL_SPORT, idSport);
		// REPLACE removes the row that conflicts on id, type and sport and inserts this one, so
		// the new date and label overwrite the old ones.
		db.insertWithOnConflict(TABLE_FAVORIS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * Ajoute un match favori, date = début du match en millisecondes.
	 */
	public void addMatchFavoris(String id, long date, String equipe1, String equipe2, long idSport) {
		ContentValues values = new ContentValues();
		values.put(COL_ID, Long.parseLong(id));
		values.put(COL_DATE, date);
		values.put(COL_EQUIPE1, equipe1);
		values.put(COL_EQUIPE2, equipe2);
		values.put(COL_SPORT, idSport);
		// Here uniqueness is on id and sport only, so the same id with new teams or a new date
		// replaces the stored match.
		db.insertWithOnConflict(TABLE_MATCH, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/**
	 * Supprime l'équipe ou le championnat favori de cet id.
	 */
	public void deleteFavoris(long id) {
		// Matches on id alone, across every sport and both types, so a team and a championship
		// sharing an id are removed together.
		db.delete(TABLE_FAVORIS, COL_ID + " = ?", new String[] { Long.toString(id) });
	}

	public void deleteMatchFavoris(long id) {
		// This also ignores the sport: every stored match with this id is removed.
		db.delete(TABLE_MATCH, COL_ID + " = ?", new String[] { Long.toString(id) });
	}

	public void deleteAllMatchsFavoris(long idSport) {
		// Same result as viderTableMatch: every match of the sport is deleted.
		viderTableMatch(idSport);
	}

	public void deleteAllChampsFavoris(long idSport) {
		// The type filter removes the sport's championships and keeps its teams;
		// deleteAllEquipesFavoris does the reverse.
		deleteAllFavorisDeType(Constants.TypeFavoris.championnat, idSport);
	}

	public void deleteAllEquipesFavoris(long idSport) {
		deleteAllFavorisDeType(Constants.TypeFavoris.equipe, idSport);
	}

	private void deleteAllFavorisDeType(int type, long idSport) {
		db.delete(TABLE_FAVORIS, COL_TYPE + " = ? AND " + COL_SPORT + " = ?",
				new String[] { Integer.toString(type), Long.toString(idSport) });
	}

	/**
	 * Supprime les équipes et championnats favoris du sport.
	 */
	public void viderTable(long idSport) {
		db.delete(TABLE_FAVORIS, COL_SPORT + " = ?", new String[] { Long.toString(idSport) });
	}

	/**
	 * Supprime les matchs favoris du sport.
	 */
	public void viderTableMatch(long idSport) {
		db.delete(TABLE_MATCH, COL_SPORT + " = ?", new String[] { Long.toString(idSport) });
	}

	private static class OpenHelper extends SQLiteOpenHelper {

		OpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// id, type and sport may not be null, while date and libelle may. The UNIQUE clause is
			// what lets CONFLICT_REPLACE replace a row instead of duplicating it.
			db.execSQL("CREATE TABLE " + TABLE_FAVORIS + " (" + COL_ID + " INTEGER NOT NULL, " + COL_TYPE + " INTEGER NOT NULL, "
					+ COL_DATE + " INTEGER, " + COL_LIBELLE + " TEXT, " + COL_SPORT + " INTEGER NOT NULL, "
					+ "UNIQUE (" + COL_ID + ", " + COL_TYPE + ", " + COL_SPORT + "))");
			// There is no type column: every row is a match, and uniqueness is per id and sport.
			db.execSQL("CREATE TABLE " + TABLE_MATCH + " (" + COL_ID + " INTEGER NOT NULL, " + COL_DATE + " INTEGER, "
					+ COL_EQUIPE1 + " TEXT, " + COL_EQUIPE2 + " TEXT, " + COL_SPORT + " INTEGER NOT NULL, "
					+ "UNIQUE (" + COL_ID + ", " + COL_SPORT + "))");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Une seule version du schéma pour l'instant
		}
	}
}
