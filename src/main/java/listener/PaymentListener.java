package listener;

import com.albevo.model.RechargeBean;

/** Receives a recharge reply: "RECHARGE" with its bean, or "ERROR" with a message. */
public interface PaymentListener {
    void onRechargeResult(String result, String message, RechargeBean rechargeBean);
}
