// Stand-in: the bykv ad SDK's own TTFullVideoObject (its core is not in the project): an ad told whether it was bound
// to a slot whose listener came after its load.
package com.bykv.vk.openvk.core.component.reward;

import com.bykv.vk.openvk.TTFullVideoObject;

public interface FullVideoObjectImpl extends TTFullVideoObject {
    void setSlotBound(boolean bound);
}
