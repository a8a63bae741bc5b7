/*
 * Stand-in for ObjectBox's Box (stubs/, see README): one entity's rows in memory, keyed by id.
 * Entities are written through the app's cursor (its collect calls fill a row of property ids and
 * database values) and read back through the entity info's properties and converters.
 */
package io.objectbox;

import io.objectbox.converter.PropertyConverter;
import io.objectbox.query.QueryBuilder;
import io.objectbox.relation.ToOne;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

public class Box<T> {
    final BoxStore store;
    final EntityInfo<T> info;
    private final TreeMap<Long, Map<Integer, Object>> rows = new TreeMap<>();

    Box(BoxStore store, EntityInfo<T> info) {
        this.store = store;
        this.info = info;
    }

    Cursor<T> cursor() {
        return info.getCursorFactory().createCursor(new Transaction(store), Cursor.newHandle(), store);
    }

    public long put(T entity) {
        synchronized (store) {
            try (Cursor<T> cursor = cursor()) {
                return cursor.put(entity);
            }
        }
    }

    /** Called by a cursor's last collect call: key 0 makes a new id. */
    long store(long key, Map<Integer, Object> row) {
        // A nonzero key is stored as given even when no row had it, while ObjectBox, unless the id
        // is assignable, refuses an id at or above its id sequence.
        long id = key != 0 ? key : (rows.isEmpty() ? 1 : rows.lastKey() + 1);
        rows.put(id, row);
        return id;
    }

    public T get(long id) {
        synchronized (store) {
            Map<Integer, Object> row = rows.get(id);
            return row == null ? null : read(id, row);
        }
    }

    public List<T> getAll() {
        return find(row -> true);
    }

    public void remove(T entity) {
        synchronized (store) {
            rows.remove(info.getIdGetter().getId(entity));
        }
    }

    public long count() {
        synchronized (store) {
            return rows.size();
        }
    }

    public QueryBuilder<T> query() {
        return new QueryBuilder<>(this);
    }

    /** The entities whose rows match, in id order; used by queries. */
    public List<T> find(Predicate<Map<Integer, Object>> matches) {
        synchronized (store) {
            List<T> found = new ArrayList<>();
            rows.forEach((id, row) -> {
                if (matches.test(row)) found.add(read(id, row));
            });
            return found;
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private T read(long id, Map<Integer, Object> row) {
        try {
            T entity = info.getEntityClass().getDeclaredConstructor().newInstance();
            for (Property<T> property : info.getAllProperties()) {
                Object value = property.isId ? Long.valueOf(id) : row.get(property.id);
                if (value == null) continue;
                if (property.converterClass != null) {
                    PropertyConverter converter = property.converterClass.getDeclaredConstructor().newInstance();
                    value = converter.convertToEntityProperty(value);
                }
                // getField finds public fields only, so a field that is not public, which
                // ObjectBox's generated code can still set, is taken for a relation and the read
                // fails with IllegalStateException.
                Field field = field(property.name);
                if (field != null) {
                    field.set(entity, field.getType() == boolean.class ? (Object) (((Number) value).longValue() != 0) : value);
                } else {
                    toOne(entity, property).setTargetId((Long) value);
                }
            }
            Field boxStore = field("__boxStore");
            if (boxStore != null) boxStore.set(entity, store);
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot read " + info.getEntityName() + " " + id, e);
        }
    }

    private Field field(String name) {
        try {
            return info.getEntityClass().getField(name);
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    /** The to-one relation whose target id a virtual property holds. */
    private ToOne<?> toOne(T entity, Property<T> property) throws IllegalAccessException {
        for (Field field : info.getEntityClass().getFields()) {
            if (field.getType() == ToOne.class) {
                ToOne<?> toOne = (ToOne<?>) field.get(entity);
                if (toOne.relationInfo.targetIdProperty == property) return toOne;
            }
        }
        throw new IllegalStateException("No relation holds " + property.name);
    }
}
