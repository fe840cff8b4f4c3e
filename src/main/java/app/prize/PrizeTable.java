/*
 * Holds nine fixed tiers as parallel arrays indexed by tier, which PowerballPrizeView.addTierRow
 * reads for labels and amounts.
 */
package app.prize;

/**
 * Fixed prize tiers with their amounts and labels
 */


public abstract class PrizeTable {

	/**
	 * addTierRow shows the looked-up jackpot for tier 0 in place of this first entry.
	 */
	public static final int[] prizeAmounts = {10000000, 500000, 50000, 500, 500, 20, 20, 10, 7};
	public static final String [] tierLabels = {"Match 5 + PB", "Match 5", "Match 4 + PB", "Match 4", "Match 3 + PB", "Match 3", "Match 2 + PB", "Match 1 + PB", "Match 0 + PB" };
	public static final String [] tierLabelsEs = {"Igualar 5 + PB", "Igualar 5", "Igualar 4 + PB", "Igualar 4", "Igualar 3 + PB", "Igualar 3", "Igualar 2 + PB", "Igualar 1 + PB", "Igualar 0 + PB"};

}
