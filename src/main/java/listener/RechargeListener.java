package listener;

import com.albevo.model.RechargeBean;

import session.UserData;

/** Told when a recharge has been made; "log" or "logall" asks for the transaction log. */
public interface RechargeListener {
    void onRechargeStatus(UserData userData, RechargeBean rechargeBean, String slabs, String type);
}
