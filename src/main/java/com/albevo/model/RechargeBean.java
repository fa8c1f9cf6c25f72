package com.albevo.model;

/** A recharge result: its status, the wallet balance after it and the server's remark. */
public class RechargeBean {
    private final String status;
    private final String balance;
    private final String remark;

    public RechargeBean(String status, String balance, String remark) {
        this.status = status;
        this.balance = balance;
        this.remark = remark;
    }

    public String getStatus() {
        return status;
    }

    public String getBalance() {
        return balance;
    }

    public String getRemark() {
        return remark;
    }
}
