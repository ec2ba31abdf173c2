package com.bralefen.fansgroup.beanv2;

/**
 * The daily sign-in state in a fans group: whether the user signed in today, and the intimacy
 * a sign-in gives.
 */
public class Clubsign {
    public boolean is_sign;
    public int score;
}
