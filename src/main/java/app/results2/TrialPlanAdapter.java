/*
 * Binds Play Billing subscription products to trial-aware plan rows, with period titles and price
 * suffixes in Spanish or English. Each bind takes the product's highest-priced phase as the full
 * price and, when there are several offers, its cheapest phase; a zero-priced cheapest phase is
 * treated as a free trial and reported to the TrialListener with its day count. The monthly plan's
 * price is kept in monthlyPrice, so a yearly row bound later can show the percent saved, and
 * hasTrial and trialDays carry trial state into each row's text. Taps on a row's select button
 * report its position to the PlanSelectListener.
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
import listeners.TrialListener;
import period.PeriodParser;
import ie.welsavik.powerball.R;
import ie.welsavik.powerball.settings.LotteryApplication;
import logging.AppLog;

import java.util.List;
import java.util.Locale;

public class TrialPlanAdapter extends RecyclerView.Adapter<TrialPlanAdapter.TrialPlanViewHolder> {

    private Context context;
    /**
     * Raw list; onBindViewHolder casts each element to ProductDetails, so it must hold only
     * ProductDetails.
     */
    private List plans;
    private PlanSelectListener listener;
    private TrialListener trialListener;
    /**
     * Each view holder constructor overwrites this, so it refers to the select button of the most
     * recently created row.
     */
    public FrameLayout selectButton;
    /**
     * Set to true once any bound product has a free phase and never set back to false here, so
     * later rows keep the trial wording along with the last trialDays value.
     */
    public Boolean hasTrial = false;
    public int trialDays = 0;

    public TrialPlanAdapter(Context context, List plans, PlanSelectListener listener, TrialListener trialListener) {
        this.context = context;
        this.plans = plans;
        this.listener = listener;
        this.trialListener = trialListener;
    }


    /**
     * Keeps the phase with the most micros across all offers, the first one on a tie; returns null
     * when there are no offers.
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

    public static String currentLanguage() {
        // Returns the default locale's language code, which periodName and periodSuffix compare
        // with "es".
        Locale currentLocale = Locale.getDefault();
        return currentLocale.getLanguage();
    }
    /**
     * Returns the cheapest phase across all offers only when there is more than one offer,
     * otherwise null; a free phase, at 0 micros, wins whenever present.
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
    public TrialPlanAdapter.TrialPlanViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_trialplan, parent, false);
        return new TrialPlanAdapter.TrialPlanViewHolder(view);
    }

    public Integer parseTrialDays(String period) {
        AppLog. log("trial period:" + period);
        // Returns the day count that PeriodParser gives for the ISO 8601 billing period.
        return PeriodParser.parse(period).getDays();
    }

    /**
     * Set when the monthly plan is bound and read when the yearly plan is bound, so the monthly
     * row must be bound first.
     */
    public double monthlyPrice;

    /**
     * Maps an ISO 8601 billing period to a title, in Spanish when the language is "es" and in
     * English otherwise; unlisted periods give an empty string.
     */
    private static String periodName(String period) {
        String language = currentLanguage();

        return switch (period) {
            case "P1M" -> language.equalsIgnoreCase("es") ? "Mensual" : "Monthly";
            case "P1Y" -> language.equalsIgnoreCase("es") ? "Anual" : "Annual";
            case "P1W" -> language.equalsIgnoreCase("es") ? "Semanal" : "Weekly";
            case "P6M" -> language.equalsIgnoreCase("es") ? "Semestral" : "Semi-Yearly";
            case "P3M" -> language.equalsIgnoreCase("es") ? "Trimestral" : "Quarterly";
            default -> "";
        };
    }

    /**
     * Same mapping as periodName but gives the price suffix, e.g. "P1M" gives "/month", or "/mes"
     * in Spanish.
     */
    private static String periodSuffix(String period) {
        String language = currentLanguage();

        return switch (period) {
            case "P1M" -> language.equalsIgnoreCase("es") ? "/mes" : "/month";
            case "P1Y" -> language.equalsIgnoreCase("es") ? "/año" : "/year";
            case "P1W" -> language.equalsIgnoreCase("es") ? "/semana" : "/week";
            case "P6M" -> language.equalsIgnoreCase("es") ? "/6 meses" : "/6 months";
            case "P3M" -> language.equalsIgnoreCase("es") ? "/trimestre" : "/quarter";
            default -> "";
        };
    }

    @Override
    public void onBindViewHolder(@NonNull TrialPlanAdapter.TrialPlanViewHolder holder, int position) {
        ProductDetails product = (ProductDetails) plans.get(position);
        String productId = product.getProductId();

        ProductDetails.PricingPhase fullPricePhase = findFullPriceOffer(product);
        ProductDetails.PricingPhase trialPhase = findTrialOffer(product);

        // trialListener hears each product's result in bind order; unlike listener, it is called
        // without a null check, so it must be supplied.
        if (trialPhase != null && trialPhase.getPriceAmountMicros() == 0) {
            AppLog.log("setting hasTrial to true");
            hasTrial = true;
            trialDays = parseTrialDays(trialPhase.getBillingPeriod());
            trialListener.onTrialChanged(true, trialDays);
        } else {
            trialListener.onTrialChanged(false, 0);
        }

        String priceText = fullPricePhase.getFormattedPrice();

        long lPrice = fullPricePhase.getPriceAmountMicros();

        String period = fullPricePhase.getBillingPeriod(); // e.g. "P1Y", "P1M", "P1W"

        if (period.equals("P1M")) {

            // yearlyPrice below uses the same divisor, so the percent saved depends only on the
            // ratio of the two; these numbers feed the percentage and logs, not the displayed
            // price.
            monthlyPrice = lPrice / 100000d;
        }

        if (period.equals("P1Y")) {


            double yearlyPrice = lPrice / 100000d;
            double monthlyYearlyPrice = yearlyPrice / 12;

            AppLog.log("yearly price: "+yearlyPrice);
            AppLog.log("monthly price: "+monthlyYearlyPrice);
            AppLog.log("monthly sub price: "+monthlyPrice);


            // Example: 9990000 and 59990000 micros give 99.9 and 599.9, a monthly equivalent of
            // 49.99, and (99.9 - 49.99) / 99.9 * 100 = 49.96, truncated to 49.
            int percentSaved = (int)((monthlyPrice - monthlyYearlyPrice) / monthlyPrice * 100.0);
            // Only the yearly row shows the localized save text in priceView; every other row
            // hides priceView.
            holder.priceView.setText(LotteryApplication.getAppContext().getString( R.string.save) + " " + percentSaved +"% ");
        } else {
            holder.priceView.setVisibility(View.GONE);
        }

        String periodSuffix = periodSuffix(period);

        String trialDaysString = String.valueOf(trialDays);
        String strStartsWith = LotteryApplication.getAppContext().getString( R.string.starts_with);
        String strDays = LotteryApplication.getAppContext().getString( R.string.days);
        String strFirstPeriod = LotteryApplication.getAppContext().getString( R.string.first_period);

        // With a 7-day trial and "$9.99" monthly, this joins starts_with, "7", days and
        // "$9.99/month" with spaces; without a trial it is first_period, then price and suffix.
        // priceText is always the full price, never the trial phase.
        String s = hasTrial ? //if there's a trial
                strStartsWith + " " + trialDaysString + " " + strDays + " " + priceText + periodSuffix
                : strFirstPeriod +" " + priceText + periodSuffix;
        holder.savingsView.setText(s);
        holder.titleView.setText(periodName(period));
    }

    @Override
    public int getItemCount() {
        return plans.size();
    }

    public class TrialPlanViewHolder extends RecyclerView.ViewHolder {
        TextView titleView, priceView, periodView, savingsView;
        public TrialPlanViewHolder(@NonNull View itemView) {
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
                // Reads the position at click time; NO_POSITION means the holder is no longer
                // bound to an item, and the click is dropped.
                int position = getBindingAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    listener.onProductSelected(position);
                }
            }
        }
    }
}
