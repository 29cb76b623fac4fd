/*
 * Screen that collects a meeting's date, time, place name, city, street and message text, then
 * sends them together with the sender's details that arrived in the launching intent. A click on
 * the send button checks the six fields in order, builds one UserInvioMessaggio, stores it through
 * UserLocalStore and passes it to ServerRequests for background sending. When the request calls
 * back, a dialog confirms the send and its OK button opens MainActivity.
 */
package com.valvarex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

public class InvioMessaggio extends Activity implements View.OnClickListener {

    EditText e_data, e_ora, e_nome_luogo, e_citta_luogo, e_via_luogo, e_messaggio;
    Button btn_invia;

    String nomeString, nazioneString, cittaString, telString, emailString, randomString, tokenString;
    UserLocalStore userLocalStore;
    /**
     * Kept as a field so the anonymous callback in invioMessaggio can build its dialog on this
     * activity, since this inside that callback refers to the callback object.
     */
    Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invio_messaggio);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Every extra is read through getExtras(), so the starting intent must carry an extras
        // bundle; without one getExtras() returns null and the first read throws, while a missing
        // key just yields a null string.
        Intent intent         = getIntent();
        nomeString            = intent.getExtras().getString("nome");
        nazioneString         = intent.getExtras().getString("nazione");
        cittaString           = intent.getExtras().getString("citta");
        telString             = intent.getExtras().getString("tel");
        emailString           = intent.getExtras().getString("email");
        // The value stored under the random_register key becomes randomString, which is later
        // passed alongside a fresh random value generated for each message.
        randomString          = intent.getExtras().getString("random_register");
        tokenString           = intent.getExtras().getString("token");

        e_data                 = (EditText) findViewById(R.id.e_data);
        e_ora                  = (EditText) findViewById(R.id.e_ora);
        e_nome_luogo           = (EditText) findViewById(R.id.e_nome_luogo);
        e_citta_luogo          = (EditText) findViewById(R.id.e_citta_luogo);
        e_via_luogo            = (EditText) findViewById(R.id.e_via_luogo);
        e_messaggio            = (EditText) findViewById(R.id.e_messaggio);
        btn_invia              = (Button) findViewById(R.id.btn_invia);
        btn_invia.setOnClickListener(this);

        userLocalStore = new UserLocalStore(this);
    }

    @Override
    public void onClick(View v) {

        if (v == btn_invia) {
            // The || chain stops at the first campoVuoto call that returns true, so only that
            // field is handled on this click and the fields after it are not checked until the
            // next one.
            if (Register2.campoVuoto(e_data, getResources().getString(R.string.inserire_data))
                    || Register2.campoVuoto(e_ora, getResources().getString(R.string.inserire_ora))
                    || Register2.campoVuoto(e_nome_luogo, getResources().getString(R.string.inserire_nome_luogo))
                    || Register2.campoVuoto(e_citta_luogo, getResources().getString(R.string.inserire_citta_luogo))
                    || Register2.campoVuoto(e_via_luogo, getResources().getString(R.string.inserire_via_luogo))
                    || Register2.campoVuoto(e_messaggio, getResources().getString(R.string.inserire_messaggio))) {
                return;
            }

            UserInvioMessaggio user = new UserInvioMessaggio(e_data.getText().toString().trim(),
                    e_ora.getText().toString().trim(), e_nome_luogo.getText().toString().trim(),
                    e_citta_luogo.getText().toString().trim(), e_via_luogo.getText().toString().trim(),
                    e_messaggio.getText().toString().trim(), nomeString, nazioneString, cittaString,
                    telString, emailString, Register2.generaRandom(), randomString, tokenString);

            // Local storage is written before the request is sent, so the stored copy exists even
            // if the send never calls back.
            userLocalStore.messageUserData(user);
            invioMessaggio(user);
        }
    }

    private void invioMessaggio(UserInvioMessaggio user) {
        ServerRequests serverRequest = new ServerRequests(this);
        serverRequest.InvioMessageInBackground(user, new GetUserCallbackInvioMessaggio() {
            @Override
            public void done(UserInvioMessaggio returnedUser) {
                AlertDialog.Builder alert = new AlertDialog.Builder(context);
                String mess = getResources().getString(R.string.messaggio);
                String mess2 = getResources().getString(R.string.partita_inviata);
                alert.setTitle(mess);
                alert.setMessage(mess2);
                alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        Intent mainIntent = new Intent(InvioMessaggio.this, MainActivity.class);
                        startActivity(mainIntent);
                    }
                });

                AlertDialog dialog = alert.create();
                dialog.show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back opens MainActivity as a new start instead of returning to the previous screen.
        Intent intentMain = new Intent(this, MainActivity.class);
        startActivity(intentMain);
    }
}
