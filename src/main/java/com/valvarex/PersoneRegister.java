/*
 * Data holder for a person's registration: sex, name, country, city, contacts, rating figures,
 * random string, token, credentials and role. Each is a private field set without any checks.
 */
package com.valvarex;

public class PersoneRegister {

    /**
     * id, token, username and password have setters only, so values put in them cannot be read
     * back through this class.
     */
    private int id;
    private String sesso;
    private String nome;
    private String nazione;
    private String citta;
    private String tel;
    private String email;
    /**
     * Rating, num_rating and somma are strings; callers must parse them before any arithmetic, and
     * null or non-numeric text passes through unchanged.
     */
    private String rating;
    private String num_rating;
    private String somma;
    private String random;
    private String token;
    private String username;
    private String password;
    private String ruolo;

    public void setId(int id) {
        this.id = id;
    }

    public String getSesso() {
        return sesso;
    }

    public void setSesso(String sesso) {
        this.sesso = sesso;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getNazione() {
        return nazione;
    }

    public void setNazione(String nazione) {
        this.nazione = nazione;
    }

    public String getCitta() {
        return citta;
    }

    public void setCitta(String citta) {
        this.citta = citta;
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

    /**
     * The getter keeps the underscore of the field name, unlike Candidati's getNumRating, so code
     * moving values between the two classes calls differently named methods.
     */
    public String getNum_rating() {
        return num_rating;
    }

    public void setNum_rating(String num_rating) {
        this.num_rating = num_rating;
    }

    public String getSomma() {
        return somma;
    }

    public void setSomma(String somma) {
        this.somma = somma;
    }

    public String getRandom() {
        return random;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRuolo() {
        return ruolo;
    }

    public void setRuolo(String ruolo) {
        this.ruolo = ruolo;
    }
}
