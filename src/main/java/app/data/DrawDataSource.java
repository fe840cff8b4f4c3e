/*
 * Declares three accessors returning raw Maps; one takes a date and a number.
 */
package app.data;

import java.util.Map;

public interface DrawDataSource {
		Map getEntries();
		Map getEntriesByDate(long date,int number);
		Map getData();

}
