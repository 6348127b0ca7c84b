package com.hikvision.netutils;

/**
 * Common base of the parameter holders passed to NET_UTILS_SetHttpParam.
 */
public class PTR_Base {
}
