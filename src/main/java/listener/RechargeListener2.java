package listener;

/** Receives a server reply as a response code and a message. */
public interface RechargeListener2 {
    void onServerResponse(String responseCode, String message);
}
