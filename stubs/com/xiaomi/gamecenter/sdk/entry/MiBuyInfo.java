// Stand-in for Xiaomi's game SDK (not served by any registry): one purchase's order, product and count.
package com.xiaomi.gamecenter.sdk.entry;

public class MiBuyInfo {

    private String cpOrderId;
    private int count;
    private String productCode;

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    @Override
    public String toString() {
        return "productCode=" + productCode + " cpOrderId=" + cpOrderId + " count=" + count;
    }
}
