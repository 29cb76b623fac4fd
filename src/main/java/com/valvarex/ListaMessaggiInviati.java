/*
 * Shows a list of Persone entries fetched from a server for the phone and email passed in by the
 * launching intent, and opens ListaCandidati for the tapped entry. onCreate reads the intent
 * extras, binds an initially empty records list to a CustomAdapter, then starts BackTask. BackTask
 * shows a progress dialog, posts tel and email as a form, reads the reply as UTF-8 text, and
 * parses a JSON array into its own list. On the main thread it then appends those rows to records,
 * reverses the list and refreshes the adapter. The click listener reads records by position, so
 * records and the adapter must stay in the same order.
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

public class ListaMessaggiInviati extends Activity {
	private AdView mAdView;

	Activity context;
	HttpResponse response;
	HttpClient httpclient;
	HttpPost httppost;
	ProgressDialog pd;
	StringBuffer buffer;
	ArrayList<Persone> records;
	CustomAdapter adapter;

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
		Intent intent = getIntent();
		// The intent must carry extras, or getExtras() returns null and this line throws.
		telString = intent.getExtras().getString("tel");
		emailString = intent.getExtras().getString("email");
		// randomString is passed on unchanged to ListaCandidati on each row click.
		randomString = intent.getExtras().getString("random_register");

		context = this;
		// The adapter and the click listener share this list. BackTask fills it only in
		// onPostExecute, so it stays empty and no row can be tapped until the request finishes.
		records = new ArrayList<Persone>();

		list = (ListView) findViewById(R.id.listView1);
		titoloText = (TextView) findViewById(R.id.titoloText);

		String text = getResources().getString(
				R.string.selezionare_la_partita_per_visualizzare_i_candidati);
		titoloText.setText(text);

		// The adapter holds this same records list, so later changes appear after
		// notifyDataSetChanged without building a new adapter.
		adapter = new CustomAdapter(context, R.layout.activity_row_lista_da_giocare,
				R.id.nome_text, records);
		adapter.notifyDataSetChanged();
		list.setAdapter(adapter);
		// Execute AsyncTask
		BackTask bt = new BackTask();
		bt.execute();
		// Click Event for ListView Row
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes records directly. This matches the displayed row because
				// onPostExecute reverses the list before it calls notifyDataSetChanged.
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

				// Each field of the tapped row goes out under its own key with the Scelta suffix.
				// This screen's random_register value goes out under its unchanged key.
				Intent in = new Intent(getApplicationContext(), ListaCandidati.class);
				in.putExtra("dataScelta", data);
				in.putExtra("oraScelta", ora);
				in.putExtra("nome_luogoScelta", nome_luogo);
				in.putExtra("citta_luogoScelta", citta_luogo);
				in.putExtra("via_luogoScelta", via_luogo);
				in.putExtra("messaggioScelta", messaggio);
				in.putExtra("nomeScelta", nome);
				in.putExtra("nazioneScelta", nazione);
				in.putExtra("cittaScelta", citta);
				in.putExtra("telScelta", tel);
				in.putExtra("emailScelta", email);
				in.putExtra("randomScelta", random);
				in.putExtra("tokenScelta", token);
				in.putExtra("random_register", randomString);
				startActivity(in);
			}
		});
	}
	@Override
	public void onBackPressed() {
		// Back starts MainActivity and does not call super, so this activity is not finished and
		// stays on the back stack.
		Intent intentAddPersone = new Intent(this, MainActivity.class);
		startActivity(intentAddPersone);
	}

	/**
	 * onPreExecute and onPostExecute run on the main thread, and doInBackground runs on a worker.
	 * Rows go into letti first, so the worker never touches records, which the adapter reads on
	 * the main thread.
	 */
	private class BackTask extends AsyncTask<Void, Void, Void> {
		// the rows read in background, handed to the list on the main thread
		ArrayList<Persone> letti = new ArrayList<Persone>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// pd is a field so that both the failure path in doInBackground and onPostExecute can
			// dismiss it.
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
			// then stays empty, indexOf returns -1, substring(-1) throws in the parse step, and no
			// rows are added.
			InputStream is = null;
			String result = "";
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("tel", telString));
			param.add(new BasicNameValuePair("email", emailString));
			// Http Post Data Send
			try {
				httpclient = new DefaultHttpClient();
				httppost = new HttpPost(
						"http://www.match-server.example/php/listaMessaggiInviati.php");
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
				// Drops anything the server prints before the first '['; for example, a reply of
				// "ok[{...}]" becomes "[{...}]".
				result = result.substring(result.indexOf("["));
				JSONArray jArray = new JSONArray(result);
				// getInt and getString throw when a key is missing, which ends the loop. Rows
				// parsed before that stay in letti and are still shown.
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject json_data = jArray.getJSONObject(i);
					Persone p = new Persone();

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
					// The JSON key random_messaggio is stored through setRandom and read back with
					// getRandom on click.
					p.setRandom(json_data.getString("random_messaggio"));
					p.setToken(json_data.getString("token"));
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
			// The reverse acts on the whole records list after the append, so server order A, B, C
			// shows as C, B, A.
			records.addAll(letti);
			Log.e("size", "" + records.size());
			// Notify the data set changes in adapter
			Collections.reverse(records);
			adapter.notifyDataSetChanged();
		}

	}

}
