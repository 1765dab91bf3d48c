// Stand-in: load kind of a slot in the bykv ad SDK (its core is not in the project).
package com.bykv.vk.openvk;

public enum TTAdLoadType {
    UNKNOWN, LOAD, PRELOAD
}
