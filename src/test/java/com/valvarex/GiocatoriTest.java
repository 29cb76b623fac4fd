/*
 * Exercises the player screens under Robolectric with the helpers from Passi: the player list and
 * a player's card, voting from the card's dialog or from the Rating screen, and push notifications
 * handled by FirebaseMessagingService. Votes are checked by reopening ListaRegister and reading
 * the player's row, where the stars show the average and num_rating the count.
 */
package com.valvarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GiocatoriTest extends Passi {

    /**
     * A freshly registered player's card shows the values set at registration, zero votes and the
     * male drawable resource as photo; leaving the card or closing its rating dialog both go back
     * to ListaRegister.
     */
    @Test
    public void laListaDeiGiocatoriApreLaSchedaDelGiocatore() throws Exception {
        registra("oscar");
        InfoGiocatore info = infoGiocatore(accedi(registra("piero"), PASSWORD), "oscar");
        assertEquals("oscar", testo(info, R.id.nome_text));
        assertEquals("Portiere", testo(info, R.id.ruolo_text));
        assertEquals("Italy", testo(info, R.id.nazione_text));
        assertEquals("Roma", testo(info, R.id.citta_text));
        assertEquals("0", testo(info, R.id.num_rating));
        // getCreatedFromResId tells a resource drawable apart from a loaded bitmap.
        assertEquals(R.drawable.male, shadowOf(info.img_photo.getDrawable()).getCreatedFromResId());

        info.findViewById(R.id.btn_esci).performClick();
        apri(ListaRegister.class);
        info.findViewById(R.id.btn_rating).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_close).performClick();
        apri(ListaRegister.class);
    }

    /**
     * One vote of 3 on a player with none gives a row with 3.0 stars and count 1; the dialog text
     * is compared to a literal string here rather than to a resource.
     */
    @Test
    public void ilVotoDatoDaInfoGiocatoreSiVedeNellaLista() throws Exception {
        registra("remo");
        InfoGiocatore info = infoGiocatore(accedi(registra("silvia"), PASSWORD), "remo");
        info.findViewById(R.id.btn_rating).performClick();
        Dialog voto = ShadowDialog.getLatestDialog();
        ((RatingBar) voto.findViewById(R.id.ratingBar2)).setRating(3);
        voto.findViewById(R.id.btn_aggiorna).performClick();

        AlertDialog dialog = dialogo();
        assertEquals("Valutazione Effettuata!", messaggio(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ListaRegister lista = apri(ListaRegister.class);
        View riga = riga(lista, R.id.nome_text, "remo");
        // Delta 0: the stars must equal the vote exactly.
        assertEquals(3.0f, ((RatingBar) riga.findViewById(R.id.ratingBar)).getRating(), 0);
        assertEquals("1", testo(riga, R.id.num_rating));
    }

    /**
     * The Rating screen is opened directly with the player's key and current rating, count and sum
     * as extras, the same four values MainActivity holds.
     */
    @Test
    public void laSchermataRatingAggiornaIlVoto() throws Exception {
        MainActivity main = accedi(registra("teo"), PASSWORD);
        Intent intent = new Intent(main, Rating.class);
        intent.putExtra("random_register", main.randomString);
        intent.putExtra("rating", main.ratingString);
        intent.putExtra("num_rating", main.num_ratingString);
        intent.putExtra("somma", main.sommaString);
        Rating rating = Robolectric.buildActivity(Rating.class, intent).setup().get();
        ((RatingBar) rating.findViewById(R.id.ratingBar2)).setRating(5);
        rating.findViewById(R.id.btn_aggiorna).performClick();

        // When the dialog appears no activity has been started yet, so peekNextStartedActivity
        // returns null.
        AlertDialog dialog = dialogo();
        assertEquals(rating.getString(R.string.valutazione_effettuata), messaggio(dialog));
        // the list opens once, when the rating is saved
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ListaRegister lista = apri(ListaRegister.class);
        View riga = riga(lista, R.id.nome_text, "teo");
        // From 0 votes, a single 5 gives an average of 5.0 and a count of 1.
        assertEquals(5.0f, ((RatingBar) riga.findViewById(R.id.ratingBar)).getRating(), 0);
        assertEquals("1", testo(riga, R.id.num_rating));
    }

    /**
     * A data message under the key messaggio produces exactly one notification, with that text,
     * the ball icon and a content intent that opens MainActivity.
     */
    @Test
    public void unaNotificaPushSiMostraEApreMainActivity() throws Exception {
        MainActivity main = accedi(registra("ugolino"), PASSWORD);
        FirebaseMessagingService servizio = Robolectric.setupService(FirebaseMessagingService.class);
        // The service is called directly with a RemoteMessage built from a data map, not delivered
        // through Firebase.
        servizio.onMessageReceived(new RemoteMessage(Collections.singletonMap("messaggio", "Nuovo candidato!")));

        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifiche = shadowOf(manager).getAllNotifications();
        assertEquals(1, notifiche.size());
        Notification notifica = notifiche.get(0);
        assertEquals("Nuovo candidato!", notifica.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ball, notifica.getSmallIcon().getResId());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notifica.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
