/* Stand-in for ObjectBox's IdGetter (stubs/, see README). */
package io.objectbox.internal;

public interface IdGetter<T> {
    long getId(T object);
}
