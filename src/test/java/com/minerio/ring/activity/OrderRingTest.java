package com.minerio.ring.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.minerio.ring.AppTest;
import com.minerio.ring.util.AppManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Ordering a ring by SMS code on the old order sheet (started by an intent); billing answers unpaid. */
public class OrderRingTest extends AppTest {

    /** Opens the sheet for a ring, asks for a code and confirms with the code typed. */
    private OrderRingActivity order() {
        OrderRingActivity order = launch(OrderRingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderRingActivity.class).putExtra("ringId", "1001"));
        click(order.findViewById(id("order_ring_get_code_btn")));
        ((EditText) order.findViewById(id("phone_edit_text"))).setText("123456");
        click(order.findViewById(id("order_ring_sure_btn")));
        return order;
    }

    /** A signed-in user's order is refused: a failure notice, the sheet stays, no result page and no VIP. */
    @Test
    public void signedInUsersOrderIsRefusedUnpaid() {
        signIn(launch(com.minerio.ring.activity5.MainActivity.class), "13812345678");
        OrderRingActivity order = order();
        assertTrue(waitFor(() -> "失败".equals(toast())));
        assertFalse(order.isFinishing());
        assertNull(shadowOf(order).getNextStartedActivity());
        assertEquals("0", AppManager.getAppManager().getUserInfo().getUserLevel());
    }

    /** A visitor without a phone is told to bind one. */
    @Test
    public void visitorIsToldToBindAPhone() {
        visitor();
        order();
        assertTrue(waitFor(() -> "用户未绑定手机".equals(toast())));
    }
}
