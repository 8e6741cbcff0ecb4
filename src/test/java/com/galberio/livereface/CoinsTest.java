/*
 * Robolectric tests of the coin screens. The main screen's coin box opens the add-coins screen,
 * which offers free and paid packs, a store purchase, a rewarded video and the spin wheel. Each
 * test starts the servers in a temporary folder and stops them afterwards. Spin results are made
 * predictable by reseeding the wheel's static RANDOM through reflection. Private getSector,
 * CalculatePoints and degree are also reached by reflection to work out the expected values.
 */
package com.galberio.livereface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.galberio.livereface.Toonity.Utils.AppSharedPref;
import com.galberio.livereface.Toonity.YRD_AddCoins_Activity;
import com.galberio.livereface.coin_management.YRD_SpinWheelActivity;
import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Random;
import java.util.function.IntPredicate;

@RunWith(RobolectricTestRunner.class)
public class CoinsTest {
    /**
     * The toast text shown when a rewarded ad does not load. It is compared exactly, including the
     * space and the line break.
     */
    private static final String NO_FILL = "Fail to load ad! \n Try Again";

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Before
    public void start() throws Exception {
        Flow.startServers(dir.getRoot());
    }

    @After
    public void stop() {
        // Also reset here, so a test that fails while fill is on cannot leave it on for the next
        // test.
        MobileAds.setRewardedFillForTest(false);
        Flow.stopServers();
    }

    /**
     * With null, this launches a new main screen; otherwise from must have started one. Either way
     * it waits until the pd dialog closes, so the main screen's loading is finished before any
     * check.
     */
    private static YRD_MainActivity main(Activity from) {
        YRD_MainActivity main = from == null ? Robolectric.buildActivity(YRD_MainActivity.class).setup().get()
                : Flow.next(YRD_MainActivity.class);
        Flow.waitFor(() -> !main.pd.isShowing());
        return main;
    }

    /** Add coins the user's way: the coin box on the main screen. */
    private static YRD_AddCoins_Activity addCoins() {
        main(null).findViewById(R.id.addcoins).performClick();
        return Flow.next(YRD_AddCoins_Activity.class);
    }

    private static YRD_SpinWheelActivity wheel(YRD_AddCoins_Activity addCoins) {
        addCoins.findViewById(R.id.spinner).performClick();
        // Opening the wheel finishes the add-coins screen, which is why leaving the wheel has to
        // bring up a new one.
        assertTrue(addCoins.isFinishing());
        return Flow.next(YRD_SpinWheelActivity.class);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int coins() {
        // Reads the balance through the app's preference class, independent of what any screen
        // shows.
        return new AppSharedPref(RuntimeEnvironment.getApplication()).getCOINS();
    }

    /**
     * missing is returned when the key was never written, for example 3 for spins left before the
     * first spin.
     */
    private static int myPrefs(String key, int missing) {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getInt(key, missing);
    }

    private static void idle() {
        // Advances the main looper's clock by half a second, so delayed results such as the ad
        // failure or the billing reply get to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void packsRaiseBalanceAndCloseOrBackReturnToMain() {
        YRD_AddCoins_Activity add = addCoins();
        // The running totals are 10, then +500 from pack2, then +1000 from pack3, giving 1510 on
        // screen and in storage.
        assertEquals("0", text(add, R.id.coins));
        add.findViewById(R.id.add10coins).performClick();
        assertEquals("10", text(add, R.id.coins));
        add.findViewById(R.id.pack2).performClick();
        assertEquals("510", text(add, R.id.coins));
        add.findViewById(R.id.pack3).performClick();
        assertEquals("1510", text(add, R.id.coins));
        assertEquals(1510, coins());
        add.findViewById(R.id.close).performClick();
        assertTrue(add.isFinishing());
        YRD_MainActivity main = main(add);
        assertEquals("1510", text(main, R.id.coins));
        main.findViewById(R.id.addcoins).performClick();
        YRD_AddCoins_Activity again = Flow.next(YRD_AddCoins_Activity.class);
        // Back must finish the screen just as close does. main(again) then picks up the main
        // screen that back started.
        again.onBackPressed();
        assertTrue(again.isFinishing());
        main(again);
    }

    @Test
    public void pack1IsCanceledByStoreUnlessTestReportsPurchaseWhichIsAcknowledged() {
        YRD_AddCoins_Activity add = addCoins();
        add.findViewById(R.id.pack1).performClick();
        // With no reported purchase, the billing flow ends as canceled and the balance stays at 0.
        idle();
        assertEquals("Purchased Canceled", ShadowToast.getTextOfLatestToast());
        assertEquals("0", text(add, R.id.coins));
        assertEquals(0, coins());

        // Reported before the second tap, so that flow returns this purchase. The test only waits
        // for it to be acknowledged and checks no balance change.
        Purchase purchase = BillingClient.reportPurchaseOnNextFlowForTest("streakr.ad_removal");
        add.findViewById(R.id.pack1).performClick();
        Flow.waitFor(purchase::isAcknowledged);
    }

    @Test
    public void watchVideoFailsWithoutFillAndRewards25WithFill() {
        YRD_AddCoins_Activity add = addCoins();
        int toasts = ShadowToast.shownToastCount();
        add.findViewById(R.id.watchvideolay).performClick();
        // The waiting dialog appears at once. After idle with no fill, it closes and exactly one
        // new toast has been shown.
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        idle();
        assertFalse(waiting.isShowing());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(NO_FILL, ShadowToast.getTextOfLatestToast());
        assertEquals(0, coins());

        MobileAds.setRewardedFillForTest(true);
        try {
            add.findViewById(R.id.watchvideolay).performClick();
            Dialog filling = ShadowDialog.getLatestDialog();
            // With fill, watching the video pays 25 coins, and the wait ends when the stored
            // balance reaches 25.
            Flow.waitFor(() -> coins() == 25);
            assertFalse(filling.isShowing());
            assertEquals("25", text(add, R.id.coins));
        } finally {
            MobileAds.setRewardedFillForTest(false);
        }
    }

    private static Object field(Object target, String name) throws Exception {
        // The field is always looked up on YRD_SpinWheelActivity. A null target reads a static
        // field.
        Field field = YRD_SpinWheelActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private static String sector(YRD_SpinWheelActivity wheel, int degrees) {
        try {
            Method method = YRD_SpinWheelActivity.class.getDeclaredMethod("getSector", int.class);
            method.setAccessible(true);
            return (String) method.invoke(wheel, degrees);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Seeds the wheel's random so that its next rolls are the ones the test wants. */
    private static void seed(IntPredicate... rolls) throws Exception {
        // Tries seeds 0, 1, 2 and so on until the successive nextInt(360) values satisfy every
        // predicate in order, then puts that seed into the wheel's RANDOM. This relies on the
        // wheel drawing its rolls the same way, and the search has no upper bound.
        for (long seed = 0; ; seed++) {
            Random random = new Random(seed);
            boolean fits = true;
            for (IntPredicate roll : rolls) {
                fits &= roll.test(random.nextInt(360));
            }
            if (fits) {
                ((Random) field(null, "RANDOM")).setSeed(seed);
                return;
            }
        }
    }

    /** Taps spin, checks the wheel turns, lets the 3.6 s animation end; returns the result dialog. */
    private static Dialog spin(YRD_SpinWheelActivity wheel) {
        View button = wheel.findViewById(R.id.btnSpin);
        button.performClick();
        // The button stays disabled while the wheel turns, so waiting for it to be enabled again
        // waits out the 3600 ms turn.
        assertFalse(button.isEnabled());
        RotateAnimation turn = (RotateAnimation) ((ImageView) wheel.findViewById(R.id.imgWheel)).getAnimation();
        assertEquals(3600, turn.getDuration());
        Flow.waitFor(button::isEnabled);
        assertTrue(turn.hasEnded());
        return ShadowDialog.getLatestDialog();
    }

    private static int landing(YRD_SpinWheelActivity wheel) throws Exception {
        // The test treats degree as two full turns (720) plus the roll, so this gives back the
        // roll itself.
        return (Integer) field(wheel, "degree") - 720;
    }

    @Test
    public void spinUsesOneSpinAndOkCreditsTheLandedSector() throws Exception {
        YRD_AddCoins_Activity add = addCoins();
        add.findViewById(R.id.add10coins).performClick();
        YRD_SpinWheelActivity wheel = wheel(add);
        assertEquals("Spin Left: 3", text(wheel, R.id.txtspinleft));
        // Picks a roll whose sector is worth more than 0, so the credit shows up in the balance.
        // The pointer reads getSector(360 - roll); for example, roll 10 reads 350, which is "10".
        seed(roll -> Integer.parseInt(sector(wheel, 360 - roll)) > 0);
        Dialog result = spin(wheel);
        assertEquals("Spin Left: 2", text(wheel, R.id.txtspinleft));
        // Spins left are stored under speenWheelDigitKey. The default of 3 stands for a wheel that
        // has never been spun.
        assertEquals(2, myPrefs("speenWheelDigitKey", 3));
        String won = sector(wheel, 360 - landing(wheel) % 360);
        assertEquals(won, ((TextView) result.findViewById(R.id.txtpopup)).getText().toString());
        result.findViewById(R.id.btnOk).performClick();
        assertFalse(result.isShowing());
        // OK adds the won value to the 10 coins from add10coins, and also records it under
        // myPoints.
        int total = 10 + Integer.parseInt(won);
        assertEquals(total, coins());
        assertEquals(Integer.parseInt(won), myPrefs("myPoints", 0));
        assertEquals(String.valueOf(total), text(wheel, R.id.coins));

        wheel.onBackPressed();
        // The count comes from storage, so a new wheel screen still shows 2.
        YRD_SpinWheelActivity back = wheel(Flow.next(YRD_AddCoins_Activity.class));
        assertEquals("Spin Left: 2", text(back, R.id.txtspinleft));
    }

    @Test
    public void noSpinsLeftDialogOffersAdOrCloses() {
        YRD_SpinWheelActivity wheel = wheel(addCoins());
        // Three spins use up the default 3. After the third OK, the latest dialog is the no-spins
        // one.
        for (int i = 0; i < 3; i++) {
            spin(wheel).findViewById(R.id.btnOk).performClick();
        }
        assertEquals(0, myPrefs("speenWheelDigitKey", 3));
        Dialog none = ShadowDialog.getLatestDialog();
        assertTrue(none.isShowing());
        // btnMore tries a rewarded ad. With no fill, it shows NO_FILL and the count stays at 0.
        none.findViewById(R.id.btnMore).performClick();
        assertFalse(none.isShowing());
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        idle();
        assertFalse(waiting.isShowing());
        assertEquals(NO_FILL, ShadowToast.getTextOfLatestToast());
        assertEquals("Spin Left: 0", text(wheel, R.id.txtspinleft));

        // Tapping spin with none left shows a new no-spins dialog, not the first one again.
        wheel.findViewById(R.id.btnSpin).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotEquals(none, again);
        again.findViewById(R.id.btnNoThx).performClick();
        assertFalse(again.isShowing());
    }

    @Test
    public void getSectorWindowsAndWrap() throws Exception {
        YRD_SpinWheelActivity wheel = Robolectric.buildActivity(YRD_SpinWheelActivity.class).setup().get();
        // Pairs the edges of 45-degree windows centred on 0, 45, 90 and so on: 22 is "10" and 23
        // is "75". The window from 338 up to 360 wraps back to "10".
        int[] degrees = {0, 22, 23, 67, 68, 112, 113, 157, 158, 202, 203, 247, 248, 292, 293, 337, 338, 360};
        String[] sectors = {"10", "10", "75", "75", "00", "00", "105", "105", "20", "20", "00", "00", "30", "30",
                "00", "00", "10", "10"};
        for (int i = 0; i < degrees.length; i++) {
            assertEquals("getSector(" + degrees[i] + ")", sectors[i], sector(wheel, degrees[i]));
        }
    }

    @Test
    public void alternateSpinScoresEveryLandingAngle() throws Exception {
        YRD_SpinWheelActivity wheel = Robolectric.buildActivity(YRD_SpinWheelActivity.class).setup().get();
        Method points = YRD_SpinWheelActivity.class.getDeclaredMethod("CalculatePoints", int.class);
        points.setAccessible(true);
        // CalculatePoints uses different windows from getSector: 0..44 is "10", 45 is "75", and
        // 359 is "00" rather than wrapping. It shows its result in txtWheel instead of returning
        // it.
        int[] degrees = {0, 22, 44, 45, 176, 200, 359};
        String[] sectors = {"10", "10", "10", "75", "105", "20", "00"};
        for (int i = 0; i < degrees.length; i++) {
            points.invoke(wheel, degrees[i]);
            assertEquals("CalculatePoints(" + degrees[i] + ")", sectors[i], ((TextView) wheel.findViewById(R.id.txtWheel)).getText().toString());
        }
    }

    @Test
    public void landingInBoundedRangeAgainIsRerolledBelow200() throws Exception {
        YRD_SpinWheelActivity wheel = wheel(addCoins());
        // Both seeded rolls must fall in 202..248 or 292..338.
        IntPredicate bounded = roll -> (roll >= 202 && roll <= 248) || (roll >= 292 && roll <= 338);
        seed(bounded, bounded);
        spin(wheel).findViewById(R.id.btnOk).performClick();
        int first = landing(wheel);
        assertTrue(bounded.test(first));
        Dialog result = spin(wheel);
        int second = landing(wheel);
        // Although the second seeded roll is also in those ranges, after a first landing there the
        // wheel lands at 0..199.
        assertTrue("re-rolled to " + second, second >= 0 && second < 200);
        // The popup follows the replacement landing, not the seeded one.
        assertEquals(sector(wheel, 360 - second), ((TextView) result.findViewById(R.id.txtpopup)).getText().toString());
    }
}
