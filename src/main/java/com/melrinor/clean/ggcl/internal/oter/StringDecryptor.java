package com.melrinor.clean.ggcl.internal.oter;

public class StringDecryptor {

    /**
     * Hands back its argument: the hidden strings are not decoded.
     */
    public static String decrypt(String text) {
        return text;
    }
}
