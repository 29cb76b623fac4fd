/*
 * Handles sign-in. The three buttons share this activity as their click listener, and onClick
 * dispatches on the view id. The login button bundles the Firebase instance token with the typed
 * username and password into a UserLogin and hands it to ServerRequests in the background. A null
 * reply shows an error dialog whose OK restarts this screen; a non-null reply is saved in
 * UserLocalStore, marked as logged in, and opens MainActivity. The back key and the first start
 * also go through dialogs, in onBackPressed and onStart.
 */
package com.valvarex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.firebase.iid.FirebaseInstanceId;

public class Login extends Activity implements View.OnClickListener {
    Button btn_login;
    EditText etUsername, etPassword;
    Button btn_register;
    Button btn_messaggi;
    Button btn_retrieval;
    String usernameString;
    String passwordString;
    /**
     * Created in onCreate and used only by logUserIn, so a login reply must not arrive before
     * onCreate has run.
     */
    UserLocalStore userLocalStore;
    private AdView mAdView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Keeps the soft keyboard closed when the screen opens, even though the screen has
        // focusable text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        btn_login = (Button) findViewById(R.id.btn_login);
        etUsername = (EditText) findViewById(R.id.e_username);
        etPassword = (EditText) findViewById(R.id.e_password);
        btn_register = (Button) findViewById(R.id.btn_register);
        btn_retrieval = (Button) findViewById(R.id.btn_retrieval);

        // Only these three buttons get the shared listener, so any new case in onClick also needs
        // its view registered here.
        btn_login.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        btn_retrieval.setOnClickListener(this);

        userLocalStore = new UserLocalStore(this);

    }

    /**
     * Replaces the default back behaviour with a confirmation. The dialog is not cancelable, so
     * the user must pick Si or No to close it.
     */
    @Override
    public void onBackPressed() {
        //Creo la finestra di dialogo di uscita

        AlertDialog.Builder exit_dialogs = new AlertDialog.Builder(this);
        String alert2 = getResources().getString(R.string.esci);
        String alert = getResources().getString(R.string.sei_sicuro_di_voler_uscire);
        exit_dialogs.setTitle(alert2);
        exit_dialogs.setMessage(alert).setCancelable(false).setPositiveButton("Si", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id) {
                // A MAIN plus HOME intent brings up the launcher. NEW_TASK is set, and finish then
                // removes Login from the back stack.
                Intent intent= new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }

        }).setNegativeButton("No", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                // No only closes the dialog and leaves the user on the login screen.
                dialog.cancel();
            }

        });

        AlertDialog exit_dialog = exit_dialogs.create();
        exit_dialog.show();
    }


    @Override
    public void onStart() {
        super.onStart();
        // A missing isFirstRun key reads as true, so the notice shows on a fresh install or after
        // the app data is cleared.
        final SharedPreferences settings = getSharedPreferences("localPreferences", MODE_PRIVATE);
        // We want the message to appear only at the first run
        if (settings.getBoolean("isFirstRun", true)) {
            AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
            dlgAlert.setMessage(R.string.cookie);
            String messaggio = getResources().getString(R.string.messaggio);
            dlgAlert.setTitle(messaggio);
            dlgAlert.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The flag is cleared only from the Ok button. Because the dialog is
                    // cancelable, closing it with back or an outside tap leaves the flag true, and
                    // the notice shows again on the next onStart. commit writes synchronously.
                    settings.edit().putBoolean("isFirstRun", false).commit();
                }
            });
            dlgAlert.setCancelable(true);
            dlgAlert.create().show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_register:
                Intent registerIntent = new Intent(Login.this, Register2.class);
                startActivity(registerIntent);
                break;
            case R.id.btn_login:
                //fetch token value
                String token = FirebaseInstanceId.getInstance().getToken();

                String username = etUsername.getText().toString();
                String password = etPassword.getText().toString();

                // The constructor order is token, username, password. The raw field text is sent
                // without trimming or empty checks.
                UserLogin user = new UserLogin(token, username, password);

                authenticate(user);
                break;
            case R.id.btn_retrieval:
                Intent retrieval_intent = new Intent(Login.this, RecuperaPassword.class);
                startActivity(retrieval_intent);
                break;
        }

    }

    private void authenticate(UserLogin user) {
        ServerRequests serverRequest = new ServerRequests(this);
        // The outcome arrives through done: null means the login failed, and any other value is
        // the account data used from then on.
        serverRequest.LoginDataInBackground(user, new GetUserCallbackLogin() {
            @Override
            public void done(UserLogin returnedUser) {
                if (returnedUser == null) {
                    showErrorMessage();
                } else {
                    logUserIn(returnedUser);
                }
            }


        });

    }

    private void showErrorMessage() {
        String new_line1 = getResources().getString(R.string.errore_layout1);
        String new_line2 = getResources().getString(R.string.errore_layout2);
        String new_line3 = getResources().getString(R.string.errore_layout3);
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        String messaggio = getResources().getString(R.string.messaggio);
        builder1.setTitle(messaggio);
        TextView myMsg = new TextView(this);

        // The three localized lines are joined with newlines into a centered TextView and set as
        // the dialog view, because setMessage would not center them.
        String new_lines=new_line1 + "\n" +new_line2 + "\n" +new_line3;
        myMsg.setText(new_lines);
        myMsg.setGravity(Gravity.CENTER);
        builder1.setView(myMsg);
        builder1.setCancelable(true);


        builder1.setNeutralButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // OK opens a fresh Login and finishes this one, which clears the typed
                        // fields. Closing the dialog with back keeps the current screen and its
                        // input.
                        Intent loginIntent = new Intent(Login.this, Login.class);
                        startActivity(loginIntent);
                        finish();

                    }
                });


        AlertDialog alert11 = builder1.create();
        alert11.show();

    }

    private void logUserIn(UserLogin returnedUser) {

        // The user data is stored before the logged-in flag, so MainActivity.authenticate finds a
        // stored user from getLoggedInUser. Login is not finished, so it stays under MainActivity
        // in the back stack.
        userLocalStore.registerUserData(returnedUser);
        userLocalStore.setUserLoggedIn(true);

        startActivity(new Intent(this, MainActivity.class));

    }



}
