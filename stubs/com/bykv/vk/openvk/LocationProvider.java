// Stand-in: location interface of the bykv ad SDK (its core is not in the project); only the called members.
package com.bykv.vk.openvk;

public interface LocationProvider {
    double getLatitude();

    double getLongitude();
}
