/*
 * Holds an integer code and its message text together; both fields are package-private and are set
 * only by the constructor.
 */
package com.jalnetor.animalfusion.android.errors;

/**
 * An error code with its message, as carried by ErrorException.
 */
public final class ErrorInfo {

    int code;
    String message;

    public ErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
