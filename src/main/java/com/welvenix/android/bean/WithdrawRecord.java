/*
 * Holds one record as ten string fields, each with a getter and setter. It is filled either
 * through setters after the no-argument constructor or through one of three positional
 * constructors. Prices and state are kept as text, so nothing here parses, checks or calculates
 * them; callers convert them as needed. Objects are mutable and share no state.
 */
package com.welvenix.android.bean;

public class WithdrawRecord {

    /**
     * All fields start null, and each constructor below assigns only its leading arguments, in
     * this declared order.
     */
    private String orderNum;
    private String state;
    private String goods;
    private String orderPrice;
    private String expressPrice;
    private String tjf;
    private String keepPrice;
    private String ifrealname;
    private String deliverytime;
    private String tidname;


    /**
     * Leaves every field null, for filling through the setters.
     */
    public WithdrawRecord(){}

    public String getTjf() {
        return tjf;
    }

    public void setTjf(String tjf) {
        this.tjf = tjf;
    }

    /**
     * Sets the first seven fields. ifrealname, deliverytime and tidname stay null, so their
     * getters return null until they are set.
     */
    public WithdrawRecord(String orderNum, String state, String goods, String orderPrice, String expressPrice, String tjf, String keepPrice){
        this.orderNum=orderNum;
        this.state=state;
        this.goods=goods;
        this.orderPrice=orderPrice;
        this.expressPrice=expressPrice;
        this.tjf=tjf;
        this.keepPrice=keepPrice;
    }
    /**
     * Adds ifrealname as the eighth argument, while deliverytime and tidname still stay null.
     */
    public WithdrawRecord(String orderNum, String state, String goods, String orderPrice, String expressPrice, String tjf, String keepPrice,String ifrealname){
        this.orderNum=orderNum;
        this.state=state;
        this.goods=goods;
        this.orderPrice=orderPrice;
        this.expressPrice=expressPrice;
        this.tjf=tjf;
        this.keepPrice=keepPrice;
        this.ifrealname=ifrealname;
    }

    public String getDeliverytime() {
        return deliverytime;
    }

    public void setDeliverytime(String deliverytime) {
        this.deliverytime = deliverytime;
    }

    public String getTidname() {
        return tidname;
    }

    public void setTidname(String tidname) {
        this.tidname = tidname;
    }

    /**
     * Sets all ten fields in field order, so swapping two string arguments still compiles but
     * stores values in the wrong fields.
     */
    public WithdrawRecord(String orderNum, String state, String goods, String orderPrice, String expressPrice, String tjf, String keepPrice,String ifrealname,String deliverytime,String tidname){
        this.orderNum=orderNum;
        this.state=state;
        this.goods=goods;
        this.orderPrice=orderPrice;
        this.expressPrice=expressPrice;
        this.tjf=tjf;
        this.keepPrice=keepPrice;
        this.ifrealname=ifrealname;
        this.deliverytime=deliverytime;
        this.tidname=tidname;
    }

    public String getIfrealname() {
        return ifrealname;
    }

    public void setIfrealname(String ifrealname) {
        this.ifrealname = ifrealname;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getGoods() {
        return goods;
    }

    public void setGoods(String goods) {
        this.goods = goods;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(String orderPrice) {
        this.orderPrice = orderPrice;
    }

    public String getExpressPrice() {
        return expressPrice;
    }

    public void setExpressPrice(String expressPrice) {
        this.expressPrice = expressPrice;
    }

    public String getKeepPrice() {
        return keepPrice;
    }

    public void setKeepPrice(String keepPrice) {
        this.keepPrice = keepPrice;
    }
}
