/*
 * End-to-end Robolectric tests of matches: a player publishes one, another applies, and the poster
 * lists his candidates. The poster then either chooses one, or calls, emails and rates him; the
 * chosen player finds the match among those to play. Each of pubblica, candida and candidati logs
 * in through accedi. pubblica and candida end by opening the started MainActivity, which takes its
 * intent off the queue so these steps can be chained across users in one test. Nothing in these
 * tests empties the backend's store, so each test registers new users and finds its match by the
 * text unico made for it. Pushes are checked through spinta, which reads the (token, text) pairs
 * recorded in BackendPhp.notifiche.
 */
package com.valvarex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.google.firebase.iid.FirebaseInstanceId;
import com.valvarex.backend.BackendPhp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PartiteTest extends Passi {

    /** The poster posts a match through MainActivity's btn_partite and InvioMessaggio; its messaggio is returned. */
    static String pubblica(String poster) throws Exception {
        // accedi waits until getData has filled the rating, so MainActivity is ready before
        // btn_partite opens the form.
        accedi(poster, PASSWORD).findViewById(R.id.btn_partite).performClick();
        InvioMessaggio invio = apri(InvioMessaggio.class);
        // outside Latin-1, as a user may write it
        String messaggio = unico("partita \u26bd ");
        // All six fields are filled. unCampoVuotoDellaPartitaNonInviaNulla shows that a single
        // empty field keeps the form from sending.
        scrivi(invio, R.id.e_data, "20-12-2026");
        scrivi(invio, R.id.e_ora, "21:00");
        scrivi(invio, R.id.e_nome_luogo, "Campo Sole");
        scrivi(invio, R.id.e_citta_luogo, "Roma");
        scrivi(invio, R.id.e_via_luogo, "Via Appia 1");
        scrivi(invio, R.id.e_messaggio, messaggio);
        invio.findViewById(R.id.btn_invia).performClick();
        // The confirmation dialog: dialogo skips the request's ProgressDialog and waits until the
        // app's own dialog shows.
        dialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Takes the started MainActivity off the queue; otherwise the next apri would meet it
        // instead of the screen it expects, and fail its class check.
        apri(MainActivity.class);
        return messaggio;
    }

    /** The applicant applies for the match through ListaMessaggi, Messaggio and btn_partecipa. */
    static void candida(String candidato, String messaggio) throws Exception {
        accedi(candidato, PASSWORD).findViewById(R.id.btn_messaggi).performClick();
        // apriLista also checks that the list stays empty until the rows reach it on the main
        // thread.
        ListaMessaggi lista = apriLista(ListaMessaggi.class);
        // riga waits until no ProgressDialog shows and a row shows this text. It tags the row with
        // its position, which clicca then passes to performItemClick.
        clicca(lista, riga(lista, R.id.messaggio_text, messaggio));
        Messaggio partita = apri(Messaggio.class);
        // The opened match must be the one clicked.
        assertEquals(messaggio, testo(partita, R.id.messaggio));
        partita.findViewById(R.id.btn_partecipa).performClick();
        // A successful application shows the same text twice, first as a toast and then in a
        // dialog.
        assertEquals(partita.getString(R.string.candidatura_inviata_con_successo), ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = dialogo();
        assertEquals(partita.getString(R.string.candidatura_inviata_con_successo), messaggio(dialog));
        // Closing the dialog leads to MainActivity, taken off the queue as in pubblica.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        apri(MainActivity.class);
    }

    /** The poster opens his match's candidates through ListaMessaggiInviati. */
    static ListaCandidati candidati(String poster, String messaggio) throws Exception {
        accedi(poster, PASSWORD).findViewById(R.id.btn_messaggi_inviati).performClick();
        ListaMessaggiInviati inviati = apriLista(ListaMessaggiInviati.class);
        clicca(inviati, riga(inviati, R.id.messaggio_text, messaggio));
        // Returned while its rows may still be loading; callers find rows with riga, which waits
        // for them.
        return apriLista(ListaCandidati.class);
    }

    /**
     * True when a recorded push went to the token this install's FirebaseInstanceId gives and
     * carries exactly this text. The text is the push's, such as R.string.nuovo_candidato, not the
     * match's messaggio.
     */
    static boolean spinta(String messaggio) {
        String token = FirebaseInstanceId.getInstance().getToken();
        // The list is synchronized, but iterating it still needs its lock, since the server's
        // thread may add a push meanwhile.
        synchronized (BackendPhp.notifiche) {
            for (String[] notifica : BackendPhp.notifiche) {
                if (notifica[0].equals(token) && notifica[1].equals(messaggio)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void laPartitaPubblicataSiVedeInListaMessaggiEInQuelleInviate() throws Exception {
        // "paolo" is the name rows show in nome_text; registra returns a different, unique
        // username.
        String poster = registra("paolo");
        String messaggio = pubblica(poster);

        // A second player sees the match among all published ones, with the poster's name.
        accedi(registra("quinto"), PASSWORD).findViewById(R.id.btn_messaggi).performClick();
        ListaMessaggi lista = apriLista(ListaMessaggi.class);
        View partita = riga(lista, R.id.messaggio_text, messaggio);
        assertEquals("paolo", testo(partita, R.id.nome_text));
        // Opening the match and logging out from it must lead to MainActivity.
        clicca(lista, partita);
        apri(Messaggio.class).findViewById(R.id.btn_logout).performClick();
        apri(MainActivity.class);

        // Back as the poster, the match is among his sent ones, with the place name pubblica
        // filled in.
        accedi(poster, PASSWORD).findViewById(R.id.btn_messaggi_inviati).performClick();
        ListaMessaggiInviati inviati = apriLista(ListaMessaggiInviati.class);
        assertEquals("Campo Sole", testo(riga(inviati, R.id.messaggio_text, messaggio), R.id.nome_luogo_text));
    }

    @Test
    public void unCampoVuotoDellaPartitaNonInviaNulla() throws Exception {
        accedi(registra("rita"), PASSWORD).findViewById(R.id.btn_partite).performClick();
        InvioMessaggio invio = apri(InvioMessaggio.class);
        // The last dialog shown before the click; assertSame at the end proves no dialog opened
        // after it.
        Dialog prima = ShadowDialog.getLatestDialog();
        scrivi(invio, R.id.e_data, "20-12-2026");
        scrivi(invio, R.id.e_ora, "21:00");
        scrivi(invio, R.id.e_citta_luogo, "Roma");
        scrivi(invio, R.id.e_via_luogo, "Via Appia 1");
        scrivi(invio, R.id.e_messaggio, "chi gioca?");
        invio.findViewById(R.id.btn_invia).performClick();

        // The empty place name gets the error text on its own field.
        assertEquals(invio.getString(R.string.inserire_nome_luogo),
                ((EditText) invio.findViewById(R.id.e_nome_luogo)).getError().toString());
        assertSame(prima, ShadowDialog.getLatestDialog());
    }

    @Test
    public void ilCandidatoSiProponeEIlPosterRiceveLaNotifica() throws Exception {
        String poster = registra("sara");
        String messaggio = pubblica(poster);
        // Only the application happens between publishing and the check, so it is what records the
        // nuovo_candidato push.
        candida(registra("tino"), messaggio);
        assertTrue(spinta(RuntimeEnvironment.getApplication().getString(R.string.nuovo_candidato)));
    }

    @Test
    public void ilPosterSceglieIlCandidatoCheRiceveLaNotifica() throws Exception {
        String poster = registra("ugo");
        String messaggio = pubblica(poster);
        candida(registra("vito"), messaggio);

        ListaCandidati lista = candidati(poster, messaggio);
        // btn_candido on vito's row chooses him.
        riga(lista, R.id.nome_text, "vito").findViewById(R.id.btn_candido).performClick();
        apri(MainActivity.class);
        // The toast joins two strings with a newline.
        assertEquals(lista.getString(R.string.il_candidato_verra_selezionato) + "\n" + lista.getString(R.string.tramite_notifica),
                ShadowToast.getTextOfLatestToast());
        assertTrue(spinta(lista.getString(R.string.sei_stato_selezionato_per_una_nuova_partita)));
    }

    /**
     * Opens the candidate's details from btn_info on his row. InfoCandidato is a list screen, so
     * apriLista checks that it starts empty.
     */
    static InfoCandidato info(ListaCandidati lista, String nome) throws Exception {
        riga(lista, R.id.nome_text, nome).findViewById(R.id.btn_info).performClick();
        return apriLista(InfoCandidato.class);
    }

    /** Rates the candidate shown by InfoCandidato through btn_rating's dialog. */
    static void vota(InfoCandidato info, String nome, float stelle) throws Exception {
        riga(info, R.id.nome_text, nome).findViewById(R.id.btn_rating).performClick();
        // Taken as the latest dialog shown, since dialogo only returns AlertDialogs.
        Dialog voto = ShadowDialog.getLatestDialog();
        ((RatingBar) voto.findViewById(R.id.ratingBar2)).setRating(stelle);
        voto.findViewById(R.id.btn_aggiorna).performClick();
        AlertDialog dialog = dialogo();
        assertEquals(info.getString(R.string.valutazione_effettuata), messaggio(dialog));
        // the list opens once, when the rating is saved
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // Confirming opens ListaRegister, which apri takes off the queue.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        apri(ListaRegister.class);
    }

    @Test
    public void leInfoDelCandidatoChiamataEmailEValutazione() throws Exception {
        String poster = registra("walter");
        String messaggio = pubblica(poster);
        String candidato = registra("zeno");
        candida(candidato, messaggio);

        ListaCandidati lista = candidati(poster, messaggio);
        InfoCandidato info = info(lista, "zeno");
        View scheda = riga(info, R.id.nome_text, "zeno");
        // email() gives the username plus "@posta.example".
        assertEquals(email(candidato), testo(scheda, R.id.email_text));

        scheda.findViewById(R.id.btn_chiama).performClick();
        // tel() swaps the username's first character for 3; for example username "u51" gives tel
        // "351", so the data must read "tel:351".
        Intent chiamata = prossima();
        assertEquals(Intent.ACTION_DIAL, chiamata.getAction());
        assertEquals("tel:" + tel(candidato), chiamata.getData().toString());

        scheda.findViewById(R.id.btn_send_email).performClick();
        // The email button starts a chooser, and the email intent travels inside its EXTRA_INTENT.
        Intent email = prossima().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{email(candidato)}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));

        vota(info, "zeno", 4);
        // rated again from the same list, whose row still holds what he had when he applied
        InfoCandidato ancora = info(lista, "zeno");
        // InfoCandidato shows the current count, 1, even though the candidate row it came from
        // does not.
        assertEquals("1", testo(riga(ancora, R.id.nome_text, "zeno"), R.id.num_rating));
        vota(ancora, "zeno", 2);
        MainActivity main = accedi(candidato, PASSWORD);
        // 4 then 2 stars: somma 4 + 2 = 6.0, num_rating 2, and rating 6.0 / 2 = 3.0, as read by
        // getData at login.
        assertEquals("3.0", main.ratingString);
        assertEquals("2", main.num_ratingString);
        assertEquals("6.0", main.sommaString);

        // applying again, his row among the candidates shows his two ratings
        candida(candidato, messaggio);
        // riga fails after its 20-second wait unless a row shows num_rating "2", so the new
        // application carries both ratings.
        riga(candidati(poster, messaggio), R.id.num_rating, "2");
    }

    @Test
    public void ilGiocatoreSceltoVedeLaPartitaDaGiocare() throws Exception {
        String poster = registra("aldo");
        String messaggio = pubblica(poster);
        String candidato = registra("bice");
        candida(candidato, messaggio);
        // Choosing bice is what makes the match appear among hers to play.
        riga(candidati(poster, messaggio), R.id.nome_text, "bice").findViewById(R.id.btn_candido).performClick();
        apri(MainActivity.class);

        accedi(candidato, PASSWORD).findViewById(R.id.btn_partite_da_giocare).performClick();
        ListaPartiteDaGiocare daGiocare = apriLista(ListaPartiteDaGiocare.class);
        // Her row shows the place name that pubblica filled in.
        assertEquals("Campo Sole", testo(riga(daGiocare, R.id.messaggio_text, messaggio), R.id.nome_luogo_text));
    }
}
