/*
 * Pairs a random_register key with a new password for a password-change request.
 */
package com.valvarex;

public class UserCambioPassword{

    String random_register, password;

    public UserCambioPassword(String random_register, String password) {
        this.random_register = random_register;
        this.password = password;

    }
}
