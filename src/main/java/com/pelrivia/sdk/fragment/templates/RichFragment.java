/*
 * Shows a rich campaign taken from the fragment arguments as a banner, an image and an HTML text,
 * and for "rich-notification" campaigns it also embeds a share bar. onViewCreated starts the two
 * Glide image loads and the WebView render. Each sets one of three loaded flags, and
 * checkIfEveryThingIsLoaded hides the spinner once all three are true. Links tapped in the text go
 * to the app-wide click listener, the host activity or another app. The share bar holds a
 * ShareFragment subclass named in the preferences, created by reflection and added as a child
 * fragment.
 */
package com.pelrivia.sdk.fragment.templates;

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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pelrivia.sdk.PelriviaConfig;
import com.pelrivia.sdk.R;
import com.pelrivia.sdk.Utils;
import com.pelrivia.sdk.bridge.OnUrlRequestListener;
import com.pelrivia.sdk.fragment.ShareFragment;
import com.pelrivia.sdk.json.model.transmitter.Campaign;
import com.pelrivia.sdk.util.PelriviaConstants;
import com.pelrivia.sdk.util.PelriviaPrefs;
import com.pelrivia.sdk.util.SharedCampaign;

public class RichFragment extends Fragment {

    private RelativeLayout mainLayout;
    private ImageView banner;
    private ImageView image;
    private LinearLayout textPart;
    private FrameLayout shareBar;
    private ProgressBar spinner;
    private TextView title;
    private WebView content;

    private Campaign campaign;

    /**
     * One flag per asynchronous part: banner, image and HTML text. Each becomes true when its part
     * has loaded, has failed or is absent, so a missing part does not by itself keep the spinner
     * up.
     */
    private boolean isBannerLoaded = false;
    private boolean isImageLoaded = false;
    private boolean isWebViewLoaded = false;

    /**
     * Stays null when the host activity does not implement OnUrlRequestListener.
     */
    private OnUrlRequestListener urlRequestListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnUrlRequestListener) {
            urlRequestListener = (OnUrlRequestListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires an arguments Bundle holding the campaign under the key "campaign";
        // getArguments() is null otherwise, and this line throws.
        campaign = getArguments().getParcelable("campaign");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.prxsc_template_rich_fragment, container, false);

        mainLayout = view.findViewById(R.id.main_layout);
        banner = view.findViewById(R.id.banner);
        image = view.findViewById(R.id.image);
        textPart = view.findViewById(R.id.text_part);
        title = view.findViewById(R.id.title);
        content = view.findViewById(R.id.content);
        shareBar = view.findViewById(R.id.share_bar);
        spinner = view.findViewById(R.id.spinner);

        title.requestFocus();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Images and text render independently; the share bar is handled at the end of
        // displayContent.
        displayImages();
        displayContent();
    }

    /**
     * Display campaign images
     */
    private void displayImages() {

        String imageUrl;

        // A null or empty banner path skips the download and marks the banner loaded at once, in
        // the else branch.
        if (campaign.getBanner() != null && !campaign.getBanner().isEmpty()) {
            banner.setVisibility(View.VISIBLE);

            imageUrl = "https://api.content-host.example" + campaign.getBanner();
            RequestBuilder<Bitmap> requestBuilder = Glide.with(getActivity()).asBitmap();
            requestBuilder.load(imageUrl);
            requestBuilder.into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    banner.setImageBitmap(resource);
                    isBannerLoaded = true;
                    checkIfEveryThingIsLoaded();
                }

                // Glide clears the target when the request is cancelled, for example when the
                // activity is destroyed; hiding the view stops it from showing a bitmap it no
                // longer owns.
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                    banner.setVisibility(View.GONE);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    // A failure counts as loaded so the spinner can still hide; a non-empty Base64
                    // copy from the campaign is shown instead.
                    isBannerLoaded = true;
                    checkIfEveryThingIsLoaded();

                    if (campaign.getBannerOffline() != null && !campaign.getBannerOffline().isEmpty()) {
                        byte[] decodedBytes = Base64.decode(campaign.getBannerOffline(), Base64.DEFAULT);
                        banner.setImageBitmap(BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length));
                    }
                    super.onLoadFailed(errorDrawable);
                }
            });
            if (campaign.getContentBackgroundColor() != null && !campaign.getContentBackgroundColor().isEmpty()) {
                banner.setBackgroundColor(Color.parseColor(campaign.getContentBackgroundColor()));
            }

        } else {
            isBannerLoaded = true;
            banner.setVisibility(View.GONE);
        }

        if (campaign.getImage() != null && !campaign.getImage().isEmpty()) {
            image.setVisibility(View.VISIBLE);

            // The same image path, prefixed with PelriviaConstants.STATIC_CONTENT_HOST, is also
            // used as the shared image in displayContent.
            imageUrl = "https://api.content-host.example" + campaign.getImage();
            RequestBuilder<Bitmap> requestBuilder = Glide.with(getActivity()).asBitmap();
            requestBuilder.load(imageUrl);
            requestBuilder.into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // The flag is set before the bitmap, so the spinner may hide just before the
                    // image appears; the order has no other effect.
                    isImageLoaded = true;
                    checkIfEveryThingIsLoaded();
                    image.setImageBitmap(resource);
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
        // Black is the default; a parsed campaign colour applies to the title view only.
        // Color.parseColor throws IllegalArgumentException on a string it cannot read.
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

            // Minimal HTML page whose body CSS colour is the font colour string as given, for
            // example body{color: #222222;}, with the campaign text inserted as raw HTML.
            String textContent = "<html><head>"
                    + "<style type=\"text/css\">body{color: " + campaign.getContentFontColor() + ";"
                    + "}</style></head>"
                    + "<body>"
                    + campaign.getContentText()
                    + "</body></html>";

            content.loadDataWithBaseURL(null, textContent, "text/html", "UTF-8", null);

            // Set in the same main-thread pass as the load call, so the client is in place before
            // the asynchronous load reports onPageFinished.
            content.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // A phone link opens the dialer, any other link that is not a web URL the app
                    // that takes it.
                    if (Patterns.WEB_URL.matcher(url).matches()) {
                        // A web URL goes first to the app-wide listener from PelriviaConfig. If
                        // there is no listener, or it returns false, the host activity's
                        // displayUrlView shows the URL.
                        if (PelriviaConfig.getInstance() != null && PelriviaConfig.getOnCampaignURLClickListener() != null) {
                            if (!PelriviaConfig.getOnCampaignURLClickListener().onCampaignURLClick(url))
                                // Listener did not handle the event, handle it in the sdk
                                urlRequestListener.displayUrlView(url);
                        } else urlRequestListener.displayUrlView(url);
                    } else {
                        Utils.openLink(requireActivity(), url);
                    }
                    // Returning true stops the WebView from navigating by itself, so the embedded
                    // text stays on screen.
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

        // One background colour for the text block and the root layout.
        if (campaign.getContentBackgroundColor() != null && !campaign.getContentBackgroundColor().isEmpty()) {
            textPart.setBackgroundColor(Color.parseColor(campaign.getContentBackgroundColor()));
            mainLayout.setBackgroundColor(Color.parseColor(campaign.getContentBackgroundColor()));
        }

        // The share bar is set up only for the "rich-notification" template and only when a share
        // fragment class name is stored. With that template but no stored name, the bar's
        // visibility is left unchanged.
        if (campaign.getTemplateType().equals("rich-notification")) {
            if (PelriviaPrefs.readShareFragment(getActivity()) != null && !PelriviaPrefs.readShareFragment(getActivity()).isEmpty()) {
                shareBar.setVisibility(View.VISIBLE);

                if (campaign.getContentBackgroundColor() != null && !campaign.getContentBackgroundColor().isEmpty()) {
                    shareBar.setBackgroundColor(Color.parseColor(campaign.getContentBackgroundColor()));
                }

                ShareFragment sf;

                try {
                    // The stored string must be the fully qualified name of a ShareFragment
                    // subclass with a public no-argument constructor, which Class.newInstance
                    // calls.
                    sf = (ShareFragment) Class.forName(PelriviaPrefs.readShareFragment(getActivity())).newInstance();
                    // The share data carries the campaign type, its title, the full image URL
                    // built from STATIC_CONTENT_HOST plus the image path, and both colours.
                    sf.setSharedCampaign(new SharedCampaign(
                            campaign.getType(),
                            campaign.getTitle(),
                            PelriviaConstants.STATIC_CONTENT_HOST + campaign.getImage(),
                            campaign.getContentBackgroundColor(),
                            campaign.getContentFontColor()));

                    // The share bar is in this fragment's view, so its fragment is a child of this one.
                    FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                    // replace puts the share fragment into the share_bar container and removes any
                    // fragment already there; commit applies the change asynchronously.
                    ft.replace(R.id.share_bar, sf, "share");
                    ft.commit();

                } catch (java.lang.InstantiationException e) {
                    // On a reflection failure the stack trace is printed and no share fragment is
                    // added.
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else {
            shareBar.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the loader once every part is loaded
     */
    private void checkIfEveryThingIsLoaded() {
        // Called from the load callbacks; the spinner hides on the call that finds all three flags
        // true.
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
        // The WebView is destroyed with the view to release its resources; the field must not be
        // used until onCreateView assigns a new one.
        if (campaign != null && content != null) {
            content.destroy();
        }
    }

}
