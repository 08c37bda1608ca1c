/*
 * Stores and reads rows of one consumos table in its own SQLite database file, each row holding
 * codigo, cod_viatura, data, km, litros, consumo_final, observacoes, valor and foto.
 * SQLiteOpenHelper runs onCreate to build the table the first time any get*Database call opens the
 * file. onUpgrade drops and rebuilds the table, losing every stored row, whenever DATABASE_VERSION
 * is raised. Writers insert one row and close the connection, while readers address rows by their
 * zero-based position in a SELECT * that has no ORDER BY.
 */
package com.bridarex.library;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.HashMap;

public class DatabaseHandlerConsumos extends SQLiteOpenHelper {

	// All Static variables
	// Database Version
	private static final int DATABASE_VERSION = 1;

	private SQLiteDatabase dbconsumos;

	// Database Name
	private static final String DATABASE_NAME = "android_api_consumos";

	// Consumos table name
	private static final String TABLE_CONSUMOS = "consumos";

	// Consumos Table Columns names
	private static final String KEY_ID = "_id";
	/**
	 * Because _id is column 0 of SELECT *, these columns sit at cursor indices 1 to 9 in the order
	 * the CREATE statement lists them, and the readers below depend on that order.
	 */
	private static final String KEY_CODIGO = "codigo";
	private static final String KEY_CODIGO_VIAT = "cod_viatura";
	public static final String KEY_DATA = "data";
	public static final String KEY_KM = "km";
	public static final String KEY_LITROS = "litros";
	public static final String KEY_CONSUMO_FINAL = "consumo_final";
	public static final String KEY_OBSERVACOES = "observacoes";
	public static final String KEY_VALOR = "valor";
	private static final String KEY_FOTO = "foto";

	

	public DatabaseHandlerConsumos(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase dbconsumos) {
		// _id as INTEGER PRIMARY KEY is filled by SQLite with the rowid on insert; INTEGER
		// affinity stores a numeric string such as "12" passed for codigo as the integer 12.
		String CREATE_CONSUMOS_TABLE = "CREATE TABLE " + TABLE_CONSUMOS + "("
				+ KEY_ID + " INTEGER PRIMARY KEY," + KEY_CODIGO + " INTEGER,"
				+ KEY_CODIGO_VIAT + " INTEGER,"
				+ KEY_DATA + " DATE,"
				+ KEY_KM + " TEXT,"
				+ KEY_LITROS + " TEXT,"
				+ KEY_CONSUMO_FINAL + " TEXT,"
				+ KEY_OBSERVACOES + " TEXT,"
				+ KEY_VALOR + " TEXT,"
				+ KEY_FOTO + " TEXT"
				+ ")";

		dbconsumos.execSQL(CREATE_CONSUMOS_TABLE);
		Log.e("Consumos db criada", "sim");
	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase dbconsumos, int oldVersion, int newVersion) {
		// Drop older table if existed
		dbconsumos.execSQL("DROP TABLE IF EXISTS " + TABLE_CONSUMOS);

		// Create tables again
		onCreate(dbconsumos);
	}
	

	/**
	 * Storing consumos details in database
	 * */
	public void addConsumos(String codigo, String cod_viatura, String data, String km, String litros, String consumo_final, String observacoes, String valor, String foto) {
		// Opening for writing creates the database file and runs onCreate if it does not exist
		// yet.
		SQLiteDatabase dbconsumos = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put(KEY_CODIGO, codigo);
		values.put(KEY_CODIGO_VIAT, cod_viatura);
		values.put(KEY_DATA, data);
		values.put(KEY_KM, km);
		values.put(KEY_LITROS, litros);
		values.put(KEY_CONSUMO_FINAL, consumo_final);
		values.put(KEY_OBSERVACOES, observacoes);
		values.put(KEY_VALOR, valor);
		values.put(KEY_FOTO, foto);
		


		// Inserting Row
		dbconsumos.insert(TABLE_CONSUMOS, null, values);
		// After this close, the next helper call opens a fresh connection.
		dbconsumos.close(); // Closing database connection
	}

	/**
	 * Getting consumos data from database
	 * */

	public HashMap<String, String> getConsumosDetails(int position) {
		HashMap<String, String> consumos = new HashMap<String, String>();
		String selectQuery = "SELECT  * FROM " + TABLE_CONSUMOS;

		SQLiteDatabase dbconsumos = this.getWritableDatabase();
		// Each call reads the whole table just to reach one row.
		Cursor cursor = dbconsumos.rawQuery(selectQuery, null);

		// Move to whatever position you want to read
		if (cursor.moveToPosition(position)) {
			// If position is negative or not below the row count, moveToPosition returns false and
			// an empty map is returned; with 3 rows, position 3 gives {}.
			consumos.put("codigo", cursor.getString(1));
			consumos.put("cod_viatura", cursor.getString(2));
			consumos.put("data", cursor.getString(3));
			consumos.put("km", cursor.getString(4));
			consumos.put("litros", cursor.getString(5));
			consumos.put("consumo_final", cursor.getString(6));
			consumos.put("observacoes", cursor.getString(7));
			consumos.put("valor", cursor.getString(8));
			consumos.put("foto", cursor.getString(9));
		}
		cursor.close();
		dbconsumos.close();
		// return consumos
		return consumos;
	}
	
	/**
	 * get all datas from a table
	 * **/
	public Cursor fetchAllConsumos(){
	    String selectQuery = "SELECT  * FROM " + TABLE_CONSUMOS;
	    SQLiteDatabase dbconsumos = this.getReadableDatabase(); 
	    // The returned cursor is already moved to its first row and left open along with its
	    // connection, so the caller must close it when done.
	    Cursor cursor = dbconsumos.rawQuery(selectQuery, null); 
	    if (cursor != null){
	        cursor.moveToFirst();
	    }
	    return cursor;
	}
	
	/**
	 * Getting consumos data row count
	 * */
	public int getRowCount() {
		String countQuery = "SELECT  * FROM " + TABLE_CONSUMOS;
		SQLiteDatabase dbconsumos = this.getReadableDatabase();
		Cursor cursor = dbconsumos.rawQuery(countQuery, null);
		// The count comes from loading every row and calling getCount, so an empty table gives 0.
		int rowCount = cursor.getCount();
		dbconsumos.close();
		cursor.close();
		// return row count
		return rowCount;
	}

	/**
	 * Delete all rows of the consumos table
	 * */
	public void resetTables() {
		// A null where clause deletes every row but keeps the table; with no AUTOINCREMENT, the
		// next insert after emptying gets _id 1 again.
		SQLiteDatabase dbconsumos = this.getWritableDatabase();
		// Delete All Rows
		dbconsumos.delete(TABLE_CONSUMOS, null, null);
	}

}
