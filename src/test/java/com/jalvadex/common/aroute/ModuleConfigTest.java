/*
 * Checks that the module registry lists exactly three class names, that each one loads and
 * implements IApplicationLike, and that each has already logged onCreate under its simple class
 * name, as recorded by Robolectric's ShadowLog.
 */
package com.jalvadex.common.aroute;

import static org.junit.Assert.*;

import com.jalvadex.EyeCloud.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class ModuleConfigTest extends AppTestBase {
    @Test
    public void everyModuleEntryStartsWithTheApp() throws Exception {
        assertEquals(3, ModuleConfig.MODULESLIST.length);
        for (String name : ModuleConfig.MODULESLIST) {
            Class<?> c = Class.forName(name);
            assertTrue(name, IApplicationLike.class.isAssignableFrom(c));
            assertTrue(name, ShadowLog.getLogsForTag(c.getSimpleName()).stream()
                    .anyMatch(l -> l.msg.equals("onCreate")));
        }
    }
}
