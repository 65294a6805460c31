// Stand-in for Xiaomi's game SDK (not served by any registry): the answer to the exit dialog.
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {

    void onExit(int code);
}
