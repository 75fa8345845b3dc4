/*
 * Supplies the fields for an object-field search by passing each object, with the flag true, to
 * the agent held by the owning integration.
 */
package com.dralatec.traceback.integrations.vungle;

import com.dralatec.traceback.FieldGetter;

import java.lang.reflect.Field;

final class AllFieldsGetter implements FieldGetter {
    private VunglePubIntegration outer;

    AllFieldsGetter(final VunglePubIntegration outer) {
        this.outer = outer;
    }

    @Override
    public final Field[] get(final Object o) {
        return this.outer.getAgent().getFields(o, true);
    }
}
