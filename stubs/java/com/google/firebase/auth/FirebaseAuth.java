// Stands in for firebase-auth's FirebaseAuth: no sign-in service is rebuilt, so no user is ever signed in.
package com.google.firebase.auth;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    /** Nothing signs in through this stand-in, so there is no session to end. */
    public void signOut() {
    }
}
