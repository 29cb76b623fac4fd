/*
 * Holds the phone, email and text of one message.
 */
package com.valvarex;

public class UserMessage{

    String tel, email, messaggio;


    public UserMessage(String tel, String email, String messaggio) {
        this.tel = tel;
        this.email = email;
        this.messaggio = messaggio;
    }
}
