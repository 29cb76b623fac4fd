/*
 * Shows one match message and lets the current user apply to it. onCreate copies the Intent extras
 * into string fields: the ones ending in 2, plus rating, num_rating, somma and random_register,
 * describe the applicant, and the others describe the message and its author. The participate
 * button sends two separate background requests through ServerRequests: a UserMessage notice built
 * from the author's contact data, and a UserCandidati record joining applicant and message data.
 * The candidate request's callback shows a confirmation that leads back to MainActivity, as the
 * logout button also does.
 */
package com.valvarex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;

public class Messaggio extends Activity{

    Button btn_logout;
    Button btn_partecipa;
    TextView data,ora,nome_luogo,citta_luogo,via_luogo,messaggioTxt;
    HttpClient httpclient;
    HttpPost httppost;
    HttpResponse response;
    StringBuffer buffer;
    Context context =this;
    UserLocalStore userLocalStore;
    ArrayList<Persone> records;


    String dataString;
    String oraString;
    String nome_luogoString;
    String citta_luogoString;
    String via_luogoString;
    /**
     * Holds random_messaggio, the message's identifier. randomString2 holds random_register, the
     * applicant's identifier, so the two must not be swapped.
     */
    String randomString;
    String randomString2;
    String cittaString;
    String nomeString;
    String telString;
    String emailString;
    String nazioneString;
    String messaggioString;
    String tokenString;
    String usernameString;

    String nomeString2;
    String telString2;
    String emailString2;
    String ruoloString2;
    String cittaString2;
    String ratingString2;
    String num_ratingString;
    String sommaString;
    ProgressDialog pd;



    String partecipoString = "Partecipo!";
    String nuovaString = "Nuova Partecipazione!";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partecipa_partita);

        //Impedisco che  la tastiera si apra nalla schermata
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        //Prendo tutti i dati in ricezione

        Intent intent = getIntent();

        // Every read goes through getExtras, so the starting Intent must carry an extras bundle.
        // Keys that were not supplied simply yield null strings.
        nomeString2 = intent.getExtras().getString("nome2");
        telString2 = intent.getExtras().getString("tel2");
        emailString2 = intent.getExtras().getString("email2");
        ratingString2 = intent.getExtras().getString("rating");
        num_ratingString = intent.getExtras().getString("num_rating");
        sommaString = intent.getExtras().getString("somma");
        ruoloString2 = intent.getExtras().getString("ruolo2");
        cittaString2 = intent.getExtras().getString("citta2");
        randomString2 = intent.getExtras().getString("random_register");


        dataString = intent.getExtras().getString("data");
        oraString = intent.getExtras().getString("ora");
        nome_luogoString = intent.getExtras().getString("nome_luogo");
        citta_luogoString = intent.getExtras().getString("citta_luogo");
        via_luogoString = intent.getExtras().getString("via_luogo");
        randomString =  intent.getExtras().getString("random_messaggio");
        nomeString = intent.getExtras().getString("nome");
        nazioneString = intent.getExtras().getString("nazione");
        cittaString = intent.getExtras().getString("citta");
        telString = intent.getExtras().getString("tel");
        emailString = intent.getExtras().getString("email");
        messaggioString = intent.getExtras().getString("messaggio");
        tokenString = intent.getExtras().getString("token");





        data = (TextView) findViewById(R.id.data);
        ora = (TextView) findViewById(R.id.ora);
        nome_luogo = (TextView) findViewById(R.id.nome_luogo_text);
        citta_luogo = (TextView) findViewById(R.id.citta_luogo_text);
        via_luogo = (TextView) findViewById(R.id.via_luogo_text);
        messaggioTxt = (TextView) findViewById(R.id.messaggio);

        // Only the date, time, place and message text are shown. The other extras are kept for the
        // requests sent on participation.
        data.setText(dataString);
        ora.setText(oraString);
        nome_luogo.setText(nome_luogoString);
        citta_luogo.setText(citta_luogoString);
        via_luogo.setText(via_luogoString);
        messaggioTxt.setText(messaggioString);


        btn_logout = (Button) findViewById(R.id.btn_logout);


        btn_partecipa = (Button) findViewById(R.id.btn_partecipa);



        btn_partecipa.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View v) {
                String nuovo_candidato = getResources().getString(R.string.nuovo_candidato);
                String candidatura_inviata_con_successo = getResources().getString(R.string.candidatura_inviata_con_successo);



                // The notice is built from the author's tel and email from the extras and the
                // localized nuovo_candidato text.
                UserMessage user = new UserMessage(telString,emailString,nuovo_candidato);

                // The static type of the argument picks the registerUser overload: this one goes
                // to MessageInBackground, and the UserCandidati call below goes to
                // ListaCandidatiInBackground.
                registerUser(user);

                // Argument order: match date, the applicant's name, tel, email, rating,
                // num_rating, somma, role and city, then the message id, the applicant id, and the
                // token from the extras.
                UserCandidati user2 = new UserCandidati(dataString,nomeString2,telString2,emailString2,ratingString2,num_ratingString,sommaString,ruoloString2,cittaString2,randomString,randomString2,tokenString);

                registerUser(user2);


                // The toast appears as soon as both requests are started, before either reply. The
                // dialog from the candidate callback follows later.
                Toast.makeText(getApplicationContext(),candidatura_inviata_con_successo, Toast.LENGTH_LONG).show();



            }
        });


        btn_logout.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View v){
                // Only opens MainActivity. Nothing in UserLocalStore is changed here.
                Intent intent = new Intent(Messaggio.this, MainActivity.class);
                Messaggio.this.startActivity(intent);

            }
        });



        userLocalStore = new UserLocalStore(this);

    }


    private void registerUser(UserMessage user) {
        ServerRequests serverRequest = new ServerRequests(this);
        // The reply to the notice is ignored, because done has an empty body.
        serverRequest.MessageInBackground(user, new GetUserCallbackMessage() {
            @Override
            public void done(UserMessage returnedUser) {



            }
        });
    }
    private void registerUser(UserCandidati user) {
        ServerRequests serverRequest = new ServerRequests(this);
        serverRequest.ListaCandidatiInBackground(user, new GetUserCallbackCandidati() {
            // The confirmation is shown whenever done is called, since returnedUser is not
            // inspected.
            @Override
            public void done(UserCandidati returnedUser) {

                // context is this activity, captured in the field initializer. An activity context
                // is what AlertDialog.Builder needs to show a window.
                AlertDialog.Builder alert = new AlertDialog.Builder(context);
                String messaggio = getResources().getString(R.string.messaggio);
                String candidatura_inviata_con_successo = getResources().getString(R.string.candidatura_inviata_con_successo);
                alert.setTitle(messaggio);
                alert.setMessage(candidatura_inviata_con_successo);
                alert.setPositiveButton("OK",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {


                        // OK starts MainActivity without finishing this screen, so back returns to
                        // the message.
                        Intent intent = new Intent(Messaggio.this, MainActivity.class);
                        Messaggio.this.startActivity(intent);
                    }

                });
                AlertDialog alertDialog = alert.create();
                alertDialog.show();


            }
        });
    }
}
