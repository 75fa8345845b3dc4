/*
 * Supplies the field search with a target's fields by delegating to the tracker's agent, passing
 * true as the second argument.
 */
package com.dralatec.traceback.integrations.facebook;

import com.dralatec.traceback.FieldGetter;

import java.lang.reflect.Field;

final class ObjectFieldsGetter implements FieldGetter {

    private FacebookNativeAdTracker owner;

    ObjectFieldsGetter(FacebookNativeAdTracker adTracker) {
        this.owner = adTracker;
    }

    @Override
    public Field[] get(Object target) {
        return owner.getAgent().getFields(target, true);
    }
}
