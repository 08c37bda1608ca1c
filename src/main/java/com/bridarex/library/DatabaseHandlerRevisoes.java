/*
 * Manages a revisoes table in its own SQLite database, one row per entry with codigo, cod_viatura,
 * data, km, valor, observacoes and foto. onCreate builds the table on the first open, and
 * onUpgrade drops and rebuilds it, erasing all rows, whenever DATABASE_VERSION grows. addRevisao
 * writes one row and closes the connection. getRevisoesDetails copies the row at a zero-based
 * position of an unordered SELECT * into a map. fetchAllRevisoes returns an open cursor,
 * getRowCount counts rows, and resetTables empties the table.
 */
package com.bridarex.library;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.HashMap;

public class DatabaseHandlerRevisoes extends SQLiteOpenHelper {

	// All Static variables
	// Database Version
	private static final int DATABASE_VERSION = 1;

	private SQLiteDatabase dbrevisoes;

	// Database Name
	private static final String DATABASE_NAME = "android_api_revisoes";

	// Revisoes table name
	private static final String TABLE_REVISOES = "revisoes";

	// Revisoes Table Columns names
	private static final String KEY_ID = "_id";
	/**
	 * Cursor readers rely on these columns following _id in exactly this order.
	 */
	private static final String KEY_CODIGO = "codigo";
	private static final String KEY_CODIGO_VIAT = "cod_viatura";
	public static final String KEY_DATA = "data";
	public static final String KEY_KM = "km";
	public static final String KEY_VALOR = "valor";
	public static final String KEY_OBSERVACOES = "observacoes";
	private static final String KEY_FOTO = "foto";

	

	public DatabaseHandlerRevisoes(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase dbrevisoes) {
		// _id becomes the SQLite rowid automatically; INTEGER affinity on codigo and cod_viatura
		// converts numeric text such as "7" into the integer 7.
		String CREATE_REVISOES_TABLE = "CREATE TABLE " + TABLE_REVISOES + "("
				+ KEY_ID + " INTEGER PRIMARY KEY," + KEY_CODIGO + " INTEGER,"//1
				+ KEY_CODIGO_VIAT + " INTEGER,"//2
				+ KEY_DATA + " DATE,"//3
				+ KEY_KM + " TEXT,"//4
				+ KEY_VALOR + " TEXT,"//5
				+ KEY_OBSERVACOES + " TEXT,"//6
				+ KEY_FOTO + " TEXT"//7
				+ ")";

		dbrevisoes.execSQL(CREATE_REVISOES_TABLE);
		Log.e("Revisoes db criada", "sim");
	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase dbrevisoes, int oldVersion, int newVersion) {
		// Drop older table if existed
		dbrevisoes.execSQL("DROP TABLE IF EXISTS " + TABLE_REVISOES);

		// Create tables again
		onCreate(dbrevisoes);
	}
	

	/**
	 * Storing revisao details in database
	 * */
	public void addRevisao(String codigo, String cod_viatura, String data, String km, String valor, String observacoes, String foto) {
		// This call creates the file and runs onCreate the first time the helper opens it.
		SQLiteDatabase dbrevisoes = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put(KEY_CODIGO, codigo);
		values.put(KEY_CODIGO_VIAT, cod_viatura);
		values.put(KEY_DATA, data);
		values.put(KEY_KM, km);
		values.put(KEY_VALOR, valor);
		values.put(KEY_OBSERVACOES, observacoes);
		values.put(KEY_FOTO, foto);


		// Inserting Row
		dbrevisoes.insert(TABLE_REVISOES, null, values);
		// Closing after each insert forces the next call to reopen the database.
		dbrevisoes.close(); // Closing database connection
	}

	/**
	 * Getting revisoes data from database
	 * */

	public HashMap<String, String> getRevisoesDetails(int position) {
		HashMap<String, String> revisoes = new HashMap<String, String>();
		String selectQuery = "SELECT  * FROM " + TABLE_REVISOES;

		SQLiteDatabase dbrevisoes = this.getWritableDatabase();
		Cursor cursor = dbrevisoes.rawQuery(selectQuery, null);

		// Move to whatever position you want to read
		if (cursor.moveToPosition(position)) {
			// The indices match the //1 to //7 positions in the CREATE statement; for a position
			// outside 0 to rowCount-1, moveToPosition fails and the empty map is returned.
			revisoes.put("codigo", cursor.getString(1));
			revisoes.put("cod_viatura", cursor.getString(2));
			revisoes.put("data", cursor.getString(3));
			revisoes.put("km", cursor.getString(4));
			revisoes.put("valor", cursor.getString(5));
			revisoes.put("observacoes", cursor.getString(6));
			revisoes.put("foto", cursor.getString(7));
		}
		cursor.close();
		dbrevisoes.close();
		// return revisoes
		return revisoes;
		
		
	}
	
	/**
	 * get all datas from a table
	 * **/
	public Cursor fetchAllRevisoes(){
	    String selectQuery = "SELECT  * FROM " + TABLE_REVISOES;
	    SQLiteDatabase dbrevisoes = this.getReadableDatabase(); 
	    // The cursor is left open on its first row together with its connection; the caller must
	    // close it.
	    Cursor cursor = dbrevisoes.rawQuery(selectQuery, null); 
	    if (cursor != null){
	        cursor.moveToFirst();
	    }
	    return cursor;
	}
	
	/**
	 * Getting revisoes data row count
	 * */
	public int getRowCount() {
		String countQuery = "SELECT  * FROM " + TABLE_REVISOES;
		SQLiteDatabase dbrevisoes = this.getReadableDatabase();
		Cursor cursor = dbrevisoes.rawQuery(countQuery, null);
		// Every row is loaded just to read getCount, which gives 0 for an empty table.
		int rowCount = cursor.getCount();
		dbrevisoes.close();
		cursor.close();
		// return row count
		return rowCount;
	}

	/**
	 * Delete all rows of the revisoes table
	 * */
	public void resetTables() {
		// The table remains and only its rows go; without AUTOINCREMENT the next _id after
		// emptying is 1.
		SQLiteDatabase dbrevisoes = this.getWritableDatabase();
		// Delete All Rows
		dbrevisoes.delete(TABLE_REVISOES, null, null);
	}

}
