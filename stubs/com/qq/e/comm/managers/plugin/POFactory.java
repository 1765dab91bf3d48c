/* Stand-in for the com.qq.e ad SDK core (not on Maven Central): the members the project calls. */
package com.qq.e.comm.managers.plugin;

/** Hands settings to the loaded plugin. */
public interface POFactory {
    void config(int type, String config) throws PluginException;
}
