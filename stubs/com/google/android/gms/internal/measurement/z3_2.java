/*
 * Stand-in for outside code: a supplier that memoizes its delegate: the first get()
 * asks the delegate, later ones return that value.
 */
package com.google.android.gms.internal.measurement;

public class z3_2<T> implements x3_2<T> {
    private final x3_2<T> delegate;
    private boolean initialized;
    private T value;

    public z3_2(x3_2<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public synchronized T get() {
        if (!initialized) {
            value = delegate.get();
            initialized = true;
        }
        return value;
    }
}
