/*
 * Sizes a ListView to the summed height of every adapter row plus the dividers between them, and
 * posts text updates onto a TextView's message queue.
 */
package ads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

public abstract class ListViewUtils {
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        if (listView.getAdapter() != null) {
            Adapter listAdapter = listView.getAdapter();
            int totalHeight = 0;
            // Rows are measured at most as wide as the list so they wrap within it. Their height
            // is UNSPECIFIED so each row reports its full height.
            final int targetWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
            View listItem = null;
            for (int size = 0; size < listAdapter.getCount(); size++) {
                // The previous row view is passed back as convertView, so the adapter may reuse
                // it.
                listItem = listAdapter.getView(size, listItem, listView);

                if (size == 0) {
                    listItem.setLayoutParams(new ViewGroup.LayoutParams(targetWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                }

                listItem.measure(targetWidth, View.MeasureSpec.UNSPECIFIED);
                totalHeight += listItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams par = listView.getLayoutParams();
            // Three rows of 48 px with a 2 px divider give 144 + 2·2 = 148. An empty adapter gives
            // 0, because max stops the divider count going below zero.
            par.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
            listView.setLayoutParams(par);
            listView.requestLayout();
        }
    }

    /**
     * Wrapping setText in a posted Runnable lets this be called from a background thread.
     */
    public static void setTextOnUiThread(final TextView textView, final String text) {
        textView.post(new Runnable() {
            @Override
            public void run() {
                textView.setText(text);
            }
        });
    }
}
