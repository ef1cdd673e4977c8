// Stand-in for the Sunrise runtime: a pair of two values, equal when both parts are equal.
package com.quatelor.util;

import java.util.Objects;

public final class Pair<A, B> {
    private final A _a;
    private final B _b;

    public Pair(A a, B b) {
        _a = a;
        _b = b;
    }

    public A getA() {
        return _a;
    }

    public B getB() {
        return _b;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Pair)) {
            return false;
        }
        final Pair<?, ?> pair = (Pair<?, ?>) other;
        return Objects.equals(_a, pair._a) && Objects.equals(_b, pair._b);
    }

    @Override
    public int hashCode() {
        return Objects.hash(_a, _b);
    }

    @Override
    public String toString() {
        return "(" + _a + ", " + _b + ")";
    }
}
