/*
 * Checks GenericSerializableDao, which keeps objects as named files in the app's files directory.
 * It covers loading one object by name, loadAll and deleteAll over every name ending in a suffix,
 * and null for a missing or unreadable file. filesDir adapts the Robolectric application Context
 * to BaseDirContext, and IdGeneratorTest reuses it.
 */
package com.obsatro.business.commons.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GenericSerializableDaoTest {

    /** The files directory of the app, as the core's service hands it in. */
    static BaseDirContext filesDir() {
        final Context c = ApplicationProvider.getApplicationContext();
        // Each method forwards to the Context method of the same name, so files land in the test's
        // real files directory.
        return new BaseDirContext() {
            public File getFilesDir() { return c.getFilesDir(); }
            public FileInputStream openFileInput(String name) throws FileNotFoundException { return c.openFileInput(name); }
            public FileOutputStream openFileOutput(String name, int mode) throws FileNotFoundException { return c.openFileOutput(name, mode); }
            public boolean deleteFile(String name) { return c.deleteFile(name); }
        };
    }

    @Test
    public void objectsSavedUnderASuffixAreLoadedAndDeletedTogether() {
        GenericSerializableDao<ArrayList<String>> dao = new GenericSerializableDao<>(filesDir());
        dao.save(new ArrayList<>(Collections.singletonList("first")), "1.queue");
        dao.save(new ArrayList<>(Collections.singletonList("second")), "2.queue");
        // The name "ids" does not end in ".queue", so it must be left out of loadAll and must
        // survive deleteAll.
        dao.save(new ArrayList<>(Collections.singletonList("other")), "ids");

        // An ArrayList can be compared with a singletonList because List equality goes by elements
        // and their order.
        assertEquals(Collections.singletonList("second"), dao.load("2.queue"));
        List<ArrayList<String>> all = dao.loadAll(".queue");
        assertEquals(2, all.size());
        assertTrue(all.contains(Collections.singletonList("first")));

        dao.deleteAll(".queue");
        assertTrue(dao.loadAll(".queue").isEmpty());
        assertEquals(Collections.singletonList("other"), dao.load("ids"));
    }

    @Test
    public void missingOrBrokenFileLoadsAsNull() throws Exception {
        GenericSerializableDao<Long> dao = new GenericSerializableDao<>(filesDir());
        assertNull(dao.load("never.saved"));
        // Writes plain text, not a serialization stream, where a file is expected. load must fail
        // to read it and return null instead of throwing.
        try (FileWriter w = new FileWriter(new File(filesDir().getFilesDir(), "broken"))) {
            w.write("not a serialized object");
        }
        assertNull(dao.load("broken"));
    }
}
