/*
 * Dialog fragment that lists shop items as selectable rows and shows the selected item's
 * description, price and buy or free-trial buttons. It switches between a main screen and a wait
 * screen while a purchase is in progress. onCreateDialog builds one row per entry of the shops
 * argument and fills rows and descriptions in that same order, and position indexes all three
 * lists. Buying stores the chosen item as the view model's pending listener, launches the billing
 * flow through PurchaseLauncher and shows the wait screen; onPurchasesUpdated clears the pending
 * item and dismisses on a matching purchase, while onPurchaseError clears it and leaves the wait
 * screen. The end of a row's expansion and the end of the screen animator's in animation both call
 * scrollSelectedIntoView. Position and the waiting flag are carried across recreation by the saved
 * instance state.
 */
package app.shop;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.options.AppUtils;
import app.options.OptionsStore;
import app.options.demo.image.DemoImageType;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import com.melsavo.wefocus.R;
import com.melsavo.wefocus.WeFocusApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class ShopDialog extends DialogFragment {
    /**
     * Items to offer, read from the arguments in onCreateDialog; position, rows and descriptions
     * all index into this list, so it must be non-empty and position must stay below its size.
     */
    public ArrayList<ShopItem> shops;
    /**
     * Free-trial label and description layout per item, filled while rows are built; as EnumMaps
     * they keep only the last row's views if an item appears twice in shops.
     */
    public final Map<ShopItem, TextView> freeTrialTextViews = new EnumMap<>(ShopItem.class);
    public final Map<ShopItem, LinearLayout> descriptionLayouts = new EnumMap<>(ShopItem.class);

    // Views.
    public ScrollView scrollView;

    /**
     * These views are looked up in onCreateDialog; setWaiting does nothing while mainScreen,
     * waitFrame, waitImage or waitMessageLayout is still null.
     */
    public View waitFrame;
    public View waitImage;
    public Button buyButton;
    public Button freeTrialButton;
    public TextView orTextView;
    public TextView waitMessageText;
    public View waitMessageLayout;
    public View mainScreen;
    /**
     * Root of the inflated layout, cast to ViewAnimator; setWaiting moves the screen to show to
     * the last child and then displays that index.
     */
    public ViewAnimator screenAnimator;

    /**
     * Whether the wait screen is up; it is saved under WAIT_KEY and compared in setWaiting, so a
     * repeated call with the same value is ignored.
     */
    public boolean waiting = false;
    /**
     * Activity-scoped view model; its listener field holds the item whose purchase is pending.
     */
    public BillingViewModel viewModel;

    /**
     * Index into shops of the selected row; it is saved under POSITION_KEY and changed only by
     * onRowClicked after creation.
     */
    public volatile int position = 0;

    // Scrolling.
    public View selectedRow = null;
    /**
     * Replaced on each row click and read by scrollSelectedIntoView and by the layout callback.
     */
    public View selectedDescription = null;
    /**
     * Appended in shops order, so index i in rows and in descriptions matches shops.get(i).
     */
    public List<View> rows = new ArrayList<>();
    public List<View> descriptions = new ArrayList<>();

    /**
     * Packs the items and the initially selected index into the arguments; a negative position
     * fails requireTrue, and onCreateDialog clamps it again with Math.max.
     */
    public static ShopDialog newInstance(ArrayList<ShopItem> shops, int position) {
        AppUtils.requireTrue(position >= 0);
        Bundle args = new Bundle();
        args.putParcelableArrayList("INTENT_EXTRA_SHOPS", shops);
        args.putInt("INTENT_EXTRA_POSITION", position);
        ShopDialog dialog = new ShopDialog();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Goes through AppUtils.runOnUiThread so that callers on other threads, such as billing
     * callbacks, can toggle the wait screen.
     */
    public void setWaitingOnUiThread(final boolean waiting) {
        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setWaiting(waiting);
            }
        });
    }

    /**
     * On true the switch to the wait screen is immediate; on false the spinner gives way to the
     * message text, which stays for 2000 ms before the main screen slides back in.
     */
    public void setWaiting(boolean waiting) {
        // A call made before onCreateDialog has found the views is dropped without changing the
        // waiting flag.
        if (mainScreen == null || waitFrame == null || waitImage == null || waitMessageLayout == null) {
            return;
        }
        boolean wasWaiting = this.waiting;
        this.waiting = waiting;

        // For example, a state restored as waiting followed by setWaiting(true) leaves the
        // animator as onCreateDialog set it.
        if (wasWaiting == waiting) {
            return;
        }

        if (waiting) {
            waitImage.setVisibility(View.VISIBLE);
            waitMessageLayout.setVisibility(View.INVISIBLE);
            // Switch to the wait screen without animation.
            Animation inAnimation = screenAnimator.getInAnimation();
            Animation outAnimation = screenAnimator.getOutAnimation();
            // The animations are saved and restored around the switch, so later switches, such as
            // the delayed return to the main screen, still slide.
            screenAnimator.setInAnimation(null);
            screenAnimator.setOutAnimation(null);
            // Removing and re-adding puts waitFrame last, so getChildCount() - 1 is its index
            // whatever order the children had.
            screenAnimator.removeView(waitFrame);
            screenAnimator.addView(waitFrame);
            screenAnimator.setDisplayedChild(screenAnimator.getChildCount() - 1);
            screenAnimator.setInAnimation(inAnimation);
            screenAnimator.setOutAnimation(outAnimation);
        } else {
            // Hiding the spinner reveals the message layout, whose text onBuyClicked set before
            // waiting began.
            waitImage.setVisibility(View.INVISIBLE);
            waitMessageLayout.setVisibility(View.VISIBLE);
            final ViewAnimator animator = this.screenAnimator;
            // The delayed switch uses the animator's restored animations, so the main screen
            // slides in and the in animation's listener then scrolls the selected row into view.
            animator.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animator.removeView(ShopDialog.this.mainScreen);
                    animator.addView(ShopDialog.this.mainScreen);
                    animator.setDisplayedChild(animator.getChildCount() - 1);
                }
            }, 2000L);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scoped to the activity, so the view model, with its pending listener and billing client,
        // outlives recreation of this dialog.
        viewModel = new ViewModelProvider(getActivity()).get(BillingViewModel.class);

        // A billing event means the purchase attempt failed; onPurchaseError clears the pending
        // item and turns waiting off.
        viewModel.billingEvent.observe(this, this::onPurchaseError);

        // The client is read once here and captured by the purchases observer.
        final BillingClient client = viewModel.billingClient.client;
        viewModel.purchases.observe(this, purchases -> onPurchasesUpdated(client, purchases));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        shops = args.getParcelableArrayList("INTENT_EXTRA_SHOPS");
        // A fresh creation takes the position from the arguments; a recreation takes position and
        // waiting from the state written in onSaveInstanceState.
        if (savedInstanceState == null) {
            position = Math.max(0, args.getInt("INTENT_EXTRA_POSITION"));
            waiting = false;
        } else {
            position = savedInstanceState.getInt("POSITION_KEY");
            waiting = savedInstanceState.getBoolean("WAIT_KEY");
        }

        FragmentActivity activity = getActivity();
        // The themed wrapper makes the inflated screens and rows use AppTheme.
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(activity, R.style.AppTheme));

        View firstView = inflater.inflate(R.layout.shop_dialog_fragment, null);
        mainScreen = firstView.findViewById(R.id.screen_main);
        waitFrame = firstView.findViewById(R.id.screen_wait_frame_layout);
        waitImage = waitFrame.findViewById(R.id.screen_wait_image);
        waitMessageLayout = waitFrame.findViewById(R.id.screen_wait_message_linear_layout);
        waitMessageText = waitFrame.findViewById(R.id.screen_wait_message_text_view);
        // The inflated root itself is the ViewAnimator that holds the main and wait screens.
        screenAnimator = (ViewAnimator) firstView;

        // Child 1 is shown for a restored waiting state and child 0 otherwise; these indexes refer
        // to the freshly inflated order, before setWaiting has moved any child.
        if (waiting) {
            screenAnimator.setDisplayedChild(1);
        } else {
            screenAnimator.setDisplayedChild(0);
        }
        Animation in = AnimationUtils.loadAnimation(activity, R.anim.slide_in_left_fast);
        Animation out = AnimationUtils.loadAnimation(activity, R.anim.slide_out_right_slow);

        screenAnimator.setInAnimation(in);
        screenAnimator.setOutAnimation(out);
        // Each time a screen slides in, the selected row is scrolled into view once the animation
        // ends.
        in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                scrollSelectedIntoView(ShopDialog.this);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        LinearLayout layout = firstView.findViewById(R.id.scroll_view_linear_layout);
        scrollView = firstView.findViewById(R.id.scroll_view);
        View title = firstView.findViewById(R.id.title_text_view);
        View buttonLayout = firstView.findViewById(R.id.button_linear_layout);
        buyButton = buttonLayout.findViewById(R.id.buy_button);
        freeTrialButton = buttonLayout.findViewById(R.id.free_trial_button);
        orTextView = buttonLayout.findViewById(R.id.or_text_view);

        AppUtils.applyTypeface(buyButton, AppUtils.robotoMedium);
        AppUtils.applyTypeface(freeTrialButton, AppUtils.robotoMedium);
        AppUtils.applyTypeface(orTextView, AppUtils.robotoMedium);

        // Add rows.
        int rowIndex = 0;
        int rowCount = shops.size();
        for (final ShopItem shop : shops) {
            // Inflate and insert row.
            View view = inflater.inflate(R.layout.shop_row_layout, layout, false);
            // The last row gets a bottom margin equal to its top margin; scrollSelectedIntoView
            // treats a positive bottom margin as meaning that no further spacing follows the row.
            if (rowIndex == rowCount - 1) {
                View rowLinearLayout = view.findViewById(R.id.inner_shop_row_linear_layout);
                LinearLayout.LayoutParams layoutParams =
                        (LinearLayout.LayoutParams) rowLinearLayout.getLayoutParams();
                layoutParams.setMargins(
                        layoutParams.leftMargin,
                        layoutParams.topMargin,
                        layoutParams.rightMargin,
                        layoutParams.topMargin);
                rowLinearLayout.setLayoutParams(layoutParams);
            }
            layout.addView(view);

            // Views.
            TextView itemTextView = view.findViewById(R.id.item_text_view);
            TextView bestDealTextView = view.findViewById(R.id.best_deal_text_view);
            TextView priceTextView = view.findViewById(R.id.price_text_view);
            ImageView ownedImageView = view.findViewById(R.id.owned_image_view);
            LinearLayout linearLayout = view.findViewById(R.id.description_linear_layout);
            TextView descriptionTextView = linearLayout.findViewById(R.id.description_text_view);
            Button demoButton = view.findViewById(R.id.demo_button);
            TextView freeTrialTextView =
                    linearLayout.findViewById(R.id.free_trial_text_view);
            descriptionLayouts.put(shop, linearLayout);
            freeTrialTextViews.put(shop, freeTrialTextView);

            AppUtils.applyTypeface(itemTextView, AppUtils.robotoLight);
            AppUtils.applyTypeface(bestDealTextView, AppUtils.robotoRegular);
            AppUtils.applyTypeface(priceTextView, AppUtils.robotoBold);
            AppUtils.applyTypeface(descriptionTextView, AppUtils.robotoLight);
            AppUtils.applyTypeface(demoButton, AppUtils.robotoRegular);
            AppUtils.applyTypeface(freeTrialTextView, AppUtils.robotoMedium);

            // Free trial.
            String freeTrialText = FeatureGate.getFreeTrialText(shop);
            // A blank trial text hides the label with GONE, so it takes no space in the
            // description.
            if (AppUtils.isBlank(freeTrialText)) {
                freeTrialTextView.setVisibility(View.GONE);
            } else {
                freeTrialTextView.setVisibility(View.VISIBLE);
                freeTrialTextView.setText(freeTrialText);
            }

            itemTextView.setText(FeatureGate.getItemName(shop));

            // Update price.
            String priceText = null;
            // Owned items show the owned string; others show the store price from SkuDetails, or a
            // fixed fallback string when no SkuDetails is cached, with Combo getting the higher
            // fallback.
            if (isOwned(shop)) {
                priceText = getString(R.string.shop_owned);
            } else {
                SkuDetails skuDetails = OptionsStore.INSTANCE.getSkuDetails(shop);
                if (skuDetails != null) {
                    priceText = skuDetails.getPrice();
                } else {
                    if (shop == ShopItem.Combo) {
                        priceText = "$7.99";
                    } else {
                        priceText = "$4.99";
                    }
                }
            }

            priceTextView.setText(priceText);

            // Update description.
            CharSequence descriptionText = null;
            Context ctx = getActivity();
            // Only Combo, Sound and Color have descriptions; any other item fails requireTrue.
            switch (shop) {
                case Combo:
                    descriptionText = ctx.getText(R.string.shop_combo_description);
                    break;
                case Sound:
                    descriptionText = ctx.getText(R.string.shop_sound_description);
                    break;
                case Color:
                    descriptionText =
                            ctx.getText(R.string.shop_color_description);
                    break;
                default:
                    AppUtils.requireTrue(false);
            }
            // SPANNABLE keeps the CharSequence from getText, with any styling it carries, in
            // spannable form.
            descriptionTextView.setText(descriptionText, TextView.BufferType.SPANNABLE);

            // Best deal.
            boolean showBestDeal = shop == ShopItem.Combo;
            // Only the Combo row shows a badge: a percentage saving when every listed item has a
            // nonzero micros price, and the generic best-deal text otherwise.
            if (showBestDeal) {
                double totalIndividualPrice = 0;
                double comboIndividualPrice = 0;
                boolean allPricesKnown = true;
                boolean success = false;
                // Any item without SkuDetails or with a zero amount ends the loop and forces the
                // generic text; Combo's amount is kept separately and every other item's amount is
                // summed.
                for (ShopItem itemShop : shops) {
                    SkuDetails skuDetails =
                            OptionsStore.INSTANCE.getSkuDetails(itemShop);
                    if (skuDetails == null) {
                        allPricesKnown = false;
                        break;
                    }

                    long amount = skuDetails.getPriceAmountMicros();
                    if (amount == 0) {
                        allPricesKnown = false;
                        break;
                    }

                    if (itemShop == shop) {
                        comboIndividualPrice = amount;
                    } else if (itemShop != ShopItem.Combo) {
                        totalIndividualPrice += amount;
                    }
                }

                // The percentage is rounded by adding 0.5 before truncating: individual amounts of
                // 4990000 and 4990000 micros against a combo of 7990000 give 1990000 / 9980000 *
                // 100 = 19.94, which becomes 20. A list holding only Combo sums to zero and keeps
                // the generic text, so no division by zero happens.
                if (allPricesKnown && totalIndividualPrice > 0) {
                    success = true;
                    String template = getString(R.string.shop_off_template,
                            (int) ((totalIndividualPrice - comboIndividualPrice) /
                                    totalIndividualPrice * 100 + 0.5));
                    bestDealTextView.setText(template.toUpperCase());
                }

                if (!success) {
                    bestDealTextView.setText(getString(R.string.shop_best_deal).toUpperCase());
                }

                bestDealTextView.setVisibility(View.VISIBLE);
            } else {
                bestDealTextView.setVisibility(View.GONE);
            }

            // Owned items swap the price for a check icon; below Android M the selector is built
            // in code from the two price colors, and from M on a selector resource is used.
            if (isOwned(shop)) {
                priceTextView.setVisibility(View.GONE);
                ownedImageView.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    ownedImageView.setImageDrawable(
                            AppUtils.createSelectorDrawable(getResources(),
                                    R.drawable.baseline_check_circle_outline_white_24,
                                    ContextCompat.getColor(WeFocusApplication.instance,
                                            R.color.shop_row_price_text_view_color_material_light),
                                    ContextCompat.getColor(WeFocusApplication.instance,
                                            R.color
                                            .shop_row_price_text_view_selected_color_material_light)));
                } else {
                    ownedImageView.setImageResource(R.drawable.shop_icon_selector);
                }
            } else {
                priceTextView.setVisibility(View.VISIBLE);
                ownedImageView.setVisibility(View.GONE);
            }

            // Combo has no demo, and onDemoClicked ignores items other than Sound and Color.
            final boolean showDemoButton = shop != ShopItem.Combo;
            if (showDemoButton) {
                demoButton.setVisibility(View.VISIBLE);
                demoButton.setOnClickListener(v -> onDemoClicked(shop, v));
            } else {
                demoButton.setVisibility(View.GONE);
            }

            // Scrolling.
            final int index = rowIndex;
            // Index, row and description are captured per iteration, so each click listener
            // selects its own row.
            final View row = view;
            final LinearLayout description = linearLayout;
            row.setOnClickListener(v -> onRowClicked(index, row, description, v));

            // Add view.
            rows.add(view);
            descriptions.add(linearLayout);

            ++rowIndex;
        }

        // Initial state.
        selectedRow = rows.get(position);
        // Restores the initial or saved selection; a position not below shops.size() throws here.
        selectedDescription = descriptions.get(position);
        selectedRow.setSelected(true);
        selectedDescription.setVisibility(View.VISIBLE);
        updateButtons(position);

        AppUtils.applyTypeface(title, AppUtils.robotoLight);
        AppUtils.applyTypeface(buttonLayout, AppUtils.robotoBold);
        AppUtils.applyTypeface(waitMessageLayout, AppUtils.robotoLight);
        buyButton.setOnClickListener(this::onBuyClicked);
        freeTrialButton.setOnClickListener(this::onFreeTrialClicked);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(firstView);
        final AlertDialog dialog = builder.create();

        // Make sure the drawable is not null before you set alpha on it.
        Drawable dialogBackground = dialog.getWindow().getDecorView().getBackground();
        if (dialogBackground != null) {
            // Zero alpha on the decor background leaves only the inflated layout visible.
            dialogBackground.setAlpha(0);
        }

        // Touching outside cancels the dialog, which still passes through onDismiss and notifies
        // the dismiss listener.
        dialog.setCanceledOnTouchOutside(true);

        // Ensure that dialog will be at max extent of screen before scrolling selected item
        // into view.
        AppUtils.Callback callback = () -> {
            // The window is pinned to its current decor size. Then, if the selected row's top lies
            // below the visible top, the view scrolls down by the gap so the row starts at the
            // top; a row at 600 with the view scrolled to 0 scrolls by 600.
            int width = dialog.getWindow().getDecorView().getWidth();
            int height = dialog.getWindow().getDecorView().getHeight();
            dialog.getWindow().setLayout(width, height);

            Rect anchorRect = new Rect();
            Rect scrollRect = new Rect();
            ShopDialog.this.selectedRow.getHitRect(anchorRect);
            ShopDialog.this.scrollView.getDrawingRect(scrollRect);
            int diff = anchorRect.top - scrollRect.top;

            if (diff > 0) {
                ShopDialog.this.scrollView.scrollBy(0, diff);
            }
        };

        // Registered on the global layout pass, so the sizes the callback reads come from a
        // finished layout.
        firstView.getViewTreeObserver().addOnGlobalLayoutListener(
                new AppUtils.OnceLayoutListener(firstView, callback));
        return dialog;
    }

    /**
     * Clicking the already selected row does nothing. Otherwise the selection moves, the old
     * description fades out and the new one expands with a ScrollAnimatorListener that scrolls it
     * into view when done. position changes after the views, and updateButtons then refreshes the
     * buy and free-trial buttons for the new item.
     */
    public void onRowClicked(int index, final View row, final LinearLayout description, View v) {
        if (index == position) {
            return;
        }

        row.setSelected(true);
        if (selectedRow != null) {
            selectedRow.setSelected(false);
        }

        if (selectedDescription != null) {
            AppUtils.fadeOutAndHide(selectedDescription);
        }
        AppUtils.expandAndShow(description, new ScrollAnimatorListener(this));

        selectedRow = row;
        selectedDescription = description;
        position = index;
        updateButtons(position);
    }

    public void onBuyClicked(View v) {
        ShopItem prevShop = shops.get(position);
        String sku = prevShop.sku;
        AppUtils.debugPrint();
        // The failure message is set before waiting starts, so the wait screen already shows it if
        // waiting is turned off without a successful purchase.
        waitMessageText.setText(R.string.please_try_again);

        setWaitingOnUiThread(true);

        ShopItem shop = shops.get(position);
        final SkuDetails skuDetails = OptionsStore.INSTANCE.getSkuDetails(shop);
        // Without cached SkuDetails the billing flow cannot start, so waiting is turned off at
        // once and the message shows.
        if (skuDetails == null) {
            setWaitingOnUiThread(false);
            return;
        }

        // Marks the item as pending; onPurchasesUpdated reacts only to purchases of this item, and
        // onPurchaseError clears it.
        viewModel.listener = shop;
        PurchaseManager manager = viewModel.billingClient;
        FragmentActivity activity = getActivity();
        PurchaseLauncher task = new PurchaseLauncher(manager, skuDetails, activity);
        // Launch right away if connected, otherwise once the connection is up.
        if (manager.connected) {
            task.run();
        } else {
            manager.runWhenConnected(task);
        }
    }

    /**
     * Clearing the pending item stops a later purchase update from dismissing the dialog, and
     * turning waiting off shows the retry message before the main screen returns.
     */
    public void onPurchaseError(Void v) {
        viewModel.listener = null;
        setWaitingOnUiThread(false);
    }

    /**
     * Null lists are ignored; every purchase goes to FeatureGate.recordPurchases before matching,
     * even when none matches the pending item.
     */
    public void onPurchasesUpdated(BillingClient client, List<Purchase> purchases) {
        if (purchases == null) {
            return;
        }

        FeatureGate.recordPurchases(client, purchases);

        // Check if it's for the pending item and then show success.
        for (Purchase p : purchases) {
            if (p == null) {
                continue;
            }

            // Only the first SKU of each purchase is mapped to a ShopItem; unknown SKUs and items
            // other than the pending one are skipped.
            ShopItem shop = ShopItem.toShop(p.getSkus().get(0));
            if (shop == null) {
                continue;
            }

            if (viewModel.listener != shop) {
                continue;
            }

            // The first match clears the pending item, thanks the user and closes the dialog.
            viewModel.listener = null;
            String message = getString(R.string.thank_you_for_purchasing_template,
                    FeatureGate.getItemName(shop));
            AppUtils.showLongToast(message);
            dismiss();
            break;
        }
    }

    /**
     * Builds one demo image for Sound, or eight work and rest images for Color, and shows them in
     * a DemoImageDialogFragment; any other item returns without showing anything.
     */
    public void onDemoClicked(ShopItem shop, View v) {
        DemoImageDialogFragment newDialog;
        Bundle args;
        FragmentManager fm;
        ArrayList<DemoImage> demos;
        if (shop == ShopItem.Sound) {
            fm = getFragmentManager();
            demos = new ArrayList<>(Arrays.asList(
                    new DemoImage(DemoImageType.DEMO_SOUND, R.drawable.demo_sound,
                            R.string.demo_sound)));
            newDialog = new DemoImageDialogFragment();
            args = new Bundle();
        } else if (shop == ShopItem.Color) {
            fm = getFragmentManager();
            demos = new ArrayList<>(Arrays.asList(
                    new DemoImage(DemoImageType.DEMO_WORK_ORANGE, R.drawable.demo_work_orange,
                            R.string.demo_work_orange),
                    new DemoImage(DemoImageType.DEMO_WORK_YELLOW, R.drawable.demo_work_yellow,
                            R.string.demo_work_yellow),
                    new DemoImage(DemoImageType.DEMO_WORK_GREEN, R.drawable.demo_work_green,
                            R.string.demo_work_green),
                    new DemoImage(DemoImageType.DEMO_WORK_BLUE, R.drawable.demo_work_blue,
                            R.string.demo_work_blue),
                    new DemoImage(DemoImageType.DEMO_REST_RED, R.drawable.demo_rest_red,
                            R.string.demo_rest_red),
                    new DemoImage(DemoImageType.DEMO_REST_ORANGE, R.drawable.demo_rest_orange,
                            R.string.demo_rest_orange),
                    new DemoImage(DemoImageType.DEMO_REST_YELLOW, R.drawable.demo_rest_yellow,
                            R.string.demo_rest_yellow),
                    new DemoImage(DemoImageType.DEMO_REST_GREEN, R.drawable.demo_rest_green,
                            R.string.demo_rest_green)
            ));
            newDialog = new DemoImageDialogFragment();
            args = new Bundle();
        } else {
            return;
        }

        args.putParcelableArrayList("INTENT_EXTRA_DEMO_IMAGES", demos);
        newDialog.setArguments(args);
        newDialog.show(fm, "GENERIC_DEMO_DIALOG_FRAGMENT");
        AppUtils.debugPrint();
    }

    /**
     * Starts a TimedEntitlement from the current time with the fixed length passed alongside it.
     * The trial is saved, the user thanked and the dialog dismissed only when setFreeTrial returns
     * true; otherwise the dialog stays as it is.
     */
    public void onFreeTrialClicked(View v) {
        ShopItem prevShop = shops.get(position);
        ShopItem shop = shops.get(position);
        if (OptionsStore.INSTANCE.setFreeTrial(shop,
                new TimedEntitlement(System.currentTimeMillis(), 604800000L))) {
            OptionsStore.INSTANCE.saveFreeTrials();
            String sku = prevShop.sku;
            AppUtils.debugPrint();

            String message = getString(R.string.thank_you_for_trying_template,
                    FeatureGate.getItemName(shop));
            AppUtils.showLongToast(message);

            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Listeners are skipped during a configuration change, when the dialog will be recreated;
        // otherwise a target fragment implementing ShopDismissListener is preferred over the
        // activity, and at most one is notified.
        FragmentActivity activity = getActivity();
        if (activity != null && !activity.isChangingConfigurations()) {
            Fragment listener = getTargetFragment();
            if (listener instanceof ShopDismissListener) {
                ((ShopDismissListener) listener).onShopDismissed(dialog);
            } else if (activity instanceof ShopDismissListener) {
                ((ShopDismissListener) activity).onShopDismissed(dialog);
            }
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones onCreateDialog reads on recreation.
        outState.putInt("POSITION_KEY", position);
        outState.putBoolean("WAIT_KEY", waiting);
    }

    /**
     * Owned items hide the buy button with INVISIBLE, which keeps its space, and never get a free
     * trial. For other items, the free-trial button and the or label appear only when FeatureGate
     * offers a trial and OptionsStore reports it available; otherwise they are GONE.
     */
    public final void updateButtons(int newPosition) {
        boolean freeTrial = false;

        ShopItem shop = shops.get(newPosition);
        if (isOwned(shop)) {
            buyButton.setVisibility(View.INVISIBLE);
        } else {
            // Update buy button.
            buyButton.setText(getString(R.string.shop_buy).toUpperCase());
            buyButton.setVisibility(View.VISIBLE);

            // Update free trial button.
            if (FeatureGate.hasFreeTrial(shop)) {
                if (OptionsStore.INSTANCE.isFreeTrialAvailable(shop)) {
                    freeTrial = true;
                } else {
                    TimedEntitlement te = OptionsStore.INSTANCE.getFreeTrial(shop);
                    if (te != null) {
                        te.isActive();
                    }
                }
            }
        }

        if (freeTrial) {
            freeTrialButton.setText(getString(R.string.shop_free_trial).toUpperCase());
            freeTrialButton.setVisibility(View.VISIBLE);
            orTextView.setVisibility(View.VISIBLE);
        } else {
            freeTrialButton.setVisibility(View.GONE);
            orTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Static, so listeners can call it with the dialog they hold; it does nothing until both the
     * selected row and the scroll view exist.
     */
    public static void scrollSelectedIntoView(final ShopDialog dialog) {
        // Find the distance to scroll.

        final View selectedRowLayout = dialog.selectedRow;
        final ScrollView scrollViewLayout = dialog.scrollView;
        if (selectedRowLayout != null && scrollViewLayout != null) {
            Rect anchorRect = new Rect();
            Rect scrollRect = new Rect();
            selectedRowLayout.getHitRect(anchorRect);
            scrollViewLayout.getDrawingRect(scrollRect);
            // anchorRect is the row in its parent's coordinates and scrollRect is the visible area
            // offset by the scroll position, so diffY is how far the row's top lies below the
            // visible top, and it is negative when the top is above.
            final int diffY = anchorRect.top - scrollRect.top;

            // A row starting above the visible area scrolls up until its top aligns.
            if (diffY < 0) {
                scrollViewLayout.smoothScrollBy(0, diffY);
            } else {
                View rowLinearLayout = selectedRowLayout.findViewById(R.id.inner_shop_row_linear_layout);
                int bottom = 0;
                if (rowLinearLayout != null) {
                    LinearLayout.LayoutParams param =
                            (LinearLayout.LayoutParams) rowLinearLayout.getLayoutParams();
                    // A positive bottom margin marks the last row, so nothing is added; other rows
                    // add their top margin as trailing space.
                    bottom = param.bottomMargin > 0 ? 0 : param.topMargin;
                }

                final int diffY2 = anchorRect.bottom + bottom - scrollRect.bottom;
                // Scrolls down only when the row's bottom plus that space passes the visible
                // bottom, and never by more than diffY, so the top stays visible. With a visible
                // area from 0 to 500 and 16 of space, a row from 400 to 700 gives 400 and 216 and
                // scrolls 216; a row from 300 to 1000 gives 300 and 516 and scrolls 300, aligning
                // its top.
                if (diffY2 > 0) {
                    scrollViewLayout.smoothScrollBy(0, Math.min(diffY, diffY2));
                }
            }
        }
    }

    /**
     * Ownership comes from OptionsStore.isBought and decides the price text, the check icon and
     * the buy button state.
     */
    public static boolean isOwned(ShopItem item) {
        return OptionsStore.INSTANCE.isBought(item);
    }
}
