/*
 * Describes a reflective field search: the type sought, Modifier bit masks the field must and must
 * not have, whether the type must match exactly, and whether superclasses are searched. Instances
 * are immutable. The nested Builder collects the settings and build copies them into a new
 * definition.
 */
package com.dralatec.traceback;

/**
 * What a field search looks for: the field's type, and modifiers it must and must not have.
 */
public class FieldDefinition {

    /**
     * Stays null when the builder's setTypeToFind was never called.
     */
    private final Class typeToFind;
    private final int modifiersToInclude;
    private final int modifiersToExclude;
    private final boolean exactType;
    private final boolean inSuperclass;

    /**
     * Package-private, so code outside this package gets instances only through Builder.
     */
    FieldDefinition(Class typeToFind, int modifiersToInclude, int modifiersToExclude, boolean exactType, boolean inSuperclass) {
        this.typeToFind = typeToFind;
        this.modifiersToInclude = modifiersToInclude;
        this.modifiersToExclude = modifiersToExclude;
        this.exactType = exactType;
        this.inSuperclass = inSuperclass;
    }

    public Class getTypeToFind() {
        return typeToFind;
    }

    public int getModifiersToInclude() {
        return modifiersToInclude;
    }

    public int getModifiersToExclude() {
        return modifiersToExclude;
    }

    public boolean isExactType() {
        return exactType;
    }

    public boolean isInSuperclass() {
        return inSuperclass;
    }

    public static class Builder {

        private Class typeToFind;
        private int modifiersToInclude;
        private int modifiersToExclude;
        private boolean exactType;
        private boolean inSuperclass;

        public Builder setTypeToFind(Class typeToFind) {
            this.typeToFind = typeToFind;
            return this;
        }

        /**
         * The masks are ORed, so calls accumulate. addModifiersToInclude(Modifier.PRIVATE) then
         * addModifiersToInclude(Modifier.STATIC) gives 2 | 8 = 10. A flag cannot be removed once
         * added.
         */
        public Builder addModifiersToInclude(int modifiers) {
            modifiersToInclude |= modifiers;
            return this;
        }

        /**
         * Accumulates the same way as the include mask. A flag set in both masks is not rejected
         * here.
         */
        public Builder addModifiersToExclude(int modifiers) {
            modifiersToExclude |= modifiers;
            return this;
        }

        public Builder searchForExactType(boolean exactType) {
            this.exactType = exactType;
            return this;
        }

        public Builder searchInSuperclass(boolean inSuperclass) {
            this.inSuperclass = inSuperclass;
            return this;
        }

        /**
         * Copies the builder's current values, so the builder can be changed and reused without
         * affecting definitions already built. Unset settings stay null, 0 or false.
         */
        public FieldDefinition build() {
            return new FieldDefinition(typeToFind, modifiersToInclude, modifiersToExclude, exactType, inSuperclass);
        }
    }
}
