package com.dorrevio.xwassistant.com.dorrevio;

import com.dorrevio.xwassistant.com.dorrevio.activity.AppActivity;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;

public class StartTest extends JobTestBase {
    @Test
    public void logsInFromTheLauncher() {
        AppActivity app = login();
        assertNotNull(app.findViewById(com.dorrevio.xwassistant.R.id.frame_layout));
    }
}
