/*
 * Shows one player's profile (name, role, nation, city, average rating and vote count), all taken
 * from intent extras, and lets the user rate that player. The photo is a built-in drawable when
 * the sesso extra is "Icona"; otherwise loadPhoto downloads a JPG named after that value. The
 * rating dialog adds the new vote to the stored sum and count, and registerUser sends the result
 * through ServerRequests. Both the back key and the exit button lead to ListaRegister.
 */
package com.valvarex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class InfoGiocatore extends Activity implements View.OnClickListener {

	private static final String SERVER_ADDRESS = "http://www.forum-server.example/";

	/** all textview for display user data */
	TextView nome_text, ruolo_text, num_rating, nazione_text, citta_text;
	TextView tel_text, email_text;

	private RatingBar ratingBar;

	// UserLocalStore
	UserLocalStore userLocalStore;
	String userString2;

	/** action buttons */
	Button btn_chiama, btn_email,btn_esci;
	Button btn_rating;

	private RatingBar ratingBarDialog;
	float rating, rating2;
	// increment for the number of ratings
	int num2 = 1;

	/* ListView */
	ArrayList<PersoneRegister> records;
	ListView list1;

	// player photo
	ImageView img_photo;

	Activity context1;
	/**
	 * Used as the AlertDialog context inside the callback, where this would refer to the anonymous
	 * class.
	 */
	Context context = this;

	// values passed through the intent extras
	String sessoString, nomeString, nazioneString, cittaString, emailString,
			telString, ratingString, num_ratingString, sommaString, ruoloString,
			randomString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_giocatore);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		Intent intent = getIntent();
		// get the value sessoString from register
		sessoString = intent.getExtras().getString("sesso");
		nomeString = intent.getExtras().getString("nome");
		nazioneString = intent.getExtras().getString("nazione");
		cittaString = intent.getExtras().getString("citta");
		// The numeric values arrive as strings and are parsed only when they are used.
		ratingString = intent.getExtras().getString("rating");
		num_ratingString = intent.getExtras().getString("num_rating");
		sommaString = intent.getExtras().getString("somma");
		ruoloString = intent.getExtras().getString("ruolo");
		randomString = intent.getExtras().getString("random_register");

		// photo and name
		img_photo = (ImageView) findViewById(R.id.img_photo);

		// control if send preuploaded photo of local photo
		if (sessoString.equals("Icona")) {
			img_photo.setImageResource(R.drawable.male);
		} else {
			// Any value other than "Icona" is used as the photo's file name on the server.
			new loadPhoto(sessoString).execute();
		}
		// set disabled photo for check the loading photo
		img_photo.setEnabled(false);

		nome_text = (TextView) findViewById(R.id.nome_text);
		ratingBar = (RatingBar) findViewById(R.id.ratingBar);
		// parseFloat throws if the rating extra is missing or not a number, which stops onCreate.
		ratingBar.setRating(Float.parseFloat(ratingString));
		num_rating = (TextView) findViewById(R.id.num_rating);
		num_rating.setText(num_ratingString);

		ruolo_text = (TextView) findViewById(R.id.ruolo_text);
		nazione_text = (TextView) findViewById(R.id.nazione_text);
		citta_text = (TextView) findViewById(R.id.citta_text);

		// set user information
		nome_text.setText(nomeString);
		ruolo_text.setText(ruoloString);
		nazione_text.setText(nazioneString);
		citta_text.setText(cittaString);

		btn_rating = (Button) findViewById(R.id.btn_rating);
		btn_rating.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// A new dialog is built on each click, and ratingBarDialog is pointed at the
				// rating bar of the newest one.
				Dialog dialogView = new Dialog(InfoGiocatore.this);
				dialogView.setContentView(R.layout.activity_rating);
				
				String infoCandidato = getResources().getString(R.string.valuta_giocatore_selezionato);
				dialogView.setTitle(infoCandidato);
				dialogView.setCancelable(true);
				dialogView.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

				ratingBarDialog = (RatingBar) dialogView
						.findViewById(R.id.ratingBar2);

				Button btn_close = (Button) dialogView
						.findViewById(R.id.btn_close);
				btn_close.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Dismisses the dialog and then opens ListaRegister rather than returning
						// here.
						dialogView.dismiss();
						Intent view_intent = new Intent(InfoGiocatore.this,
								ListaRegister.class);
						startActivity(view_intent);
					}

				});

				Button btn_aggiorna = (Button) dialogView
						.findViewById(R.id.btn_aggiorna);
				btn_aggiorna.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// sommaString and num_ratingString are read once in onCreate, so every
						// submission from this screen starts from those same totals. For example,
						// a sum of "10" and a count of "4" with a vote of 5 give a sum of 15, a
						// count of 5 and an average of 3.0.
						rating = Float.parseFloat(sommaString);
						rating2 = ratingBarDialog.getRating();

						float floatSomma = rating + rating2;
						// send sum in server.
						String s1 = Float.toString(floatSomma);

						// add number num_rating with 1
						int num1 = Integer.parseInt(num_ratingString);
						// The local float rating declared below hides the field rating for the
						// rest of this method.
						int somma = num1 + num2;

						// calculate average voting
						float rating = floatSomma / somma;

						String sommaNumRating = String.valueOf(somma);

						String ratingS = Float.toString(rating);

						// randomString, taken from the random_register extra, identifies which
						// player's record is updated.
						UserRating user = new UserRating(randomString, ratingS,
								sommaNumRating, s1);

						registerUser(user);

					}

				});

				dialogView.show();

			}

		});

		btn_esci = (Button) findViewById(R.id.btn_esci);
		// Only this button uses the activity's onClick; btn_rating has its own anonymous listener.
		btn_esci.setOnClickListener(InfoGiocatore.this);

	}

	// back to the player list
	@Override
	public void onBackPressed() {
		// Back always returns to the player list.
		Intent intentAddPersone = new Intent(this, ListaRegister.class);
		startActivity(intentAddPersone);

	}

	@Override
	public void onClick(View v) {
		// btn_esci is the only id handled here.
		switch (v.getId()) {
		case R.id.btn_esci:
			Intent intentAddEsci = new Intent(this, ListaRegister.class);
			startActivity(intentAddEsci);
			break;

		}

	}

	/**
	 * Sends the rating and shows a confirmation whose OK button opens ListaRegister; the alert
	 * does not use returnedUser.
	 */
	private void registerUser(UserRating user) {
		ServerRequests serverRequest = new ServerRequests(this);
		serverRequest.EditRatingDataInBackground(user,
				new GetUserCallbackRating() {

					@Override
					public void done(UserRating returnedUser) {

						AlertDialog.Builder alert = new AlertDialog.Builder(
								context);
						alert.setTitle("Valutazione!");
						alert.setMessage("Valutazione Effettuata!");
						alert.setPositiveButton("OK",
								new AlertDialog.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										Intent loginIntent = new Intent(
												InfoGiocatore.this,
												ListaRegister.class);
										startActivity(loginIntent);

									}

								});

						AlertDialog dialog = alert.create();
						dialog.show();

					}

				});
	}

	private class loadPhoto extends AsyncTask<Void, Void, Bitmap> {

		String name;

		public loadPhoto(String name) {
			this.name = name;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			// Builds the photo URL from the sesso value given to the constructor.
			String url = "http://www.app-server.example/photo/" + name
					+ ".JPG";
			Bitmap bitmap = null;

			try {
				URLConnection connection = new URL(url).openConnection();
				connection.setConnectTimeout(1000 * 30);
				connection.setReadTimeout(1000 * 30);

				InputStream is = (InputStream) connection.getContent();
				bitmap = BitmapFactory.decodeStream(is, null, null);
				is.close();

			} catch (Exception e) {
				e.printStackTrace();
			}

			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// A failed download or decode returns null, which leaves the image empty.
			if (result != null) {
				img_photo.setImageBitmap(result);
			}
		}

	}

}
