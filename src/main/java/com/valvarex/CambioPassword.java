/*
 * An activity for changing the password. It receives the user's random_register id and current
 * password as extras, checks the typed old password against that value, and checks that the two
 * new entries match. It then sends the id and new password through ServerRequests. The callback
 * shows a toast when returnedUser is null and otherwise a dialog whose OK opens Login. The
 * activity finishes itself when the user leaves it with a leave hint.
 */
package com.valvarex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class CambioPassword extends Activity{
    EditText e_old_password, e_password, e_password2;
    Button btn_cambio_password;

    /**
     * Both values come from the intent extras; a missing extra leaves null.
     */
    String randomString, oldPassword;
    UserLocalStore userLocalStore;
    ProgressDialog pDialog;
    Context context = this;

    String TAG_SUCCESS       = "success";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cambio_password);

        // permitAll lifts StrictMode checks for the main thread, so disk or network work there is
        // not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(

                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

         Intent i = getIntent();
        randomString           = i.getStringExtra("random_register");
        oldPassword            = i.getStringExtra("old_password");

        e_old_password         = (EditText) findViewById(R.id.e_old_password);
        e_password             = (EditText) findViewById(R.id.e_password);
        e_password2            = (EditText) findViewById(R.id.e_password2);
        btn_cambio_password    = (Button) findViewById(R.id.btn_cambio_password);

        btn_cambio_password.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // The new password is trimmed and lowercased before it is sent, but the match
                // check below uses the raw text. Entering "Abc " twice passes the check and sends
                // "abc".
                String passwordString = e_password.getText().toString().trim().toLowerCase();
                String mess = getResources().getString(R.string.scrivere_correttamente_la_password_attuale);
                String mess2 = getResources().getString(R.string.scrivere_la_stessa_password);

                // The old password must equal the extra exactly, with no trimming or case folding;
                // the checks run in order and only the first failure is shown.
                if (!e_old_password.getText().toString().equals(oldPassword)) {
                    Toast.makeText(getApplicationContext(), mess, Toast.LENGTH_SHORT).show();
                }else if( !(e_password.getText().toString().equals(e_password2.getText().toString()))){
                    Toast.makeText(getApplicationContext(), mess2, Toast.LENGTH_SHORT).show();
                }else{
                UserCambioPassword user = new UserCambioPassword(randomString, passwordString);
                    cambioUser(user);
                }
            }
        });

    }



    private void cambioUser(UserCambioPassword user) {
        ServerRequests serverRequest = new ServerRequests(this);
        serverRequest.EditPasswordDataInBackground(user, new GetUserCallbackCambioPassword() {
            @Override
            public void done(UserCambioPassword returnedUser) {
                // A null returnedUser means the change failed, so only a toast is shown.
                if (returnedUser == null) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.password_non_modificata), Toast.LENGTH_SHORT).show();
                    return;
                }
                AlertDialog.Builder alert = new AlertDialog.Builder(
                        context);
                String mess = getResources().getString(R.string.messaggio);
                String mess2 = getResources().getString(R.string.password_modificata);
                alert.setTitle(mess);
                alert.setMessage(mess2);
                alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                        // OK starts Login with a new intent.
                        Intent loginIntent = new Intent(CambioPassword.this, Login.class);
                        startActivity(loginIntent);

                    }
                });


                AlertDialog dialog = alert.create();
                dialog.show();
            }
        });
    }


    /**
     * Back starts MainActivity instead of running the default handling.
     */
    @Override
    public void onBackPressed() {
        Intent intentAddPersone = new Intent(this, MainActivity.class);
        startActivity(intentAddPersone);
    }

    /**
     * onUserLeaveHint runs when the user leaves through something like Home. Finishing here means
     * this screen is not kept for the user to return to.
     */
    @Override
    protected void onUserLeaveHint()
    {
        finish();
        super.onUserLeaveHint();
    }






}
