package ticket.timeline;

import app.data.DrawDataSource;
import app.lottery.LotteryRepository;

/*
 Class to make it easier to create a timeline with data sets for drawings and lines
 */
public class MegaTimelineTicket extends TimelineTicket {

    /**
     * Implicitly calls super(), which loads every date through createDataSource.
     */
    public MegaTimelineTicket() {
    }

    public MegaTimelineTicket(long startDate, int days) {
        super(startDate, days);
    }

    @Override
    public DrawDataSource createDataSource() {
        return new LotteryRepository();
    }
}
