package com.brisarel.cherish.almighty.clean.common.model;

public final class TokenHolder {
    private String token;

    public final String getToken( ) {
        return this.token;
    }

    /**
     * The token is set only here; with no setter, it is fixed for the instance.
     */
    public TokenHolder(String token) {
        this.token = token;
    }
}
