/*
 * Binds a list of Play Billing subscription products to plan rows, one row per product, showing a
 * period title, the full formatted price and a period name. For each product it takes the
 * highest-priced phase as the full price and, when there are several offers, the cheapest phase as
 * a possible free trial. The monthly plan's number is kept in monthlyPrice between binds, so a
 * yearly row bound later can show its per-month cost and percent saved. A tap on a row's select
 * button reports the row position to the PlanSelectListener.
 */
package app.results2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.ProductDetails;

import listeners.PlanSelectListener;
import period.PeriodParser;
import ie.welsavik.powerball.R;
import ie.welsavik.powerball.activities.UpgradeActivity;
import logging.AppLog;

import java.text.NumberFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlanAdapter extends RecyclerView.Adapter<PlanAdapter.PlanViewHolder> {

    private Context context;
    /**
     * Raw list; onBindViewHolder casts each element to ProductDetails, so it must hold only
     * ProductDetails.
     */
    private List plans;
    private PlanSelectListener listener;
    /**
     * Each view holder constructor overwrites this, so it refers to the select button of the most
     * recently created row.
     */
    public FrameLayout selectButton;

    public PlanAdapter(Context context, List plans, PlanSelectListener listener) {
        this.context = context;
        this.plans = plans;
        this.listener = listener;
    }


    /**
     * Scans every phase of every offer and keeps the one with the most micros; the strict
     * comparison keeps the first one seen on a tie. Returns null when the product has no
     * subscription offers.
     */
    private ProductDetails.PricingPhase findFullPriceOffer(ProductDetails productDetail) {
        List<ProductDetails.SubscriptionOfferDetails> offers = productDetail.getSubscriptionOfferDetails();
        if (offers == null || offers.isEmpty()) return null;

        ProductDetails.PricingPhase fullPriceOffer = null;
        long maxPrice = Long.MIN_VALUE;

        for (ProductDetails.SubscriptionOfferDetails offer : offers) {
            List<ProductDetails.PricingPhase> pricingPhases = offer.getPricingPhases().getPricingPhaseList();
            for (ProductDetails.PricingPhase phase : pricingPhases) {
                if (phase.getPriceAmountMicros() > maxPrice) {
                    maxPrice = phase.getPriceAmountMicros();
                    fullPriceOffer = phase;
                }
            }
        }
        return fullPriceOffer;
    }

    /**
     * Only looks when the product has more than one offer; with one offer or none it returns null.
     * A free phase has 0 micros, so it wins whenever one is present.
     */
    private ProductDetails.PricingPhase findTrialOffer(ProductDetails productDetail) {
        List<ProductDetails.SubscriptionOfferDetails> offers = productDetail.getSubscriptionOfferDetails();
        if (offers == null || offers.isEmpty()) return null;

        ProductDetails.PricingPhase trialOffer = null;
        long minPrice = Long.MAX_VALUE;

        if (offers.size() > 1) {
            for (ProductDetails.SubscriptionOfferDetails offer : offers) {
                List<ProductDetails.PricingPhase> pricingPhases = offer.getPricingPhases().getPricingPhaseList();
                for (ProductDetails.PricingPhase phase : pricingPhases) {
                    if (phase.getPriceAmountMicros() < minPrice) {
                        minPrice = phase.getPriceAmountMicros();
                        trialOffer = phase;
                    }
                }
            }
        }
        return trialOffer;
    }



    @NonNull
    @Override
    public PlanAdapter.PlanViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_plan, parent, false);
        return new PlanAdapter.PlanViewHolder(view);
    }

    public Integer parseTrialDays(String period) {
        AppLog. log("trial period:" + period);
        // Returns the day count that PeriodParser gives for the ISO 8601 billing period.
        return PeriodParser.parse(period).getDays();
    }

    /**
     * Set when the monthly plan is bound and read when the yearly plan is bound, so the monthly
     * row must be bound first for the savings figure to use it.
     */
    public double monthlyPrice;
    @Override
    public void onBindViewHolder(@NonNull PlanViewHolder holder, int position) {
        ProductDetails product = (ProductDetails) plans.get(position);
        String productId = product.getProductId();


        ProductDetails.PricingPhase fullPricePhase = findFullPriceOffer(product);
        ProductDetails.PricingPhase trialPhase = findTrialOffer(product);

        // Only a zero-priced phase counts as a trial, and its length in days is stored in the
        // static UpgradeActivity.maxRetries.
        if (trialPhase != null && trialPhase.getPriceAmountMicros() == 0) {
            UpgradeActivity.maxRetries = parseTrialDays(trialPhase.getBillingPeriod());
            AppLog.log("setting hasTrial to true");
        }

        String price = fullPricePhase.getFormattedPrice();

        String period = fullPricePhase.getBillingPeriod(); // e.g. "P1Y", "P1M", "P1W"

        if (period.equals("P1M")) {

            // Group 1 takes the non-digit run before the number and group 2 the digits and dots,
            // so "$9.99" gives "$" and 9.99; with no match, monthlyPrice keeps its earlier value.
            Matcher matcher = Pattern.compile("([^0-9\\.]+)([0-9\\.]+)").matcher(price); // get the number

            if (matcher.find()) {

                monthlyPrice = Double.parseDouble(matcher.group(2)); // group 2 is the number pattern
            }
        }

        if (period.equals("P1Y")) {

            Matcher matcher = Pattern.compile("([^0-9\\.]+)([0-9\\.]+)").matcher(price); // get the number

            if (matcher.find()) {
                String currencySymbol = matcher.group(1); // group 1 is the currency sign
                double yearlyPrice = Double.parseDouble(matcher.group(2));
                // Example: "$59.99" gives yearlyPrice 59.99, and 59.99 / 12 = 4.99916..., which
                // the formatter below prints with exactly two decimals in the default locale as
                // "5.00".
                double monthlyYearlyPrice = yearlyPrice / 12;

                NumberFormat nf = NumberFormat.getInstance();
                nf.setMaximumFractionDigits(2);
                nf.setMinimumFractionDigits(2); //display decimals even if they are zero

                String monthlyYearlyRounded = nf.format(monthlyYearlyPrice);
                // With monthlyPrice 9.99 this is (9.99 - 4.99916) / 9.99 * 100 = 49.96, which the
                // int cast truncates to 49.
                int percentSaved = (int)((monthlyPrice - monthlyYearlyPrice) / monthlyPrice * 100.0);
                holder.savingsView.setText("Save "+percentSaved+"% - Only "+currencySymbol+monthlyYearlyRounded+" / month!");
            }
        }
        // Any billing period not listed maps to an empty label, here and in the next switch.
        String periodName = switch (period) {
            case "P1M" -> "Monthly";
            case "P1Y" -> "Yearly";
            case "P1W" -> "Weekly";
            case "P6M" -> "Semi-Yearly";
            case "P3M" -> "Quarterly";
            default -> "";
        };
        String periodNumber = switch (period) {
            case "P1M" -> "1 Month";
            case "P1Y" -> "12 Months";
            case "P1W" -> "1 Week";
            case "P6M" -> "6 Months";
            case "P3M" -> "3 Months";
            default -> "";
        };
        holder.titleView.setText(periodNumber);
        holder.priceView.setText(price);
        holder.periodView.setText(periodName);
    }

    @Override
    public int getItemCount() {
        return plans.size();
    }

    public class PlanViewHolder extends RecyclerView.ViewHolder {
        TextView titleView, priceView, periodView, savingsView;
        public PlanViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title_text);
            priceView = itemView.findViewById(R.id.price_text);
            savingsView = itemView.findViewById(R.id.savings_text);
            periodView = itemView.findViewById(R.id.period_text);
            selectButton = itemView.findViewById(R.id.select_button);


            selectButton.setOnClickListener(this::onPlanClick);
        }

        private void onPlanClick(View view) {
            if (listener != null) {
                // Reads the position at click time, so it stays right after items move;
                // NO_POSITION means the holder is no longer bound to an item, and the click is
                // dropped.
                int position = getBindingAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    listener.onProductSelected(position);
                }
            }
        }
    }
}
