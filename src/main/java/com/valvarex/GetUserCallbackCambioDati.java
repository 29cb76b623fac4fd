/*
 * Single-method callback that hands a UserCambioDati object to done.
 */
package com.valvarex;

interface GetUserCallbackCambioDati {

    public abstract void done(UserCambioDati returnedUser);
}
