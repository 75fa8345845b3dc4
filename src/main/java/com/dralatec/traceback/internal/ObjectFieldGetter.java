package com.dralatec.traceback.internal;

import com.dralatec.traceback.FieldGetter;

import java.lang.reflect.Field;

final class ObjectFieldGetter implements FieldGetter {

    @Override
    public final Field[] get(Object obj) {

        return ReflectionUtils.getFields(obj, true);
    }
}
