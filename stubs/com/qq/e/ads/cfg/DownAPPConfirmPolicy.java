/* Stand-in for the com.qq.e ad SDK (not on Maven Central): the members the project calls; it serves no ads. */
package com.qq.e.ads.cfg;

public enum DownAPPConfirmPolicy {
    Default, NOConfirm
}
