// Stands in for firebase-database's DatabaseError.
package com.google.firebase.database;

/**
 * Why the server refused to let a listener read its path.
 */
public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
