// Stand-in: update-check request model of the Gecko offline-resource library (not in the project).
package com.bykv.vk.openvk.preload.geckox.model;

public class CheckRequestBodyModel {
    public static class TargetChannel {
        public final String channelName;

        public TargetChannel(String channelName) {
            this.channelName = channelName;
        }
    }
}
