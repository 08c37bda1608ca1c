package com.bridarex.library;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

/**
 * The logged-in user, one row at most: a row present means a user is logged in.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

	// Database Version
	private static final int DATABASE_VERSION = 1;

	// Database Name
	private static final String DATABASE_NAME = "android_api";

	// Login table name
	private static final String TABLE_LOGIN = "login";

	// Login Table Columns names
	private static final String KEY_ID = "id";
	private static final String KEY_NAME = "nome";
	private static final String KEY_EMAIL = "email";
	private static final String KEY_TELEFONE = "telefone";
	private static final String KEY_NIF = "nif";
	private static final String KEY_MORADA = "morada";
	private static final String KEY_COD_POSTAL = "cod_postal";
	private static final String KEY_LOCALIDADE = "localidade";
	private static final String KEY_CENTRO_FAVORITO = "centro_favorito";
	private static final String KEY_ACTIVO = "activo";
	private static final String KEY_PASS = "password";

	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column order gives the indices getUserDetails reads: id 0, nome 1, up to password 10.
		String CREATE_LOGIN_TABLE = "CREATE TABLE " + TABLE_LOGIN + "("
				+ KEY_ID + " INTEGER PRIMARY KEY,"
				+ KEY_NAME + " TEXT,"
				+ KEY_EMAIL + " TEXT,"
				+ KEY_TELEFONE + " TEXT,"
				+ KEY_NIF + " TEXT,"
				+ KEY_MORADA + " TEXT,"
				+ KEY_COD_POSTAL + " TEXT,"
				+ KEY_LOCALIDADE + " TEXT,"
				+ KEY_CENTRO_FAVORITO + " TEXT,"
				+ KEY_ACTIVO + " TEXT,"
				+ KEY_PASS + " TEXT"
				+ ")";
		db.execSQL(CREATE_LOGIN_TABLE);
	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOGIN);

		// Create tables again
		onCreate(db);
	}

	/**
	 * Storing user details in database. password is the md5 hex the server gave back.
	 * */
	public void addUser(String nome, String email, String telefone, String nif, String morada, String cod_postal, String localidade, String centro_favorito, String activo, String password) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_NAME, nome);
		values.put(KEY_EMAIL, email);
		values.put(KEY_TELEFONE, telefone);
		values.put(KEY_NIF, nif);
		values.put(KEY_MORADA, morada);
		values.put(KEY_COD_POSTAL, cod_postal);
		values.put(KEY_LOCALIDADE, localidade);
		values.put(KEY_CENTRO_FAVORITO, centro_favorito);
		values.put(KEY_ACTIVO, activo);
		values.put(KEY_PASS, password);

		// Inserting Row
		db.insert(TABLE_LOGIN, null, values);
		db.close(); // Closing database connection
	}

	/**
	 * Getting user data from database. With no user the map comes back empty.
	 * */
	public HashMap<String, String> getUserDetails() {
		HashMap<String, String> user = new HashMap<String, String>();
		String selectQuery = "SELECT  * FROM " + TABLE_LOGIN;

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
		// Move to first row
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			user.put(KEY_NAME, cursor.getString(1));
			user.put(KEY_EMAIL, cursor.getString(2));
			user.put(KEY_TELEFONE, cursor.getString(3));
			user.put(KEY_NIF, cursor.getString(4));
			user.put(KEY_MORADA, cursor.getString(5));
			user.put(KEY_COD_POSTAL, cursor.getString(6));
			user.put(KEY_LOCALIDADE, cursor.getString(7));
			user.put(KEY_CENTRO_FAVORITO, cursor.getString(8));
			user.put(KEY_ACTIVO, cursor.getString(9));
			user.put(KEY_PASS, cursor.getString(10));
		}
		cursor.close();
		db.close();
		// return user
		return user;
	}

	/**
	 * Getting user login status: 1 when a user is stored, 0 when not
	 * */
	public int getRowCount() {
		String countQuery = "SELECT  * FROM " + TABLE_LOGIN;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int rowCount = cursor.getCount();
		cursor.close();
		db.close();
		// return row count
		return rowCount;
	}

	/**
	 * Delete all rows of the login table
	 * */
	public void resetTables() {
		SQLiteDatabase db = this.getWritableDatabase();
		// Delete All Rows
		db.delete(TABLE_LOGIN, null, null);
		db.close();
	}

}
