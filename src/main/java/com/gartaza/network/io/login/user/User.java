/*
 * Serializable holder for one account's fields, with plain getters and setters. The no-argument
 * constructor marks the user as not logged in by setting the type to none, and isLogin treats any
 * other type as logged in. The full constructor sets every field except name, which stays null
 * until setName.
 */
package com.gartaza.network.io.login.user;

import java.io.Serializable;
import java.util.Date;

public class User implements Serializable {

	/**
	 * Serialized instances are checked against this id when read back; it must change if the field
	 * layout changes incompatibly.
	 */
	private static final long serialVersionUID = 1L;

    private int user_index;
    
    private UserType user_type;
    
	private String user_key;
	
	private String email;
	
	private UserStatus status;
    
	private UserAuthority authority;
	
	/**
	 * Dates are kept by reference, so a caller that later mutates the Date it passed also changes
	 * this user's value.
	 */
	private Date registration_datetime;
	
	private Date lastLogin_datetime;

	private String name;
	
	private String sns_token;
	
    // ----------------------------------------------------------------------
    // member access methods
	public User() {
		user_type = UserType.none;
	}
	
    /**
     * name is not a parameter, so it remains null here.
     */
    public User(int user_index, UserType user_type, String user_key, String email, UserStatus status,
    			UserAuthority authority, Date registration_datetime, Date lastLogin_datetime, String sns_token) {             
        this.user_index = user_index;
        this.user_type = user_type;
        this.user_key = user_key;
        this.email = email;
        this.status = status;
        this.authority = authority;
        this.registration_datetime = registration_datetime;
        this.lastLogin_datetime = lastLogin_datetime;
        this.sns_token = sns_token;
    }

    /**
     * Compares by identity with none; a type left null, possible through the full constructor or
     * setUser_type, counts as logged in.
     */
    public boolean isLogin() {
    	return this.getUser_type() != UserType.none;
    }

    public int getUser_index() {
		return user_index;
	}

	public void setUser_index(int user_index) {
		this.user_index = user_index;
	}

	public UserType getUser_type() {
		return user_type;
	}

	public void setUser_type(UserType user_type) {
		this.user_type = user_type;
	}

	public String getUser_key() {
		return user_key;
	}

	public void setUser_key(String user_key) {
		this.user_key = user_key;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public UserStatus getStatus() {
		return status;
	}

	public void setStatus(UserStatus status) {
		this.status = status;
	}

	public UserAuthority getAuthority() {
		return authority;
	}

	public void setAuthority(UserAuthority authority) {
		this.authority = authority;
	}

	public Date getRegistration_datetime() {
		return registration_datetime;
	}

	public void setRegistration_datetime(Date registration_datetime) {
		this.registration_datetime = registration_datetime;
	}

	public Date getLastLogin_datetime() {
		return lastLogin_datetime;
	}

	public void setLastLogin_datetime(Date lastLogin_datetime) {
		this.lastLogin_datetime = lastLogin_datetime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSnsToken() {
		return sns_token;
	}

	public void setSnsToken(String sns_token) {
		this.sns_token = sns_token;
	}
}
