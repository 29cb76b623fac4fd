/*
 * Lets the user add one score to a stored running total and submit the new average. The launching
 * Intent supplies the record key and the current sum and count as strings. The button handler adds
 * the RatingBar value to the sum, adds num2 to the count, divides, and packs the results as
 * strings into a UserRating. registerUser sends that through ServerRequests, and when the callback
 * fires it shows a confirmation dialog whose OK button opens ListaRegister. Back opens
 * MainActivity, and leaving the screen through the home button finishes it.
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
import android.widget.RatingBar;

public class Rating extends Activity {

    /**
     * Kept so the dialog built inside the server callback is tied to this activity rather than to
     * the anonymous callback object.
     */
    Context context = this;

    private RatingBar ratingBar;

    Button btn_aggiorna;
    String randomString;
    String ratingString;
    String sommaString;
    String num_ratingString;

    ProgressDialog pDialog;
    String TAG_SUCCESS="success";

    float rating;
    float rating2;

    /**
     * Amount added to the stored count on each submission, so every click counts as exactly one
     * more vote.
     */
    int num2=1;

    UserLocalStore userLocalStore;

    String userString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating);

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        ratingBar = (RatingBar) findViewById(R.id.ratingBar2);

        // Extras are read once at creation; ratingString is stored but the computation below uses
        // only somma and num_rating.
        Intent i = getIntent();
        randomString = i.getStringExtra("random_register");
        ratingString = i.getStringExtra("rating");
        num_ratingString = i.getStringExtra("num_rating");
        sommaString = i.getStringExtra("somma");

        btn_aggiorna = (Button) findViewById(R.id.btn_aggiorna);

        btn_aggiorna.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Parsing happens on every click, so a missing or non-numeric somma or num_rating
                // extra throws here and the submission never starts.
                rating = Float.parseFloat(sommaString);
                rating2 = ratingBar.getRating();

                float nuovasomma = rating + rating2;
                String nuovasomma2 = Float.toString(nuovasomma);
                int nuovonum_rating=Integer.parseInt(num_ratingString);
                nuovonum_rating=nuovonum_rating+num2;
                // Example: somma "12.0", num_rating "3" and a bar value of 4.0 give a sum of 16.0,
                // a count of 4 and an average of 4.0, sent as "4.0", "4" and "16.0".
                float nuovorating=nuovasomma/nuovonum_rating;
                String nuovonum_rating2=String.valueOf(nuovonum_rating);
                String nuovorating2=Float.toString(nuovorating);

                // Argument order is key, average, count, sum, matching the UserRating constructor.
                UserRating userRating = new UserRating(randomString, nuovorating2, nuovonum_rating2, nuovasomma2);

                registerUser(userRating);

            }
        });


    }

    private void registerUser(final UserRating user) {
        ServerRequests serverRequest = new ServerRequests(this);
        // The callback shows the confirmation without inspecting returnedUser, so the same dialog
        // appears whatever the server returned.
        serverRequest.EditRatingDataInBackground(user, new GetUserCallbackRating() {
            @Override
            public void done(UserRating returnedUser) {
                AlertDialog.Builder alert = new AlertDialog.Builder(context);
                String valutazione = getResources().getString(R.string.valutazione);
                String valutazione_effettuata = getResources().getString(R.string.valutazione_effettuata);
                alert.setTitle(valutazione);
                alert.setMessage(valutazione_effettuata);
                alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ListaRegister is started on top of this activity; this activity is not
                        // finished here.
                        Intent loginIntent = new Intent(Rating.this, ListaRegister.class);
                        startActivity(loginIntent);
                    }
                });

                AlertDialog dialog = alert.create();
                dialog.show();


            }
        });

    }


    @Override
    public void onBackPressed(){
        // Replaces the default finish with a jump to MainActivity, so back never returns to the
        // screen that opened this one.
        Intent intentAddPersone = new Intent(this, MainActivity.class);
        startActivity (intentAddPersone);
    }


    @Override
    protected void onUserLeaveHint()
    {
        // Runs when the user leaves by their own choice, for example with the home button, so this
        // screen is closed rather than kept for later resumption.
        finish();
        super.onUserLeaveHint();
    }
}
