/*
 * Storage contract for the signed-in account name, its token and the token type.
 */
package com.lorreno.login;

import com.lorreno.access.Dao;

public interface AccountDao extends Dao {

	String getAccount();
	
	String getToken();
	
	String getTokenType();
	
	void setToken(String token, String tokenType);
	
	void saveAccount(String account, String token, String tokenType);
	
	void clear();
	
	void clearPassword();

}
