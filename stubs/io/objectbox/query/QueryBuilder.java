/* Stand-in for ObjectBox's QueryBuilder (stubs/, see README): conditions on equal values. */
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.Property;

import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

public class QueryBuilder<T> {
    private final Box<T> box;
    private Predicate<Map<Integer, Object>> conditions = row -> true;

    public QueryBuilder(Box<T> box) {
        this.box = box;
    }

    public QueryBuilder<T> equal(Property<T> property, long value) {
        conditions = conditions.and(row -> row.get(property.id) instanceof Number
                && ((Number) row.get(property.id)).longValue() == value);
        return this;
    }

    public QueryBuilder<T> equal(Property<T> property, boolean value) {
        return equal(property, value ? 1 : 0);
    }

    public QueryBuilder<T> equal(Property<T> property, String value) {
        conditions = conditions.and(row -> Objects.equals(row.get(property.id), value));
        return this;
    }

    /**
     * This stub leaves the builder usable after build; ObjectBox closes it there, so later calls
     * throw.
     */
    public Query<T> build() {
        return new Query<>(box, conditions);
    }
}
