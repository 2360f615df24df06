/*
 * Decoder contract: init, two start variants taking type, size and buffer time, data injection,
 * screen placement, stop and uninit.
 */
package com.cloud.cyber.decoder;

public interface DecoderInterface {
    void cyberAvInit() ;

    void cyberAvStartByIP(int avType,int w,int h,int bufferTime,int lock);

    void cyberAvStartByCable(int avType,int w,int h,int bufferTime);

    void cyberAvDataInject(byte[] b,int len);

    void cyberSetVideoScreen(int x,int y ,int w,int h);

    void cyberAvStop();

    void cyberAvUninit() ;

    int getOutDecoderType();

    int getDataStreamFormat();
}
