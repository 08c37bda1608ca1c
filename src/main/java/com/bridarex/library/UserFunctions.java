package com.bridarex.library;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The server's addresses, the local login state and the two photo calls of the user area.
 */
public class UserFunctions {

	private static final String BASE_URL = "http://api.centros.example/api/";

	public UserFunctions() {
	}

	public static String loginURL() { return BASE_URL + "login.php"; }
	public static String newuserregURL() { return BASE_URL + "newuserreg.php"; }
	public static String recuperauserURL() { return BASE_URL + "recuperauser.php"; }
	public static String alterURL() { return BASE_URL + "alter.php"; }

	public static String viaturasURL() { return BASE_URL + "viaturas.php"; }
	public static String addViaturaURL() { return BASE_URL + "addViatura.php"; }
	public static String editaViaturaURL() { return BASE_URL + "editaViatura.php"; }
	public static String removerViaturaURL() { return BASE_URL + "removerViatura.php"; }
	/** Folder of the vehicle photos: a vehicle's foto (a file name) is appended to it. */
	public static String fotosviaturasURL() { return BASE_URL + "fotos/"; }

	public static String consumosURL() { return BASE_URL + "consumos.php"; }
	public static String revisoesURL() { return BASE_URL + "revisoes.php"; }
	public static String inspecoesURL() { return BASE_URL + "inspecoes.php"; }
	public static String rotacaoURL() { return BASE_URL + "rotacao.php"; }

	public static String addRotacaoURL() { return BASE_URL + "addRotacao.php"; }
	public static String editRotacaoURL() { return BASE_URL + "editRotacao.php"; }
	public static String removerRotacaoURL() { return BASE_URL + "removerRotacao.php"; }
	public static String addConsumoURL() { return BASE_URL + "addConsumo.php"; }
	public static String editConsumoURL() { return BASE_URL + "editConsumo.php"; }
	public static String removerConsumoURL() { return BASE_URL + "removerConsumo.php"; }
	public static String addRevisaoURL() { return BASE_URL + "addRevisao.php"; }
	public static String editRevisaoURL() { return BASE_URL + "editRevisao.php"; }
	public static String removerRevisaoURL() { return BASE_URL + "removerRevisao.php"; }
	public static String addInspecaoURL() { return BASE_URL + "addInspecao.php"; }
	public static String editInspecaoURL() { return BASE_URL + "editInspecao.php"; }
	public static String removerInspecaoURL() { return BASE_URL + "removerInspecao.php"; }

	public static String capacidadesURL() { return BASE_URL + "capacidades.php"; }
	public static String marcarInspecaoURL() { return BASE_URL + "marcarInspecao.php"; }
	public static String marcacoesURL() { return BASE_URL + "marcacoes.php"; }
	public static String marcacaoDeleteURL() { return BASE_URL + "marcacaoDelete.php"; }

	/**
	 * A user is logged in when the user table holds a row.
	 */
	public boolean isUserLoggedIn(Context context) {
		DatabaseHandler db = new DatabaseHandler(context);
		return db.getRowCount() > 0;
	}

	/**
	 * Logs the user out by emptying the user table.
	 */
	public void logoutUser(Context context) {
		DatabaseHandler db = new DatabaseHandler(context);
		db.resetTables();
	}

	public void clearViaturas(Context context) {
		new DatabaseHandlerViaturas(context).resetTables();
	}

	public void clearConsumos(Context context) {
		new DatabaseHandlerConsumos(context).resetTables();
	}

	public void clearRevisoes(Context context) {
		new DatabaseHandlerRevisoes(context).resetTables();
	}

	public void clearRotacoes(Context context) {
		new DatabaseHandlerRotacoes(context).resetTables();
	}

	public void clearInspecoes(Context context) {
		new DatabaseHandlerInspecoes(context).resetTables();
	}

	/**
	 * The md5 of s as 32 lowercase hex digits: the form in which passwords are sent and stored.
	 */
	public static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException | IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Uploads the JPEG at fileUri (a file:// URI) as the photo of vehicle cod_viatura: a POST to
	 * enviaFotoViatura.php with email, password and cod_viatura in the query string and the
	 * image bytes as the body (Content-Type image/jpeg). The server stores it and sets the
	 * vehicle's foto to the new file name.
	 */
	public void enviaFotoViatura(String fileUri, String email, String password, String cod_viatura) throws IOException {
		InputStream in = new URL(fileUri).openStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, n);
		}
		in.close();

		String url = BASE_URL + "enviaFotoViatura.php"
				+ "?email=" + URLEncoder.encode(email, "UTF-8")
				+ "&password=" + URLEncoder.encode(password, "UTF-8")
				+ "&cod_viatura=" + URLEncoder.encode(cod_viatura, "UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "image/jpeg");
		conn.setFixedLengthStreamingMode(bytes.size());
		OutputStream out = conn.getOutputStream();
		out.write(bytes.toByteArray());
		out.close();
		// Reading the status completes the exchange.
		conn.getResponseCode();
		conn.disconnect();
	}

	/**
	 * Asks the server to drop the photo of vehicle cod_viatura (its foto becomes "").
	 */
	public void removerViaturaImg(String email, String password, String cod_viatura) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("email", email));
		params.add(new BasicNameValuePair("password", password));
		params.add(new BasicNameValuePair("cod_viatura", cod_viatura));
		new JSONParser().getJSONFromUrl(BASE_URL + "removerViaturaImg.php", params);
	}
}
