/*
 * Contract for objects that supply an Android View through getView.
 */
package app.datepicker;

import android.view.View;

public interface ViewProvider {

    public View getView();

}
