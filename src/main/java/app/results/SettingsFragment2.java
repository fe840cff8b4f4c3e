/*
 * Builds the settings screen: notification toggles and day pickers for each game, two jackpot
 * threshold sliders, a double-play visibility toggle, and the subscription panel. onViewCreated
 * fills the views from AppPrefs. Each checkbox and settings row, apart from the subscription
 * button, is handled by this fragment's onCheckedChanged or onClick, and each dialog is rebuilt
 * from stored prefs every time it opens. Subscription status runs as a chain: setupBillingClient
 * connects to Google Play, queryPurchases hands the first subscription (or nulls) to
 * DeviceUtils.PurchaseCheckTask, and onStatusResult, this fragment's ResultListener callback, maps
 * a status code to caption, button and pro flag. subscriptionState, the latest purchase time and
 * token, retryCount and purchaseCheckDone carry over between these callbacks for the life of the
 * fragment instance.
 */
package app.results;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.NotificationManagerCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;

import app.prefs.AppPrefs;
import app.prefs.DrawSettings;
import app.ui.NetworkUtils;
import ie.welsavik.powerball.R;
import ie.welsavik.powerball.activities.AppIntroV2;
import ie.welsavik.powerball.activities.MainFragmentActivity;
import ie.welsavik.powerball.activities.UpgradeActivityV2;
import ie.welsavik.powerball.fcm.MyFirebaseInstanceIdService;
import ie.welsavik.powerball.settings.LotteryApplication;
import logging.AppLog;
import app.notification.DrawSchedule;
import app.lottery2.Game;
import app.notification.WeekDay;
import purchases.DeviceUtils;
import purchases.ResultListener;
import stats.ScanStats;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * This fragment lets you configure the settings of the app.
 */
public class SettingsFragment2 extends AnalyticsFragment implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, ResultListener {

	/**
	 * Subscription panel views, assigned in initViews; subscriptionButton is looked up through
	 * getActivity().findViewById rather than the fragment's own view.
	 */
	TextView titleText;
	TextView statusText;
	Button subscriptionButton;

	/**
	 * Each dialog field is replaced by a fresh build every time its show method runs, so a dialog
	 * always starts from the currently stored preferences.
	 */
	private AlertDialog megaMillionsDaysDialog;

	private AlertDialog powerballDaysDialog;

	private AlertDialog doublePlayDaysDialog;

	private AlertDialog powerballAmountDialog;

	private AlertDialog megaMillionsAmountDialog;

	/**
	 * Click sound, created in initPlayer after initViews and released in onDestroyView;
	 * playSoundIfEnabled skips it while it is null.
	 */
	private MediaPlayer player;

	/**
	 * Row labels for the two amounts, assigned by updatePowerballAmount and
	 * updateMegaMillionsAmount; the amount dialogs' OK handlers write to them, so those update
	 * methods must have run before a dialog opens.
	 */
	private TextView powerballAmountText;

	private TextView megaMillionsAmountText;

	/**
	 * Slider value in millions for the open amount dialog: seeded from the stored pref when the
	 * dialog is built, changed on every progress change, and read by the dialog's OK handler.
	 */
	private int powerballAmount;

	private int megaMillionsAmount;

	/**
	 * Created by initClickListeners, which runs from initSubscription; until then both are null,
	 * and setSubscriptionInactive and onStatusResult attach whatever value they currently hold.
	 */
	View.OnClickListener subscriptionLinkListener;
	View.OnClickListener upgradeListener;

	/**
	 * Created in setupBillingClient; onResume treats null here as meaning setup has not happened
	 * yet.
	 */
	private BillingClient billingClient;
	private PurchasesUpdatedListener purchasesListener;

	String subscriptionsUrl = "https://play.google.com/store/account/subscriptions";
	/**
	 * Built in onStatusResult from subscriptionsUrl plus the product ID and package, and opened by
	 * subscriptionLinkListener.
	 */
	String subscriptionLink = "";

	boolean subscriptionFlag = false;
	/**
	 * Set to a value from 1 to 5 by the switch in onStatusResult, and read at the top of that
	 * method so a later, weaker result cannot replace an earlier, stronger one within this
	 * instance.
	 */
	int subscriptionState = -1; // keeps track of the state
	Long latestPurchaseTime = 0L; // keeps track of latest valid purchase
	String latestPurchaseToken = ""; // keeps track of latest valid purchase token
	/**
	 * Counts reconnect attempts in retryBillingConnection; nothing here resets it, so the limit
	 * covers the whole life of the fragment.
	 */
	int retryCount = 0;

	private boolean purchaseCheckDone = false; // indicates there was a successful purchase check

	private boolean openedSubscriptionLink = false;

	/**
	 * Setting a box from code fires onCheckedChanged whenever the state really changes, just as a
	 * tap would, so these setters also write prefs once the listener is attached.
	 */
	private void setMegaJackpotChecked(boolean isOn) {
		CheckBox cbMegaJackpot = (CheckBox) getView().findViewById(R.id.cbMegaJackpot);
		cbMegaJackpot.setChecked(isOn);
	}

	private void setPowerballChecked(boolean isOn) {
		CheckBox cbPowerball = (CheckBox) getView().findViewById(R.id.cbPowerball);
		cbPowerball.setChecked(isOn);
	}

	private void setPowerballJackpotChecked(boolean isOn) {
		CheckBox cbPowerballJackpot = (CheckBox) getView().findViewById(R.id.cbPowerballJackpot);
		cbPowerballJackpot.setChecked(isOn);
	}

	private void setShowDoublePlayChecked(boolean isOn) {
		CheckBox cbShowDoublePlay = (CheckBox) getView().findViewById(R.id.cbShowDoublePlay);
		cbShowDoublePlay.setChecked(isOn);
	}

	


	/**
	 * Only the first product of the purchase is checked. The auto-renew state is only logged; both
	 * branches go on to the server check with the same product ID and token.
	 */
	private void checkSubscriptionPurchase(Purchase purchase) {
		String sku = purchase.getProducts().get(0);
		String purchaseToken = purchase.getPurchaseToken();
		boolean autoRenew = purchase.isAutoRenewing();

		AppLog.log("token found: " + purchaseToken);
		AppLog.log("User is still subscribed to " + sku + " but need to check auto_renew status");
		if(autoRenew == false) {
			AppLog.log("auto renew is false, checking expiry time on server");
		} else {
			AppLog.log("auto_renew is set to true - has not been cancelled");
		}
		AppLog.log("Checking purchase with productID, and token: " + sku + " / " + purchaseToken);
		// This fragment is passed as the task's listener, and the product ID and token are the
		// task's two arguments.
		new DeviceUtils.PurchaseCheckTask(this).execute(sku, purchaseToken);
	}

	
	
	
	/**
	 * Asks Play for subscription purchases only; it needs billingClient to be connected.
	 */
	private void queryPurchases() {
		QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build();
		billingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {
			@Override
			public void onQueryPurchasesResponse(BillingResult billingResult, List purchaseList) {
				List<Purchase> list = purchaseList;
				AppLog.log("Listing all subscription purchase order IDs:" + billingResult.getResponseCode());

				// Code 0 is BillingResponseCode.OK. Any other code leaves purchaseCheckDone false
				// and starts no check, so the panel keeps what initSubscription showed.
				if (billingResult.getResponseCode() == 0) {
					// Marking success here makes retryBillingConnection end the connection instead
					// of retrying on a later disconnect.
					purchaseCheckDone = true;
					if (list != null && list.size() > 0) {
						AppLog.log("subscription purchases found");
						// Only the first purchase in the list is examined, even when several
						// exist.
						checkSubscriptionPurchase(list.get(0));
					} else if (list != null && list.size() == 0) {
						AppLog.log("subscription list is empty");
						// With no purchase the task still runs, with null product and token, so
						// the no-purchase result also comes back to this fragment.
						new DeviceUtils.PurchaseCheckTask(SettingsFragment2.this).execute(null, null);
					} else {
						AppLog.log("subscription list is null");
						new DeviceUtils.PurchaseCheckTask(SettingsFragment2.this).execute(null, null);
					}
				}
			}
		});
	}

	private void initClickListeners() {
		// Opens the current subscriptionLink with whatever handles ACTION_VIEW; if nothing does,
		// the exception is caught and only printed, so the tap has no visible effect.
		subscriptionLinkListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(subscriptionLink));
				openedSubscriptionLink = true;
				try {
					getActivity().startActivity(i);
				}
				catch(ActivityNotFoundException e) {
					e.printStackTrace();
				}

			}
		};

		// Used for non-pro users; starts UpgradeActivityV2 from the host activity.
		upgradeListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent myIntent = new Intent(getActivity(), UpgradeActivityV2.class);
				getActivity().startActivity (myIntent);
			}
		};
	}

	private void hideNotificationWarning() {
		RelativeLayout notificationWarning = (RelativeLayout) getView().findViewById(R.id.notificationWarning);
		notificationWarning.setVisibility(View.GONE);
	}

	
	
	
	
	/**
	 * Makes two passes over the schedule map. The first counts the enabled days to choose full or
	 * three-letter names; the second builds a comma-separated list. Example: Monday, Wednesday and
	 * Saturday on gives dayCount 3, so full names are kept; four or more days would each be cut to
	 * their first three characters.
	 */
	private void showPlayDays(DrawSchedule schedule, TextView textView) {
		StringBuilder days = new StringBuilder();
		int dayCount = 0;
		for (Map.Entry<WeekDay, Boolean> draw : schedule.getDays().entrySet()) {
			if (draw.getValue()) {
				dayCount++;
			}
		}
		boolean shortText = dayCount > 3 ? true : false; // use shortname if more than 3

		for (Map.Entry<WeekDay, Boolean> dayOfWeek : schedule.getDays().entrySet()) {
			if (dayOfWeek.getValue()) {
				String dow = dayOfWeek.getKey().toString();
				// For a Spanish default locale, the day name is swapped for a string resource;
				// Thursday and Sunday have no branch and keep their toString value.
				if(Locale.getDefault().getLanguage().equals("es")) {
					if (dayOfWeek.getKey().toString() == "Tuesday") {
						dow = getString(R.string.es_martes);
					}
					else if (dayOfWeek.getKey().toString() == "Wednesday") {
						dow = getString(R.string.es_miercoles);
					}
					else if (dayOfWeek.getKey().toString() == "Friday") {
						dow = getString(R.string.es_viernes);
					}
					else if (dayOfWeek.getKey().toString() == "Saturday") {
						dow = getString(R.string.es_sabado);
					}
					else if (dayOfWeek.getKey().toString() == "Monday") {
						dow = getString(R.string.es_lunes);
					}
				}
				if (shortText)
					dow = dow.substring(0,3);
				days.append(dow).append(", ");
			}
		}
		// Removes the final comma but keeps the space after it: "Tuesday, Friday, " becomes
		// "Tuesday, Friday ".
		if (days.length() > 0) {
			days.deleteCharAt(days.length() - 2);
		}

		// With no day on, the label shows the off string instead of an empty list.
		if (dayCount > 0) {
			textView.setText(days.toString());
		} else {
			textView.setText(getString(R.string.off));
		}
	}

	/**
	 * Reloads the stored double-play schedule, so the label reflects the last save rather than any
	 * unsaved ticks.
	 */
	private void updateDoublePlayDays() {
		DrawSchedule drawSchedule = AppPrefs.loadNotificationSchedule(getActivity(), Game.DOUBLEPLAY);
		TextView doublePlayDaysOfWeek = (TextView) getView().findViewById(R.id.settings_double_play_days_value);
		showPlayDays(drawSchedule, doublePlayDaysOfWeek);
	}

	
	
	
	/**
	 * Offers Monday, Wednesday and Saturday. dayStrings, dayArray and dayVals share indexes, so
	 * the item at index which maps to dayArray[which]. Ticks change only the local schedule
	 * object; nothing is written to prefs unless OK is pressed.
	 */
	private void buildDoublePlayDaysDialog() {
		final DrawSchedule schedule = AppPrefs.loadNotificationSchedule(getActivity(), Game.DOUBLEPLAY);
		final String[] dayStrings = new String[]{WeekDay.MONDAY.toString(), WeekDay.WEDNESDAY.toString(), WeekDay.SATURDAY.toString()};
		final WeekDay[] dayArray = new WeekDay[]{WeekDay.MONDAY, WeekDay.WEDNESDAY, WeekDay.SATURDAY};

		if(Locale.getDefault().getLanguage().equals("es")) {
			dayStrings[0] = getString(R.string.es_lunes);
			dayStrings[1] = getString(R.string.es_miercoles);
			dayStrings[2] = getString(R.string.es_sabado);
		}

		final boolean[] dayVals = new boolean[] {schedule.isOn(WeekDay.MONDAY), schedule.isOn(WeekDay.WEDNESDAY), schedule.isOn(WeekDay.SATURDAY)};

		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AlertDialogCustom));

		builder.setTitle(R.string.settings_notify_on_days);
		builder.setMultiChoiceItems(dayStrings, dayVals, (dialog, which, isChecked) -> {

			final WeekDay weekDay = dayArray[which];
			setDayEnabled(weekDay, isChecked, schedule);
		});
		builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
			// Save schedule and update view text
			AppPrefs.saveNotificationSchedule(getActivity(), schedule);
			updateDoublePlayDays();
			// The schedule is saved before the checkbox is set because cb.setChecked fires
			// onCheckedChanged on a real change, and setLotteryNotification then reloads the
			// stored schedule to set the notification flag; saving first means the flag is stored
			// on top of the new days.
			CheckBox cb = (CheckBox) getView().findViewById(R.id.cbDoublePlayNotifications);

			// The box is on when any of the three days is on. Example: only Saturday ticked gives
			// true; none ticked gives false, which switches double-play notifications off through
			// onCheckedChanged.
			boolean isChecked =
					schedule.getDays().get(WeekDay.MONDAY) ||
							schedule.getDays().get(WeekDay.WEDNESDAY) ||
							schedule.getDays().get(WeekDay.SATURDAY);
			cb.setChecked(isChecked);
			// Called last, after both the days and the notification flag have been stored.
			MyFirebaseInstanceIdService.updateSubscriptions("settings4");
		});
		doublePlayDaysDialog = builder.create();
	}

	/**
	 * Uses the static MainFragmentActivity.instance, so it expects that activity to exist; it
	 * resets and retitles the shared toolbar for this screen.
	 */
	private void updateMainToolbar() {
		MainFragmentActivity.instance.resetToolbar();
		MainFragmentActivity.instance.setToolbarTitle(getString(R.string.title_settings_fragment));
		MainFragmentActivity.instance.updateToolbarButtons();
		MainFragmentActivity.instance.refreshToolbar();
	}
	
	private void initPlayer() {
		// MediaPlayer.create returns null when the sound cannot be prepared; playSoundIfEnabled
		// checks for that.
		player = MediaPlayer.create(getActivity(), ie.welsavik.powerball.R.raw.click2);

	}
	
	private void updateMegaMillionsDays() {
		DrawSchedule drawSchedule = AppPrefs.loadNotificationSchedule(getActivity(), Game.MEGAMILLIONS);
		TextView daysOfWeek = (TextView) getView().findViewById(R.id.settings_days_value);
		showPlayDays(drawSchedule, daysOfWeek);
	}
	
	/**
	 * Follows the same flow as buildDoublePlayDaysDialog, but over Tuesday and Friday, saving to
	 * the MEGAMILLIONS schedule and driving cbMegaMillions.
	 */
	private void buildMegaMillionsDaysDialog() {
		final DrawSchedule schedule = AppPrefs.loadNotificationSchedule(getActivity(), Game.MEGAMILLIONS);
		final String[] dayStrings = new String[]{WeekDay.TUESDAY.toString(), WeekDay.FRIDAY.toString()};
		boolean spanish = false;
		if(Locale.getDefault().getLanguage().equals("es")) {
			spanish = true;
		}
		final WeekDay[] dayArray = new WeekDay[]{WeekDay.TUESDAY, WeekDay.FRIDAY};

		if(Locale.getDefault().getLanguage().equals("es")) {
			dayStrings[0] = getString(R.string.es_martes);
			dayStrings[1] = getString(R.string.es_viernes);
		}

		final boolean[] dayVals = new boolean[] {schedule.isOn(WeekDay.TUESDAY), schedule.isOn(WeekDay.FRIDAY)};

		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AlertDialogCustom));

		builder.setTitle(R.string.settings_notify_on_days);
		builder.setMultiChoiceItems(dayStrings, dayVals, (dialog, which, isChecked) -> {

			final WeekDay weekDay = dayArray[which];
			setDayEnabled(weekDay, isChecked, schedule);
		});
		builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
			// Save schedule and update view text
			AppPrefs.saveNotificationSchedule(getActivity(), schedule);
			updateMegaMillionsDays();
			CheckBox cb = (CheckBox) getView().findViewById(R.id.cbMegaMillions);

			boolean isChecked =
					schedule.getDays().get(WeekDay.TUESDAY) ||
							schedule.getDays().get(WeekDay.FRIDAY);
			cb.setChecked(isChecked);
			MyFirebaseInstanceIdService.updateSubscriptions("settings2");
		});
		megaMillionsDaysDialog = builder.create();

	}
	
	/**
	 * Edits the amount stored by AppPrefs.setMegaJackpotAmount, kept in dollars and shown in
	 * millions, using a 29-position slider (0 to 28). The scale depends on
	 * DrawSettings.isNewMegaMillionsDraw: base 40 with step 20 covers 40 to 600 million; base 20
	 * with step 10 covers 20 to 300 million.
	 */
	private void buildPowerballAmountDialog() {
		AppLog.log("opening dialog");
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AlertDialogCustom));
		builder.setTitle(R.string.settings_mega_jackpot_min_present);
		LinearLayout linLayout = new LinearLayout(getActivity());
		linLayout.setOrientation(LinearLayout.VERTICAL);
		linLayout.setPadding(15,15,15,15);

		int jackpotAmount = AppPrefs.getMegaJackpotAmount(getActivity());
		// Integer division to whole millions: 45,000,000 becomes 45.
		jackpotAmount = jackpotAmount / 1000000;

		final int baseValue;
		final int steps;

		if(DrawSettings.isNewMegaMillionsDraw()) {
			baseValue = 40; // start new Mega Millions draws at $40M
			steps = 20; // increase by $20M each time
			// A stored value below the new base is raised to 40 million and saved at once, before
			// the user presses OK and even if they never do.
			if(jackpotAmount < 40) {
				AppPrefs.setMegaJackpotAmount(getActivity(),40000000);
				jackpotAmount = 40;
			} // change limit

		}
		else {
			baseValue = 20; // start old draws at $20M
			steps = 10; // increase by $10M each time
		}

		final TextView amountText = new TextView(getActivity());
		amountText.setText(Html.fromHtml("&#36;") +  String.valueOf(jackpotAmount) + " " + getString(R.string.unit_million));
		amountText.setPadding(10, 10, 10, 10);
		amountText.setGravity(Gravity.CENTER_HORIZONTAL);
		amountText.setTextColor(LotteryApplication.getAppContext().getResources().getColor(R.color.whiteTheme));

		
		amountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		final SeekBar seekBar = new SeekBar(new ContextThemeWrapper(getActivity(), R.style.CustomSeekBar));

		seekBar.setPadding(50, 15, 50, 15);

		seekBar.setMax(28);
		// Inverts baseValue + progress * steps, rounding down: on the new scale 100 gives (100 -
		// 40) / 20 = 3. An off-grid value such as 110 also gives 3, and the label keeps showing
		// 110 until the slider moves.
		seekBar.setProgress((jackpotAmount - baseValue) / steps);

		// Seeded with the stored value, so pressing OK without moving the slider saves it
		// unchanged.
		powerballAmount = jackpotAmount;
		linLayout.addView(seekBar);
		linLayout.addView(amountText);
		builder.setView(linLayout);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Example on the old scale: progress 5 gives 20 + 5 * 10 = 70 million.
				powerballAmount = baseValue + (progress * steps);
				amountText.setText(Html.fromHtml("&#36;") + String.valueOf(powerballAmount) + " " + getString(R.string.unit_million));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
			// Save amount, update view text, and close dialog
			powerballAmountText.setText(Html.fromHtml("&#36;") + String.valueOf(powerballAmount) + " " + getString(R.string.unit_million));
			// Converted back to dollars; the largest value, 600 million, becomes 600,000,000,
			// which fits in an int.
			AppPrefs.setMegaJackpotAmount(getActivity(), 1000000 * powerballAmount);
			dialog.dismiss();
		});
		powerballAmountDialog = builder.create();
	}
	
	/**
	 * Divides the stored dollars down to whole millions for the row label.
	 */
	private void updatePowerballAmount() {
		powerballAmountText = (TextView) getView().findViewById(R.id.settings_jackpot_amount_value);
		powerballAmountText.setText(Html.fromHtml("&#36;") + String.valueOf(AppPrefs.getMegaJackpotAmount(getActivity()) / 1000000)+ " "+ getString(R.string.unit_million));
	}
	
	private void updatePowerballDays() {
		DrawSchedule drawSchedule = AppPrefs.loadNotificationSchedule(getActivity(), Game.POWERBALL);
		TextView daysOfWeek = (TextView) getView().findViewById(R.id.settings_powerball_days_value);
		showPlayDays(drawSchedule, daysOfWeek);
	}

	/**
	 * Follows the same flow as buildDoublePlayDaysDialog, over Monday, Wednesday and Saturday, but
	 * saves to the POWERBALL schedule and drives cbPowerball.
	 */
	private void buildPowerballDaysDialog() {
		final DrawSchedule schedule = AppPrefs.loadNotificationSchedule(getActivity(), Game.POWERBALL);
		final String[] dayStrings = new String[]{WeekDay.MONDAY.toString(), WeekDay.WEDNESDAY.toString(), WeekDay.SATURDAY.toString()};
		final WeekDay[] dayArray = new WeekDay[]{WeekDay.MONDAY, WeekDay.WEDNESDAY, WeekDay.SATURDAY};

		if(Locale.getDefault().getLanguage().equals("es")) {
			dayStrings[0] = getString(R.string.es_lunes);
			dayStrings[1] = getString(R.string.es_miercoles);
			dayStrings[2] = getString(R.string.es_sabado);
		}

		final boolean[] dayVals = new boolean[] {schedule.isOn(WeekDay.MONDAY), schedule.isOn(WeekDay.WEDNESDAY), schedule.isOn(WeekDay.SATURDAY)};

		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AlertDialogCustom));

		builder.setTitle(R.string.settings_notify_on_days);
		builder.setMultiChoiceItems(dayStrings, dayVals, (dialog, which, isChecked) -> {

			final WeekDay weekDay = dayArray[which];
			setDayEnabled(weekDay, isChecked, schedule);
		});
		builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
			// Save schedule and update view text
			AppPrefs.saveNotificationSchedule(getActivity(), schedule);
			updatePowerballDays();
			CheckBox cb = (CheckBox) getView().findViewById(R.id.cbPowerball);

			boolean isChecked =
					schedule.getDays().get(WeekDay.MONDAY) ||
							schedule.getDays().get(WeekDay.WEDNESDAY) ||
							schedule.getDays().get(WeekDay.SATURDAY);
			cb.setChecked(isChecked);
			MyFirebaseInstanceIdService.updateSubscriptions("settings3");
		});
		powerballDaysDialog = builder.create();

	}
	
	/**
	 * Edits the value stored by AppPrefs.setPowerballJackpotAmount on a fixed scale, amount = 20 +
	 * 10 * progress with progress 0 to 28, so 20 to 300 million. Example: a stored 50,000,000
	 * reads as 50 million and sets progress to (50 - 20) / 10 = 3.
	 */
	private void buildMegaMillionsAmountDialog() {
		AppLog.log("opening dialog");
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AlertDialogCustom));
		builder.setTitle(R.string.settings_powerball_jackpot_min_present);
		LinearLayout linLayout = new LinearLayout(getActivity());
		linLayout.setOrientation(LinearLayout.VERTICAL);
		linLayout.setPadding(15,15,15,15);

		final TextView amountText = new TextView(getActivity());
		amountText.setText(Html.fromHtml("&#36;") +  String.valueOf(AppPrefs.getPowerballJackpotAmount(getActivity()) / 1000000) + " "+
				getString(R.string.unit_million));
		amountText.setPadding(10, 10, 10, 10);
		amountText.setGravity(Gravity.CENTER_HORIZONTAL);
		amountText.setTextColor(LotteryApplication.getAppContext().getResources().getColor(R.color.whiteTheme));
		
		amountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		final SeekBar seekBar = new SeekBar(new ContextThemeWrapper(getActivity(), R.style.CustomSeekBar));
		
		seekBar.setMax(28);
		seekBar.setPadding(50, 15, 50, 15);
		seekBar.setProgress((AppPrefs.getPowerballJackpotAmount(getActivity()) / 1000000 - 20)  / 10);
		
		// Seeded with the stored value in millions, so OK without a slider move keeps it.
		megaMillionsAmount = AppPrefs.getPowerballJackpotAmount(getActivity()) / 1000000;
		linLayout.addView(seekBar);
		linLayout.addView(amountText);
		builder.setView(linLayout);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				megaMillionsAmount = (10 * progress) + 20;
				amountText.setText(Html.fromHtml("&#36;") + String.valueOf(megaMillionsAmount) + " " +
						getString(R.string.unit_million));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
			// Save amount, update view text, and close dialog
			megaMillionsAmountText.setText(Html.fromHtml("&#36;") + String.valueOf(megaMillionsAmount) +
					" " + getString(R.string.unit_million));
			// Converted back to dollars before saving; 300 million becomes 300,000,000.
			AppPrefs.setPowerballJackpotAmount(getActivity(), 1000000*  megaMillionsAmount);
			dialog.dismiss();
		});
		megaMillionsAmountDialog = builder.create();
	}
	
	private void updateMegaMillionsAmount() {
		megaMillionsAmountText = (TextView) getView().findViewById(R.id.settings_megamillions_amount_value);
		megaMillionsAmountText.setText(Html.fromHtml("&#36;") + String.valueOf(AppPrefs.getPowerballJackpotAmount(getActivity()) / 1000000) + 
				" " + getString(R.string.unit_million));
	}

	

	
	private void setStatusText(String state) {
		TextView tv = (TextView) getView().findViewById(R.id.tvStatusText);
		tv.setText(state);
	}

	
	/**
	 * Creates the click listeners first, then sets the panel: a non-pro user gets the upgrade
	 * caption and a button leading to UpgradeActivityV2, and a pro user gets a button to the
	 * subscription link. With no network, the caption is replaced by the no-network text but the
	 * button keeps its listener.
	 */
	private void initSubscription() {
		initClickListeners();

		AppLog.log("init subscription");
		if(!AppPrefs.isProVersion(getActivity())) {
			statusText.setText(getString(R.string.upgrade_to_pro_caption));
			subscriptionButton.setOnClickListener(upgradeListener);
			subscriptionButton.setText(getString(R.string.upgrade));
		} else {
			subscriptionButton.setOnClickListener(subscriptionLinkListener);
			subscriptionButton.setText(getString(R.string.subscriptions_button));
		}


		if(!NetworkUtils.isNetworkAvailable()) {
			statusText.setText(getString(R.string.no_network_available));
		}
	}
	
	/**
	 * Needs getView() to be non-null, so it runs from onViewCreated. For the three game
	 * notification boxes the stored state is applied before the listener is attached, so loading
	 * them does not write prefs.
	 */
	private void initViews() {

		titleText = (TextView) getView().findViewById(R.id.settings_upgrade_title);
		statusText = (TextView) getView().findViewById(R.id.settings_upgrade_text);
		subscriptionButton = (Button) getActivity().findViewById(R.id.button_subscription);

		AppCompatButton notificationSettingsButton = (AppCompatButton) getView().findViewById(R.id.btnNotificationSettings);
		notificationSettingsButton.setOnClickListener(this);
		CheckBox cb;

		setMegaMillionsChecked(AppPrefs.loadNotificationSchedule(getActivity(), Game.MEGAMILLIONS).isNotificationOn());
		setPowerballChecked(AppPrefs.loadNotificationSchedule(getActivity(), Game.POWERBALL).isNotificationOn());
		setDoublePlayChecked(AppPrefs.loadNotificationSchedule(getActivity(), Game.DOUBLEPLAY).isNotificationOn());

		CheckBox cbMegaMillions = (CheckBox) getView().findViewById(R.id.cbMegaMillions);
		cbMegaMillions.setOnCheckedChangeListener(this);

		CheckBox cbPowerball = (CheckBox) getView().findViewById(R.id.cbPowerball);
		cbPowerball.setOnCheckedChangeListener(this);

		CheckBox cbDoublePlay = (CheckBox) getView().findViewById(R.id.cbDoublePlayNotifications);
		cbDoublePlay.setOnCheckedChangeListener(this);

		// check double play setting visibility
		CheckBox cbShowDoublePlay = (CheckBox) getView().findViewById(R.id.cbShowDoublePlay);
		// Here, and for the two jackpot boxes below, the listener is attached before the stored
		// value is applied. A value that differs from the layout default fires onCheckedChanged
		// and writes the same value back; for this box, an unchecked result also clears the
		// double-play notification box. No click plays then, because initPlayer runs after
		// initViews.
		cbShowDoublePlay.setOnCheckedChangeListener(this);
		setShowDoublePlayChecked(AppPrefs.isTicketStateAllowed(getActivity()));

		RelativeLayout subscriptionsBtn = (RelativeLayout) getView().findViewById(R.id.analytics);
		subscriptionsBtn.setOnClickListener(this);

		RelativeLayout megaMillionsDays = (RelativeLayout) getView().findViewById(R.id.settings_days);
		megaMillionsDays.setOnClickListener(this);

		RelativeLayout powerballDays = (RelativeLayout) getView().findViewById(R.id.settings_powerball_days);
		powerballDays.setOnClickListener(this);

		RelativeLayout doublePlayDays = (RelativeLayout) getView().findViewById(R.id.settings_double_play_days);
		doublePlayDays.setOnClickListener(this);

		// The double-play days row is shown only when isTicketStateAllowed is true; onResume
		// repeats this check.
		if(!AppPrefs.isTicketStateAllowed(getActivity())) {
			doublePlayDays.setVisibility(View.GONE);
		} else {
			doublePlayDays.setVisibility(View.VISIBLE);
		}

		RelativeLayout powerballAmount = (RelativeLayout) getView().findViewById(R.id.settings_jackpot_amount);
		powerballAmount.setOnClickListener(this);

		RelativeLayout megaMillionsAmount = (RelativeLayout) getView().findViewById(R.id.settings_megamillions_amount);
		megaMillionsAmount.setOnClickListener(this);

		cb = (CheckBox) getView().findViewById(R.id.cbMegaJackpot);
		cb.setOnCheckedChangeListener(this);
		setMegaJackpotChecked(AppPrefs.isMegaJackpotOn(getActivity()));

		cb = (CheckBox) getView().findViewById(R.id.cbPowerballJackpot);
		cb.setOnCheckedChangeListener(this);
		setPowerballJackpotChecked(AppPrefs.isPowerballJackpotOn(getActivity()));
	}
	
	
	/**
	 * Each show method rebuilds its dialog before showing it, so the dialog reflects the latest
	 * prefs.
	 */
	private void showDoublePlayDaysDialog() {
		buildDoublePlayDaysDialog();
		doublePlayDaysDialog.show();
	}
	
	private void showMegaMillionsDaysDialog() {
		buildMegaMillionsDaysDialog();
		megaMillionsDaysDialog.show();		
	}
	
	private void showPowerballAmountDialog() {
		buildPowerballAmountDialog();
		powerballAmountDialog.show();
	}

	/**
	 * Opens the system notification settings page for the fixed package name; unlike the
	 * subscription link listener, it catches no exception here.
	 */
	private void openNotificationSettings() {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
		intent.putExtra(Settings.EXTRA_APP_PACKAGE, "ie.welsavik.powerball");
		startActivity(intent);

		AppLog.log("opening settings");
	}
	

	
	private void showPowerballDaysDialog() {
		buildPowerballDaysDialog();
		powerballDaysDialog.show();
	}

	private void showMegaMillionsAmountDialog() {
		buildMegaMillionsAmountDialog();
		megaMillionsAmountDialog.show();
	}

	
	/**
	 * Starts AppIntroV2 with the extra from=settings; it is reached through the row whose id is
	 * analytics.
	 */
	private void openAppIntro() {
		Intent intent = new Intent(getActivity().getApplicationContext(), AppIntroV2.class);
		intent.putExtra("from", "settings");
		startActivity(intent);
	}
	
	private void playSoundIfEnabled() {
		if (AppPrefs.isSoundOn(getActivity())) {
			if(player != null)
				player.start();
		}
	}

	/**
	 * Changes the schedule map in place through Map.Entry.setValue; a day that is not a key in the
	 * map is left untouched.
	 */
	private void setDayEnabled(final WeekDay weekDay, final boolean isChecked, final DrawSchedule schedule) {
		for(Map.Entry<WeekDay, Boolean> dayOfWeek : schedule.getDays().entrySet() ) {
			if(dayOfWeek.getKey() == weekDay) {
				dayOfWeek.setValue(isChecked);
			}
		}
	}

	/**
	 * Loads the stored schedule fresh, changes only its notification flag, and saves it, so
	 * previously saved day choices are kept.
	 */
	private void setLotteryNotification(final Game t, final boolean isEnabled) {
		DrawSchedule drawSchedule = AppPrefs.loadNotificationSchedule(getActivity(),  t);
		drawSchedule.setNotificationOn(isEnabled);
		AppPrefs.saveNotificationSchedule(getActivity(), drawSchedule);
	}

	
	/**
	 * Grants pro through the application context and raises draw limits through
	 * DrawSettings.setMaxLimits; it touches no views, so onStatusResult updates the panel itself.
	 */
	private void setSubscriptionActive() {
		AppPrefs.setProVersion(LotteryApplication.getAppContext(), true);
		DrawSettings.setMaxLimits();
	}

	/**
	 * Shows the upgrade caption and points the button at upgradeListener, then revokes pro, resets
	 * DrawSettings and sets the ScanStats count to zero; it needs the fragment's view.
	 */
	private void setSubscriptionInactive() {
		TextView tv = (TextView) getView().findViewById(R.id.settings_upgrade_text);
		tv.setText(getString(R.string.upgrade_to_pro_caption));
		Button btn = (Button) getView().findViewById(R.id.button_subscription);
		btn.setOnClickListener(upgradeListener);
		btn.setText(getString(R.string.upgrade));
		AppPrefs.setProVersion(LotteryApplication.getAppContext(), false);
		DrawSettings.resetSettings();
		ScanStats.setCount(0);
	}

	/**
	 * Configure billing client.
	 */
	private void setupBillingClient() {
		AppLog.log("Setting up billing (new)");

		// Purchase updates are ignored; in this fragment, status comes only from queryPurchases.
		purchasesListener = new PurchasesUpdatedListener() {
			@Override
			public void onPurchasesUpdated(BillingResult billingResult, List purchases) {

			}
		};

		// Built on the application context, and the connection is started at once.
		billingClient = BillingClient.newBuilder(LotteryApplication.getAppContext())
				.setListener(purchasesListener)
				.enablePendingPurchases()
				.build();
		connectBillingClient();
	}

	private void showNotificationWarning() {
		RelativeLayout notificationWarning = (RelativeLayout) getView().findViewById(R.id.notificationWarning);
		notificationWarning.setVisibility(View.VISIBLE);
	}


	private void setDoublePlayChecked(boolean isOn) {
		CheckBox cbDoublePlay = (CheckBox) getView().findViewById(R.id.cbDoublePlayNotifications);
		cbDoublePlay.setChecked(isOn);
	}

	private void setMegaMillionsChecked(boolean isOn) {
		CheckBox cbMegaMillions = (CheckBox) getView().findViewById(R.id.cbMegaMillions);
		cbMegaMillions.setChecked( isOn);
	}

	/**
	 * This attempts to connect to Google Play and determine subscription status.
	 */
	void connectBillingClient() {
		AppLog.log("trying to establish connection");
		// A disconnect and a non-OK setup result both go to retryBillingConnection; only an OK
		// setup goes on to queryPurchases.
		billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingServiceDisconnected() {
				retryBillingConnection();
			}

			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
					AppLog.log("connection established");
					// The BillingClient is ready.
					queryPurchases();
				} else {
					retryBillingConnection();
				}

			}
		});
	}

	/**
	 * Also runs for setChecked calls from code that change a box's state, so one change can
	 * cascade. Checking cbDoublePlayNotifications also checks cbShowDoublePlay, and unchecking
	 * cbShowDoublePlay unchecks cbDoublePlayNotifications, whose own call then turns double-play
	 * notifications off. The click sound plays once per call.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		playSoundIfEnabled();
		switch (buttonView.getId()) {
			case R.id.cbMegaMillions:
				setLotteryNotification(Game.MEGAMILLIONS, isChecked);
				AppLog.log("onCheckedChanged cbMega");
				break;
			case R.id.cbPowerball:
				setLotteryNotification(Game.POWERBALL, isChecked);
				AppLog.log("onCheckedChanged cbPowerball");
				break;
			case R.id.cbDoublePlayNotifications:
				setLotteryNotification(Game.DOUBLEPLAY, isChecked);
				AppLog.log("onCheckedChanged cbDoublePlayNotifications");
				// Only turning notifications on forces the show setting on; turning them off
				// leaves it as it is. setDoublePlayChecked(true) matches the box's current state
				// here, so it fires nothing.
				if(isChecked) {
					AppPrefs.setShowDoublePlay(getActivity(), isChecked);
					setShowDoublePlayChecked(isChecked);
					setDoublePlayChecked(isChecked);
				}
				break;
			case R.id.cbMegaJackpot:
				AppLog.log("onCheckedChanged cbMegaJackpot");
				AppPrefs.setMegaJackpotOn(getActivity(), isChecked);
				break;
			case R.id.cbPowerballJackpot:
				AppLog.log("onCheckedChanged cbPowerballJackpot");
				AppPrefs.setPowerballJackpotOn(getActivity(), isChecked);
				break;
			case R.id.cbShowDoublePlay:
				AppLog.log("onCheckedChanged cbShowDoublePlaySettings");
				AppPrefs.setShowDoublePlay(getActivity(), isChecked);
				// Hiding double play also unchecks its notification box, whose handler saves the
				// notification as off; showing double play changes no notification state.
				if(!isChecked) {
					setDoublePlayChecked(isChecked); // set notifications to false
				}
				break;
		}
	}

	/**
	 * Routes the settings rows and the notification settings button to their actions; any id not
	 * listed is ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.analytics:
				openAppIntro();
				break;
			case R.id.settings_double_play_days:
				AppLog.log("Opening double play dialog");
				showDoublePlayDaysDialog();
				break;
			case R.id.settings_days:
				showMegaMillionsDaysDialog();
				break;
			case R.id.settings_jackpot_amount:
				AppLog.log("Opening Mega Jackpot Dialog");
				showPowerballAmountDialog();
				break;
			case R.id.settings_megamillions_amount:
				showMegaMillionsAmountDialog();
				break;
			case R.id.settings_powerball_days:
				showPowerballDaysDialog();
				break;
			case R.id.btnNotificationSettings:
				AppLog.log("opening settings");
				openNotificationSettings();
				break;

		}
	}

	/**
	 * Only inflates the layout; all setup waits for onViewCreated, when getView() is available.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_settings2_compat, container, false);

		return v;
	}

	@Override
	public void onDestroyView() {
		// The click sound is made again with the next view, in initPlayer.
		if (player != null) {
			player.release();
			player = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		MyFirebaseInstanceIdService.updateSubscriptions("settings1");
		super.onDestroy();
	}
	
	/**
	 * Runs after onViewCreated and on every return to the screen, for example back from the system
	 * notification page or the subscriptions link, so the status text, notification warning and
	 * subscription state are refreshed each time.
	 */
	@Override
	public void onResume() {
		super.onResume();

		setStatusText(AppPrefs.getStateName(getActivity()));

		// Checked on every resume, so the warning follows changes made on the system settings
		// page.
		boolean enabled = NotificationManagerCompat.from(LotteryApplication.getAppContext()).areNotificationsEnabled();
		if(!enabled) {
			AppLog.log("notifications not enabled");
			// warning for users with disabled notifications
			showNotificationWarning();
		} else {
			AppLog.log("notifications are enabled");
			hideNotificationWarning();
		}

		// Pro-for-life users skip billing entirely. The first resume after onViewCreated finds
		// billingClient already set, so it runs initSubscription and queryPurchases.
		if(!AppPrefs.isProForLifeVersion(LotteryApplication.getAppContext())) {
			if (billingClient == null) {
				setupBillingClient();
			} else {
				initSubscription();
				queryPurchases();
			}
		}

		// double play settings, add if enabled
		if(getView() != null) {
			RelativeLayout doublePlayLayout = (RelativeLayout) getView().findViewById(R.id.settings_double_play_days);
			if(!AppPrefs.isTicketStateAllowed(getActivity())) {
				doublePlayLayout.setVisibility(View.GONE);
			} else {
				doublePlayLayout.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * The order matters here. The jackpot floor is applied before the amount label reads it, the
	 * labels and views are filled before initPlayer, and initViews must set titleText, statusText
	 * and subscriptionButton before the pro-for-life branch uses them.
	 */
	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Initialization code goes here instead of in a constructor

		if(AppPrefs.getMegaJackpotAmount(getActivity()) < 20000000) {
			AppPrefs.setMegaJackpotAmount(getActivity(), 20000000);
		}

		updateMegaMillionsDays();

		updatePowerballDays();

		updatePowerballAmount();

		updateDoublePlayDays();

		updateMegaMillionsAmount();

		initViews();

		initPlayer();

		updateMainToolbar();

		if (AppPrefs.isProForLifeVersion(LotteryApplication.getAppContext())) {
			titleText.setText(getString(R.string.pro_version_purchased_title));
			statusText.setText(getString(R.string.pro_version_purchased_text));
			subscriptionButton.setVisibility(View.GONE);
		} else {
			setupBillingClient();
		}
	}
	
	
	/**
	 * Example with no successful check: calls 1, 2 and 3 reconnect, and the fourth call
	 * (retryCount 4) gives up, ends the connection, shows the load-failure text and hides the
	 * button. It also gives up at once whenever the client is not in the DISCONNECTED state.
	 */
	void retryBillingConnection() {
		if(purchaseCheckDone) { // if a previous purchase check was made
			billingClient.endConnection();
			AppLog.log("no need to retry, a check has completed");
			return;
		}

		retryCount++;
		AppLog.log("retryCount:" + retryCount);
		if(retryCount > 3 || billingClient.getConnectionState() != BillingClient.ConnectionState.DISCONNECTED) {
			billingClient.endConnection();
			// Views are touched only while the fragment still has one.
			if(getView() != null) {
				TextView tv = (TextView) getView().findViewById(R.id.settings_upgrade_text);
				Button btn = (Button) getActivity().findViewById(R.id.button_subscription);
				tv.setText(getString(R.string.subscriptions_load_fail));
				btn.setVisibility(View.GONE);
			}
			AppLog.log("all tries gone. connection failed");
		} else {
			AppLog.log("re-trying to establish connection");
			connectBillingClient();
		}
	}

	/**
	 * Going by its log messages, the status codes are -1 none, 0 details unavailable, 1 active, 2
	 * cancelled, 3 payment pending, 4 expired and 5 on hold. The whole call is skipped once the
	 * fragment is no longer added.
	 */
	@Override
	public void onStatusResult(int subscriptionStatus, String token, Long purchaseTime, String productID) {
		if (isAdded()) {

			TextView tv = (TextView) getView().findViewById(R.id.settings_upgrade_text);
			Button btn = (Button) getActivity().findViewById(R.id.button_subscription);

			// The link is rebuilt here only for statuses other than 0 and 4, and only when there
			// is a product ID; status 0 builds the link itself in its case below.
			if(subscriptionStatus != 0) {
				if(subscriptionStatus != 4) {
					if (productID != null) {
						subscriptionLink = subscriptionsUrl + "?sku=" + productID + "&package=ie.welsavik.powerball";
						AppLog.log("setting link to " + subscriptionLink);
					}
				}
			}

			// Merges with the strongest status seen so far in this instance. Once 1 has been
			// shown, every later result shows 1; after 2 or 3, any result other than 1 keeps 2 or
			// 3. Example: a state of 2 followed by a result of 4 still shows cancelled.
			if (subscriptionState == 1) { // active
				subscriptionStatus = 1; // keep this flag up
			} else if (subscriptionState == 3 && subscriptionStatus != 1) {
				subscriptionStatus = 3; // payment pending/denied, keep up unless was active
			} else if (subscriptionState == 2 && subscriptionStatus != 1) {
				subscriptionStatus = 2; // cancelled, keep up unless was active
			} else if (subscriptionState == 0 && subscriptionStatus == 4) {
				subscriptionStatus = 0; // keep the "could not get details" state over expired
			}

			// Purchase times decide which token is used: an older result reuses the token of the
			// newest result seen, while an equal or newer one replaces it. Example: a stored time
			// of 2000 and a new time of 1000 keep the earlier token.
			if (purchaseTime < latestPurchaseTime) {
				token = latestPurchaseToken; // show the latest valid purchase token
			} else {
				latestPurchaseToken = token;
				latestPurchaseTime = purchaseTime; // update latest puchase time
			}

			// The on-hold flag is cleared for every result and set again only by status 5.
			AppPrefs.setSubscriptionOnHold(getContext(),false);

			// Statuses 1, 2 and 3 keep pro active; -1, 4 and 5 revoke it through
			// setSubscriptionInactive; 0 changes neither the pro state nor subscriptionState.
			switch (subscriptionStatus) {
				case -1:
					// no subscription
					AppLog.log("State -1: No purchase found");
					setSubscriptionInactive();
					break;
				case 0:
					AppLog.log("State 0: Could not get details!");
					tv.setText(getString(R.string.no_network_available));
					btn.setVisibility(View.VISIBLE);
					btn.setOnClickListener(subscriptionLinkListener);

					subscriptionLink = subscriptionsUrl + "?sku=" + productID + "&package=ie.welsavik.powerball";
					AppLog.log("setting link to " + subscriptionLink);
					btn.setText(getString(R.string.subscriptions_button));
					break;
				case 1:
					AppLog.log("State 1: Active");
					tv.setText(getString(R.string.active_subscription));
					btn.setVisibility(View.VISIBLE);
					btn.setOnClickListener(subscriptionLinkListener);
					btn.setText(getString(R.string.subscriptions_button));
					setSubscriptionActive();
					subscriptionState = 1;
					break;
				case 2:
					AppLog.log("State 2: Cancelled");
					// Places the token chosen above into the caption, between the two strings.
					tv.setText(getString(R.string.inactive_subscription_plus_date) + " " + token + ". " +
							getString(R.string.recharge_immediately));
					btn.setVisibility(View.VISIBLE);
					btn.setOnClickListener(subscriptionLinkListener);
					btn.setText(getString(R.string.subscriptions_button));
					setSubscriptionActive();
					subscriptionState = 2;
					break;
				case 3:
					AppLog.log("State 3: Payment Pending, was declined");
					tv.setText(getString(R.string.subscription_on_hold));
					btn.setVisibility(View.VISIBLE);
					btn.setOnClickListener(subscriptionLinkListener);
					btn.setText(getString(R.string.subscriptions_button));
					setSubscriptionActive();
					subscriptionState = 3;
					break;
				case 4:
					AppLog.log("State 4: No subscription, expired!");
					setSubscriptionInactive();
					subscriptionState = 4;
					break;
				case 5:
					AppLog.log("State 5: Account on hold!");
					// Revokes pro status first, so the on-hold caption and button below stay shown.
					setSubscriptionInactive();
					tv.setText("There is a problem with your subscription. Click the button below to go to the Google Play subscription settings to fix your payment method.");
					btn.setVisibility(View.VISIBLE);
					btn.setOnClickListener(subscriptionLinkListener);
					btn.setText(getString(R.string.subscriptions_button));
					AppPrefs.setSubscriptionOnHold(getContext(),true);
					subscriptionState = 5;
			}
		} // fragment is added
	}
}
