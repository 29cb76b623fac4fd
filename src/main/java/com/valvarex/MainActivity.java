/*
 * Serves as the home screen of a logged-in user. onCreate binds the views, then authenticate
 * checks UserLocalStore. With no stored user it opens Login; otherwise displayUserDetails copies
 * the profile into the TextViews and string fields and calls getData. getData asks the server
 * through Volley for rating figures, which showJSON stores once the reply arrives. onClick
 * forwards these values as Intent extras to the other screens, so a screen opened before the reply
 * gets null for rating, num_rating and somma.
 */
package com.valvarex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener {
    Button btn_cambio_password, btn_cambio_dati;
    Button btn_giocatore;
    Button btn_password;
    Button btn_partite, btn_partite_da_giocare;
    Button btn_messaggi, btn_messaggi_inviati;
    Button btn_esci;
    TextView nome;
    TextView tel;
    TextView email;
    HttpClient httpclient;
    HttpPost httppost;
    HttpResponse response;
    StringBuffer buffer;
    Context context = this;
    UserLocalStore userLocalStore;
    /**
     * Set by displayUserDetails to today's date with the time of day removed. It is not read
     * anywhere else in this file.
     */
    Date date;
    String sessoString;
    String nazioneString;
    String cittaString;
    String ruoloString;
    /**
     * ratingString, num_ratingString and sommaString are written only by showJSON. They stay null
     * until a successful response is parsed.
     */
    String ratingString;
    String num_ratingString;
    String sommaString;
    String randomString;
    String usernameString;
    String passwordString;
    String tokenString;
    ProgressDialog pd;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


        nome = (TextView) findViewById(R.id.nome);
        tel = (TextView) findViewById(R.id.tel);
        email = (TextView) findViewById(R.id.email);
        btn_giocatore = (Button) findViewById(R.id.btn_giocatore);
        btn_partite = (Button) findViewById(R.id.btn_partite);
        btn_cambio_password = (Button) findViewById(R.id.btn_cambio_password);
        btn_cambio_dati = (Button) findViewById(R.id.btn_cambio_dati);
        btn_messaggi = (Button) findViewById(R.id.btn_messaggi);
        btn_partite_da_giocare = (Button) findViewById(R.id.btn_partite_da_giocare);
        btn_messaggi_inviati = (Button) findViewById(R.id.btn_messaggi_inviati);
        btn_esci = (Button) findViewById(R.id.btn_esci);

        btn_cambio_password.setOnClickListener(this);
        btn_cambio_dati.setOnClickListener(this);
        btn_giocatore.setOnClickListener(this);
        btn_partite_da_giocare.setOnClickListener(this);
        btn_messaggi_inviati.setOnClickListener(this);
        btn_messaggi.setOnClickListener(this);
        btn_partite.setOnClickListener(this);
        btn_esci.setOnClickListener(this);



        userLocalStore = new UserLocalStore(this);
        // Details are loaded only for a stored user. Otherwise Login is started on top, and this
        // activity is neither finished nor filled in.
        if (authenticate() == true) {
            displayUserDetails();
        }

    }

    @Override
    public void onBackPressed() {
        // Back opens a new Login above this activity instead of closing it. MainActivity stays in
        // the back stack.
        Intent intentAddPersone = new Intent(this, Login.class);
        startActivity(intentAddPersone);
    }

    @Override
    public void onClick(View v) {


        switch (v.getId()) {

            case R.id.btn_cambio_password:
                Intent intentcambiopasword = new Intent(MainActivity.this, CambioPassword.class);
                // CambioPassword gets the stored password and the account's random_register value,
                // both copied from the stored user by displayUserDetails.
                intentcambiopasword.putExtra("old_password",passwordString);
                intentcambiopasword.putExtra("random_register",randomString);
                startActivity(intentcambiopasword);
                break;


            case R.id.btn_esci:
                //Exit from the application

                Intent intentEsci = new Intent(Intent.ACTION_MAIN);
                // Same launcher jump as Login's exit dialog, but without finish, so this activity
                // stays alive behind the home screen.
                intentEsci.addCategory(Intent.CATEGORY_HOME);
                intentEsci.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentEsci);

                break;


            case R.id.btn_cambio_dati:
                //Editing of personal data registered.

                String in_fase_di_costruzione1 = getResources().getString(R.string.in_fase_di_costruzione);
                // Name, phone and email are read back from the TextViews, which displayUserDetails
                // filled from the stored user. The other extras come from the string fields.
                String nomes = nome.getText().toString();
                String tels = tel.getText().toString();
                String emails = email.getText().toString();



                // Passes the full profile, including token, username and password. The rating
                // extras are null if getData's response has not been parsed yet.
                Intent intentCambioDati = new Intent(this, CambioDati.class);
                intentCambioDati.putExtra("sesso",sessoString);
                intentCambioDati.putExtra("nome",nomes);
                intentCambioDati.putExtra("nazione",nazioneString);
                intentCambioDati.putExtra("citta",cittaString);
                intentCambioDati.putExtra("tel",tels);
                intentCambioDati.putExtra("email",emails);
                intentCambioDati.putExtra("rating",ratingString);
                intentCambioDati.putExtra("num_rating",num_ratingString);
                intentCambioDati.putExtra("somma",sommaString);
                intentCambioDati.putExtra("random_register",randomString);
                intentCambioDati.putExtra("token",tokenString);
                intentCambioDati.putExtra("username",usernameString);
                intentCambioDati.putExtra("password",passwordString);
                intentCambioDati.putExtra("ruolo",ruoloString);
                startActivity(intentCambioDati);

                break;

            case R.id.btn_messaggi_inviati:

                // The sent-messages list is identified by the user's tel, email and
                // random_register value.
                String telString1 = tel.getText().toString();
                String emailString1 = email.getText().toString();

                Intent mesaggiInviatiIntent = new Intent(this, ListaMessaggiInviati.class);
                mesaggiInviatiIntent.putExtra("tel", telString1);
                mesaggiInviatiIntent.putExtra("email", emailString1);
                mesaggiInviatiIntent.putExtra("random_register", randomString);
                startActivity(mesaggiInviatiIntent);

                break;

            case R.id.btn_messaggi:

                String nomeString2 = nome.getText().toString();
                String telString2 = tel.getText().toString();
                String emailString2 = email.getText().toString();

                // The received-messages screen also gets the rating figures and role. It can
                // forward these to Messaggio for an application.
                Intent mesaggiIntent = new Intent(this, ListaMessaggi.class);
                mesaggiIntent.putExtra("nome", nomeString2);
                mesaggiIntent.putExtra("tel", telString2);
                mesaggiIntent.putExtra("email", emailString2);
                mesaggiIntent.putExtra("rating",ratingString);
                mesaggiIntent.putExtra("num_rating",num_ratingString);
                mesaggiIntent.putExtra("somma",sommaString);
                mesaggiIntent.putExtra("ruolo",ruoloString);
                mesaggiIntent.putExtra("citta",cittaString);
                mesaggiIntent.putExtra("random_register", randomString);
                startActivity(mesaggiIntent);

                break;

            case R.id.btn_partite_da_giocare:

                // Only random_register is needed to list the matches still to be played.
                Intent intent = new Intent(this, ListaPartiteDaGiocare.class);
                intent.putExtra("random_register", randomString);
                startActivity(intent);


                break;

            case R.id.btn_giocatore:
                Intent intentRegister = new Intent(this, ListaRegister.class);
                startActivity(intentRegister);
                break;

            case R.id.btn_partite:

                String nomeString = nome.getText().toString();
                String telString = tel.getText().toString();
                String emailString = email.getText().toString();

                // Despite the button id, this opens InvioMessaggio with the user's contact and
                // location data and the token.
                Intent intentPartite = new Intent(this, InvioMessaggio.class);
                intentPartite.putExtra("nome", nomeString);
                intentPartite.putExtra("nazione",nazioneString);
                intentPartite.putExtra("citta",cittaString);
                intentPartite.putExtra("tel", telString);
                intentPartite.putExtra("email",emailString);
                intentPartite.putExtra("random_register", randomString);
                intentPartite.putExtra("token",tokenString);
                startActivity(intentPartite);

                break;

        }
    }

    private boolean authenticate() {

        // A null stored user means nobody is logged in. Returning false stops onCreate before
        // displayUserDetails, which would dereference the user.
        if (userLocalStore.getLoggedInUser() == null) {
            Intent intent = new Intent(this, Login.class);
            startActivity(intent);
            return false;
        }

        return true;

    }

    private void displayUserDetails() {
        UserLogin user = userLocalStore.getLoggedInUser();
        // This must run after onCreate has bound the TextViews, and before getData, which reads
        // the phone from the tel view.
        sessoString = user.sesso;
        nome.setText(user.nome);
        nazioneString = user.nazione;
        cittaString = user.citta;
        ruoloString = user.ruolo;
        tel.setText(user.tel);
        email.setText(user.email);
        randomString = user.random;
        tokenString = user.token;
        usernameString = user.username;
        passwordString = user.password;

        // Example: if the stored tel is empty or only spaces, getData shows a toast and returns,
        // so no request is sent and the rating fields stay null.
        getData();



        Date dataAttuale = new Date();
        // Formatting today as day-month-year and parsing it back drops the time. For example,
        // 14:35 becomes 00:00 of the same day in the default time zone.
        String dataAttualeString= new SimpleDateFormat("dd-MM-yyyy").format(dataAttuale);
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");

        try {
            date = dateFormat.parse(dataAttualeString);

        } catch (ParseException e) {
            e.printStackTrace();
        }


    }

    private void deleteUser(UserDelete user) {
        ServerRequests serverRequest = new ServerRequests(this);
        serverRequest.DeleteDataInBackground(user, new GetUserCallbackDelete() {
            @Override
            public void done(UserDelete returnedUser) {

            }


        });

    }

    private void getData(){
        // Trimming makes a phone made only of whitespace count as empty. The phone is only checked
        // here; the request itself is keyed by randomString.
        String id = tel.getText().toString().trim();
        if(id.equals("")){
            Toast.makeText(this,"Error Phone!",Toast.LENGTH_LONG).show();
            return;
        }

        // The account is chosen by the random_register query parameter. The value is appended to
        // the URL as it is, with no encoding.
        String url = "http://www.matchapp.example/php/getData.php?random_register="+randomString;
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Volley delivers the response on the main thread, so showJSON can update the
                // fields without extra synchronisation.
                showJSON(response);
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Some Volley errors (e.g. timeouts) carry no message
                String errorMessage = error.getMessage() != null ? error.getMessage() : error.toString();
                Toast.makeText(MainActivity.this,errorMessage,Toast.LENGTH_LONG).show();
            }
        });
        // The request is queued on the shared queue of the application object. This method returns
        // before the response arrives.
        MyApplication.getInstance().addToReqQueue(stringRequest);
    }

    private void showJSON(String response){

        try {
            JSONObject jsonObject = new JSONObject(response);
            // Expects an object whose result array holds at least one record. Only the first
            // record is read.
            JSONArray result = jsonObject.getJSONArray("result");
            JSONObject collegeData = result.getJSONObject(0);
            // A missing key, an empty array or malformed JSON throws JSONException. It is caught
            // below, so the fields keep their earlier values, which are null on first load.
            ratingString = collegeData.getString("rating");
            num_ratingString = collegeData.getString("num_rating");
            sommaString = collegeData.getString("somma");


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


}
