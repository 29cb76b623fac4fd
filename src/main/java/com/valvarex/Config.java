/*
 * Shared constants: the key names used for request parameters and JSON fields, plus the backend
 * URLs. CambioDati.updateEmployee posts to URL_UPDATE with the TAG_* keys. The KEY_* and ITEM_*
 * groups repeat many of the same strings, so a key renamed on the server must be changed in every
 * group that uses it.
 */
package com.valvarex;

public class Config {

    //Tags used in the JSON String
    public static final String TAG_TOKEN = "token";
    /**
     * These keys must match the parameter names the server scripts read.
     */
    public static final String TAG_USERNAME = "username";
    public static final String TAG_PASSWORD = "password";
    public static final String TAG_NOME = "nome";
    public static final String TAG_CITTA = "citta";
    public static final String TAG_TEL = "tel";
    public static final String TAG_EMAIL = "email";

    public static final String TAG_RUOLO = "ruolo";

    public static final String TAG_SESSO = "sesso";
    public static final String TAG_NAZIONE = "nazione";
    public static final String TAG_RATING = "rating";
    public static final String TAG_NUM_RATING = "num_rating";
    public static final String TAG_SOMMA = "somma";
    public static final String TAG_RANDOM_REGISTER = "random_register";

    /**
     * Name of the array that holds the rows in a JSON response.
     */
    public static final String TAG_JSON_ARRAY = "result";



    /**
     * Keys for the rating fields: somma, rating and num_rating.
     */
    public static final String KEY_SOMMA = "somma";
    public static final String KEY_RATING = "rating";
    public static final String KEY_NUM_RATING = "num_rating";


    /**
     * Field names for reading a user row; they repeat the TAG_* strings one for one, and
     * JSON_ARRAY repeats TAG_JSON_ARRAY.
     */
    public static final String ITEM_ID               = "id";
    public static final String ITEM_RANDOM_REGISTER  = "random_register";
    public static final String ITEM_TOKEN            = "token";
    public static final String ITEM_USERNAME         = "username";
    public static final String ITEM_PASSWORD         = "password";
    public static final String JSON_ARRAY            = "result";
    public static final String ITEM_SESSO            = "sesso";
    public static final String ITEM_NOME             = "nome";
    public static final String ITEM_NAZIONE          = "nazione";
    public static final String ITEM_CITTA            = "citta";
    public static final String ITEM_TEL              = "tel";
    public static final String ITEM_EMAIL            = "email";
    public static final String ITEM_RATING           = "rating";
    public static final String ITEM_NUM_RATING       = "num_rating";
    public static final String ITEM_SOMMA            = "somma";
    public static final String ITEM_RUOLO            = "ruolo";



    public static final String TAG_ID                = "id";
    /**
     * Ends with "random_register=", so callers append the user's id, as in DATA_URL + id.
     */
    public static final String DATA_URL              = "http://www.app-backend.example/php/getData.php?random_register=";

    /**
     * Target of CambioDati.updateEmployee.
     */
    public static final String URL_UPDATE = "http://www.app-backend.example/php/updateDati3.php";

}
