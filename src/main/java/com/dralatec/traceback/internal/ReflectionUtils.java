/*
 * Reflection helpers behind the field lookups in TracebackAgent's IAgent methods. Each lookup
 * takes either a Class or an object of it (see classOf). It walks declared fields, subclass first,
 * filtered by type and by modifier bit masks through matches. The results are bare Field objects
 * or, through ObjectField, field values.
 */
package com.dralatec.traceback.internal;

import com.dralatec.traceback.FieldDefinition;
import com.dralatec.traceback.ObjectField;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds and reads fields of classes and objects.
 */
final class ReflectionUtils {

    private ReflectionUtils() {
    }

    static long currentTime() {
        return System.currentTimeMillis();
    }

    static FieldDefinition.Builder definition() {
        return new FieldDefinition.Builder();
    }

    // The target is either a class or an object of the class to look in
    private static Class classOf(Object target) {
        // A Class argument is searched as that class itself and is not treated as an object of
        // type Class.
        return target instanceof Class ? (Class) target : target.getClass();
    }

    /**
     * Fields come in hierarchy order: the class's own declared fields first, then each
     * superclass's, up to Object.
     */
    static Field[] getFields(Object target, boolean includeSuperclasses) {
        List<Field> fields = new ArrayList<Field>();
        Class clazz = classOf(target);
        while (clazz != null) {
            for (Field field : clazz.getDeclaredFields()) {
                fields.add(field);
            }
            if (!includeSuperclasses) {
                break;
            }
            clazz = clazz.getSuperclass();
        }
        return fields.toArray(new Field[fields.size()]);
    }

    private static boolean matches(Field field, Class type, boolean exactType, int modifiersToInclude, int modifiersToExclude) {
        int modifiers = field.getModifiers();
        // Every bit in modifiersToInclude must be set, and no bit in modifiersToExclude may be
        // set. For example, include Modifier.STATIC with exclude Modifier.FINAL keeps only static
        // fields that are not final; 0 and 0 keep every field.
        if ((modifiers & modifiersToInclude) != modifiersToInclude || (modifiers & modifiersToExclude) != 0) {
            return false;
        }
        // A null type means any field type.
        if (type == null) {
            return true;
        }
        // exactType compares the declared type exactly. Otherwise a field typed ArrayList matches
        // a request for List.
        return exactType ? field.getType().equals(type) : type.isAssignableFrom(field.getType());
    }

    static List<Field> findFields(Class clazz, FieldDefinition definition) {
        List<Field> fields = new ArrayList<Field>();
        // Only when the definition asks for superclasses does the loop move up the hierarchy;
        // otherwise it stops after clazz itself.
        for (Class current = clazz; current != null; current = definition.isInSuperclass() ? current.getSuperclass() : null) {
            for (Field field : current.getDeclaredFields()) {
                if (matches(field, definition.getTypeToFind(), definition.isExactType(), definition.getModifiersToInclude(), definition.getModifiersToExclude())) {
                    // Matching fields are made accessible here, so callers can read private fields
                    // without more setup.
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static Field findField(Class clazz, FieldDefinition definition) {
        List<Field> fields = findFields(clazz, definition);
        // The first match is the one closest to clazz in the hierarchy.
        return fields.isEmpty() ? null : fields.get(0);
    }

    static Field findField(Class clazz, Class type) {
        return findField(clazz, definition().setTypeToFind(type).build());
    }

    static Field findFieldOfType(Object target, Class type) {
        // Searches the whole hierarchy, because depth 0 means no limit. The TracebackAgent
        // overloads of the same name search only the target's own class.
        return getFirstFieldOfType(target, type, 0, false, 0, 0, true, 0);
    }

    // Returns the index-th field whose type matches; with searchSuperclasses, depth classes
    // of the hierarchy are searched (all of them when depth is 0 or less)
    static Field getFirstFieldOfType(Object target, Class type, int index, boolean exactType, int modifiersToInclude,
                                     int modifiersToExclude, boolean searchSuperclasses, int depth) {
        // The count of matches runs across classes. Index 1 can therefore be the first match in
        // the superclass when the class itself has only one.
        int found = 0;
        int level = 0;
        Class clazz = classOf(target);
        while (clazz != null) {
            for (Field field : clazz.getDeclaredFields()) {
                if (matches(field, type, exactType, modifiersToInclude, modifiersToExclude)) {
                    if (found == index) {
                        return field;
                    }
                    found++;
                }
            }
            level++;
            // Depth counts classes searched. Depth 2 searches the class and its direct superclass,
            // and depth 0 or less searches up to Object.
            if (!searchSuperclasses || (depth > 0 && level >= depth)) {
                break;
            }
            clazz = clazz.getSuperclass();
        }
        return null;
    }

    /**
     * Looks only at fields declared by clazz itself and matches the field type's fully qualified
     * name. For example, the prefix "android.webkit." matches a field of type
     * android.webkit.WebView.
     */
    static Field getFirstFieldWithPrefix(Class clazz, String typeNamePrefix) {
        for (Field field : clazz.getDeclaredFields()) {
            if (field.getType().getName().startsWith(typeNamePrefix)) {
                return field;
            }
        }
        return null;
    }

    // Returns the value of the first String field (of a class's statics or of an object) that starts with the prefix
    static String getFirstString(Object target, String prefix) {
        // For a Class only static fields can be read, because there is no object, so instance
        // fields are skipped.
        Object owner = target instanceof Class ? null : target;
        for (Field field : getFields(target, false)) {
            if (field.getType().equals(String.class) && (owner != null || Modifier.isStatic(field.getModifiers()))) {
                String value = new ObjectField<String>(field, owner).getValue();
                if (value != null && value.startsWith(prefix)) {
                    return value;
                }
            }
        }
        return null;
    }

    static Object getFieldValue(Object target, String name) {
        // Superclasses are searched as well, subclass first, so a field that hides one of the same
        // name in a superclass is the one read. A missing field and a field holding null both
        // return null.
        for (Field field : getFields(target, true)) {
            if (field.getName().equals(name)) {
                return new ObjectField<Object>(field, target).getValue();
            }
        }
        return null;
    }
}
