/*
 * Single-method callback that hands a UserInvioMessaggio object to done.
 */
package com.valvarex;

interface GetUserCallbackInvioMessaggio {

    public abstract void done(UserInvioMessaggio returnedUser);
}
