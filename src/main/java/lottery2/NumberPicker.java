/*
 * Base for a lottery number board. buildBoard inflates one checkbox per number into rows inside
 * the num_board view and keeps the checkboxes in boxes, with the picker itself registered as each
 * one's listener. onCheckedChanged keeps at most pickCount boxes checked: it disables the rest
 * once the limit is reached and re-enables them when one is cleared. Subclasses supply the number
 * count, background, title, prompt, selections and quick-pick loading. They clear accepting around
 * changes they make in code.
 */
package lottery2;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import ie.welsavik.powerball.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import logging.AppLog;

public abstract class NumberPicker implements OnCheckedChangeListener {
   protected final Activity activity;
   /**
    * Subclasses overwrite this in their constructors. The scratch array below is sized from this
    * default of 6 when fields are initialized.
    */
   protected int pickCount = 6;
   protected final List boxes;
   final List choices = Arrays.asList(1, 2, 3, 4, 5);
   protected int[] scratch = new int[this.pickCount];
   /**
    * When false, onCheckedChanged ignores check changes. Subclasses clear it while they set boxes
    * in code.
    */
   protected boolean accepting = true;
   List pending = null;
   public static final String[] labels = new String[]{
      "A.",
      "B.",
      "C.",
      "D.",
      "E.",
      "F.",
      "G.",
      "H.",
      "I.",
      "J.",
      "K.",
      "L.",
      "M.",
      "N.",
      "O.",
      "P.",
      "Q.",
      "R.",
      "S.",
      "T.",
      "U.",
      "V.",
      "W.",
      "X.",
      "Y.",
      "Z.",
      "A1.",
      "B1.",
      "C1.",
      "D1.",
      "E1.",
      "F1.",
      "G1.",
      "H1.",
      "I1.",
      "J1.",
      "K1.",
      "L1.",
      "M1.",
      "N1.",
      "O1.",
      "P1.",
      "Q1.",
      "R1.",
      "S1.",
      "T1.",
      "U1.",
      "V1.",
      "W1.",
      "X1.",
      "Y1.",
      "Z1."
   };

   public NumberPicker(Activity host) {
      this.activity = host;
      this.boxes = new ArrayList<>();
   }

   /**
    * Empties boxes together with the board views, so indices in boxes keep matching the checkboxes
    * on screen after a rebuild.
    */
   public void clearBoard() {
      this.boxes.clear();
      ((LinearLayout)this.getActivity().findViewById(R.id.num_board)).removeAllViews();
      LinearLayout plusRow = (LinearLayout)this.getActivity().findViewById(R.id.plus_row);
      plusRow.removeAllViews();
      plusRow.setBackgroundDrawable(null);
   }

   public void buildBoard(int type) {
      LinearLayout board = (LinearLayout)this.getActivity().findViewById(R.id.num_board);
      LinearLayout row = new LinearLayout(this.getActivity());
      LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      row.setLayoutParams(params);
      LayoutInflater layoutInflator = this.getActivity().getLayoutInflater();

      // Numbering starts at 1 and each box is labelled with Integer.toString, so boxes index i-1
      // holds number i.
      for (int i = 1; i <= this.getNumberCount(); i++) {
         LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
         layoutParams.setMargins(3, 3, 3, 3);
         CheckBox box = (CheckBox)layoutInflator.inflate(R.layout.number_checkbox, null);
         // type 1 swaps in the word checkbox layout; any other value keeps the number layout.
         if (type == 1) {
            box = (CheckBox)layoutInflator.inflate(R.layout.word_checkbox, null);
         }

         box.setLayoutParams(layoutParams);
         box.setText(Integer.toString(i));
         box.setBackgroundResource(this.getBackgroundRes());
         box.setOnCheckedChangeListener(this);
         row.addView(box);
         this.boxes.add(box);
         // Nine numbers per row
         if (i % 9 == 0 || i == this.getNumberCount()) {
            board.addView(row);
            row = new LinearLayout(this.getActivity());
            row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
         }
      }
   }

   protected abstract int getBackgroundRes();

   protected abstract int getNumberCount();

   public abstract String getTitle();

   protected Activity getActivity() {
      return this.activity;
   }

   /**
    * Counts only entries in boxes, so views that subclasses add to the board are not included.
    */
   protected int countChecked() {
      int counter = 0;

      for (int i = 0; i < this.boxes.size(); i++) {
         if (((CompoundButton)this.boxes.get(i)).isChecked()) {
            counter++;
         }
      }

      return counter;
   }

   /**
    * Example: pickCount 5 with 3 boxes checked gives 2.
    */
   public int getRemaining() {
      return this.pickCount - this.countChecked();
   }

   public void disableUnchecked() {
      for (int i = 0; i < this.boxes.size(); i++) {
         if (!((CompoundButton)this.boxes.get(i)).isChecked()) {
            ((CompoundButton)this.boxes.get(i)).setEnabled(false);
         }
      }
   }

   public void enableAll() {
      for (int i = 0; i < this.boxes.size(); i++) {
         ((CompoundButton)this.boxes.get(i)).setEnabled(true);
      }
   }

   public abstract boolean isComplete();

   @Override
   public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      if (this.accepting) {
         // Example with pickCount 5: checking the fifth box disables every unchecked box, and
         // unchecking one then drops the count to 4 and re-enables the whole board. Checking a
         // fourth box also lands on 4 and re-enables, which changes nothing because no box was
         // disabled.
         if (this.countChecked() == this.pickCount) {
            this.enableListening();
            AppLog.debug("all numbers entered");
            this.disableUnchecked();
         } else if (this.countChecked() == this.pickCount - 1) {
            this.enableAll();
         }
      }
   }

   public abstract String getPrompt();

   public abstract List getSelections();

   public abstract void loadSelection(int sequence);

   protected void enableListening() {
      this.accepting = true;
   }
}
