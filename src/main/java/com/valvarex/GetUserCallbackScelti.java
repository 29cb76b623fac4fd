/*
 * Single-method callback that hands a UserScelti object to done.
 */
package com.valvarex;

interface GetUserCallbackScelti {

    public abstract void done(UserScelti returnedUser);
}
