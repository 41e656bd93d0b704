/*
 * Snapshot of product id, order id and extension copied from AQPayParams at construction; later
 * changes to the params do not reach it.
 */
package com.a.q.aq.domain;

public class AQPayResult {
    public final String productId, orderId, extension;

    public AQPayResult(AQPayParams params) {
        productId = params.getProductId();
        orderId = params.getOrderID();
        extension = params.getExtension();
    }

    @Override
    public String toString() {
        return "AQPayResult{productId=" + productId + ", orderId=" + orderId + ", extension=" + extension + "}";
    }
}
