package com.hikvision.netutils;

/**
 * Common base of the status holders passed to NET_FTP_Control.
 */
public class NET_UTILS_FTP_STATUS {
}
