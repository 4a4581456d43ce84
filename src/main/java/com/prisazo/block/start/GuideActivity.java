/*
 * Shows a subscription screen that offers a monthly and a yearly ad-free plan through Google Play
 * Billing, and switches between a purchase view and a subscribed view. onCreate binds the views
 * and then calls initBilling, which registers the two subscription IDs and a BillingListener. Once
 * setup succeeds, and again on each onResume, the activity queries existing purchases. If any
 * exist, it shows an expiry date and marks the app subscribed; otherwise it shows the plan picker
 * and marks it unsubscribed. Prices from the product query fill the two plan cards, and the
 * subscribe button buys whichever card is selected.
 */
package com.prisazo.block.start;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.SkuDetails;
import com.prisazo.block.R;
import com.prisazo.block.customview.LImageButton;
import com.prisazo.block.inapputil.GoogleBillingListener;
import com.prisazo.block.inapputil.GoogleBillingUtil;
import com.prisazo.block.main.BaseActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import broadcast.LocalBroadcaster;

import subscription.SubscriptionState;

import util.DateUtil;
import util.EventLogger;
import util.FontUtil;
import util.LogUtil;
import util.SettingsUtil;
import util.ThemeUtil;

public class GuideActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Static, so the value outlives this activity and is shared by every instance. It is only
     * written when the first purchase's isAcknowledged() returns false.
     */
    public static ArrayList skus;

    private Button purchaseButton;
    /**
     * Assigned in initBilling from onCreate. onResume dereferences it without a null check, so
     * initBilling must run before the first onResume; onClick does check it for null.
     */
    private GoogleBillingUtil billingUtil;

    private com.rey.material.widget.TextView subscribedTitle;
    private com.rey.material.widget.TextView policyText;

    private com.rey.material.widget.TextView expiryText;
    /**
     * Epoch milliseconds of the first returned purchase. Both purchase-query callbacks write it
     * and use it at once to build the expiry text.
     */
    private long purchaseTime;

    private TextView noSubscriptionHint;
    private TextView benefitTitle;

    private TextView yearSign;
    private TextView monthSign;

    /**
     * Shows the yearly price divided into twelve monthly parts, or the raw yearly price when
     * parsing fails.
     */
    private TextView yearTotal;

    private TextView yearPrice;
    private TextView monthPrice;

    /**
     * Shows the full monthly price string exactly as the billing library formats it.
     */
    private TextView monthTotal;

    private LImageButton closeButton;
    /**
     * Replaced in onCreate by the "isbug" intent extra; getStringExtra returns null when that
     * extra is absent.
     */
    String fromBug ="";

    private TextView benefitText1;
    private TextView benefitText2;
    private TextView benefitText3;
    private TextView benefitText4;

    /**
     * Visible only while the yearly card is selected, as set by selectYear, selectMonth and
     * initViews.
     */
    private LinearLayout detailLayout;

    /**
     * The selected state of these two cards is what onClick reads to decide which plan the
     * subscribe button buys.
     */
    private ConstraintLayout monthLayout;
    private ConstraintLayout yearLayout;
    private void initBilling() {
        // Registers the two IDs that onClick purchases and onQuerySuccess matches against, before
        // the helper is built with this activity's listener.
        GoogleBillingUtil.setSkus(null, new String[]{"free_ad_plan_month", "free_ad_plan"});
        billingUtil = GoogleBillingUtil.getInstance()//
                .addListener(this, new BillingListener())//
                .build(this);
    }

    private void selectYear(View v){
        // Selecting one card always deselects the other. This keeps a single card selected, so a
        // subscribe click starts at most one purchase.
        yearLayout.setSelected(true);
        monthLayout.setSelected(false);
        detailLayout.setVisibility(View.VISIBLE);
    }

    private void selectMonth(View v){
        monthLayout.setSelected(true);
        yearLayout.setSelected(false);
        detailLayout.setVisibility(View.GONE);
    }

    /**
     * Must run after setContentView, because every findViewById here searches the inflated
     * activity_guide layout.
     */
    public void initViews(){
        subscribedTitle = (com.rey.material.widget.TextView) findViewById(R.id.txt_subscribed_title);
        policyText = (com.rey.material.widget.TextView) findViewById(R.id.txt_policy);
        expiryText = (com.rey.material.widget.TextView) findViewById(R.id.txt_expiry);
        benefitTitle = (TextView) findViewById(R.id.txt_benefit_title);
        noSubscriptionHint = (TextView) findViewById(R.id.txt_no_subscription_hint);
        TextView subscribeTitle = (TextView) findViewById(R.id.txt_subscribe_title);
        TextView txtWeekly = (TextView) findViewById(R.id.txt_weekly);
        TextView txtMonthly = (TextView) findViewById(R.id.txt_monthly);
        TextView txtYearly = (TextView) findViewById(R.id.txt_yearly);

        benefitText1 = (TextView) findViewById(R.id.txt_benefit_text1);
        benefitText2 = (TextView) findViewById(R.id.txt_benefit_text2);
        benefitText3 = (TextView) findViewById(R.id.txt_benefit_text3);
        benefitText4 = (TextView) findViewById(R.id.txt_benefit_text4);

        TextView opweek = (TextView) findViewById(R.id.txt_opweek);
        TextView opmonth = (TextView) findViewById(R.id.txt_opmonth);
        TextView opyear = (TextView) findViewById(R.id.txt_opyear);

        TextView tcTitle = (TextView) findViewById(R.id.txt_terms_cancel_title);
        TextView bottomTitle = (TextView) findViewById(R.id.txt_bottom_price);

        closeButton = (LImageButton) findViewById(R.id.ibtn_close);
        purchaseButton = (Button) findViewById(R.id.btn_subscribe);

        monthTotal = (TextView) findViewById(R.id.txt_weekly_total);
        yearSign = (TextView) findViewById(R.id.txt_year_sign);
        monthSign = (TextView) findViewById(R.id.txt_month_sign);
        yearTotal = (TextView) findViewById(R.id.txt_yearly_total);

        monthPrice = (TextView) findViewById(R.id.txt_month_price);
        yearPrice = (TextView) findViewById(R.id.txt_year_price);

        detailLayout = (LinearLayout) findViewById(R.id.ll_year_detail);

        monthLayout = findViewById(R.id.cl_month);
        yearLayout = findViewById(R.id.cl_year);

        Typeface typefaceBOLD = FontUtil.getBold();
        Typeface typefaceMEDIUM = FontUtil.getMedium();
        Typeface typefaceREGULAR = FontUtil.getRegular();

        txtWeekly.setTypeface(typefaceMEDIUM);
        txtMonthly.setTypeface(typefaceMEDIUM);
        txtYearly.setTypeface(typefaceMEDIUM);
        benefitTitle.setTypeface(typefaceBOLD);
        subscribeTitle.setTypeface(typefaceREGULAR);
        monthTotal.setTypeface(typefaceBOLD);
        opweek.setTypeface(typefaceBOLD);
        opmonth.setTypeface(typefaceBOLD);
        opyear.setTypeface(typefaceBOLD);
        benefitText1.setTypeface(typefaceBOLD);
        benefitText2.setTypeface(typefaceBOLD);
        benefitText3.setTypeface(typefaceBOLD);
        benefitText4.setTypeface(typefaceBOLD);
        tcTitle.setTypeface(typefaceBOLD);
        bottomTitle.setTypeface(typefaceBOLD);
        yearTotal.setTypeface(typefaceBOLD);
        monthPrice.setTypeface(typefaceREGULAR);
        yearPrice.setTypeface(typefaceREGULAR);
        yearSign.setTypeface(typefaceBOLD);

        noSubscriptionHint.setTypeface(typefaceBOLD);
        policyText.setTypeface(typefaceBOLD);
        subscribedTitle.setTypeface(typefaceBOLD);
        monthSign.setTypeface(typefaceBOLD);


        // These two registrations are replaced further down by lambdas on the same views. As a
        // result, only the close and subscribe buttons reach onClick.
        monthLayout.setOnClickListener(this);
        yearLayout.setOnClickListener(this);


        closeButton.setOnClickListener(this);
        purchaseButton.setOnClickListener(this);

        // Makes links inside the policy text respond to taps.
        policyText.setMovementMethod(LinkMovementMethod.getInstance());

        // The yearly card is the default selection, with its detail rows shown, matching what
        // selectYear sets.
        yearLayout.setOnClickListener(v -> selectYear(v));
        yearLayout.setSelected(true);
        detailLayout.setVisibility(View.VISIBLE);

        monthLayout.setOnClickListener(v -> selectMonth(v));
    }

    /**
     * Lint flags switching on R.id values because resource IDs may not be compile-time constants
     * in some module setups.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_close:
                finish();
                // Called after finish so that the exit uses fade animations instead of the default
                // transition.
                overridePendingTransition(
                        me.zhanghai.android.materialprogressbar.R.anim.abc_fade_in,
                        me.zhanghai.android.materialprogressbar.R.anim.abc_fade_out);
                break;
            case R.id.btn_subscribe: {
                // The two checks are independent, but the card selection rules leave only one card
                // selected. The event is logged even when billingUtil is null and no purchase
                // starts.
                if (monthLayout.isSelected()){
                    if (billingUtil != null) {
                        billingUtil.purchaseSubs(this, "free_ad_plan_month");
                    }
                    EventLogger.getInstance().logEvent("guide_month_click");
                }

                if (yearLayout.isSelected()){
                    if (billingUtil != null) {
                        billingUtil.purchaseSubs(this, "free_ad_plan");
                    }
                    EventLogger.getInstance().logEvent("guide_year_click");
                }
            }
            break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        initViews();

        boolean isDarkMode = SettingsUtil.isDarkMode(getApplicationContext());

        // In dark mode the close button takes the drawable from the theme's back_icon attribute,
        // falling back to back_white.
        if (isDarkMode){
            int backbg = ThemeUtil.getResourceId(this, R.attr.back_icon, R.drawable.back_white);
            closeButton.setImageResource(backbg);
        }
        Intent intent = getIntent();
        if (intent != null) {
            fromBug = intent.getStringExtra("isbug");
        }

        // Runs after initViews because the listener callbacks write into the bound views.
        initBilling();
    }

    /**
     * An inner class, so its callbacks can reach the activity's views and fields directly. Every
     * override calls the base method first.
     */
    private class BillingListener extends GoogleBillingListener {
        @Override
        public void onAcknowledgePurchaseSuccess(boolean isSelf) {
            super.onAcknowledgePurchaseSuccess(isSelf);
            if (LogUtil.isDebug) LogUtil.log("inappbilling", "onAcknowledgePurchaseSuccess");
        }

        @Override
        public void onSetupSuccess(boolean isSuccess) {
            super.onSetupSuccess(isSuccess);

            if (LogUtil.isDebug) LogUtil.log("inappbilling", "内购服务初始化完成");
            // This setup-time query updates the text and the benefit views but leaves the plan
            // cards' visibility as it is; the onResume query also toggles the cards.
            billingUtil.queryPurchases(GuideActivity.this, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
                    // Any response code other than OK leaves every view unchanged.
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                        if (purchases != null && purchases.size() > 0){
                            if (LogUtil.isDebug) LogUtil.log("inappbilling", "has subscription");

                            // Only the first purchase is read. If both plans are owned, which one
                            // drives the expiry date depends on the list order.
                            Purchase currentPurchase = purchases.get(0);

                            purchaseTime = currentPurchase.getPurchaseTime();
                            // The static skus field is written only for a purchase that has not
                            // yet been acknowledged.
                            if (!currentPurchase.isAcknowledged()){
                                skus = currentPurchase.getSkus();
                            }

                            expiryText.setVisibility(View.VISIBLE);
                            subscribedTitle.setVisibility(View.VISIBLE);
                            noSubscriptionHint.setVisibility(View.GONE);
                            policyText.setVisibility(View.VISIBLE);
                            purchaseButton.setVisibility(View.GONE);
                            benefitTitle.setVisibility(View.GONE);
                            benefitText1.setVisibility(View.GONE);
                            benefitText2.setVisibility(View.GONE);
                            benefitText3.setVisibility(View.GONE);
                            benefitText4.setVisibility(View.GONE);

                            // purchase time in milliseconds plus 360 days
                            expiryText.setText(getApplicationContext().getResources().getString(R.string.account_expiry_date) + " " + DateUtil.format(new Date(purchaseTime + 31104000L * 1000)));
                            // Passes closeAd as the callback for the subscribed state.
                            SubscriptionState.markSubscribed(() -> closeAd());
                        }else{
                            if (LogUtil.isDebug) LogUtil.log("inappbilling", "no subscription");
                            SubscriptionState.markUnsubscribed();

                            expiryText.setVisibility(View.GONE);
                            subscribedTitle.setVisibility(View.GONE);
                            noSubscriptionHint.setVisibility(View.VISIBLE);
                            purchaseButton.setVisibility(View.VISIBLE);
                            benefitTitle.setVisibility(View.VISIBLE);
                            benefitText1.setVisibility(View.VISIBLE);
                            benefitText2.setVisibility(View.VISIBLE);
                            benefitText3.setVisibility(View.VISIBLE);
                            benefitText4.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // Sends the action through LocalBroadcaster, so only receivers registered with
                // that broadcaster in this process can get it.
                private void closeAd(){
                    LocalBroadcaster.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.prisazo.block.CLOSE_AD_VEST"));
                }
            });
        }

        @Override
        public void onError(GoogleBillingUtil.GoogleBillingListenerTag tag, boolean isSelf) {
            super.onError(tag, isSelf);
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.restore_success), Toast.LENGTH_SHORT).show();
        }


        @Override
        public void onFail(GoogleBillingUtil.GoogleBillingListenerTag tag, int responseCode, boolean isSelf) {
            super.onFail(tag, responseCode, isSelf);

            if (LogUtil.isDebug) LogUtil.log("inappbilling", "tag:"+tag.tag);
            if (LogUtil.isDebug) LogUtil.log("inappbilling", "responseCode:"+responseCode);
            if (LogUtil.isDebug) LogUtil.log("inappbilling", "isSelf:"+isSelf);

            // Compares tag strings, so only purchase failures are counted as buy_ad_fail. Setup or
            // query failures are only logged, and only in debug builds.
            if (GoogleBillingUtil.GoogleBillingListenerTag.PURCHASE.tag.equals(tag.tag)) {
                EventLogger.getInstance().logEvent("buy_ad_fail");
            }
        }

        @Override
        public boolean onPurchaseSuccess(Purchase purchase, boolean isSelf) {
            return super.onPurchaseSuccess(purchase, isSelf);
        }

        @Override
        public void onQuerySuccess(String type, List skuDetailsList, boolean isSelf) {
            super.onQuerySuccess(type, skuDetailsList, isSelf);

            // Only subscription queries fill the price cards. Other product types are passed to
            // the base class and otherwise ignored.
            if ("subs".equals(type)) {
                for(SkuDetails skuDetails : (List<SkuDetails>) skuDetailsList) {
                    if (LogUtil.isDebug)  LogUtil.log("inappbilling", skuDetails.toString());

                    if ("free_ad_plan_month".equals(skuDetails.getSku())) {
                        String price = skuDetails.getPrice();
                        // Splits the price at the first "$". For example, "US$4.99" gives index 2,
                        // so the sign is "US$" and the number is "4.99". Without a "$", indexOf
                        // returns -1, giving an empty sign and the whole string as the number.
                        String priceSign = price.substring(0, price.indexOf("$")+1);
                        String priceNum = price.substring(price.indexOf("$")+1 );

                        monthSign.setText(priceSign);
                        monthPrice.setText(priceNum);
                        monthTotal.setText(price);
                    }
                    if ("free_ad_plan".equals(skuDetails.getSku())) {
                        String price = skuDetails.getPrice();
                        String priceSign = price.substring(0, price.indexOf("$")+1);
                        String priceNum = price.substring(price.indexOf("$")+1 );
                        if (LogUtil.isDebug)  LogUtil.log("inappbilling", "sign:"+priceSign);

                        try{
                            // For example, "$23.99" parses to 23.99, and 23.99 / 12 ≈ 1.9992,
                            // which is formatted to "2.00" and shown as "$2.00". A price that
                            // Float.parseFloat rejects, such as one with a grouping comma or a
                            // trailing currency sign, throws here.
                            Float priceYearNum = Float.parseFloat(price.substring(price.indexOf("$")+1 ));
                            Float priceYearPerNum = priceYearNum / 12;

                            // String.format uses the default locale, so the decimal separator may
                            // be a comma.
                            String yearone = String.format("%.2f",priceYearPerNum);
                            yearone = priceSign + yearone;
                            yearTotal.setText(yearone);

                            yearSign.setText(priceSign);
                            yearPrice.setText(priceNum);

                        }catch (Exception exception){
                            if (LogUtil.isDebug)  LogUtil.log("inappbilling", "Exception:"+exception.getMessage());
                            exception.printStackTrace();
                            // On failure only yearTotal changes. yearSign and yearPrice keep
                            // whatever text they had before.
                            yearTotal.setText(price);
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, returning true, and closes the screen with the same fade as the close
        // button. Other keys go to the base class.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                overridePendingTransition(
                        me.zhanghai.android.materialprogressbar.R.anim.abc_fade_in,
                        me.zhanghai.android.materialprogressbar.R.anim.abc_fade_out);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the purchase query each time the activity returns to the foreground, so a
        // purchase just completed through purchaseSubs is reflected. Unlike the setup-time query,
        // this one also hides or shows both plan cards.
        billingUtil.queryPurchases(this, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (purchases != null && purchases.size() > 0){
                        if (LogUtil.isDebug) LogUtil.log("inappbilling", "has subscription");

                        Purchase currentPurchase = purchases.get(0);

                        purchaseTime = currentPurchase.getPurchaseTime();
                        if (!currentPurchase.isAcknowledged()){
                            skus = currentPurchase.getSkus();
                        }

                        // The plan cards are hidden while subscribed, so no plan can be selected
                        // for a second purchase.
                        monthLayout.setVisibility(View.GONE);
                        yearLayout.setVisibility(View.GONE);

                        expiryText.setVisibility(View.VISIBLE);
                        subscribedTitle.setVisibility(View.VISIBLE);
                        noSubscriptionHint.setVisibility(View.GONE);
                        policyText.setVisibility(View.VISIBLE);
                        purchaseButton.setVisibility(View.GONE);
                        benefitTitle.setVisibility(View.GONE);
                        benefitText1.setVisibility(View.GONE);
                        benefitText2.setVisibility(View.GONE);
                        benefitText3.setVisibility(View.GONE);
                        benefitText4.setVisibility(View.GONE);

                        // purchase time in milliseconds plus 360 days
                        expiryText.setText(getApplicationContext().getResources().getString(R.string.account_expiry_date) + " " + DateUtil.format(new Date(purchaseTime + 31104000L * 1000)));
                        SubscriptionState.markSubscribed(() -> closeAd());
                    }else{
                        if (LogUtil.isDebug) LogUtil.log("inappbilling", "no subscription");
                        SubscriptionState.markUnsubscribed();

                        // Restores both plan cards, which a previous subscribed result may have
                        // hidden.
                        monthLayout.setVisibility(View.VISIBLE);
                        yearLayout.setVisibility(View.VISIBLE);

                        expiryText.setVisibility(View.GONE);
                        subscribedTitle.setVisibility(View.GONE);
                        noSubscriptionHint.setVisibility(View.VISIBLE);
                        purchaseButton.setVisibility(View.VISIBLE);
                        benefitTitle.setVisibility(View.VISIBLE);
                        benefitText1.setVisibility(View.VISIBLE);
                        benefitText2.setVisibility(View.VISIBLE);
                        benefitText3.setVisibility(View.VISIBLE);
                        benefitText4.setVisibility(View.VISIBLE);
                    }
                }
            }
            private void closeAd(){
                LocalBroadcaster.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.prisazo.block.CLOSE_AD_VEST"));
            }
        });
    }

}
