// Stands in for firebase-database's DatabaseReference.
package com.google.firebase.database;

public class DatabaseReference extends Query {
    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path, null);
    }
}
