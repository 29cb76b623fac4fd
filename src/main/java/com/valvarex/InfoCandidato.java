/*
 * Shows the contact details of one registered player, chosen by the phone number and email passed
 * in the launching intent, and lets the user call, email or rate that player. onCreate starts
 * BackTask, which posts tel and email to the server and parses the JSON array reply into
 * PersoneRegister rows. Those rows are appended to records, the same list the adapter renders. Row
 * buttons call back into the customButtonListener methods here. The rating dialog combines the
 * stored sum and count with the new vote, and registerUser sends the new average, count and sum
 * through ServerRequests.
 */
package com.valvarex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives the row-button callbacks from CustomAdapterInfoCandidato, once setCustomButtonListner
 * has registered this activity.
 */
public class InfoCandidato extends Activity implements
		CustomAdapterInfoCandidato.customButtonListener {

	/**
	 * The adapter holds this same list, so adding to it and then calling notifyDataSetChanged is
	 * what updates the screen.
	 */
	ArrayList<PersoneRegister> records;
	CustomAdapterInfoCandidato adapter;
	ListView list;
	Activity context;
	ProgressDialog pd;

	ImageView img_load;
	TextView titoloText;

	HttpClient httpclient;
	HttpPost httppost;
	HttpResponse response;
	StringBuffer buffer;

	String messaggiotring = "Sei stato scelto per una nuova partita!";

	/**
	 * Filled from the intent extras; tel and email are both the server query keys and the targets
	 * of the dial and email actions.
	 */
	String telString;
	String emailString;
	String ratingString;
	String num_ratingString;
	String sommaString;
	String randomString;

	private RatingBar ratingBarDialog;
	float rating1, rating2;
	// increment for the number of ratings
	int num2 = 1;

	// Banner ad
	private AdView mAdView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lista_messaggi);

		Intent intent = getIntent();

		// The activity must be started with extras: getExtras() is dereferenced directly for every
		// key.
		telString = intent.getExtras().getString("tel");
		emailString = intent.getExtras().getString("email");
		ratingString = intent.getExtras().getString("rating");
		num_ratingString = intent.getExtras().getString("num_rating");
		sommaString = intent.getExtras().getString("somma");
		randomString = intent.getExtras().getString("random_register");

		titoloText = (TextView) findViewById(R.id.titoloText);
		String s1 = getResources().getString(R.string.info_giocatore);
		titoloText.setText(s1);

		context = this;
		records = new ArrayList<PersoneRegister>();
		this.list = (ListView) findViewById(R.id.listView1);

		// Calling execute before the adapter exists still works, because only onPreExecute runs
		// now and onPostExecute is queued to the main thread, where it cannot run until onCreate
		// returns.
		BackTask bt = new BackTask();
		bt.execute();

		adapter = new CustomAdapterInfoCandidato(context,
				R.layout.activity_row_info_candidato, R.id.nome_text, records);

		adapter.setCustomButtonListner(InfoCandidato.this);

		// records is still empty at this point; the rows appear when onPostExecute refreshes the
		// adapter.
		adapter.notifyDataSetChanged();

		list.setAdapter(adapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});

	}

	// Back
	@Override
	public void onBackPressed() {
		// Opens MainActivity instead of letting the default back behaviour finish this screen.
		Intent intentAddPersone = new Intent(this, MainActivity.class);
		startActivity(intentAddPersone);
	}

	@Override
	public void onButtonClickListnerChiama() {
		// ACTION_DIAL only fills in the number in the dialer, so the user still has to press call.
		Intent intentChiama = new Intent(
				Intent.ACTION_DIAL,
				Uri.fromParts("tel", telString, null));
		startActivity(intentChiama);
	}

	@Override
	public void onButtonClickListnerInviaEmail() {
		String s1 = getResources().getString(R.string.oggetto);
		String s2 = getResources().getString(R.string.scrivi_messaggio);
		
		Intent email = new Intent(Intent.ACTION_SEND);
		// EXTRA_EMAIL takes an array of recipients; here it holds only the player's address.
		email.putExtra(Intent.EXTRA_EMAIL, new String[] { emailString });

		email.putExtra(Intent.EXTRA_SUBJECT, s1); 
		email.putExtra(Intent.EXTRA_TEXT, s2); 
		// need this to prompts email client only
		email.setType("message/rfc822");
		startActivity(Intent.createChooser(email, "Choose an Email client :"));
	}

	@Override
	public void onButtonClickListner() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
	}

	/**
	 * The strings come from the adapter row: somma is the running total of all votes and
	 * num_rating is how many votes were cast.
	 */
	@Override
	public void onButtonClickListnerRating(final String rating,
			final String num_rating, final String somma,
			final String random_register) {

		// custom dialog
		final Dialog dialogView = new Dialog(InfoCandidato.this);
		dialogView.setContentView(R.layout.activity_rating);
		String s1 = getResources().getString(R.string.valuta_giocatore_selezionato);
		dialogView.setTitle(s1);
		dialogView.setCancelable(true);
		dialogView.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		ratingBarDialog = (RatingBar) dialogView.findViewById(R.id.ratingBar2);

		Button btn_close = (Button) dialogView.findViewById(R.id.btn_close);
		btn_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialogView.dismiss();
				// Closing the dialog also moves on to ListaRegister instead of staying on this
				// screen.
				Intent view_intent = new Intent(InfoCandidato.this,
						ListaRegister.class);
				startActivity(view_intent);

			}

		});

		Button btn_aggiorna = (Button) dialogView.findViewById(R.id.btn_aggiorna);
		btn_aggiorna.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Here somma is still the String parameter; the int declared further down hides it
				// only after that point. For example, somma "7.5", num_rating "2" and a new vote
				// of 4 give a sum of 11.5, a count of 3 and an average of 3.8333333.
				rating1 = Float.parseFloat(somma);
				// rating chosen in the dialog
				rating2 = ratingBarDialog.getRating();

				float floatSomma = rating1 + rating2;
				// send sum in server.
				String s1 = Float.toString(floatSomma);

				// add number num_rating with 1
				int num1 = Integer.parseInt(num_rating);
				// num2 is always 1, so each submission counts as exactly one more vote.
				int somma = num1 + num2;

				// calculate average voting
				float rating = floatSomma / somma;

				String sommaNumRating = String.valueOf(somma);

				String ratingS = Float.toString(rating);

				// The arguments are, in order, the player key, the new average, the new vote count
				// and the new sum.
				UserRating user = new UserRating(random_register, ratingS,
						sommaNumRating, s1);

				registerUser(user);

			}

		});

		dialogView.show();

	}

	/**
	 * Loads the player rows off the main thread and shows a progress dialog while it runs.
	 */
	private class BackTask extends AsyncTask<Void, Void, Void> {
		// the rows read in background, handed to the list on the main thread
		ArrayList<PersoneRegister> letti = new ArrayList<PersoneRegister>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is kept in the activity field pd so it can be dismissed either in the
			// error path or in onPostExecute.
			pd = new ProgressDialog(context);
			pd.setTitle("Retrieving data");
			pd.setMessage("Please wait.");
			pd.setCancelable(true);
			pd.setIndeterminate(true);
			pd.show();

		}

		@Override
		protected Void doInBackground(Void... params) {

			InputStream is = null;
			String result = "";

			// the passing value
			List<NameValuePair> param = new ArrayList<NameValuePair>();

			// Sent to the server as a form-encoded POST body.
			param.add(new BasicNameValuePair("tel", telString));
			param.add(new BasicNameValuePair("email", emailString));

			// Http post
			try {

				httpclient = new DefaultHttpClient();

				httppost = new HttpPost(
						"http://www.app-server.example/php/infoCandidato.php");
				httppost.setEntity(new UrlEncodedFormEntity(param));
				response = httpclient.execute(httppost);

				HttpEntity entity = response.getEntity();
				// is needs to be initialized
				is = entity.getContent();

			} catch (Exception e) {
				if (pd != null) {
					pd.dismiss();
				}
				Log.e("ERROR", e.toString());

			}

			// convert response to string
			try {

				// Every line read gets a "\n" appended, so the text is rebuilt with its line
				// breaks.
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is, "utf-8"), 8);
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

			try {

				// Drops any text before the first '['. If there is none, indexOf returns -1,
				// substring throws, and the exception is caught, so no rows are loaded.
				result = result.substring(result.indexOf("["));
				JSONArray jArray = new JSONArray(result);

				// A missing key makes getInt or getString throw and ends the loop, but rows added
				// before that point are kept.
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject json_data = jArray.getJSONObject(i);

					PersoneRegister p = new PersoneRegister();

					p.setId(json_data.getInt("id"));
					p.setSesso(json_data.getString("sesso"));
					p.setNome(json_data.getString("nome"));
					p.setNazione(json_data.getString("nazione"));
					p.setCitta(json_data.getString("citta"));
					p.setTel(json_data.getString("tel"));
					p.setEmail(json_data.getString("email"));
					p.setRating(json_data.getString("rating"));
					p.setNum_rating(json_data.getString("num_rating"));
					p.setSomma(json_data.getString("somma"));
					p.setRandom(json_data.getString("random_register"));
					p.setToken(json_data.getString("token"));
					p.setUsername(json_data.getString("username"));
					p.setPassword(json_data.getString("password"));
					p.setRuolo(json_data.getString("ruolo"));

					letti.add(p);

				}

			} catch (Exception e) {
				Log.e("ERROR", "Error pasting data " + e.toString());
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			if (pd != null) {
				pd.dismiss();
			}

			// Runs on the main thread. Reversing the whole list puts the last row returned by the
			// server at the top.
			records.addAll(letti);
			Log.e("size", "" + records.size());
			Collections.reverse(records);
			adapter.notifyDataSetChanged();

		}

	}

	/**
	 * Downloads a JPG named after the given string and shows it in img_load.
	 */
	private class loadImage extends AsyncTask<Void, Void, Bitmap> {

		String name;

		public loadImage(String name) {
			this.name = name;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			String url = "http://www.images-host.example/upload/"
					+ name + ".JPG";
			Bitmap bitmap = null;

			try {
				URLConnection connection = new URL(url).openConnection();
				// Connect and read timeouts are each 30 000 ms.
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
			// result is null when the download or the decoding fails; in that case the image is
			// left as it was.
			if (result != null) {
				img_load.setImageBitmap(result);
			}
		}

	}

	/**
	 * Sends the new rating and, when the callback fires, shows a confirmation whose OK button
	 * opens ListaRegister.
	 */
	private void registerUser(UserRating user) {
		ServerRequests serverRequest = new ServerRequests(this);
		serverRequest.EditRatingDataInBackground(user,
				new GetUserCallbackRating() {

					@Override
					public void done(UserRating returnedUser) {

						// returnedUser is not read, so the same confirmation appears whatever the
						// callback passes.
						AlertDialog.Builder alert = new AlertDialog.Builder(
								context);
						String s1 = getResources().getString(R.string.valutazione);
						String s2 = getResources().getString(R.string.valutazione_effettuata);
						alert.setTitle(s1);
						alert.setMessage(s2);
						alert.setPositiveButton("OK",
								new AlertDialog.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										Intent loginIntent = new Intent(
												InfoCandidato.this,
												ListaRegister.class);
										startActivity(loginIntent);

									}

								});

						AlertDialog dialog = alert.create();
						dialog.show();

					}

				});
	}

}
