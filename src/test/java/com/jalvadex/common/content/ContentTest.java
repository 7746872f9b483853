/*
 * Checks that the server host getters in Content follow the back-stage mode stored in shared
 * preferences, and that the server and area-code flags depend on exact stored values.
 */
package com.jalvadex.common.content;

import static org.junit.Assert.*;

import com.jalvadex.EyeCloud.AppTestBase;
import com.jalvadex.common.network.RetrofitUtils;
import com.jalvadex.common.utils.ADSharedPreferences;

import org.junit.Test;

public class ContentTest extends AppTestBase {
    /**
     * Gathers the four mode-dependent values in a fixed order so one array comparison covers all
     * of them.
     */
    private static String[] hosts() {
        return new String[]{Content.getBasesURL(), Content.getBasesURLType(), Content.getVisionType(),
                Content.getVisionTypeName()};
    }

    @Test
    public void hostsFollowStoredMode() {
        String[] live = {"https://app.acmecam.example", "device.acmecam.example", "", "ontechline"};
        assertArrayEquals(live, hosts());
        // Rows are indexed by mode: modes 0 and 2 both give the live values, modes 1, 3 and 4 give
        // the dev, pat and sit sets, and the last row is for an unlisted code, where every value
        // is empty.
        String[][] want = {live,
                {"https://app-dev.acmecam.example", "device-dev.acmecam.example", "dev", "onlydev"}, live,
                {"https://app-pat.acmecam.example", "device-pat.acmecam.example", "pat", "onlypat"},
                {"https://app-sit.acmecam.example", "device-sit.acmecam.example", "sit", "onlysit"},
                {"", "", "", ""}};
        for (int mode = 0; mode < 6; mode++) {
            // For the last case 7 is stored instead of 5, so it checks a value outside the listed
            // modes.
            ADSharedPreferences.put(app, Content.BACK_STAGE_MANAGEMENT, mode == 5 ? 7 : mode);
            assertArrayEquals("" + mode, want[mode], hosts());
        }
        // Without the URL property RetrofitUtils falls back to the host of the stored mode, 3
        // here; the property is set back so later requests still reach the test server.
        ADSharedPreferences.put(app, Content.BACK_STAGE_MANAGEMENT, 3);
        System.clearProperty(RetrofitUtils.API_URL_PROPERTY);
        assertEquals("https://app-pat.acmecam.example", RetrofitUtils.getBaseUrl());
        System.setProperty(RetrofitUtils.API_URL_PROPERTY, server.baseUrl());
    }

    @Test
    public void onlyOneSelectsChinaServerAndCode() {
        // Only server value 1 turns getSever on, and only area-code value 1, stored when v is 2
        // because 3 - 2 = 1, turns getAreaCode on.
        for (int v = 0; v < 4; v++) {
            ADSharedPreferences.put(app, Content.STAGE_SEVER, v);
            ADSharedPreferences.put(app, Content.AREA_CODE, 3 - v);
            assertEquals("" + v, v == 1, Content.getSever());
            assertEquals("" + v, v == 2, Content.getAreaCode());
        }
    }
}
