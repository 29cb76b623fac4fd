/*
 * Robolectric tests of registration through Register2. A new player registers and then logs in. A
 * taken username or a stopped backend leaves him on the form with a failure toast. An empty field,
 * or two different passwords, keeps the form from sending anything. The second test stops the
 * backend and restarts it in a finally block, so later tests still have one.
 */
package com.valvarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.valvarex.backend.BackendPhp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegistrazioneTest extends Passi {

    @Test
    public void unNuovoGiocatoreSiRegistraEPoiAccede() throws Exception {
        String username = registra("mario");
        // The toast shows register.php's reply text.
        assertEquals("Registrazione effettuata", ShadowToast.getTextOfLatestToast());

        // Logging in with PASSWORD proves the registration stored it, including its character
        // outside Latin-1.
        MainActivity main = accedi(username, PASSWORD);
        assertEquals("mario", testo(main, R.id.nome));
        assertEquals(email(username), testo(main, R.id.email));
        assertEquals("Icona", main.sessoString);
    }

    @Test
    public void unoUsernameGiaInUsoOIlServerAssenteLasciaSullaRegistrazione() throws Exception {
        String username = registra("nino");
        final String errore = RuntimeEnvironment.getApplication().getString(R.string.registrazione_non_riuscita);

        // The same username again: register.php answers with status 409, and the app shows its
        // failure toast.
        compila("nino", username).findViewById(R.id.btn_register).performClick();
        aspetta(() -> errore.equals(ShadowToast.getTextOfLatestToast()));
        // No activity was started, so he stays on the form.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Cleared so that the next wait can't be satisfied by the earlier toast.
        ShadowToast.reset();
        BackendPhp.ferma();
        try {
            // A new username makes the stopped server the only cause of the failure.
            compila("nino", unico("u")).findViewById(R.id.btn_register).performClick();
            aspetta(() -> errore.equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restarted even if the wait fails; avvia starts a server again only because ferma
            // cleared its system property.
            BackendPhp.avvia();
        }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void unCampoVuotoOLePasswordDiverseNonInvianoNulla() throws Exception {
        // Built directly, with e_citta left empty and the two passwords different.
        Register2 register = Robolectric.buildActivity(Register2.class).setup().get();
        scrivi(register, R.id.e_nome, "luca");
        scrivi(register, R.id.e_tel, "3330001");
        scrivi(register, R.id.e_email, "luca@posta.example");
        scrivi(register, R.id.e_username, unico("u"));
        scrivi(register, R.id.e_password, PASSWORD);
        scrivi(register, R.id.e_password2, "altra");
        Dialog prima = ShadowDialog.getLatestDialog();

        register.findViewById(R.id.btn_register).performClick();
        // The empty city is reported first, as the field's error, before any password check.
        assertEquals(register.getString(R.string.inserire_citta),
                ((EditText) register.findViewById(R.id.e_citta)).getError().toString());

        scrivi(register, R.id.e_citta, "Roma");
        // With the city filled in, the different passwords give a toast instead.
        register.findViewById(R.id.btn_register).performClick();
        assertEquals(register.getString(R.string.scrivere_la_stessa_password), ShadowToast.getTextOfLatestToast());

        // Runs pending main-thread work before the checks, so nothing posted by the clicks is
        // missed.
        shadowOf(Looper.getMainLooper()).idle();
        // No new dialog and no started activity: nothing was sent.
        assertSame(prima, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
