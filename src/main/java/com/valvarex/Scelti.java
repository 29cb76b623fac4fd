/*
 * Carries one record with the same date, time, place, message and contact fields as Persone, but
 * with two separate random strings, randomMessaggio and randomRegister, instead of one. Getters
 * exist only up to nome; nazione, citta, tel, email, both random strings and token have setters
 * alone here. Setters store values unchecked, null included, and unset fields stay null, with id
 * at 0.
 */
package com.valvarex;

public class Scelti {

    private int id;
    /**
     * data and ora stay raw strings; no date or time format is checked.
     */
    private String data;
    private String ora;
    private String nomeLuogo;
    private String cittaLuogo;
    private String viaLuogo;
    private String messaggio;
    private String nome;
    private String nazione;
    private String citta;
    private String tel;
    private String email;
    /**
     * The two random strings are independent: setting one never touches the other, so a record can
     * carry both at once.
     */
    private String randomMessaggio;
    private String randomRegister;
    private String token;

    public void setId(int id) {
        this.id = id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getOra() {
        return ora;
    }

    public void setOra(String ora) {
        this.ora = ora;
    }

    public String getNomeLuogo() {
        return nomeLuogo;
    }

    public void setNomeLuogo(String nomeLuogo) {
        this.nomeLuogo = nomeLuogo;
    }

    public String getCittaLuogo() {
        return cittaLuogo;
    }

    public void setCittaLuogo(String cittaLuogo) {
        this.cittaLuogo = cittaLuogo;
    }

    public String getViaLuogo() {
        return viaLuogo;
    }

    public void setViaLuogo(String viaLuogo) {
        this.viaLuogo = viaLuogo;
    }

    public String getMessaggio() {
        return messaggio;
    }

    public void setMessaggio(String messaggio) {
        this.messaggio = messaggio;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setNazione(String nazione) {
        this.nazione = nazione;
    }

    public void setCitta(String citta) {
        this.citta = citta;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setRandomMessaggio(String randomMessaggio) {
        this.randomMessaggio = randomMessaggio;
    }

    public void setRandomRegister(String randomRegister) {
        this.randomRegister = randomRegister;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
