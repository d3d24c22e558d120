/*
 * Stand-in for outside code: a supplier of one value.
 */
package com.google.android.gms.internal.measurement;

public interface x3_2<T> {
    T get();
}
