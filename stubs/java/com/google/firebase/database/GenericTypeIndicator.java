// Stands in for firebase-database's GenericTypeIndicator.
package com.google.firebase.database;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Subclassed anonymously to name a generic type, which DataSnapshot.getValue reads back.
 */
public abstract class GenericTypeIndicator<T> {
    Type getType() {
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
