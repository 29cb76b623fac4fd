/*
 * Single-method callback that hands a UserCandidati object to done.
 */
package com.valvarex;

interface GetUserCallbackCandidati {

    public abstract void done(UserCandidati returnedUser);
}
