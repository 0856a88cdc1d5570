/*
 * Exercises the singleton file manager against Robolectric's app directories. It covers text, byte
 * and stream writes, appends, moves, deletes and object round trips under every FileType. It also
 * checks that empty or directory-like paths and unmounted external storage are refused. setUp
 * re-initialises the singleton with the app context and marks external storage as mounted before
 * each test, because one test switches it to removed.
 */
package com.meldelix.core.localstorage.fileaccess;

import static org.junit.Assert.*;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileAccessManagerTest {
    /**
     * 'inflated' is transient, so a true value on the read copy can only come from postInflation
     * running after reading. 'serialized' is stored with the object, so a true value shows
     * preSerialize ran before writing.
     */
    static class Box implements SerializableObject {
        String value;
        boolean serialized;
        transient boolean inflated;
        public void preSerialize() { serialized = true; }
        public void postInflation() { inflated = true; }
    }

    private final FileAccessManager fam = FileAccessManager.INSTANCE;
    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        fam.init(ctx);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void filesInEachPlace() throws Exception {
        // These roots are indexed by ordinal, so the test assumes FileType declares internal
        // files, cache, external files and external cache in that order; reordering the enum
        // breaks the lookup.
        File[] roots = {ctx.getFilesDir(), ctx.getCacheDir(), ctx.getExternalFilesDir(null), ctx.getExternalCacheDir()};
        for (FileType t : FileType.values()) {
            File root = roots[t.ordinal()];
            // Paths are resolved against the type's root. Each pass starts with no 'd' folder, so
            // the save must create d/e itself.
            assertEquals(new File(root, "d/e/t.txt"), fam.getFileObject("d/e/t.txt", t));
            assertTrue(fam.saveToFile("d/e/t.txt", "ab", t));
            assertTrue(fam.appendToFile("d/e/t.txt", "cd", t));
            assertEquals("abcd", fam.readFileText("d/e/t.txt", t));
            assertTrue(fam.saveToFile("d/b.bin", new byte[]{1, 2}, t));
            assertTrue(fam.appendToFile("d/b.bin", new byte[]{3}, t));
            assertArrayEquals(new byte[]{1, 2, 3}, fam.readFileBytes("d/b.bin", t));
            assertTrue(fam.saveToFile("d/s.bin", new ByteArrayInputStream(new byte[]{9}), t));
            // A move without overwrite succeeds when the target is absent. The next move replaces
            // b.bin, so reading it gives {9} and not {1, 2, 3}.
            assertTrue(fam.moveFile("d/s.bin", "d/m.bin", false, t));
            assertTrue(fam.moveFile("d/m.bin", "d/b.bin", true, t));
            assertArrayEquals(new byte[]{9}, fam.readFileBytes("d/b.bin", t));
            // A non-recursive delete removes a file or an empty directory. The recursive call then
            // removes d along with e/t.txt, leaving nothing behind.
            assertTrue(fam.delete("d/b.bin", t, false));
            assertTrue(new File(root, "d/empty").mkdir());
            assertTrue(fam.delete("d/empty", t, false));
            assertTrue(fam.delete("d", t, true));
            assertFalse(new File(root, "d").exists());
        }
    }

    @Test
    public void objectRoundTripRunsHooks() {
        Box box = new Box();
        box.value = "v";
        assertTrue(fam.writeObject("o/box", box, FileType.INTERNAL));
        Box read = (Box) fam.readObject("o/box", FileType.INTERNAL);
        assertEquals("v", read.value);
        assertTrue(read.serialized);
        assertTrue(read.inflated);
    }

    @Test
    public void emptyOrDirectoryPathRefused() throws Exception {
        // An empty path or one ending in '/' is refused, and no 'q' directory is left behind as a
        // side effect.
        assertFalse(fam.saveToFile("", "x", FileType.INTERNAL));
        assertFalse(fam.saveToFile("q/", "x", FileType.INTERNAL));
        assertFalse(fam.writeObject("q/", new Box(), FileType.INTERNAL));
        assertFalse(new File(ctx.getFilesDir(), "q").exists());
        assertNull(fam.readFileBytes("", FileType.INTERNAL));
        assertFalse(fam.delete("", FileType.INTERNAL, true));
    }

    @Test
    public void moveWithoutOverwriteKeepsTarget() throws Exception {
        fam.saveToFile("a", "1", FileType.INTERNAL);
        fam.saveToFile("b", "2", FileType.INTERNAL);
        // A refused move leaves both files untouched, and a missing source fails even when
        // overwrite is allowed.
        assertFalse(fam.moveFile("a", "b", false, FileType.INTERNAL));
        assertFalse(fam.moveFile("none", "c", true, FileType.INTERNAL));
        assertEquals("1", fam.readFileText("a", FileType.INTERNAL));
        assertEquals("2", fam.readFileText("b", FileType.INTERNAL));
    }

    @Test
    public void nonRecursiveDeleteKeepsFullFolder() throws Exception {
        fam.saveToFile("f/x", "1", FileType.INTERNAL);
        // A non-recursive delete of a non-empty folder returns false and keeps its contents.
        // Deleting a missing path also returns false.
        assertFalse(fam.delete("f", FileType.INTERNAL, false));
        assertEquals("1", fam.readFileText("f/x", FileType.INTERNAL));
        assertFalse(fam.delete("missing", FileType.INTERNAL, true));
    }

    @Test
    public void externalRefusedWhenUnmounted() throws Exception {
        // With storage removed, external types are refused: writes return false and lookups return
        // null rather than a File.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse(fam.isExternalStorageConnected());
        assertFalse(fam.saveToFile("x", "1", FileType.EXTERNAL_CACHE));
        assertNull(fam.getFileObject("x", FileType.EXTERNAL));
        assertNull(fam.readFileBytes("x", FileType.EXTERNAL));
    }

    @Test
    public void readObjectOfMissingOrForeignFileGivesNull() throws Exception {
        // A missing file and a file holding plain text both read as null instead of throwing.
        assertNull(fam.readObject("none", FileType.INTERNAL));
        fam.saveToFile("txt", "not an object", FileType.INTERNAL);
        assertNull(fam.readObject("txt", FileType.INTERNAL));
    }
}
