/*
 * Plain mutable bean with no validation: any String field is null until it is set, and price is 0
 * until it is set.
 */
package com.a.q.aq.domain;

/**
 * One purchase: the game fills it, the store's order id is added once paid. Price is in cents.
 */
public class AQPayParams {
    /**
     * productName and payNotifyUrl can be set, but this class has no getters for them.
     */
    private String productId, productName, currency, extension, payNotifyUrl, orderID;
    /**
     * An int count of cents, e.g. 499 for 4.99, so the largest price is Integer.MAX_VALUE cents.
     */
    private int price;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getExtension() {
        return extension;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        // AQPayResult copies this value when it is built, so the order id must be set before a
        // result is created from these params.
        this.orderID = orderID;
    }
}
