/*
 * Connects to Play Billing when created, then issues two asynchronous queries: one for the two
 * subscriptions and one for the one-time product. Subscriptions fill plans and refresh the
 * adapter. The one-time product sets proForLife and reveals the lifetime button with its price. A
 * plan tap (through PlanSelectListener) or a lifetime tap launches the billing flow, and
 * onPurchasesUpdated stores the Pro flags, calls setMaxLimits and opens the welcome screen. A
 * failed or lost connection reconnects until retryCount exceeds maxRetries, after which a failure
 * message shows. createPlanAdapter lets a subclass swap the plan list's adapter.
 */
package ie.welsavik.powerball.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.prefs.AppPrefs;
import app.prefs.DrawSettings;
import app.results2.PlanAdapter;
import ie.welsavik.powerball.R;
import ie.welsavik.powerball.settings.LotteryApplication;
import listeners.PlanSelectListener;
import logging.AppLog;

/**
 * Upgrade screen: lists the Pro subscriptions that Play Billing offers, with their prices, and the
 * one-time Pro purchase; choosing one starts its purchase. A completed purchase makes the user Pro
 * and opens WelcomeToProActivity, which gets the "source" extra that opened this screen.
 */
public class UpgradeActivity extends BaseActivity implements PlanSelectListener {

    /** Reconnections to Play Billing before the screen gives up. */
    public static Integer maxRetries = 3;

    /**
     * Also compared against each purchase's products, to decide whether to set the lifetime flag.
     */
    static final String PRO_FOR_LIFE_PRODUCT = "powerball_pro_purchase_1.99";
    /** Monthly first: a yearly row shows its saving against the monthly row bound before it. */
    static final String[] SUBSCRIPTION_PRODUCTS = {"powerball_pro_monthly", "powerball_pro_yearly"};

    /**
     * Shared with the adapter, so it is cleared and refilled in place rather than replaced.
     * onProductSelected positions index into it.
     */
    protected final List<ProductDetails> plans = new ArrayList<>();
    /**
     * Null until the one-time product query returns OK with at least one result.
     */
    private ProductDetails proForLife;
    private RecyclerView.Adapter planAdapter;
    private BillingClient billingClient;
    /**
     * Counts failed setups and disconnects together over the screen's lifetime.
     */
    private int retryCount = 0;
    /** Who opened the screen, e.g. "intro_screen"; null from the menus and prompts. */
    protected String source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);
        LotteryApplication.setupActivity(this);
        // Kept to pass on to WelcomeToProActivity and to decide where back leads.
        source = getIntent().getStringExtra("source");

        RecyclerView planList = findViewById(R.id.plan_list);
        planList.setLayoutManager(new LinearLayoutManager(this));
        // Created through the overridable method, so UpgradeActivityV2 supplies its own adapter
        // over the same plans list.
        planAdapter = createPlanAdapter();
        planList.setAdapter(planAdapter);

        findViewById(R.id.lifetime_button).setOnClickListener(v -> startPurchase(proForLife));
        findViewById(R.id.close_button).setOnClickListener(v -> onBackPressed());

        // The billing library needs enablePendingPurchases before build. Results of every flow
        // launched here arrive in onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this)
                .setListener(this::onPurchasesUpdated)
                .enablePendingPurchases()
                .build();
        connectBillingClient();
    }

    protected RecyclerView.Adapter createPlanAdapter() {
        return new PlanAdapter(this, plans, this);
    }

    private void connectBillingClient() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Products are queried only after setup reports OK.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryProducts();
                } else {
                    retryBillingConnection();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A dropped connection counts toward the same retry limit as a failed setup.
                retryBillingConnection();
            }
        });
    }

    private void retryBillingConnection() {
        retryCount++;
        AppLog.log("upgrade billing retryCount:" + retryCount);
        // retryCount is incremented first, so with maxRetries at 3, failures 1 to 3 reconnect and
        // failure 4 shows the message.
        if (retryCount > maxRetries) {
            TextView status = findViewById(R.id.upgrade_status_text);
            status.setText(getString(R.string.subscriptions_load_fail));
            status.setVisibility(View.VISIBLE);
        } else {
            connectBillingClient();
        }
    }

    private void queryProducts() {
        List<QueryProductDetailsParams.Product> subscriptions = new ArrayList<>();
        for (String productId : SUBSCRIPTION_PRODUCTS) {
            subscriptions.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId).setProductType(BillingClient.ProductType.SUBS).build());
        }
        // The two queries may finish in either order, and each callback touches only its own
        // state.
        billingClient.queryProductDetailsAsync(
                QueryProductDetailsParams.newBuilder().setProductList(subscriptions).build(),
                (billingResult, productDetailsList) -> {
                    // On a non-OK result the previous plans stay and the user is told nothing.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        plans.clear();
                        plans.addAll(productDetailsList);
                        planAdapter.notifyDataSetChanged();
                    }
                });

        QueryProductDetailsParams.Product oneTime = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(PRO_FOR_LIFE_PRODUCT).setProductType(BillingClient.ProductType.INAPP).build();
        billingClient.queryProductDetailsAsync(
                QueryProductDetailsParams.newBuilder().setProductList(Collections.singletonList(oneTime)).build(),
                (billingResult, productDetailsList) -> {
                    // An OK result with no details leaves proForLife null and the button as it
                    // was.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                            && !productDetailsList.isEmpty()) {
                        proForLife = productDetailsList.get(0);
                        Button lifetimeButton = findViewById(R.id.lifetime_button);
                        lifetimeButton.setText(getString(R.string.pro_for_life_price,
                                proForLife.getOneTimePurchaseOfferDetails().getFormattedPrice()));
                        lifetimeButton.setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    public void onProductSelected(int position) {
        // The position indexes plans, which the adapter was given in the same order.
        startPurchase(plans.get(position));
    }

    /**
     * Opens Play's purchase sheet for the product; a subscription is bought with its first offer.
     */
    private void startPurchase(ProductDetails product) {
        AppLog.log("starting purchase of " + product.getProductId());
        BillingFlowParams.ProductDetailsParams.Builder params = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(product);
        // Only subscriptions have offer details, and launching one takes an offer token; the first
        // offer is used. One-time products need no token.
        if (product.getSubscriptionOfferDetails() != null) {
            params.setOfferToken(product.getSubscriptionOfferDetails().get(0).getOfferToken());
        }
        billingClient.launchBillingFlow(this, BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(params.build())).build());
    }

    private void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A cancelled or failed flow arrives with a non-OK code; purchases may also be null.
        // Either case is only logged.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            AppLog.log("purchase not completed: " + billingResult.getResponseCode());
            return;
        }
        for (Purchase purchase : purchases) {
            // Purchases that are not in the PURCHASED state are skipped. The first purchased one
            // completes the upgrade, and the return stops the loop.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                // Only the lifetime product sets the extra flag; any purchase sets the general Pro
                // flag.
                if (purchase.getProducts().contains(PRO_FOR_LIFE_PRODUCT)) {
                    AppPrefs.setProForLifeVersion(LotteryApplication.getAppContext(), true);
                }
                AppPrefs.setProVersion(LotteryApplication.getAppContext(), true);
                DrawSettings.setMaxLimits();
                Intent intent = new Intent(this, WelcomeToProActivity.class);
                intent.putExtra("source", source);
                startActivity(intent);
                // Finishing keeps this screen from staying underneath the welcome screen.
                finish();
                return;
            }
        }
    }

    /**
     * The intro finished itself before opening this screen, so from there leaving goes on to the
     * main screen.
     */
    @Override
    public void onBackPressed() {
        // Only the intro source starts the main screen. From anywhere else, finishing returns to
        // the screen underneath.
        if ("intro_screen".equals(source)) {
            startActivity(new Intent(this, MainFragmentActivity.class));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Ends the billing connection opened in onCreate.
        billingClient.endConnection();
        super.onDestroy();
    }
}
