package ticket.timeline;

import app.data.DrawDataSource;
import lottery3.PowerballDataSource;

/*
 Class to make it easier to create a timeline with data sets for drawings and lines
 */
public class UltraTimelineTicket extends TimelineTicket {

    public UltraTimelineTicket() {
        super();
    }

    /**
     * Passes the start date and day count to the base constructor, which also computes missing
     * draws.
     */
    public UltraTimelineTicket(long startDate, int days) {
        super(startDate, days);
    }

    @Override
    public DrawDataSource createDataSource() {
        return new PowerballDataSource();
    }
}
