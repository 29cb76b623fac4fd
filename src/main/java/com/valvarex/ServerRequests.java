/*
 * Sends form-encoded HTTP POST requests to PHP scripts under one base address, each from its own
 * AsyncTask inner class, and reports back through a callback interface. Each public
 * ...InBackground method shows the shared ProgressDialog and starts a new task. The task builds
 * name/value pairs from the given user object in doInBackground on a worker thread and posts them
 * with 15-second connect and read timeouts. In onPostExecute on the UI thread it dismisses the
 * dialog and calls done on the callback. Only the login and password-recovery tasks parse a JSON
 * reply; the password-change task reports whether the status was 200, and the rest hand null to
 * the callback.
 */
package com.valvarex;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * The task classes are non-static inner classes so they can reach progressDialog and the constants
 * of the enclosing instance; one dialog serves every task started from the same ServerRequests
 * object.
 */
public class ServerRequests {
    /**
     * Built once in the constructor and shown by every ...InBackground method; each task's
     * onPostExecute dismisses it, and it is the only UI state the tasks share.
     */
    ProgressDialog progressDialog;
    /**
     * 15,000 milliseconds, used by every task both as the connection timeout and as the socket
     * read timeout, so a stalled request can block its worker for up to 15 s in each phase.
     */
    public static final int CONNECTION_TIMEOUT = 1000*15;
    /**
     * Base URL to which each task appends a script name such as login.php, so the value must keep
     * its trailing slash.
     */
    public static final String SERVER_ADDRESS = "http://www.app-server.example/php/";
    Date data;

    /**
     * The dialog is configured here but not shown; setCancelable(false) stops the back key from
     * closing it, so it closes only when a task reaches onPostExecute and calls dismiss.
     */
    public ServerRequests(Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Processing...");
        progressDialog.setMessage("Please wait...");
    }

    /**
     * Shows the dialog before starting so it is on screen while the request runs; execute()
     * belongs on the UI thread, and an AsyncTask can run only once, which is why each call creates
     * a new task.
     */
    public void MessageInBackground(UserMessage user, GetUserCallbackMessage userCallBack1) {
        progressDialog.show();
        new MessageAsyncTask(user, userCallBack1).execute();
    }

    /**
     * Posts a subset of the UserCandidati fields to the same script MessageAsyncTask uses; the
     * callback always receives null.
     */
    public void MessageInBackground2(UserCandidati user, GetUserCallbackCandidati userCallBack1) {
        progressDialog.show();
        new MessageAsyncTask2(user, userCallBack1).execute();
    }

    /**
     * Posts a message with place and time details; the callback always receives null.
     */
    public void InvioMessageInBackground(UserInvioMessaggio user, GetUserCallbackInvioMessaggio userCallBack1) {
        progressDialog.show();
        new InvioMessageAsyncTask(user, userCallBack1).execute();
    }

    /**
     * Posts the full UserCandidati field set to listaCandidati.php; the callback always receives
     * null.
     */
    public void ListaCandidatiInBackground(UserCandidati user, GetUserCallbackCandidati userCallBack1) {
        progressDialog.show();
        new ListaCandidatiAsyncTask(user, userCallBack1).execute();
    }

    /**
     * The callback receives a UserPassword built from the server reply, or null on any failure.
     */
    public void RecuperaPasswordDataInBackground(UserPassword user, GetUserCallbackPassword userCallBack) {
        progressDialog.show();
        new RecuperaPasswordAsyncTask(user, userCallBack).execute();
    }

    /**
     * The callback receives a filled UserLogin, or null if the request, the parse or any key
     * lookup fails.
     */
    public void LoginDataInBackground(UserLogin user, GetUserCallbackLogin userCallBack) {
        progressDialog.show();
        new LoginDataAsyncTask(user, userCallBack).execute();
    }

    /**
     * Posts rating values only; the callback always receives null.
     */
    public void EditRatingDataInBackground(UserRating user, GetUserCallbackRating userCallBack) {
        progressDialog.show();
        new EditRatingDataAsyncTask(user, userCallBack).execute();
    }

    /**
     * Posts the same keys as InvioMessageInBackground but to a different script; the callback
     * always receives null.
     */
    public void RegisterSceltiInBackground(UserScelti user, GetUserCallbackScelti userCallBack1) {
        progressDialog.show();
        new RegisterSceltiAsyncTask(user, userCallBack1).execute();
    }

    /**
     * Posts one field to deleteRow.php; the callback always receives null.
     */
    public void DeleteDataInBackground(UserDelete user, GetUserCallbackDelete userCallBack ) {
        progressDialog.show();
        new DeleteDataAsyncTask(user, userCallBack).execute();
    }

    /**
     * The only Void task whose callback can receive a non-null value: the passed user when the
     * server answers with status 200.
     */
    public void EditPasswordDataInBackground(UserCambioPassword user, GetUserCallbackCambioPassword userCallBack ) {
        progressDialog.show();
        new EditPasswordDataAsyncTask(user, userCallBack).execute();
    }

    /**
     * Posts profile fields; the callback always receives null.
     */
    public void EditCambioDatiDataInBackground(UserCambioDati user, GetUserCallbackCambioDati userCallBack ) {
        progressDialog.show();
        new EditCambioDatiDataAsyncTask(user, userCallBack).execute();
    }

    /**
     * Result type UserLogin: doInBackground returns a populated object or null, and onPostExecute
     * hands that value to the callback unchanged.
     */
    public class LoginDataAsyncTask extends AsyncTask<Void, Void, UserLogin> {
        UserLogin user;
        GetUserCallbackLogin userCallBack;

        public LoginDataAsyncTask(UserLogin user, GetUserCallbackLogin userCallBack) {
            this.user = user;
            this.userCallBack = userCallBack;
        }

        @Override
        protected UserLogin doInBackground(Void... params) {
            // Sends token, username and password as form fields; the reply body is read as a
            // single JSON object.
            ArrayList<NameValuePair> dataToSend = new ArrayList<NameValuePair>();
            dataToSend.add(new BasicNameValuePair("token", user.token));
            dataToSend.add(new BasicNameValuePair("username", user.username));
            dataToSend.add(new BasicNameValuePair("password", user.password));

            // Same 15 s connection and read timeouts as every other task.
            HttpParams httpRequestParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpRequestParams, CONNECTION_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpRequestParams, CONNECTION_TIMEOUT);

            // A fresh client is created for each request; no connection or state is reused between
            // tasks.
            HttpClient  client = new DefaultHttpClient(httpRequestParams);
            HttpPost post = new HttpPost(SERVER_ADDRESS + "login.php");

            // Stays null unless the whole parse completes, so a network error, a non-JSON body, an
            // empty object or a missing key all give the callback null.
            UserLogin json = null;
            try
            {
                // The UTF-8 charset makes non-ASCII characters in the fields go out as
                // percent-escaped UTF-8 bytes.
                post.setEntity(new UrlEncodedFormEntity(dataToSend, "UTF-8"));
                HttpResponse response = client.execute(post);

                // Reads the entire body into a string; the JSONObject constructor throws when the
                // body is not a JSON object, and that lands in the catch below.
                String result = EntityUtils.toString(response.getEntity());
                JSONObject jObject = new JSONObject(result);
                // An empty object {} counts as a failed login and skips the branch; getString
                // throws for any absent key, so a reply missing even one of the eleven keys read
                // below also yields null.
                if(jObject.length() != 0) {
                    Log.v("happened", "4");
                    String sesso = jObject.getString("sesso");
                    String nome = jObject.getString("nome");
                    String nazione = jObject.getString("nazione");
                    String citta = jObject.getString("citta");
                    String tel = jObject.getString("tel");
                    String email = jObject.getString("email");
                    String rating = jObject.getString("rating");
                    String num_rating = jObject.getString("num_rating");
                    String somma = jObject.getString("somma");
                    // The reply key random_register is held in the local random and passed in that
                    // constructor position.
                    String random = jObject.getString("random_register");
                    String ruolo = jObject.getString("ruolo");

                    // token, username and password are copied from the request object rather than
                    // the reply, so the returned user carries back exactly what the caller sent.
                    json = new UserLogin(sesso, nome, nazione, citta, tel, email, rating, num_rating,
                            somma, random, user.token, user.username, user.password, ruolo);
                }
            }
            catch(Exception e)
            {
                // Every exception, timeouts and JSON errors included, is only printed; json is
                // still null here because nothing after the constructor call can throw.
                e.printStackTrace();
            }

            return json;
        }

        @Override
        protected void onPostExecute(UserLogin returnedUser) {
            // Runs on the UI thread after doInBackground; the dialog is dismissed before done so
            // the callback can open new UI or start another request with the dialog already gone.
            super.onPostExecute(returnedUser);
            progressDialog.dismiss();
            userCallBack.done(returnedUser);
        }
    }


    /**
     * Sends username and email to recuperaPassword.php and expects one JSON object with the stored
     * profile, including token and password.
     */
    public class RecuperaPasswordAsyncTask extends AsyncTask<Void, Void, UserPassword> {
        UserPassword user;
        GetUserCallbackPassword userCallBack;

        public RecuperaPasswordAsyncTask(UserPassword user, GetUserCallbackPassword userCallBack) {
            this.user = user;
            this.userCallBack = userCallBack;
        }



        @Override
        protected UserPassword doInBackground(Void... params) {
            // Only two fields go out; everything else in the result comes from the reply.
            ArrayList<NameValuePair> dataToSend = new ArrayList<NameValuePair>();
            dataToSend.add(new BasicNameValuePair("username", user.username));
            dataToSend.add(new BasicNameValuePair("email", user.email));

            HttpParams httpRequestParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpRequestParams, CONNECTION_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpRequestParams, CONNECTION_TIMEOUT);

            HttpClient  client = new DefaultHttpClient(httpRequestParams);
            HttpPost post = new HttpPost(SERVER_ADDRESS + "recuperaPassword.php");

            UserPassword json = null;
            try
                {
                // Same encoding as the login task: UTF-8 form fields in the request body.
                post.setEntity(new UrlEncodedFormEntity(dataToSend, "UTF-8"));
                HttpResponse response = client.execute(post);

                String result = EntityUtils.toString(response.getEntity());
                JSONObject jObject = new JSONObject(result);
                // Same rule as login: an empty object, or any of the twelve keys read below being
                // absent, leaves json null.
                if(jObject.length() != 0) {
                    Log.v("happened", "2");
                    String sesso = jObject.getString("sesso");
                    String nome = jObject.getString("nome");
                    String nazione = jObject.getString("nazione");
                    String citta = jObject.getString("citta");
                    String tel = jObject.getString("tel");
                    String rating = jObject.getString("rating");
                    String num_rating = jObject.getString("num_rating");
                    String somma = jObject.getString("somma");
                    String random = jObject.getString("random_register");
                    String token = jObject.getString("token");
                    String ruolo = jObject.getString("ruolo");
                    String password = jObject.getString("password");

                    // Unlike login, email and username come from the request object while token
                    // and password come from the reply.
                    json = new UserPassword(sesso, nome, nazione, citta, tel, user.email, rating, num_rating,
                        somma, random, token , user.username, password, ruolo);
                        }
                }
            catch(Exception e)
            {
                    e.printStackTrace();
            }

            return json;
        }

        @Override
        protected void onPostExecute(UserPassword returnedUser) {
            // Dismisses the shared dialog, then passes the parsed user or null to the callback on
            // the UI thread.
            super.onPostExecute(returnedUser);
            progressDialog.dismiss();
            userCallBack.done(returnedUser);
        }
    }

    /**
     * Send-only post with result type Void: the response is never read, so the callback receives
     * null whether the request succeeded or not.
     */
    public class ListaCandidatiAsyncTask extends AsyncTask<Void, Void, Void> {
        UserCandidati user1;
        GetUserCallbackCandidati userCallBack1;

        public ListaCandidatiAsyncTask(UserCandidati user, GetUserCallbackCandidati userCallBack1) {
            this.user1 = user;
            this.userCallBack1 = userCallBack1;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Twelve fields of UserCandidati are copied as they are; the task neither checks nor
            // transforms any value.
            ArrayList<NameValuePair> dataToSend = new ArrayList<NameValuePair>();
            dataToSend.add(new BasicNameValuePair("data", user1.data));
            dataToSend.add(new BasicNameValuePair("nome", user1.nome));
            dataToSend.add(new BasicNameValuePair("tel", user1.tel));
            dataToSend.add(new BasicNameValuePair("email", user1.email));
            dataToSend.add(new BasicNameValuePair("rating", user1.rating));
            dataToSend.add(new BasicNameValuePair("num_rating", user1.num_rating));
            dataToSend.add(new BasicNameValuePair("somma", user1.somma));
            dataToSend.add(new BasicNameValuePair("ruolo", user1.ruolo));
            dataToSend.add(new BasicNameValuePair("citta", user1.citta));
            dataToSend.add(new BasicNameValuePair("random_messaggio", user1.random_messaggio));
            dataToSend.add(new BasicNameValuePair("random_register", user1.random_register));
            dataToSend.add(new BasicNameValuePair("token", user1.token));


            // Same 15 s connect and read timeouts, built by a private helper repeated in each Void
            // task.
            HttpParams httpRequestParams = getHttpRequestParams();


            HttpClient client = new DefaultHttpClient(httpRequestParams);
            HttpPost post = new HttpPost(SERVER_ADDRESS + "listaCandidati.php");

            try {
                post.setEntity(new UrlEncodedFormEntity(dataToSend, "UTF-8"));
                // The returned HttpResponse is not inspected, so the callback cannot tell a server
                // error status from success.
                client.execute(post);

            } catch (Exception e) {
                // Failures are only printed; onPostExecute still runs, so the dialog is still
                // dismissed and the callback still fires.
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Gives every request its own fresh parameter object set to CONNECTION_TIMEOUT for both
         * connecting and reading.
         */
        private HttpParams getHttpRequestParams() {
            HttpParams httpRequestParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpRequestParams, CONNECTION_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpRequestParams, CONNECTION_TIMEOUT);
            return httpRequestParams;
        }

        @Override
        protected void onPostExecute(Void returnedUser) {
            super.onPostExecute(returnedUser);
            progressDialog.dismiss();
            // Always null: the caller learns only that the request finished, not its outcome.
            userCallBack1.done(null);
        }
    }


    /**
     * Posts fourteen fields of UserInvioMessaggio to InvioMessaggio.php and ignores the reply.
     */
    public class InvioMessageAsyncTask extends AsyncTask<Void, Void, Void> {
        UserInvioMessaggio user1;
        GetUserCallbackInvioMessaggio userCallBack1;

        public InvioMessageAsyncTask(UserInvioMessaggio user, GetUserCallbackInvioMessaggio userCallBack1) {
            this.user1 = user;
            this.userCallBack1 = userCallBack1;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Keys and order match RegisterSceltiAsyncTask exactly; only the source type and the
            // target script differ.
            ArrayList<NameValuePair> dataToSend = new ArrayList<NameValuePair>();
            dataToSend.add(new BasicNameValuePair("data", user1.data));
            dataToSend.add(new BasicNameValuePair("ora", user1.ora));
            dataToSend.add(new BasicNameValuePair("nome_luogo", user1.nome_luogo));
            dataToSend.add(new BasicNameValuePair("citta_luogo", user1.citta_luogo));
            dataToSend.add(new BasicNameValuePair("via_luogo", user1.via_luogo));
            dataToSend.add(new BasicNameValuePair("messaggio", user1.messaggio));
            dataToSend.add(new BasicNameValuePair("nome", user1.nome));
            dataToSend.add(new BasicNameValuePair("nazione", user1.nazione));
            dataToSend.add(new BasicNameValuePair("citta", user1.citta));
            dataToSend.add(new BasicNameValuePair("tel", user1.tel));
            dataToSend.add(new BasicNameValuePair("email", user1.email));
            dataToSend.add(new BasicNameValuePair("random_messaggio", user1.random_messaggio));
            dataToSend.add(new BasicNameValuePair("random_register", user1.random_register));
            dataToSend.add(new BasicNameValuePair("token", user1.token));
            HttpParams httpRequestParams = getHttpRequestParams();


            HttpClient client = new DefaultHttpClient(httpRequestParams);
            HttpPost post = new HttpPost(SERVER_ADDRESS + "InvioMessaggio.php");

            try {
                post.setEntity(new UrlEncodedFormEntity(dataToSend, "UTF-8"));
                // The response is discarded; a timeout or I/O error goes to the catch and is only
                // printed.
                client.execute(post);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        private HttpParams getHttpRequestParams() {
            HttpParams httpRequestParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpRequestParams, CONNECTION_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpRequestParams, CONNECTION_TIMEOUT);
            return httpRequestParams;
        }

        @Override
        protected void onPostExecute(Void returnedUser) {
            super.onPostExecute(returnedUser);
            progressDialog.dismiss();
            // The callback receives null on both success and failure.
            userCallBack1.done(null);
        }
    }


    /**
     * Posts the rating values to rating.php; nothing in the reply is read.
     */
    public class EditRatingDataAsyncTask extends AsyncTask<Void, Void, Void> {
        UserRating user;
        GetUserCallbackRating userCallBack;

        public EditRatingDataAsyncTask(UserRating user, GetUserCallbackRating userCallBack) {
            this.user = user;
            this.userCallBack = userCallBack;
        }

        @Override
        protected Void doInBackground(Void... params) {

            ArrayList<NameValuePair> dataToSend = new ArrayList<NameValuePair>();

            // The field random of UserRating goes out under the key random_register, the same key
            // name the login reply supplies.
            dataToSend.add(new BasicNameValuePair("random_register", user.random));
            dataToSend.add(new BasicNameValuePair("rating", user.rating));
            dataToSend.add(new BasicNameValuePair("num_rating", user.num_rating));
            // rating, num_rating and somma are sent as the strings held in the object; this task
            // does no arithmetic on them, so any updated values must already be set by the caller.
            dataToSend.add(new BasicNameValuePair("somma", user.somma));

            HttpParams httpRequestParams = getHttpRequestParams();


            HttpClient client = new DefaultHttpClient(httpRequestParams);
            HttpPost post = new HttpPost(SERVER_ADDRESS + "rating.php");

            try {
                post.setEntity(new UrlEncodedFormEntity(dataToSend, "UTF-8"));
                client.execute(post);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        private HttpParams getHttpRequestParams() {
            HttpParams httpRequestParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpRequestParams, CONNECTION_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpRequestParams, CONNECTION_TIMEOUT);
            return httpRequestParams;
        }

        @Override
        protected void onPostExecute(Void returnedUser) {
            super.onPostExecute(returnedUser);
            progressDialog.dismiss();
            // Always null; the caller cannot learn from this callback whether the rating was
            // stored.
            userCallBack.done(null);
        }
    }

    /**
     * Sends tel, email and messaggio to SendNotification3.php and ignores the reply.
     */
    public class MessageAsyncTask extends AsyncTask<Void, Void, Void> {
        UserMessage user1;
        GetUserCallbackMessage userCallBack1;

        public MessageAsyncTask(UserMessage user, GetUserCallbackMessage userCallBack1) {
            this.user1 = user;
            this.userCallBack1 = userCallBack1;
        }

        @Override
        protected Void doInBackground(Void... params) {
            ArrayList<NameValuePair> dataToSend = new ArrayList<NameValuePair>();

            dataToSend.add(new BasicNameValuePair("tel", user1.tel));
            dataToSend.add(new BasicNameValuePair("email", user1.email));
            dataToSend.add(new BasicNameValuePair("messaggio", user1.messaggio));

            HttpParams httpRequestParams = getHttpRequestParams();


            HttpClient client = new DefaultHttpClient(httpRequestParams);
            // MessageAsyncTask2 posts to this same script with a different field set: nome,
            // random_messaggio and token in place of messaggio.
            HttpPost post = new HttpPost(SERVER_ADDRESS + "SendNotification3.php");

            try {
                post.setEntity(new UrlEncodedFormEntity(dataToSend, "UTF-8"));
                client.execute(post);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        private HttpParams getHttpRequestParams() {
            HttpParams httpRequestParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpRequestParams, CONNECTION_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpRequestParams, CONNECTION_TIMEOUT);
            return httpRequestParams;
        }

        @Override
        protected void onPostExecute(Void returnedUser) {
            super.onPostExecute(returnedUser);
            progressDialog.dismiss();
            // Always null, whatever the server did.
            userCallBack1.done(null);
        }
    }

    /**
     * Reuses UserCandidati and its callback type, but sends only five of its fields to
     * SendNotification3.php.
     */
    public class MessageAsyncTask2 extends AsyncTask<Void, Void, Void> {
        UserCandidati user1;
        GetUserCallbackCandidati userCallBack1;

        public MessageAsyncTask2(UserCandidati user, GetUserCallbackCandidati userCallBack1) {
            this.user1 = user;
            this.userCallBack1 = userCallBack1;
        }

        @Override
        protected Void doInBackground(Void... params) {
            ArrayList<NameValuePair> dataToSend = new ArrayList<NameValuePair>();

            // nome, tel, email, random_messaggio and token; the other UserCandidati fields are not
            // sent by this task.
            dataToSend.add(new BasicNameValuePair("nome", user1.nome));
            dataToSend.add(new BasicNameValuePair("tel", user1.tel));
            dataToSend.add(new BasicNameValuePair("email", user1.email));
            dataToSend.add(new BasicNameValuePair("random_messaggio", user1.random_messaggio));
            dataToSend.add(new BasicNameValuePair("token", user1.token));

            HttpParams httpRequestParams = getHttpRequestParams();


            HttpClient client = new DefaultHttpClient(httpRequestParams);
            HttpPost post = new HttpPost(SERVER_ADDRESS + "SendNotification3.php");

            try {
                post.setEntity(new UrlEncodedFormEntity(dataToSend, "UTF-8"));
                client.execute(post);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        private HttpParams getHttpRequestParams() {
            HttpParams httpRequestParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpRequestParams, CONNECTION_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpRequestParams, CONNECTION_TIMEOUT);
            return httpRequestParams;
        }

        @Override
        protected void onPostExecute(Void returnedUser) {
            super.onPostExecute(returnedUser);
            progressDialog.dismiss();
            // Always null, whatever the server did.
            userCallBack1.done(null);
        }
    }


    /**
     * Posts the same fourteen keys in the same order as InvioMessageAsyncTask, taken from
     * UserScelti, to registerScelti.php.
     */
    public class RegisterSceltiAsyncTask extends AsyncTask<Void, Void, Void> {
        UserScelti user1;
        GetUserCallbackScelti userCallBack1;

        public RegisterSceltiAsyncTask(UserScelti user, GetUserCallbackScelti userCallBack1) {
            this.user1 = user;
            this.userCallBack1 = userCallBack1;
        }

        @Override
        protected Void doInBackground(Void... params) {
            ArrayList<NameValuePair> dataToSend = new ArrayList<NameValuePair>();
            dataToSend.add(new BasicNameValuePair("data", user1.data));
            dataToSend.add(new BasicNameValuePair("ora", user1.ora));
            dataToSend.add(new BasicNameValuePair("nome_luogo", user1.nome_luogo));
            dataToSend.add(new BasicNameValuePair("citta_luogo", user1.citta_luogo));
            dataToSend.add(new BasicNameValuePair("via_luogo", user1.via_luogo));
            dataToSend.add(new BasicNameValuePair("messaggio", user1.messaggio));
            dataToSend.add(new BasicNameValuePair("nome", user1.nome));
            dataToSend.add(new BasicNameValuePair("nazione", user1.nazione));
            dataToSend.add(new BasicNameValuePair("citta", user1.citta));
            dataToSend.add(new BasicNameValuePair("tel", user1.tel));
            dataToSend.add(new BasicNameValuePair("email", user1.email));
            dataToSend.add(new BasicNameValuePair("random_messaggio", user1.random_messaggio));
            dataToSend.add(new BasicNameValuePair("random_register", user1.random_register));
            dataToSend.add(new BasicNameValuePair("token", user1.token));

            HttpParams httpRequestParams = getHttpRequestParams();


            HttpClient client = new DefaultHttpClient(httpRequestParams);
            HttpPost post = new HttpPost(SERVER_ADDRESS + "registerScelti.php");

            try {
                post.setEntity(new UrlEncodedFormEntity(dataToSend, "UTF-8"));
                // The response is discarded; only thrown exceptions reach the catch.
                client.execute(post);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        private HttpParams getHttpRequestParams() {
            HttpParams httpRequestParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpRequestParams, CONNECTION_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpRequestParams, CONNECTION_TIMEOUT);
            return httpRequestParams;
        }

        @Override
        protected void onPostExecute(Void returnedUser) {
            super.onPostExecute(returnedUser);
            progressDialog.dismiss();
            // Always null; success and failure look the same to the caller.
            userCallBack1.done(null);
        }
    }


    /**
     * Sends a single field, data, to deleteRow.php; the callback gets null whether or not a row
     * was removed.
     */
    public class DeleteDataAsyncTask extends AsyncTask<Void, Void, Void> {
        UserDelete user;
        GetUserCallbackDelete userCallBack;

        public DeleteDataAsyncTask(UserDelete user, GetUserCallbackDelete userCallBack) {
            this.user = user;
            this.userCallBack = userCallBack;
        }

        @Override
        protected Void doInBackground(Void... params) {

            ArrayList<NameValuePair> dataToSend = new ArrayList<NameValuePair>();

            dataToSend.add(new BasicNameValuePair("data", user.data));

            HttpParams httpRequestParams = getHttpRequestParams();


            HttpClient client = new DefaultHttpClient(httpRequestParams);
            HttpPost post = new HttpPost(SERVER_ADDRESS + "deleteRow.php");

            try {
                post.setEntity(new UrlEncodedFormEntity(dataToSend, "UTF-8"));
                client.execute(post);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        private HttpParams getHttpRequestParams() {
            HttpParams httpRequestParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpRequestParams, CONNECTION_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpRequestParams, CONNECTION_TIMEOUT);
            return httpRequestParams;
        }

        @Override
        protected void onPostExecute(Void returnedUser) {
            super.onPostExecute(returnedUser);
            progressDialog.dismiss();
            // Always null, whatever the server did.
            userCallBack.done(null);
        }
    }

    /**
     * Posts random_register and the new password to cambioPassword.php and reports success through
     * the field modificata.
     */
    public class EditPasswordDataAsyncTask extends AsyncTask<Void, Void, Void> {
        UserCambioPassword user;
        GetUserCallbackCambioPassword userCallBack;
        /**
         * Written in doInBackground on the worker thread and read in onPostExecute on the UI
         * thread, which AsyncTask always runs afterwards; as a boolean field it starts false, so
         * any exception leaves it false.
         */
        boolean modificata;

        public EditPasswordDataAsyncTask(UserCambioPassword user, GetUserCallbackCambioPassword userCallBack) {
            this.user = user;
            this.userCallBack = userCallBack;
        }

        @Override
        protected Void doInBackground(Void... params) {

            ArrayList<NameValuePair> dataToSend = new ArrayList<NameValuePair>();

            dataToSend.add(new BasicNameValuePair("random_register", user.random_register));
            dataToSend.add(new BasicNameValuePair("password", user.password));

            HttpParams httpRequestParams = getHttpRequestParams();


            HttpClient client = new DefaultHttpClient(httpRequestParams);
            HttpPost post = new HttpPost(SERVER_ADDRESS + "cambioPassword.php");

            try {
                post.setEntity(new UrlEncodedFormEntity(dataToSend, "UTF-8"));
                // Only an exact 200 counts as changed; 201 or 500, for example, give false. The
                // body is never read, so its content has no effect on the result.
                modificata = client.execute(post).getStatusLine().getStatusCode() == 200;

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        private HttpParams getHttpRequestParams() {
            HttpParams httpRequestParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpRequestParams, CONNECTION_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpRequestParams, CONNECTION_TIMEOUT);
            return httpRequestParams;
        }

        @Override
        protected void onPostExecute(Void returnedUser) {
            super.onPostExecute(returnedUser);
            progressDialog.dismiss();
            // Passes back the same object the caller supplied when the status was 200, else null;
            // e.g. a timeout throws, modificata stays false, and the callback receives null.
            userCallBack.done(modificata ? user : null);
        }
    }

    /**
     * Posts six profile fields to updateDati.php and ignores the reply.
     */
    public class EditCambioDatiDataAsyncTask extends AsyncTask<Void, Void, Void> {
        UserCambioDati user;
        GetUserCallbackCambioDati userCallBack;

        public EditCambioDatiDataAsyncTask(UserCambioDati user, GetUserCallbackCambioDati userCallBack) {
            this.user = user;
            this.userCallBack = userCallBack;
        }

        @Override
        protected Void doInBackground(Void... params) {

            ArrayList<NameValuePair> dataToSend = new ArrayList<NameValuePair>();

            // user.random is sent under the key random_register, as in EditRatingDataAsyncTask;
            // the other five keys match the field names.
            dataToSend.add(new BasicNameValuePair("sesso", user.sesso));
            dataToSend.add(new BasicNameValuePair("nome", user.nome));
            dataToSend.add(new BasicNameValuePair("nazione", user.nazione));
            dataToSend.add(new BasicNameValuePair("citta", user.citta));
            dataToSend.add(new BasicNameValuePair("random_register", user.random));
            dataToSend.add(new BasicNameValuePair("ruolo", user.ruolo));


            HttpParams httpRequestParams = getHttpRequestParams();


            HttpClient client = new DefaultHttpClient(httpRequestParams);
            HttpPost post = new HttpPost(SERVER_ADDRESS + "updateDati.php");

            try {
                post.setEntity(new UrlEncodedFormEntity(dataToSend, "UTF-8"));
                // The response is discarded, so the callback cannot learn whether the update was
                // applied.
                client.execute(post);

            } catch (Exception e) {
                    e.printStackTrace();
            }

            return null;
        }

        private HttpParams getHttpRequestParams() {
            HttpParams httpRequestParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpRequestParams, CONNECTION_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpRequestParams, CONNECTION_TIMEOUT);
            return httpRequestParams;
        }

        @Override
        protected void onPostExecute(Void returnedUser) {
            super.onPostExecute(returnedUser);
            progressDialog.dismiss();
            // Always null, whatever the server did.
            userCallBack.done(null);
        }
    }
}
