// Stand-in for com.external.ids.view.util.SimpleUniqueID (bundled with the Inneractive SDK), not the real library.
package com.external.ids.view.util;

public class SimpleUniqueID {
    public static String getSimpleId(Object object) {
        return Integer.toHexString(System.identityHashCode(object));
    }
}
