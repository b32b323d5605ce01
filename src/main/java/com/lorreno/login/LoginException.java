package com.lorreno.login;

/**
 * Carries an int errorCode from LoginErrorCode. LoginServiceImpl catches this and returns
 * errorCode directly as its int result.
 */
public class LoginException extends Exception {


	public LoginException() {
	}

	
	public LoginException(String e) {
		super(e);
	}
	
	public LoginException(int errorCode){
		this.errorCode = errorCode;
	}
	
	public LoginException(int errorCode, String errorDescription) {
		this.errorCode = errorCode;
		this.errorDescription = errorDescription;
	}

	/**
	 * Constructs an exception with the specified error code and root cause.
	 * 
	 * @param errorCode
	 *            error code.
	 * @param cause
	 *            The root cause
	 */
	public LoginException(int errorCode, Throwable cause) {
		super(cause);
		this.errorCode = errorCode;
	}

	/**
	 * Constructs an exception with the specified detail message and root cause.
	 * 
	 * @param s
	 *            exception message.
	 * @param reason
	 *            The root cause
	 */
	public LoginException(String s, Throwable reason) {
		super(s, reason);
	}

	/**
	 * Creates an exception with the specified cause
	 * 
	 * @param cause
	 *            cause Throwable
	 */
	public LoginException(Throwable cause) {
		super(cause);
	}

	/**
	 * Stays 1 when a constructor does not set it. That value is neither OK (0) nor any
	 * LOGIN_ERROR_BASE code.
	 */
	public int errorCode = 1;

	public String errorDescription = null;

	
}
