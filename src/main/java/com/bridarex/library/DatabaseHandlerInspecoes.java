/*
 * Keeps inspecoes rows in a dedicated SQLite database, each with codigo, cod_viatura, data, km,
 * anotacao and foto. The table is created by onCreate when the helper first opens the file.
 * onUpgrade drops and recreates it, emptying it, once DATABASE_VERSION changes. Inserts open a
 * writable connection, add one row and close it. Reads either copy a single row, chosen by
 * position in an unordered SELECT *, into a map, or hand back an open cursor over all rows.
 */
package com.bridarex.library;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.HashMap;

public class DatabaseHandlerInspecoes extends SQLiteOpenHelper {

	// All Static variables
	// Database Version
	private static final int DATABASE_VERSION = 1;

	private SQLiteDatabase dbinspecoes;

	// Database Name
	private static final String DATABASE_NAME = "android_api_inspecoes";

	// Inspecoes table name
	private static final String TABLE_INSPECOES = "inspecoes";

	// Inspecoes Table Columns names
	private static final String KEY_ID = "_id";
	/**
	 * With _id at index 0 of SELECT *, these columns map to cursor indices 1 to 6 in declaration
	 * order inside the CREATE statement.
	 */
	private static final String KEY_CODIGO = "codigo";
	private static final String KEY_CODIGO_VIAT = "cod_viatura";
	public static final String KEY_DATA = "data";
	public static final String KEY_KM = "km";
	public static final String KEY_ANOTACAO = "anotacao";
	private static final String KEY_FOTO = "foto";

	

	public DatabaseHandlerInspecoes(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase dbinspecoes) {
		// SQLite assigns _id from the rowid; codigo and cod_viatura have INTEGER affinity, so
		// numeric strings passed in are stored as integers.
		String CREATE_INSPECOES_TABLE = "CREATE TABLE " + TABLE_INSPECOES + "("
				+ KEY_ID + " INTEGER PRIMARY KEY," + KEY_CODIGO + " INTEGER,"
				+ KEY_CODIGO_VIAT + " INTEGER,"
				+ KEY_DATA + " DATE,"
				+ KEY_KM + " TEXT,"
				+ KEY_ANOTACAO + " TEXT,"
				+ KEY_FOTO + " TEXT"
				+ ")";

		dbinspecoes.execSQL(CREATE_INSPECOES_TABLE);
		Log.e("Inspecoes db criada", "sim");
	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase dbinspecoes, int oldVersion, int newVersion) {
		// Drop older table if existed
		dbinspecoes.execSQL("DROP TABLE IF EXISTS " + TABLE_INSPECOES);

		// Create tables again
		onCreate(dbinspecoes);
	}
	

	/**
	 * Storing inspecao details in database
	 * */
	public void addInspecao(String codigo, String cod_viatura, String data, String km, String anotacao, String foto) {
		// The first get*Database call creates the file and triggers onCreate.
		SQLiteDatabase dbinspecoes = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put(KEY_CODIGO, codigo);
		values.put(KEY_CODIGO_VIAT, cod_viatura);
		values.put(KEY_DATA, data);
		values.put(KEY_KM, km);
		values.put(KEY_ANOTACAO, anotacao);
		values.put(KEY_FOTO, foto);
		


		// Inserting Row
		dbinspecoes.insert(TABLE_INSPECOES, null, values);
		// Each insert closes the connection, and later calls reopen it.
		dbinspecoes.close(); // Closing database connection
	}

	/**
	 * Getting inspecoes data from database
	 * */

	public HashMap<String, String> getInspecoesDetails(int position) {
		HashMap<String, String> inspecoes = new HashMap<String, String>();
		String selectQuery = "SELECT  * FROM " + TABLE_INSPECOES;

		SQLiteDatabase dbinspecoes = this.getWritableDatabase();
		Cursor cursor = dbinspecoes.rawQuery(selectQuery, null);

		// Move to whatever position you want to read
		if (cursor.moveToPosition(position)) {
			// Index 1 is codigo because _id occupies index 0; an out-of-range position, such as 5
			// on a 5-row table, leaves the map empty.
			inspecoes.put("codigo", cursor.getString(1));
			inspecoes.put("cod_viatura", cursor.getString(2));
			inspecoes.put("data", cursor.getString(3));
			inspecoes.put("km", cursor.getString(4));
			inspecoes.put("anotacao", cursor.getString(5));
			inspecoes.put("foto", cursor.getString(6));
		}
		cursor.close();
		dbinspecoes.close();
		// return inspecoes
		return inspecoes;
	}
	
	/**
	 * get all datas from a table
	 * **/
	public Cursor fetchAllInspecoes(){
	    String selectQuery = "SELECT  * FROM " + TABLE_INSPECOES;
	    SQLiteDatabase dbinspecoes = this.getReadableDatabase(); 
	    // The cursor comes back positioned on row 0 and still open, and the caller is responsible
	    // for closing it.
	    Cursor cursor = dbinspecoes.rawQuery(selectQuery, null); 
	    if (cursor != null){
	        cursor.moveToFirst();
	    }
	    return cursor;
	}
	
	/**
	 * Getting inspecoes data row count
	 * */
	public int getRowCount() {
		String countQuery = "SELECT  * FROM " + TABLE_INSPECOES;
		SQLiteDatabase dbinspecoes = this.getReadableDatabase();
		Cursor cursor = dbinspecoes.rawQuery(countQuery, null);
		// getCount over a full SELECT * yields the number of rows, or 0 when the table is empty.
		int rowCount = cursor.getCount();
		dbinspecoes.close();
		cursor.close();
		// return row count
		return rowCount;
	}

	/**
	 * Delete all rows of the inspecoes table
	 * */
	public void resetTables() {
		// Removes all rows but not the table; ids restart from 1 once it is empty because _id has
		// no AUTOINCREMENT.
		SQLiteDatabase dbinspecoes = this.getWritableDatabase();
		// Delete All Rows
		dbinspecoes.delete(TABLE_INSPECOES, null, null);
	}

}
