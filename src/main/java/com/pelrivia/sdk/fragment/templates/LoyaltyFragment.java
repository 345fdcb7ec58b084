/*
 * Shows a loyalty campaign taken from the fragment arguments: a banner, an image and an HTML text,
 * plus an offer to reset the card once every stamp is collected. After the view is built,
 * onViewCreated starts the two image loads and the text render. Each of these sets one of three
 * loaded flags, and checkIfEveryThingIsLoaded hides the spinner only when all three are true.
 * Links tapped in the text go to the app-wide click listener, the host activity or another app. A
 * confirmed reset shows the spinner and passes this fragment to Utils.refreshLoyalty;
 * onRefreshLoyaltySuccess then redraws the text with the new campaign, and onRefreshLoyaltyError
 * hides the spinner and shows a toast.
 */
package com.pelrivia.sdk.fragment.templates;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Base64;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pelrivia.sdk.PelriviaConfig;
import com.pelrivia.sdk.R;
import com.pelrivia.sdk.Utils;
import com.pelrivia.sdk.bridge.OnUrlRequestListener;
import com.pelrivia.sdk.interfaces.LoyaltyInterface;
import com.pelrivia.sdk.json.model.transmitter.Campaign;

public class LoyaltyFragment extends Fragment implements LoyaltyInterface {

    /**
     * View references filled in onCreateView and read by the display methods and the refresh
     * callbacks, so none of them may be used before the view exists.
     */
    private RelativeLayout mainLayout;
    private ImageView banner;
    private ImageView image;
    private LinearLayout textPart;
    private ProgressBar spinner;
    private TextView title;
    private WebView content;
    private LinearLayout resetLoyaltyLayout;
    private Button btnAcceptResetLoyalty, btnRefuseResetLoyalty;

    /**
     * Campaign being shown; set from the arguments in onCreate and replaced by
     * onRefreshLoyaltySuccess.
     */
    private Campaign campaign;

    /**
     * One flag per asynchronous part: banner, image and HTML text. Each starts false and becomes
     * true when its part has loaded, has failed or is absent, so a missing or broken part does not
     * by itself keep the spinner up.
     */
    private boolean isBannerLoaded = false;
    private boolean isImageLoaded = false;
    private boolean isWebViewLoaded = false;

    /**
     * Host activity used as link handler; stays null when the activity does not implement
     * OnUrlRequestListener.
     */
    private OnUrlRequestListener urlRequestListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host that implements the interface is kept, so the fragment can still attach to
        // other activities.
        if (context instanceof OnUrlRequestListener) {
            urlRequestListener = (OnUrlRequestListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments Bundle holding the campaign under the key
        // "campaign"; getArguments() returns null when none was set, and this line would then
        // throw.
        campaign = getArguments().getParcelable("campaign");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain every id looked up below; findViewById returns null for a
        // missing id, and the display methods would then fail on it.
        View view = inflater.inflate(R.layout.prxsc_template_loyalty_fragment, container, false);

        mainLayout = view.findViewById(R.id.main_layout);
        banner = view.findViewById(R.id.banner);
        image = view.findViewById(R.id.image);
        textPart = view.findViewById(R.id.text_part);
        spinner = view.findViewById(R.id.spinner);
        title = view.findViewById(R.id.title);
        content = view.findViewById(R.id.content);
        resetLoyaltyLayout = view.findViewById(R.id.loyalty_reset_layout);
        btnAcceptResetLoyalty = view.findViewById(R.id.btn_reset_accept);
        btnRefuseResetLoyalty = view.findViewById(R.id.btn_reset_refuse);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs once the views exist. All three steps read the campaign from onCreate and the view
        // fields from onCreateView.
        displayImages();
        displayContent();
        displayLoyaltyReset();
    }

    @Override
    public void onRefreshLoyaltySuccess(Campaign campaign) {
        // The answer can come after the user left the screen.
        if (getActivity() == null)
            return;
        // Only the text part is redrawn with the new campaign; the banner and image keep what
        // displayImages loaded. The reset offer and the spinner shown by the confirm button are
        // both hidden.
        this.campaign = campaign;
        displayContent();
        resetLoyaltyLayout.setVisibility(View.GONE);
        spinner.setVisibility(View.GONE);
    }

    @Override
    public void onRefreshLoyaltyError() {
        // The answer can come after the user left the screen.
        if (getActivity() == null)
            return;
        // Hides the spinner shown by the confirm button; the reset layout stays visible, so the
        // user can confirm again.
        spinner.setVisibility(View.GONE);
        Toast.makeText(getActivity(), getActivity().getString(R.string.prxsc_loyalty_confirm_refresh_error), Toast.LENGTH_LONG).show();
    }

    /**
     * Display campaign images
     */
    private void displayImages() {

        String imageUrl;

        // A null or empty banner path skips the download and counts the banner as loaded at once,
        // in the else branch.
        if (campaign.getBanner() != null && !campaign.getBanner().isEmpty()) {
            banner.setVisibility(View.VISIBLE);

            // The campaign holds a path that is appended to a fixed host to form the download URL.
            imageUrl = "https://api.content-host.example" + campaign.getBanner();
            // Glide.with(getActivity()) ties the request to the activity's lifecycle; the bitmap
            // is delivered on the main thread to the CustomTarget below.
            RequestBuilder<Bitmap> requestBuilder = Glide.with(getActivity()).asBitmap();
            requestBuilder.load(imageUrl);
            requestBuilder.into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    banner.setImageBitmap(resource);
                    isBannerLoaded = true;
                    checkIfEveryThingIsLoaded();
                }

                // Glide calls this when the request is cleared, for example when the activity is
                // destroyed, after which the bitmap must no longer be drawn; hiding the view stops
                // it from showing that bitmap.
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                    banner.setVisibility(View.GONE);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    // A failure still counts as loaded, so the spinner can hide.
                    isBannerLoaded = true;
                    checkIfEveryThingIsLoaded();

                    // Falls back to a Base64 copy stored in the campaign; an undecodable payload
                    // gives a null bitmap, which clears the view.
                    if (campaign.getBannerOffline() != null && !campaign.getBannerOffline().isEmpty()) {
                        byte[] decodedBytes = Base64.decode(campaign.getBannerOffline(), Base64.DEFAULT);
                        banner.setImageBitmap(BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length));
                    }
                    super.onLoadFailed(errorDrawable);
                }
            });
            // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException on anything else; "#336699" gives the opaque colour
            // 0xFF336699.
            if (campaign.getContentBackgroundColor() != null && !campaign.getContentBackgroundColor().isEmpty()) {
                banner.setBackgroundColor(Color.parseColor(campaign.getContentBackgroundColor()));
            }

        } else {
            // No banner: mark it loaded now, because no callback will ever set this flag.
            isBannerLoaded = true;
            banner.setVisibility(View.GONE);
        }

        // Same steps as for the banner, applied to the main image and its Base64 fallback.
        if (campaign.getImage() != null && !campaign.getImage().isEmpty()) {
            image.setVisibility(View.VISIBLE);

            imageUrl = "https://api.content-host.example" + campaign.getImage();
            RequestBuilder<Bitmap> requestBuilder = Glide.with(getActivity()).asBitmap();
            requestBuilder.load(imageUrl);
            requestBuilder.into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    image.setImageBitmap(resource);
                    isImageLoaded = true;
                    checkIfEveryThingIsLoaded();
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                    image.setVisibility(View.GONE);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    isImageLoaded = true;
                    checkIfEveryThingIsLoaded();

                    // Fallback copy decoded the same way as the banner's.
                    if (campaign.getImageOffline() != null && !campaign.getImageOffline().isEmpty()) {
                        byte[] decodedBytes = Base64.decode(campaign.getImageOffline(), Base64.DEFAULT);
                        image.setImageBitmap(BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length));
                    }
                    super.onLoadFailed(errorDrawable);
                }
            });
            if (campaign.getContentBackgroundColor() != null && !campaign.getContentBackgroundColor().isEmpty()) {
                image.setBackgroundColor(Color.parseColor(campaign.getContentBackgroundColor()));
            }
        } else {
            isImageLoaded = true;
            image.setVisibility(View.GONE);
        }
    }

    /**
     * Display content text
     */
    private void displayContent() {
        // Black is the default text colour. A campaign colour replaces it for the title view only;
        // the HTML body gets the raw colour string through its CSS instead.
        int fontColor = ContextCompat.getColor(getActivity(), android.R.color.black);

        if (campaign.getContentFontColor() != null && !campaign.getContentFontColor().isEmpty()) {
            fontColor = Color.parseColor(campaign.getContentFontColor());
        }

        if ((campaign.getTopbarTitle() != null) && !campaign.getTopbarTitle().isEmpty()) {
            title.setText(campaign.getTopbarTitle());
            title.setTextColor(fontColor);
        } else {
            title.setVisibility(View.GONE);
        }

        if ((campaign.getContentText() != null) && !campaign.getContentText().isEmpty()) {
            content.setVisibility(View.VISIBLE);
            content.setBackgroundColor(Color.TRANSPARENT);

            // The text is wrapped in a minimal HTML page whose body CSS colour is the campaign
            // font colour string as given, for example body{color: #222222;}. The campaign text
            // itself is inserted as raw HTML.
            String textContent = "<html><head>"
                    + "<style type=\"text/css\">body{color: " + campaign.getContentFontColor() + ";"
                    + "}</style></head>"
                    + "<body>"
                    + campaign.getContentText()
                    + "</body></html>";

            // With a null base URL the page loads with about:blank as its base; the data is passed
            // as UTF-8 HTML.
            content.loadDataWithBaseURL(null, textContent, "text/html", "UTF-8", null);

            // Set in the same main-thread pass as the load call, so the client is in place before
            // the asynchronous load reports onPageFinished.
            content.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // A phone link opens the dialer, any other link that is not a web URL the app
                    // that takes it.
                    if (Patterns.WEB_URL.matcher(url).matches()) {
                        // A web URL first goes to the app-wide listener from PelriviaConfig. If
                        // there is no listener, or it returns false, the host activity's
                        // displayUrlView shows the URL.
                        if (PelriviaConfig.getInstance() != null && PelriviaConfig.getOnCampaignURLClickListener() != null) {
                            if (!PelriviaConfig.getOnCampaignURLClickListener().onCampaignURLClick(url))
                                // Listener did not handle the event, handle it in the sdk
                                urlRequestListener.displayUrlView(url);
                        } else urlRequestListener.displayUrlView(url);
                    } else {
                        // requireActivity throws IllegalStateException if the fragment is no
                        // longer attached when the link is tapped.
                        Utils.openLink(requireActivity(), url);
                    }
                    // Returning true stops the WebView from navigating by itself for every link,
                    // so the embedded text stays on screen.
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Marks the text part done once the page passed to loadDataWithBaseURL has
                    // finished.
                    isWebViewLoaded = true;
                    checkIfEveryThingIsLoaded();
                    super.onPageFinished(view, url);
                }
            });

        } else {
            isWebViewLoaded = true;
            content.setVisibility(View.GONE);
        }

        // The same background colour goes on the text block and on the root layout, so the banner,
        // image and text share one colour.
        if (campaign.getContentBackgroundColor() != null && !campaign.getContentBackgroundColor().isEmpty()) {
            textPart.setBackgroundColor(Color.parseColor(campaign.getContentBackgroundColor()));
            mainLayout.setBackgroundColor(Color.parseColor(campaign.getContentBackgroundColor()));
        }
    }

    /**
     * Example: on a card of 10 stamps with 10 collected, the reset offer shows. With 9 collected,
     * or on a card of 0 stamps, the method returns without touching the layout.
     */
    private void displayLoyaltyReset() {
        // If we have not finished the loyalty, we do not display the reset layout
        if (campaign.getNbStamps() == 0 || campaign.getUserStamps() != campaign.getNbStamps())
            return;

        resetLoyaltyLayout.setVisibility(View.VISIBLE);

        // Accept does not reset at once; it opens a confirm dialog built from a custom layout.
        btnAcceptResetLoyalty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                View customView = inflater.inflate(R.layout.prxsc_refresh_loyalty_dialog, null, false);
                // The dialog is final so the button listeners below can dismiss it.
                final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                dialog.setView(customView);

                TextView dialogTitle = customView.findViewById(R.id.title_dialog);
                dialogTitle.setText(getString(R.string.prxsc_loyalty_confirm_refresh_title));
                TextView dialogContent = customView.findViewById(R.id.content_dialog);
                dialogContent.setText(getString(R.string.prxsc_loyalty_confirm_refresh_content));

                Button agree = customView.findViewById(R.id.choice_positive);
                agree.setText(getString(R.string.prxsc_agree));

                // Confirm shows the spinner and calls Utils.refreshLoyalty with this fragment,
                // whose onRefreshLoyaltySuccess and onRefreshLoyaltyError hide the spinner again.
                // The dialog closes at once, without waiting for the answer.
                agree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Display spinner to user
                        spinner.setVisibility(View.VISIBLE);

                        // Call reset loyalty service
                        Utils.refreshLoyalty(LoyaltyFragment.this, campaign.getId());

                        // Close the Alert Dialog
                        dialog.dismiss();
                    }
                });

                Button disagree = customView.findViewById(R.id.choice_negative);
                disagree.setText(getString(R.string.prxsc_disagree));

                disagree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Close the Alert Dialog
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

        // Refusing only hides the offer on screen and sends nothing; the offer shows again the
        // next time the view is built for a full card.
        btnRefuseResetLoyalty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetLoyaltyLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Hides the loader once every part is loaded
     */
    private void checkIfEveryThingIsLoaded() {
        // Called from the load callbacks; the spinner hides on the call that finds all three flags
        // true. Example: banner absent (true at once), then image loaded, then page finished.
        if (isWebViewLoaded && isImageLoaded && isBannerLoaded) {
            spinner.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The WebView is paused and resumed together with the fragment, so its processing stops
        // while the fragment is paused.
        if (campaign != null && content != null) {
            content.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (campaign != null && content != null) {
            content.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view is gone after onDestroyView, so the WebView is destroyed here to release its
        // resources. The field still points to it and must not be used until onCreateView assigns
        // a new one.
        if (campaign != null && content != null) {
            content.destroy();
        }
    }

}
