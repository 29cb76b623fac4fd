// Stand-in for the app's PHP backend (the php/*.php scripts, upload_photo.php and photo/ on the
// .example hosts), which can't be had. It answers by path, whatever the host, on 127.0.0.1 port 80,
// from an in-memory store of players, matches, candidates, chosen players and photos. Pushes are not
// sent through Firebase Cloud Messaging: SendNotification3.php keeps each (token, messaggio) in
// notifiche. Started by the tests, or on its own with main(); the tests stop it with ferma() to see
// the app without its backend.
package com.valvarex.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackendPhp {

    public static final String INDIRIZZO = "127.0.0.1";
    public static final int PORTA = 80;
    /** register.php's answer, with status 409, when the username is taken. */
    static final String RIFIUTATA = "Username già in uso";

    static final String[] GIOCATORE = {"sesso", "nome", "nazione", "citta", "tel", "email", "rating",
            "num_rating", "somma", "random_register", "token", "username", "password", "ruolo"};
    static final String[] PARTITA = {"data", "ora", "nome_luogo", "citta_luogo", "via_luogo", "messaggio",
            "nome", "nazione", "citta", "tel", "email", "random_messaggio", "random_register", "token"};
    static final String[] CANDIDATO = {"data", "nome", "tel", "email", "rating", "num_rating", "somma",
            "ruolo", "citta", "random_messaggio", "random_register", "token"};

    static final List<JSONObject> giocatori = new ArrayList<JSONObject>();
    static final List<JSONObject> partite = new ArrayList<JSONObject>();
    static final List<JSONObject> candidati = new ArrayList<JSONObject>();
    static final List<JSONObject> scelti = new ArrayList<JSONObject>();
    static final Map<String, byte[]> foto = new HashMap<String, byte[]>();
    static int ultimoId = 0;
    static HttpServer server;

    /** The pushes that Firebase Cloud Messaging would deliver: {token, messaggio}. */
    public static final List<String[]> notifiche = Collections.synchronizedList(new ArrayList<String[]>());

    public static void main(String[] args) throws Exception {
        avvia();
        System.out.println("BackendPhp in ascolto su http://" + INDIRIZZO + ":" + PORTA + "/");
    }

    /** Starts the server once per JVM, also when this class is loaded again by another class loader. */
    public static synchronized void avvia() throws Exception {
        if (System.getProperty("valvarex.backend") != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(INDIRIZZO, PORTA), 0);
        server.createContext("/", BackendPhp::rispondi);
        server.start();
        System.setProperty("valvarex.backend", INDIRIZZO + ":" + PORTA);
    }

    /** Stops the server started by avvia(), as when the backend can't be reached. */
    public static synchronized void ferma() {
        server.stop(0);
        System.clearProperty("valvarex.backend");
    }

    static void rispondi(HttpExchange scambio) {
        try {
            String percorso = scambio.getRequestURI().getPath().substring(1);
            Map<String, String> campi = leggiCampi(scambio);
            byte[] risposta;
            int stato = 200;
            synchronized (BackendPhp.class) {
                if (percorso.startsWith("photo/")) {
                    risposta = foto.get(percorso);
                    if (risposta == null) {
                        risposta = new byte[0];
                        stato = 404;
                    }
                } else {
                    String testo = esegui(percorso, campi);
                    if (testo.equals(RIFIUTATA)) {
                        stato = 409;
                    }
                    risposta = testo.getBytes(StandardCharsets.UTF_8);
                }
            }
            // photos go as plain bytes: for image/jpeg the JVM's URLConnection.getContent() would hand the
            // app's code an image source instead of the InputStream that Android gives it
            scambio.getResponseHeaders().set("Content-Type", percorso.startsWith("photo/")
                    ? "application/octet-stream" : "text/html; charset=utf-8");
            scambio.sendResponseHeaders(stato, risposta.length == 0 ? -1 : risposta.length);
            OutputStream os = scambio.getResponseBody();
            os.write(risposta);
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
            scambio.close();
        }
    }

    static String esegui(String percorso, Map<String, String> campi) throws Exception {
        switch (percorso) {
            case "php/register.php":
                if (trova(giocatori, "username", campi.get("username")) != null) {
                    return RIFIUTATA;
                }
                giocatori.add(nuovo(campi, GIOCATORE));
                return "Registrazione effettuata";
            case "php/login.php": {
                JSONObject g = trova(giocatori, "username", campi.get("username"), "password", campi.get("password"));
                if (g == null) {
                    return "{}";
                }
                g.put("token", campi.get("token"));
                return parte(g, "sesso", "nome", "nazione", "citta", "tel", "email", "rating", "num_rating",
                        "somma", "random_register", "ruolo").toString();
            }
            case "php/recuperaPassword.php": {
                JSONObject g = trova(giocatori, "username", campi.get("username"), "email", campi.get("email"));
                if (g == null) {
                    return "{}";
                }
                return parte(g, "sesso", "nome", "nazione", "citta", "tel", "rating", "num_rating", "somma",
                        "random_register", "token", "ruolo", "password").toString();
            }
            case "php/getData.php": {
                JSONArray result = new JSONArray();
                for (JSONObject g : filtra(giocatori, "random_register", campi.get("random_register"))) {
                    result.put(parte(g, "rating", "num_rating", "somma"));
                }
                return new JSONObject().put("result", result).toString();
            }
            case "php/cambioPassword.php":
                aggiorna(giocatori, campi, "password");
                return "";
            case "php/updateDati.php":
                aggiorna(giocatori, campi, "sesso", "nome", "nazione", "citta", "ruolo");
                return "";
            case "php/rating.php":
                aggiorna(giocatori, campi, "rating", "num_rating", "somma");
                return "";
            case "upload_photo.php":
                foto.put("photo/" + campi.get("name") + ".JPG", Base64.getMimeDecoder().decode(campi.get("image")));
                return "";
            case "php/viewRegister.php":
                return new JSONArray(giocatori).toString();
            case "php/viewEditDati.php":
                return new JSONObject().put("success", 1).put("orders", new JSONArray(giocatori)).toString();
            case "php/infoCandidato.php":
                return new JSONArray(filtra(giocatori, "tel", campi.get("tel"), "email", campi.get("email"))).toString();
            case "php/InvioMessaggio.php":
                partite.add(nuovo(campi, PARTITA));
                return "";
            case "php/listaMessaggi.php":
                return new JSONArray(partite).toString();
            case "php/listaMessaggiInviati.php":
                return new JSONArray(filtra(partite, "tel", campi.get("tel"), "email", campi.get("email"))).toString();
            case "php/deleteRow.php":
                partite.removeAll(filtra(partite, "data", campi.get("data")));
                return "";
            case "php/listaCandidati.php":
                candidati.add(nuovo(campi, CANDIDATO));
                return "";
            case "php/viewCandidati.php":
                return new JSONArray(filtra(candidati, "random_messaggio", campi.get("random_messaggio"))).toString();
            case "php/registerScelti.php":
                scelti.add(nuovo(campi, PARTITA));
                return "";
            case "php/viewScelti.php":
                return new JSONArray(filtra(scelti, "random_register", campi.get("random_register"))).toString();
            case "php/SendNotification3.php": {
                JSONObject g = trova(giocatori, "tel", campi.get("tel"), "email", campi.get("email"));
                if (g != null) {
                    notifiche.add(new String[]{g.getString("token"), campi.get("messaggio")});
                }
                return "";
            }
            default:
                return "";
        }
    }

    static JSONObject nuovo(Map<String, String> campi, String[] nomi) throws Exception {
        JSONObject riga = new JSONObject();
        riga.put("id", ++ultimoId);
        for (String nome : nomi) {
            riga.put(nome, campi.containsKey(nome) ? campi.get(nome) : "");
        }
        return riga;
    }

    static JSONObject parte(JSONObject riga, String... nomi) throws Exception {
        JSONObject parte = new JSONObject();
        for (String nome : nomi) {
            parte.put(nome, riga.getString(nome));
        }
        return parte;
    }

    /** The rows whose fields equal the given values: filtra(righe, campo1, valore1, campo2, valore2, ...). */
    static List<JSONObject> filtra(List<JSONObject> righe, String... condizioni) {
        List<JSONObject> trovate = new ArrayList<JSONObject>();
        for (JSONObject riga : righe) {
            boolean uguale = true;
            for (int i = 0; i < condizioni.length; i += 2) {
                uguale &= riga.optString(condizioni[i]).equals(condizioni[i + 1]);
            }
            if (uguale) {
                trovate.add(riga);
            }
        }
        return trovate;
    }

    static JSONObject trova(List<JSONObject> righe, String... condizioni) {
        List<JSONObject> trovate = filtra(righe, condizioni);
        return trovate.isEmpty() ? null : trovate.get(0);
    }

    /** Sets the given fields of the player with the random_register sent. */
    static void aggiorna(List<JSONObject> righe, Map<String, String> campi, String... nomi) throws Exception {
        for (JSONObject riga : filtra(righe, "random_register", campi.get("random_register"))) {
            for (String nome : nomi) {
                riga.put(nome, campi.get(nome));
            }
        }
    }

    /** The form fields of the body and of the query string, decoded with the charset that was sent. */
    static Map<String, String> leggiCampi(HttpExchange scambio) throws Exception {
        String tipo = scambio.getRequestHeaders().getFirst("Content-Type");
        String charset = tipo != null && tipo.contains("charset=") ? tipo.substring(tipo.indexOf("charset=") + 8) : "UTF-8";
        InputStream is = scambio.getRequestBody();
        ByteArrayOutputStream corpo = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = is.read(buffer)) > 0; ) {
            corpo.write(buffer, 0, n);
        }
        Map<String, String> campi = new HashMap<String, String>();
        String query = scambio.getRequestURI().getRawQuery();
        for (String testo : new String[]{query, new String(corpo.toByteArray(), "ISO-8859-1")}) {
            if (testo == null || testo.isEmpty()) {
                continue;
            }
            for (String coppia : testo.split("&")) {
                int uguale = coppia.indexOf('=');
                String nome = uguale < 0 ? coppia : coppia.substring(0, uguale);
                String valore = uguale < 0 ? "" : coppia.substring(uguale + 1);
                campi.put(URLDecoder.decode(nome, charset), URLDecoder.decode(valore, charset));
            }
        }
        return campi;
    }
}
