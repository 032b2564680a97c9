/*
 * Packs a JSON file and an empty text file into one zip with ZipUtils. It unzips only the entries
 * whose names match ".json", so the empty note.txt is left out and one file comes back. The test
 * checks that the JSON text survives the round trip unchanged and that md5 gives a 32-character
 * string, the hex length of a 128-bit digest.
 */
package com.lormevio.accounting;

import static org.junit.Assert.assertEquals;

import com.lormevio.accounting.util.ZipUtils;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The sync upload's zip of JSON (job 26) as ZipUtils packs and unpacks it. */
public class SyncArchiveTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void zipOfJsonRoundTripsAndKeepsOnlyMatchingEntries() throws Exception {
        File json = tmp.newFile("u1.json");
        try (FileWriter w = new FileWriter(json)) { w.write("{\"syncversion\":3}"); }
        File other = tmp.newFile("note.txt");
        File zip = new File(tmp.getRoot(), "sync.zip");
        ZipUtils.compressFiles(zip, null, json, other);

        List<File> out = ZipUtils.unzipMatching(zip, tmp.newFolder("out"), ".json");
        assertEquals(1, out.size());
        assertEquals("{\"syncversion\":3}", new String(Files.readAllBytes(out.get(0).toPath()), "UTF-8"));
        assertEquals(32, ZipUtils.md5(zip).length());
    }
}
