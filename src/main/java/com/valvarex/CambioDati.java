/*
 * An activity for editing a user's profile. It reads the current profile from the launching
 * intent's extras, fills the name and city fields and the country and role spinners, and shows
 * either a bundled icon or a photo downloaded from the server. Tapping the image opens the
 * gallery, and onActivityResult shows the chosen picture and builds a new name for it in
 * imageString. Tapping the button checks name and city, uploads the scaled photo if one was
 * picked, and sends the edited fields through ServerRequests. The done callback then shows a
 * dialog whose OK opens Login. Network work runs in AsyncTask subclasses whose results come back
 * on the UI thread.
 */
package com.valvarex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class CambioDati extends Activity implements View.OnClickListener{

    ProgressDialog PD;

    private EditText e_nome, e_citta;
    private EditText e_username, e_password, e_password2, e_tel, e_email;
    private Button btn_register;
    Spinner spinner_nazione, spinner_ruolo;
    ImageView image_sesso;

    /**
     * Profile values copied from the intent extras in onCreate; updateEmployee sends most of them
     * back unchanged.
     */
    String emailString, sessoString, nomeString, nazioneString, cittaString, telString;
    String ratingString, num_ratingString, sommaString;
    String randomString, tokenString, usernameString, passwordString, ruoloString;

    /**
     * Request code given to startActivityForResult for the gallery pick and checked again in
     * onActivityResult, so only that result is handled there.
     */
    private static int RESULT_LOAD_IMAGE = 1;
    /**
     * imageString stays null until a picked picture decodes. onClick uses that null test to choose
     * between uploading a new photo and keeping the old value in sessoString.
     */
    String imageString, imageName;
    String nazione="Italy";
    /**
     * Needed by the AlertDialog.Builder inside registerUser's anonymous callback, where this would
     * be the callback object and not the activity.
     */
    Context context = this;

    private static final String REGISTER_URL ="http://www.app-backend.example/php/updateDati.php";
    //Server url
    private static final String SERVER_ADDRESS = "http://www.app-backend.example/";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cambio_dati);

        // getExtras() is dereferenced for every key, so the activity must be started with extras.
        // "sesso" must be present too, because it is compared with equals below; a missing key
        // only yields null.
        Intent intent         = getIntent();
        sessoString           = intent.getExtras().getString("sesso");
        nomeString            = intent.getExtras().getString("nome");
        nazioneString         = intent.getExtras().getString("nazione");
        cittaString           = intent.getExtras().getString("citta");
        telString             = intent.getExtras().getString("tel");
        emailString           = intent.getExtras().getString("email");
        ratingString          = intent.getExtras().getString("rating");
        num_ratingString      = intent.getExtras().getString("num_rating");
        sommaString           = intent.getExtras().getString("somma");
        randomString          = intent.getExtras().getString("random_register");
        tokenString           = intent.getExtras().getString("token");
        usernameString        = intent.getExtras().getString("username");
        passwordString        = intent.getExtras().getString("password");
        ruoloString           = intent.getExtras().getString("ruolo");

        image_sesso            = (ImageView) findViewById(R.id.image_sesso);
        e_nome                 = (EditText)findViewById(R.id.e_nome);
        spinner_nazione        = (Spinner) findViewById(R.id.spinner_nazione);
        e_citta                = (EditText)findViewById(R.id.e_citta);
        spinner_ruolo          = (Spinner) findViewById(R.id.spinner_ruolo);
        btn_register           = (Button) findViewById(R.id.btn_register);
        btn_register.setOnClickListener(this);

        e_nome.setText(nomeString);
        e_citta.setText(cittaString);
        // Preselects the stored country and role by finding the item that equals each value.
        // ArrayAdapter.getPosition gives -1 when no item matches, so the values must be spelled
        // exactly as in the spinner entries.
        spinner_nazione.setSelection(((ArrayAdapter) spinner_nazione.getAdapter()).getPosition(nazioneString));
        spinner_ruolo.setSelection(((ArrayAdapter) spinner_ruolo.getAdapter()).getPosition(ruoloString));

        // "Icona" means the user has no uploaded photo, so the bundled male drawable is shown. Any
        // other value is taken as a photo name and fetched in the background. Both branches
        // register the same click listeners.
        if(sessoString.equals("Icona")) {
            image_sesso.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.male));
            image_sesso.setOnClickListener(this);
            btn_register.setOnClickListener(this);
        }else{
            // "sesso" holds the name of the uploaded profile photo
            new loadImage(sessoString).execute();
            image_sesso.setOnClickListener(this);
            btn_register.setOnClickListener(this);
        }

    }




    @Override
    public void onClick(View v) {

        if (v == btn_register){
            // Name and city are trimmed and lowercased before they are checked and sent, so " Rome
            // " becomes "rome", and input made only of spaces fails the empty check.
            String nome = e_nome.getText().toString().trim().toLowerCase();
            String nazione = spinner_nazione.getSelectedItem().toString();
            String citta = e_citta.getText().toString().trim().toLowerCase();
            String ruolo = spinner_ruolo.getSelectedItem().toString();
                // The first empty field gets an inline error and the method returns, so city is
                // checked only once the name passes.
                if (TextUtils.isEmpty(nome)) {
                    String ins_nome = getResources().getString(R.string.inserire_nome);
                    e_nome.setError(ins_nome);
                    return;
                }
                if (TextUtils.isEmpty(citta)) {
                    String ins_citta = getResources().getString(R.string.inserire_citta);
                    e_citta.setError(ins_citta);
                    return;
                }

                // A new picture was picked. The current drawable is scaled to 100x100 px, shown,
                // uploaded under imageString, and imageString replaces sessoString as the photo
                // name. The BitmapDrawable cast relies on the image having been set with
                // setImageBitmap.
                if(imageString != null) {
                    Bitmap bitmap = Bitmap.createScaledBitmap(((BitmapDrawable)image_sesso.getDrawable()).getBitmap(), 100, 100, true);
                    image_sesso.setImageBitmap(bitmap);
                    // The upload and the profile update start one after the other, and nothing
                    // waits for the upload to finish before the update is sent.
                    new uploadImage(bitmap, imageString).execute();
                    UserCambioDati user = new UserCambioDati(imageString, nome, nazione, citta, ruolo, randomString);
                    registerUser(user);
                }else{
                    // No new picture, so the previous value ("Icona" or the old photo name) is
                    // sent unchanged.
                    UserCambioDati user = new UserCambioDati(sessoString, nome, nazione, citta, ruolo, randomString);
                    registerUser(user);
                }

        }
        // The pick result returns through onActivityResult with RESULT_LOAD_IMAGE.
        if(v == image_sesso) {
            Intent intentOpenImage = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intentOpenImage, RESULT_LOAD_IMAGE);
        }
    }



    /**
     * Posts a full profile to Config.URL_UPDATE through RequestHandler on a background thread.
     * Name, country and city come from the form; every other field, role included, comes from the
     * intent extras.
     */
    private void updateEmployee(){

        // Read on the UI thread before the task starts, and kept final so the local class can
        // capture them for doInBackground.
        final String nome = e_nome.getText().toString().trim();
        final String nazione = spinner_nazione.getSelectedItem().toString();
        final String citta = e_citta.getText().toString().trim();

        class UpdateEmployee extends AsyncTask<Void,Void,String> {

            ProgressDialog loading;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The two false arguments make the dialog determinate and not cancelable, so it
                // stays until onPostExecute dismisses it.
                loading = ProgressDialog.show(CambioDati.this, "Updating...","Wait...",false,false);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                loading.dismiss();
                // Shows the server's reply text, or the fallback message when sendPostRequest
                // returned null.
                Toast.makeText(CambioDati.this, s != null ? s : getResources().getString(R.string.modifica_non_riuscita), Toast.LENGTH_LONG).show();
            }

            @Override
            protected String doInBackground(Void... v) {
                // Keys are the Config TAG_* names, so they must match the parameter names the
                // update script reads.
                HashMap<String,String> hashMap = new HashMap<>();
                hashMap.put(Config.TAG_SESSO, sessoString);
                hashMap.put(Config.TAG_NOME, nome);
                hashMap.put(Config.TAG_NAZIONE, nazione);
                hashMap.put(Config.TAG_CITTA, citta);
                hashMap.put(Config.TAG_TEL, telString);
                hashMap.put(Config.TAG_EMAIL, emailString);
                hashMap.put(Config.TAG_RATING, ratingString);
                hashMap.put(Config.TAG_NUM_RATING, num_ratingString);
                hashMap.put(Config.TAG_SOMMA, sommaString);
                hashMap.put(Config.TAG_RANDOM_REGISTER, randomString);
                hashMap.put(Config.TAG_TOKEN, tokenString);
                hashMap.put(Config.TAG_USERNAME, usernameString);
                hashMap.put(Config.TAG_PASSWORD, passwordString);
                hashMap.put(Config.TAG_RUOLO, ruoloString);

                RequestHandler rh = new RequestHandler();

                String s = rh.sendPostRequest(Config.URL_UPDATE, hashMap);

                return s;
            }
        }

        UpdateEmployee ue = new UpdateEmployee();
        ue.execute();
    }





    /**
     * Sends the edit through ServerRequests.EditCambioDatiDataInBackground. done shows the
     * confirmation dialog without reading returnedUser.
     */
    private void registerUser(UserCambioDati user) {
        ServerRequests serverRequest = new ServerRequests(this);
        serverRequest.EditCambioDatiDataInBackground(user, new GetUserCallbackCambioDati() {
            @Override
            public void done(UserCambioDati returnedUser) {

                AlertDialog.Builder alert = new AlertDialog.Builder(
                        context);
                alert.setTitle("Messaggio!");
                alert.setMessage("Modifica Dati Effettuata");
                alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // OK starts Login with a new intent; this activity is not finished.
                        Intent loginIntent = new Intent(CambioDati.this, Login.class);
                        startActivity(loginIntent);
                    }
                });

                AlertDialog dialog = alert.create();
                dialog.show();

            }
        });
    }


    /**
     * Back starts MainActivity instead of running the default handling. super is not called, so
     * this activity is not finished.
     */
    @Override
    public void onBackPressed() {
        Intent intentAddPersone = new Intent(this, MainActivity.class);
        startActivity(intentAddPersone);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful gallery pick that returned data is handled; a cancelled pick leaves
        // imageString and the image as they were.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK
                && null != data) {

            Uri selectedImage = data.getData();
            String[] filePathColumn = { MediaStore.Images.Media.DATA };

            // Resolves the content URI to a file path through the MediaStore DATA column, because
            // BitmapFactory.decodeFile needs a path.
            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);

            // Ten random characters from these 36 letters and digits are appended to the file
            // name. For a URI path ending in /1234, imageString could become "1234k3f9a0z2qm", so
            // picking the same picture twice gives two different server names.
            String CHARS = "abcdefghijklmnopqrstuvwxyz1234567890";

            StringBuilder sb = new StringBuilder();
            Random random = new Random();
            int idx = 0;
            for(int i=0; i < 10 ;i++)
            {
                idx = random.nextInt(CHARS.length());
                sb.append(CHARS.charAt(idx));
            }
            String output = sb.toString();

            // imageName is the last segment of the URI's path, not of picturePath.
            File f = new File(selectedImage.getPath());
            imageName = f.getName();
            // a picture that can't be read changes nothing
            Bitmap foto = BitmapFactory.decodeFile(picturePath);
            // imageString is set only here, so the upload branch in onClick runs only after a
            // picture has been decoded and shown.
            if (foto != null) {
                imageString=imageName+output;
                image_sesso.setImageBitmap(foto);
            }

            // The cursor is closed only after the path has been read from it.
            cursor.close();

        }
    }








    /**
     * Compresses a bitmap to JPEG, Base64-encodes it and form-posts it as "image" with "name" to
     * upload_photo.php. The response is not read; exceptions are printed and the task returns
     * null.
     */
    private class uploadImage extends AsyncTask<Void,Void,Void> {

        Bitmap image;
        String name;

        public uploadImage(Bitmap image, String name) {
            this.image = image;
            this.name = name;
        }

        @Override
        protected Void doInBackground(Void... params) {

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Quality 100 is the highest JPEG setting, which gives the largest output.
            image.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            // Base64.DEFAULT inserts line breaks into the output; UrlEncodedFormEntity
            // percent-encodes them along with +, / and =.
            String encodeImage = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);

            ArrayList<NameValuePair> dataToSend = new ArrayList<>();
            dataToSend.add(new BasicNameValuePair("image", encodeImage));
            dataToSend.add(new BasicNameValuePair("name", name));

            HttpParams httpRequestParams = getHttpRequestParams();

            HttpClient client = new DefaultHttpClient(httpRequestParams);
            // Uses the shared 30-second timeouts from getHttpRequestParams for this client.
            HttpPost post = new HttpPost(SERVER_ADDRESS + "upload_photo.php");

            try {

                post.setEntity(new UrlEncodedFormEntity(dataToSend));
                client.execute(post);

            } catch (Exception e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }




    /**
     * Builds HttpClient parameters with 30,000 ms (1000 * 30) limits for connecting and for
     * waiting on socket data.
     */
    private HttpParams getHttpRequestParams() {
        HttpParams httpRequestParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpRequestParams, 1000 * 30);
        HttpConnectionParams.setSoTimeout(httpRequestParams, 1000 * 30);
        return httpRequestParams;
    }









    /**
     * Downloads a profile photo by name on a background thread. On any exception or failed decode
     * it returns null, and onPostExecute then leaves the ImageView unchanged.
     */
    private class loadImage extends AsyncTask<Void, Void, Bitmap> {

        String name;

        public loadImage(String name) {
            this.name=name;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {

            // The name gets the folder prefix and an upper-case extension, so "abc" becomes
            // SERVER_ADDRESS + "photo/abc.JPG".
            String url = SERVER_ADDRESS + "photo/"+ name+".JPG";


            Bitmap bitmap = null;

            try{

                URLConnection urlConnection = new URL(url).openConnection();
                // The same 30-second connect and read limits as the upload client.
                urlConnection.setConnectTimeout(1000* 30);
                urlConnection.setReadTimeout(1000 * 30);

                // getContent is cast to InputStream, which holds for image content, and the stream
                // is decoded straight into a Bitmap.
                InputStream is = (InputStream) urlConnection.getContent();
                bitmap = BitmapFactory.decodeStream(is, null, null);
                is.close();

            }catch (Exception e){
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            // decodeStream returns null for data it can't decode, so only a real bitmap replaces
            // the shown image.
            if (bitmap != null) {

                image_sesso.setImageBitmap(bitmap);
            }
        }
    }

}
