/*
 * A checked exception that wraps an error code and message in an ErrorInfo. The message becomes
 * the exception's message, and an optional inner exception becomes its cause. The public
 * constructors delegate through the private ones to the one that calls super.
 */
package com.jalnetor.animalfusion.android.errors;

public final class ErrorException extends Exception {

    ErrorInfo error;

    public ErrorException(int errorCode, String errorMessage) {
        this(new ErrorInfo(errorCode, errorMessage));
    }

    public ErrorException(int errorCode, String errorMessage, Exception innerException) {
        this(new ErrorInfo(errorCode, errorMessage), innerException);
    }

    private ErrorException(ErrorInfo error) {
        this(error, null);
    }

    private ErrorException(ErrorInfo error, Exception innerException) {
        super(error.message, innerException);
        this.error = error;
    }

}
