/*
 * Login provider of an account with codes 0–2, where none (0) is what User.isLogin treats as not
 * logged in. valueOf(int) maps a code back and throws AssertionError for anything else.
 */
package com.gartaza.network.io.login.user;

public enum UserType {
	none(0),
    facebook(1),           // Facebook 연동 계정
    google(2);				// Google 연동 계정
    
    private final int value;
    private UserType(int value){this.value = value;}
    public final int getValue(){return value;}

    public static UserType valueOf(int value) {
        switch (value) {
            case 0: return none;
            case 1: return facebook;
            case 2: return google;
            default: throw new AssertionError("Unknown : UserType = " + value);
        }
    }
}
