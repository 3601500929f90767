/*
 * Checks IdGenerator, which hands out ids in chunks of the given size, here 3. It keeps its
 * position in a file, so a new generator on the same file starts after the last chunk handed out.
 */
package com.obsatro.business.commons.tools;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IdGeneratorTest {

    @Test
    public void idsRunOnAndNeverRepeatAfterARestart() {
        BaseDirContext dir = GenericSerializableDaoTest.filesDir();
        IdGenerator ids = new IdGenerator(dir, "message.ids.test", 3);
        ids.init();
        assertEquals(0, ids.generateId());
        assertEquals(1, ids.generateId());
        assertEquals(2, ids.generateId());
        // The fourth id opens the second chunk, 3..5, and comes back as its number followed by the
        // suffix.
        assertEquals("3.out", ids.generateId(".out"));

        // a restart continues after the last chunk handed out (3..5), skipping its unused ids
        IdGenerator restarted = new IdGenerator(dir, "message.ids.test", 3);
        restarted.init();
        assertEquals(6, restarted.generateId());
    }
}
