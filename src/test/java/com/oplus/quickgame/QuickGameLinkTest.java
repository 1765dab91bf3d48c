package com.oplus.quickgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.net.Uri;

import com.oplus.quickgame.sdk.hall.link.InstalledAppChecker;
import com.oplus.quickgame.sdk.hall.link.LinkRewriter;
import com.oplus.quickgame.sdk.hall.link.UrlCodec;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuickGameLinkTest {

    @Test
    public void linkIsRewrittenToTheHallKeepingItsParameters() throws Exception {
        String link = "shop://games.example/unknown/page?gameId=42";
        assertEquals(link, UrlCodec.buildUrl(UrlCodec.parseUrl(link)));
        Uri rewritten = Uri.parse(LinkRewriter.rewriteLink(link));
        assertNotEquals("shop", rewritten.getScheme());
        assertNotEquals("games.example", rewritten.getHost());
        assertNotEquals("/unknown/page", rewritten.getPath());
        assertEquals("42", rewritten.getQueryParameter("gameId"));
        assertFalse(InstalledAppChecker.isPrimaryAppInstalled(RuntimeEnvironment.getApplication()));
        assertFalse(InstalledAppChecker.isVersionSupported(RuntimeEnvironment.getApplication(), new HashMap<String, Object>()));
    }
}
