package com.lorreno.x.robot.lc.bussinessrestapi.exception;

import com.lorreno.x.robot.lc.bussinessrestapi.common.BusinessErrorCode;

/**
 * A failed call of the model layer. errorCode is the server's code (RestErrorCode, e.g. 1109), an
 * HTTP status (401, 403 …), HttpCode.Timeout (-1) when no answer came, or a local code; BaseRunnable
 * passes it to the handler in msg.arg1. errorDescription is the server's or the caller's text.
 */
public class BusinessException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Public and not final, so a handler can read or change them after the throw.
     */
    public int errorCode;
    public String errorDescription;

    public BusinessException(int errorCode, String errorDescription) {
        // Message is the code, then a space and the text when there is one: (1109, "bad") gives
        // "1109 bad", (401, null) gives "401".
        super(errorCode + (errorDescription != null ? " " + errorDescription : ""));
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }

    public BusinessException(int errorCode) {
        this(errorCode, null);
    }

    /**
     * A failure without a code of its own counts as BEC_COMMON_UNKNOWN.
     */
    public BusinessException(String errorDescription) {
        this(BusinessErrorCode.BEC_COMMON_UNKNOWN, errorDescription);
    }
}
