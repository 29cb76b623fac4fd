/*
 * Single-method callback that hands a UserMessage object to done.
 */
package com.valvarex;

interface GetUserCallbackMessage {

    public abstract void done(UserMessage returnedUser);
}
