/*
 * Account authority levels, each with an integer code. valueOf(int) overloads the enum's built-in
 * valueOf(String), maps a code back and throws AssertionError for any code other than 1 or 2.
 */
package com.gartaza.network.io.login.user;

public enum UserAuthority {
    admin(1),                // 관리자
    normal(2);				// 일반 사용자
    
    private final int value;
    private UserAuthority(int value){this.value = value;}
    public final int getValue(){return value;}

    public static UserAuthority valueOf(int value) {
        switch (value) {
            case 1: return admin;
            case 2: return normal;
            default: throw new AssertionError("Unknown : UserAuthority = " + value);
        }
    }
}
