// A stand-in for the company's web server (http://api.centros.example/api/), which can't be had
// here. Tests and the start runner run it in-process and send the app's requests to it through
// the JVM's proxy settings (http.proxyHost=127.0.0.1, http.proxyPort=port()). It keeps users,
// vehicles, their photos and records, bookings and per-centre hourly capacity in memory and
// computes every answer from them; the centre list and its picture are the data in
// stubs/server/data.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server: {@code int port = new ServerStandIn().start();} then seed it with addUser,
 * addViatura, addRecord and setCapacity, and read its state back with user, viaturas, records,
 * marcacoes, livres and foto. Requests are routed by path under /api/; form fields come in, one
 * JSON object goes out.
 */
public class ServerStandIn {

    /** The data the server ships: the centre list and the picture its img_2 URLs name. */
    private static final Path DATA = Paths.get("stubs", "server", "data");

    /** Hours a centre takes bookings at, as HHMM numbers, and the places each has by default. */
    private static final int[] HOURS = {900, 930, 1000, 1030, 1100, 1130, 1400, 1430, 1500, 1530, 1600, 1630};
    private static final int DEFAULT_PLACES = 2;

    /** The four record kinds: list call name, singular used by the add/edit/remover calls, fields. */
    private static final String[][] KINDS = {
            {"consumos", "Consumo", "data", "km", "litros", "valor", "observacoes"},
            {"revisoes", "Revisao", "data", "km", "valor", "observacoes"},
            {"inspecoes", "Inspecao", "data", "km", "anotacao"},
            {"rotacao", "Rotacao", "data", "km", "observacoes"},
    };

    private final JSONObject centros;
    private final byte[] centroImg;
    private final Map<String, String> titulos = new LinkedHashMap<>(); // centre key -> titulo
    private final Map<String, TreeMap<Integer, Integer>> capacidade = new HashMap<>(); // key -> hour -> places
    private final Map<String, Map<String, String>> users = new LinkedHashMap<>(); // email -> user
    private final List<Map<String, String>> viaturas = new ArrayList<>();
    private final Map<String, List<Map<String, String>>> records = new HashMap<>(); // kind -> rows
    private final List<Map<String, String>> marcacoes = new ArrayList<>();
    private final Map<String, byte[]> fotos = new HashMap<>(); // file name -> JPEG bytes
    private int nextCode = 1;
    private HttpServer http;

    public ServerStandIn() throws IOException {
        centroImg = Files.readAllBytes(DATA.resolve("centro.png"));
        try {
            centros = new JSONObject(new String(Files.readAllBytes(DATA.resolve("centros.json")), StandardCharsets.UTF_8));
            JSONArray list = centros.getJSONArray("centros");
            for (int i = 0; i < list.length(); i++) {
                JSONObject c = list.getJSONObject(i);
                titulos.put(c.getString("referencia"), c.getString("titulo"));
                TreeMap<Integer, Integer> hours = new TreeMap<>();
                for (int h : HOURS) hours.put(h, DEFAULT_PLACES);
                capacidade.put(c.getString("referencia"), hours);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        for (String[] kind : KINDS) records.put(kind[0], new ArrayList<>());
    }

    /** Starts serving on a free port of 127.0.0.1 and returns it. */
    public int start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
        return port();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    // ---- seeding and state, for tests ----

    /** A user with a plain password (stored as its md5); other fields empty, active. Live map. */
    public synchronized Map<String, String> addUser(String nome, String email, String password) {
        Map<String, String> u = new LinkedHashMap<>();
        u.put("codigo", code());
        u.put("nome", nome);
        u.put("email", email);
        u.put("telefone", "");
        u.put("nif", "");
        u.put("morada", "");
        u.put("cod_postal", "");
        u.put("localidade", "");
        u.put("centro_favorito", titulos.keySet().iterator().next());
        u.put("activo", "1");
        u.put("password", md5(password));
        users.put(email, u);
        return u;
    }

    public synchronized Map<String, String> user(String email) {
        return users.get(email);
    }

    /** A vehicle of the user with that e-mail; the other fields get plain values. Live map. */
    public synchronized Map<String, String> addViatura(String email, String marca, String modelo, String matricula) {
        Map<String, String> v = new LinkedHashMap<>();
        v.put("codigo", code());
        v.put("cod_cliente", users.get(email).get("codigo"));
        v.put("marca", marca);
        v.put("modelo", modelo);
        v.put("matricula", matricula);
        v.put("data_matricula", "2015-03-10");
        v.put("intervalo_revisoes", "15000");
        v.put("tipo_veiculo", "0");
        v.put("tipo_combustivel", "0");
        v.put("foto", "");
        viaturas.add(v);
        return v;
    }

    public synchronized List<Map<String, String>> viaturas(String email) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> v : viaturas) {
            if (v.get("cod_cliente").equals(users.get(email).get("codigo"))) out.add(v);
        }
        return out;
    }

    /**
     * A record of kind "consumos", "revisoes", "inspecoes" or "rotacao" for a vehicle, values in
     * the kind's field order: consumos data, km, litros, valor, observacoes; revisoes data, km,
     * valor, observacoes; inspecoes data, km, anotacao; rotacao data, km, observacoes. Live map.
     */
    public synchronized Map<String, String> addRecord(String kind, String cod_viatura, String... values) {
        String[] k = kind(kind);
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < values.length; i++) params.put(k[i + 2], values[i]);
        return newRecord(k, cod_viatura, params);
    }

    public synchronized List<Map<String, String>> records(String kind, String cod_viatura) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : records.get(kind)) {
            if (r.get("cod_viatura").equals(cod_viatura)) out.add(r);
        }
        return out;
    }

    /** Every booking held, as stored (hora as HH:MM). */
    public synchronized List<Map<String, String>> marcacoes() {
        return new ArrayList<>(marcacoes);
    }

    /** Sets the places of a centre at an hour ("HH:MM"), adding the hour if the centre lacks it. */
    public synchronized void setCapacity(String centro, String hora, int places) {
        capacidade.get(centro).put(hourKey(hora), places);
    }

    /** Free places at a centre on a date (yyyy-MM-dd) at an hour ("HH:MM"). */
    public synchronized int livres(String centro, String data, String hora) {
        int h = hourKey(hora);
        return capacidade.get(centro).getOrDefault(h, 0) - booked(centro, data, h);
    }

    public synchronized byte[] foto(String name) {
        return fotos.get(name);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), p);
        }
        Object reply;
        synchronized (this) {
            try {
                reply = route(path.startsWith("/api/") ? path.substring(5) : path, p, body);
            } catch (JSONException | RuntimeException e) {
                // A field the call cannot read (a missing or malformed value) gets a failure reply.
                System.err.println("ServerStandIn: " + path + ": " + e);
                reply = "{\"success\":0,\"error_msg\":\"Pedido inválido.\"}";
            }
        }
        if (reply == null) {
            ex.sendResponseHeaders(404, -1);
        } else if (reply instanceof byte[]) {
            byte[] bytes = (byte[]) reply;
            ex.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png" : "image/jpeg");
            send(ex, bytes);
        } else {
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            send(ex, reply.toString().getBytes(StandardCharsets.UTF_8));
        }
        ex.close();
    }

    /** The answer to one call: a JSONObject, image bytes, or null for an unknown path (404). */
    private Object route(String name, Map<String, String> p, byte[] body) throws JSONException {
        if (name.startsWith("fotos/")) return fotos.get(name.substring(6));
        if (name.equals("img/centro.png")) return centroImg;
        if (name.equals("get_centros_teste.php")) return centros;
        if (!name.endsWith(".php")) return null;
        name = name.substring(0, name.length() - 4);

        switch (name) {
            case "login": return login(p);
            case "newuserreg": return newuserreg(p);
            case "recuperauser":
                return users.containsKey(p.get("email")) ? ok() : fail("Email não registado.");
            case "alter": return alter(p);
            case "capacidades": return capacidades(p.get("centro"), p.get("data"));
            case "marcarInspecao": return marcarInspecao(p);
        }

        Map<String, String> user = auth(p);
        boolean list = name.equals("viaturas") || name.equals("marcacoes") || kindOrNull(name) != null;
        if (user == null) return list ? new JSONObject().put("success", 0) : fail("Email ou password errados.");

        switch (name) {
            case "viaturas": return rows(viaturas(user.get("email")));
            case "addViatura": {
                Map<String, String> v = addViatura(user.get("email"), p.get("marca"), p.get("modelo"), p.get("matricula"));
                setViatura(v, p);
                return ok().put("codigo", v.get("codigo"));
            }
            case "editaViatura": {
                Map<String, String> v = viatura(user, p.get("cod_viatura"));
                if (v == null) return fail("Viatura desconhecida.");
                v.put("marca", p.get("marca"));
                v.put("modelo", p.get("modelo"));
                v.put("matricula", p.get("matricula"));
                setViatura(v, p);
                return ok();
            }
            case "removerViatura": {
                Map<String, String> v = viatura(user, p.get("codigo"));
                if (v == null) return fail("Viatura desconhecida.");
                viaturas.remove(v);
                fotos.remove(v.get("foto"));
                for (List<Map<String, String>> rs : records.values()) {
                    rs.removeIf(r -> r.get("cod_viatura").equals(v.get("codigo")));
                }
                return ok();
            }
            case "enviaFotoViatura": {
                Map<String, String> v = viatura(user, p.get("cod_viatura"));
                if (v == null || body.length == 0) return fail("Foto não recebida.");
                fotos.remove(v.get("foto"));
                String foto = v.get("codigo") + "_" + code() + ".jpg";
                fotos.put(foto, body);
                v.put("foto", foto);
                return ok().put("foto", foto);
            }
            case "removerViaturaImg": {
                Map<String, String> v = viatura(user, p.get("cod_viatura"));
                if (v == null) return fail("Viatura desconhecida.");
                fotos.remove(v.get("foto"));
                v.put("foto", "");
                return ok();
            }
            case "marcacoes": {
                List<Map<String, String>> out = new ArrayList<>();
                for (Map<String, String> m : marcacoes) {
                    if (user.get("codigo").equals(m.get("cod_cliente"))) {
                        Map<String, String> row = new LinkedHashMap<>();
                        row.put("codigo", m.get("codigo"));
                        row.put("data", m.get("data"));
                        row.put("hora", m.get("hora"));
                        row.put("matricula", m.get("matricula"));
                        row.put("titulo", titulos.get(m.get("centro")));
                        out.add(row);
                    }
                }
                return rows(out);
            }
            case "marcacaoDelete": {
                boolean removed = marcacoes.removeIf(m -> m.get("codigo").equals(p.get("codigo"))
                        && user.get("codigo").equals(m.get("cod_cliente")));
                return removed ? ok() : fail("Marcação desconhecida.");
            }
        }
        return recordCall(name, user, p);
    }

    /** The list, add, edit and remover calls of the four record kinds. */
    private JSONObject recordCall(String name, Map<String, String> user, Map<String, String> p) throws JSONException {
        String[] k = kindOrNull(name);
        if (k != null) {
            if (viatura(user, p.get("cod_viatura")) == null) return new JSONObject().put("success", 0);
            return rows(records(k[0], p.get("cod_viatura")));
        }
        for (String[] kind : KINDS) {
            if (name.equals("add" + kind[1])) {
                if (viatura(user, p.get("cod_viatura")) == null) return fail("Viatura desconhecida.");
                newRecord(kind, p.get("cod_viatura"), p);
                return ok();
            }
            if (name.equals("edit" + kind[1])) {
                Map<String, String> r = record(kind, user, p.get("cod_" + kind[1].toLowerCase()));
                if (r == null) return fail("Registo desconhecido.");
                for (int i = 2; i < kind.length; i++) r.put(kind[i], value(p, kind[i]));
                return ok();
            }
            if (name.equals("remover" + kind[1])) {
                Map<String, String> r = record(kind, user, p.get("codigo"));
                if (r == null) return fail("Registo desconhecido.");
                records.get(kind[0]).remove(r);
                return ok();
            }
        }
        return null;
    }

    private JSONObject login(Map<String, String> p) throws JSONException {
        Map<String, String> u = auth(p);
        if (u == null) return fail("Email ou password errados.");
        JSONObject user = new JSONObject();
        for (String key : new String[]{"nome", "email", "telefone", "nif", "morada", "cod_postal",
                "localidade", "centro_favorito", "activo", "password"}) {
            user.put(key, u.get(key));
        }
        return ok().put("user", user);
    }

    private JSONObject newuserreg(Map<String, String> p) throws JSONException {
        if (users.containsKey(p.get("email"))) return fail("Email já registado.");
        Map<String, String> u = addUser(p.get("nome"), p.get("email"), "");
        u.put("password", value(p, "password"));
        for (String key : new String[]{"telefone", "morada", "cod_postal", "nif", "localidade", "centro_favorito"}) {
            u.put(key, value(p, key));
        }
        return ok();
    }

    private JSONObject alter(Map<String, String> p) throws JSONException {
        Map<String, String> u = auth(p);
        if (u == null) return fail("Email ou password errados.");
        String novo = value(p, "novo_email");
        if (!novo.equals(u.get("email")) && users.containsKey(novo)) return fail("Email já registado.");
        users.remove(u.get("email"));
        u.put("email", novo);
        users.put(novo, u);
        for (String key : new String[]{"nome", "telefone", "morada", "cod_postal", "localidade", "nif", "centro_favorito"}) {
            u.put(key, value(p, key));
        }
        if (!value(p, "nova_password").isEmpty()) u.put("password", p.get("nova_password"));
        return ok();
    }

    /** Free places per hour ("930": 2, ...) in time order; an unknown centre or bad date: none. */
    private JSONObject capacidades(String centro, String data) throws JSONException {
        JSONObject hours = new JSONObject();
        if (capacidade.containsKey(centro) && validDate(data)) {
            for (Map.Entry<Integer, Integer> e : capacidade.get(centro).entrySet()) {
                hours.put(String.valueOf(e.getKey()), Math.max(0, e.getValue() - booked(centro, data, e.getKey())));
            }
        }
        return new JSONObject().put("capacidades", hours);
    }

    /**
     * A booking takes one free place at the centre, date and hour (HH:MM). With a password it is
     * the user's, for one of their vehicles; without one (booking without login) it carries the
     * plate it is given.
     */
    private JSONObject marcarInspecao(Map<String, String> p) throws JSONException {
        String centro = p.get("centro");
        String data = p.get("data");
        if (!capacidade.containsKey(centro) || !validDate(data) || p.get("hora") == null) return fail("Marcação inválida.");
        int h = hourKey(p.get("hora"));
        if (!capacidade.get(centro).containsKey(h) || capacidade.get(centro).get(h) - booked(centro, data, h) <= 0) {
            return fail("Hora indisponível.");
        }
        Map<String, String> m = new LinkedHashMap<>(p);
        if (p.containsKey("password")) {
            Map<String, String> user = auth(p);
            if (user == null) return fail("Email ou password errados.");
            Map<String, String> v = viatura(user, p.get("cod_viatura"));
            if (v == null) return fail("Viatura desconhecida.");
            m.put("cod_cliente", user.get("codigo"));
            m.put("matricula", v.get("matricula").toUpperCase());
        }
        m.put("codigo", code());
        m.put("hora", String.format("%02d:%02d", h / 100, h % 100));
        marcacoes.add(m);
        return ok();
    }

    // ---- helpers ----

    private Map<String, String> auth(Map<String, String> p) {
        Map<String, String> u = users.get(p.get("email"));
        return u != null && u.get("password").equals(p.get("password")) ? u : null;
    }

    private Map<String, String> viatura(Map<String, String> user, String codigo) {
        for (Map<String, String> v : viaturas) {
            if (v.get("codigo").equals(codigo) && v.get("cod_cliente").equals(user.get("codigo"))) return v;
        }
        return null;
    }

    private Map<String, String> record(String[] kind, Map<String, String> user, String codigo) {
        for (Map<String, String> r : records.get(kind[0])) {
            if (r.get("codigo").equals(codigo) && viatura(user, r.get("cod_viatura")) != null) return r;
        }
        return null;
    }

    private Map<String, String> newRecord(String[] kind, String cod_viatura, Map<String, String> p) {
        Map<String, String> r = new LinkedHashMap<>();
        r.put("codigo", code());
        r.put("cod_viatura", cod_viatura);
        for (int i = 2; i < kind.length; i++) r.put(kind[i], value(p, kind[i]));
        if (!kind[0].equals("rotacao")) r.put("foto", "");
        records.get(kind[0]).add(r);
        return r;
    }

    private static void setViatura(Map<String, String> v, Map<String, String> p) {
        for (String key : new String[]{"data_matricula", "intervalo_revisoes", "tipo_veiculo", "tipo_combustivel"}) {
            v.put(key, value(p, key));
        }
    }

    private int booked(String centro, String data, int hour) {
        int n = 0;
        for (Map<String, String> m : marcacoes) {
            if (m.get("centro").equals(centro) && m.get("data").equals(data) && hourKey(m.get("hora")) == hour) n++;
        }
        return n;
    }

    /** "09:30" or "9:30" -> 930, "14:00" -> 1400; "930" stays 930. */
    private static int hourKey(String hora) {
        String[] parts = hora.trim().split(":");
        if (parts.length == 1) return Integer.parseInt(parts[0]);
        return Integer.parseInt(parts[0]) * 100 + Integer.parseInt(parts[1]);
    }

    private static boolean validDate(String data) {
        try {
            LocalDate.parse(data);
            return true;
        } catch (DateTimeParseException | NullPointerException e) {
            return false;
        }
    }

    private static String[] kind(String name) {
        String[] k = kindOrNull(name);
        if (k == null) throw new IllegalArgumentException("no record kind " + name);
        return k;
    }

    private static String[] kindOrNull(String name) {
        for (String[] k : KINDS) if (k[0].equals(name)) return k;
        return null;
    }

    /** A row list: {"success":1,"0":{...},"1":{...}}, nothing else at the top. */
    private static JSONObject rows(List<Map<String, String>> list) throws JSONException {
        JSONObject json = ok();
        for (int i = 0; i < list.size(); i++) json.put(Integer.toString(i), new JSONObject(list.get(i)));
        return json;
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("success", 1);
    }

    private static JSONObject fail(String msg) throws JSONException {
        return new JSONObject().put("success", 0).put("error_msg", msg);
    }

    private static String value(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private String code() {
        return Integer.toString(nextCode++);
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String val = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(val, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
