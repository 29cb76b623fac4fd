/*
 * Robolectric tests of password recovery through RecuperaPassword. With the right email, the
 * dialog shows the password and its button lets the player in; with a wrong one, it shows an error
 * and nobody is stored as logged in.
 */
package com.valvarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecuperaPasswordTest extends Passi {

    /**
     * Opens RecuperaPassword directly, without Login, and returns the app's answer dialog once it
     * shows.
     */
    static AlertDialog recupera(String username, String email) throws Exception {
        RecuperaPassword recupera = Robolectric.buildActivity(RecuperaPassword.class).setup().get();
        scrivi(recupera, R.id.e_username, username);
        scrivi(recupera, R.id.e_email, email);
        recupera.findViewById(R.id.btn_recupera).performClick();
        return dialogo();
    }

    @Test
    public void conLaGiustaEmailVedeLaPasswordEEntra() throws Exception {
        String username = registra("anna");
        AlertDialog dialog = recupera(username, email(username));
        // The whole password follows la_tua_password and a space, including its character outside
        // Latin-1.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.la_tua_password) + " " + PASSWORD,
                messaggio(dialog));

        // The positive button logs him in: MainActivity shows the name given at registration.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainActivity main = apri(MainActivity.class);
        assertEquals("anna", testo(main, R.id.nome));
    }

    @Test
    public void conUnEmailSbagliataErroreENessunoEntra() throws Exception {
        String username = registra("bruno");
        // The right username, but an email of no registered player.
        AlertDialog dialog = recupera(username, "altro@posta.example");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.errore_recupera_password), messaggio(dialog));
        // No user is stored as logged in.
        assertNull(new UserLocalStore(RuntimeEnvironment.getApplication()).getLoggedInUser());
    }
}
