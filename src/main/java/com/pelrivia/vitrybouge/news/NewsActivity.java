/*
 * Reads the News parcelable from the intent and closes at once when it is absent; otherwise it
 * fills the title, image, name, date and description. The image loads from the api host plus the
 * news' relative path, with a placeholder when that path is null or the load fails. The date goes
 * through formatCreated, and the HTML description is rendered with tappable links.
 */
package com.pelrivia.vitrybouge.news;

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
import com.pelrivia.vitrybouge.json.news.News;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Detail of a news item: image, name, publication day and the HTML description. The news travels
 * under the key "event_selected", the one the home screen uses for both.
 */
public class NewsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        Toolbar toolbar = findViewById(R.id.toolbar_news);
        setSupportActionBar(toolbar);
        // The action bar can be null, so the up arrow is enabled only when it exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        News news = getIntent().getParcelableExtra("event_selected");
        if (news == null) {
            // Without a news there is nothing to show; the return keeps the rest of onCreate from
            // using null.
            finish();
            return;
        }
        // Sets the toolbar title, now the support action bar, to the news name.
        setTitle(news.getName());

        ImageView image = findViewById(R.id.image_news_detail);
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.placeholder_image)
                .error(R.drawable.placeholder_image);
        if (news.getImage() != null) {
            // The image field holds a relative path, so the host is prepended; the placeholder
            // shows while loading and on error.
            Glide.with(this).load("https://api.backend.example" + news.getImage()).apply(options).into(image);
        } else {
            // With no path, the placeholder is loaded directly instead of a url that would end in
            // "null".
            Glide.with(this).load(R.drawable.placeholder_image).into(image);
        }

        TextView name = findViewById(R.id.text_name_news_detail);
        name.setText(news.getName());

        TextView date = findViewById(R.id.text_date_news_detail);
        // formatCreated never returns null, so a missing or odd date leaves the field empty.
        date.setText(formatCreated(news.getCreated()));

        TextView description = findViewById(R.id.text_description_news);
        if (news.getDescription() != null) {
            description.setText(Html.fromHtml(news.getDescription()));
            // LinkMovementMethod makes links in the HTML respond to taps; without it they are only
            // styled.
            description.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * "dd MMM yyyy" from "yyyy-MM-dd HH:mm:ss"; empty when missing or in another form.
     */
    private String formatCreated(String created) {
        if (created == null) {
            return "";
        }
        try {
            // Both formats use the default locale, so the month abbreviation follows the device
            // language; parse needs only a matching prefix, so trailing text after the seconds
            // still gives a date.
            return new SimpleDateFormat("dd MMM yyyy").format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(created));
        } catch (ParseException ex) {
            return "";
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow acts like back and returns to the screen that opened the news.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
