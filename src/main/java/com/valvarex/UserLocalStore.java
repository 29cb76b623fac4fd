/*
 * Persists the signed-in user's profile in a private SharedPreferences file and rebuilds it on
 * demand. registerUserData and passwordUserData2 write the same fourteen keys from a UserLogin or
 * a UserPassword. setUserLoggedIn stores a separate boolean flag, and both getters return null
 * unless that flag is true, so the profile is unreadable until setUserLoggedIn(true) has been
 * called. clearUserData wipes every key, flag included. messageUserData overwrites a subset of the
 * same keys with message data.
 */
package com.valvarex;

import android.content.Context;
import android.content.SharedPreferences;

public class UserLocalStore {

    /**
     * File name of the preferences store; every instance built with any Context reads and writes
     * the same file.
     */
    public static final String SP_NAME = "userDetails";
    SharedPreferences userLocalDatabase;

    public UserLocalStore(Context context) {
        // MODE_PRIVATE limits access to the file to this app.
        userLocalDatabase = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Field random is stored under the key random_register; getLoggedInUser reads it back from
     * that key. This method does not touch the loggedIn flag.
     */
    public void registerUserData(UserLogin user){
        SharedPreferences.Editor spEditor = userLocalDatabase.edit();
        spEditor.putString("sesso", user.sesso);
        spEditor.putString("nome", user.nome);
        spEditor.putString("nazione", user.nazione);
        spEditor.putString("citta", user.citta);
        spEditor.putString("tel", user.tel);
        spEditor.putString("email", user.email);
        spEditor.putString("rating", user.rating);
        spEditor.putString("num_rating", user.num_rating);
        spEditor.putString("somma", user.somma);
        spEditor.putString("random_register", user.random);
        spEditor.putString("token", user.token);
        spEditor.putString("username", user.username);
        spEditor.putString("password", user.password);
        spEditor.putString("ruolo", user.ruolo);
        // commit writes synchronously and returns whether it succeeded; the result is not checked.
        spEditor.commit();

    }

    /**
     * Same key set and mapping as registerUserData, taking a UserPassword instead of a UserLogin;
     * getLoggedInUser2 is its reading counterpart.
     */
    public void passwordUserData2(UserPassword user){
        SharedPreferences.Editor spEditor = userLocalDatabase.edit();
        spEditor.putString("sesso", user.sesso);
        spEditor.putString("nome", user.nome);
        spEditor.putString("nazione", user.nazione);
        spEditor.putString("citta", user.citta);
        spEditor.putString("tel", user.tel);
        spEditor.putString("email", user.email);
        spEditor.putString("rating", user.rating);
        spEditor.putString("num_rating", user.num_rating);
        spEditor.putString("somma", user.somma);
        spEditor.putString("random_register", user.random);
        spEditor.putString("token", user.token);
        spEditor.putString("username", user.username);
        spEditor.putString("password", user.password);
        spEditor.putString("ruolo", user.ruolo);
        spEditor.commit();
        spEditor.commit();

    }

    /**
     * Only this method sets the flag that the two getters test, so calling it with false hides the
     * stored profile without deleting it.
     */
    public void setUserLoggedIn (boolean loggedIn){
        SharedPreferences.Editor spEditor = userLocalDatabase.edit();
        spEditor.putBoolean("loggedIn", loggedIn);
        spEditor.commit();
    }

    /**
     * Removes all keys, so afterwards loggedIn reads as false and both getters return null.
     */
    public void clearUserData(){
        SharedPreferences.Editor spEditor = userLocalDatabase.edit();
        spEditor.clear();
        spEditor.commit();
    }

    public UserLogin getLoggedInUser() {
        // A flag that was never written reads as false, so a fresh install returns null here.
        if(userLocalDatabase.getBoolean("loggedIn", false) == false) {
            return null;
        } else {
            // Each missing key reads as an empty string, so a partially written profile yields
            // blanks, never nulls.
            String sesso = userLocalDatabase.getString("sesso", "");
            String nome = userLocalDatabase.getString("nome", "");
            String nazione = userLocalDatabase.getString("nazione", "");
            String citta = userLocalDatabase.getString("citta", "");
            String tel = userLocalDatabase.getString("tel", "");
            String email = userLocalDatabase.getString("email", "");
            String rating = userLocalDatabase.getString("rating", "");
            String num_rating = userLocalDatabase.getString("num_rating", "");
            String somma = userLocalDatabase.getString("somma", "");
            String random = userLocalDatabase.getString("random_register", "");
            String token = userLocalDatabase.getString("token", "");
            String username = userLocalDatabase.getString("username", "");
            String password = userLocalDatabase.getString("password", "");
            String ruolo = userLocalDatabase.getString("ruolo", "");

            // Arguments follow the fourteen-parameter UserLogin constructor order, with the
            // random_register value going into random.
            UserLogin user = new UserLogin(sesso, nome, nazione, citta, tel, email, rating, num_rating, somma, random, token, username, password, ruolo);
            return user;
        }
    }

    /**
     * Reads the same keys as getLoggedInUser but builds a UserPassword; both objects mirror the
     * same stored data.
     */
    public UserPassword getLoggedInUser2() {
        if(userLocalDatabase.getBoolean("loggedIn", false) == false) {
            return null;
        } else {
            String sesso = userLocalDatabase.getString("sesso", "");
            String nome = userLocalDatabase.getString("nome", "");
            String nazione = userLocalDatabase.getString("nazione", "");
            String citta = userLocalDatabase.getString("citta", "");
            String tel = userLocalDatabase.getString("tel", "");
            String email = userLocalDatabase.getString("email", "");
            String rating = userLocalDatabase.getString("rating", "");
            String num_rating = userLocalDatabase.getString("num_rating", "");
            String somma = userLocalDatabase.getString("somma", "");
            String random = userLocalDatabase.getString("random_register", "");
            String token = userLocalDatabase.getString("token", "");
            String username = userLocalDatabase.getString("username", "");
            String password = userLocalDatabase.getString("password", "");
            String ruolo = userLocalDatabase.getString("ruolo", "");

            UserPassword user = new UserPassword(sesso, nome, nazione, citta, tel, email, rating, num_rating, somma, random, token, username, password, ruolo);
            return user;
        }
    }

    /**
     * Only six keys are written: nome, tel, email and token replace the profile values stored
     * under the same keys, while messaggio and random_messaggio are added beside them.
     */
    public void messageUserData(UserInvioMessaggio user){
        SharedPreferences.Editor spEditor = userLocalDatabase.edit();

        spEditor.putString("messaggio", user.messaggio);
        spEditor.putString("nome", user.nome);

        spEditor.putString("tel", user.tel);
        spEditor.putString("email", user.email);
        spEditor.putString("random_messaggio", user.random_messaggio);
        spEditor.putString("token", user.token);

        spEditor.commit();
        spEditor.commit();

    }



}
