/*
 * Tests FileUtils reading and writing text files through an Android context, including a missing
 * file, empty content and a null context.
 */
package com.meldelix.sdk.economy.util;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void writeReadExistsRemove() {
        // the first 1024 bytes end inside a two-byte character
        String text = "x" + "é".repeat(700) + "economy-".repeat(300);
        // Writing twice and reading back only the second text shows that a write replaces the file
        // rather than appending to it.
        FileUtils.writeToFile("econ.txt", "old contents", ctx);
        FileUtils.writeToFile("econ.txt", text, ctx);
        assertTrue(FileUtils.fileExists("econ.txt", ctx));
        // The whole string comes back intact, so a character split across the read boundary is
        // still decoded correctly.
        assertEquals(text, FileUtils.readFromFile("econ.txt", ctx));
        assertTrue(FileUtils.removeFile("econ.txt", ctx));
        assertFalse(FileUtils.fileExists("econ.txt", ctx));
    }

    @Test
    public void missingFileEmptyFileAndNullContext() {
        // A missing file reads as null, and removing it gives false.
        assertNull(FileUtils.readFromFile("none.txt", ctx));
        assertFalse(FileUtils.removeFile("none.txt", ctx));
        FileUtils.writeToFile("empty.txt", "", ctx);
        // An empty file reads as an empty string, not null.
        assertEquals("", FileUtils.readFromFile("empty.txt", ctx));

        // With a null context, writing does nothing, as the check below shows.
        FileUtils.writeToFile("x.txt", "y", null);
        assertFalse(FileUtils.fileExists("x.txt", ctx));
        assertFalse(FileUtils.fileExists("empty.txt", null));
        assertNull(FileUtils.readFromFile("empty.txt", null));
        assertFalse(FileUtils.removeFile("empty.txt", null));
        // The null-context remove above left empty.txt in place.
        assertTrue(FileUtils.fileExists("empty.txt", ctx));
    }
}
