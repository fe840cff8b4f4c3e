/*
 * Holds one lottery ticket. Numbers and per-number flags sit in parallel lists that addNumber
 * keeps aligned. The multiplier field is where the pickers store the bonus ball, alongside
 * timestamp, note, price, label and extra. Tickets order by timestamp, and clone builds a new
 * Ticket with fresh lists holding the same elements.
 */
package lottery2;

import java.util.ArrayList;
import java.util.List;

public class Ticket implements Cloneable, Comparable {
   private long timestamp;
   private String note;
   private double price;
   /**
    * addNumber appends to both lists, so index i in numbers pairs with index i in flags.
    */
   private final List<Integer> numbers = new ArrayList();
   private final List<Boolean> flags = new ArrayList();
   private String label;
   private int extra;
   private int multiplier;

   @Override
   public int compareTo(Object another) {
      // Casts the argument, so comparing with a non-Ticket throws ClassCastException.
      return this.compareTimestamp((Ticket)another);
   }

   public void addNumber(Integer n, Boolean f) {
      this.numbers.add(n);
      this.flags.add(f);
   }

   @Override
   public Ticket clone() {
      Ticket copy = new Ticket();
      copy.setTimestamp(this.timestamp);
      copy.setNote(this.note);
      copy.setPrice(this.price);
      copy.setLabel(this.label);
      copy.setExtra(this.extra);
      copy.setMultiplier(this.multiplier);

      // Re-adds each pair through addNumber, so the copy gets its own lists.
      for (int i = 0; i < this.getNumbers().size(); i++) {
         copy.addNumber((Integer)this.getNumbers().get(i), (Boolean)this.getFlags().get(i));
      }

      return copy;
   }

   public int compareTimestamp(Ticket second) {
      // Compares rather than subtracts, so the sign is right for any two long values.
      return this.timestamp < second.getTimestamp() ? -1 : (this.timestamp > second.getTimestamp() ? 1 : 0);
   }

   public int getMultiplier() {
      return this.multiplier;
   }

   public long getTimestamp() {
      return this.timestamp;
   }

   /**
    * Returns the live list rather than a copy, so changes made through it show in this ticket.
    */
   public List getFlags() {
      return this.flags;
   }

   public List getNumbers() {
      return this.numbers;
   }

   public void setMultiplier(int multiplier) {
      this.multiplier = multiplier;
   }

   public void setTimestamp(long timestamp) {
      this.timestamp = timestamp;
   }

   public void setExtra(int extra) {
      this.extra = extra;
   }

   public void setNote(String note) {
      this.note = note;
   }

   public void setLabel(String label) {
      this.label = label;
   }

   public void setPrice(double price) {
      this.price = price;
   }
}
