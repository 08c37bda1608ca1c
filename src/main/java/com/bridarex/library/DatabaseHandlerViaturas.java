/*
 * Holds vehicle records in a viaturas table inside a dedicated SQLite database, each row keyed by
 * an id column and carrying codigo, cod_cliente, marca, modelo, matricula, data_matricula,
 * intervalo_revisoes, tipo_veiculo, tipo_combustivel and foto. The helper builds the table in
 * onCreate on first open, and onUpgrade drops and recreates it, discarding all rows, when
 * DATABASE_VERSION is raised. addViatura inserts a single row and closes the connection. Two
 * readers copy one row into a map keyed by column name: one by zero-based position in an unordered
 * SELECT *, the other always the first row returned.
 */
package com.bridarex.library;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.HashMap;

public class DatabaseHandlerViaturas extends SQLiteOpenHelper {

	// All Static variables
	// Database Version
	private static final int DATABASE_VERSION = 1;

	// Database Name
	private static final String DATABASE_NAME = "android_api_viaturas";

	// Viaturas table name
	private static final String TABLE_VIATURAS = "viaturas";

	// Viaturas Table Columns names
	private static final String KEY_ID = "id";
	/**
	 * These columns follow id, so SELECT * puts them at cursor indices 1 to 10 in this order.
	 */
	private static final String KEY_CODIGO = "codigo";
	private static final String KEY_CLIENTE = "cod_cliente";
	private static final String KEY_MARCA = "marca";
	private static final String KEY_MODELO = "modelo";
	private static final String KEY_MATRICULA = "matricula";
	private static final String KEY_DATA_MATRICULA = "data_matricula";
	private static final String KEY_INT_REVISAO = "intervalo_revisoes";
	private static final String KEY_TIPO_VEICULO = "tipo_veiculo";
	private static final String KEY_COMBUSTIVEL = "tipo_combustivel";
	
	/**
	 * foto is stored as plain TEXT like the other string fields.
	 */
	private static final String KEY_FOTO = "foto";

	

	public DatabaseHandlerViaturas(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase dbviaturas) {
		// The key column here is named id, not _id; Android's CursorAdapter requires a column
		// called _id, so a cursor over this table would need an alias to feed one.
		String CREATE_VIATURAS_TABLE = "CREATE TABLE " + TABLE_VIATURAS + "("
				+ KEY_ID + " INTEGER PRIMARY KEY," + KEY_CODIGO + " INTEGER,"
				+ KEY_CLIENTE + " INTEGER,"
				+ KEY_MARCA + " TEXT,"
				+ KEY_MODELO + " TEXT,"
				+ KEY_MATRICULA + " TEXT,"
				+ KEY_DATA_MATRICULA + " DATE,"
				+ KEY_INT_REVISAO + " INTEGER,"
				+ KEY_TIPO_VEICULO + " INTEGER,"
				+ KEY_COMBUSTIVEL + " INTEGER,"
				+ KEY_FOTO + " TEXT"
				+ ")";

		// Logs once, only when the table is actually created.
		dbviaturas.execSQL(CREATE_VIATURAS_TABLE);
		Log.e("Viaturas criada", "sim");
	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase dbviaturas, int oldVersion, int newVersion) {
		// Drop older table if existed
		dbviaturas.execSQL("DROP TABLE IF EXISTS " + TABLE_VIATURAS);

		// Create tables again
		onCreate(dbviaturas);
	}
	

	/**
	 * Storing viatura details in database
	 * */
	public void addViatura(String codigo, String cod_cliente, String marca, String modelo, String matricula, String data_maticula, String intervalo_revisoes, String tipo_veiculo, String tipo_combustivel, String foto) {
		// The first call creates the database file and runs onCreate.
		SQLiteDatabase dbviaturas = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put(KEY_CODIGO, codigo);
		values.put(KEY_CLIENTE, cod_cliente);
		values.put(KEY_MARCA, marca);
		values.put(KEY_MODELO, modelo);
		values.put(KEY_MATRICULA, matricula);
		// The parameter spelled data_maticula is what fills the data_matricula column.
		values.put(KEY_DATA_MATRICULA, data_maticula);
		// intervalo_revisoes, tipo_veiculo and tipo_combustivel have INTEGER affinity, so numeric
		// strings such as "15000" are stored as integers.
		values.put(KEY_INT_REVISAO, intervalo_revisoes);
		values.put(KEY_TIPO_VEICULO, tipo_veiculo);
		values.put(KEY_COMBUSTIVEL, tipo_combustivel);
		values.put(KEY_FOTO, foto);

		// Inserting Row
		dbviaturas.insert(TABLE_VIATURAS, null, values);
		// The connection is closed after each insert, and the next call reopens it.
		dbviaturas.close(); // Closing database connection
	}

	/**
	 * Getting viaturas data from database
	 * */

	public HashMap<String, String> getViaturasDetails(int position) {
		HashMap<String, String> viaturas = new HashMap<String, String>();
		String selectQuery = "SELECT  * FROM " + TABLE_VIATURAS;

		SQLiteDatabase dbviaturas = this.getWritableDatabase();
		// The whole table is queried just to reach one row.
		Cursor cursor = dbviaturas.rawQuery(selectQuery, null);

		// Move to whatever position you want to read
		if (cursor.moveToPosition(position)) {
			// Index 1 is codigo since id is column 0; getString also returns the INTEGER columns
			// as text.
			viaturas.put("codigo", cursor.getString(1));
			viaturas.put("cod_cliente", cursor.getString(2));
			viaturas.put("marca", cursor.getString(3));
			viaturas.put("modelo", cursor.getString(4));
			viaturas.put("matricula", cursor.getString(5));
			viaturas.put("data_matricula", cursor.getString(6));
			viaturas.put("intervalo_revisoes", cursor.getString(7));
			viaturas.put("tipo_veiculo", cursor.getString(8));
			viaturas.put("tipo_combustivel", cursor.getString(9));
			// A position outside 0 to rowCount-1 makes moveToPosition false, and the returned map
			// is empty.
			viaturas.put("foto", cursor.getString(10));
		}
		cursor.close();
		dbviaturas.close();
		// return viaturas
		return viaturas;
	}

	/**
	 * Getting the first viatura's data from database
	 * */
	public HashMap<String, String> getAllViaturasDetails() {
		HashMap<String, String> allviaturas = new HashMap<String, String>();
		String selectQuery = "SELECT  * FROM " + TABLE_VIATURAS;

		SQLiteDatabase dballviaturas = this.getReadableDatabase();
		// Despite its name, this method reads only the first row.
		Cursor cursor = dballviaturas.rawQuery(selectQuery, null);
		// Move to first row
		cursor.moveToFirst();
		// if there are records
		if (cursor.getCount() > 0 ) {
			// getCount being positive guarantees moveToFirst succeeded, so these reads come from
			// row 0; with no rows, an empty map is returned.
			allviaturas.put("codigo", cursor.getString(1));
			allviaturas.put("cod_cliente", cursor.getString(2));
			allviaturas.put("marca", cursor.getString(3));
			allviaturas.put("modelo", cursor.getString(4));
			allviaturas.put("matricula", cursor.getString(5));
			allviaturas.put("data_matricula", cursor.getString(6));
			allviaturas.put("intervalo_revisoes", cursor.getString(7));
			allviaturas.put("tipo_veiculo", cursor.getString(8));
			allviaturas.put("tipo_combustivel", cursor.getString(9));
			allviaturas.put("foto", cursor.getString(10));
		}
		// The cursor and the connection are both closed before the copied map is returned, so the
		// caller holds no database resources.
		cursor.close();
		dballviaturas.close();

		// return viatura
		return allviaturas;
	}


	/**
	 * Getting viaturas data row count
	 * */
	public int getRowCount() {
		String countQuery = "SELECT  * FROM " + TABLE_VIATURAS;
		SQLiteDatabase dbviaturas = this.getReadableDatabase();
		Cursor cursor = dbviaturas.rawQuery(countQuery, null);
		// The count is the size of a full SELECT *, and 0 for an empty table.
		int rowCount = cursor.getCount();
		dbviaturas.close();
		cursor.close();
		// return row count
		return rowCount;
	}

	/**
	 * Delete all rows of the viaturas table
	 * */
	public void resetTables() {
		// Every row is deleted but the table stays; because id has no AUTOINCREMENT, the next
		// insert after emptying gets id 1.
		SQLiteDatabase dbviaturas = this.getWritableDatabase();
		// Delete All Rows
		dbviaturas.delete(TABLE_VIATURAS, null, null);
	}

}
