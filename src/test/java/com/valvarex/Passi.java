package com.valvarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.valvarex.backend.BackendPhp;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** What the tests share: the backend replacement, waiting for the app, and the steps of a user. */
public abstract class Passi {

    static int contatore = 0;

    @Before
    public void avviaBackend() throws Exception {
        BackendPhp.avvia();
    }

    /** Runs the main looper until the condition holds, while AsyncTask and Volley work on their threads. */
    static void aspetta(Callable<Boolean> condizione) throws Exception {
        long fine = System.currentTimeMillis() + 20000;
        while (true) {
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
        return app.getNextStartedActivity();
    }

    /** Opens the activity that the app starts next, as Android would, checking that it is the one expected. */
    static <T extends Activity> T apri(Class<T> attesa) throws Exception {
        Intent intent = prossima();
        assertEquals(attesa.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(attesa, intent).setup().get();
    }

    static void scrivi(Activity activity, int id, String testo) {
        ((EditText) activity.findViewById(id)).setText(testo);
    }

    static String unico(String prefisso) {
        return prefisso + System.nanoTime() % 1000000000L + (++contatore);
    }
}
