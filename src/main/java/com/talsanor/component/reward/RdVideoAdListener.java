package com.talsanor.component.reward;

import com.bykv.vk.openvk.TTRdVideoObject;

/**
 * Told how the load of a rewarded video ad goes.
 */
public interface RdVideoAdListener extends RewardAdListener<TTRdVideoObject> {
}
