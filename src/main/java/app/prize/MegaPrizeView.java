/*
 * Builds a prize table page as one inflated view that getView returns. The constructor takes the
 * supplied prize tiers, or, when none are given, the latest tiers and draws from
 * LotteryRepository, and then marks the draw pending. fillPrizes then writes the date heading and
 * appends a header and one row per tier through addTierRow. When DrawSettings.isMegaMillionsDrawAt
 * holds for the draw, setupMultiplierSelector wires five multiplier buttons; each click stores the
 * choice, clears the table and redraws it through rebuildRows and addPrizeRow. The header and row
 * builders read the shared fields isPending, megaplierEnabled, drawDate, multiplier,
 * defaultMultiplier and secondMultiplier, so these must be set before rows are added.
 */
package app.prize;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import ie.welsavik.powerball.R;
import ie.welsavik.powerball.settings.LotteryApplication;

import logging.AppLog;
import app.prefs.DrawSettings;
import app.datepicker.ViewProvider;
import app.lottery.LotteryRepository;
import app.lottery.Draw;
import draws.PrizeTier;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class MegaPrizeView implements ViewProvider {
	
	protected final Activity activity;
	private LayoutInflater inflater;
	private final View prizeView;

	/**
	 * Shared by every instance. The static block below fixes its time zone to New York, so a draw
	 * timestamp prints the same weekday and date on any device.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, MMMM d, yyyy");
	/**
	 * Prints whole units with thousands separators and no decimals, e.g. 1000000.0 * 3 prints as
	 * 3,000,000.
	 */
	private static final DecimalFormat moneyFormat = new DecimalFormat(
			"#,###,###");
	/**
	 * Uses the same grouping pattern, applied to winner counts instead of amounts.
	 */
	private static final DecimalFormat countFormat = new DecimalFormat("#,###,###");
	/**
	 * Epoch milliseconds of the pending draw, taken from the newest repository draw. While
	 * isPending is true, fillPrizes and addTierRow use it instead of a tier's own date.
	 */
	private long drawDate;

	/**
	 * Megaplier of the newest repository draw. addTierRow shows its fixed amounts while the
	 * selected multiplier equals this value, and the other amount path scales pending second-block
	 * amounts up to it.
	 */
	private int defaultMultiplier;
	/**
	 * The selected megaplier, set by setupMultiplierSelector and by each button click. addTierRow
	 * scales amounts by it only when it is positive and differs from defaultMultiplier.
	 */
	private int multiplier;
	/**
	 * Megaplier of the second-newest repository draw, used as the divisor when addTierRow rescales
	 * pending second-block amounts.
	 */
	private int secondMultiplier;
	/**
	 * Raw list of PrizeTier, kept so rebuildRows can redraw the table after a multiplier click
	 * without reloading data.
	 */
	private List prizes;
	/**
	 * Set once the draw's date passes DrawSettings.isMegaMillionsDrawAt. It retitles the prize
	 * column in addTableHeader and limits rebuildRows to the first nine tiers.
	 */
	private boolean megaplierEnabled = false;

	static { 
		dateFormat.setTimeZone(TimeZone.getTimeZone("America/New_York")); 
}

	/**
	 * While true, winner counts and the top-tier amount show a dash, because no prize tiers were
	 * supplied for the requested draw.
	 */
	private boolean isPending = false;

	/**
	 * Adds one row whose amount is a fixed base value times multiplier rather than the tier's
	 * stored amount. The exception is entry 0, which shows the stored amount, or a dash while
	 * pending. For example, entry 2 with multiplier 3 gives 10000.0 * 3 and shows $30,000. The row
	 * goes straight into the shared table, so callers must add rows in display order.
	 */
	private void addPrizeRow(PrizeTier tier, int entry, int multiplier) {
			
			// Inflated with no parent; the table supplies layout parameters when the row is added
			// below.
			View row = inflater.inflate(
					R.layout.results_prizes_row, null);
			TextView col1 = (TextView) row.findViewById(R.id.prizes_row_match);
			col1.setText(tier.getMatchLabel());
			
			TextView col2 = (TextView) row.findViewById(R.id.prizes_row_winners);
			
			if (isPending) {
				col2.setText(" - ");
			} else {
				col2.setText(countFormat.format(tier.getWinnerCount()));
			}
			
			TextView col3 = (TextView) row.findViewById(R.id.prizes_row_amount);
			
			if (entry == 0) {
				if (isPending) {
					col3.setText(" - ");
				} else {
					// Html.fromHtml turns the &#36; entity into a dollar sign, and concatenating
					// the result with a String yields plain text.
					col3.setText(Html.fromHtml("&#36;") + moneyFormat.format(tier.getAmount()));
				}
			} else 
			
				switch (entry) {
				
				case 1: 
					col3.setText(Html.fromHtml("&#36;") + moneyFormat.format(1000000.0 * multiplier));
					
					break;
					
				case 2: 
				
					col3.setText(Html.fromHtml("&#36;") + moneyFormat.format(10000.0 * multiplier));
					
					break;
					
				case 3: 
					
					col3.setText(Html.fromHtml("&#36;") + moneyFormat.format(500.0 * multiplier));
					
					break;
					
				case 4: 
					
					col3.setText(Html.fromHtml("&#36;") + moneyFormat.format(200.0 * multiplier));
					
					break;

				// Entries 5 and 6 share the same base of 10.
				case 5:
				case 6:
					
					col3.setText(Html.fromHtml("&#36;") + moneyFormat.format(10.0 * multiplier));
					
					break;

				case 7: 
					
					col3.setText(Html.fromHtml("&#36;") + moneyFormat.format(7.0 * multiplier));
					
					break;
					
				case 8: 
					
					col3.setText(Html.fromHtml("&#36;") + moneyFormat.format(5.0 * multiplier));
					
					break;
					
				default: 
					
					col3.setText(Html.fromHtml("&#36;") + moneyFormat.format(0.0 * multiplier));
					
					break;

			}
			
			TableLayout prizesTableLayout = (TableLayout) prizeView
					.findViewById(R.id.results_prizes_table);
			prizesTableLayout.addView(row);
			
			// Odd entries take row_even and even entries take row_odd, so stripes alternate,
			// starting with row_odd at the jackpot row.
			if (entry % 2 == 1) {
				row.setBackgroundResource(R.drawable.row_even);
			} else {
				row.setBackgroundResource(R.drawable.row_odd);
			}
	}
	 
 /**
  * Shows the pending-draw indicator, or sets it GONE so it takes no layout space.
  */
 private void setIndicatorVisible(boolean show) {
		
		ImageView greenIndicator = (ImageView) prizeView.findViewById(R.id.pendingDrawIndicator);
		
		if (show) {
			greenIndicator.setVisibility(View.VISIBLE);
		} else {
			greenIndicator.setVisibility(View.GONE);
		}
	}
	/**
	 * Clears the selected state on all five buttons, then selects the one matching
	 * selectedMultiplier; any value other than 2, 3, 4, 5 or 10 leaves none selected. Returns
	 * without changes if the selector include is absent, and logs and returns if any button is
	 * absent.
	 */
	private void highlightMultiplier(int selectedMultiplier) {
		View megaSelectorInclude = prizeView.findViewById(R.id.megaSelectorInclude);
		if (megaSelectorInclude == null) {
			return;
		}
		// Now we can safely call megaSelectorInclude.findViewById
		Button button2x = megaSelectorInclude.findViewById(R.id.megaplier_2x);
		Button button3x = megaSelectorInclude.findViewById(R.id.megaplier_3x);
		Button button4x = megaSelectorInclude.findViewById(R.id.megaplier_4x);
		Button button5x = megaSelectorInclude.findViewById(R.id.megaplier_5x);
		Button button10x = megaSelectorInclude.findViewById(R.id.megaplier_10x);

		// Check that all buttons were found
		if (button2x == null || button3x == null || button4x == null
				|| button5x == null || button10x == null) {
			AppLog.error("MegaPrizeView: Failed to find buttons in highlightSelectedMultiplier");
			return;
		}
		
		button2x.setSelected(false);
		button3x.setSelected(false);
		button4x.setSelected(false);
		button5x.setSelected(false);
		button10x.setSelected(false);

		switch (selectedMultiplier) {
		
		case 2:
			
			button2x.setSelected(true);
			break;
			
		case 3:
			
			button3x.setSelected(true);
			break;
			
		case 4:
			
			button4x.setSelected(true);
			break;
			
		case 5:
			
			button5x.setSelected(true);
			break;
			
		case 10:
			
			button10x.setSelected(true);
			break;
		}
	}

/**
 * Makes the multiplier selector visible, stores the starting multiplier, highlights it and
 * attaches a click listener to each button. Each click sets multiplier, rebuilds the whole table
 * with rebuildRows and then moves the highlight. Returns early, with nothing wired, when the
 * include or the 2x button cannot be found.
 */
private void setupMultiplierSelector(int defaultMultiplier) {
	    AppLog.info("setupMegaplierSelector: setting up megaplier selector");

	    // Retrieve the include view:
	    View megaSelectorInclude = prizeView.findViewById(R.id.megaSelectorInclude);
	    if (megaSelectorInclude == null) {
	        AppLog.error("MegaPrizeView: Failed to find megaSelectorInclude");
	        return;
	    }
	    AppLog.info("MegaPrizeView: Found megaSelectorInclude");

	    // Make sure it's visible
	    megaSelectorInclude.setVisibility(View.VISIBLE);

	    // Now retrieve the buttons from within that include
	    Button button2x = megaSelectorInclude.findViewById(R.id.megaplier_2x);
	    Button button3x = megaSelectorInclude.findViewById(R.id.megaplier_3x);
	    Button button4x = megaSelectorInclude.findViewById(R.id.megaplier_4x);
	    Button button5x = megaSelectorInclude.findViewById(R.id.megaplier_5x);
	    Button button10x = megaSelectorInclude.findViewById(R.id.megaplier_10x);

	    if (button2x == null) {
	        AppLog.error("MegaPrizeView: Failed to find button 2x");
	        return;
	    }
	    AppLog.info("MegaPrizeView: Found button 2x");

	    // Default multiplier logic
		if (defaultMultiplier <= 0) {
	        // A non-positive default falls back to 2, e.g. a default of 0 sets multiplier to 2 and
	        // selects the 2x button.
	        defaultMultiplier = 2;
	    }

	    // Store multiplier
	    multiplier = defaultMultiplier;

	    // Highlight the correct button
	    highlightMultiplier(multiplier);

	    // Set listeners
	    button2x.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppLog.info("MegaPrizeView: clicked megaplier 2");
				// All five listeners follow the same order: store the value in the field, redraw
				// the table with it, then update the highlight.
				multiplier = 2;
				rebuildRows(multiplier);
				highlightMultiplier(multiplier);
			}
		});

	    button3x.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppLog.info("MegaPrizeView: clicked megaplier 3");
				multiplier = 3;
				rebuildRows(multiplier);
				highlightMultiplier(multiplier);
			}
		});

	    button4x.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppLog.info("MegaPrizeView: clicked megaplier 4");
				multiplier = 4;
				rebuildRows(multiplier);
				highlightMultiplier(multiplier);
			}
		});

	    button5x.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppLog.info("MegaPrizeView: clicked megaplier 5");
				multiplier = 5;
				rebuildRows(multiplier);
				highlightMultiplier(multiplier);
			}
		});

	    button10x.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppLog.info("MegaPrizeView: clicked megaplier 10");
				multiplier = 10;
				rebuildRows(multiplier);
				highlightMultiplier(multiplier);
			}
		});

	    // Build the initial rows if no multiplier was set
	    if (defaultMultiplier <= 0) {
	        rebuildRows(2);
	    }
	}


/**
 * Removes every child of the prize table, including headers and section dividers. It then re-adds
 * a header and rows from the stored prizes, using multi for the scaled amounts. With
 * megaplierEnabled, only tiers 0 to 8 are drawn and later tiers are skipped.
 */
private void rebuildRows(int multi) {
		// Clear the existing rows.
		TableLayout prizesTableLayout = prizeView.findViewById(R.id.results_prizes_table);
		prizesTableLayout.removeAllViews();

		// Re-add table header
		addTableHeader();

		// Re-add rows
		for (int i = 0; i < prizes.size(); i++) {
			// prizes is a raw List, so each element is cast; an element that is not a PrizeTier
			// throws ClassCastException here.
			PrizeTier tier = (PrizeTier) prizes.get(i);

			if (megaplierEnabled) {
				// Add up through index 8
				if (i <= 8) {
					addPrizeRow(tier, i, multi);
				}
			} else {
				// megaplierEnabled == false
				if (i <= 8) {
					// First block of rows
					addPrizeRow(tier, i, multi);
				} else if (i <= 16) {
					// Add a section header and table header before second block
					addSectionHeader();
					addTableHeader();

					// Second block of rows is offset by one
					addPrizeRow(tier, i + 1, multi);
				}
			}
		}
	}
	 
	/**
	 * Requires draws to hold at least one Draw. When prizes is empty, the repository must also
	 * return at least two recent draws, since both are read by index without a size check.
	 */
	public MegaPrizeView(Activity activity, List prizes, List draws) {
		super();
		this.activity = activity;
		// The inflater comes from the application-wide context; the passed activity is only used
		// to look up strings.
		inflater = (LayoutInflater) LotteryApplication.getInstance()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		prizeView = inflater.inflate(R.layout.results_prize_page, null);
		boolean drawEntryAvailable = true;

		LotteryRepository megahelper = new LotteryRepository();
		AppLog.info("in mega prize view");

		
		// The tier count, 9 or 17, matches the one-block or two-block layout that fillPrizes
		// draws.
		int setResultSize = DrawSettings.isMegaMillionsDrawAt(drawDate) ? 9 : 17;
		List dateList = megahelper.getRecentDraws(2);
		List prizeList = megahelper.getRecentPrizes(setResultSize);

		// With no supplied tiers, the page shows the newest stored tiers as a pending draw dated
		// by the newest repository draw.
		if ((prizes == null || prizes.size() == 0)) {
			
			prizes = prizeList;
			this.prizes = prizeList;
			isPending = true;
			drawDate = ((Draw) dateList.get(0)).getDate();
			if (DrawSettings.isMegaMillionsDrawAt(drawDate)) {
				megaplierEnabled = true;
				AppLog.info("is new megamillions - going to set up megaplier selector");
				setupMultiplierSelector(defaultMultiplier);
				}
			defaultMultiplier = ((Draw) dateList.get(0)).getMegaplier();
			secondMultiplier = ((Draw) dateList.get(1)).getMegaplier();
			
			// If the requested draw is not the newest stored one, there is nothing to show for it.
			// The date header is hidden and a warning replaces it. isPending is cleared so rows
			// show stored counts, and drawEntryAvailable is cleared so fillPrizes skips the
			// jackpot notice.
			if (((Draw) draws.get(0)).getDate() != ((Draw) dateList.get(0)).getDate()) {
				drawEntryAvailable = false;
				isPending = false;
				LinearLayout pending = (LinearLayout) prizeView.findViewById(R.id.header_layout_parent);
				pending.setVisibility(View.GONE);

				// collapse table
				TextView tableWarning = (TextView) prizeView.findViewById(R.id.results_top_message);
				tableWarning.setText(activity.getString(R.string.results_prize_warning_draw));
				tableWarning.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				tableWarning.setVisibility(View.VISIBLE);
				tableWarning.setPadding(0, 20, 0, 0);
				prizes = prizeList;

			}
		} else {
			// Supplied tiers are shown as published results rather than as pending.
			this.prizes = prizes;
		}

		// Pending pages already made this decision from drawDate above. Only published pages
		// decide here, from the first tier's date.
		if (!isPending && DrawSettings.isMegaMillionsDrawAt(((PrizeTier) prizes.get(0)).getDate())) {
				megaplierEnabled = true;
				AppLog.info("is new megamillions - going to set up megaplier selector");
				setupMultiplierSelector(defaultMultiplier);
		}
		
		// Both the indicator and the row contents follow the final isPending, which the date check
		// above may have cleared.
		setIndicatorVisible(isPending);
		fillPrizes(prizes, isPending, drawEntryAvailable);
	}

	@Override
	public View getView() {
		return prizeView;
	}

	/**
	 * Adds a grey divider row labelled with the second prize section title. When activity is null,
	 * the label keeps its layout default.
	 */
	protected void addSectionHeader() {
		LinearLayout divider = (LinearLayout) inflater.inflate(
				R.layout.results_division_row, null);
		TextView divisionText = (TextView) divider
				.findViewById(R.id.division_text);
		divisionText.setTextColor(Color.parseColor("#565656"));
		TableLayout prizesTableLayout = (TableLayout) prizeView
				.findViewById(R.id.results_prizes_table);
		if (activity != null) {
			divisionText.setText(activity.getString(R.string.second_prize_header));
		}
		prizesTableLayout.addView(divider);
	}
	

	/**
	 * Adds a column header row to the table. When megaplierEnabled is set, the prize column takes
	 * the mega_prizes_header_megaplier title.
	 */
	protected void addTableHeader() {
		View header = inflater.inflate(R.layout.results_prizes_header, null);
				
				TextView col3header = null;
			
				if (megaplierEnabled) {
						col3header = (TextView) header.findViewById(R.id.prizes_header_prize);
						col3header.setText(activity.getString(R.string.mega_prizes_header_megaplier));
				} 

		TableLayout prizesTableLayout = (TableLayout) prizeView.findViewById(R.id.results_prizes_table);
		prizesTableLayout.addView(header);
	}

	/**
	 * Adds one tier row at position i, choosing the amount in one of three ways. The pending
	 * jackpot shows a dash; dates that pass isMegaMillionsDrawAt get megaplier amounts; all other
	 * tiers get the stored amount, rescaled for pending second-block rows. fillPrizes passes
	 * dateCheckValue as true only for second-block rows.
	 */
	protected void addTierRow(PrizeTier prizeResult, int i, boolean dateCheckValue) {
		boolean megaplierDateFlag;
		View row = inflater.inflate(R.layout.results_prizes_row, null);
		TextView col1 = (TextView) row.findViewById(R.id.prizes_row_match);
		col1.setText(prizeResult.getMatchLabel());

		TextView col2 = (TextView) row
				.findViewById(R.id.prizes_row_winners);
		if (isPending) {
			col2.setText(" - ");
		} else {
			col2.setText(countFormat.format(prizeResult.getWinnerCount()));
		}

		TextView col3 = (TextView) row
				.findViewById(R.id.prizes_row_amount);

		// While pending, drawDate decides the amount style instead of the tier's stored date.
		long checkDate = prizeResult.getDate();

				// compare dates for megaplier option
		if (isPending) {
					checkDate = drawDate;
				}

			AppLog.info("draw date is " + checkDate);

			megaplierDateFlag = DrawSettings.isMegaMillionsDrawAt(checkDate);

			AppLog.info("isNewMega is " + megaplierDateFlag);

		if (isPending && i == 0) {
			col3.setText(" - ");
		} else if (megaplierDateFlag) {
			// set mega prizes
			switch (i) {
                case 0:
                    if (isPending) {
                        col3.setText(" - ");
                    } else {
                        col3.setText(Html.fromHtml("&#36;") + moneyFormat.format(prizeResult.getAmount()));
                    }
                    break;
                case 1:
                    // Positions 1 to 8 scale a fixed base by multiplier only when a different
                    // positive multiplier is selected; otherwise they show fixed strings equal to
                    // twice the base. E.g. multiplier 5 with defaultMultiplier 2 gives 1000000 *
                    // 5, shown as $5,000,000, while multiplier 2 shows $2,000,000.
                    if (multiplier > 0 && multiplier != defaultMultiplier) {
                        col3.setText(Html.fromHtml("&#36;") + moneyFormat.format(1000000 * multiplier));
                    } else {
                        col3.setText(Html.fromHtml("&#36;") + "2,000,000");
                    }
                    break;
                case 2:
                    if (multiplier > 0 && multiplier != defaultMultiplier) {
                        col3.setText(Html.fromHtml("&#36;") + moneyFormat.format(10000 * multiplier));
                    } else {
                        col3.setText(Html.fromHtml("&#36;") + "20,000");
                    }
                    break;
                case 3:
                    if (multiplier > 0 && multiplier != defaultMultiplier) {
                        col3.setText(Html.fromHtml("&#36;") + moneyFormat.format(500 * multiplier));
                    } else {
                        col3.setText(Html.fromHtml("&#36;") + "1,000");
                    }
                    break;
                case 4:
                    if (multiplier > 0 && multiplier != defaultMultiplier) {
                        col3.setText(Html.fromHtml("&#36;") + moneyFormat.format(200 * multiplier));
                    } else {
                        col3.setText(Html.fromHtml("&#36;") + "400");
                    }
                    break;
                case 5:
                    if (multiplier > 0 && multiplier != defaultMultiplier) {
                        col3.setText(Html.fromHtml("&#36;") + moneyFormat.format(10 * multiplier));
                    } else {
                        col3.setText(Html.fromHtml("&#36;") + "20");
                    }
                    break;
                case 6:
                    if (multiplier > 0 && multiplier != defaultMultiplier) {
                        col3.setText(Html.fromHtml("&#36;") + moneyFormat.format(10 * multiplier));
                    } else {
                        col3.setText(Html.fromHtml("&#36;") + "20");
                    }
                    break;
                case 7:
                    if (multiplier > 0 && multiplier != defaultMultiplier) {
                        col3.setText(Html.fromHtml("&#36;") + moneyFormat.format(7 * multiplier));
                    } else {
                        col3.setText(Html.fromHtml("&#36;") + "14");
                    }
                    break;
                case 8:
                    if (multiplier > 0 && multiplier != defaultMultiplier) {
                        col3.setText(Html.fromHtml("&#36;") + moneyFormat.format(5 * multiplier));
                    } else {
                        col3.setText(Html.fromHtml("&#36;") + "10");
                    }
                    break;

                // Positions past 8 scale the tier's stored amount rather than a fixed base, under
                // the same multiplier condition.
                default:
                    // Any other tier: scale the stored amount
                    if (multiplier > 0 && multiplier != defaultMultiplier) {
                        col3.setText(Html.fromHtml("&#36;") + moneyFormat.format(prizeResult.getAmount() * multiplier));
                    } else {
                        col3.setText(Html.fromHtml("&#36;") + moneyFormat.format(prizeResult.getAmount()));
                    }
                    break;
		}
	} else {
			// non mega prizes
			if (dateCheckValue && isPending) {
				// Pending second-block amounts are divided by the older draw's megaplier and
				// multiplied by the newer one, e.g. 2000 with secondMultiplier 2 and
				// defaultMultiplier 3 shows 3,000.
				col3.setText(Html.fromHtml("&#36;")
						+ moneyFormat.format(prizeResult.getAmount()
								/ secondMultiplier * defaultMultiplier));
			} else {
				col3.setText(Html.fromHtml("&#36;")
						+ moneyFormat.format(prizeResult.getAmount()));
			}

		}
		TableLayout prizesTableLayout = (TableLayout) prizeView
				.findViewById(R.id.results_prizes_table);
		prizesTableLayout.addView(row);
		// Stripes are keyed on position i, the same way as in addPrizeRow.
		if (i % 2 == 1) {
			row.setBackgroundResource(R.drawable.row_even);
		} else {
			row.setBackgroundResource(R.drawable.row_odd);
		}
	}

	/**
	 * Formats the timestamp as full weekday, month name, day and year in New York time, and writes
	 * it to the date heading.
	 */
	protected void setDrawDate(long date) {
		Date long_date = new Date(date);
		String dateString = dateFormat.format(long_date);
		TextView dateText = (TextView) prizeView
				.findViewById(R.id.prizes_header_draw_date);
		dateText.setText(dateString);
	}

	/**
	 * Writes the date heading, then walks prizes in order. Index 0 adds the first header, and
	 * indices 0 to 8 form the first block. When the date does not pass isMegaMillionsDrawAt,
	 * indices 9 to 16 form a second block under a section header, and tiers past index 16 are
	 * ignored. The isPending parameter only picks the heading date; addTierRow reads the field of
	 * the same name.
	 */
	protected void fillPrizes(List prizes, boolean isPending, boolean displayMsg) {
		// This local copy shadows the field and becomes the first tier's date for published
		// results.
		long drawDate = this.drawDate;

		if (!isPending) {
			drawDate = ((PrizeTier) prizes.get(0)).getDate();
		}
		setDrawDate(drawDate);

		boolean isNewMega = DrawSettings.isMegaMillionsDrawAt(drawDate);
		for (int i = 0; i < prizes.size(); i++) {
			PrizeTier prizeResult = (PrizeTier) prizes.get(i);

			if (i == 0) {
				addTableHeader();
			} else if (i == 9 && !isNewMega) {
				addSectionHeader();
				addTableHeader();
			}

			if (i <= 8) {
				addTierRow(prizeResult, i, false);
			} else if (i <= 16) {
				if (!isNewMega) {
					// Passing i + 1 restarts the stripe pattern after the section header: index 9
					// becomes position 10, which is even, so it takes row_odd like the first row
					// of the first block.
					addTierRow(prizeResult, i + 1, true);
				}
			}
		}

		// displayMsg is false when the requested draw had no stored entry, so the warning the
		// constructor put in the same message view is not overwritten.
		if (displayMsg && activity != null) {

			if (isNewMega) {
				showMessage(activity.getString(R.string.results_prize_mega_jackpot_notice));
			} else {
				showMessage(activity.getString(R.string.results_prize_jackpot_notice));
			}
		}
	}

	/**
	 * Writes msg into the top message view and shows it. The constructor's missing-draw warning
	 * uses the same view.
	 */
	protected void showMessage(String msg) {
		TextView tableWarning = (TextView) prizeView
				.findViewById(R.id.results_top_message);
		tableWarning.setText(msg);
		tableWarning.setVisibility(View.VISIBLE);
	}

}
