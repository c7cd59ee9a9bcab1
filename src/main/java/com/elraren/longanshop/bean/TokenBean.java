/*
 * Carries one token string, which getToken returns as null until setToken assigns it.
 */
package com.elraren.longanshop.bean;

/**
 * Response holder for checkPhoneCode.
 */
public class TokenBean {

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
