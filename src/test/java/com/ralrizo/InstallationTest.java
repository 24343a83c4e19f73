/*
 * Logs in as the installer user, opens dashboard tile 18 and checks that the installation list
 * screen starts, holds one root view in its content frame and is not finishing.
 */
package com.ralrizo;

import static org.junit.Assert.*;

import com.ralrizo.installation.InstallationListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InstallationTest {
    @Test
    public void installerOpensTheInstallationListFromTile18() {
        MainActivity main = AppRun.login("110101504", "Tech@1234");
        AppRun.tile(main, 18);
        InstallationListActivity list = AppRun.next(InstallationListActivity.class);
        assertEquals(1, ((android.view.ViewGroup) list.findViewById(android.R.id.content)).getChildCount());
        assertFalse(list.isFinishing());
    }
}
