/*
 * Builds a Mega Millions card by inflating its own layout and filling it from the first draw of
 * the list. The constructor inflates first because showDraws and setDrawDate reach fields through
 * getView(). It overrides setDrawDate to write only the mega_date field, and it formats with its
 * own static formatters.
 */
package ui;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.lottery.Draw;
import app.prefs.DrawSettings;

import ie.welsavik.powerball.R;
import ie.welsavik.powerball.settings.LotteryApplication;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class MegaMillionsInlineView extends DrawView {

	private final View view;
	private static final DecimalFormat 	MONEY_FORMAT2 	= new DecimalFormat("#,###,###");
	private static final SimpleDateFormat DATE_FORMAT2 	= new SimpleDateFormat("EEEE, MMM d, yyyy");

	public MegaMillionsInlineView(Activity context, List<Draw> draw) {

		final LayoutInflater inflater = (LayoutInflater)LotteryApplication.getInstance()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the view stays detached until a caller adds getView() to a
		// container.
		this.view = inflater.inflate(R.layout.mega_millions_carousel, null);

		showDraws(context,draw);
	}

	/**
	 * Writes the five main balls and the Mega Ball as plain integers into fields found under
	 * parent.
	 */
	private void showDraw(final View parent, Draw draw) {
		((TextView) parent.findViewById(R.id.mega_ball1_field)).setText(Integer.toString(draw.getBall1()));
		((TextView) parent.findViewById(R.id.mega_ball2_field)).setText(Integer.toString(draw.getBall2()));
		((TextView) parent.findViewById(R.id.mega_ball3_field)).setText(Integer.toString(draw.getBall3()));
		((TextView) parent.findViewById(R.id.mega_ball4_field)).setText(Integer.toString(draw.getBall4()));
		((TextView) parent.findViewById(R.id.mega_ball5_field)).setText(Integer.toString(draw.getBall5()));
		((TextView) parent.findViewById(R.id.megaball_field)).setText(Integer.toString(draw.getMegaball()));
		TextView pp = (TextView) parent.findViewById(R.id.megaplier_field);

		// A multiplier of 0 or 1 is shown as None. showDraws then decides whether the field is
		// visible.
		pp.setText(draw.getMegaplier() > 1 ? "Megaplier: " + draw.getMegaplier() + "X" : "Megaplier: None");
	}


	private void showDraws(Activity context,List<Draw> draw) {

		// Only index 0 is handled, so an empty list leaves the layout untouched and later draws
		// are ignored.
		for (int i = 0; i < draw.size(); i++) {
			if (i==0) {
			Draw item = draw.get(i);
			showDraw(this.view.findViewById(R.id.b1),item);
			setDrawDate(item.getDate());
			LinearLayout textBlock = (LinearLayout) getView().findViewById(R.id.b1).findViewById(R.id.text_block);
			TextView pp = (TextView) getView().findViewById(R.id.megaplier_field);
			// When isMegaMillionsDrawAt is true for the draw date, the megaplier line is hidden
			// and balls_border is used. Otherwise the short border is used and the line is shown
			// with 6dp of bottom padding; for example, density 2.0 gives (int)(12 + 0.5) = 12 px.
			if (DrawSettings.isMegaMillionsDrawAt(item.getDate())) {
				textBlock.setBackgroundResource(R.drawable.balls_border);
				pp.setVisibility(View.GONE);
			} else {

				textBlock.setBackgroundResource(R.drawable.balls_border_short);
				pp.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pp
						.getLayoutParams();
				params.gravity = Gravity.CENTER;
				float scale = pp.getContext().getResources().getDisplayMetrics().density;
				int padding_6dp = (int) (6 * scale + 0.5f);
				pp.setPadding(pp.getPaddingLeft(),pp.getPaddingTop(),pp.getPaddingRight(),padding_6dp);
				pp.setLayoutParams(params);
				pp.requestLayout();

			}
				// set jackpot
				if (!(item.getPrize() == 0)) {

					// Reached only for a non-zero prize, so zero leaves mega_jackpot as laid out.
					// For example, 40000000 formats as 40,000,000, labelled Bote when the default
					// language is es.
					String money =  MONEY_FORMAT2.format(item.getPrize());

					String text = "Jackpot: " + Html.fromHtml("&#36") + money;
					if (Locale.getDefault().getLanguage().equals("es")) {
						text = "Bote: " + Html.fromHtml("&#36") + money;
					}

					TextView tv = (TextView) getView().findViewById(R.id.mega_jackpot);
					tv.setText(text);
				}

		}

		}
	}

	/**
	 * Replaces the base version, which writes date and date2; only mega_date is set here, and that
	 * field must exist in the inflated layout.
	 */
	@Override protected void setDrawDate(long date) {
		DATE_FORMAT2.setTimeZone(TimeZone.getTimeZone("America/New_York"));
		String dateText = DATE_FORMAT2.format(new Date(date));
		TextView textView = (TextView)getView().findViewById(R.id.mega_date);
		textView.setText(dateText);
	}

	@Override public View getView() {
		return this.view;
	}

}
