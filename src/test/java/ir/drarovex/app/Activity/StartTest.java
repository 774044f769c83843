/*
 * Covers the launcher path: SplashActivity opened with a MAIN/LAUNCHER intent forwards a user
 * without a session to IntroActivity, and a user signed in through Backend to MainActivity after a
 * letter animation. The intro's buttons are followed to SignActivity and told apart by their
 * pageKey extra and the check button's label. The animation tests mix real sleeping with idling
 * Robolectric's main looper, because the splash animation advances on a real-time timer.
 */
package ir.drarovex.app.Activity;

import static ir.drarovex.app.Activity.ScreenDriver.click;
import static ir.drarovex.app.Activity.ScreenDriver.next;
import static ir.drarovex.app.Activity.ScreenDriver.nextIntent;
import static ir.drarovex.app.Activity.ScreenDriver.open;
import static ir.drarovex.app.Activity.ScreenDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import ir.drarovex.app.Backend;
import ir.drarovex.app.G;
import ir.drarovex.app.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start (issue 2): the launcher screen sends a new user to the intro, whose buttons open the sign-in and
 * sign-up forms, and a signed-in user through the letter animation to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    static {
        // Discarded read; it only touches Backend.URL while this class loads.
        Backend.URL.length();
    }

    /**
     * Mimics a launcher start; the deposit tests instead open the splash with an ACTION_VIEW
     * payment link.
     */
    private static final Intent LAUNCH = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

    @Test
    public void aNewUsersStartShowsTheIntroWhoseButtonsOpenSignInAndSignUp() {
        SplashActivity splash = open(SplashActivity.class, LAUNCH);
        IntroActivity intro = next(splash, IntroActivity.class);
        assertTrue(splash.isFinishing());
        ViewPager pager = (ViewPager) intro.findViewById(R.id.Intro_viewPager);
        assertEquals(5, pager.getAdapter().getCount());
        // Five intro pages, opened on the last one (index 4).
        assertEquals(4, pager.getCurrentItem());

        click(intro, R.id.Intro_btnSignIn);
        SignActivity signIn = next(intro, SignActivity.class);
        // Sign-in carries pageKey 0 and labels the check button for signing in.
        assertEquals(0, signIn.getIntent().getIntExtra("pageKey", -1));
        assertEquals("ورود به حساب", text(signIn, R.id.Sign_btnCheck));
        assertTrue(intro.isFinishing());

        // A fresh intro is opened because the first one is already finishing after starting
        // sign-in.
        IntroActivity again = open(IntroActivity.class, new Intent());
        click(again, R.id.Intro_btnSignUp);
        // The sign-up intent is inspected first and then used to open the form itself, so both the
        // extra (1) and the resulting label are checked.
        Intent signUp = nextIntent(again);
        assertEquals(1, signUp.getIntExtra("pageKey", -1));
        assertEquals("ایجاد حساب", text(open(SignActivity.class, signUp), R.id.Sign_btnCheck));
    }

    @Test
    public void aSignedInStartPlaysTheLetterAnimationThenOpensTheMainScreen() throws InterruptedException {
        Backend.signIn();
        SplashActivity splash = open(SplashActivity.class, LAUNCH);
        TextView letter = (TextView) splash.findViewById(R.id.Splash_tvChar3);
        // Before the animation runs, the third letter shows GRAY_DD_ASBESTOS.
        assertEquals(G.getColorCompat(R.color.GRAY_DD_ASBESTOS), letter.getCurrentTextColor());

        boolean highlighted = false;
        Intent started = null;
        // the animation runs on a timer in real time (about 5 s), then the main screen follows 1 s later
        for (long end = System.currentTimeMillis() + 15000; started == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Accumulated with |= because GrayD may last only for a moment; one sampled match
            // anywhere in the loop is enough.
            highlighted |= letter.getCurrentTextColor() == G.getColorCompat(R.color.GrayD);
            started = shadowOf(splash).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertTrue(highlighted);
        // If the 15 s budget runs out, started stays null and this line fails with a
        // NullPointerException rather than an assertion.
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void tappingTheFirstLetterSkipsTheAnimationAndLeavingTheSplashStopsIt() throws InterruptedException {
        Backend.signIn();
        SplashActivity skipped = open(SplashActivity.class, LAUNCH);
        // Tapping the first letter starts MainActivity at once, with no waiting loop.
        click(skipped, R.id.Splash_tvChar1);
        assertEquals(MainActivity.class.getName(), shadowOf(skipped).getNextStartedActivity().getComponent().getClassName());
        assertTrue(skipped.isFinishing());

        // the user presses back during the animation: no main screen follows it
        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class, LAUNCH).setup();
        left.get().finish();
        // The activity is finished and then taken through pause, stop and destroy mid-animation,
        // as a back press would leave it.
        left.pause().stop().destroy();
        // 7.5 s of real time exceeds the roughly 5 s animation plus the 1 s delay, so any
        // main-screen start still scheduled would have happened.
        for (long end = System.currentTimeMillis() + 7500; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }
}
