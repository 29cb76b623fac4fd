/*
 * Single-method callback that hands a UserDelete object to done.
 */
package com.valvarex;

interface GetUserCallbackDelete {

    public abstract void done(UserDelete returnedUser);
}
