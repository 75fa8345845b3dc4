package com.dralatec.traceback;

import java.lang.reflect.Field;

/**
 * Lists the fields of an object to walk while looking for an {@link ObjectField}.
 */
public interface FieldGetter {

    Field[] get(Object object);
}
