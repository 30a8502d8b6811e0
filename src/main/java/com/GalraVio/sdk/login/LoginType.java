/*
 * Login types whose text form equals the constant name, so valueOf can parse stored strings.
 */
package com.GalraVio.sdk.login;

public enum LoginType {
    GooglePlay("GooglePlay"),
    Facebook("Facebook"),
    Guest("Guest"),
    Default("Default");

    private LoginType(String _type) {
        value = _type;
    }

    @Override
    public String toString() {
        return value;
    }

    private String value;
}
