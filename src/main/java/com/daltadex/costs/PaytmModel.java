/*
 * A plain holder for one Paytm withdrawal request, filled through setters and read back through
 * getters. Every value is kept as the string it was given, with no parsing or checks. All fields
 * start as null, so a getter called before its setter returns null.
 */
package com.daltadex.costs;

public class PaytmModel {

    /**
     * Amount, mobile number and status describe the request. Day, month, time and dn are separate
     * strings, so any date formatting is left to whoever fills them.
     */
    private String withdrawamount, mobileno, txnid, status, carrier, circle, day, month, time, dn;

    public String getWithdrawamount() {
        return withdrawamount;
    }

    public void setWithdrawamount(String withdrawamount) {
        this.withdrawamount = withdrawamount;
    }

    public String getMobileno() {
        return mobileno;
    }

    public void setMobileno(String mobileno) {
        this.mobileno = mobileno;
    }

    public void setTxnid(String txnid) {
        this.txnid = txnid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setCircle(String circle) {
        this.circle = circle;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDn() {
        return dn;
    }

    public void setDn(String dn) {
        this.dn = dn;
    }
}
