package com.dralatec.traceback;

/**
 * What a field search looks for: the field's type, and modifiers it must and must not have.
 */
public class FieldDefinition {

    private final Class typeToFind;
    private final int modifiersToInclude;
    private final int modifiersToExclude;

    FieldDefinition(Class typeToFind, int modifiersToInclude, int modifiersToExclude) {
        this.typeToFind = typeToFind;
        this.modifiersToInclude = modifiersToInclude;
        this.modifiersToExclude = modifiersToExclude;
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

    public static class Builder {

        private Class typeToFind;
        private int modifiersToInclude;
        private int modifiersToExclude;

        public Builder setTypeToFind(Class typeToFind) {
            this.typeToFind = typeToFind;
            return this;
        }

        public Builder addModifiersToInclude(int modifiers) {
            modifiersToInclude |= modifiers;
            return this;
        }

        public Builder addModifiersToExclude(int modifiers) {
            modifiersToExclude |= modifiers;
            return this;
        }

        public FieldDefinition build() {
            return new FieldDefinition(typeToFind, modifiersToInclude, modifiersToExclude);
        }
    }
}
