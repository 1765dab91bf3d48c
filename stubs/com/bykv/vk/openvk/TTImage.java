// Stand-in: image of an ad of the bykv ad SDK (its core is not in the project); only the called members.
package com.bykv.vk.openvk;

public class TTImage {
    private final String imageUrl;

    public TTImage(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
