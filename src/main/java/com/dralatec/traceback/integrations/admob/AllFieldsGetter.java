/*
 * Lists an object's fields for reflective searches by passing it to the agent's getFields with
 * true.
 */
package com.dralatec.traceback.integrations.admob;

import com.dralatec.traceback.FieldGetter;

import java.lang.reflect.Field;

final class AllFieldsGetter implements FieldGetter {
    private AdMobNativeIntegration outer;

    AllFieldsGetter(AdMobNativeIntegration integration) {
        this.outer = integration;
    }

    @Override
    public final Field[] get(Object object) {
        return this.outer.getAgent().getFields(object, true);
    }
}
