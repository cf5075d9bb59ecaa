/*
 * Account states with integer codes 1–4. getValue gives the code, and valueOf(int), an overload
 * beside the built-in valueOf(String), maps a code back, throwing AssertionError for any code
 * outside 1–4.
 */
package com.gartaza.network.io.login.user;

public enum UserStatus {
    normal(1),          	// 정상
    deleted(2),        		// 탈퇴
    suspended(3),           // 정지
    delByAdmin(4);           // 관리자에 의한 삭제
    private final int value;
    private UserStatus(int value){this.value = value;}
    public final int getValue(){return value;}

    public static UserStatus valueOf(int value) {
        switch (value) {
            case 1: return normal;
            case 2: return deleted;
            case 3: return suspended;
            case 4: return delByAdmin;
            default: throw new AssertionError("Unknown : UserStatus = " + value);
        }
    }
}
