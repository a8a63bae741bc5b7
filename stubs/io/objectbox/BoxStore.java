/*
 * Stand-in for ObjectBox's BoxStore (stubs/, see README): ObjectBox's native engine has no Arm
 * build, so this store keeps every entity's rows in memory, written and read through the app's
 * own entity infos, cursors and converters.
 */
package io.objectbox;

import java.util.HashMap;
import java.util.Map;

public class BoxStore {
    final Map<Class<?>, EntityInfo<?>> entities;
    private final Map<Class<?>, Box<?>> boxes = new HashMap<>();

    BoxStore(Map<Class<?>, EntityInfo<?>> entities) {
        this.entities = entities;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> Box<T> boxFor(Class<T> entityClass) {
        EntityInfo<T> info = (EntityInfo<T>) entities.get(entityClass);
        if (info == null) {
            throw new IllegalArgumentException(entityClass + " is not a known entity");
        }
        return (Box<T>) boxes.computeIfAbsent(entityClass, c -> new Box<>(this, info));
    }
}
