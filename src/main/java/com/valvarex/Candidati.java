/*
 * Plain data holder for a candidate record: contact details, role, city, rating figures and
 * several random and token strings. Each is a private field behind a getter and setter, with no
 * validation or conversion.
 */
package com.valvarex;

public class Candidati {

    /**
     * The id can only be written; no getter is declared here, so callers of this class cannot read
     * it back.
     */
    private int id;
    private String nome;
    private String tel;
    private String email;
    /**
     * Rating, its count and the sum are held as strings, so any arithmetic on them needs parsing
     * by the caller, and a null or non-numeric value is not caught here.
     */
    private String rating;
    private String numRating;
    private String somma;
    private String ruolo;
    private String citta;
    private String random;
    private String randomRegister;
    private String token;

    public void setId(int id) {
        this.id = id;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getNumRating() {
        return numRating;
    }

    public void setNumRating(String numRating) {
        this.numRating = numRating;
    }

    public String getSomma() {
        return somma;
    }

    public void setSomma(String somma) {
        this.somma = somma;
    }

    public String getRuolo() {
        return ruolo;
    }

    public void setRuolo(String ruolo) {
        this.ruolo = ruolo;
    }

    public String getCitta() {
        return citta;
    }

    public void setCitta(String citta) {
        this.citta = citta;
    }

    public String getRandom() {
        return random;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    public String getRandomRegister() {
        return randomRegister;
    }

    public void setRandomRegister(String randomRegister) {
        this.randomRegister = randomRegister;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
