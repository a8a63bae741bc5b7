/*
 * Stand-in for ObjectBox's BoxStoreBuilder (stubs/, see README): collects the entity infos of an
 * in-memory BoxStore.
 */
package io.objectbox;

import java.util.LinkedHashMap;
import java.util.Map;

public class BoxStoreBuilder {
    private final Map<Class<?>, EntityInfo<?>> entities = new LinkedHashMap<>();

    public BoxStoreBuilder entity(EntityInfo<?> entityInfo) {
        entities.put(entityInfo.getEntityClass(), entityInfo);
        return this;
    }

    public BoxStore build() {
        return new BoxStore(new LinkedHashMap<>(entities));
    }
}
