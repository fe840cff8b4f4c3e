/*
 * Builds a prize table page as one inflated view that getView returns. The constructor loads the
 * two newest draws and up to 17 tiers from PowerballDataSource, plus the double-play jackpot for
 * the requested draw from DoublePlayRepository. When no tiers are supplied, it falls back to the
 * stored ones. fillPrizes writes the date heading and adds rows for indices 0 to 8. For tier lists
 * dated at or after a fixed cutoff timestamp, it also adds a second block for indices 9 to 16
 * under its own header. When DrawSettings and AppPrefs allow it, fillPrizes then appends nine
 * double-play rows built from PrizeTable.
 */
package app.prize;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import ie.welsavik.powerball.R;
import ie.welsavik.powerball.settings.LotteryApplication;

import logging.AppLog;
import app.prefs.AppPrefs;
import app.prefs.DrawSettings;
import app.datepicker.ViewProvider;
import app.results.doubleplay.DoublePlayRepository;
import lottery3.PowerballDataSource;
import lottery3.PowerballDraw;
import draws.PrizeTier;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class PowerballPrizeView implements ViewProvider {
	
	protected final Activity activity;

	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, MMMM d, yyyy");
	private static final DecimalFormat moneyFormat = new DecimalFormat(
			"#,###,###");
	private static final DecimalFormat countFormat = new DecimalFormat("#,###,###");
	/**
	 * Package-private; set once in the constructor and used by every row and header builder.
	 */
	LayoutInflater inflater;
	private final View prizeView;
	/**
	 * Date of the pending draw. It is set only when no tiers were supplied, and fillPrizes reads
	 * it only when isDrawDate is true, which only that same path sets.
	 */
	private long drawDate;
	/**
	 * Powerplay value of the newest stored draw; together with secondMultiplier, it rescales
	 * pending second-block amounts in addPrizeRow.
	 */
	private int multiplier;
	private int secondMultiplier;

	static { 
		dateFormat.setTimeZone(TimeZone.getTimeZone("America/New_York")); 
	}
	
	/**
	 * Double-play jackpot for the requested draw; 0 makes addTierRow show Pending... in the top
	 * tier.
	 */
	private int jackpot = 0;
	/**
	 * Date of the requested draw, checked in fillPrizes with DrawSettings.hasDoublePlay to decide
	 * whether double-play rows appear.
	 */
	long powerPlayDate = 0;

	/**
	 * Requires draws to hold at least one PowerballDraw and the data source to return at least two
	 * recent draws, since both are read by index before any check.
	 */
	public PowerballPrizeView(Activity activity, List prizes, List draws) {
		super();
		this.activity = activity;
		inflater = (LayoutInflater) LotteryApplication.getInstance()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		prizeView = inflater.inflate(R.layout.results_prize_page, null);
		
		boolean isPending = false;
		boolean drawEntryAvailable = true;
		
		PowerballDataSource datesource = new PowerballDataSource();
		DoublePlayRepository jackpotsource = new DoublePlayRepository();
		List pbDateList = datesource.getRecentDraws(2);
		List allPrizeList = datesource.getRecentPrizes(17);
		
		
		AppLog.info("datelist date: " + ((PowerballDraw) draws.get(0)).getDrawDate());
		powerPlayDate = ((PowerballDraw) draws.get(0)).getDrawDate();
		AppLog.info("pbdatelist date: " + ((PowerballDraw) pbDateList.get(0)).getDrawDate());
		jackpot = jackpotsource.findPrize(((PowerballDraw) draws.get(0)).getDrawDate());
		
		AppLog.info("allPrizeList size: " + allPrizeList.size());

		// With no supplied tiers, the stored tiers are shown instead, and the two newest draws'
		// powerplay values are kept for rescaling.
		if (prizes == null || prizes.size() == 0) {
			// no results for requested date in db, or no results available, so
			// let's see if there are
			// results for a pending draw
			drawDate = ((PowerballDraw) draws.get(0)).getDrawDate();
			multiplier = ((PowerballDraw) pbDateList.get(0)).getPowerplay();
			secondMultiplier = ((PowerballDraw) pbDateList.get(1)).getPowerplay();
			
			// When the requested draw is not the newest stored one, the header is hidden and a
			// warning is shown. isPending stays false, so rows show stored values, and
			// drawEntryAvailable becomes false so fillPrizes does not replace the warning.
			if (((PowerballDraw) draws.get(0)).getDrawDate() != ((PowerballDraw) pbDateList.get(0)).getDrawDate()) {
				drawEntryAvailable = false;
				LinearLayout pending = (LinearLayout) prizeView.findViewById(R.id.header_layout_parent);
				pending.setVisibility(View.GONE);

				// collapse table
				TextView tableWarning = (TextView) prizeView.findViewById(R.id.results_top_message);
				tableWarning.setText(activity.getString(R.string.results_prize_warning_draw));
				tableWarning.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				tableWarning.setVisibility(View.VISIBLE);
				tableWarning.setPadding(0, 20, 0, 0);
				prizes = allPrizeList;

			} else {
				// The requested draw is the newest one but has no supplied tiers, so the page is
				// marked pending.
				prizes = allPrizeList;
				isPending = true;
			}
		}
		setIndicatorVisible(isPending);
		fillPrizes(prizes, isPending, drawEntryAvailable);
	}
	
	 private void setIndicatorVisible(boolean show) {
		
		ImageView greenIndicator = (ImageView) prizeView.findViewById(R.id.pendingDrawIndicator);
		
		if (show) {
			greenIndicator.setVisibility(View.VISIBLE);
		} else {
			greenIndicator.setVisibility(View.GONE);
		}
	}
	
	@Override
	public View getView() {
		return prizeView;
	}
	
	/**
	 * Adds one double-play row. tier must lie in 0 to 8 to index PrizeTable. Tier 0 shows the
	 * double-play jackpot and the others show PrizeTable's fixed amount. Winner counts stay blank.
	 */
	protected void addTierRow(int tier)
	{
		View row = inflater.inflate(R.layout.results_prizes_row, null);
		
		TextView col1 = (TextView) row.findViewById(R.id.prizes_row_match);
				
				// Labels come from the tierLabelsEs array when the default locale's language is
				// es.
				if(Locale.getDefault().getLanguage().equals("es"))
				{
					col1.setText(PrizeTable.tierLabelsEs[tier]);
				}
				else
				{
					col1.setText(PrizeTable.tierLabels[tier]);
				}
				
                 TextView col2 = (TextView) row.findViewById(R.id.prizes_row_winners);		
				
				col2.setText("");
				
				
				TextView col3 = (TextView) row
						.findViewById(R.id.prizes_row_amount);

				if (tier == 0) {
					if (jackpot == 0) {
						col3.setText("Pending...");
					} else {
						col3.setText(Html.fromHtml("&#36;") + moneyFormat.format(jackpot));
					}
				} else {
					col3.setText(Html.fromHtml("&#36;") + moneyFormat.format(PrizeTable.prizeAmounts[tier]));
				}
				
				TableLayout prizesTableLayout = (TableLayout) prizeView
						.findViewById(R.id.results_prizes_table);
				prizesTableLayout.addView(row);
				if (tier % 2 == 1) {
					row.setBackgroundResource(R.drawable.row_even);
				} else {
					row.setBackgroundResource(R.drawable.row_odd);
				}

			}
	
	/**
	 * Adds a grey section divider. num 1 labels it with powerplay_header and num 2 with
	 * double_header; any other value, or a null activity, keeps the layout's default text.
	 */
	protected void addResultHeader(int num)
	{
		LinearLayout divider = (LinearLayout) inflater.inflate(R.layout.results_division_row, null);
		TextView divisionText = (TextView) divider
				.findViewById(R.id.division_text);
		divisionText.setTextColor(Color.parseColor("#565656"));
		TableLayout prizesTableLayout = (TableLayout) prizeView
				.findViewById(R.id.results_prizes_table);
		if (activity != null) {
			if (num == 1) {
				divisionText.setText(activity.getString(R.string.powerplay_header));
			} else if (num == 2){
				divisionText.setText(activity.getString(R.string.double_header));
			}
		}
		prizesTableLayout.addView(divider);
	
	}
	
	protected void addTableHeader()
	{
		View header = inflater.inflate(R.layout.results_prizes_header, null);
		TableLayout prizesTableLayout = (TableLayout) prizeView
				.findViewById(R.id.results_prizes_table);
		prizesTableLayout.addView(header);		
	}
	
	/**
	 * Adds the fragment_menu_divider layout as a child of the prize table.
	 */
	protected void addDivider()
	{
		View divider = inflater.inflate(R.layout.fragment_menu_divider, null);
		TableLayout prizesTableLayout = (TableLayout) prizeView
				.findViewById(R.id.results_prizes_table);
		prizesTableLayout.addView(divider);
	}

	/**
	 * isDrawDate means the draw is pending, so counts and the top tier show a dash. dateCheckValue
	 * marks second-block rows, whose pending amounts are rescaled as amount / secondMultiplier *
	 * multiplier; e.g. 400 with secondMultiplier 2 and multiplier 3 shows 600.
	 */
	protected void addPrizeRow(PrizeTier prizeResult, int i, boolean isDrawDate,
			boolean dateCheckValue) {
		View row = inflater.inflate(R.layout.results_prizes_row, null);
		TextView col1 = (TextView) row.findViewById(R.id.prizes_row_match);
		col1.setText(prizeResult.getMatchLabel());

		TextView col2 = (TextView) row
				.findViewById(R.id.prizes_row_winners);
		if (isDrawDate) {
			col2.setText(" - ");
		} else {
			col2.setText(countFormat.format(prizeResult.getWinnerCount()));
		}

		TextView col3 = (TextView) row
				.findViewById(R.id.prizes_row_amount);
		
		if (isDrawDate && i == 0) {
			col3.setText(" - ");
		} else {	
			if(dateCheckValue && isDrawDate ){
				col3.setText(Html.fromHtml("&#36;") + moneyFormat.format(prizeResult.getAmount() / secondMultiplier * multiplier));
			} else {
			col3.setText(Html.fromHtml("&#36;") + moneyFormat.format(prizeResult.getAmount()));
			}
		}

		TableLayout prizesTableLayout = (TableLayout) prizeView
				.findViewById(R.id.results_prizes_table);
		prizesTableLayout.addView(row);
		if (i % 2 == 1) {
			row.setBackgroundResource(R.drawable.row_even);
		} else {
			row.setBackgroundResource(R.drawable.row_odd);
		}
	}

	protected void setDrawDate(long date) {
		Date long_date = new Date(date);
		String dateString = dateFormat.format(long_date);
		TextView dateText = (TextView) prizeView
				.findViewById(R.id.prizes_header_draw_date);
		AppLog.info("setting date text to: " + dateString);
		dateText.setText(dateString);
	}

	/**
	 * Writes the date heading, then the regular block. Index 0 adds a header, and indices 0 to 8
	 * always become rows. Indices 9 to 16 become a second block only when dateCheckValue is true,
	 * and tiers past index 16 are ignored.
	 */
	protected void fillPrizes(List prizes, boolean isDrawDate, boolean displayMsg) {

		long drawingDate = ((PrizeTier) prizes.get(0)).getDate();
		boolean dateCheckValue;
		// The second block exists only when the first tier's date is at or after this fixed
		// epoch-millisecond cutoff.
		dateCheckValue = (drawingDate >= 1392422400000L);
		
		boolean useDoublePlay = DrawSettings.hasDoublePlay(powerPlayDate);
		AppLog.info("double play date:" + powerPlayDate);

		if (isDrawDate) {
			// Pending pages use the requested draw's date; all others use the first tier's date.
			setDrawDate(drawDate);
		} else {
			setDrawDate(((PrizeTier) prizes.get(0)).getDate());
		}
		
		
		AppLog.info("prizelist size: " + prizes.size());
		
		// this handles the regular prizes
		for (int i = 0; i < prizes.size(); i++) {
			PrizeTier prizeResult = (PrizeTier) prizes.get(i);
			
			AppLog.info("prize list entry " + i + ", value: "  + prizeResult.getAmount());
			
							
			if(i == 0)
			{
				addTableHeader();
			}
			else if(i == 9 && dateCheckValue)
			{
				addResultHeader(1);			
				addTableHeader();
			}

			if (i <= 8) {
				addPrizeRow(prizeResult, i, isDrawDate, false);
			} else if (i <= 16 && dateCheckValue) {
				AppLog.info("adding powerplay row");
				// Position i + 1 restarts striping after the header, so index 9 takes row_odd like
				// index 0. It also keeps the row off position 0, so the pending dash for the top
				// tier never applies here.
				addPrizeRow(prizeResult, i + 1, isDrawDate, dateCheckValue);
			}
		}

// handle double play stuff
		
		if(useDoublePlay && AppPrefs.isTicketStateAllowed(LotteryApplication.getInstance())){
			
			
			
			addResultHeader(2);
			
			addDivider();
			
			
		
        
		// Nine tiers, one for each entry in PrizeTable's three arrays.
		for (int tier = 0; tier < 9; tier++){
			addTierRow(tier);
			
		}
		}
		
		// Skipped when the requested draw was missing, so the constructor's warning stays in the
		// top message view.
		if (displayMsg && activity != null) {
			showMessage(activity.getString(R.string.results_prize_jackpot_notice));
		}
	}

	protected void showMessage(String msg) {
		TextView tableWarning = (TextView) prizeView
				.findViewById(R.id.results_top_message);
		tableWarning.setText(msg);
		tableWarning.setVisibility(View.VISIBLE);
	}

}
