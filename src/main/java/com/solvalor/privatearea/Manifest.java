/*
 * Exposes one custom permission name as a string constant in a nested class.
 */
package com.solvalor.privatearea;

public final class Manifest {
    public static final class permission {
        public static final String TT_PANGOLIN = "com.solvalor.privatearea.openadsdk.permission.TT_PANGOLIN";
    }
}
