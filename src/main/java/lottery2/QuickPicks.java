/*
 * Generates random quick-pick lines as decimal strings. Each method fills a pool 1..N and shuffles
 * it once per requested line. It then takes the first k entries, sorts them ascending and appends
 * them to one flat list. A call with howMany h returns h*k strings (five per line for main
 * numbers, one for bonus balls), and an empty list for h of 0 or less. Because a line takes
 * distinct positions of a shuffled pool, no number repeats within it.
 */
package lottery2;

import app.prefs.DrawSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public abstract class QuickPicks {
   public static List pickMainNumbers(int howMany) {
      // The pool is 59 by default and 69 when the new draw is in effect.
      int totalNumbers = 59;
      if (DrawSettings.isNewLottoDraw()) {
         totalNumbers = 69;
      }

      // A new Random is created on every call.
      Random r = new Random();
      int[] type = new int[totalNumbers];
      int[] numbersToSort = new int[5];
      List<String> picks = new ArrayList();

      for (int i = 0; i < totalNumbers; i++) {
         type[i] = i + 1;
      }

      for (int i = 0; i < howMany; i++) {
         // Shuffle the pool, then take the first entries
         for (int j = 0; j < totalNumbers; j++) {
            // Swaps position j with a random position from j to the end (the Fisher–Yates
            // shuffle). At j = totalNumbers - 1, nextInt(1) returns 0 and the entry stays put.
            // Each later line reshuffles the pool from its current order.
            int random = j + r.nextInt(totalNumbers - j);
            int hold = type[j];
            type[j] = type[random];
            type[random] = hold;
         }

         for (int j = 0; j < 5; j++) {
            numbersToSort[j] = type[j];
         }

         // Sorted so each line reads ascending; for example 42, 7, 19, 3, 61 becomes 3, 7, 19, 42,
         // 61.
         Arrays.sort(numbersToSort);

         for (int j = 0; j < 5; j++) {
            picks.add(String.valueOf(numbersToSort[j]));
         }
      }

      return picks;
   }

   public static List pickPowerball(int howMany) {
      // The pool is 35 by default and 26 under the new draw.
      int totalNumbers = 35;
      if (DrawSettings.isNewLottoDraw()) {
         totalNumbers = 26;
      }

      Random r = new Random();
      int[] type = new int[totalNumbers];
      int[] numbersToSort = new int[1];
      List<String> picks = new ArrayList();

      for (int i = 0; i < totalNumbers; i++) {
         type[i] = i + 1;
      }

      for (int i = 0; i < howMany; i++) {
         for (int j = 0; j < totalNumbers; j++) {
            int random = j + r.nextInt(totalNumbers - j);
            int hold = type[j];
            type[j] = type[random];
            type[random] = hold;
         }

         for (int j = 0; j < 1; j++) {
            numbersToSort[j] = type[j];
         }

         Arrays.sort(numbersToSort);

         for (int j = 0; j < 1; j++) {
            picks.add(String.valueOf(numbersToSort[j]));
         }
      }

      return picks;
   }

   public static List pickMainBalls(int howMany) {
      // A fixed pool of 70, the same count as the Megaball board's getNumberCount.
      int totalNumbers = 70;
      Random r = new Random();
      int[] type = new int[totalNumbers];
      int[] intsToSort = new int[5];
      List<String> picks = new ArrayList();

      for (int i = 0; i < totalNumbers; i++) {
         type[i] = i + 1;
      }

      for (int i = 0; i < howMany; i++) {
         for (int j = 0; j < totalNumbers; j++) {
            int random = j + r.nextInt(totalNumbers - j);
            int hold = type[j];
            type[j] = type[random];
            type[random] = hold;
         }

         for (int j = 0; j < 5; j++) {
            intsToSort[j] = type[j];
         }

         Arrays.sort(intsToSort);

         for (int j = 0; j < 5; j++) {
            picks.add(String.valueOf(intsToSort[j]));
         }
      }

      return picks;
   }

   public static List pickMegaball(int howMany) {
      // The pool is 25 by default and 24 when DrawSettings reports the new Mega Millions draw.
      int totalNumbers = 25;
      if (DrawSettings.isNewMegaMillionsDraw()) {
         totalNumbers--;
      }

      Random r = new Random();
      int[] type = new int[totalNumbers];
      int[] intsToSort = new int[1];
      List<String> picks = new ArrayList();

      for (int i = 0; i < totalNumbers; i++) {
         type[i] = i + 1;
      }

      for (int i = 0; i < howMany; i++) {
         for (int j = 0; j < totalNumbers; j++) {
            int random = j + r.nextInt(totalNumbers - j);
            int hold = type[j];
            type[j] = type[random];
            type[random] = hold;
         }

         for (int j = 0; j < 1; j++) {
            intsToSort[j] = type[j];
         }

         Arrays.sort(intsToSort);

         for (int j = 0; j < 1; j++) {
            picks.add(String.valueOf(intsToSort[j]));
         }
      }

      return picks;
   }
}
