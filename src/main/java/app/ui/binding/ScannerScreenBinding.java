/*
 * Wraps the scanner screen layout in an object whose public final fields hold its views, each
 * found once by ID. Callers inflate R.layout.scanner_screen through inflate or inflateAttached, or
 * pass an already inflated root to bind; both inflation paths end in bind. bind looks up every
 * required view in order and throws a NullPointerException naming the first missing ID. It also
 * casts the root itself to RelativeLayout and stores it in two fields, rootView and contentLayout.
 * The views include a CameraX PreviewView and the app's OverlayView, so the layout must declare
 * those types under their IDs.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.camera.view.PreviewView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import ie.welsavik.powerball.R;
import ie.welsavik.powerball.scanner.v2.OverlayView;


/**
 * View binding for the scanner layout. Provides direct access to its views.
 */
public final class ScannerScreenBinding {

    /**
     * Same object as contentLayout. getRootView returns it.
     */
    private final RelativeLayout rootView;

    /**
     * Not found by ID. bind casts the root itself to RelativeLayout and stores it here as well as
     * in rootView.
     */
    public final RelativeLayout contentLayout;

    public final LinearLayout headerLayout;

    public final LinearLayout firstRowLayout;

    public final TextView titleText;

    public final LinearLayout secondRowLayout;

    public final TextView subtitleText;

    public final ImageButton closeButton;

    public final ImageButton flashButton;

    public final Button confirmButton;

    public final LinearLayout bottomLayout;

    public final LinearLayout centerLayout;

    public final TextView countText;

    public final TextView statusText;

    /**
     * Kept as a plain View, because bind does no cast for it. Any view type under
     * R.id.divider_view is accepted.
     */
    public final View dividerView;

    public final LinearLayout footerLayout;

    public final LinearLayout leftLayout;

    public final LinearLayout infoLayout;

    public final TextView infoText;

    public final LinearLayout listLayout;

    public final LinearLayout actionLayout;
    public final LinearLayout buttonRowLayout;
    public final LinearLayout panelLayout;
    public final LinearLayout rightLayout;
    /**
     * scanFab, actionButton, cameraPreview and scanOverlay are bound with casts to these exact
     * classes. A view of an unrelated class under their IDs makes bind throw ClassCastException.
     */
    public final FloatingActionButton scanFab;
    public final AppCompatButton actionButton;
    public final PreviewView cameraPreview;
    public final OverlayView scanOverlay;

    /**
     * Declared last but filled from the middle of the constructor's parameter list, where bind
     * looks them up.
     */
    public final TextView hintText;
    public final TextView resultText;

    /**
     * Parameters come in bind's lookup order, which differs from field declaration order. Many
     * share a type, so swapping two of the same type in bind would still compile and bind the
     * wrong view to a field. The constructor is private, so instances come only from bind.
     */
    private ScannerScreenBinding(RelativeLayout rootView, LinearLayout headerLayout,
                                 LinearLayout firstRowLayout, TextView titleText,
                                 LinearLayout secondRowLayout, TextView subtitleText,
                                 ImageButton closeButton, ImageButton flashButton,
                                 Button confirmButton, LinearLayout bottomLayout,
                                 TextView countText, TextView statusText,
                                 View dividerView, LinearLayout listLayout,
                                 LinearLayout buttonRowLayout, TextView hintText,
                                 LinearLayout panelLayout, TextView resultText,
                                 OverlayView scanOverlay, AppCompatButton actionButton,
                                 LinearLayout actionLayout, RelativeLayout contentLayout,
                                 FloatingActionButton scanFab, LinearLayout infoLayout,
                                 TextView infoText, LinearLayout footerLayout,
                                 LinearLayout leftLayout, LinearLayout rightLayout,
                                 LinearLayout centerLayout, PreviewView cameraPreview) {
        // Each final field is assigned exactly once, taken from the parameter of the same name.
        this.rootView = rootView;
        this.headerLayout = headerLayout;
        this.firstRowLayout = firstRowLayout;
        this.titleText = titleText;
        this.secondRowLayout = secondRowLayout;
        this.subtitleText = subtitleText;
        this.closeButton = closeButton;
        this.flashButton = flashButton;
        this.confirmButton = confirmButton;
        this.bottomLayout = bottomLayout;
        this.countText = countText;
        this.statusText = statusText;
        this.dividerView = dividerView;
        this.listLayout = listLayout;
        this.buttonRowLayout = buttonRowLayout;
        this.hintText = hintText;
        this.panelLayout = panelLayout;
        this.resultText = resultText;
        this.scanOverlay = scanOverlay;
        this.actionButton = actionButton;
        this.actionLayout = actionLayout;
        // Gets the same reference as rootView, because bind passes the root in both slots.
        this.contentLayout = contentLayout;
        this.scanFab = scanFab;
        this.infoLayout = infoLayout;
        this.infoText = infoText;
        this.footerLayout = footerLayout;
        this.leftLayout = leftLayout;
        this.rightLayout = rightLayout;
        this.centerLayout = centerLayout;
        this.cameraPreview = cameraPreview;
    }

    /**
     * Gets the root view of this view binding.
     *
     * @return The root view of this view binding.
     */
    public RelativeLayout getRootView() {
        // The only root accessor in this class. It returns the same object as contentLayout.
        return rootView;
    }

    /**
     * Inflate the layout.
     *
     * @param inflater the layout inflater.
     * @return A new instance of {@link ScannerScreenBinding}.
     */
    public static ScannerScreenBinding inflate(LayoutInflater inflater) {

        // Inflate the layout.
        return inflateAttached(inflater, null, false);
    }

    /**
     * Inflate and attach the inflated layout into the specified parent.
     *
     * @param inflater   the layout inflater.
     * @param parent     the parent view.
     * @param attachToParent whether to attach to parent.
     * @return A new instance of {@link ScannerScreenBinding}.
     */
    public static ScannerScreenBinding inflateAttached(LayoutInflater inflater,
                                                       ViewGroup parent, boolean attachToParent) {

        // Inflate the layout from the root.
        final View root = inflater.inflate(R.layout.scanner_screen, parent, false);

        // Inflation always uses attachToRoot false, so parent only supplies layout parameters.
        // Attaching is done here with addView, which needs a non-null parent whenever
        // attachToParent is true. inflate passes null and false, leaving the result detached.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after any addView and searches only the tree under root.
        return bind(root);
    }

    /**
     * Binds the supplied view.
     *
     * @param view The root view of this view binding.
     * @return A new instance of {@link ScannerScreenBinding}.
     */
    public static ScannerScreenBinding bind(View view) {
        // Holds the ID being looked up, so each failure message names exactly the ID that failed.
        // It is reassigned before every findViewById.
        int id;
        /*
         * Respectively retrieve and assign the relevant widgets within the
         * layout file to the constructor of 'ScannerScreenBinding`.
         */
        id = R.id.header_layout;
        // findViewById searches view and its descendants. A null result means the layout lacks
        // this ID, and binding stops at the first such ID.
        LinearLayout headerLayout = (LinearLayout) view.findViewById(id);
        if (headerLayout == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = R.id.first_row_layout;
        LinearLayout firstRowLayout = (LinearLayout) view.findViewById(id);
        if (firstRowLayout == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = R.id.title_text;
        TextView titleText = (TextView) view.findViewById(id);
        if (titleText == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = R.id.second_row_layout;
        LinearLayout secondRowLayout = (LinearLayout) view.findViewById(id);
        if (secondRowLayout == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = R.id.subtitle_text;
        TextView subtitleText = (TextView) view.findViewById(id);
        if (subtitleText == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = R.id.close_button;
        ImageButton closeButton = (ImageButton) view.findViewById(id);
        if (closeButton == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = R.id.flash_button;
        ImageButton flashButton = (ImageButton) view.findViewById(id);
        if (flashButton == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = R.id.confirm_button;
        Button confirmButton = (Button) view.findViewById(id);
        if (confirmButton == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = R.id.bottom_layout;
        LinearLayout bottomLayout = (LinearLayout) view.findViewById(id);
        if (bottomLayout == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = R.id.count_text;
        TextView countText = (TextView) view.findViewById(id);
        if (countText == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = R.id.status_text;
        TextView statusText = (TextView) view.findViewById(id);
        if (statusText == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = R.id.divider_view;
        // The only lookup without a cast.
        View dividerView = view.findViewById(id);
        if (dividerView == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = R.id.list_layout;
        LinearLayout listLayout = (LinearLayout) view.findViewById(id);
        if (listLayout == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = R.id.button_row_layout;
        LinearLayout buttonRowLayout = (LinearLayout) view.findViewById(id);
        if (buttonRowLayout == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = R.id.hint_text;
        TextView hintText = (TextView) view.findViewById(id);
        if (hintText == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = R.id.panel_layout;
        LinearLayout panelLayout = (LinearLayout) view.findViewById(id);
        if (panelLayout == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = R.id.result_text;
        TextView resultText = (TextView) view.findViewById(id);
        if (resultText == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = R.id.scan_overlay;
        // Cast to the app's own OverlayView, so the layout must declare that class under
        // R.id.scan_overlay.
        OverlayView scanOverlay = (OverlayView) view.findViewById(id);
        if (scanOverlay == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = R.id.action_button;
        AppCompatButton actionButton = (AppCompatButton) view.findViewById(id);
        if (actionButton == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = R.id.action_layout;
        LinearLayout actionLayout = (LinearLayout) view.findViewById(id);
        if (actionLayout == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        // The root view itself serves as the content layout.
        RelativeLayout contentLayout = (RelativeLayout) view;
        // The root's type is checked only by the RelativeLayout cast just above. If the root is
        // another type, that cast throws ClassCastException after header_layout through
        // action_layout have been found. A missing header_layout is therefore reported before a
        // wrong root type, while a missing scan_fab is never reached.
        id = R.id.scan_fab;
        FloatingActionButton scanFab = (FloatingActionButton) view.findViewById(id);
        if (scanFab == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = R.id.info_layout;
        LinearLayout infoLayout = (LinearLayout) view.findViewById(id);
        if (infoLayout == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = R.id.info_text;
        TextView infoText = (TextView) view.findViewById(id);
        if (infoText == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = R.id.footer_layout;
        LinearLayout footerLayout = (LinearLayout) view.findViewById(id);
        if (footerLayout == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = R.id.left_layout;
        LinearLayout leftLayout = (LinearLayout) view.findViewById(id);
        if (leftLayout == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = R.id.right_layout;
        LinearLayout rightLayout = (LinearLayout) view.findViewById(id);
        if (rightLayout == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = R.id.center_layout;
        LinearLayout centerLayout = (LinearLayout) view.findViewById(id);
        if (centerLayout == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        id = R.id.camera_preview;
        // Last lookup. cameraPreview must be a CameraX PreviewView.
        PreviewView cameraPreview = (PreviewView) view.findViewById(id);
        if (cameraPreview == null) {
            throw new NullPointerException(getViewExceptionMessageId(view, id));
        }
        // contentLayout is passed twice: first as rootView, then again in the contentLayout slot.
        // The rest must follow the constructor's parameter order exactly.
        return new ScannerScreenBinding(contentLayout, headerLayout, firstRowLayout, titleText, secondRowLayout,
                subtitleText, closeButton, flashButton, confirmButton, bottomLayout, countText, statusText,
                dividerView, listLayout, buttonRowLayout, hintText, panelLayout, resultText, scanOverlay,
                actionButton, actionLayout, contentLayout, scanFab, infoLayout, infoText, footerLayout,
                leftLayout, rightLayout, centerLayout, cameraPreview);
    }

    /**
     * Builds the exception message for a missing view.
     *
     * @param view The root view being bound.
     * @param id The view ID.
     * @return The exception message.
     */
    private static String getViewExceptionMessageId(View view, int id) {
        // getResourceName turns the int ID into its full name, in the form package:id/scan_fab, so
        // the message names the view rather than a bare number.
        return "Missing required view with ID: "
                .concat(view.getResources().getResourceName(id));
    }
}
