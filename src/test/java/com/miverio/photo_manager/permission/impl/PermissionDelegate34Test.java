/*
 * Checks the result of the Kotlin top-level hasRequestedVisualPermissions for five combinations of
 * its five flags.
 */
package com.miverio.photo_manager.permission.impl;

import static com.miverio.photo_manager.permission.impl.PermissionDelegate34Kt.hasRequestedVisualPermissions;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PermissionDelegate34Test {
    @Test
    public void visualPermissionsCountAsRequestedByTheRules() {
        // args: imagesDenied, videoDenied, imagesAccessible, videoAccessible, hasFullAccess
        assertTrue(hasRequestedVisualPermissions(false, false, false, false, false));
        assertTrue(hasRequestedVisualPermissions(true, true, false, false, true));
        // When one media kind is denied and the other is accessible, the result is false,
        // whichever kind is denied.
        assertFalse(hasRequestedVisualPermissions(true, false, false, true, false));
        assertFalse(hasRequestedVisualPermissions(false, true, true, false, false));
        assertTrue(hasRequestedVisualPermissions(true, true, true, true, false));
    }
}
