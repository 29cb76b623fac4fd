/*
 * Shows the players who applied to one match message and lets the user pick one or view a player's
 * details. onCreate reads the chosen match's fields from the intent and attaches the adapter to
 * the empty records list. It then starts BackTask, which posts the message key to the server,
 * parses the returned JSON array off the main thread, and fills records in reverse order on the
 * main thread. The adapter reports row-button taps back through the listener interface. A pick
 * sends a notification message to the candidate and saves the choice; an info tap opens the
 * candidate's detail screen.
 */
package com.valvarex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ListaCandidati  extends Activity implements CustomAdapterCandidati.customButtonListener {


    /**
     * Backing list shared with the adapter; it is changed only in onPostExecute on the main
     * thread, and each change is followed by notifyDataSetChanged.
     */
    ArrayList<Candidati> records;
    CustomAdapterCandidati adapter;
    /**
     * Set to this in onCreate before the task starts, because onPreExecute builds its
     * ProgressDialog from it.
     */
    Activity context;
    ListView list;

    HttpClient httpclient;
    HttpPost httppost;
    HttpResponse response;
    ProgressDialog pd;
    StringBuffer buffer;
    ImageView img_load;

    /**
     * Key of the match message whose candidates are listed; it is sent as random_messaggio in the
     * POST and also passed into UserScelti.
     */
    String randomString;
    String random_register;

    String dataScelta;
    String oraScelta;
    String nome_luogoScelta;
    String citta_luogoScelta;
    String via_luogoScelta;
    String messaggioScelta;
    String nomeScelta;
    String nazioneScelta;
    String cittaScelta;
    String telScelta;
    String emailScelta;
    String randomScelta;
    String tokenScelta;
    String telString;
    String emailString;

    private AdView mAdView;

    TextView titoloText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_messaggi);

        // dati task precedente
        Intent intent = getIntent();
        // Every getExtras() call expects the starting intent to carry a bundle; a key that is
        // absent yields a null string, which is passed on as it is.
        telString = intent.getExtras().getString("tel");
        emailString = intent.getExtras().getString("email");
        randomString = intent.getExtras().getString("randomScelta");
        random_register = intent.getExtras().getString("random_register");
        dataScelta = intent.getExtras().getString("dataScelta");
        oraScelta = intent.getExtras().getString("oraScelta");
        nome_luogoScelta = intent.getExtras().getString("nome_luogoScelta");
        citta_luogoScelta = intent.getExtras().getString("citta_luogoScelta");
        via_luogoScelta = intent.getExtras().getString("via_luogoScelta");
        messaggioScelta = intent.getExtras().getString("messaggioScelta");
        nomeScelta = intent.getExtras().getString("nomeScelta");
        nazioneScelta = intent.getExtras().getString("nazioneScelta");
        cittaScelta = intent.getExtras().getString("cittaScelta");
        telScelta = intent.getExtras().getString("telScelta");
        emailScelta = intent.getExtras().getString("emailScelta");
        tokenScelta = intent.getExtras().getString("tokenScelta");


        titoloText = (TextView) findViewById(R.id.titoloText);
        String s1 = getResources().getString(R.string.seleziona_il_giocatore);
        titoloText.setText(s1);

        context = this;
        records = new ArrayList<Candidati>();

        //Get a reference to the ListView holder
        list = (ListView) findViewById(R.id.listView1);

        //Initialize a new CustomAdapter
        adapter = new CustomAdapterCandidati(this, R.layout.activity_row_candidati, R.id.nome_text, records);
        // The activity itself receives both row-button callbacks, so the tapped row's values
        // arrive in onButtonClickListner and onButtonClickListnerInfo.
        adapter.setCustomButtonListner(ListaCandidati.this);
        adapter.notifyDataSetChanged();

        //Assign the adapter to ListView
        list.setAdapter(adapter);


        //Call an Asynctask to perform network operation on separate thread
        BackTask bt = new BackTask();
        // Started after the adapter is set on the list, so the rows the task adds appear once it
        // calls notifyDataSetChanged.
        bt.execute();


        // la selezione avviene tramite i pulsanti della riga
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Left empty: tapping the row itself does nothing, and all actions go through the
            // row's buttons.
            public void onItemClick(AdapterView<?> adapter, final View component,
                                    int position, long id) {
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Opens MainActivity as a new start and does not call super, so this activity is not
        // finished by the back key.
        Intent intentAddPersone = new Intent(this, MainActivity.class);
        startActivity(intentAddPersone);
    }


    @Override
    public void onButtonClickListner(String nome,String tel,String email,String random, String random_register,String token) {

        String messaggiotring = getResources().getString(R.string.sei_stato_selezionato_per_una_nuova_partita);
        UserMessage user = new UserMessage(tel, email, messaggiotring);
        // Overload resolution on the argument type picks the UserMessage version, whose callback
        // shows the toast and returns to MainActivity.
        registerUser(user);

        //register id scelti
        UserScelti user2 = new UserScelti(dataScelta, oraScelta, nome_luogoScelta, citta_luogoScelta, via_luogoScelta, messaggioScelta, nomeScelta,  nazioneScelta,  cittaScelta, telScelta, emailScelta, randomString, random_register, tokenScelta);
        // Started right after the message request without waiting for its callback; the match data
        // comes from this screen's extras, while random_register comes from the tapped row.
        registerUser(user2);

    }

    @Override
    public void onButtonClickListnerInfo(String nome,String tel,String email,String rating, String num_rating,String somma,String random, String token) {

        // The row's random value is sent under the key random_register, which is the key
        // InfoCandidato receives it by.
        Intent intent = new Intent(this, InfoCandidato.class);
        intent.putExtra("tel", tel);
        intent.putExtra("email", email);
        intent.putExtra("rating", rating);
        intent.putExtra("num_rating", num_rating);
        intent.putExtra("somma", somma);
        intent.putExtra("random_register", random);
        startActivity(intent);


    }


    private void registerUser(UserScelti user) {

        // A new ServerRequests is built for each request, bound to this activity.
        ServerRequests serverRequest = new ServerRequests(this);
        //parte processo thread
        serverRequest.RegisterSceltiInBackground(user, new GetUserCallbackScelti() {
            // Empty on purpose: saving the choice has no visible result, and the message request's
            // callback handles navigation.
            @Override
            public void done(UserScelti returnedUser) {
            }
        });
    }


    private void registerUser(UserMessage user) {
        ServerRequests serverRequest = new ServerRequests(this);
        //parte processo thread
        serverRequest.MessageInBackground(user, new GetUserCallbackMessage() {
            @Override
            public void done(UserMessage returnedUser) {

                // The returned user is not inspected, so the toast and the move to MainActivity
                // happen whenever done is called.
                String s1 = getResources().getString(R.string.il_candidato_verra_selezionato);
                String s2 = getResources().getString(R.string.tramite_notifica);

                Toast.makeText(ListaCandidati.this, s1 +"\n"+  s2, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(ListaCandidati.this, MainActivity.class);
                startActivity(intent);

            }
        });
    }




    /*
     * This class makes the ajax call and updates the ListView data
     * with the data from the server
     * */
    private class BackTask extends AsyncTask<Void, Void, Void> {
        // the rows read in background, handed to the list on the main thread
        ArrayList<Candidati> letti = new ArrayList<Candidati>();

        /**
         * Runs on the main thread before doInBackground; the dialog can be cancelled by the user,
         * but that does not stop the task.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(context);
            pd.setTitle("Retrieving data");
            pd.setMessage("Please wait.");
            pd.setCancelable(true);
            pd.setIndeterminate(true);
            pd.show();
        }

        protected Void doInBackground(Void... params) {
            InputStream is = null;

            String result = "";

            List<NameValuePair> param = new ArrayList<NameValuePair>();

            // cerco i candidati del messaggio con questo random
            param.add(new BasicNameValuePair("random_messaggio", randomString));

            //invia il post


            // http post
            try {
                httpclient = new DefaultHttpClient();
                httppost = new HttpPost("http://www.match-server.example/php/viewCandidati.php");
                // Encodes the pair as an application/x-www-form-urlencoded request body.
                httppost.setEntity(new UrlEncodedFormEntity(param));
                response = httpclient.execute(httppost);

                is = response.getEntity().getContent();

            } catch (Exception e) {
                // If the request fails, is stays null, the reading block below fails and logs, and
                // letti stays empty.
                if (pd != null) {
                    pd.dismiss();
                }
                Log.e("ERROR", e.toString());
            }


            //converto da stream in stringa
            try {
                // Reads the body as UTF-8 line by line and puts back a newline after each line.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();
                result = sb.toString();
            } catch (Exception e) {
                Log.e("ERROR", "Error converting result " + e.toString());
            }



            //creo array json
            try {
                // Drops any text before the first '[', so a reply such as "ok[{...}]" parses as
                // "[{...}]"; with no '[' at all, indexOf returns -1 and substring throws, the
                // error is caught, and nothing is shown.
                result = result.substring(result.indexOf("["));
                JSONArray jArray = new JSONArray(result);
                for (int i = 0; i < jArray.length(); i++) {

                    JSONObject json_data = jArray.getJSONObject(i);
                    Candidati p = new Candidati();

                    // A missing key or wrong type throws and ends the loop; rows already added to
                    // letti are kept and the rest are dropped.
                    p.setId(json_data.getInt("id"));
                    p.setNome(json_data.getString("nome"));
                    p.setTel(json_data.getString("tel"));
                    p.setEmail(json_data.getString("email"));
                    p.setRating(json_data.getString("rating"));
                    p.setNumRating(json_data.getString("num_rating"));
                    p.setSomma(json_data.getString("somma"));
                    p.setRuolo(json_data.getString("ruolo"));
                    p.setCitta(json_data.getString("citta"));
                    p.setRandom(json_data.getString("random_messaggio"));
                    p.setRandomRegister(json_data.getString("random_register"));
                    p.setToken(json_data.getString("token"));

                    letti.add(p);
                }


            } catch (Exception e) {
                Log.e("ERROR", "Error pasting data " + e.toString());
            }

            return null;
        }

        protected void onPostExecute(Void result) {
            if (pd != null) {
                pd.dismiss();
            }

            // records starts empty and the task runs once per onCreate, so the list ends up in
            // reverse server order: server A, B, C is shown as C, B, A.
            records.addAll(letti);
            Log.e("size", "" + records.size());


            //invert lista
            Collections.reverse(records);


            // Required after the changes to records; without it the ListView keeps drawing the
            // old, empty list.
            adapter.notifyDataSetChanged();
        }

    }







}
