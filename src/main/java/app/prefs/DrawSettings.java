/*
 * Stores lottery app limits in the "pref" SharedPreferences file and answers date-gated questions
 * by comparing a time in epoch milliseconds against fixed cutoffs. The four getters fall back to
 * the same defaults that resetSettings writes. setMaxLimits raises those four keys. resetSettings
 * restores them, zeroes the scan count, and clamps the per-game scanner keys and the "TicketPrefs"
 * draw count.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import ie.welsavik.powerball.settings.LotteryApplication;
import logging.AppLog;
import stats.ScanStats;

import java.util.ArrayList;
import java.util.Calendar;

public abstract class DrawSettings {

	/**
	 * Captured once when the class first loads, so LotteryApplication must already supply its
	 * context by then; every preference read and write goes through it.
	 */
	private static Context context = LotteryApplication.getAppContext();
	public static int version = 1;
	public static ArrayList<Integer> drawList = new ArrayList<>();
	
	public static int getScannerDraws() {
		
		SharedPreferences prefs = context.getSharedPreferences("pref", 0);
		// An absent key yields 1, the same value resetSettings stores, so a fresh install and a
		// reset install behave alike.
		int maxDraws = prefs.getInt("appsettings_scanner_draws", 1);
		
		AppLog.debug("num scanner draws available " + maxDraws);
	
		return maxDraws;
	}

	public static int getScannerLines() {
		
		SharedPreferences prefs = context.getSharedPreferences("pref", 0);
		int maxLines = prefs.getInt("appsettings_scanner_lines", 4);
		
		AppLog.debug("num scanner lines available " + maxLines);
		
		return maxLines;
	}

	public static int getNumDraws() {
		
		SharedPreferences prefs = context.getSharedPreferences("pref", 0);
		int maxDraws = prefs.getInt("appsettings_num_draws", 30);
		
		AppLog.debug("num draws available " + maxDraws);
		
		return maxDraws;
	}

	public static int getSavedLines() {
		
		SharedPreferences prefs = context.getSharedPreferences("pref", 0);
		int maxLines = prefs.getInt("appsettings_saved_lines", 10);
		
		AppLog.debug("num saved lines available " + maxLines);
		
		return maxLines;
	}

	public static boolean isNewLottoDraw() {
		long newLottoDrawMillis = 1443931201000L;
		
		Calendar cal = Calendar.getInstance();
		// Calendar.getInstance().getTimeInMillis() is the current epoch time, which does not
		// depend on the time zone, so the cutoff test is the same on every device.
		long currentTimeMillis = cal.getTimeInMillis();
		
		// The test is inclusive, so a current time exactly equal to the cutoff already counts as
		// the new draw.
		if(currentTimeMillis >= newLottoDrawMillis) {
			AppLog.debug("New Lotto Draw!");
			return true;
		}
		AppLog.debug("NOT New Lotto Draw!");
		return false;
	}
	
	public static boolean isNewMegaMillionsDraw() {
		long newLottoDrawMillis = 1743980400000L;
		
		Calendar cal = Calendar.getInstance();
		long currentTimeMillis = cal.getTimeInMillis();
		
		if(currentTimeMillis >= newLottoDrawMillis) {
			AppLog.debug("New MegaMillions Draw!");
			return true;
		}
		AppLog.debug("NOT New MegaMillions Draw!");
		return false;
	}
	
	/**
	 * Uses the same cutoff as isNewMegaMillionsDraw but tests the caller's time instead of now, so
	 * results for past draws stay stable.
	 */
	public static boolean isMegaMillionsDrawAt(long drawTime) {
		long newLottoDrawMillis = 1743980400000L;
		
		if(drawTime >= newLottoDrawMillis) {
			AppLog.debug("New MegaMillions Draw!");
			return true;
		}
		AppLog.debug("NOT New MegaMillions Draw!");
		return false;
	}

	public static boolean isOneMonthAfterMegaMillions() {
		long oneMonthUntilGameSwitchMillis = 1746572400000L;
		
		Calendar cal = Calendar.getInstance();
		long currentTimeMillis = cal.getTimeInMillis();
		
		if(currentTimeMillis >= oneMonthUntilGameSwitchMillis) {
			AppLog.debug("One month since new MegaMillions Draw");
			return true;
		}
		AppLog.debug("NOT One month since New MegaMillions Draw!");
		return false;
	}
	
	public static boolean hasDoublePlay(long drawTime) {
		long doublePlayStartMillis = 1629691200000L;
		
		if(drawTime >= doublePlayStartMillis) {
			AppLog.debug("Has Double Play");
			return true;
		}
		AppLog.debug("Does not have Double Play");
		return false;
	}
	
	public static void setMaxLimits() {
		
		SharedPreferences.Editor editor = context.getSharedPreferences("pref", 0).edit();
		editor.putInt("appsettings_num_draws", 5000);
		editor.putInt("appsettings_saved_lines", 50);
		editor.putInt("appsettings_scanner_draws", 52);
		editor.putInt("appsettings_scanner_lines", 10);
		// commit writes synchronously and returns a success flag, which is ignored here.
		editor.commit();
	}
	
	public static void resetSettings() {
		
		ScanStats.setCount(0);

		SharedPreferences prefs = context.getSharedPreferences("pref", 0);
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("appsettings_num_draws", 30);
		editor.putInt("appsettings_saved_lines", 10);
		editor.putInt("appsettings_scanner_draws", 1);
		editor.putInt("appsettings_scanner_lines", 4);
		
		// Clamp per-game scanner settings back to the limited values
		if (prefs.getInt("scanner_num_lines_pb", 2) > 10)
			editor.putInt("scanner_num_lines_pb", 4);
		
		// A missing key reads as 2, which is not over 10, so absent keys are left unwritten rather
		// than created.
		if (prefs.getInt("scanner_num_lines_mm", 2) > 10)
			editor.putInt("scanner_num_lines_mm", 4);
		
		// Any stored draw count above 1 is forced down to 1; for example, 52 becomes 1, while 1
		// stays as it is.
		if (prefs.getInt("scanner_num_draws_pb", 2) > 1)
			editor.putInt("scanner_num_draws_pb", 1);
		
		if (prefs.getInt("scanner_num_draws_mm", 2) > 1)
			editor.putInt("scanner_num_draws_mm", 1);
		
		// apply queues the write asynchronously, unlike the synchronous commit in setMaxLimits.
		editor.apply();
		
		SharedPreferences prefsTicket = context.getSharedPreferences("TicketPrefs", 0);
		// A missing key defaults to 1, so the TicketPrefs editor is opened only when a stored
		// value actually needs reducing.
		int drawLimit = prefsTicket.getInt("numDraws", 1);
		if (drawLimit > 1) {
			SharedPreferences.Editor editorTicket = prefsTicket.edit();
			editorTicket.putInt("numDraws", 1);
			editorTicket.apply();
		}
		
	}
}
