/*
 * Checks the request signature from HttpClientEntity.getSign and Constants.getSign on the same
 * four parameters. With true, both give the same upper-case hex digest. With false, the two
 * digests differ from each other and from the true case, so the flag and the class both affect the
 * secret used.
 */
package com.nortatro.android.base.network;

import static org.junit.Assert.assertEquals;

import com.calbedor.mall.android.Constants;

import java.util.SortedMap;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestSigningTest {

    /** The fields every request gets, put in an order other than the keys' order. */
    private static SortedMap<String, String> params() {
        // TreeMap orders keys by String comparison whatever the insertion order. The pairs are
        // signed as _appid, _timestamp, isapp, sessionid, because '_' (0x5F) sorts before the
        // lower-case letters.
        SortedMap<String, String> p = new TreeMap<String, String>();
        p.put("sessionid", "abc-123");
        p.put("isapp", "1");
        p.put("_timestamp", "1500000000");
        p.put("_appid", "mall");
        return p;
    }

    @Test
    public void signIsUpperCaseMd5OfSecretAndSortedPairs() throws Exception {
        // MD5("YOUR_MALL_APP_KEY" + "_appidmall_timestamp1500000000isapp1sessionidabc-123" + "YOUR_MALL_APP_KEY")
        assertEquals("8051DF553D9F967BA1C51CDD43EFFEB6", HttpClientEntity.getSign(params(), true));
        assertEquals("8051DF553D9F967BA1C51CDD43EFFEB6", Constants.getSign(params(), true));
    }

    @Test
    public void mallAndApiBranchesUseDifferentSecrets() throws Exception {
        // Same parameters with false: each class gives its own digest.
        assertEquals("EE9B98B2878AD32E98DD8211BDA15A56", HttpClientEntity.getSign(params(), false));
        assertEquals("53CF094FDEF14C061BCEB48B80031E00", Constants.getSign(params(), false));
    }
}
