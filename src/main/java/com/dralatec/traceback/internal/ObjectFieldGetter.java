/*
 * Supplies a target's fields by delegating to ReflectionUtils.getFields with its flag set to true.
 */
package com.dralatec.traceback.internal;

import com.dralatec.traceback.FieldGetter;

import java.lang.reflect.Field;

final class ObjectFieldGetter implements FieldGetter {

    @Override
    public final Field[] get(Object target) {

        return ReflectionUtils.getFields(target, true);
    }
}
