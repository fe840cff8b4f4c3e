/*
 * Drives a Powerball ticket board. Five main numbers come from a grid of 69 or 59 checkboxes,
 * chosen by DrawSettings.isNewLottoDraw. One Powerball box after the grid opens a dialog of
 * numbered buttons. The main checkboxes report to the base listener, which caps them at five. The
 * Powerball box has its own listener and stores its choice in bonusNumber, which getPrompt,
 * isComplete and getSelections read. buildBoard must run before getSelections or loadSelection,
 * which use boxes and bonusBox.
 */
package lottery2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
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
import ie.welsavik.powerball.settings.LotteryApplication;

import app.prefs.DrawSettings;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import util.NumberParser;

public class PowerballPicker extends NumberPicker {
   /**
    * With "##", 7 formats as "7", without a leading zero.
    */
   private static final DecimalFormat formatter = new DecimalFormat("##");
   /**
    * 0 means no Powerball has been chosen yet.
    */
   private int bonusNumber = 0;
   CheckBox bonusBox;

   public PowerballPicker(Activity context) {
      super(context);
      // Five main numbers. scratch is replaced because the base initializer sized it for the
      // default pickCount of 6.
      this.pickCount = 5;
      this.scratch = new int[5];
   }

   private Button createNumberButton(String label) {
      Context ctx = this.getActivity();
      LayoutInflater inflater = LayoutInflater.from(ctx);
      Button b = (Button)inflater.inflate(R.layout.old_number_button, null);
      LayoutParams params = new android.widget.TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0F);
      params.setMargins(0, 0, 1, 1);
      b.setLayoutParams(params);
      b.setText(label);
      return b;
   }

   /**
    * Only STAR1 updates bonusNumber.
    */
   private void setBonusNumber(int i, PowerballPicker.PowerballTarget target) {
      if (PowerballPicker.PowerballTarget.STAR1 == target) {
         this.bonusNumber = i;
      }
   }

   /**
    * Offers buttons 1..29 under the new draw, blank and disabled from 27 upward, and 1..35 under the
    * old draw. The current Powerball's button is disabled so it cannot be picked again. The dialog
    * cannot be cancelled.
    */
   private void showBonusDialog(final CompoundButton box, final PowerballPicker.PowerballTarget target) {
      Context ctx = this.getActivity();
      LayoutInflater inflater = LayoutInflater.from(ctx);
      View layout = inflater.inflate(R.layout.pball_picker, null);
      Builder b = new Builder(new ContextThemeWrapper(ctx, R.style.BonusPickerDialog));
      b.setView(layout);
      b.setCancelable(false);
      final AlertDialog dlg = b.create();
      TableLayout table = (TableLayout)layout.findViewById(R.id.number_table);
      table.removeAllViews();
      TableRow row = new TableRow(ctx);

      // The new draw's Powerball runs 1..26, the old draw's 1..35.
      int highest = DrawSettings.isNewLottoDraw() ? 26 : 35;
      for (int i = 1; i <= Math.max(29, highest); i++) {
         final String s = formatter.format(i);
         final int number = i;
         Button button = this.createNumberButton(s);
         button.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
               // A click writes the label into box, whitens its text, records the number and
               // dismisses the dialog.
               box.setText(s);
               box.setTextColor(LotteryApplication.getInstance().getResources().getColor(R.color.IvoryWhite));
               PowerballPicker.this.setBonusNumber(number, target);
               dlg.dismiss();
            }
         });
         // The current Powerball's button is added disabled but keeps its label, so the existing
         // choice stays visible.
         if (i != this.bonusNumber) {
            row.addView(button);
            // Cells past the highest ball are shown as blank, disabled buttons
            if (i > highest) {
               button.setEnabled(false);
               button.setText(null);
            }
         } else if (i == this.bonusNumber) {
            button.setEnabled(false);
            row.addView(button);
         }

         // Rows go into the table in sevens, after buttons 7, 14, 21 and 28, and 35 under the old draw.
         if (i % 7 == 0) {
            table.addView(row);
            row = new TableRow(ctx);
         }
      }

      Button clbtn = (Button)layout.findViewById(R.id.close_button);
      clbtn.setOnClickListener(new OnClickListener() {
         public void onClick(View v) {
            // A box that still reads "?" got no Powerball. Unchecking it with accepting off keeps
            // the listener from reopening the dialog.
            if (box.getText().equals("?")) {
               PowerballPicker.this.accepting = false;
               box.setChecked(false);
               PowerballPicker.this.accepting = true;
            }

            dlg.dismiss();
         }
      });
      dlg.show();
   }

   @Override
   public void buildBoard(int type) {
      // type is ignored, and the grid always uses the number checkbox layout. At nine per row, 69
      // numbers leave 64..69 in the last row and 59 leave 55..59. The plus sign and Powerball box
      // are appended to that row.
      super.buildBoard(0);
      LinearLayout board = (LinearLayout)this.getActivity().findViewById(R.id.num_board);
      LinearLayout bottomRow = (LinearLayout)board.getChildAt(board.getChildCount() - 1);
      LayoutInflater layoutInflator = this.getActivity().getLayoutInflater();
      LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      layoutParams.setMargins(4, 4, 4, 4);
      CheckBox plusbox = (CheckBox)layoutInflator.inflate(R.layout.number_checkbox, null);
      plusbox.setLayoutParams(layoutParams);
      plusbox.setText(" + ");
      plusbox.setBackgroundDrawable(null);
      // A disabled checkbox serves only as the plus label.
      plusbox.setEnabled(false);
      bottomRow.addView(plusbox);
      // Kept out of boxes, so it is never counted as a main number.
      this.bonusBox = (CheckBox)layoutInflator.inflate(R.layout.number_checkbox, null);
      this.bonusBox.setLayoutParams(layoutParams);
      this.bonusBox.setText(R.string.question_mark);
      this.bonusBox.setBackgroundResource(R.drawable.picker_card6);
      this.bonusBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
         @Override
         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // While accepting, checking and unchecking both open the dialog. An uncheck is first
            // turned back to checked.
            if (PowerballPicker.this.accepting) {
               if (buttonView.isChecked()) {
                  PowerballPicker.this.showBonusDialog(buttonView, PowerballPicker.PowerballTarget.STAR1);
               } else {
                  buttonView.setChecked(true);
                  PowerballPicker.this.showBonusDialog(buttonView, PowerballPicker.PowerballTarget.STAR1);
               }
            }
         }
      });
      bottomRow.addView(this.bonusBox);
   }

   @Override
   public String getPrompt() {
      // Example: 2 boxes checked with no Powerball gives "Select 3 numbers & the Powerball". 5
      // checked with no Powerball gives "Select the Powerball". 5 checked with a Powerball falls
      // to the last branch, "Select 0 more numbers".
      return this.getRemaining() == 0 && this.bonusNumber == 0
         ? "Select the Powerball"
         : (
            this.getRemaining() != 0 && this.getRemaining() != 1 && this.bonusNumber == 0
               ? "Select " + this.getRemaining() + " numbers & the Powerball"
               : (
                  this.getRemaining() == 1 && this.bonusNumber == 0
                     ? "Select 1 more number & the Powerball"
                     : (this.getRemaining() == 1 && this.bonusNumber != 0 ? "Select 1 more number" : "Select " + this.getRemaining() + " more numbers")
               )
         );
   }

   @Override
   public List getSelections() {
      // Builds one ticket: the Powerball goes in multiplier, and the checked main numbers go in in
      // board order, each with flag false.
      List<Ticket> list = new ArrayList();
      Ticket ticket = new Ticket();
      ticket.setMultiplier(this.bonusNumber);

      // getNumberCount is read again here, so the draw setting must give the same count as when
      // the board was built; a larger count would run boxes.get past the list.
      for (int i = 0; i < this.getNumberCount(); i++) {
         if (((CompoundButton)this.boxes.get(i)).isChecked()) {
            // A label that fails to parse becomes -1.
            ticket.addNumber(NumberParser.toInt(((CompoundButton)this.boxes.get(i)).getText().toString().trim(), -1), false);
         }
      }

      list.add(ticket);
      return list;
   }

   @Override
   protected int getBackgroundRes() {
      return R.drawable.picker_card5;
   }

   @Override
   public String getTitle() {
      return this.getActivity().getResources().getString(R.string.title_powerball);
   }

   @Override
   protected int getNumberCount() {
      // Recomputed from DrawSettings on every call.
      return !DrawSettings.isNewLottoDraw()?59:69;
   }

   @Override
   public boolean isComplete() {
      // Complete only with five main numbers and a Powerball chosen.
      return this.countChecked() == this.pickCount && this.bonusNumber != 0;
   }

   @Override
   public void loadSelection(int sequence) {
      // sequence is not read. The pools follow DrawSettings.isNewLottoDraw, as the board size
      // does.
      List main = QuickPicks.pickMainNumbers(1);
      List star = QuickPicks.pickPowerball(1);

      // Unchecking through the base listener re-enables the grid when the count passes from five
      // to four.
      for (int i = 0; i < this.boxes.size(); i++) {
         ((CompoundButton)this.boxes.get(i)).setChecked(false);
      }

      for (int i = 0; i < this.boxes.size(); i++) {
         for (int j = 0; j < main.size(); j++) {
            // Labels and quick picks are both plain decimal strings, so equals matches them.
            if (((CompoundButton)this.boxes.get(i)).getText().toString().trim().equals(main.get(j))) {
               ((CompoundButton)this.boxes.get(i)).setChecked(true);
            }
         }
      }

      // With accepting off, checking and relabelling the Powerball box does not open the dialog.
      this.accepting = false;
      this.bonusBox.setChecked(true);
      this.bonusBox.setText((CharSequence)star.get(0));
      // star holds exactly one decimal string.
      this.bonusNumber = Integer.parseInt((String)star.get(0));
      this.accepting = true;
   }

   /**
    * STAR1 is the only target.
    */
   public static enum PowerballTarget {
      STAR1;
   }
}
