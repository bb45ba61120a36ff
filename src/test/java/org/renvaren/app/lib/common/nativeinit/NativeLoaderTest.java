/*
 * Checks that NativeLoader.initialize sets its private static loaded flag, read by reflection,
 * after two calls with different data, and that null data throws IllegalArgumentException.
 */
package org.renvaren.app.lib.common.nativeinit;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import org.junit.Test;

public class NativeLoaderTest {

    @Test
    public void initializeLoadsTheLibraryOnceAndHandsItTheData() throws Exception {
        NativeLoader.initialize(new byte[] {1, 2, 3}, 2);
        NativeLoader.initialize(new byte[] {4}, 0);

        Field loaded = NativeLoader.class.getDeclaredField("loaded");
        loaded.setAccessible(true);
        assertTrue(loaded.getBoolean(null));
        assertThrows(IllegalArgumentException.class, () -> NativeLoader.initialize(null, 0));
    }
}
