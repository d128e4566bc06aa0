/*
 * Resolves the launch intent from the app's own package manager, checks that it names
 * LoginActivity, then starts that activity under Robolectric with the same intent and checks two
 * views of its layout.
 */
package com.dorrevio.xwassistant.com.dorrevio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dorrevio.xwassistant.R;
import com.dorrevio.xwassistant.com.dorrevio.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The app's start: the manifest's launcher activity shows the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherShowsTheLoginScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns null when the manifest declares no launcher activity,
        // so the next line would then fail with a NullPointerException rather than an assertion
        // message.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        // setup() runs the activity through create, start, resume and visible, so the layout is
        // inflated before findViewById is called.
        Activity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertNotNull(login.findViewById(R.id.phoneNum));
        // The text is compared exactly, so any change to this string in the default resources
        // breaks the test.
        assertEquals("忘记密码？", ((android.widget.TextView) login.findViewById(R.id.forgetPwd)).getText().toString());
    }
}
