package ticket.timeline;

import app.data.DrawDataSource;
import app.results.doubleplay.DoublePlayRepository;

/*
 Class to make it easier to create a timeline with data sets for drawings and lines
 */
public class ClassicTimelineTicket extends TimelineTicket {

    /**
     * Draws come from DoublePlayRepository. Only the no-argument constructor exists, so every date
     * is loaded.
     */
    @Override
    public DrawDataSource createDataSource() {
        return new DoublePlayRepository();
    }
}
