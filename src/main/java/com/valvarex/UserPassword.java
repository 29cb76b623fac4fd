/*
 * Same fourteen string fields and id as UserLogin, filled by a matching full constructor;
 * UserLocalStore saves and rebuilds it through passwordUserData2 and getLoggedInUser2. The
 * two-argument form carries only username and email and blanks the rest.
 */
package com.valvarex;

public class UserPassword {

    int id;
    String sesso, nome, nazione, citta, tel, email, rating, num_rating, somma, random, token, username, password, ruolo;

    public UserPassword (String sesso, String nome, String nazione, String citta, String tel, String email, String rating, String num_rating, String somma, String random, String token, String username, String password, String ruolo){
        this.sesso = sesso;
        this.nome = nome;
        this.nazione = nazione;
        this.citta = citta;
        this.tel = tel;
        this.email = email;
        this.rating = rating;
        this.num_rating = num_rating;
        this.somma = somma;
        this.random = random;
        this.token = token;
        this.username = username;
        this.password = password;
        this.ruolo = ruolo;
    }

    /**
     * Parameter order is username then email; all other fields become empty strings, password
     * included.
     */
    public UserPassword (String username, String email){
        this.sesso = "";
        this.nome = "";
        this.nazione = "";
        this.citta = "";
        this.tel = "";
        this.email = email;
        this.rating = "";
        this.num_rating = "";
        this.somma = "";
        this.random = "";
        this.token = "";
        this.username = username;
        this.password = "";
        this.ruolo = "";
    }
}
