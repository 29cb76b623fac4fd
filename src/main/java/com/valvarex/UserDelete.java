/*
 * Wraps a single data string, the only value this holder carries.
 */
package com.valvarex;

public class UserDelete {

    String data;


    public UserDelete(String data) {
        this.data = data;

    }
}
