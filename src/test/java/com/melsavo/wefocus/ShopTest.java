/*
 * Robolectric tests cover the shop. ShopLauncherFragmentActivity is started with a ShopItem extra
 * and shows ShopDialog, which lists Combo, Sound and Color in that row order. Prices come from
 * SkuDetails put into OptionsStore, or from fallback text when there are none, and purchases are
 * fed straight into the billing client's update callback. FeatureGate.isUnlocked is read
 * afterwards to see which purchases or trials unlock which ProductKind. The last tests check
 * TimedEntitlement's active window and AppUtils.decodeText's handling of bad input.
 */
package com.melsavo.wefocus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.options.AppUtils;
import app.options.OptionsStore;
import app.options.SoundTheme;
import app.options.TimerTheme;
import app.shop.DemoImageDialogFragment;
import app.shop.FeatureGate;
import app.shop.ProductKind;
import app.shop.ShopDialog;
import app.shop.ShopItem;
import app.shop.TimedEntitlement;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.melsavo.wefocus.billing.DemoImagePagerActivity;
import com.melsavo.wefocus.billing.ShopLauncherFragmentActivity;
import com.rd.PageIndicatorView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /**
     * Kept so tests can check later whether the launcher is finishing or what activity it started.
     */
    private ShopLauncherFragmentActivity launcher;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
    }

    /**
     * The item is sent as a Parcelable extra, and the launcher preselects its row; the looper is
     * idled so the dialog fragment is added before it is looked up by tag.
     */
    private ShopDialog openShop(ShopItem shopItem) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopLauncherFragmentActivity.class)
                .putExtra("INTENT_EXTRA_SHOP", (android.os.Parcelable) shopItem);
        launcher = Robolectric.buildActivity(ShopLauncherFragmentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (ShopDialog) launcher.getSupportFragmentManager().findFragmentByTag("SHOP_DIALOG_FRAGMENT");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * SkuDetails is built from the same JSON shape the billing library parses, with productId
     * taken from the item's sku; the micros value should match the price string.
     */
    private static void skuDetails(ShopItem shopItem, String price, long micros) throws Exception {
        OptionsStore.INSTANCE.putSkuDetails(shopItem, new SkuDetails("{\"productId\":\"" + shopItem.sku
                + "\",\"type\":\"inapp\",\"price\":\"" + price + "\",\"price_amount_micros\":" + micros + "}"));
    }

    /**
     * An acknowledged purchase in purchaseState 0 whose token is derived from the sku, so each sku
     * gets a distinct token.
     */
    private static Purchase purchase(String sku) throws Exception {
        return new Purchase("{\"productId\":\"" + sku + "\",\"purchaseState\":0,\"acknowledged\":true,"
                + "\"purchaseToken\":\"token-" + sku + "\"}", "signature");
    }

    @Test
    public void shopListsItemsWithFallbackPrices() throws Exception {
        ShopDialog shop = openShop(ShopItem.Color);
        // Opening with Color selects row 2, the last of the three rows.
        assertEquals(2, shop.position);
        assertEquals(3, shop.rows.size());
        assertEquals("Combo", text(shop.rows.get(0), R.id.item_text_view));
        // With no SkuDetails stored, the rows show the fallback prices $7.99 and $4.99.
        assertEquals("$7.99", text(shop.rows.get(0), R.id.price_text_view));
        assertEquals("BEST DEAL", text(shop.rows.get(0), R.id.best_deal_text_view));
        assertEquals("$4.99", text(shop.rows.get(2), R.id.price_text_view));
        assertTrue(shop.rows.get(2).isSelected());
        // Only the selected row's description is expanded.
        assertEquals(View.VISIBLE, shop.descriptions.get(2).getVisibility());

        shop.rows.get(1).performClick();
        // The description change is awaited rather than checked at once, because it appears only
        // after the looper has run.
        assertTrue(TestSupport.waitFor(() -> shop.descriptions.get(1).getVisibility() == View.VISIBLE));
        assertEquals(1, shop.position);
        assertFalse(shop.rows.get(2).isSelected());

        shop.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissing the dialog also finishes the launcher that hosted it.
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void skuDetailsGivePricesAndRoundedBestDeal() throws Exception {
        // Sound and Color sum to 3,000,000 + 3,000,000 = 6,000,000 micros against the Combo's
        // 5,000,000.
        skuDetails(ShopItem.Combo, "$5.00", 5000000);
        skuDetails(ShopItem.Sound, "$3.00", 3000000);
        skuDetails(ShopItem.Color, "$3.00", 3000000);
        ShopDialog shop = openShop(ShopItem.Combo);
        assertEquals("$5.00", text(shop.rows.get(0), R.id.price_text_view));
        assertEquals("$3.00", text(shop.rows.get(1), R.id.price_text_view));
        // (6.00 - 5.00) / 6.00 is 16.7 %, shown rounded.
        assertEquals("17% OFF", text(shop.rows.get(0), R.id.best_deal_text_view));
    }

    @Test
    public void buyWithoutBillingReturnsWithPleaseTryAgain() throws Exception {
        skuDetails(ShopItem.Sound, "$4.99", 4990000);
        ShopDialog shop = openShop(ShopItem.Sound);
        // The buy press switches the animator to the wait frame straight away, before any billing
        // answer arrives.
        shop.buyButton.performClick();
        assertEquals(shop.waitFrame, shop.screenAnimator.getCurrentView());
        assertTrue(TestSupport.waitFor(() -> shop.waitMessageLayout.getVisibility() == View.VISIBLE));
        assertEquals("Please try again.", shop.waitMessageText.getText().toString());
        // The view model drops its listener once the attempt fails, so a late billing reply is not
        // delivered to this dialog.
        assertNull(shop.viewModel.listener);
        // After three seconds of looper time the dialog returns to its main screen, and nothing
        // has been bought or unlocked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(shop.mainScreen, shop.screenAnimator.getCurrentView());
        assertFalse(OptionsStore.INSTANCE.isBought(ShopItem.Sound));
        assertFalse(FeatureGate.isUnlocked(ProductKind.Sound));
    }

    @Test
    public void freeTrialIsGrantedOnceAndUnlocks() {
        ShopDialog shop = openShop(ShopItem.Sound);
        // The trial button is shown only while no trial for the selected item has been granted.
        assertEquals(View.VISIBLE, shop.freeTrialButton.getVisibility());
        shop.freeTrialButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Thank you for trying Ambient sounds!", ShadowToast.getTextOfLatestToast());
        // A Sound trial unlocks only the Sound feature, not Color.
        assertTrue(FeatureGate.isUnlocked(ProductKind.Sound));
        assertFalse(FeatureGate.isUnlocked(ProductKind.Color));
        assertTrue(launcher.isFinishing());
        TimedEntitlement trial = OptionsStore.INSTANCE.getFreeTrial(ShopItem.Sound);
        // 604,800,000 ms is seven days: 7 × 24 × 3,600,000.
        assertEquals(604800000L, trial.durationMillis);

        ShopDialog again = openShop(ShopItem.Sound);
        assertEquals(View.GONE, again.freeTrialButton.getVisibility());
        // Row 1 is Sound, and it now shows its trial end date instead of a trial button.
        assertTrue(text(again.rows.get(1), R.id.free_trial_text_view).startsWith("Free trial until "));
        // A second grant is refused with false, and the stored trial stays the first one.
        assertFalse(OptionsStore.INSTANCE.setFreeTrial(ShopItem.Sound,
                new TimedEntitlement(System.currentTimeMillis(), 604800000L)));
        assertEquals(trial, OptionsStore.INSTANCE.getFreeTrial(ShopItem.Sound));
        // The Combo has no trial.
        again.rows.get(0).performClick();
        assertEquals(View.GONE, again.freeTrialButton.getVisibility());
    }

    @Test
    public void ownedItemShowsMarkAndNoBuyButton() {
        OptionsStore.INSTANCE.bought(ShopItem.Color);
        ShopDialog shop = openShop(ShopItem.Color);
        // An owned row shows the owned mark in place of its price, and the buy button is hidden
        // but keeps its space.
        assertEquals(View.VISIBLE, shop.rows.get(2).findViewById(R.id.owned_image_view).getVisibility());
        assertEquals(View.GONE, shop.rows.get(2).findViewById(R.id.price_text_view).getVisibility());
        assertEquals(View.INVISIBLE, shop.buyButton.getVisibility());
    }

    @Test
    public void demoImagesPageAndOpenFullScreen() {
        ShopDialog shop = openShop(ShopItem.Color);
        // Row 2 is Color; its demo button opens the demo dialog on top of the shop.
        shop.rows.get(2).findViewById(R.id.demo_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DemoImageDialogFragment demo = (DemoImageDialogFragment) shop.getFragmentManager()
                .findFragmentByTag("GENERIC_DEMO_DIALOG_FRAGMENT");
        View view = demo.getView();
        PageIndicatorView dots = view.findViewById(R.id.page_indicator_view);
        View previous = view.findViewById(R.id.left_image_button);
        View next = view.findViewById(R.id.right_image_button);
        ViewPager pager = view.findViewById(R.id.view_pager);
        assertEquals(8, dots.getCount());
        // On page 0 the previous button is hidden, and it appears once the pager moves on.
        assertEquals(View.INVISIBLE, previous.getVisibility());
        assertEquals("Work in orange", text(view, R.id.text_view));

        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, dots.getSelection());
        assertEquals(View.VISIBLE, previous.getVisibility());
        assertEquals("Work in yellow", text(view, R.id.text_view));

        // Page 7 is the last of the 8 pages, so the next button is hidden there.
        pager.setCurrentItem(7);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, next.getVisibility());
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();

        // FragmentPagerAdapter tags each page fragment "android:switcher:<pager id>:<position>",
        // which is how page 1's image view is reached.
        View image = demo.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":1").getView().findViewById(R.id.image_view);
        image.performClick();
        Intent full = shadowOf(launcher).getNextStartedActivity();
        assertEquals(DemoImagePagerActivity.class.getName(), full.getComponent().getClassName());
        // The full-screen activity gets the page index as an extra, here 1.
        assertEquals(1, full.getIntExtra("INTENT_EXTRA_INDEX", -1));

        DemoImagePagerActivity pagerActivity = Robolectric.buildActivity(DemoImagePagerActivity.class, full).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Index 1 is shown one-based in the title as "2 of 8", after the page's caption.
        assertEquals("Work in yellow - 2 of 8", pagerActivity.getTitle().toString());
    }

    @Test
    public void billingUpdateUnlocksFeaturesAndResetDropsLockedChoices() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        OptionsStore store = OptionsStore.INSTANCE;
        store.setWorkSound(SoundTheme.Rain);
        store.setRestColor(TimerTheme.Green);
        // With nothing bought, reset replaces the locked Rain sound with ClockTick and the locked
        // Green colour with Blue.
        store.resetBasedOnShop();
        assertEquals(SoundTheme.ClockTick, store.getWorkSound());
        assertEquals(TimerTheme.Blue, store.getRestColor());

        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        // The update is pushed straight into the billing client's callback with an OK result, as
        // if the store had reported the purchase.
        main.billingViewModel.billingClient.onPurchasesUpdated(ok, Collections.singletonList(purchase("sound")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FeatureGate.isUnlocked(ProductKind.Sound));
        // The "sound" purchase unlocks Sound only.
        assertFalse(FeatureGate.isUnlocked(ProductKind.Color));

        main.billingViewModel.billingClient.onPurchasesUpdated(ok, Collections.singletonList(purchase("combo")));
        shadowOf(Looper.getMainLooper()).idle();
        // The "combo" purchase unlocks Color as well.
        assertTrue(FeatureGate.isUnlocked(ProductKind.Color));
        store.setWorkSound(SoundTheme.Rain);
        store.setRestColor(TimerTheme.Green);
        // Once both features are unlocked, reset keeps Rain and Green.
        store.resetBasedOnShop();
        assertEquals(SoundTheme.Rain, store.getWorkSound());
        assertEquals(TimerTheme.Green, store.getRestColor());
    }

    @Test
    public void timedEntitlementBounds() {
        long now = System.currentTimeMillis();
        // Started one second ago for 60 seconds, so it is inside its window.
        assertTrue(new TimedEntitlement(now - 1000, 60000).isActive());
        // Started 61 seconds ago for 60 seconds, so it ended one second ago.
        assertFalse(new TimedEntitlement(now - 61000, 60000).isActive());
        // Starts 60 seconds from now, so it is not active yet.
        assertFalse(new TimedEntitlement(now + 60000, 60000).isActive());
        // 1 + (Long.MAX_VALUE − 1) reaches exactly Long.MAX_VALUE without overflow, so the window
        // is still open.
        assertTrue(new TimedEntitlement(1, Long.MAX_VALUE - 1).isActive());
        // now + Long.MAX_VALUE would pass Long.MAX_VALUE, and such an entitlement is reported
        // inactive.
        assertFalse(new TimedEntitlement(now, Long.MAX_VALUE).isActive());
        try {
            new TimedEntitlement(0, 60000);
            throw new AssertionError("a start of 0 was accepted");
        } catch (IllegalArgumentException expected) {
            // The constructor refuses non-positive values.
        }
    }

    @Test
    public void decodeTextRejectsBadInput() {
        // Encoding then decoding returns the original JSON text.
        String encoded = AppUtils.encodeText("{\"Combo\":true}");
        assertEquals("{\"Combo\":true}", AppUtils.decodeText(encoded));
        // Empty input gives an empty string, not null.
        assertEquals("", AppUtils.decodeText(""));
        // Each of these malformed strings yields null rather than throwing.
        assertNull(AppUtils.decodeText("abc"));
        assertNull(AppUtils.decodeText("kGa="));
        assertNull(AppUtils.decodeText("kGa*"));
        assertNull(AppUtils.decodeText("===="));
    }
}
