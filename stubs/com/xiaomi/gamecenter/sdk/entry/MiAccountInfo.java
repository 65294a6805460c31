// Stand-in for Xiaomi's game SDK (not served by any registry): a signed-in player's account.
package com.xiaomi.gamecenter.sdk.entry;

/**
 * Empty here; the real class carries uid and session.
 */
public class MiAccountInfo {
}
