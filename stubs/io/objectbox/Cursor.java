/*
 * Stand-in for ObjectBox's Cursor (stubs/, see README). The app's cursors hand an entity's values
 * to the collect calls; here they fill a row in memory, which the last call (PUT_FLAG_COMPLETE)
 * stores in the entity's box under its id.
 */
package io.objectbox;

import java.io.Closeable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public abstract class Cursor<T> implements Closeable {
    protected static final int PUT_FLAG_FIRST = 1;
    protected static final int PUT_FLAG_COMPLETE = 1 << 1;

    private static final Map<Long, Cursor<?>> open = new ConcurrentHashMap<>();
    private static final AtomicLong handles = new AtomicLong();

    protected final Transaction tx;
    protected final long cursor;
    protected final EntityInfo<T> entityInfo;
    protected final BoxStore boxStoreForEntities;
    private Map<Integer, Object> row;

    protected Cursor(Transaction tx, long cursor, EntityInfo<T> entityInfo, BoxStore boxStore) {
        this.tx = tx;
        this.cursor = cursor;
        this.entityInfo = entityInfo;
        this.boxStoreForEntities = boxStore;
        open.put(cursor, this);
    }

    static long newHandle() {
        return handles.incrementAndGet();
    }

    protected abstract long getId(T entity);

    public abstract long put(T entity);

    /**
     * The target cursor gets a new Transaction instead of tx, where ObjectBox opens it in the same
     * transaction as this cursor.
     */
    protected <TARGET> Cursor<TARGET> getRelationTargetCursor(Class<TARGET> targetClass) {
        return boxStoreForEntities.boxFor(targetClass).cursor();
    }

    @Override
    public void close() {
        open.remove(cursor);
    }

    private static Map<Integer, Object> row(long cursor, int flags) {
        Cursor<?> owner = open.get(cursor);
        if ((flags & PUT_FLAG_FIRST) != 0 || owner.row == null) owner.row = new HashMap<>();
        return owner.row;
    }

    /**
     * A row goes into its box as soon as its last collect call runs, with no transaction around
     * the put, so rows already stored stay if a later step throws, where ObjectBox rolls the whole
     * put back.
     */
    private static long complete(long cursor, long keyIfComplete, int flags) {
        if ((flags & PUT_FLAG_COMPLETE) == 0) return 0;
        Cursor<?> owner = open.get(cursor);
        long id = owner.boxStoreForEntities.boxFor(owner.entityInfo.getEntityClass()).store(keyIfComplete, owner.row);
        owner.row = null;
        return id;
    }

    private static void set(Map<Integer, Object> row, int propertyId, Object value) {
        if (propertyId != 0) row.put(propertyId, value);
    }

    protected static long collect400000(long cursor, long keyIfComplete, int flags,
                                        int idStr1, String valueStr1, int idStr2, String valueStr2,
                                        int idStr3, String valueStr3, int idStr4, String valueStr4) {
        Map<Integer, Object> row = row(cursor, flags);
        set(row, idStr1, valueStr1);
        set(row, idStr2, valueStr2);
        set(row, idStr3, valueStr3);
        set(row, idStr4, valueStr4);
        return complete(cursor, keyIfComplete, flags);
    }

    protected static long collect313311(long cursor, long keyIfComplete, int flags,
                                        int idStr1, String valueStr1, int idStr2, String valueStr2,
                                        int idStr3, String valueStr3, int idBA1, byte[] valueBA1,
                                        int idLong1, long valueLong1, int idLong2, long valueLong2,
                                        int idLong3, long valueLong3, int idInt1, int valueInt1,
                                        int idInt2, int valueInt2, int idInt3, int valueInt3,
                                        int idFloat1, float valueFloat1, int idDouble1, double valueDouble1) {
        Map<Integer, Object> row = row(cursor, flags);
        set(row, idStr1, valueStr1);
        set(row, idStr2, valueStr2);
        set(row, idStr3, valueStr3);
        set(row, idBA1, valueBA1);
        set(row, idLong1, valueLong1);
        set(row, idLong2, valueLong2);
        set(row, idLong3, valueLong3);
        set(row, idInt1, valueInt1);
        set(row, idInt2, valueInt2);
        set(row, idInt3, valueInt3);
        set(row, idFloat1, valueFloat1);
        set(row, idDouble1, valueDouble1);
        return complete(cursor, keyIfComplete, flags);
    }
}
