/*
 * Single-method callback that hands a UserRating object to done.
 */
package com.valvarex;

interface GetUserCallbackRating {


    public abstract void done(UserRating returnedUser);
}
