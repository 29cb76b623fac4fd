/*
 * Downloads a list of user records as JSON with Volley and shows each record's email and name in a
 * ListView. ReadDataFromDB shows a progress dialog, queues a GET request through MyApplication,
 * and on a response with success equal to 1 turns each element of the orders array into a string
 * map stored in Item_List. The adapter wraps that same list, so a tapped row's position indexes
 * straight into Item_List, and the click listener copies that row's map into the extras of a
 * CambioDati intent. Back returns to MainActivity with the back stack above it cleared.
 */
package com.valvarex;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewEditDati extends AppCompatActivity {

    /**
     * Map keys for each row; they double as the Intent extra names passed to CambioDati, and each
     * equals the JSON field it is read from.
     */
    public static final String ITEM_ID = "id";
    public static final String ITEM_SESSO = "sesso";
    public static final String ITEM_NOME = "nome";
    public static final String ITEM_NAZIONE = "nazione";
    public static final String ITEM_CITTA = "citta";
    public static final String ITEM_TEL = "tel";
    public static final String ITEM_EMAIL = "email";
    public static final String ITEM_RATING = "rating";
    public static final String ITEM_NUM_RATING = "num_rating";
    public static final String ITEM_SOMMA = "somma";
    public static final String ITEM_RANDOM_REGISTER = "random_register";
    public static final String ITEM_TOKEN = "token";
    public static final String ITEM_USERNAME = "username";
    public static final String ITEM_PASSWORD = "password";
    public static final String ITEM_RUOLO = "ruolo";

    //ArrayList of all Items
    ArrayList<HashMap<String, String>> Item_List;
    /**
     * Built only after a successful parse; until then the ListView has no adapter and shows
     * nothing.
     */
    ListAdapter adapter;

    String url="http://www.app-backend.example/php/viewEditDati.php";
    ListView listview = null;
    /**
     * Shown before the request and dismissed in both the success and the error listener.
     */
    ProgressDialog PD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_edit_dati);
        listview = (ListView)findViewById(R.id.listView);
        Item_List = new ArrayList<HashMap<String, String>>();
        // The list is created fresh in onCreate and filled once per activity instance, so rows do
        // not pile up across loads.
        ReadDataFromDB();
    }

    /**
     * Runs asynchronously: the method returns right after queueing, and the list is filled later
     * on the main thread by the Volley listener.
     */
    private void ReadDataFromDB(){
        //Showing the progress dialog

        PD = new ProgressDialog(this);
        PD.setMessage("Loading.....");
        PD.show();
        // The null cast picks the constructor overload that takes a JSONObject body, so the GET is
        // sent with no body.
        final JsonObjectRequest jreq = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Dismissed before parsing so the dialog closes even when the JSON is
                        // malformed.
                        PD.dismiss();
                        try{
                            // getInt throws JSONException if success is absent; any value other
                            // than 1 leaves the list empty with no adapter set.
                            int success = response.getInt("success");
                            if (success == 1){
                                JSONArray ja = response.getJSONArray("orders");
                                for(int i=0;i<ja.length();i++){
                                    JSONObject jobj = ja.getJSONObject(i);
                                    HashMap<String, String> item = new HashMap<String,String>();
                                    // Each getString throws if its field is missing, which jumps
                                    // to the catch: rows already added stay in Item_List, but the
                                    // adapter is never attached, so nothing is shown.
                                    item.put(ITEM_ID, jobj.getString("id"));
                                    item.put(ITEM_SESSO, jobj.getString("sesso"));
                                    item.put(ITEM_NOME, jobj.getString("nome"));
                                    item.put(ITEM_NAZIONE, jobj.getString("nazione"));
                                    item.put(ITEM_CITTA, jobj.getString("citta"));
                                    item.put(ITEM_TEL, jobj.getString("tel"));
                                    item.put(ITEM_EMAIL, jobj.getString("email"));
                                    item.put(ITEM_RATING, jobj.getString("rating"));
                                    item.put(ITEM_NUM_RATING, jobj.getString("num_rating"));
                                    item.put(ITEM_SOMMA, jobj.getString("somma"));
                                    item.put(ITEM_RANDOM_REGISTER, jobj.getString("random_register"));
                                    item.put(ITEM_TOKEN, jobj.getString("token"));
                                    item.put(ITEM_USERNAME, jobj.getString("username"));
                                    item.put(ITEM_PASSWORD, jobj.getString("password"));
                                    item.put(ITEM_RUOLO, jobj.getString("ruolo"));

                                    Item_List.add(item);
                                }
                                // All fifteen keys are listed, but SimpleAdapter binds pairs by
                                // index only up to the length of to, so just email and nome reach
                                // the row layout.
                                String[] from = new String[] {ITEM_EMAIL, ITEM_NOME, ITEM_ID, ITEM_SESSO, ITEM_NAZIONE, ITEM_CITTA, ITEM_TEL, ITEM_RATING, ITEM_NUM_RATING, ITEM_SOMMA, ITEM_RANDOM_REGISTER, ITEM_TOKEN, ITEM_USERNAME, ITEM_PASSWORD, ITEM_RUOLO};

                                // Element order matters: item_email takes ITEM_EMAIL and item_name
                                // takes ITEM_NOME, the first two entries of from.
                                int[] to = new int[] {R.id.item_email, R.id.item_name};
                                adapter = new SimpleAdapter(getApplicationContext(), Item_List, R.layout.activity_row_view_edit_dati, from, to);
                                listview.setAdapter(adapter);
                                listview.setOnItemClickListener(new ListitemClickListener());
                            }
                        } catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or HTTP error the dialog closes and the list stays empty;
                        // no message is shown.
                        PD.dismiss();
                    }
                });

        // Requests go through the application-wide queue rather than one owned by this activity.
        MyApplication.getInstance().addToReqQueue(jreq);
    }



    @Override
    public void onBackPressed(){
        // CLEAR_TOP reuses an existing MainActivity in the task and finishes everything above it,
        // this activity included.
        Intent add_intent=new Intent(this,MainActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(add_intent);
    }

    /**
     * Forwards the tapped record to CambioDati for editing.
     */
    class ListitemClickListener implements android.widget.AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent modify_intent = new Intent(ViewEditDati.this, CambioDati.class);
            // Every entry of the row's map, id included, becomes a string extra under its ITEM_
            // key, so CambioDati receives all fifteen values, not just the two shown.
            for (String campo : Item_List.get(position).keySet()) modify_intent.putExtra(campo, Item_List.get(position).get(campo));

            startActivity(modify_intent);
        }
    }

}
