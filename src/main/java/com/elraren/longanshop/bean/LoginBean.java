package com.elraren.longanshop.bean;

/**
 * Answer of the log-in and register calls.
 */
public class LoginBean {

    private String token;

    public String getToken() {
        return token;
    }
}
