/*
 * Returns an object's fields through the listener agent's getFields with the flag set to true; the
 * listener pairs it with JsonFieldChecker when searching a WebView.
 */
package com.dralatec.traceback.integrations.adcolony;

import com.dralatec.traceback.FieldGetter;

import java.lang.reflect.Field;

final class FieldsGetter implements FieldGetter {
    private AdColonyAdListener owner;

    FieldsGetter(AdColonyAdListener owner) {
        this.owner = owner;
    }

    @Override
    public Field[] get(Object instance) {
        return this.owner.getAgent().getFields(instance, true);
    }
}
