/*
 * Single-method callback that hands a UserPassword object to done.
 */
package com.valvarex;

interface GetUserCallbackPassword {

    public abstract void done(UserPassword returnedUser);
}
