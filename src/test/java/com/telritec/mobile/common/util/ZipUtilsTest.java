/*
 * Tests ZipUtils.unzip on archives written with ZipOutputStream into a JUnit temporary folder:
 * where the files land, whether an existing target is extracted again, and which errors a broken
 * or a missing archive gives. The archive from newspaperZip holds a directory entry, a file inside
 * it, a top-level file and an entry whose name climbs out of the target. As the tests show, a true
 * third argument extracts into a sub-directory named after the archive file, and a true fourth
 * argument forces extraction over an existing directory.
 */
package com.telritec.mobile.common.util;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ZipUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File newspaperZip() throws IOException {
        File zip = folder.newFile("newspaper.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // A name ending in a slash makes a directory entry that carries no data.
            out.putNextEntry(new ZipEntry("pages/"));
            out.putNextEntry(new ZipEntry("pages/1.pdf"));
            out.write("page one".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("index.xml"));
            out.write("<journal/>".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("../outside.txt"));
            out.write("x".getBytes(StandardCharsets.UTF_8));
        }
        return zip;
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void unzipsIntoASubDirectoryNamedAfterTheArchive() throws IOException {
        File destination = folder.newFolder("out");
        File dir = ZipUtils.unzip(newspaperZip(), destination, true, false);

        // The returned directory keeps the full archive file name, extension included.
        assertEquals(new File(destination, "newspaper.zip"), dir);
        assertEquals("page one", read(new File(dir, "pages/1.pdf")));
        assertEquals("<journal/>", read(new File(dir, "index.xml")));
        // entries leading outside the target are skipped
        assertFalse(new File(destination, "outside.txt").exists());
    }

    @Test
    public void existingDirectoryIsKeptUnlessForced() throws IOException {
        File zip = newspaperZip();
        File destination = folder.newFolder("out");
        File index = new File(ZipUtils.unzip(zip, destination, true, false), "index.xml");
        // Deleting one extracted file shows whether a later call writes into the existing
        // directory again.
        assertTrue(index.delete());

        // Without force the directory already exists, so nothing is extracted and the file stays
        // deleted.
        ZipUtils.unzip(zip, destination, true, false);
        assertFalse(index.exists());

        ZipUtils.unzip(zip, destination, true, true);
        assertTrue(index.exists());
    }

    @Test
    public void fileInAFolderWithoutItsOwnEntryIsExtracted() throws IOException {
        // Only a file entry is written, with no entry for its folder, so unzip has to create the
        // pages folder itself.
        File zip = folder.newFile("pages.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("pages/1.pdf"));
            out.write("page one".getBytes(StandardCharsets.UTF_8));
        }
        File dir = ZipUtils.unzip(zip, folder.newFolder("out"), false, true);

        assertEquals("page one", read(new File(dir, "pages/1.pdf")));
    }

    @Test(expected = IOException.class)
    public void archiveThatDoesNotReadIsAFailure() throws IOException {
        // The file exists but holds plain text, so reading it as an archive fails with an
        // IOException.
        File zip = folder.newFile("broken.zip");
        Files.write(zip.toPath(), "not an archive".getBytes(StandardCharsets.UTF_8));
        ZipUtils.unzip(zip, folder.newFolder("out"), false, true);
    }

    @Test(expected = FileNotFoundException.class)
    public void missingArchiveThrows() throws IOException {
        ZipUtils.unzip(new File(folder.getRoot(), "none.zip"), folder.getRoot(), false, true);
    }
}
