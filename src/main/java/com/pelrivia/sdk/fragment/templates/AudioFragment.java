/*
 * Plays one campaign's audio track under a loading spinner, alongside its title, cover image and
 * HTML text, all taken from the Campaign passed in the arguments under "campaign". onCreate reads
 * the campaign and onCreateView binds the views and the arrow toggle. onViewCreated then calls
 * displayAudioAnimation, which colors the controls, starts the image, text and media loads, and
 * wires the play button and seek bar. Each of the three loads sets its own flag, and
 * checkIfEveryThingIsLoaded hides the spinner once all three are set. While playing, a Handler
 * reruns updateSeekBarTime every 100 ms to move the seek bar and elapsed time, while onPause
 * pauses, onStop cancels the ticks and onDestroy releases the player.
 */
package com.pelrivia.sdk.fragment.templates;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pelrivia.sdk.PelriviaConfig;
import com.pelrivia.sdk.R;
import com.pelrivia.sdk.Utils;
import com.pelrivia.sdk.bridge.OnUrlRequestListener;
import com.pelrivia.sdk.json.model.transmitter.Campaign;
import com.pelrivia.sdk.util.PelriviaConstants;

import java.util.concurrent.TimeUnit;

import static androidx.core.content.ContextCompat.getDrawable;

public class AudioFragment extends Fragment {

    /**
     * Read from the arguments in onCreate and used throughout displayAudioAnimation, so the
     * arguments must hold a parcelable under "campaign" before the fragment is created.
     */
    private Campaign campaign;
    /**
     * Set only when the host context implements OnUrlRequestListener; web links clicked in the
     * content are handed to it.
     */
    private OnUrlRequestListener urlRequestListener;
    private ImageView image;
    private ImageView arrow;
    private TextView title;
    private RelativeLayout textPart;
    private RelativeLayout titleLayout;
    private TextView progressTime;
    private TextView duration;
    private SeekBar timeline;
    private ImageView playOrPause;
    private WebView content;
    /**
     * Bound to the looper of the thread that constructs the fragment; it carries the repeating
     * seek bar ticks.
     */
    private Handler durationHandler = new Handler();
    private MediaPlayer mediaPlayer;
    /**
     * True while textPart is slid down so only the title strip shows; flipped by each arrow click.
     */
    private boolean isContentHidden = false;
    private ProgressBar spinner;
    /**
     * One of the three load flags; set when the image arrives, when it fails, or at once when the
     * campaign has no image.
     */
    private boolean isImageLoaded = false;
    /**
     * Set when the HTML page finishes, or at once when there is no text.
     */
    private boolean isWebViewLoaded = false;
    /**
     * Playback position in milliseconds, stored on pause so play() can put the seek bar back
     * before restarting.
     */
    private int timeElapsed = 0;
    /**
     * Set only in onPrepared and cleared in onError; the controls check it before any player call,
     * since MediaPlayer calls such as start, pause and seekTo are only valid once prepared.
     */
    private boolean isMediaPrepared = false;

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves the listener null.
        if (context instanceof OnUrlRequestListener) {
            urlRequestListener = (OnUrlRequestListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: the arguments bundle exists and holds the Campaign under "campaign";
        // without a bundle this line throws.
        campaign = getArguments().getParcelable("campaign");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.prxsc_template_audio_fragment, container, false);
        image = view.findViewById(R.id.image);
        arrow = view.findViewById(R.id.arrow);
        titleLayout = view.findViewById(R.id.title_layout);
        textPart = view.findViewById(R.id.text_part);
        title = view.findViewById(R.id.title);
        progressTime = view.findViewById(R.id.progress_time);
        duration = view.findViewById(R.id.duration_media);
        timeline = view.findViewById(R.id.timeline);
        content = view.findViewById(R.id.content);
        playOrPause = view.findViewById(R.id.playOrPause);
        spinner = view.findViewById(R.id.spinner);

        arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hiding slides textPart down by its height minus the title strip's height, so
                // only the title stays in view; for example, a 400 px panel with an 80 px title
                // moves down 320 px, and showing applies the same offset back.
                if (!isContentHidden) {
                    arrow.setImageDrawable(getDrawable(getActivity(), R.drawable.prxsc_ic_arrow_up));
                    textPart.animate().translationYBy(textPart.getHeight() - titleLayout.getHeight()).start();
                    isContentHidden = true;
                } else {
                    arrow.setImageDrawable(getDrawable(getActivity(), R.drawable.prxsc_ic_arrow_down));
                    textPart.animate().translationYBy(-textPart.getHeight() + titleLayout.getHeight()).start();
                    isContentHidden = false;
                }
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs here rather than in onCreateView because displayAudioAnimation fills the views
        // bound there.
        displayAudioAnimation();
    }

    /**
     * Tints the seek bar's progress and track layers; landscape ignores the given colors and uses
     * white, with alpha 119 for the track. Any failure, such as the progress drawable not being a
     * LayerDrawable, is caught and only logged, leaving the default colors.
     */
    private void changeSeekbarColor(SeekBar seekbar, int progressColor, int backgroundColor) {

        try {
            PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;

            LayerDrawable layerDrawable = (LayerDrawable) seekbar.getProgressDrawable();

            Drawable progressDrawable = layerDrawable.findDrawableByLayerId(android.R.id.progress);
            Drawable backgroundDrawable = layerDrawable.findDrawableByLayerId(android.R.id.background);

            switch (getActivity().getResources().getConfiguration().orientation) {

                case Configuration.ORIENTATION_LANDSCAPE:
                    progressDrawable.setColorFilter(ContextCompat.getColor(getActivity(), android.R.color.white), mode);
                    backgroundDrawable.setColorFilter(ColorUtils.setAlphaComponent(ContextCompat.getColor(getActivity(), android.R.color.white), 119), mode);
                    break;
                default:
                    progressDrawable.setColorFilter(progressColor, mode);
                    backgroundDrawable.setColorFilter(backgroundColor, mode);
                    break;
            }

            // Puts the tinted layers back under their layer ids.
            layerDrawable.setDrawableByLayerId(android.R.id.progress, progressDrawable);
            layerDrawable.setDrawableByLayerId(android.R.id.background, backgroundDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills every view from the campaign and starts the image, text and media loads; it runs once
     * per created view.
     */
    private void displayAudioAnimation() {

        // Controls default to black unless the campaign gives a font color string;
        // Color.parseColor throws on a string it cannot parse.
        int fontColor = ContextCompat.getColor(getActivity(), android.R.color.black);

        if (campaign.getContentFontColor() != null && !campaign.getContentFontColor().isEmpty()) {

            fontColor = Color.parseColor(campaign.getContentFontColor());
        }
        // The track uses the font color at alpha 119 of 255, so opaque black 0xFF000000 becomes
        // 0x77000000.
        changeSeekbarColor(timeline, fontColor, ColorUtils.setAlphaComponent(fontColor, 119));
        arrow.setColorFilter(new PorterDuffColorFilter(fontColor, PorterDuff.Mode.MULTIPLY));
        playOrPause.setColorFilter(new PorterDuffColorFilter(fontColor, PorterDuff.Mode.MULTIPLY));
        progressTime.setTextColor(fontColor);
        duration.setTextColor(fontColor);

        // A missing or empty title removes the title view from the layout.
        if (campaign.getTitle() != null && !campaign.getTitle().isEmpty()) {

            title.setText(campaign.getTitle());
            title.setTextColor(fontColor);
        } else {

            title.setVisibility(View.GONE);
        }

        if (campaign.getImage() != null && !campaign.getImage().isEmpty()) {

            image.setVisibility(View.VISIBLE);
            // The campaign holds a path that is appended to the static content host.
            String imageURL = PelriviaConstants.STATIC_CONTENT_HOST + campaign.getImage();
            RequestBuilder<Bitmap> requestBuilder = Glide.with(getActivity())
                    .asBitmap();
            requestBuilder.load(imageURL);
            // CustomTarget delivers the bitmap through callbacks, so the image flag is set only
            // once Glide finishes one way or the other.
            requestBuilder.into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    image.setImageBitmap(resource);

                    isImageLoaded = true;
                    checkIfEveryThingIsLoaded();
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                    // Hides the image whenever Glide clears this target.
                    image.setVisibility(View.GONE);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {

                    // Falls back to the campaign's Base64-encoded offline image. The flag is set
                    // either way, so a failed image never holds the spinner.
                    if (campaign.getImageOffline() != null && !campaign.getImageOffline().isEmpty()) {

                        byte[] decodedBytes = Base64.decode(campaign.getImageOffline(), Base64.DEFAULT);
                        image.setImageBitmap(BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length));
                    }

                    isImageLoaded = true;
                    checkIfEveryThingIsLoaded();
                    super.onLoadFailed(errorDrawable);
                }
            });

            // The background color fills whatever area the bitmap does not cover.
            if (campaign.getContentBackgroundColor() != null && !campaign.getContentBackgroundColor().isEmpty()) {
                image.setBackgroundColor(Color.parseColor(campaign.getContentBackgroundColor()));
            }

        } else {

            // With no image, the bundled default is shown and the image counts as loaded at once.
            isImageLoaded = true;
            image.setImageDrawable(getDrawable(getActivity(), R.drawable.default_audio));
            checkIfEveryThingIsLoaded();
        }

        if (campaign.getContentText() != null && !campaign.getContentText().isEmpty()) {

            content.setVisibility(View.VISIBLE);
            content.setBackgroundColor(Color.TRANSPARENT);
            // Wraps the text in an HTML page whose body color is the campaign font color string
            // exactly as given.
            String summary = "<html><head><style type=\"text/css\">body{color: " + campaign.getContentFontColor() + ";}</style></head><body>" + campaign.getContentText() + "</body></html>";
            // A null base URL leaves the page with an about:blank base; clicked links are routed
            // by the client set next.
            content.loadDataWithBaseURL(null, summary, "text/html", "UTF-8", null);
            content.setWebViewClient(new WebViewClient() {

                // Returning true keeps every clicked link from loading inside this WebView.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    // Only strings matching Patterns.WEB_URL open as a web page; a phone link opens
                    // the dialer and any other link the app that takes it.
                    if (Patterns.WEB_URL.matcher(url).matches()) {

                        //If there is a listener set and the clicked url is valid we run the listener
                        //if the output of the user listener is not true we process the click normally
                        //In these cases the return value for what we will return will be true
                        boolean doWebViewURLClick = true;

                        if (PelriviaConfig.getInstance() != null && PelriviaConfig.getOnCampaignURLClickListener() != null) {

                            if (PelriviaConfig.getOnCampaignURLClickListener().onCampaignURLClick(url))
                                doWebViewURLClick = false;

                        }

                        if (doWebViewURLClick)
                            urlRequestListener.displayUrlView(url);

                    } else {

                        // Non-web links go to Utils.openLink; requireActivity throws if the
                        // fragment is no longer attached.
                        Utils.openLink(requireActivity(), url);
                    }

                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Fires once the HTML page has loaded, completing the text part.
                    isWebViewLoaded = true;
                    checkIfEveryThingIsLoaded();

                    super.onPageFinished(view, url);
                }
            });
        } else {

            // With no text, it counts as loaded and the WebView is hidden.
            isWebViewLoaded = true;
            checkIfEveryThingIsLoaded();
            content.setVisibility(View.GONE);
        }

        if (campaign.getContentBackgroundColor() != null && !campaign.getContentBackgroundColor().isEmpty()) {

            // The text panel uses the background color at alpha 170 of 255, so "#336699" becomes
            // 0xAA336699.
            textPart.setBackgroundColor(ColorUtils.setAlphaComponent(Color.parseColor(campaign.getContentBackgroundColor()), 170));
        }

        try {

            // Only builds a player once, so recreating the view while the fragment lives keeps the
            // existing player; the new controls get their listeners below.
            if (mediaPlayer == null) {

                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // Streams from the static host plus the campaign's media path; setDataSource can
                // throw, which the catch below handles.
                mediaPlayer.setDataSource(PelriviaConstants.STATIC_CONTENT_HOST + campaign.getMedia());
                // prepareAsync returns at once and onPrepared runs later, when the stream is
                // ready.
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer player) {
                        isMediaPrepared = true;
                        // The duration in milliseconds sets both the label and the seek bar
                        // maximum, so seek bar progress is in milliseconds too.
                        duration.setText(formatTime(player.getDuration()));
                        timeline.setMax(player.getDuration());
                        // Starting and then pausing right away leaves the player paused at the
                        // beginning, waiting for the play button.
                        mediaPlayer.start();
                        mediaPlayer.pause();
                        checkIfEveryThingIsLoaded();

                    }
                });

                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        if (isMediaPrepared) {

                            // Shows the full duration as elapsed and resets the button to the play
                            // icon.
                            progressTime.setText(formatTime(mediaPlayer.getDuration()));
                            playOrPause.setImageDrawable(getDrawable(getActivity(), R.drawable.prxsc_ic_play_media));
                        }
                    }
                });

                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                        isMediaPrepared = false;
                        // A failed media ends the loading too, so the spinner does not hang.
                        spinner.setVisibility(View.GONE);
                        // Returning false makes MediaPlayer also call the completion listener,
                        // which skips its update because the flag was cleared above.
                        return false;
                    }
                });
            }

            // onPrepared does not run again for a kept player, so a recreated view reads the
            // duration here.
            if (isMediaPrepared) {
                duration.setText(formatTime(mediaPlayer.getDuration()));
                timeline.setMax(mediaPlayer.getDuration());
            }

            // Attached on every view creation, so a new seek bar drives the kept player.
            timeline.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // An unprepared player can't seek.
                    if (fromUser && isMediaPrepared) {
                        // seekTo takes milliseconds, matching the maximum set from getDuration.
                        mediaPlayer.seekTo(progress);
                        seekBar.setProgress(progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            playOrPause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A paused player resumes through play(), while a playing one pauses, stores
                    // its position and shows the play icon.
                    if (isMediaPrepared) {

                        if (!mediaPlayer.isPlaying()) {
                            play();
                        } else {
                            mediaPlayer.pause();
                            timeElapsed = mediaPlayer.getCurrentPosition();
                            playOrPause.setImageDrawable(getDrawable(getActivity(), R.drawable.prxsc_ic_play_media));
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            // No player to wait for: the spinner does not hang.
            spinner.setVisibility(View.GONE);
        }
    }

    /**
     * Puts the seek bar back to the stored position, schedules the first tick in 100 ms and starts
     * playback, showing the pause icon only if the player reports that it is playing. It does
     * nothing before the player is prepared.
     */
    public void play() {

        if (isMediaPrepared) {

            timeline.setProgress(timeElapsed);
            durationHandler.postDelayed(updateSeekBarTime, 100);
            mediaPlayer.start();

            if (mediaPlayer.isPlaying()) {

                playOrPause.setImageDrawable(getDrawable(getActivity(), R.drawable.prxsc_ic_pause_media));
            }
        }
    }

    /**
     * Copies the player position to the seek bar and label, then reposts itself 100 ms later;
     * onStop removes it, and a released player set to null ends the chain.
     */
    private Runnable updateSeekBarTime = new Runnable() {
        public void run() {
            if (mediaPlayer != null) {

                timeElapsed = mediaPlayer.getCurrentPosition();
                timeline.setProgress(timeElapsed);
                progressTime.setText(formatTime(timeElapsed));
                durationHandler.postDelayed(this, 100);
            }
        }
    };

    /**
     * Formats milliseconds as MM:SS, zero-padding each part below 10; for example, 125000 ms is 2
     * minutes and 125 - 120 = 5 seconds, giving "02:05". Minutes are not capped at 59, so 3725000
     * ms gives "62:05".
     */
    private String formatTime(long millis) {

        String formatedTime = (TimeUnit.MILLISECONDS.toMinutes(millis) < 10) ? ("0" + String.valueOf(TimeUnit.MILLISECONDS.toMinutes(millis))) : String.valueOf(TimeUnit.MILLISECONDS.toMinutes(millis));
        formatedTime = formatedTime + ":" + ((TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)) < 10) ? ("0" + String.valueOf(TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)))) : String.valueOf(TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))));

        return formatedTime;
    }

    /**
     * Each load path sets its own flag before calling this, so the spinner hides once all three
     * are set, whatever order they arrive in.
     */
    private void checkIfEveryThingIsLoaded() {

        if (isWebViewLoaded && isImageLoaded && isMediaPrepared) {
            spinner.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // playOrPause is null before any view exists, and the prepared flag keeps pause off an
        // unprepared player.
        if (mediaPlayer != null && playOrPause != null && isMediaPrepared) {

            mediaPlayer.pause();
            playOrPause.setImageDrawable(getDrawable(getActivity(), R.drawable.prxsc_ic_play_media));
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Cancels the 100 ms ticks; they resume only when play() posts them again.
        durationHandler.removeCallbacks(updateSeekBarTime);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The player lives as long as the fragment, not the view, and is released here; setting it
        // to null also stops any tick still queued.
        if (mediaPlayer != null) {

            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
