/*
 * Names the Wi-Fi security kinds: WEP, WPA, no password, or invalid.
 */
package com.valravia.x1.ui;

public enum WifiCipher {
	WIFICIPHER_WEP,WIFICIPHER_WPA,WIFICIPHER_NOPASS,WIFICIPHER_INVALID 
}
