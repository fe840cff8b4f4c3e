/*
 * Drives a Megaball ticket board: five main numbers come from a grid of 70 checkboxes built by the
 * base class, and one bonus box is appended to the board's last row. Tapping the bonus box opens a
 * dialog grid for choosing the Megaball. The main checkboxes report to the base listener, which
 * caps them at five. The bonus box has its own listener and stores its choice in bonusNumber,
 * which getPrompt, isComplete and getSelections read. buildBoard must run before loadSelection or
 * getSelections, since both use boxes and bonusBox.
 */
package lottery2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TableLayout;
import android.widget.TableRow;

import ie.welsavik.powerball.R;

import app.prefs.DrawSettings;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import util.NumberParser;

public class MegaballPicker extends NumberPicker {
   /**
    * The pattern "##" formats with no padding, so 7 is shown as "7".
    */
   private static final DecimalFormat formatter = new DecimalFormat("##");
   /**
    * The chosen Megaball; 0 means none has been picked yet, which getPrompt and isComplete test
    * for.
    */
   private int bonusNumber = 0;
   CheckBox bonusBox;
   /**
    * Size of the dialog grid, including its final blank cell. Because it is static, once a
    * constructor lowers it to 25 it stays 25 for every later picker in the process.
    */
   private static int megaballMax = 26;

   public MegaballPicker(Activity host) {
      super(host);
      // Five main numbers. scratch is replaced because the base field initializer sized it from
      // the default pickCount of 6.
      this.pickCount = 5;
      this.scratch = new int[5];
      if (DrawSettings.isOneMonthAfterMegaMillions()) {
         megaballMax = 25;
      }
   }

   private Button createNumberButton(String label) {
      Context ctx = this.getActivity();
      LayoutInflater inflater = LayoutInflater.from(ctx);
      Button b = (Button)inflater.inflate(R.layout.old_number_button, null);
      LayoutParams params = new android.widget.TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0F);
      params.setMargins(0, 1, 1, 0);
      b.setLayoutParams(params);
      b.setText(label);
      return b;
   }

   /**
    * Only STAR1 is stored; any other target leaves bonusNumber unchanged.
    */
   private void setBonusNumber(int i, MegaballPicker.MegaballTarget target) {
      if (MegaballPicker.MegaballTarget.STAR1 == target) {
         this.bonusNumber = i;
      }
   }

   /**
    * Builds a non-cancellable dialog with one button per number from 1 to megaballMax. Clicking a
    * button writes its label into box, records the number through setBonusNumber and dismisses the
    * dialog.
    */
   private void showBonusDialog(final CompoundButton box, final MegaballPicker.MegaballTarget target) {
      Context ctx = this.getActivity();
      LayoutInflater inflater = LayoutInflater.from(ctx);
      View layout = inflater.inflate(R.layout.star_picker, null);
      Builder b = new Builder(new ContextThemeWrapper(ctx, R.style.BonusPickerDialog));
      b.setView(layout);
      b.setCancelable(false);
      final AlertDialog dlg = b.create();
      TableLayout table = (TableLayout)layout.findViewById(R.id.number_table);
      table.removeAllViews();
      TableRow row = new TableRow(ctx);

      for (int i = 1; i <= megaballMax; i++) {
         final String s = formatter.format(i);
         final int number = i;
         Button button = this.createNumberButton(s);
         button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
               box.setText(s);
               MegaballPicker.this.setBonusNumber(number, target);
               dlg.dismiss();
            }
         });
         // The current Megaball's button is still added, but disabled, so it stays visible and
         // can't be picked again.
         if (i != this.bonusNumber) {
            row.addView(button);
            // The last cell of the grid is shown as a blank, disabled button
            if (i == megaballMax) {
               button.setEnabled(false);
               button.setText(null);
            }
         } else if (i == this.bonusNumber) {
            button.setEnabled(false);
            row.addView(button);
         }

         // A row is committed to the table after every fifth button. With megaballMax 25 this
         // gives five rows of five, the last ending in the blank cell.
         if (i % 5 == 0 && i != 30) {
            table.addView(row);
            row = new TableRow(ctx);
         }
      }

      Button clbtn = (Button)layout.findViewById(R.id.close_button);
      clbtn.setOnClickListener(new OnClickListener() {
         public void onClick(View v) {
            // A box that still reads "?" never got a number. It is unchecked with accepting off so
            // the bonus listener does not reopen the dialog.
            if (box.getText().equals("?")) {
               MegaballPicker.this.accepting = false;
               box.setChecked(false);
               MegaballPicker.this.accepting = true;
            }

            dlg.dismiss();
         }
      });
      dlg.show();
   }

   @Override
   public void buildBoard(int type) {
      // The type argument is ignored, and the grid always uses the word checkbox layout. With 70
      // numbers at nine per row, the last row holds 64..70, and the plus sign and bonus box are
      // appended after them.
      super.buildBoard(1);
      LinearLayout board = (LinearLayout)this.getActivity().findViewById(R.id.num_board);
      LinearLayout bottomRow = (LinearLayout)board.getChildAt(board.getChildCount() - 1);
      LayoutInflater layoutInflator = this.getActivity().getLayoutInflater();
      LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      layoutParams.setMargins(4, 4, 4, 4);
      CheckBox plusbox = (CheckBox)layoutInflator.inflate(R.layout.word_checkbox, null);
      plusbox.setLayoutParams(layoutParams);
      plusbox.setText(" + ");
      plusbox.setBackgroundDrawable(null);
      // A disabled checkbox serves only as the plus label.
      plusbox.setEnabled(false);
      bottomRow.addView(plusbox);
      // Kept out of boxes, so countChecked and getSelections see only the main numbers.
      this.bonusBox = (CheckBox)layoutInflator.inflate(R.layout.word_checkbox, null);
      this.bonusBox.setLayoutParams(layoutParams);
      this.bonusBox.setText(R.string.question_mark);
      this.bonusBox.setBackgroundResource(R.drawable.picker_card3);
      this.bonusBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
         @Override
         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // While accepting, any tap opens the dialog. An unchecking tap is first turned back
            // into a checked state.
            if (MegaballPicker.this.accepting) {
               if (buttonView.isChecked()) {
                  MegaballPicker.this.showBonusDialog(buttonView, MegaballPicker.MegaballTarget.STAR1);
               } else {
                  buttonView.setChecked(true);
                  MegaballPicker.this.showBonusDialog(buttonView, MegaballPicker.MegaballTarget.STAR1);
               }
            }
         }
      });
      bottomRow.addView(this.bonusBox);
   }

   @Override
   public String getPrompt() {
      // Example: 3 boxes checked and no Megaball gives remaining 2 and "Select 2 numbers & the
      // Megaball". 4 checked with a Megaball gives "Select 1 more number". Remaining 0 with a
      // Megaball falls to the last branch, "Select 0 more numbers".
      return this.getRemaining() == 0 && this.bonusNumber == 0
         ? "Select the Megaball"
         : (
            this.getRemaining() != 0 && this.getRemaining() != 1 && this.bonusNumber == 0
               ? "Select " + this.getRemaining() + " numbers & the Megaball"
               : (
                  this.getRemaining() == 1 && this.bonusNumber == 0
                     ? "Select 1 more number & the Megaball"
                     : (this.getRemaining() == 1 && this.bonusNumber != 0 ? "Select 1 more number" : "Select " + this.getRemaining() + " more numbers")
               )
         );
   }

   @Override
   public List getSelections() {
      // Returns a one-ticket list, with the Megaball stored in the ticket's multiplier.
      List<Ticket> list = new ArrayList();
      Ticket ticket = new Ticket();
      ticket.setMultiplier(this.bonusNumber);

      // Walks the first 70 boxes in board order, so numbers come out ascending. A label that fails
      // to parse is stored as -1, and every number's flag is false.
      for (int i = 0; i < this.getNumberCount(); i++) {
         if (((CompoundButton)this.boxes.get(i)).isChecked()) {
            ticket.addNumber(NumberParser.toInt(((CompoundButton)this.boxes.get(i)).getText().toString().trim(), -1), false);
         }
      }

      list.add(ticket);
      return list;
   }

   @Override
   protected int getBackgroundRes() {
      return R.drawable.picker_card2;
   }

   @Override
   public String getTitle() {
      return this.getActivity().getResources().getString(R.string.title_mega);
   }

   @Override
   protected int getNumberCount() {
      return 70;
   }

   @Override
   public boolean isComplete() {
      // Needs exactly five main numbers and a nonzero Megaball.
      return this.countChecked() == this.pickCount && this.bonusNumber != 0;
   }

   @Override
   public void loadSelection(int sequence) {
      // sequence is not read. Each call draws a fresh set of five from 1..70 plus one Megaball.
      List main = QuickPicks.pickMainBalls(1);
      List star = QuickPicks.pickMegaball(1);

      // These unchecks pass through the base listener, which re-enables the grid when the count
      // drops from five to four.
      for (int i = 0; i < this.boxes.size(); i++) {
         ((CompoundButton)this.boxes.get(i)).setChecked(false);
      }

      for (int i = 0; i < this.boxes.size(); i++) {
         for (int j = 0; j < main.size(); j++) {
            // Matching is done by label text; board labels and quick picks are both plain decimal
            // strings.
            if (((CompoundButton)this.boxes.get(i)).getText().toString().trim().equals(main.get(j))) {
               ((CompoundButton)this.boxes.get(i)).setChecked(true);
            }
         }
      }

      // accepting is off while the bonus box is checked and relabelled, so its listener does not
      // open the dialog.
      this.accepting = false;
      this.bonusBox.setChecked(true);
      this.bonusBox.setText((CharSequence)star.get(0));
      // A zero radius removes the text shadow.
      this.bonusBox.setShadowLayer(0.0F, 0.0F, 0.0F, Color.DKGRAY);
      // star holds one decimal string, so parsing it gives the Megaball value.
      this.bonusNumber = Integer.parseInt((String)star.get(0));
      this.accepting = true;
   }

   /**
    * STAR1 is the only target, and setBonusNumber stores a pick only for it.
    */
   public static enum MegaballTarget {
      STAR1;
   }
}
