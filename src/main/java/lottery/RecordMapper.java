/*
 * Copies a ticket's numbers and multiplier into a new DrawRecord, leaving date, game and labels
 * unset.
 */
package lottery;

import lottery2.Ticket;

import java.util.List;

public abstract class RecordMapper {

    public static DrawRecord fromResult(Ticket ticket) {
        DrawRecord drawRecord = new DrawRecord();
        List<Integer> numbers = ticket.getNumbers();
        // Needs at least five numbers, or get throws IndexOutOfBoundsException; a sixth number
        // fills ball6, and any after it are ignored.
        drawRecord.setBall1(numbers.get(0));
        drawRecord.setBall2(numbers.get(1));
        drawRecord.setBall3(numbers.get(2));
        drawRecord.setBall4(numbers.get(3));
        drawRecord.setBall5(numbers.get(4));
        if (numbers.size() > 5) drawRecord.setBall6(numbers.get(5));
        drawRecord.setStar1(ticket.getMultiplier());
        return drawRecord;
    }
}
