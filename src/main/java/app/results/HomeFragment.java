/*
 * Sets up the home screen. It inflates its layout, then fills a two-page ViewPager from the stored
 * Powerball and Mega widget data, putting the earlier draw on the first page. It also sets the
 * activity's static top bar and popup menu for pro or free mode. The menu setup runs on creation
 * and again on every resume, so the shared static bar shows Home's set whenever this fragment
 * comes back. Page backgrounds come from the shared DrawSettings.drawList, which loadSliderImages
 * fills once by reflection and then shuffles.
 */
package app.results;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import ie.welsavik.powerball.R;
import ie.welsavik.powerball.activities.MainFragmentActivity;
import ie.welsavik.powerball.settings.LotteryApplication;

import app.prefs.AppPrefs;
import app.prefs.DrawSettings;
import app.ui.MenuPopupBuilder.MenuAction;
import logging.AppLog;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;

public class HomeFragment extends AnalyticsFragment {

	/**
	 * Replaced with a fresh Math.random() value each time onCreateView runs.
	 */
	double randomValue = 0.5;
	boolean displaying = false;

	/**
	 * Needs an attached activity, because it calls getActivity() and getString directly. The
	 * activity layout must contain adRl and smartBannerLinearLayout, or findViewById returns null
	 * here.
	 */
	private void refreshMenu() {
		// Home's bar: the menu and reload buttons, with nothing left from the screen before.
		MainFragmentActivity.mainMenu.hideAllButtons();
		MainFragmentActivity.mainMenu.showMenuButton();
		MainFragmentActivity.mainMenu.showReloadButton();
		MainFragmentActivity.menuBuilder.showHelpItems();
		MainFragmentActivity.menuBuilder.showUpdateItems();

		// Pro mode hides the adRl container and shows the smart banner container; free mode does
		// the reverse.
		if (AppPrefs.isProVersion(getActivity())) {
			MainFragmentActivity.menuBuilder.setTitle(getString(R.string.app_name_pro));

			getActivity().findViewById(R.id.adRl).setVisibility(View.GONE);
			getActivity().findViewById(R.id.smartBannerLinearLayout).setVisibility(View.VISIBLE);
		} else {
			MainFragmentActivity.menuBuilder.setTitle(getString(R.string.app_name));

			getActivity().findViewById(R.id.adRl)
					.setVisibility(View.VISIBLE);
			getActivity().findViewById(R.id.smartBannerLinearLayout)
					.setVisibility(View.GONE);
		}

		if (AppPrefs.isProVersion(getActivity())) {
			MainFragmentActivity.menuBuilder.showItems(
					MenuAction.Settings,
					MenuAction.Help,
					MenuAction.About,
					MenuAction.Share,
					MenuAction.Update);
		} else {
			// Free mode adds Upgrade, so it shows six items where pro mode shows five.
			MainFragmentActivity.menuBuilder.showItems(
					MenuAction.Settings,
					MenuAction.Upgrade,
					MenuAction.Help,
					MenuAction.About,
					MenuAction.Share,
					MenuAction.Update);
		}
	}

	/**
	 * Index of the page that holds the Powerball data: 1 when Mega is shown first, else 0. The
	 * adapter shows double-play text only on this page.
	 */
	int selectedPosition = 0;

	/**
	 * Computes every per-page value first, then installs an anonymous PagerAdapter that copies
	 * them into two-element arrays. It calls getView(), so it must run after onCreateView has
	 * returned a view.
	 */
	private void setupSlider() {
		final DateFormat titleDateFormat = new SimpleDateFormat("EEEE dd MMMM");
		final SimpleDateFormat subheadDateFormatDate = new SimpleDateFormat("d");
		final SimpleDateFormat subheadDateFormatDayName = new SimpleDateFormat("EEEE");
		final SimpleDateFormat subheadDateFormatMonthName = new SimpleDateFormat("MMMM");

		// All four formatters use New York time, so the day shown does not depend on the device's
		// zone. For example, a draw stored as 03:00 UTC on a Thursday formats as Wednesday. Day
		// and month names still follow the default locale, because no Locale is passed.
		titleDateFormat.setTimeZone(TimeZone.getTimeZone("America/New_York"));
		subheadDateFormatDayName.setTimeZone(TimeZone.getTimeZone("America/New_York"));
		subheadDateFormatMonthName.setTimeZone(TimeZone.getTimeZone("America/New_York"));
		subheadDateFormatDate.setTimeZone(TimeZone.getTimeZone("America/New_York"));

		ViewPager viewerPager = (ViewPager) getView().findViewById(R.id.viewpager);

		// Fills the shared list only when it is empty, so repeated setups do not append duplicate
		// image IDs.
		if (DrawSettings.drawList.isEmpty()) {
			loadSliderImages();
		}

		// The draw dates are epoch milliseconds. DateFormat.format(Object) accepts them as a
		// Number. When the two dates are equal the else branch runs, and Powerball goes first.
		long powerballDrawDate = AppPrefs.getPowerballWidget(getActivity()).getDrawDate();
		long megaDrawDate = AppPrefs.getMegaWidget(getActivity()).getDrawDate();

		String positionOneSubheadText;
		String positionTwoSubheadText;

		String positionOneJackpotText;
		String positionTwoJackpotText;

		String positionOneCashText;
		String positionTwoCashText;

		String positionOneDoublePlayText;
		String positionTwoDoublePlayText;

		String positionOneSalesStatus;
		String positionTwoSalesStatus;

		boolean positionOneConfirmed;
		boolean positionTwoConfirmed;

		int positionOneImageResourceId;
		int positionTwoImageResourceId;

		// show Mega Millions first when the Powerball draw is later
		if (powerballDrawDate > megaDrawDate) {
			// populate subhead text
			selectedPosition = 1;
			// Builds text such as "Saturday, March 9": day name, comma, month name, and the day
			// number without zero padding.
			positionOneSubheadText = subheadDateFormatDayName.format(megaDrawDate)
					+ ", "
					+ subheadDateFormatMonthName.format(megaDrawDate)
					+ " "
					+ subheadDateFormatDate.format(megaDrawDate);

			positionTwoSubheadText = subheadDateFormatDayName.format(powerballDrawDate)
					+ ", "
					+ subheadDateFormatMonthName.format(powerballDrawDate)
					+ " "
					+ subheadDateFormatDate.format(powerballDrawDate);

			// populate jackpot text
			positionOneJackpotText = AppPrefs.getMegaWidget(getActivity()).getNextAmount();

			positionTwoJackpotText = AppPrefs.getPowerballWidget(getActivity()).getNextAmount();

			// populate sales close text
			positionOneSalesStatus = AppPrefs.getMegaWidget(getActivity()).getSales();

			positionTwoSalesStatus = AppPrefs.getPowerballWidget(getActivity()).getSales();

			// populate cash text
			positionOneCashText = AppPrefs.getMegaWidget(getActivity()).getNextAmountCash();
			positionTwoCashText = AppPrefs.getPowerballWidget(getActivity()).getNextAmountCash();

			// confirmed status

			positionOneConfirmed = AppPrefs.getMegaWidget(getActivity()).getGuaranteed();
			positionTwoConfirmed = AppPrefs.getPowerballWidget(getActivity()).getGuaranteed();

			// populate double play text
			positionTwoDoublePlayText = AppPrefs.getDoublePlayWidget(getActivity()).getNextAmount();
			// Only the Powerball page carries double-play text; the Mega page gets an empty
			// string.
			positionOneDoublePlayText = "";

			positionOneImageResourceId = R.drawable.mega_12_01_2022;
			positionTwoImageResourceId = R.drawable.powerball_10_01_2022;
		} else {
			selectedPosition = 0;
			// populate subhead text
			positionOneSubheadText = subheadDateFormatDayName.format(powerballDrawDate)
					+ ", "
					+ subheadDateFormatMonthName.format(powerballDrawDate)
					+ " "
					+ subheadDateFormatDate.format(powerballDrawDate);

			positionTwoSubheadText = subheadDateFormatDayName.format(megaDrawDate)
					+ ", "
					+ subheadDateFormatMonthName.format(megaDrawDate)
					+ " "
					+ subheadDateFormatDate.format(megaDrawDate);

			// populate jackpot text
			positionOneJackpotText = AppPrefs.getPowerballWidget(getActivity()).getNextAmount();
			positionTwoJackpotText = AppPrefs.getMegaWidget(getActivity()).getNextAmount();

			// populate sales close text
			positionOneSalesStatus = AppPrefs.getPowerballWidget(getActivity()).getSales();
			positionTwoSalesStatus = AppPrefs.getMegaWidget(getActivity()).getSales();

			// populate cash text
			positionOneCashText = AppPrefs.getPowerballWidget(getActivity()).getNextAmountCash();
			positionTwoCashText = AppPrefs.getMegaWidget(getActivity()).getNextAmountCash();

			// confirmed status

			positionOneConfirmed = AppPrefs.getPowerballWidget(getActivity()).getGuaranteed();
			positionTwoConfirmed = AppPrefs.getMegaWidget(getActivity()).getGuaranteed();

			// populate double play text
			positionOneDoublePlayText = AppPrefs.getDoublePlayWidget(getActivity()).getNextAmount();
			AppLog.debug("double play amount value: "+ AppPrefs.getDoublePlayWidget(getActivity()).getNextAmount());
			positionTwoDoublePlayText = "";

			positionOneImageResourceId = R.drawable.powerball_10_01_2022;
			positionTwoImageResourceId = R.drawable.mega_12_01_2022;
		}

		// Each array below is indexed by page position 0 or 1, and getCount reports 2.
		viewerPager.setAdapter(new PagerAdapter() {

			String[] subheadTextList = new String[] {
					positionOneSubheadText,
					positionTwoSubheadText
			};

			String[] jackpotTextList = new String[] {
					positionOneJackpotText,
					positionTwoJackpotText
			};

			String[] doublePlayTextList = new String[] {
					positionOneDoublePlayText,
					positionTwoDoublePlayText
			};

			String[] salesStatusList = new String[] {
					positionOneSalesStatus,
					positionTwoSalesStatus
			};

			String[] cashTextList = new String[] {
					positionOneCashText,
					positionTwoCashText
			};

			boolean[] confirmedTextList = new boolean[] {
					positionOneConfirmed,
					positionTwoConfirmed
			};

			int[] firstImageList = new int[] {
					positionOneImageResourceId,
					positionTwoImageResourceId
			};

			// The one layout here is inflated fresh for both pages.
			int[] sliderImages = new int[] {
					R.layout.slider_item1vertical
			};

			@Override
			public int getCount() {
				return subheadTextList.length;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				LayoutInflater inflater = LayoutInflater.from(getActivity());
				ViewGroup layout = (ViewGroup) inflater.inflate(sliderImages[0], container, false);

				TextView headerTextView = (TextView) layout.findViewById(R.id.heading);
				TextView doublePlayTextView = (TextView) layout.findViewById(R.id.double_play_text);
				TextView subheadTextView = (TextView) layout.findViewById(R.id.sub_header_text);
				TextView salesTextView = (TextView) layout.findViewById(R.id.sales_close_text);
				TextView cashTextView = (TextView) layout.findViewById(R.id.cash_text);
				ImageView headerImageView = (ImageView) layout.findViewById(R.id.draw_type_image_view);

				// A null value leaves the layout's own default text in place.
				if (subheadTextList[position] != null) {
					subheadTextView.setText(subheadTextList[position]);
				}

				if (salesStatusList[position] != null) {
					// Under a Spanish default locale, known English phrases in the stored text are
					// swapped for localized strings. Both sales phrases map to the same string.
					// The result is written back into the array, so a page rebuilt later finds no
					// English phrase left to replace.
					if (Locale.getDefault().getLanguage().equals("es")) {
						salesStatusList[position] = salesStatusList[position].replace("Sales close by",
								LotteryApplication.getInstance().getString(R.string.message_sales_close));
						salesStatusList[position] = salesStatusList[position].replace("Sales closed",
								LotteryApplication.getInstance().getString(R.string.message_sales_close));
					}

					salesTextView.setText(salesStatusList[position]);
				}

				headerImageView.setImageResource(firstImageList[position]);

				ImageView drawsBackgroundImage = (ImageView) layout.findViewById(R.id.draws_background_image);

				// Each page takes the background at its own index, so the two pages show different
				// entries from the shuffled list.
				if (!DrawSettings.drawList.isEmpty() ) {
					int drawId = DrawSettings.drawList.get(position);
					if (drawId != 0) { // Ensure resource ID is valid
						drawsBackgroundImage.setImageResource(drawId);
						AppLog.debug("Background image set: " + drawId);
					} else {
						AppLog.warn("Invalid resource ID at position 0 in AppSettings.sliderImages");
					}

				} else {
					AppLog.warn("No background images available in AppSettings.sliderImages");
				}

				// An unguaranteed amount gets a trailing asterisk. If a jackpot text exists, it
				// overwrites this header below and repeats the asterisk rule.
				if (confirmedTextList[position]) {
					headerTextView.setText(headerTextView.getText());
				} else {
					headerTextView.setText(headerTextView.getText() + "*");
				}

				if (jackpotTextList[position] != null) {

					if (Locale.getDefault().getLanguage().equals("es")) {
						jackpotTextList[position] = jackpotTextList[position].replace("Jackpot",
								LotteryApplication.getInstance().getString(R.string.message_jackpot));
					}

					// A confirmed jackpot hides the cash line. The jackpot string goes through
					// Html.fromHtml, so any markup in it renders rather than showing as tags.
					if (confirmedTextList[position]) {
						cashTextView.setVisibility(View.GONE);
						headerTextView.setText(Html.fromHtml(
								jackpotTextList[position]));
					} else {
						headerTextView.setText(Html.fromHtml(
								jackpotTextList[position] + "*"));
					}

					// When ticket state is allowed, only the Powerball page shows double-play
					// text. The other page is set INVISIBLE, so it keeps the layout space. When
					// ticket state is not allowed, visibility stays as the layout defines it.
					if (AppPrefs.isTicketStateAllowed(LotteryApplication.getInstance())
							&& position == selectedPosition) {
						doublePlayTextView.setText(doublePlayTextList[position]);
						doublePlayTextView.setVisibility(View.VISIBLE);
					} else if (AppPrefs.isTicketStateAllowed(LotteryApplication.getInstance())) {
						AppLog.debug("setting text to gone");
						doublePlayTextView.setVisibility(View.INVISIBLE);
					}
				}

					// The cash text is set even if the cash view was hidden above. The same
					// Spanish replacement then write-back applies to it.
					if (cashTextList[position] != null) {
						if (Locale.getDefault().getLanguage().equals("es")) {
							cashTextList[position] = cashTextList[position].replace("Cash",
									LotteryApplication.getInstance().getString(R.string.message_cash));
							cashTextList[position] = cashTextList[position].replace("estimated",
									LotteryApplication.getInstance().getString(R.string.estimated));
						}

						cashTextView.setText(
								Html.fromHtml(
										cashTextList[position]));
					}

				// Returns the same view it adds, so isViewFromObject can match pages by identity
				// and destroyItem can remove them by casting.
				container.addView(layout);
				return layout;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object o) {
				return view == o;
			}

		});

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		AppLog.debug("fragment onActivityCreatedView (Home)");

		// onActivityCreated runs after onCreateView, so getView() is non-null here, as setupSlider
		// requires.
		setupSlider();

		refreshMenu();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// Inflates with the activity's inflater rather than the one passed in. attachToRoot is
		// false because the fragment manager attaches the returned view.
		LayoutInflater mInflater = getActivity().getLayoutInflater();

		AppLog.debug("fragment onCreateView (Home)");
		randomValue = Math.random();

		return mInflater.inflate(R.layout.fragment_info_layout, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		AppLog.debug("fragment activity onPause(Home)");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Applies Home's bar and menu again each time the fragment resumes.
		refreshMenu();
		AppLog.debug("fragment onResume (Home)");
	}

	/**
	 * Reads every public static field of R.drawable by reflection. It keeps those whose name
	 * prefix matches a width bucket in raw pixels from the system display metrics. Because &&
	 * binds tighter than ||, the condition has three separate cases. For example, a width of 720
	 * selects names starting "home_bg_xhdpi", 400 selects "home_bg_hdpi_", and 320 selects
	 * "home_bg_mdpi".
	 */
	public void loadSliderImages() {
		Field[] idFields = R.drawable.class.getFields();
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();

		for (Field idField : idFields) {
			try {

				String fieldName = idField.getName();
				// pick the background set matching the screen width
				if (fieldName.startsWith("home_bg_hdpi_") &&
						metrics.widthPixels <= 480 && metrics.widthPixels > 320 ||
						fieldName.startsWith("home_bg_xhdpi") && metrics.widthPixels > 480 ||
						fieldName.startsWith("home_bg_mdpi") && metrics.widthPixels<=320 ) {
						// Passes null because the field is static; the value read is the
						// drawable's resource ID.
						int imageId = idField.getInt(null);
						if (imageId != 0) {
							DrawSettings.drawList.add(imageId);
							AppLog.debug("Added image: " + fieldName + " with ID: " + imageId);
						} else {
							AppLog.warn("Invalid resource ID for: " + fieldName);
						}

				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		// The shuffle gives each load a random order. setupSlider only calls this method when the
		// list is empty, so that order then holds for as long as the list stays filled.
		Collections.shuffle(DrawSettings.drawList); // Shuffle the list in-place
	}
}
