/*
 * Reads and writes the app's saved settings and cached lottery state through Android
 * SharedPreferences. Every method is static and opens its file by name on each call. Each getter
 * supplies a default, so a fresh install still gets a usable value for reward scans, ad
 * timestamps, jackpot alert amounts, update timestamps, per-game widget draw info and per-game
 * notification days. The chosen ticket state is looked up in a StateRegistry to answer questions
 * about Double Play, multipliers and the state's display name. parseDate turns the fixed default
 * date strings into epoch milliseconds for the timestamp getters.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.ocr.StateConfig;
import app.ocr.StateRegistry;

import app.lottery2.DrawInfo;
import app.lottery2.Game;
import app.lottery2.UpdateInfo;

import app.notification.DrawSchedule;
import app.notification.WeekDay;

import java.text.ParseException;
import java.util.Date;
import java.util.Random;

import logging.AppLog;

import draws.BaseParser;

/**
 * These are static accessors over several SharedPreferences files. "pref" holds general settings,
 * "TicketPrefs" holds the chosen state, one "widget.pref.*" file exists per game, and one file per
 * Game holds notification schedules. Each getter and setter pair must use the same file
 * name and key string. Setters here mostly use commit(), which blocks until the write reaches
 * disk.
 */
public abstract class AppPrefs {

	/**
	 * These are parsed on every read that needs a default. They must match BaseParser.DATE_FORMAT,
	 * or parseDate yields 0.
	 */
	private static String powerballDefaultDate = "2024-06-03";
	/**
	 * Powerball and Double Play share one default, so on a fresh install getUpdateSchedule reports
	 * the same numbers and prize timestamps for both games.
	 */
	private static String doubleplayDefaultDate = "2024-06-03";
	private static String megaDefaultDate = "2024-05-31";
	/**
	 * Unlike the three dates above, this string is never parsed. getUpdateFrequency and
	 * getUpdateSchedule return it as text when "pref.update.frequency" has never been written.
	 */
	private static String defaultFrequency = "2024-06-03";

	/**
	 * Rebuilds the Powerball widget's draw info from the file that saveWidget writes for
	 * POWERBALL. Every key has a built-in default, so the widget has text to show before the first
	 * save. The game is not stored in the file; it is set here from the method itself.
	 */
	public static DrawInfo getPowerballWidget(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences("widget.pref.powerball", Context.MODE_PRIVATE);

		// The default is parsed on every call, and it is used only when the key is missing. If the
		// parse fails, the draw date is 0.
		long date    = prefs.getLong("widget.date", parseDate("2024-06-05"));
		boolean isGuaranteed = prefs.getBoolean("widget.is.guaranteed", false);
		String next_amount = prefs.getString("widget.amount", "Jackpot: &#36;185 Million");
		String next_amount_cash = prefs.getString("widget.amount.cash", "*&#36;86.0M Cash (estimated)");
		// No sales default exists, so callers must accept null until saveWidget has stored a
		// value.
		String sales = prefs.getString("widget.sales", null);
		
		DrawInfo di = new DrawInfo();
		di.setDrawDate(date);
		di.setGuaranteed(isGuaranteed);
		di.setNextAmount(next_amount);
		di.setNextAmountCash(next_amount_cash);
		di.setSales(sales);
		di.setGame(Game.POWERBALL);
		
		return di;
	}

	/**
	 * Adds value to the stored count with no bounds check. For example, a stored 3 plus value 5
	 * commits 8. A negative value lowers the count, and int overflow wraps.
	 */
	public static void addRewardScans(Context ctx, int value) {
		SharedPreferences prefs = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// The editor opened above holds no pending changes yet, so this read returns the committed
		// count.
		int scans = prefs.getInt("reward.scans.available", 0);
		AppLog.info("increase reward scans " + scans + ". to " + (scans+value));
		editor.putInt("reward.scans.available", (scans+value));
		editor.commit();
	}

	/**
	 * True when this build runs under another package than the app's own, ie.welsavik.powerball.
	 */
	public static boolean isAlternateApp(Context ctx) {
		// Calling equals on the literal means a null package name yields true instead of throwing.
		return !"ie.welsavik.powerball".equals(ctx.getPackageName());
	}

	public static boolean isFirstLaunchNew(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
		// Reports true until setFirstLaunchNew(ctx, false) has been committed.
		return prefs.getBoolean("pref.firstlaunch.new", true);
	}

	public static boolean isFirstLine(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
		// Reports true until setFirstLine(ctx, false) has been committed.
		return prefs.getBoolean("pref.firstline", true);
	}

	public static boolean isMegaJackpotOn(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
		// Jackpot alerts for both games default to on. setMegaJackpotOn and setPowerballJackpotOn
		// store the explicit choice.
		return prefs.getBoolean("setting.jackpot.mega.on", true);
	}

	public static boolean isPowerballJackpotOn(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
		return prefs.getBoolean("setting.jackpot.powerball.on", true);
	}

	public static boolean isProForLifeVersion(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
		return prefs.getBoolean("setting.pro.for.life.version", false);
	}

	public static boolean isProVersion(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
		return prefs.getBoolean("setting.pro.version", false);
	}

	public static void setLastMessageId(Context ctx, String lastMessageId) {
		SharedPreferences prefs = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("lastMessageId", lastMessageId);
		// apply writes to disk in the background. getLastMessageId still sees the new value at
		// once, because it reads the same in-memory preferences.
		editor.apply();
	}

	public static void setAdLastShown(Context ctx, long secs) {
		// The stored number is whatever unit the caller passes. getAdLastShown returns 100 until
		// this has been called once.
		AppLog.info("setting ad as shown at this time " + secs);
		SharedPreferences prefs = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("setting.adlastshown.secs", secs);
		editor.commit();
	}

	public static void setBannerAdLastShown(Context ctx, long secs) {
		SharedPreferences prefs = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("setting.banneradlastshown.secs", secs);
		editor.commit();
	}

	public static void setDatabaseVersion(Context ctx, int version) {
		SharedPreferences prefs = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("lottery.database.version", version);
		editor.commit();
		
		// The log line runs after commit returns, so it appears once the write has been attempted.
		AppLog.info("Setting pref database to ver: " + version);
	}

	public static void setDoublePlayPrizeUpdate(Context ctx, long date) {
		// Returning before the editor is opened means nothing is written. getUpdateSchedule then
		// keeps reporting the earlier timestamp, or its parsed default if none was ever stored.
		if(date == 0) {
			return;
		}
		SharedPreferences prefs = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("pref.update.doubleplay.prize", date);
		editor.commit();
	}

	public static void setDoublePlayUpdate(Context ctx, long date) {
		if(date == 0) {
			return;
		}
		SharedPreferences prefs = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("pref.update.doubleplay", date);
		editor.commit();
	}

	public static void setUpdateFrequency(Context ctx, String date) {
		// A null argument leaves the stored string untouched, so getUpdateFrequency keeps
		// returning the previous value or defaultFrequency.
		if(date == null) {
			return;
		}
		SharedPreferences prefs = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("pref.update.frequency", date);
		editor.commit();
	}

	public static void setGeneratorLines(Context ctx, int lines) {
		SharedPreferences prefs = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = prefs.edit();
		// getGeneratorLines reads this key back, with a default of 1.
		editor.putInt("setting.generator.lines", lines);
		editor.commit();		
	}

	public static void setFirstLaunchNew(Context ctx, boolean newOne) {
		SharedPreferences prefs = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("pref.firstlaunch.new", newOne);
		editor.commit();
	}

	public static void setFirstLine(Context ctx, boolean newOne) {
		SharedPreferences prefs = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("pref.firstline", newOne);
		editor.commit();
	}

	public static void setMegaJackpotOn(Context ctx, boolean on) {
		SharedPreferences prefs = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("setting.jackpot.mega.on", on);
		editor.commit();
	}

	public static void setMegaJackpotAmount(Context ctx, int amount) {
		SharedPreferences prefs = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Stored as an int. getMegaJackpotAmount returns 20000000 until this is first called.
		editor.putInt("setting.jackpot.mega.amount", amount);
		editor.commit();
	}

	public static void setPowerballJackpotOn(Context ctx, boolean on) {
		SharedPreferences prefs = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("setting.jackpot.powerball.on", on);
		editor.commit();
	}

	public static void setPowerballJackpotAmount(Context ctx, int amount) {
		SharedPreferences prefs = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Stored as an int. getPowerballJackpotAmount returns 20000000 until this is first called.
		editor.putInt("setting.jackpot.powerball.amount", amount);
		editor.commit();
	}

	public static void setLastAmountWon(Context ctx, float amount) {
		AppLog.info("setting last amount won " + amount);
		SharedPreferences prefs = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// getLastAmountWon reads this float back, with a default of 0.
		editor.putFloat("setting.last.amount.won", amount);
		editor.commit();
	}

	public static void setMegaPrizeUpdate(Context ctx, long date) {
		if(date == 0) {
			return;
		}
		SharedPreferences prefs = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("pref.update.mega.prize", date);
		editor.commit();
	}

	public static void setMegaUpdate(Context ctx, long date) {
		if(date == 0) {
			return;
		}
		SharedPreferences prefs = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("pref.update.mega", date);
		editor.commit();
	}

	public static void saveNotificationSchedule(Context ctx, DrawSchedule schedule) {
		// The file is named by the game's toString, the same name loadNotificationSchedule opens.
		// Each game therefore keeps its own set of day keys.
		SharedPreferences prefs = ctx.getSharedPreferences(schedule.getGame().toString(), Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = prefs.edit();
		// All seven days are written, plus the on flag. After the first save, every key exists,
		// and the game-specific true defaults in loadNotificationSchedule no longer take effect.
		editor.putBoolean(WeekDay.MONDAY.toString(), schedule.isOn(WeekDay.MONDAY));
		editor.putBoolean(WeekDay.TUESDAY.toString(), schedule.isOn(WeekDay.TUESDAY));
		editor.putBoolean(WeekDay.WEDNESDAY.toString(), schedule.isOn(WeekDay.WEDNESDAY));
		editor.putBoolean(WeekDay.THURSDAY.toString(), schedule.isOn(WeekDay.THURSDAY));
		editor.putBoolean(WeekDay.FRIDAY.toString(), schedule.isOn(WeekDay.FRIDAY));
		editor.putBoolean(WeekDay.SATURDAY.toString(), schedule.isOn(WeekDay.SATURDAY));
		editor.putBoolean(WeekDay.SUNDAY.toString(), schedule.isOn(WeekDay.SUNDAY));
		editor.putBoolean("pref.notification.ison", schedule.isNotificationOn());

		editor.commit();
	}

	public static void decrementRewardScans(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		int scans = prefs.getInt("reward.scans.available", 0);
		// The log always shows scans minus one, even when nothing is written. For example, a
		// stored 0 logs -1 and leaves 0 in place.
		AppLog.info("reward scans is " + scans + ". setting to " + (scans-1));
		int newScans = scans-1;
		
		// Only a positive count is decremented, so this method alone never drives the stored count
		// below zero. Counts set through setRewardScans or addRewardScans are not checked.
		if(scans > 0) {
			editor.putInt("reward.scans.available", newScans);
			editor.commit();
		}
	}

	public static void setPowerballPrizeUpdate(Context ctx, long date) {
		if(date == 0) {
			return;
		}
		SharedPreferences prefs = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("pref.update.powerball.prize", date);
		editor.commit();
	}

	public static long getAdLastShown(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
		// When the key has never been written, 100 is returned rather than 0.
		long ts = prefs.getLong("setting.adlastshown.secs", 100);
		AppLog.info("getting ad as shown at this time " + ts);
		return ts;
	}

	public static void setPowerballUpdate(Context ctx, long date) {
		if(date == 0) {
			return;
		}
		SharedPreferences prefs = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("pref.update.powerball", date);
		editor.commit();
	}

	public static long getBannerAdLastShown(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
		// Uses the same default of 100 as getAdLastShown, but keeps a separate key, so banner and
		// full-screen timings are tracked apart.
		long ts = prefs.getLong("setting.banneradlastshown.secs", 100);
		return ts;
	}

	public static void setProForLifeVersion(Context ctx, boolean promoActivated) {
		SharedPreferences prefs = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("setting.pro.for.life.version", promoActivated);
		editor.commit();
	}

	public static int getDatabaseVersion(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
		// The default of 702 also becomes the version inside getUpdateSchedule until
		// setDatabaseVersion stores another value.
		return prefs.getInt("lottery.database.version", 702);
	}

	public static void setProVersion(Context ctx, boolean promoActivated) {
		SharedPreferences prefs = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("setting.pro.version", promoActivated);
		editor.commit();
	}

	/**
	 * Returns 0 when the string does not match BaseParser.DATE_FORMAT. The set*Update methods
	 * ignore 0, so a failed parse never overwrites a stored timestamp. A getter whose default
	 * fails to parse returns 0 instead.
	 */
	public static long parseDate(String dateString) {
		Date dt;
		try {
			// The shared BaseParser.DATE_FORMAT fixes the accepted pattern. The result is
			// milliseconds since the epoch in that formatter's time zone.
			dt = BaseParser.DATE_FORMAT.parse(dateString);
			return dt.getTime();
		} catch (ParseException e1) {
			AppLog.error(e1.toString());
		}
		return 0;
	}

	public static void markResultsChecked(Context context) {
		// Taken from the system clock, so the value is epoch milliseconds, the same as
		// currentTimeMillis itself.
		Date now = new Date(System.currentTimeMillis());

		// Written with apply rather than commit, so the call does not wait for disk.
		// getResultsLastCheckTime still reads the new value at once.
		context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putLong(
				"results_last_check_time", now.getTime()).apply();
		AppLog.info("setting results last checked time to " + now.getTime());
	}

	public static String getUpdateFrequency(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
		// Returns the stored text unchanged, with no parsing or validation of it as a date.
		return prefs.getString("pref.update.frequency", defaultFrequency);
	}

	public static void setRewardScans(Context ctx, int value) {
		SharedPreferences prefs = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Overwrites the count outright, unlike addRewardScans and decrementRewardScans, which
		// start from the stored value. Negative values are accepted.
		editor.putInt("reward.scans.available", value);
		editor.commit();
	}

	public static int getGeneratorLines(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
		// One generated line is the default when none has been saved.
		return prefs.getInt("setting.generator.lines", 1);
	}

	public static void setShowDoublePlay(Context ctx, boolean show) {
		SharedPreferences prefs = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("setting.show.doubleplay", show);
		editor.commit();
	}

	public static int getMegaJackpotAmount(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
		return prefs.getInt("setting.jackpot.mega.amount", 20000000);
	}

	public static void setSubscriptionOnHold(Context ctx, boolean onHold) {
		SharedPreferences prefs = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("setting.subscription.on.hold", onHold);
		editor.commit();
	}

	public static int getPowerballJackpotAmount(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
		// Default of 20000000, matching the Mega Millions default in getMegaJackpotAmount.
		return prefs.getInt("setting.jackpot.powerball.amount", 20000000);
	}

	public static void setTimesUsed(Context ctx, int times) {
		AppLog.info("Setting times used");
		SharedPreferences prefs = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// getTimesUsed reads this key back, with a default of 0.
		editor.putInt("times.used", times);
		editor.commit();
	}

	public static String getLastMessageId(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
		// An empty string means no message id has been stored yet.
		return prefs.getString("lastMessageId", "");
	}

	public static void assignTopicGroup(Context ctx) {
		// Picks a random topic group from 1 to 24.
		Random r = new Random();
		int group = r.nextInt(24) + 1;
		// Stored as a String, so getTopicGroup can return its "0" default. That value lies outside
		// 1 to 24 and marks that no group has been assigned yet.
		String ga = String.valueOf(group);

		SharedPreferences prefs = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("setting.topic.group", ga);
		editor.apply();
	}

	public static float getLastAmountWon(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
		// 0 is returned until setLastAmountWon has stored a value.
		float lastAmount = prefs.getFloat("setting.last.amount.won", 0);
		AppLog.info("getting last amount won  " + lastAmount);
		return lastAmount;
	}

	public static void setNotificationUpdate(Context ctx, boolean on) {
		SharedPreferences prefs = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = prefs.edit();
		// Written to the general "pref" file, apart from the per-game flags that
		// saveNotificationSchedule writes.
		editor.putBoolean("pref.notification.update", on);
		editor.commit();
	}

	/**
	 * Builds a DrawSchedule for one game from the file that saveNotificationSchedule writes. Every
	 * day and the on flag first default to false, and any stored value always wins. Only keys
	 * missing from the file take the game-specific defaults below. For example, a fresh Powerball
	 * file gives notifications on with Monday, Wednesday and Saturday set; a fresh Mega Millions
	 * file gives notifications on with Tuesday and Friday set.
	 */
	public static DrawSchedule loadNotificationSchedule(Context ctx, Game g) {
		DrawSchedule rv = new DrawSchedule();
		rv.setGame(g);
		
		SharedPreferences prefs = ctx.getSharedPreferences(g.toString(), Context.MODE_PRIVATE);
		boolean mon = prefs.getBoolean(WeekDay.MONDAY.toString(), false);
		boolean tue = prefs.getBoolean(WeekDay.TUESDAY.toString(), false);
		boolean wed = prefs.getBoolean(WeekDay.WEDNESDAY.toString(), false);
		boolean thu = prefs.getBoolean(WeekDay.THURSDAY.toString(), false);
		boolean fri = prefs.getBoolean(WeekDay.FRIDAY.toString(), false);
		boolean sat = prefs.getBoolean(WeekDay.SATURDAY.toString(), false);
		boolean sun = prefs.getBoolean(WeekDay.SUNDAY.toString(), false);
		boolean notification_on = prefs.getBoolean("pref.notification.ison", false);
		
		// These games default to notifications on and their draw days enabled.
		if(g == Game.MEGAMILLIONS || g == Game.POWERBALL || g == Game.DOUBLEPLAY) {
			// This is a second read with a true default. A stored false is still returned as
			// false; only an absent key becomes true.
			notification_on = prefs.getBoolean("pref.notification.ison", true);
		}
		
		if(g == Game.MEGAMILLIONS) {
			// The other five days keep the false defaults read above.
			tue = prefs.getBoolean(WeekDay.TUESDAY.toString(), true);
			fri = prefs.getBoolean(WeekDay.FRIDAY.toString(), true);
		}

		if(g == Game.POWERBALL) {
			// These days are re-read with a true default. Tuesday, Thursday, Friday and Sunday
			// stay false unless they are stored as true.
			mon = prefs.getBoolean(WeekDay.MONDAY.toString(), true);
			wed = prefs.getBoolean(WeekDay.WEDNESDAY.toString(), true);
			sat = prefs.getBoolean(WeekDay.SATURDAY.toString(), true);
		}
		
		if(g == Game.DOUBLEPLAY) {
			// Uses the same default days as Powerball, so both games start with matching
			// schedules.
			mon = prefs.getBoolean(WeekDay.MONDAY.toString(), true);
			wed = prefs.getBoolean(WeekDay.WEDNESDAY.toString(), true);
			sat = prefs.getBoolean(WeekDay.SATURDAY.toString(), true);
		}

		// Every field is set explicitly, so the returned schedule does not rely on DrawSchedule's
		// own initial values.
		rv.setNotificationOn(notification_on);
		rv.setOn(WeekDay.MONDAY, mon);
		rv.setOn(WeekDay.TUESDAY, tue);
		rv.setOn(WeekDay.WEDNESDAY, wed);
		rv.setOn(WeekDay.THURSDAY, thu);
		rv.setOn(WeekDay.FRIDAY, fri);
		rv.setOn(WeekDay.SATURDAY, sat);
		rv.setOn(WeekDay.SUNDAY, sun);
		
		return rv;
	}

	public static void setVersionCode(Context ctx, int code) {
		SharedPreferences prefs = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("version.code", code);
		editor.commit();
	}

	public static boolean isSoundOn(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
		// Sound is off until the key has been written.
		return prefs.getBoolean("setting.sound", false);
	}

	public static void saveWidget(Context ctx, DrawInfo dd) {
		SharedPreferences prefs;
		// The game selects one of three files, and each name matches the one its getter reads:
		// getMegaWidget, getPowerballWidget or getDoublePlayWidget.
		if(Game.MEGAMILLIONS == dd.getGame()) {
			prefs = ctx.getSharedPreferences("widget.pref.mega", Context.MODE_PRIVATE);
		} else {
			if(Game.POWERBALL == dd.getGame()) {
				prefs = ctx.getSharedPreferences("widget.pref.powerball", Context.MODE_PRIVATE);
			} else {
				if(Game.DOUBLEPLAY == dd.getGame()) {
					prefs = ctx.getSharedPreferences("widget.pref.doubleplay", Context.MODE_PRIVATE);
				} else {
					prefs = null;
				}
			}
		}
		
		SharedPreferences.Editor editor = prefs.edit();

		// These five keys are the ones the widget getters read. The game itself is not stored,
		// because the file name already fixes it.
		editor.putLong("widget.date", dd.getDrawDate());
		editor.putBoolean("widget.is.guaranteed", dd.getGuaranteed());
		editor.putString("widget.amount", dd.getNextAmount());
		editor.putString("widget.amount.cash", dd.getNextAmountCash());
		// Sales may be null here, and the getters default sales to null as well.
		editor.putString("widget.sales", dd.getSales());
		
		editor.commit();
	}

	public static Long getResultsLastCheckTime(Context context) {
		// The result is boxed as Long. It is 0 until markResultsChecked has run once.
		return context.getSharedPreferences("pref", Context.MODE_PRIVATE).getLong(
				"results_last_check_time", 0);
	}

	public static boolean isTicketStateAllowed(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("TicketPrefs", Context.MODE_PRIVATE);
		String st_code;
		// Falls back to "CA" when no state has been chosen. isTicketStateFlagged, getStateName and
		// getTicketState use the same fallback.
		st_code = prefs.getString("state", "CA");
		StateRegistry stateReg = new StateRegistry();
		StateConfig state = stateReg.getStateByShortName(st_code);
		// A code that StateRegistry does not recognize yields false rather than an error.
		if(state != null) {
			return state.getHasDoublePlay();
		}
		return false;
	}

	public static int getRewardScans(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
		int scans = prefs.getInt("reward.scans.available", 0);
		AppLog.info("reward scans is " + scans);
		return scans;
	}

	public static boolean isTicketStateFlagged(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("TicketPrefs", Context.MODE_PRIVATE);
		String st_code;
		// Uses the same lookup as isTicketStateAllowed, but reports the state's multiplier flag
		// instead of Double Play.
		st_code = prefs.getString("state", "CA");
		StateRegistry stateReg = new StateRegistry();
		StateConfig state = stateReg.getStateByShortName(st_code);
		if(state != null) {
			return state.getHasMultiplier();
		}
		return false;
	}

	public static int getSavedLines(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
		// Five is the default when the key is absent.
		return prefs.getInt("appsettings_saved_lines", 5);
	}

	public static boolean isShowDoublePlay(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
		// Reports false until setShowDoublePlay(ctx, true) has been committed.
		return prefs.getBoolean("setting.show.doubleplay", false);
	}

	/**
	 * The generator asks about Double Play before saving Powerball lines only where the chosen
	 * state sells it, as AddLineActivity shows its Double Play option only there.
	 */
	public static boolean shouldShowDoublePlayDialog(Context ctx) {
		return isTicketStateAllowed(ctx);
	}

	/**
	 * True until the generator's first save has shown the Powerball warning.
	 */
	public static boolean isPowerballWarningPending(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
		// Defaults to true, so the first caller sees the warning as pending until it calls
		// setPowerballWarningPending(ctx, false).
		return prefs.getBoolean("pref.powerball.warning.pending", true);
	}

	public static void setPowerballWarningPending(Context ctx, boolean pending) {
		SharedPreferences prefs = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("pref.powerball.warning.pending", pending);
		editor.commit();
	}

	public static String getStateName(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("TicketPrefs", Context.MODE_PRIVATE);
		String st_code;
		st_code = prefs.getString("state", "CA");
		
		StateRegistry stateReg = new StateRegistry();
		StateConfig state = stateReg.getStateByShortName(st_code);
		// An unrecognized stored code gives the "Select State" text below, not a null name.
		if(state != null) {
			return state.getDisplayName();
		}
		return "Select State";
	}

	public static String getTicketState(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences("TicketPrefs", Context.MODE_PRIVATE);
		// Returns the raw stored code without checking it against StateRegistry.
		return prefs.getString("state", "CA");
	}

	public static int getTimesUsed(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
		return prefs.getInt("times.used", 0);
	}

	public static String getTopicGroup(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
		return prefs.getString("setting.topic.group", "0");
	}

	/**
	 * Collects the last-updated timestamps for each game's numbers and prizes into one UpdateInfo.
	 * Numbers and prizes for the same game share a default date but are stored under separate
	 * keys. Because of that, a setter that updates one leaves the other at its own stored value or
	 * default. The last-updated text comes from the same key and default as getUpdateFrequency.
	 */
	public static UpdateInfo getUpdateSchedule(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);

		long megaUpdate = prefs.getLong("pref.update.mega", parseDate(megaDefaultDate));
		long powerballUpdate = prefs.getLong("pref.update.powerball", parseDate(powerballDefaultDate));
		long doubleplayUpdate = prefs.getLong("pref.update.doubleplay", parseDate(doubleplayDefaultDate));

		long megaPrizeUpdate = prefs.getLong("pref.update.mega.prize", parseDate(megaDefaultDate));
		long powerballPrizeUpdate = prefs.getLong("pref.update.powerball.prize", parseDate(powerballDefaultDate));
		long doubleplayPrizeUpdate = prefs.getLong("pref.update.doubleplay.prize", parseDate(doubleplayDefaultDate));

		String lastUpdated = prefs.getString("pref.update.frequency", defaultFrequency);

		UpdateInfo info = new UpdateInfo();
		info.setMegaNumbersUpdated(megaUpdate);
		info.setPowerballNumbersUpdated(powerballUpdate);
		info.setDoubleplayNumbersUpdated(doubleplayUpdate);
		info.setMegaPrizesUpdated(megaPrizeUpdate);
		info.setPowerballPrizesUpdated(powerballPrizeUpdate);
		info.setDoubleplayPrizesUpdated(doubleplayPrizeUpdate);
		info.setLastUpdated(lastUpdated);
		// Uses getDatabaseVersion, so the version is 702 until setDatabaseVersion has stored
		// another value.
		info.setVersion(getDatabaseVersion(ctx));

		return info;
	}

	public static int getVersionCode(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
		// Defaults to 37. getWhatsNewVersion uses the same default under its own key.
		return prefs.getInt("version.code", 37);
	}

	public static int getWhatsNewVersion(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences("pref", Context.MODE_PRIVATE);
		return prefs.getInt("whats.new", 37);
	}

	/**
	 * Reads the "widget.pref.doubleplay" file that saveWidget writes for DOUBLEPLAY, with the same
	 * keys as the Powerball and Mega Millions widget getters.
	 */
	public static DrawInfo getDoublePlayWidget(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences("widget.pref.doubleplay", Context.MODE_PRIVATE);

		// Uses the same default draw date string as the Powerball widget. A parse failure gives 0.
		long date    = prefs.getLong("widget.date", parseDate("2024-06-05"));
		boolean isGuaranteed = prefs.getBoolean("widget.is.guaranteed", false);
		String next_amount = prefs.getString("widget.amount", "Double Play: $10 Million");
		String next_amount_cash = prefs.getString("widget.amount.cash", "*&#36;7.5M Cash (estimated)");
		String sales = prefs.getString("widget.sales", null);
		
		DrawInfo di = new DrawInfo();
		di.setDrawDate(date);
		di.setGuaranteed(isGuaranteed);
		di.setNextAmount(next_amount);
		di.setNextAmountCash(next_amount_cash);
		
		di.setSales(sales);
		di.setGame(Game.DOUBLEPLAY);
		
		return di;
	}

	/**
	 * Reads the "widget.pref.mega" file that saveWidget writes for MEGAMILLIONS. Its default draw
	 * date differs from the Powerball and Double Play widgets.
	 */
	public static DrawInfo getMegaWidget(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences("widget.pref.mega", Context.MODE_PRIVATE);
		
		long date    = prefs.getLong("widget.date", parseDate("2024-06-04"));
		boolean isGuaranteed = prefs.getBoolean("widget.is.guaranteed", false);
		String next_amount = prefs.getString("widget.amount", "Jackpot: &#36;560 Million");
		String next_amount_cash = prefs.getString("widget.amount.cash", "*&#36;258.4M Cash (estimated)");
		// As in the other widget getters, sales stays null until saveWidget stores a value.
		String sales = prefs.getString("widget.sales", null);
		
		DrawInfo di = new DrawInfo();
		di.setDrawDate(date);
		di.setGuaranteed(isGuaranteed);
		di.setNextAmount(next_amount);
		di.setNextAmountCash(next_amount_cash);
		
		di.setSales(sales);
		di.setGame(Game.MEGAMILLIONS);
		
		return di;
	}
}
