/*
 * Holds a name set once by the constructor. getName returns it unchanged, including null.
 */
package com.brisarel.cherish.almighty.clean.common.model;

public class NameHolder {

    private String name = "";

    public NameHolder(String n) {
        name = n;
    }

    public final String getName() {
        return name;
    }

}
