/*
 * Joins the channel payment interface and the ad interface into one type.
 */
package com.ralnotor.tm;

public interface ChotInterface extends ChannelInterface, MchGGinterface {
    
}
