/*
 * Drives the account screens end to end under Robolectric, using the registration, login and
 * screen helpers inherited from Passi. Most tests register a user under a name of their own, so
 * they don't share accounts. The static helpers here search view trees for text, pick spinner
 * entries by label, measure loaded photos and simulate choosing a gallery picture through a faked
 * media provider cursor.
 */
package com.valvarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valvarex.backend.BackendPhp;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends Passi {

    /**
     * Depth-first search: true as soon as any TextView in the tree contains testo as a substring,
     * so searching for "abc" also matches a text "xabcx"; a view that is neither TextView nor
     * ViewGroup ends its branch with false.
     */
    static boolean mostra(View view, String testo) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(testo)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (mostra(((ViewGroup) view).getChildAt(i), testo)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Compares every entry by equals against the label and selects each match, so with duplicates
     * the last one wins; with no match the selection stays as it was.
     */
    static void seleziona(Activity activity, int id, String voce) {
        Spinner spinner = (Spinner) activity.findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(voce)) {
                spinner.setSelection(i);
            }
        }
    }

    /**
     * Assumes the ImageView holds a BitmapDrawable; any other drawable throws ClassCastException
     * and an empty one a NullPointerException.
     */
    static int larghezzaFoto(ImageView immagine) {
        return ((BitmapDrawable) immagine.getDrawable()).getBitmap().getWidth();
    }

    static boolean foto(View riga) {
        ImageView immagine = (ImageView) riga.findViewById(R.id.img_photo);
        // The instanceof check runs first, so a resource drawable or none at all gives false
        // rather than an exception; the width must be exactly 100 pixels.
        return immagine.getDrawable() instanceof BitmapDrawable && larghezzaFoto(immagine) == 100;
    }

    /** Picks the picture in CambioDati: the media provider, Android's part, answers the file's path. */
    static void scegliFoto(CambioDati cambio, String percorso) throws Exception {
        // The click must start an ACTION_PICK intent, which prossima returns for checking.
        cambio.findViewById(R.id.image_sesso).performClick();
        Intent scelta = prossima();
        assertEquals(Intent.ACTION_PICK, scelta.getAction());
        Uri uri = Uri.parse("content://com.valvarex.galleria/images/42");
        RoboCursor cursore = new RoboCursor();
        // The fake cursor has a single DATA column and one row with the given path, registered for
        // exactly this uri, so only a query on it finds the file.
        cursore.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
        cursore.setResults(new Object[][]{{percorso}});
        shadowOf(cambio.getContentResolver()).setCursor(uri, cursore);
        // Delivering RESULT_OK with the uri as data hands the pick back to CambioDati as if the
        // gallery had answered.
        shadowOf(cambio).receiveResult(scelta, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /**
     * A fresh account shows the entered name, its phone and email, and zero rating, vote count and
     * sum, the values registration sends.
     */
    @Test
    public void accedeEVedeISuoiDatiELaSuaValutazione() throws Exception {
        String username = registra("carlo");
        MainActivity main = accedi(username, PASSWORD);

        assertEquals("carlo", testo(main, R.id.nome));
        assertEquals(tel(username), testo(main, R.id.tel));
        assertEquals(email(username), testo(main, R.id.email));
        assertEquals("0", main.ratingString);
        assertEquals("0", main.num_ratingString);
        assertEquals("0", main.sommaString);
    }

    /**
     * A wrong password opens a dialog whose view tree contains the errore_layout1 text, and no
     * user is stored as logged in.
     */
    @Test
    public void conLaPasswordSbagliataErroreENessunoConnesso() throws Exception {
        String username = registra("davide");
        Login login = apriLogin();
        scrivi(login, R.id.e_username, username);
        scrivi(login, R.id.e_password, "sbagliata");
        login.findViewById(R.id.btn_login).performClick();

        AlertDialog dialog = dialogo();
        assertTrue(mostra(dialog.getWindow().getDecorView(), login.getString(R.string.errore_layout1)));
        assertNull(new UserLocalStore(login).getLoggedInUser());
    }

    /**
     * The cookie notice appears on the first Login; after its neutral button is pressed and the
     * main looper is idled, a second Login creates no new dialog, so the latest one is still the
     * same object.
     */
    @Test
    public void ilMessaggioDeiCookieSoloAlPrimoAvvio() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        AlertDialog cookie = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(login.getString(R.string.cookie), messaggio(cookie));
        cookie.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Robolectric.buildActivity(Login.class).setup();
        assertSame(cookie, ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Exit sends a home-screen intent, ACTION_MAIN with CATEGORY_HOME, and back from the main
     * screen opens Login.
     */
    @Test
    public void esciVaAllaHomeEIndietroTornaALogin() throws Exception {
        MainActivity main = accedi(registra("elio"), PASSWORD);

        main.findViewById(R.id.btn_esci).performClick();
        Intent home = prossima();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));

        main.onBackPressed();
        apri(Login.class);
    }

    /**
     * After the password change, confirming the dialog opens Login and the new password logs in to
     * the same account.
     */
    @Test
    public void cambiaLaPasswordEAccedeConLaNuova() throws Exception {
        String username = registra("fabio");
        MainActivity main = accedi(username, PASSWORD);
        main.findViewById(R.id.btn_cambio_password).performClick();
        CambioPassword cambio = apri(CambioPassword.class);
        scrivi(cambio, R.id.e_old_password, PASSWORD);
        scrivi(cambio, R.id.e_password, "nuova");
        scrivi(cambio, R.id.e_password2, "nuova");
        cambio.findViewById(R.id.btn_cambio_password).performClick();

        AlertDialog dialog = dialogo();
        assertEquals(cambio.getString(R.string.password_modificata), messaggio(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        apri(Login.class);
        assertEquals("fabio", testo(accedi(username, "nuova"), R.id.nome));
    }

    /**
     * A wrong current password and mismatched new ones each give their own toast, and no dialog is
     * created, so the latest dialog is still the one seen before the clicks.
     */
    @Test
    public void cambioPasswordConErroriNonInviaNulla() throws Exception {
        MainActivity main = accedi(registra("gino"), PASSWORD);
        main.findViewById(R.id.btn_cambio_password).performClick();
        CambioPassword cambio = apri(CambioPassword.class);
        Dialog prima = ShadowDialog.getLatestDialog();

        scrivi(cambio, R.id.e_old_password, "sbagliata");
        scrivi(cambio, R.id.e_password, "nuova");
        scrivi(cambio, R.id.e_password2, "nuova");
        cambio.findViewById(R.id.btn_cambio_password).performClick();
        assertEquals(cambio.getString(R.string.scrivere_correttamente_la_password_attuale), ShadowToast.getTextOfLatestToast());

        scrivi(cambio, R.id.e_old_password, PASSWORD);
        scrivi(cambio, R.id.e_password2, "diversa");
        cambio.findViewById(R.id.btn_cambio_password).performClick();
        assertEquals(cambio.getString(R.string.scrivere_la_stessa_password), ShadowToast.getTextOfLatestToast());
        assertSame(prima, ShadowDialog.getLatestDialog());
    }

    @Test
    public void senzaIlServerLaPasswordNonRisultaCambiata() throws Exception {
        MainActivity main = accedi(registra("olga"), PASSWORD);
        main.findViewById(R.id.btn_cambio_password).performClick();
        final CambioPassword cambio = apri(CambioPassword.class);
        scrivi(cambio, R.id.e_old_password, PASSWORD);
        scrivi(cambio, R.id.e_password, "nuova");
        scrivi(cambio, R.id.e_password2, "nuova");

        // ferma is called before the click and avvia sits in finally, so avvia runs even when the
        // wait for the password_non_modificata toast fails.
        BackendPhp.ferma();
        try {
            cambio.findViewById(R.id.btn_cambio_password).performClick();
            aspetta(() -> cambio.getString(R.string.password_non_modificata).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            BackendPhp.avvia();
        }
    }

    /**
     * Name and city come back lowercased, "Ivano" as "ivano" and "Madrid" as "madrid", while
     * country and role keep their case and the picture field stays "Icona".
     */
    @Test
    public void iDatiCambiatiArrivanoAlServerEL_iconaResta() throws Exception {
        String username = registra("ivo");
        MainActivity main = accedi(username, PASSWORD);
        main.findViewById(R.id.btn_cambio_dati).performClick();
        CambioDati cambio = apri(CambioDati.class);
        scrivi(cambio, R.id.e_nome, "Ivano");
        seleziona(cambio, R.id.spinner_nazione, "Spain");
        scrivi(cambio, R.id.e_citta, "Madrid");
        seleziona(cambio, R.id.spinner_ruolo, "Attaccante");
        cambio.findViewById(R.id.btn_register).performClick();

        dialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        apri(Login.class);
        main = accedi(username, PASSWORD);
        assertEquals("ivano", testo(main, R.id.nome));
        assertEquals("Spain", main.nazioneString);
        assertEquals("madrid", main.cittaString);
        assertEquals("Attaccante", main.ruoloString);
        assertEquals("Icona", main.sessoString);
    }

    /**
     * A name of one space counts as empty, and after the name is fixed an empty city is flagged
     * instead; neither click creates a dialog.
     */
    @Test
    public void cambioDatiConNomeOCittaVuotiNonInviaNulla() throws Exception {
        MainActivity main = accedi(registra("lino"), PASSWORD);
        main.findViewById(R.id.btn_cambio_dati).performClick();
        CambioDati cambio = apri(CambioDati.class);
        Dialog prima = ShadowDialog.getLatestDialog();

        scrivi(cambio, R.id.e_nome, " ");
        cambio.findViewById(R.id.btn_register).performClick();
        assertEquals(cambio.getString(R.string.inserire_nome), ((EditText) cambio.findViewById(R.id.e_nome)).getError().toString());

        scrivi(cambio, R.id.e_nome, "lino");
        scrivi(cambio, R.id.e_citta, "");
        cambio.findViewById(R.id.btn_register).performClick();
        assertEquals(cambio.getString(R.string.inserire_citta), ((EditText) cambio.findViewById(R.id.e_citta)).getError().toString());
        assertSame(prima, ShadowDialog.getLatestDialog());
    }

    /**
     * Walks a picture through three saves: an unreadable pick, a real one, and a save without
     * picking.
     */
    @Test
    public void laFotoSceltaVaAlServerESiVedeDiNuovo() throws Exception {
        String username = registra("marta");
        MainActivity main = accedi(username, PASSWORD);
        main.findViewById(R.id.btn_cambio_dati).performClick();
        CambioDati cambio = apri(CambioDati.class);
        // a picture that can't be read changes nothing, and saving still works; as on Android, it decodes to null
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // A path in no existing folder leaves nothing to decode.
        scegliFoto(cambio, "/nessuna/cartella/mancante.png");
        ShadowBitmapFactory.setAllowInvalidImageData(true);
        cambio.findViewById(R.id.btn_register).performClick();
        dialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        apri(Login.class);
        main = accedi(username, PASSWORD);
        assertEquals("Icona", main.sessoString);

        main.findViewById(R.id.btn_cambio_dati).performClick();
        cambio = apri(CambioDati.class);
        // A real 60×60 PNG is written to a temp file so the second pick has an image to decode.
        File file = File.createTempFile("foto", ".png");
        Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file));
        scegliFoto(cambio, file.getPath());
        String nomeFoto = cambio.imageString;
        // The picture name starts with 42, matching the last segment of the uri scegliFoto hands
        // back.
        assertTrue(nomeFoto.startsWith("42"));

        cambio.findViewById(R.id.btn_register).performClick();
        dialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        apri(Login.class);
        main = accedi(username, PASSWORD);
        assertEquals(nomeFoto, main.sessoString);

        main.findViewById(R.id.btn_cambio_dati).performClick();
        final CambioDati ancora = apri(CambioDati.class);
        // Reopening CambioDati loads the saved picture; aspetta waits until its width is 100.
        aspetta(() -> larghezzaFoto(ancora.image_sesso) == 100);

        // saved again without picking a new one, he keeps his photo
        ancora.findViewById(R.id.btn_register).performClick();
        dialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        apri(Login.class);
        main = accedi(username, PASSWORD);
        assertEquals(nomeFoto, main.sessoString);
        // The player's card for marta also loads the same picture.
        final InfoGiocatore info = infoGiocatore(main, "marta");
        aspetta(() -> larghezzaFoto(info.img_photo) == 100);

        // on a candidate's card each row gets its own photo, also when rows are built before one arrives
        PersoneRegister marta = new PersoneRegister();
        marta.setSesso(nomeFoto);
        marta.setRating("0");
        CustomAdapterInfoCandidato adapter = new CustomAdapterInfoCandidato(info, R.layout.activity_row_info_candidato,
                R.id.nome_text, new ArrayList<PersoneRegister>(Arrays.asList(marta, marta)));
        // Both rows are built with no recycled view before either photo arrives; each must still
        // end up showing its own 100-pixel picture.
        final View prima = adapter.getView(0, null, null);
        final View seconda = adapter.getView(1, null, null);
        aspetta(() -> foto(prima) && foto(seconda));
    }

    /**
     * The list is filled once the adapter is set; the row for this username is found by scanning
     * Item_List, and if the user is missing the scan runs past the end and throws.
     */
    @Test
    public void viewEditDatiElencaIGiocatoriEApreCambioDati() throws Exception {
        String username = registra("nora");
        final ViewEditDati elenco = Robolectric.buildActivity(ViewEditDati.class).setup().get();
        aspetta(() -> elenco.listview.getAdapter() != null);

        int posizione = 0;
        while (!elenco.Item_List.get(posizione).get("username").equals(username)) {
            posizione++;
        }
        // The row is built through the list's own adapter with the list as parent, as the ListView
        // itself would.
        View riga = elenco.listview.getAdapter().getView(posizione, null, elenco.listview);
        assertEquals(email(username), testo(riga, R.id.item_email));
        assertEquals("nora", testo(riga, R.id.item_name));
        // a row of its own, not another copy of the screen and its list
        assertNull(riga.findViewById(R.id.listView));

        // Clicking the row opens CambioDati filled with that player's name, picture field and
        // random_register key.
        elenco.listview.performItemClick(riga, posizione, posizione);
        CambioDati cambio = apri(CambioDati.class);
        assertEquals("nora", testo(cambio, R.id.e_nome));
        assertEquals("Icona", cambio.sessoString);
        assertEquals(elenco.Item_List.get(posizione).get("random_register"), cambio.randomString);
    }
}
