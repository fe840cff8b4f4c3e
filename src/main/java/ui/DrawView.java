/*
 * Shared base for carousel draw cards: it supplies their View through ViewProvider and fills the
 * common date and jackpot fields. Subclasses must have their view ready before calling setDrawDate
 * or setJackpot, because both look fields up through getView(). The formatters are static, so
 * every instance shares them.
 */
package ui;

import android.text.Html;
import android.widget.TextView;

import app.datepicker.ViewProvider;

import ie.welsavik.powerball.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public abstract class DrawView implements ViewProvider {
	/**
	 * Full weekday, short month, day and four-digit year. Names follow the device's default locale
	 * because no locale is passed.
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("EEEE, MMM d, yyyy");
	/**
	 * The last group sets a grouping size of three, so 1500000000 formats as 1,500,000,000.
	 */
	private static final DecimalFormat 		MONEY_FORMAT = new DecimalFormat("#,###,###");

	static {
		DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("America/New_York"));
	}

	protected void setDrawDate(long date) {
		DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("America/New_York"));
		String dateText = DATE_FORMAT.format(new Date(date));
		TextView textView = (TextView)getView().findViewById(R.id.date);
		TextView textView2 = (TextView)getView().findViewById(R.id.date2);
		// Either field may be absent from a subclass layout, so each is written only if found.
		if (textView != null) {
			textView.setText(dateText);
		}
		if (textView2 != null) {
			textView2.setText(dateText);
		}
	}

	/**
	 * jackpot is a code as well as an amount: 0 shows a pending text, 1 blanks the field, and any
	 * other value is formatted. isDouble picks jackpot2 instead of jackpot.
	 */
	protected void setJackpot(int jackpot, boolean isDouble) {
		TextView textView = (TextView)getView().findViewById(R.id.jackpot);
		TextView textView2 = (TextView)getView().findViewById(R.id.jackpot2);

		if (!isDouble) {

			if (jackpot == 0) {

				if (Locale.getDefault().getLanguage().equals("es")) {
					textView.setText("Bote pendiente...");
				} else {
					textView.setText("Jackpot pending...");
				}
			} else if (jackpot == 1) {
				textView.setText("");
			} else {

				String money =  MONEY_FORMAT.format(jackpot);

				String text = "Jackpot: " + Html.fromHtml("&#36") + money;
				if (Locale.getDefault().getLanguage().equals("es")) {
					text = "Bote: " + Html.fromHtml("&#36") + money;
				}

				textView.setText(text);
			}

		} else {

			if (jackpot == 0) {
				if (Locale.getDefault().getLanguage().equals("es")) {
					textView2.setText("Bote pendiente...");
				} else {
					textView2.setText("Jackpot pending...");
				}
			} else if (jackpot == 1) {
				textView2.setText("");
			} else {

				String money =  MONEY_FORMAT.format(jackpot);

				String text = "Jackpot: " + Html.fromHtml("&#36") + money;
				if (Locale.getDefault().getLanguage().equals("es")) {
					text = "Bote: " + Html.fromHtml("&#36") + money;
				}

				textView2.setText(text);
			}
		}

	}

}
