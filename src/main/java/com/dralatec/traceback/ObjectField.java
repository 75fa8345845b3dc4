/*
 * Binds a reflective Field to the object that holds it, to read and write that field's value
 * there.
 */
package com.dralatec.traceback;

import java.lang.reflect.Field;

/**
 * A field of a given object: reads and writes its value there.
 */
public class ObjectField<T> {

    private final Field field;
    private final Object source;

    public ObjectField(Field field, Object source) {
        this.field = field;
        this.source = source;
        // Called in the constructor so getValue and setValue reach private fields.
        field.setAccessible(true);
    }

    public Field getField() {
        return field;
    }

    /**
     * The cast is unchecked, so a mismatched T fails with ClassCastException at the caller. An
     * access failure returns null, which reads the same as a null field value.
     */
    public T getValue() {
        try {
            return (T) field.get(source);
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    /**
     * Unlike getValue, this lets IllegalAccessException reach the caller.
     */
    public void setValue(T value) throws IllegalAccessException {
        field.set(source, value);
    }
}
