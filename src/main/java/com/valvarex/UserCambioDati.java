/*
 * Carries a profile edit: five text fields plus the random key. The one-argument constructor
 * blanks the five fields to empty strings so that only the key is meaningful.
 */
package com.valvarex;

public class UserCambioDati {

    String sesso, nome, nazione, citta, ruolo, random;

    public UserCambioDati(String sesso, String nome, String nazione, String citta, String ruolo, String random) {
        this.sesso = sesso;
        this.nome = nome;
        this.nazione = nazione;
        this.citta = citta;
        this.ruolo = ruolo;
        this.random = random;

    }

    public UserCambioDati(String random) {
        this.sesso = "";
        this.nome = "";
        this.nazione= "";
        this.citta= "";
        this.ruolo= "";
        this.random = random;
    }
}
