// Stand-in for Xiaomi's game SDK (not served by any registry): the answer to a purchase.
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {

    void finishPayProcess(int code);
}
