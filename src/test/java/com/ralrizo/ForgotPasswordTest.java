/*
 * Drives the forgot-password screen end to end under Robolectric. Each test reaches it from the
 * splash and login screens, asks for an OTP for a user, reads that OTP back from the server
 * through AppRun.server, and fills the reset form. The tests then check the toasts and whether the
 * server still holds the OTP afterwards. The first test also checks that the new password logs in.
 */
package com.ralrizo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.holland.R;
import com.ralrizo.forgotpassword.ForgotPasswordSendOTPActivity;
import com.ralrizo.util.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {
    /**
     * The seeded login that other tests also use, so the successful reset below sets the password
     * back to this same value.
     */
    private static final String USER = "110101504", PASSWORD = "Tech@1234";

    /** Splash -> Login -> the "Forgot Password?" link. */
    private ForgotPasswordSendOTPActivity openFromLogin() {
        AppRun.phone();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Advances the main looper three seconds so the splash screen's delayed hand-off runs;
        // without it AppRun.next finds no LoginActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        LoginActivity login = AppRun.next(LoginActivity.class);
        login.findViewById(R.id.tvForgotPassword).performClick();
        return AppRun.next(ForgotPasswordSendOTPActivity.class);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void requestOtp(Activity a) {
        type(a, R.id.etUsername, USER);
        a.findViewById(R.id.btSendOtp).performClick();
        // The password form becomes visible only once the OTP request has been answered, so
        // waiting up to ten seconds on its visibility marks the reply as done.
        AppRun.await(() -> a.findViewById(R.id.llPasswordForm).getVisibility() == View.VISIBLE, 10000);
    }

    @Test
    public void resetsThePasswordWithTheOtpAndLogsInWithIt() {
        ForgotPasswordSendOTPActivity a = openFromLogin();
        requestOtp(a);
        assertEquals("OTP sent to your registered mobile number", ShadowToast.getTextOfLatestToast());
        type(a, R.id.etHidden, AppRun.server.otp(USER));
        type(a, R.id.etNewPassword, PASSWORD); // the seeded password again: other tests log in with it
        type(a, R.id.etconfirmpassword, PASSWORD);
        a.findViewById(R.id.btResetPassword).performClick();
        AppRun.next(LoginActivity.class);
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
        // A successful reset consumes the OTP, so the server no longer returns one for this user.
        assertNull(AppRun.server.otp(USER));
        AppRun.login(USER, PASSWORD);
        // Proves the login with the reset password went through by the user code it leaves in
        // preferences.
        assertEquals("3117", PrefUtils.getString("USER_CODE", ""));
    }

    @Test
    public void aWeakPasswordOrAWrongOtpChangesNothing() {
        ForgotPasswordSendOTPActivity a = openFromLogin();
        requestOtp(a);
        String otp = AppRun.server.otp(USER);
        type(a, R.id.etHidden, otp);
        // Rejected by the screen's password rule with no confirmation typed; only the start of the
        // toast is matched.
        type(a, R.id.etNewPassword, "abcdefg1!");
        a.findViewById(R.id.btResetPassword).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("New Password should be minimum 8 characters"));
        // Chooses a wrong OTP by taking whichever of "0000" and "1111" differs from the real one,
        // e.g. a real "0000" gives "1111".
        type(a, R.id.etHidden, otp.equals("0000") ? "1111" : "0000");
        type(a, R.id.etNewPassword, "Abcdefg1!");
        type(a, R.id.etconfirmpassword, "Abcdefg1!");
        a.findViewById(R.id.btResetPassword).performClick();
        AppRun.await(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // After the rejected attempt the issued OTP is still on the server and the form is still
        // open, so nothing changed.
        assertEquals(otp, AppRun.server.otp(USER));
        assertEquals(View.VISIBLE, a.findViewById(R.id.llPasswordForm).getVisibility());
    }

    @Test
    public void aPasswordWhoseOnlySignIsAHyphenIsTaken() {
        ForgotPasswordSendOTPActivity a = openFromLogin();
        // A second seeded user, so this reset leaves the first user's password alone.
        type(a, R.id.etUsername, "220201503");
        a.findViewById(R.id.btSendOtp).performClick();
        AppRun.await(() -> a.findViewById(R.id.llPasswordForm).getVisibility() == View.VISIBLE, 10000);
        type(a, R.id.etHidden, AppRun.server.otp("220201503"));
        // The hyphen is this password's only sign, and the reset must still be accepted.
        type(a, R.id.etNewPassword, "Sales-123");
        type(a, R.id.etconfirmpassword, "Sales-123");
        a.findViewById(R.id.btResetPassword).performClick();
        AppRun.next(LoginActivity.class);
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
    }
}
