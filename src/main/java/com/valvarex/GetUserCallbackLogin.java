/*
 * Single-method callback that hands a UserLogin object to done.
 */
package com.valvarex;

interface GetUserCallbackLogin {

    public abstract void done(UserLogin returnedUser);
}
