// Stand-in for Xiaomi's game SDK (not served by any registry): the game's screen orientation.
package com.xiaomi.gamecenter.sdk.entry;

public enum ScreenOrientation {
    /**
     * The real enum also has vertical.
     */
    horizontal
}
