/*
 * Registers a new user: a click on the register button validates the form, then an AsyncTask posts
 * the fields through RequestHandler and reports the result. Required text fields are checked in a
 * fixed order, only the first empty one is flagged, and the two passwords must match before
 * anything is sent. Values are copied into final locals on the UI thread, so the background work
 * never touches views. A null reply shows a failure toast and keeps the form; any other reply is
 * shown as sent and Login opens.
 */
package com.valvarex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;
import java.util.Random;

public class Register2 extends Activity implements View.OnClickListener {

    private EditText e_nome, e_citta, e_tel, e_email, e_username, e_password, e_password2;
    private Button btn_register;
    Spinner spinner_nazione, spinner_ruolo;

    /**
     * Concatenated once at class load with no separator added between the address and the script
     * name.
     */
    private static final String REGISTER_URL = ServerRequests.SERVER_ADDRESS + "register.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        e_nome                 = (EditText) findViewById(R.id.e_nome);
        spinner_nazione        = (Spinner) findViewById(R.id.spinner_nazione);
        e_citta                = (EditText) findViewById(R.id.e_citta);
        spinner_ruolo          = (Spinner) findViewById(R.id.spinner_ruolo);
        e_tel                  = (EditText) findViewById(R.id.e_tel);
        e_email                = (EditText) findViewById(R.id.e_email);
        e_username             = (EditText) findViewById(R.id.e_username);
        e_password             = (EditText) findViewById(R.id.e_password);
        e_password2            = (EditText) findViewById(R.id.e_password2);
        btn_register           = (Button) findViewById(R.id.btn_register);
        btn_register.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if (v == btn_register) {
            // The || chain short-circuits: with nome filled and citta blank, only citta gets an
            // error and later fields are not checked. The confirmation field isn't checked for
            // emptiness; an empty one still fails the equality test below when the password is
            // filled.
            if (campoVuoto(e_nome, getResources().getString(R.string.inserire_nome))
                    || campoVuoto(e_citta, getResources().getString(R.string.inserire_citta))
                    || campoVuoto(e_tel, getResources().getString(R.string.inserire_tel))
                    || campoVuoto(e_email, getResources().getString(R.string.inserire_email))
                    || campoVuoto(e_username, getResources().getString(R.string.inserire_username))
                    || campoVuoto(e_password, getResources().getString(R.string.inserire_password))) {
                return;
            }
            // Compared untrimmed, as sent, so "abc " and "abc" differ.
            if (!e_password.getText().toString().equals(e_password2.getText().toString())) {
                String mess2 = getResources().getString(R.string.scrivere_la_stessa_password);
                Toast.makeText(getApplicationContext(), mess2, Toast.LENGTH_SHORT).show();
                return;
            }
            registerUser();
        }
    }

    //Un campo vuoto riceve il suo errore, come in CambioDati
    static boolean campoVuoto(EditText campo, String errore) {
        // Trimming first makes a field of only spaces count as empty; this method sets errors but
        // never clears one.
        if (TextUtils.isEmpty(campo.getText().toString().trim())) {
            campo.setError(errore);
            return true;
        }
        return false;
    }

    //Chiave casuale, fatta come il nome della foto in CambioDati
    static String generaRandom() {
        // 36 symbols, so nextInt gives 0 to 35: index 0 is 'a', 25 is 'z', 26 is '1' and 35 is
        // '0'.
        String CHARS = "abcdefghijklmnopqrstuvwxyz1234567890";

        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        int idx = 0;
        // Ten draws with repetition give 36^10, about 3.66 × 10^15, possible keys; each call makes
        // its own Random.
        for(int i=0; i < 10 ;i++)
        {
            idx = random.nextInt(CHARS.length());
            sb.append(CHARS.charAt(idx));
        }
        return sb.toString();
    }

    private void registerUser() {

        // Only nome, citta, tel and email are trimmed, so username and password go out exactly as
        // typed.
        final String nome = e_nome.getText().toString().trim();
        // Assumes each spinner has a selection; otherwise getSelectedItem is null and toString
        // throws.
        final String nazione = spinner_nazione.getSelectedItem().toString();
        final String citta = e_citta.getText().toString().trim();
        final String ruolo = spinner_ruolo.getSelectedItem().toString();
        final String tel = e_tel.getText().toString().trim();
        final String email = e_email.getText().toString().trim();
        final String username = e_username.getText().toString();
        final String password = e_password.getText().toString();
        // Can be null before a token exists; RequestHandler then sends it as an empty value.
        final String token = FirebaseInstanceId.getInstance().getToken();

        class RegisterUser extends AsyncTask<Void,Void,String> {

            ProgressDialog loading;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Not cancelable, so the dialog stays until onPostExecute dismisses it.
                loading = ProgressDialog.show(Register2.this, "Registering...","Wait...",false,false);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                // Null means a non-200 status or an exception in sendPostRequest.
                if (s == null) {
                    Toast.makeText(Register2.this, getResources().getString(R.string.registrazione_non_riuscita), Toast.LENGTH_LONG).show();
                    return;
                }
                Toast.makeText(Register2.this,s,Toast.LENGTH_LONG).show();
                Intent loginIntent = new Intent(Register2.this, Login.class);
                startActivity(loginIntent);
            }

            @Override
            protected String doInBackground(Void... v) {
                HashMap<String,String> hashMap = new HashMap<>();
                // New accounts start with sesso "Icona" and rating, vote count and sum all "0";
                // the account tests read these values back after the first login.
                hashMap.put(Config.TAG_SESSO, "Icona");
                hashMap.put(Config.TAG_NOME, nome);
                hashMap.put(Config.TAG_NAZIONE, nazione);
                hashMap.put(Config.TAG_CITTA, citta);
                hashMap.put(Config.TAG_TEL, tel);
                hashMap.put(Config.TAG_EMAIL, email);
                hashMap.put(Config.TAG_RATING, "0");
                hashMap.put(Config.TAG_NUM_RATING, "0");
                hashMap.put(Config.TAG_SOMMA, "0");
                // Generated per attempt on the background thread, so a retry sends a different
                // key.
                hashMap.put(Config.TAG_RANDOM_REGISTER, generaRandom());
                hashMap.put(Config.TAG_TOKEN, token);
                hashMap.put(Config.TAG_USERNAME, username);
                hashMap.put(Config.TAG_PASSWORD, password);
                hashMap.put(Config.TAG_RUOLO, ruolo);

                RequestHandler rh = new RequestHandler();

                String s = rh.sendPostRequest(REGISTER_URL, hashMap);

                return s;
            }
        }

        RegisterUser ru = new RegisterUser();
        ru.execute();
    }

    @Override
    public void onBackPressed() {
        // Back always opens Login; super.onBackPressed isn't called, so this activity isn't
        // finished by the press.
        Intent intentLogin = new Intent(this, Login.class);
        startActivity(intentLogin);
    }
}
