package com.ralrizo;

import static org.junit.Assert.*;

import com.ralrizo.util.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void salesmanLogsInAndReachesTheDashboard() {
        MainActivity main = AppRun.login("110101501", "Sales@123");
        assertNotNull(main);
        assertTrue(PrefUtils.getBoolean("IsLogin", false));
        assertEquals("3114", PrefUtils.getString("USER_CODE", ""));
    }
}
