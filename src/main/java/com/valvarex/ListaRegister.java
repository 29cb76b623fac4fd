/*
 * Lists registered players fetched from a server and opens InfoGiocatore when a row's button is
 * pressed. onCreate binds an empty records list to a CustomAdapterRegister, registers this
 * activity as that adapter's button listener, and starts BackTask. BackTask shows a progress
 * dialog, posts one form field, reads the UTF-8 reply and parses a JSON array into PersoneRegister
 * objects. On the main thread it then appends them to records in reversed order and refreshes the
 * adapter. Navigation to player details goes through the adapter's button callback,
 * onButtonClickListner.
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

/**
 * Implements the adapter's customButtonListener so that row buttons call back into
 * onButtonClickListner on this activity.
 */
public class ListaRegister extends Activity implements CustomAdapterRegister.customButtonListener {
	private AdView mAdView;

	String messaggiotring = "Messaggio";

	Activity context;
	HttpResponse response;
	HttpClient httpclient;
	HttpPost httppost;
	ProgressDialog pd;
	StringBuffer buffer;
	ArrayList<PersoneRegister> records;
	CustomAdapterRegister adapter;

	ListView list;
	ImageView img_load;
	TextView titoloText;

	String randomString;

	String telString;
	String emailString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lista_messaggi);

		context = this;
		// The adapter and BackTask share this list, and it is filled only in onPostExecute.
		records = new ArrayList<PersoneRegister>();

		list = (ListView) findViewById(R.id.listView1);
		titoloText = (TextView) findViewById(R.id.titoloText);

		String text = getResources().getString(
				R.string.lista_di_tutti_i_giocatori_iscritti);
		titoloText.setText(text);

		adapter = new CustomAdapterRegister(context, R.layout.activity_row_register,
				R.id.nome_text, records);
		adapter.notifyDataSetChanged();
		// Registers this activity as the receiver of a row's values when its button is pressed.
		// ListaRegister.this refers to the activity, not to an inner class.
		adapter.setCustomButtonListner(ListaRegister.this);
		list.setAdapter(adapter);
		// Execute AsyncTask
		BackTask bt = new BackTask();
		bt.execute();
		// Click Event for ListView Row
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {


			}
		});
	}
	@Override
	public void onBackPressed() {
		// Back starts MainActivity without calling super, so this activity is not finished and
		// stays on the back stack.
		Intent intentAddPersone = new Intent(this, MainActivity.class);
		startActivity(intentAddPersone);
	}
	/**
	 * Receives the player values from the adapter and forwards each under a key of the same name.
	 * The one exception is random, which goes out as random_register.
	 */
	@Override
	public void onButtonClickListner(String sesso, String nome, String nazione,
			String citta, String tel, String email, String rating,
			String num_rating, String somma, String ruolo, String random) {
		Intent intentInfo= new Intent(ListaRegister.this, InfoGiocatore.class);
		intentInfo.putExtra("sesso", sesso);
		intentInfo.putExtra("nome", nome);
		intentInfo.putExtra("nazione", nazione);
		intentInfo.putExtra("citta", citta);
		intentInfo.putExtra("tel", tel);
		intentInfo.putExtra("email", email);
		intentInfo.putExtra("rating", rating);
		intentInfo.putExtra("num_rating", num_rating);
		intentInfo.putExtra("somma", somma);
		intentInfo.putExtra("ruolo", ruolo);
		intentInfo.putExtra("random_register", random);
		startActivity(intentInfo);
	}
	
	/**
	 * onPreExecute and onPostExecute run on the main thread, and doInBackground runs on a worker.
	 * Parsed rows wait in letti so that records changes only on the main thread.
	 */
	private class BackTask extends AsyncTask<Void, Void, Void> {
		// the rows read in background, handed to the list on the main thread
		ArrayList<PersoneRegister> letti = new ArrayList<PersoneRegister>();
		

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(context);
			pd.setTitle("Retrieving data");
			pd.setMessage("Please wait.");
			pd.setCancelable(true);
			pd.setIndeterminate(true);
			pd.show();

		}

		@Override
		protected Void doInBackground(Void... params) {
			// If the request fails, is stays null and the read step throws and is logged. result
			// then stays empty, indexOf returns -1, substring(-1) throws in the parse step, and
			// the list stays empty.
			InputStream is = null;
			String result = "";
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("random_messaggio", randomString));
			// Http Post Data Send
			try {
				httpclient = new DefaultHttpClient();
				httppost = new HttpPost("http://www.match-server.example/php/viewRegister.php");
				httppost.setEntity(new UrlEncodedFormEntity(param));
				response = httpclient.execute(httppost);
				is = response.getEntity().getContent();

			} catch (Exception e) {
				if (pd != null) {
					pd.dismiss();
				}
				Log.e("ERROR", e.toString());
			}

			// Get the Result Stream
			try {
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

			// Parse JSON data
			try {
				// Drops any text before the first '['; for example, "ok[{...}]" becomes "[{...}]".
				result = result.substring(result.indexOf("["));
				JSONArray jArray = new JSONArray(result);
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject json_data = jArray.getJSONObject(i);
					PersoneRegister p = new PersoneRegister();
					// getInt or getString throws when a key is missing, which stops parsing. Rows
					// already added to letti are still shown.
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

		// Execute after getting result
		protected void onPostExecute(Void result) {
			if (pd != null) {
				pd.dismiss();
			}
			// The reverse covers the whole list after the append, so server order A, B, C displays
			// as C, B, A.
			records.addAll(letti);
			Log.e("size", "" + records.size());
			// Notify the data set changes in adapter
			Collections.reverse(records);
			adapter.notifyDataSetChanged();
		}

	}

}
