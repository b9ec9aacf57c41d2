/*
 * Reads the Huawei fee table from the app's assets and checks that a fee item is found only when
 * both pay id and price match. It also checks that PayParams keeps every field through conversion
 * to a map and back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class PayFrameworkTest {
    @Test
    public void feeItemMatchesIdAndPrice() throws Exception {
        FeeInfo info;
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("feedata_huawei.xml")) {
            info = FeeInfo.parse(in);
        }
        assertEquals("890086000000000001", info.getValue("merchantId"));
        assertEquals("coin_30", info.getFeeItem(2, 3000).getCode());
        // Id 2 with price 600, and id 4 with price 3000, both give null: the id and the price must
        // both match.
        assertNull(info.getFeeItem(2, 600));
        assertNull(info.getFeeItem(4, 3000));
    }

    @Test
    public void payParamsSurviveTheirMapRoundTrip() {
        PayParams params = new PayParams();
        params.setPayId(2);
        params.setPayCode("coin_30");
        params.setPayPrice(3000);
        params.setPayTimes(2);
        params.setUserdata("order-9");
        params.setPayResult(1);
        params.setReason("支付失败");
        PayParams back = new PayParams(PayParams.PayParams2HashMap(params));
        assertEquals(params.toString(), back.toString());
        // The trade id was never set, so it is still null after the round trip.
        assertNull(back.getTradeId());
    }
}
