package ringserver;

import com.google.gson.JsonObject;

/**
 * Test code only: the replacement server's billing never completes an order, so a test that needs a paying user
 * (ring and video VIP) makes one here, in the server's state.
 */
public final class Paid {
    private Paid() {
    }

    public static void setVip(RingServer server, String userIdOrPhone, boolean vip) {
        synchronized (server.store) {
            JsonObject u = server.store.findUser(userIdOrPhone);
            if (u != null) {
                u.addProperty("userLevel", vip ? "1" : "0");
                u.addProperty("vrbtLevel", vip ? "1" : "0");
            }
        }
    }
}
