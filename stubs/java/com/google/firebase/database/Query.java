// Stands in for firebase-database's Query.
package com.google.firebase.database;

/**
 * A path, optionally ordered by a child key, whose value listeners are told about.
 */
public class Query {
    final FirebaseDatabase database;
    final String path;
    final String orderByChild;

    Query(FirebaseDatabase database, String path, String orderByChild) {
        this.database = database;
        this.path = path;
        this.orderByChild = orderByChild;
    }

    public Query orderByChild(String path) {
        return new Query(database, this.path, path);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(path, orderByChild, listener);
        return listener;
    }

    /** Removes the listener from this path, whatever ordering it was added with. */
    public void removeEventListener(ValueEventListener listener) {
        database.stopListening(path, listener);
    }
}
