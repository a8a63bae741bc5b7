/* Stand-in for ObjectBox's EntityInfo (stubs/, see README): what the app's entity infos give. */
package io.objectbox;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public interface EntityInfo<T> {
    String getEntityName();

    int getEntityId();

    Class<T> getEntityClass();

    CursorFactory<T> getCursorFactory();

    IdGetter<T> getIdGetter();

    Property<T>[] getAllProperties();
}
