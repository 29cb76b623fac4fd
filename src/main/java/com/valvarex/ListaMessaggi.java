/*
 * Lists every match message from the server so the user can choose one to apply to. onCreate keeps
 * the screen on, stores the user's own profile from the intent, and attaches the adapter to the
 * empty records list. BackTask then posts to the server with no parameters, parses the JSON array
 * in the background, and shows the rows in reverse order. Tapping a row opens Messaggio with both
 * the user's profile and the tapped message's fields.
 */
package com.valvarex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class ListaMessaggi extends Activity {

    /**
     * Backing list shared with the adapter; the click handler indexes it by position, so it has to
     * stay in the same order the adapter shows.
     */
    ArrayList<Persone> records;
    CustomAdapter adapter;
    Activity context;
    ListView list;

    HttpClient httpclient;
    HttpPost httppost;
    HttpResponse response;
    ProgressDialog pd;
    StringBuffer buffer;
    ImageView img_load;


    /**
     * The current user's profile, read once in onCreate and only forwarded to Messaggio on a tap.
     */
    String nomeString;
    String telString;
    String emailString;
    String ratingString;
    String num_ratingString;
    String sommaString;
    String ruoloString;
    String cittaString;
    String randomString2;

    private AdView mAdView;

    TextView titoloText;



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_messaggi);

        //importante --- devo impedire che si spenga lo schermo.

        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);




        // dati task precedente
        Intent intent = getIntent();
        // Expects the intent to carry a bundle; a missing key gives null, which is forwarded
        // unchanged.
        nomeString = intent.getExtras().getString("nome");
        telString = intent.getExtras().getString("tel");
        emailString = intent.getExtras().getString("email");
        ratingString = intent.getExtras().getString("rating");
        num_ratingString = intent.getExtras().getString("num_rating");
        sommaString = intent.getExtras().getString("somma");
        ruoloString = intent.getExtras().getString("ruolo");
        cittaString = intent.getExtras().getString("citta");
        randomString2 = intent.getExtras().getString("random_register");




        context = this;
        records = new ArrayList<Persone>();

        //Get a reference to the ListView holder
        list = (ListView) findViewById(R.id.listView1);

        //Initialize a new CustomAdapter
        adapter = new CustomAdapter(this, R.layout.activity_row_lista_da_giocare, R.id.nome_text, records);
        // Attached before the task runs, so the rows added in onPostExecute appear on
        // notifyDataSetChanged.
        list.setAdapter(adapter);

        titoloText = (TextView) findViewById(R.id.titoloText);

        String s1 = getResources().getString(R.string.selezionare_la_partita_per_candidarsi);
        titoloText.setText(s1);

        //Call an Asynctask to perform network operation on separate thread
        BackTask bt = new BackTask();
        bt.execute();





        // apre i dettagli della partita selezionata
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapter, final View component,
                                    int position, long id) {

                // The adapter draws from records itself, so the ListView position is the index
                // into the reversed list; fields are read at tap time.
                String data = records.get(position).getData();
                String ora = records.get(position).getOra();
                String nome_luogo = records.get(position).getNomeLuogo();
                String citta_luogo = records.get(position).getCittaLuogo();
                String via_luogo = records.get(position).getViaLuogo();
                String messaggio = records.get(position).getMessaggio();
                String nome = records.get(position).getNome();
                String nazione = records.get(position).getNazione();
                String citta = records.get(position).getCitta();
                String tel = records.get(position).getTel();
                String email = records.get(position).getEmail();
                String random = records.get(position).getRandom();
                String token = records.get(position).getToken();



                // The user's own nome, tel, email, ruolo and citta use keys ending in "2" so they
                // do not clash with the message's fields of the same name; rating, num_rating,
                // somma and random_register have no suffix because the message has no fields under
                // those keys.
                Intent in = new Intent(getApplicationContext(),Messaggio.class);
                in.putExtra("nome2", nomeString);
                in.putExtra("tel2", telString);
                in.putExtra("email2", emailString);
                in.putExtra("rating", ratingString);
                in.putExtra("num_rating", num_ratingString);
                in.putExtra("somma", sommaString);
                in.putExtra("ruolo2", ruoloString);
                in.putExtra("citta2", cittaString);
                in.putExtra("random_register", randomString2);

                in.putExtra("data", data);
                in.putExtra("ora", ora);
                in.putExtra("nome_luogo", nome_luogo);
                in.putExtra("citta_luogo", citta_luogo);
                in.putExtra("via_luogo", via_luogo);
                in.putExtra("messaggio", messaggio);
                in.putExtra("nome", nome);
                in.putExtra("nazione", nazione);
                in.putExtra("citta", citta);
                in.putExtra("tel", tel);
                in.putExtra("email", email);
                in.putExtra("random_messaggio", random);
                in.putExtra("token", token);
                startActivity(in);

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


    /*
     * This class makes the ajax call and updates the ListView data
     * with the data from the server
     * */
    private class BackTask extends AsyncTask<Void, Void, Void> {
        // the rows read in background, handed to the list on the main thread
        ArrayList<Persone> letti = new ArrayList<Persone>();

        /**
         * Runs on the main thread before the request; cancelling the dialog only closes it and
         * does not stop the task.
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


            //invia il post


            // http post
            try {
                httpclient = new DefaultHttpClient();
                // No body is set, so the server gets no filter from this screen and its whole list
                // is read.
                httppost = new HttpPost("http://www.match-server.example/php/listaMessaggi.php");
                response = httpclient.execute(httppost);

                HttpEntity entity = response.getEntity();
                is = entity.getContent();

            } catch (Exception e) {
                // If the request fails, is stays null, the reading block below fails and logs, and
                // the list stays empty.
                if (pd != null) {
                    pd.dismiss();
                }
                Log.e("ERROR", e.toString());
            }


            //converto da stream in stringa
            try {
                // Reads the body as UTF-8 line by line, adding a newline after each line.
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
                // Skips anything before the first '['; if there is no '[', indexOf gives -1,
                // substring throws, and the catch below leaves letti empty.
                result = result.substring(result.indexOf("["));
                JSONArray jArray = new JSONArray(result);
                for (int i = 0; i < jArray.length(); i++) {

                    JSONObject json_data = jArray.getJSONObject(i);
                    Persone p = new Persone();

                    // Each getter throws on a missing key or wrong type; the loop stops there, and
                    // rows parsed before it are still shown.
                    p.setId(json_data.getInt("id"));
                    p.setData(json_data.getString("data"));
                    p.setOra(json_data.getString("ora"));
                    p.setNomeLuogo(json_data.getString("nome_luogo"));
                    p.setCittaLuogo(json_data.getString("citta_luogo"));
                    p.setViaLuogo(json_data.getString("via_luogo"));
                    p.setMessaggio(json_data.getString("messaggio"));
                    p.setNome(json_data.getString("nome"));
                    p.setNazione(json_data.getString("nazione"));
                    p.setCitta(json_data.getString("citta"));
                    p.setTel(json_data.getString("tel"));
                    p.setEmail(json_data.getString("email"));
                    p.setRandom(json_data.getString("random_messaggio"));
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

            // Appends and then reverses the whole list; since records starts empty, server order
            // A, B, C is shown as C, B, A.
            records.addAll(letti);
            Log.e("size", "" + records.size());


            //invert lista
            Collections.reverse(records);


            // Must follow the changes to records, or the ListView keeps showing the empty list and
            // taps may index rows it has not drawn.
            adapter.notifyDataSetChanged();
        }

    }




}
