/*
 * Registration data: name, phone, email, register key and token.
 */
package com.valvarex;

public class UserRegister {

    int id;
    String sesso, nome, nazione, citta, tel, email, rating, num_rating, somma, random_register, token;

    /**
     * Sets only five fields; sesso, nazione, citta, rating, num_rating and somma stay null, and id
     * stays 0.
     */
    public UserRegister (String nome, String tel, String email, String random_register, String token){
        this.nome = nome;
        this.tel = tel;
        this.email = email;
        this.random_register = random_register;
        this.token = token;
    }

    /**
     * Phone and email only; name, key and token become empty strings.
     */
    public UserRegister (String tel, String email){
        this.nome = "";
        this.tel = tel;
        this.email = email;
        this.random_register = "";
        this.token = "";
    }

}
