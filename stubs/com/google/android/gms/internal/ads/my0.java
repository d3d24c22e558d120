/*
 * Stand-in for outside code: an immutable list of strings.
 */
package com.google.android.gms.internal.ads;

import java.util.AbstractList;

public class my0 extends AbstractList<String> {
    private final String[] elements;

    my0(String... elements) {
        this.elements = elements;
    }

    @Override
    public String get(int index) {
        return elements[index];
    }

    @Override
    public int size() {
        return elements.length;
    }
}
