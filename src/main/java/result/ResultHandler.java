/*
 * The numbers come as one flat list, so line k, counted from zero, holds entries 6k to 6k+5; the
 * second line is entries 6 to 11.
 */
package result;

import java.util.ArrayList;

/**
 * Receives what a ticket scanner finds: progress and guidance messages while it reads, then the
 * draw date and the numbers of a ticket that passed its checks.
 */
public interface ResultHandler {

    void displayMessage(String message);

    /**
     * @param selectedDate  draw date in epoch milliseconds
     * @param ticketNumbers the ticket's numbers in line order, six to a line
     */
    void checkTicket(long selectedDate, ArrayList ticketNumbers);
}
