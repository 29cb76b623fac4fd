/*
 * Carries one record as thirteen string fields and an int id, each written through a setter and,
 * for all but id, read back through a matching getter. No value is checked or converted: a setter
 * stores whatever reference it gets, null included, and the getter returns it as is. Fields never
 * set stay null, and id stays 0.
 */
package com.valvarex;

public class Persone {

    private int id;
    /**
     * Date and time are kept as raw text with no format enforced, so getData and getOra return
     * exactly the string that was set.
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
     * random and token are plain strings as well; this class neither generates nor validates them,
     * it only holds what a caller sets.
     */
    private String random;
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

    public String getRandom() {
        return random;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
