package com.component.ttvideo.player;

import java.util.List;

/**
 * Loads the player's native libraries in order; false at the first that fails.
 */
public interface LibraryLoader {
    boolean loadLibraries(List<String> libs);
}
