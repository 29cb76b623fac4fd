package com.valvarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valvarex.backend.BackendPhp;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/** What the tests share: the backend replacement, waiting for the app, and the steps of a user. */
public abstract class Passi {

    static int contatore = 0;

    @Before
    public void avviaBackend() throws Exception {
        // This runs before each test, but the server starts once per JVM and its store is never
        // emptied, so tests use unique names and texts.
        BackendPhp.avvia();
    }

    /** Runs the main looper until the condition holds, while AsyncTask and Volley work on their threads. */
    static void aspetta(Callable<Boolean> condizione) throws Exception {
        long fine = System.currentTimeMillis() + 20000;
        while (true) {
            // Only here do the tasks that other threads posted to the main thread run, so their
            // results reach the app between checks.
            shadowOf(Looper.getMainLooper()).idle();
            if (condizione.call()) {
                return;
            }
            if (System.currentTimeMillis() > fine) {
                fail("l'app non ha risposto in tempo");
            }
            Thread.sleep(20);
        }
    }

    /** The next activity the app starts, waited for. */
    static Intent prossima() throws Exception {
        final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        aspetta(() -> app.peekNextStartedActivity() != null);
        // getNextStartedActivity takes the intent off the queue, so each start is seen once and a
        // later wait sees the following one.
        return app.getNextStartedActivity();
    }

    /** Opens the activity that the app starts next, as Android would, checking that it is the one expected. */
    static <T extends Activity> T apri(Class<T> attesa) throws Exception {
        Intent intent = prossima();
        assertEquals(attesa.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume with the intent the app
        // sent, extras included.
        return Robolectric.buildActivity(attesa, intent).setup().get();
    }

    /** The app's own dialog that shows last, once it shows; not the ProgressDialog of a request. */
    static AlertDialog dialogo() throws Exception {
        final AlertDialog[] trovato = new AlertDialog[1];
        aspetta(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // ProgressDialog is an AlertDialog too, so it is left out by hand. Of several
                // matching dialogs, the last in the shown list wins.
                if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing()) {
                    trovato[0] = (AlertDialog) dialog;
                }
            }
            return trovato[0] != null;
        });
        return trovato[0];
    }

    static String messaggio(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    static void scrivi(Activity activity, int id, String testo) {
        ((EditText) activity.findViewById(id)).setText(testo);
    }

    // outside Latin-1, as a user may choose it
    static final String PASSWORD = "segreta\u20ac";

    static String email(String username) {
        return username + "@posta.example";
    }

    static String tel(String username) {
        // The result is digits only, like unico's part after "u": "u4821" gives "34821".
        return "3" + username.substring(1);
    }

    /** Register2 filled in for a new player with that username, his password PASSWORD. */
    static Register2 compila(String nome, String username) {
        Register2 register = Robolectric.buildActivity(Register2.class).setup().get();
        scrivi(register, R.id.e_nome, nome);
        scrivi(register, R.id.e_citta, "Roma");
        scrivi(register, R.id.e_tel, tel(username));
        scrivi(register, R.id.e_email, email(username));
        scrivi(register, R.id.e_username, username);
        scrivi(register, R.id.e_password, PASSWORD);
        scrivi(register, R.id.e_password2, PASSWORD);
        return register;
    }

    /** Registers a new player through Register2; his username is returned, his password is PASSWORD. */
    static String registra(String nome) throws Exception {
        String username = unico("u");
        compila(nome, username).findViewById(R.id.btn_register).performClick();
        // The start of Login is only checked and consumed; accedi builds a fresh Login later.
        assertEquals(Login.class.getName(), prossima().getComponent().getClassName());
        return username;
    }

    /** Login as the user sees it: at the first run he accepts the cookie dialog. */
    static Login apriLogin() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        AlertDialog cookie = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog is accepted only while it shows the cookie text, so a Login that shows no
        // such dialog is left as it is.
        if (cookie != null && cookie.isShowing() && messaggio(cookie).equals(login.getString(R.string.cookie))) {
            cookie.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return login;
    }

    /** Logs in through Login and returns MainActivity once getData has filled his rating. */
    static MainActivity accedi(String username, String password) throws Exception {
        Login login = apriLogin();
        scrivi(login, R.id.e_username, username);
        scrivi(login, R.id.e_password, password);
        login.findViewById(R.id.btn_login).performClick();
        final MainActivity main = apri(MainActivity.class);
        // ratingString stays null until getData has answered.
        aspetta(() -> main.ratingString != null);
        return main;
    }

    /**
     * Opens the list screen that the app starts next while the backend holds its answer back, then checks that
     * the rows read in background reach the list only on the main thread, once it is told.
     */
    static <T extends Activity> T apriLista(Class<T> attesa) throws Exception {
        T lista;
        // rispondi answers only while holding this class's lock, so the list's request waits until
        // apri has returned.
        synchronized (BackendPhp.class) {
            lista = apri(attesa);
        }
        long fine = System.currentTimeMillis() + 20000;
        // This waits until the looper has work queued, the rows read in background. After 20 s it
        // goes on anyway.
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < fine) {
            Thread.sleep(10);
        }
        // The rows must not be in the adapter yet, as they reach it only when the main thread
        // runs.
        assertEquals(0, ((ListView) lista.findViewById(R.id.listView1)).getAdapter().getCount());
        return lista;
    }

    static String testo(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String testo(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The row of the list whose TextView id shows the text, once the list has been filled. */
    static View riga(Activity lista, int id, String testo) throws Exception {
        final ListView list = (ListView) lista.findViewById(R.id.listView1);
        final View[] trovata = new View[1];
        aspetta(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // While a request's ProgressDialog shows, the rows are not read yet.
                if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                    return false;
                }
            }
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // A null convertView makes a new row each time, and its position goes in the tag
                // for clicca.
                View riga = list.getAdapter().getView(i, null, list);
                if (testo(riga, id).equals(testo)) {
                    riga.setTag(i);
                    trovata[0] = riga;
                }
            }
            return trovata[0] != null;
        });
        return trovata[0];
    }

    static void clicca(Activity lista, View riga) {
        ListView list = (ListView) lista.findViewById(R.id.listView1);
        list.performItemClick(riga, (Integer) riga.getTag(), 0);
    }

    /** InfoGiocatore of the player, opened through MainActivity's btn_giocatore and his row of ListaRegister. */
    static InfoGiocatore infoGiocatore(MainActivity main, String nome) throws Exception {
        main.findViewById(R.id.btn_giocatore).performClick();
        ListaRegister lista = apriLista(ListaRegister.class);
        riga(lista, R.id.nome_text, nome).findViewById(R.id.btn_candido).performClick();
        return apri(InfoGiocatore.class);
    }

    static String unico(String prefisso) {
        // For example, "u" + 123456789 + 1 gives "u1234567891". The counter keeps two calls in the
        // same nanosecond apart. The time part keeps runs apart against a backend started with
        // main().
        return prefisso + System.nanoTime() % 1000000000L + (++contatore);
    }
}
