/*
 * Unchecked exception carrying an AuthErrorCode whose message becomes the exception message.
 */
package com.melvevan.third;

public class AuthException extends RuntimeException {

    private AuthErrorCode errorCode;

    public AuthException(AuthErrorCode errorCode) {
        super(errorCode.message);
        this.errorCode = errorCode;
    }

    /**
     * Free-text errors are tagged NORMAL_ERROR, and the text is also written into that shared
     * constant.
     */
    public AuthException(String message){
        super(message);
        errorCode = AuthErrorCode.NORMAL_ERROR;
        errorCode.message = message;
    }

    public AuthException(AuthErrorCode errorCode, Throwable throwable) {
        super(errorCode.message,throwable);
        this.errorCode = errorCode;
    }

    public AuthErrorCode getErrorCode() {
        return errorCode;
    }

}
