package com.bykv.vk.openvk.core.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bykv.vk.common.adnet.CacheLocator;
import com.bykv.vk.openvk.TTAppContextHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The crash guard counts the SDK's crashes and clears the SDK's cache at the third in five minutes. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
    private final List<Throwable> passedOn = new ArrayList<>();
    private Thread.UncaughtExceptionHandler previous;
    private File cacheFile;

    @Before
    public void setUp() throws Exception {
        previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> passedOn.add(error));
        Context context = RuntimeEnvironment.getApplication();
        TTAppContextHolder.setContext(context);
        cacheFile = new File(CacheLocator.getCachePath(context), "answer");
        assertTrue(cacheFile.createNewFile());
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(previous);
    }

    @Test
    public void thirdSdkCrashClearsTheCache() {
        CrashHandler handler = CrashHandler.install();
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("first"));
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("second"));
        assertTrue(cacheFile.exists());

        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("third"));

        assertFalse(cacheFile.exists());
        assertEquals(3, passedOn.size());
    }

    @Test
    public void crashesOutsideTheSdkAreNotCounted() {
        CrashHandler handler = CrashHandler.install();
        for (int i = 0; i < 3; i++) {
            IllegalStateException error = new IllegalStateException("app");
            error.setStackTrace(new StackTraceElement[]{new StackTraceElement("org.example.Game", "tick", "Game.java", 1)});
            handler.uncaughtException(Thread.currentThread(), error);
        }

        assertTrue(cacheFile.exists());
        assertEquals(3, passedOn.size());
    }
}
