/*
 * Same field layout and constructor order as UserInvioMessaggio, for a message entry; id stays 0.
 */
package com.valvarex;

public class UserScelti {

    String data, ora, nome_luogo, citta_luogo, via_luogo, messaggio, nome, nazione, citta,tel, email, random_messaggio, random_register, token;
    int id;

    public UserScelti(String data, String ora, String nome_luogo, String citta_luogo, String via_luogo, String messaggio, String nome, String nazione, String citta, String tel, String email, String random_messaggio, String random_register, String token) {
        this.data = data;
        this.ora = ora;
        this.nome_luogo = nome_luogo;
        this.citta_luogo = citta_luogo;
        this.via_luogo = via_luogo;
        this.messaggio=messaggio;
        this.nome = nome;
        this.nazione = nazione;
        this.citta = citta;
        this.tel = tel;
        this.email = email;
        this.random_messaggio = random_messaggio;
        this.random_register = random_register;
        this.token = token;
    }
}
