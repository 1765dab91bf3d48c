package com.heytap.nearx.cloudconfig.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.heytap.nearx.cloudconfig.c.DeviceInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DeviceFactsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Process name and condition map from the device; unzip keeps entries inside the target. */
    @Test
    public void factsAndGuardedUnzip() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String process = ProcessInfoHelper.INSTANCE.getProcessName(app);
        assertEquals(app.getPackageName(), process);
        DeviceInfo info = new DeviceInfo(process, "CN", app.getPackageName(), 7, "", "", "android", 35, "15", "m", 0, 0,
                new java.util.concurrent.ConcurrentHashMap<String, String>());
        assertTrue(info.toMap().containsValue(app.getPackageName()));
        assertFalse(ReflectSystemProperties.INSTANCE.getBooleanProperty("no.such.flag", false));

        File zip = tmp.newFile("c.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("ok.txt"));
            out.write("fine".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("../evil.txt"));
            out.write("bad".getBytes(StandardCharsets.UTF_8));
        }
        File dest = tmp.newFolder("out");
        assertTrue(CloudConfigUtils.INSTANCE.unzip(zip, dest, null));
        File ok = new File(dest, "ok.txt");
        assertEquals("fine", new String(Files.readAllBytes(ok.toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(dest.getParentFile(), "evil.txt").exists());
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest("fine".getBytes(StandardCharsets.UTF_8))));
        assertEquals(md5, CloudConfigUtils.INSTANCE.fileMd5(ok));
    }

    /** Folder entries become folders and files in subfolders are written under them. */
    @Test
    public void unzipWritesFoldersAndNestedFiles() throws Exception {
        File zip = tmp.newFile("d.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("conf/"));
            out.putNextEntry(new ZipEntry("conf/a.txt"));
            out.write("one".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("res/img/b.txt"));
            out.write("two".getBytes(StandardCharsets.UTF_8));
        }
        File dest = tmp.newFolder("nested");
        assertTrue(CloudConfigUtils.INSTANCE.unzip(zip, dest, null));
        assertTrue(new File(dest, "conf").isDirectory());
        assertEquals("one", new String(Files.readAllBytes(new File(dest, "conf/a.txt").toPath()), StandardCharsets.UTF_8));
        assertEquals("two", new String(Files.readAllBytes(new File(dest, "res/img/b.txt").toPath()), StandardCharsets.UTF_8));
    }
}
