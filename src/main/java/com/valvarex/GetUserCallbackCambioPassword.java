/*
 * Single-method callback that hands a UserCambioPassword object to done.
 */
package com.valvarex;

interface GetUserCallbackCambioPassword {

    public abstract void done(UserCambioPassword returnedUser);
}
