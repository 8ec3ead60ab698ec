/*
 * Immutable, serializable holder of two values, compared value by value.
 */
package nono.camera.storage.pair;

import java.io.Serializable;

public final class Pair<T, S> implements Serializable {

    public final T first;
    public final S second;

    public Pair() {
        this.first = null;
        this.second = null;
    }

    public Pair(T first, S second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object o) {
        boolean equal;
        if (!(o instanceof Pair)) {
            equal = false;
        } else {
            Object oFirst = ((Pair) o).first;
            Object oSecond = ((Pair) o).second;

            // Needs non-null first and second in this pair; the other pair's fields may be null.
            // The raw instanceof check ignores element types.
            equal = this.first.equals(oFirst) && this.second.equals(oSecond);
        }
        return equal;
    }

    @Override
    public final int hashCode() {
        // + binds tighter than <<, so first's hash is shifted by second's hash plus 16, and Java
        // uses only the low five bits of that amount; for example, a second hash of 0 shifts by
        // 16.
        return this.first.hashCode() << this.second.hashCode() + 16;
    }
}
