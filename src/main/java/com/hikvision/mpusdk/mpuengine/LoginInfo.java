/*
 * Login parameters for MPUEngine.login and relogin, held as byte arrays preallocated to the *_LEN
 * sizes, with servPort defaulting to 7660. Compared with LOGIN_INFO it adds deviceName and
 * serialNumber buffers.
 */
package com.hikvision.mpusdk.mpuengine;

public class LoginInfo {
    /**
     * These lengths are not final and are read each time an instance is created, so changing one
     * affects only objects built afterwards.
     */
    static public int SERVER_ADDR_LEN = 32;
    static public int DEVICE_ID_LEN = 32;
    static public int PASSWORD_LEN = 32;
    static public int NAME_LEN = 128;
    static public int DEVICE_NAME_LEN = 256;
    static public int SERIAL_NUMBER_LEN = 128;
    static public int PROTOCOL_TCP = 0;
    static public int PROTOCOL_UDP = 1;
    
    public byte[] servIP = new byte[SERVER_ADDR_LEN];
    public int servPort = 7660;
    public byte[] deviceID = new byte[DEVICE_ID_LEN];
    public byte[] password = new byte[PASSWORD_LEN];
    public byte[] name = new byte[NAME_LEN];
    
    public byte[] deviceName = new byte[DEVICE_NAME_LEN];
    public byte[] serialNumber = new byte[SERIAL_NUMBER_LEN];
}
