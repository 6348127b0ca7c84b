/*
 * Boxes one int as a PTR_Base; iValue is package-private, so only this package sets it.
 */
package com.hikvision.netutils;

public class PTR_int extends PTR_Base {
	int  iValue;
}
