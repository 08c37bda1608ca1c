package com.bridarex.library;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.HashMap;

/**
 * Handler for rotacoes, the only table here without a foto column.
 */
public class DatabaseHandlerRotacoes extends SQLiteOpenHelper {

	// All Static variables
	// Database Version
	private static final int DATABASE_VERSION = 1;

	private SQLiteDatabase dbrotacoes;

	// Database Name
	private static final String DATABASE_NAME = "android_api_rotacoes";

	// Rotacoes table name
	private static final String TABLE_ROTACOES = "rotacoes";

	// Rotacoes Table Columns names
	private static final String KEY_ID = "_id";
	private static final String KEY_CODIGO = "codigo";
	private static final String KEY_CODIGO_VIAT = "cod_viatura";
	public static final String KEY_DATA = "data";
	public static final String KEY_KM = "km";
	public static final String KEY_OBSERVACOES = "observacoes";

	

	public DatabaseHandlerRotacoes(Context context) {
		// Raising DATABASE_VERSION runs onUpgrade, which discards every stored rotacao.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase dbrotacoes) {
		// Column order defines the indices read in getRotacoesDetails: _id at 0, then codigo 1
		// through observacoes 5.
		String CREATE_ROTACOES_TABLE = "CREATE TABLE " + TABLE_ROTACOES + "("
				+ KEY_ID + " INTEGER PRIMARY KEY," + KEY_CODIGO + " INTEGER,"
				+ KEY_CODIGO_VIAT + " INTEGER,"
				+ KEY_DATA + " DATE,"
				+ KEY_KM + " TEXT,"
				+ KEY_OBSERVACOES + " TEXT"
				+ ")";

		dbrotacoes.execSQL(CREATE_ROTACOES_TABLE);
		Log.e("Rotacoes db criada", "sim");
	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase dbrotacoes, int oldVersion, int newVersion) {
		// Drop older table if existed
		dbrotacoes.execSQL("DROP TABLE IF EXISTS " + TABLE_ROTACOES);

		// Create tables again
		onCreate(dbrotacoes);
	}
	

	/**
	 * Storing rotacao details in database
	 * */
	public void addRotacao(String codigo, String cod_viatura, String data, String km, String observacoes) {
		// Values are stored as the given strings, with INTEGER affinity converting numeric codigo
		// and cod_viatura. A null argument stores NULL.
		SQLiteDatabase dbrotacoes = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put(KEY_CODIGO, codigo);
		values.put(KEY_CODIGO_VIAT, cod_viatura);
		values.put(KEY_DATA, data);
		values.put(KEY_KM, km);
		values.put(KEY_OBSERVACOES, observacoes);
		


		// Inserting Row
		dbrotacoes.insert(TABLE_ROTACOES, null, values);
		dbrotacoes.close(); // Closing database connection
	}

	/**
	 * Getting rotacoes data from database
	 * */

	public HashMap<String, String> getRotacoesDetails(int position) {
		HashMap<String, String> rotacoes = new HashMap<String, String>();
		// Rows are counted in whatever order this unsorted SELECT yields. A position past the last
		// row returns an empty map.
		String selectQuery = "SELECT  * FROM " + TABLE_ROTACOES;

		SQLiteDatabase dbrotacoes = this.getWritableDatabase();
		Cursor cursor = dbrotacoes.rawQuery(selectQuery, null);

		// Move to whatever position you want to read
		if (cursor.moveToPosition(position)) {
			rotacoes.put("codigo", cursor.getString(1));
			rotacoes.put("cod_viatura", cursor.getString(2));
			rotacoes.put("data", cursor.getString(3));
			rotacoes.put("km", cursor.getString(4));
			rotacoes.put("observacoes", cursor.getString(5));
		}
		cursor.close();
		dbrotacoes.close();
		// return rotacoes
		return rotacoes;
	}
	
	/**
	 * get all datas from a table
	 * **/
	public Cursor fetchAllRotacoes(){
	    String selectQuery = "SELECT  * FROM " + TABLE_ROTACOES;
	    SQLiteDatabase dbrotacoes = this.getReadableDatabase(); 
	    // The cursor stays open for the caller, who must close it. It starts on the first row if
	    // any exists.
	    Cursor cursor = dbrotacoes.rawQuery(selectQuery, null); 
	    if (cursor != null){
	        cursor.moveToFirst();
	    }
	    return cursor;
	}
	
	/**
	 * Getting rotacoes data row count
	 * */
	public int getRowCount() {
		String countQuery = "SELECT  * FROM " + TABLE_ROTACOES;
		SQLiteDatabase dbrotacoes = this.getReadableDatabase();
		Cursor cursor = dbrotacoes.rawQuery(countQuery, null);
		int rowCount = cursor.getCount();
		dbrotacoes.close();
		cursor.close();
		// return row count
		return rowCount;
	}

	/**
	 * Delete all rows of the rotacoes table
	 * */
	public void resetTables() {
		// Only rows are removed. With no AUTOINCREMENT the next _id is 1 again.
		SQLiteDatabase dbrotacoes = this.getWritableDatabase();
		// Delete All Rows
		dbrotacoes.delete(TABLE_ROTACOES, null, null);
	}

}
