/* Stand-in for the com.qq.e ad SDK core (not on Maven Central): the members the project calls. */
package com.qq.e.comm.managers.plugin;

/** Told about plugin downloads. */
public interface PluginCallback {
}
