package com.google.firebase.ml.common;

/**
 * Stand-in for Firebase ML's FirebaseMLException (firebase-ml-common), which no registry serves:
 * the error a detection reports.
 */
public class FirebaseMLException extends Exception {

    public FirebaseMLException(String message, Throwable cause) {
        super(message, cause);
    }
}
