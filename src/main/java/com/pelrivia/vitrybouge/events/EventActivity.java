/*
 * Shows one event passed in the launching intent. onCreate reads the parcelable under
 * "event_selected" and closes the screen when it is absent. Otherwise it fills the toolbar title,
 * the image, the name, a date line and the description. The date line comes from formatDates,
 * which parses both timestamps and picks either a single day or a range. The description is
 * rendered from HTML with tappable links.
 */
package com.pelrivia.vitrybouge.events;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelrivia.vitrybouge.BaseActivity;
import com.pelrivia.vitrybouge.R;
import com.pelrivia.vitrybouge.json.events.Event;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Detail of the event given under "event_selected": image, name, its day or its start-to-end range
 * (as on the home cards), and the HTML description.
 */
public class EventActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);

        Toolbar toolbar = findViewById(R.id.toolbar_event);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // With no event there is nothing to bind, so the activity finishes; the return is still
        // needed because finish() does not stop the rest of onCreate from running.
        Event event = getIntent().getParcelableExtra("event_selected");
        if (event == null) {
            finish();
            return;
        }
        setTitle(event.getName());

        ImageView image = findViewById(R.id.image_event_detail);
        // The same placeholder serves while the image loads and when the load fails.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.placeholder_image)
                .error(R.drawable.placeholder_image);
        // A non-null image path is appended to the server base address; without one the
        // placeholder drawable is loaded directly.
        if (event.getImage() != null) {
            Glide.with(this).load("https://api.backend.example" + event.getImage()).apply(options).into(image);
        } else {
            Glide.with(this).load(R.drawable.placeholder_image).into(image);
        }

        TextView name = findViewById(R.id.text_name_event_detail);
        name.setText(event.getName());

        TextView date = findViewById(R.id.text_date_event_detail);
        date.setText(formatDates(event.getStartDate(), event.getEndDate()));

        TextView description = findViewById(R.id.text_description_event);
        if (event.getDescription() != null) {
            // LinkMovementMethod makes the links inside the HTML clickable; when the description
            // is null the text view keeps whatever the layout gives it.
            description.setText(Html.fromHtml(event.getDescription()));
            description.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * "dd MMM" for an event within one day, else the range; empty when a date is missing or not
     * in the "yyyy-MM-dd HH:mm:ss" form.
     */
    private String formatDates(String startDate, String endDate) {
        if (startDate == null || endDate == null) {
            return "";
        }
        // Both timestamps must match this pattern exactly; the day format uses the default locale
        // for the month name.
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat dayFormat = new SimpleDateFormat("dd MMM");
        try {
            Date start = inputFormat.parse(startDate);
            Date end = inputFormat.parse(endDate);
            Calendar startCal = Calendar.getInstance(), endCal = Calendar.getInstance();
            startCal.setTime(start);
            endCal.setTime(end);
            // Both the day of year and the year must match, since the same day of two different
            // years shares a day-of-year value. For example, 10:00:00 and 18:00:00 on one date
            // return a single "dd MMM".
            if (startCal.get(Calendar.DAY_OF_YEAR) == endCal.get(Calendar.DAY_OF_YEAR) && startCal.get(Calendar.YEAR) == endCal.get(Calendar.YEAR)) {
                return dayFormat.format(start);
            }
            // The events_fragment_date_event string is a format that takes the start day first and
            // the end day second.
            return String.format(getString(R.string.events_fragment_date_event), dayFormat.format(start), dayFormat.format(end));
        } catch (ParseException ex) {
            // A timestamp that does not fit the input pattern throws here, and the date line is
            // left empty instead of crashing the screen.
            return "";
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves exactly like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
