/*
 * Plain holder for one candidate row: contact data, the rating trio (average, count, sum), role,
 * city, the message and register keys and a token. The constructor copies all twelve strings and
 * leaves id at its default of 0.
 */
package com.valvarex;

public class UserCandidati {

    String data, nome, tel, email, rating, num_rating, somma, ruolo, citta, random_messaggio, random_register, token;
    int id;

    public UserCandidati(String data, String nome, String tel, String email, String rating, String num_rating, String somma, String ruolo, String citta, String random_messaggio, String random_register, String token) {
        this.data = data;
        this.nome = nome;
        this.tel = tel;
        this.email = email;
        this.rating = rating;
        this.num_rating = num_rating;
        this.somma = somma;
        this.ruolo = ruolo;
        this.citta = citta;
        this.random_messaggio = random_messaggio;
        this.random_register = random_register;
        this.token = token;
    }
}
