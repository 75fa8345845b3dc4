/*
 * Searches an object graph through reflection for the first field that an ObjectFieldChecker
 * accepts. find checks every field of one object before it descends into any field's value, so a
 * match near the top wins over a deeper one. A visited set shared across the recursion, a depth
 * budget and an optional list of class-name prefixes limit which objects it walks into. The
 * FieldGetter decides which fields each object offers.
 */
package com.dralatec.traceback.internal;

import com.dralatec.traceback.FieldGetter;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Walks an object graph, field by field, for the first field that a checker accepts.
 */
final class ObjectFieldFinder {

    /**
     * Created on first use inside the synchronized getInstance; it holds no state of its own.
     */
    private static ObjectFieldFinder instance;

    private ObjectFieldFinder() {
    }

    static synchronized ObjectFieldFinder getInstance() {
        if (instance == null) {
            instance = new ObjectFieldFinder();
        }
        return instance;
    }

    // Fields of the source are checked first; objects whose class name starts with one of the
    // path segments (any object when there are none) are walked into, up to depth levels down
    final <T> ObjectField<T> createObjectField(Object source, ObjectFieldChecker checker, FieldGetter getter,
                                               List<String> pathSegments, int depth, boolean skipStatic) {
        // A null source yields null, with no search.
        if (source == null) {
            return null;
        }
        return find(source, checker, getter, pathSegments, depth, skipStatic, new IdentityHashMap<Object, Boolean>());
    }

    private <T> ObjectField<T> find(Object source, ObjectFieldChecker checker, FieldGetter getter, List<String> pathSegments,
                                    int depth, boolean skipStatic, Map<Object, Boolean> visited) {
        // Objects are marked before their fields are read, so a cycle back to this object is
        // skipped rather than walked forever. The IdentityHashMap compares by reference, so two
        // distinct objects that are equal() are both still walked.
        visited.put(source, Boolean.TRUE);
        Field[] fields = getter.get(source);
        if (fields == null) {
            return null;
        }
        for (Field field : fields) {
            if (skipStatic && Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            ObjectField<T> objectField = new ObjectField<T>(field, source);
            if (checker.check(objectField)) {
                return objectField;
            }
        }
        // Depth 0 checks only the source's own fields; depth 2 also checks its children and
        // grandchildren.
        if (depth <= 0) {
            return null;
        }
        for (Field field : fields) {
            // Primitive fields hold no object to walk into, so they are left out of the descent.
            // They are still offered to the checker in the loop above.
            if (skipStatic && Modifier.isStatic(field.getModifiers()) || field.getType().isPrimitive()) {
                continue;
            }
            Object value = new ObjectField<Object>(field, source).getValue();
            // Example: with segments ["com.example."], a field holding a java.lang.String is not
            // walked into, but one holding a com.example.Foo is.
            if (value == null || visited.containsKey(value) || !isOnPath(value, pathSegments)) {
                continue;
            }
            // The visited map is shared across calls, so an object already reached through one
            // branch is not searched again through another.
            ObjectField<T> found = find(value, checker, getter, pathSegments, depth - 1, skipStatic, visited);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean isOnPath(Object value, List<String> pathSegments) {
        // Both null and an empty list mean no restriction.
        if (pathSegments == null || pathSegments.isEmpty()) {
            return true;
        }
        String className = value.getClass().getName();
        for (String segment : pathSegments) {
            if (className.startsWith(segment)) {
                return true;
            }
        }
        return false;
    }
}
