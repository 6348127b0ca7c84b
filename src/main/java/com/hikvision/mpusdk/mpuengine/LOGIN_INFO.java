/*
 * Fixed-size byte buffers and a port for a server login, with servPort defaulting to 7660. The
 * arrays are sized from the static *_LEN values when each object is built. LoginInfo carries the
 * same fields plus device name and serial number.
 */
package com.hikvision.mpusdk.mpuengine;

public class LOGIN_INFO {
    static public int SERVER_ADDR_LEN = 32;
    static public int DEVICE_ID_LEN = 32;
    static public int PASSWORD_LEN = 32;
    static public int NAME_LEN = 128;
    static public int PROTOCOL_TCP = 0;
    static public int PROTOCOL_UDP = 1;
    
    public byte[] servIP = new byte[SERVER_ADDR_LEN];
    public int servPort = 7660;
    public byte[] deviceID = new byte[DEVICE_ID_LEN];
    public byte[] password = new byte[PASSWORD_LEN];
    public byte[] name = new byte[NAME_LEN];
}
