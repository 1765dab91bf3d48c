// Stand-in: ad object type of the bykv ad SDK (its core is not in the project); passed through only.
package com.bykv.vk.openvk;

public interface TTBnObject {
}
