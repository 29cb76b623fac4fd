/*
 * Carries the key and the recomputed average, count and sum, all as strings, as Rating builds
 * them.
 */
package com.valvarex;

public class UserRating{

    String random, rating, num_rating, somma;

    public UserRating(String random, String rating, String num_rating, String somma) {
        this.random = random;
        this.rating = rating;
        this.num_rating = num_rating;
        this.somma = somma;
    }
}
