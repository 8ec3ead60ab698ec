package nono.camera.storage.pair;

import java.io.Serializable;

/**
 * Immutable pair. equals and hashCode call methods on first and second, so both must be non-null
 * there.
 */
public final class Pair<T, S> implements Serializable {

    public final T first;
    public final S second;

    public Pair() {
        this.first = null;
        this.second = null;
    }

    public Pair(T t, S s) {
        this.first = t;
        this.second = s;
    }

    @Override
    public final boolean equals(Object o) {
        boolean z;
        if (!(o instanceof Pair)) {
            z = false;
        } else {
            Object oFirst = ((Pair) o).first;
            Object oSecond = ((Pair) o).second;

            z = this.first.equals(oFirst) && this.second.equals(oSecond);
        }
        return z;
    }

    @Override
    public final int hashCode() {
        // + binds tighter than <<, and Java uses only the low 5 bits of the shift count. For
        // example, a second hash of 0 shifts by 16.
        return this.first.hashCode() << this.second.hashCode() + 16;
    }
}
