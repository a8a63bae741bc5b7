/*
 * Stand-in for ObjectBox's ToOne (stubs/, see README): a link to one target entity by its id,
 * resolved through the source entity's __boxStore.
 */
package io.objectbox.relation;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;

import java.io.Serializable;

public class ToOne<TARGET> implements Serializable {
    private final Object entity;
    public final RelationInfo<?, TARGET> relationInfo;
    public TARGET target;
    private long targetId;
    private long resolvedTargetId;
    public boolean checkIdOfTargetForPut;

    public ToOne(Object sourceEntity, RelationInfo<?, TARGET> relationInfo) {
        this.entity = sourceEntity;
        this.relationInfo = relationInfo;
    }

    public TARGET getTarget() {
        if (target != null && resolvedTargetId == targetId || targetId == 0) {
            return target;
        }
        BoxStore store;
        try {
            store = (BoxStore) entity.getClass().getField("__boxStore").get(entity);
        } catch (ReflectiveOperationException e) {
            store = null;
        }
        if (store == null) {
            // Where ObjectBox throws DbDetachedException, this stub throws IllegalStateException.
            throw new IllegalStateException("Cannot resolve the relation of an entity that is not stored");
        }
        setResolvedTarget(store.boxFor(relationInfo.targetInfo.getEntityClass()).get(targetId), targetId);
        return target;
    }

    /**
     * Here the id stays in this object; ObjectBox keeps it in the entity's target id field unless
     * that property is virtual.
     */
    public long getTargetId() {
        return targetId;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public void setTarget(TARGET target) {
        long id = target == null ? 0 : relationInfo.targetInfo.getIdGetter().getId(target);
        checkIdOfTargetForPut = target != null && id == 0;
        setTargetId(id);
        setResolvedTarget(target, id);
    }

    public void setResolvedTarget(TARGET target, long targetId) {
        this.target = target;
        this.resolvedTargetId = targetId;
    }

    public boolean internalRequiresPutTarget() {
        return checkIdOfTargetForPut && target != null
                && relationInfo.targetInfo.getIdGetter().getId(target) == 0;
    }

    public void internalPutTarget(Cursor<TARGET> targetCursor) {
        checkIdOfTargetForPut = false;
        long id = targetCursor.put(target);
        setTargetId(id);
        setResolvedTarget(target, id);
    }
}
