/*
 * Checks that opening MainActivity with nobody logged in sends the app to Login, whose screen has
 * the login button.
 */
package com.valvarex;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AvvioTest extends Passi {

    @Test
    public void senzaNessunoConnessoMainActivityApreLogin() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();

        Login login = apri(Login.class);
        assertNotNull(login.findViewById(R.id.btn_login));
        // Prints the opened screen's class name; no assertion depends on it.
        System.out.println("Schermata aperta: " + login.getClass().getSimpleName());
    }
}
