// Stand-in for the Cocos engine's Java-to-script bridge (org.cocos2dx.lib): there is no script
// engine; each script the app sends to the game is recorded and printed.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    public static final List<String> scripts = new ArrayList<String>();

    public static int evalString(String script) {
        scripts.add(script);
        System.out.println("[game] evalString: " + script);
        return 0;
    }
}
