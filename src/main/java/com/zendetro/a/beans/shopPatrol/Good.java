package com.zendetro.a.beans.shopPatrol;

import java.io.Serializable;

/**
 * 商品. quantity, memoryPrice and amount are what the user enters on the order screens; -1 in
 * quantity or memoryPrice means "not set yet" (GoodContainer fills them on first add).
 */
public class Good implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String typeId;
    private String spec;
    private String unit;
    private String stock;
    /** 出货价 */
    private double outPrice;
    /** 零售价 */
    private double retailPrice;
    private String productionDate;
    private String picUrl;
    private String reportTime;
    private int quantity = -1;
    private double memoryPrice = -1;
    private double amount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public double getOutPrice() {
        return outPrice;
    }

    public void setOutPrice(double outPrice) {
        this.outPrice = outPrice;
    }

    public double getRetailPrice() {
        return retailPrice;
    }

    public void setRetailPrice(double retailPrice) {
        this.retailPrice = retailPrice;
    }

    public String getProductionDate() {
        return productionDate;
    }

    public void setProductionDate(String productionDate) {
        this.productionDate = productionDate;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getReportTime() {
        return reportTime;
    }

    public void setReportTime(String reportTime) {
        this.reportTime = reportTime;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public double getMemoryPrice() {
        return memoryPrice;
    }

    public void setMemoryPrice(double memoryPrice) {
        this.memoryPrice = memoryPrice;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
