/*
 * When the send button is tapped, takes the user's text, appends the OS version and device model,
 * and offers the result to an e-mail app chooser. The screen then closes.
 */
package ie.welsavik.powerball.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import ie.welsavik.powerball.R;
import ie.welsavik.powerball.settings.LotteryApplication;

/**
 * Lets the user describe a ticket that was read wrongly or a problem with the app, and sends it
 * by e-mail with the device's details.
 */
public class ReportTicketActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_ticket);
        LotteryApplication.setupActivity(this);

        findViewById(R.id.send_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so text made only of whitespace counts as empty and shows the
                // toast instead.
                sendReport(((EditText) findViewById(R.id.report_text)).getText().toString().trim());
            }
        });
    }

    /**
     * An empty report is not sent. The mail goes through the user's chosen app, then this screen
     * closes.
     */
    private void sendReport(String report) {
        if (report.isEmpty()) {
            Toast.makeText(this, R.string.report_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        String message = report + "\n\n"
                + "Android OS Version: " + Build.VERSION.RELEASE + "\n"
                + "Device Model: " + Build.MODEL + "\n";

        // The mailto: selector limits the chooser to apps that handle e-mail. The ACTION_SEND
        // intent carries the recipient, the subject and the body as extras.
        Intent selectorIntent = new Intent(Intent.ACTION_SENDTO);
        selectorIntent.setData(Uri.parse("mailto:"));

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.report_subject, getString(R.string.app_name)));
        emailIntent.putExtra(Intent.EXTRA_TEXT, message);
        emailIntent.setSelector(selectorIntent);

        startActivity(Intent.createChooser(emailIntent, getString(R.string.report_send)));
        // The screen finishes right after the chooser starts, so it closes whether or not the mail
        // is sent.
        finish();
    }
}
