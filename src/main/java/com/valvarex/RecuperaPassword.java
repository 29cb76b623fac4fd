/*
 * Password recovery screen: the username and email typed in are wrapped in a UserPassword and sent
 * through ServerRequests in the background. A null result from the callback shows an error dialog.
 * Any other result is saved through UserLocalStore, the user is marked logged in, and a dialog
 * shows the returned password before its OK button opens MainActivity.
 */
package com.valvarex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

public class RecuperaPassword extends Activity implements View.OnClickListener {
    Button btn_recupera;
    EditText etUsername, etEmail;
    UserLocalStore userLocalStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recupera_password);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        etUsername = (EditText) findViewById(R.id.e_username);
        etEmail = (EditText) findViewById(R.id.e_email);
        btn_recupera = (Button) findViewById(R.id.btn_recupera);

        btn_recupera.setOnClickListener(this);

        userLocalStore = new UserLocalStore(this);
    }

    @Override
    public void onBackPressed() {
        // Back opens Login as a new start rather than returning to whatever screen came before.
        Intent loginIntent = new Intent(this, Login.class);
        startActivity(loginIntent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_recupera:
                // Text is taken as typed, without trimming or an empty check, so blank or
                // space-padded values are sent as they are.
                String username = etUsername.getText().toString();
                String email = etEmail.getText().toString();

                UserPassword user = new UserPassword(username, email);

                recupera(user);
                break;
        }
    }

    private void recupera(UserPassword user) {
        ServerRequests serverRequest = new ServerRequests(this);
        serverRequest.RecuperaPasswordDataInBackground(user, new GetUserCallbackPassword() {
            @Override
            public void done(UserPassword returnedUser) {
                // Null is the only failure signal checked here; any non-null object counts as
                // success, whatever its fields hold.
                if (returnedUser == null) {
                    showErrorMessage();
                } else {
                    logUserIn(returnedUser);
                }
            }
        });
    }

    private void showErrorMessage() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        String messaggio = getResources().getString(R.string.messaggio);
        builder1.setTitle(messaggio);
        builder1.setMessage(R.string.errore_recupera_password);
        builder1.setCancelable(true);
        // A null listener on the neutral button just closes the dialog and leaves the user on this
        // screen to try again.
        builder1.setNeutralButton(android.R.string.ok, null);

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    private void logUserIn(UserPassword returnedUser) {

        // The returned data is stored and the logged-in flag is set before the dialog appears, so
        // both happen even if the user never presses OK.
        userLocalStore.passwordUserData2(returnedUser);
        userLocalStore.setUserLoggedIn(true);

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        String messaggio = getResources().getString(R.string.messaggio);
        String la_tua_password = getResources().getString(R.string.la_tua_password);
        alert.setTitle(messaggio);
        alert.setMessage(la_tua_password + " " + returnedUser.password);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(RecuperaPassword.this, MainActivity.class));
            }
        });

        AlertDialog dialog = alert.create();
        dialog.show();
    }
}
