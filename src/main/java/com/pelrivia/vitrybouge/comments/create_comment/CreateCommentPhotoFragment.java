/*
 * Gets the comment photo from either the gallery or the camera, previews it, and lets the user
 * confirm it or pick again. Both sources end in onActivityResult, which decodes a Bitmap and
 * passes it to the presenter's encodeBitmap. The presenter then calls showPreviewPhoto, which
 * flips the ViewFlipper to the preview page. The camera path needs storage permission and then
 * camera permission, and writes to a temp file whose path is kept in mCurrentPath. That path and
 * the capture intent survive recreation through saved state. Request codes link the steps: 15 is
 * the gallery, 16 the camera, 20 the storage permission and 11 the camera permission.
 */
package com.pelrivia.vitrybouge.comments.create_comment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.snackbar.Snackbar;
import com.pelrivia.vitrybouge.BaseFragment;
import com.pelrivia.vitrybouge.R;
import com.pelrivia.vitrybouge.utils.CameraUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CreateCommentPhotoFragment extends BaseFragment implements CreateCommentContract.PhotoView {

    private ConstraintLayout mMainLayout;
    private ViewFlipper mViewFlipper;
    private ImageView mPhotoIV;
    /**
     * Absolute path of the temp file created for the camera; empty until createImageFile runs, and
     * restored from saved state after recreation.
     */
    private String mCurrentPath = "";
    /**
     * Preview bitmap set by showPreviewPhoto and recycled when the user chooses to modify the
     * photo.
     */
    private Bitmap mCurrentPhoto;
    private CreateCommentContract.Presenter mPresenter;
    /**
     * Capture intent carrying the output URI, kept so the camera-permission callback can start the
     * same intent.
     */
    private Intent takePhotoIntent;

    public static CreateCommentPhotoFragment newInstance() {
        return new CreateCommentPhotoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_create_comment_photo, container, false);

        mMainLayout = root.findViewById(R.id.layout_comment_photo);
        mViewFlipper = root.findViewById(R.id.view_flipper_create_comment);
        mPhotoIV = root.findViewById(R.id.photo_comment);

        Button takePhotoBtn = root.findViewById(R.id.btn_take_photo);
        takePhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storage permission is checked first. If it has to be requested, a grant reported
                // with code 20 resumes through dispatchTakePictureIntent.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 20);
                } else {
                    dispatchTakePictureIntent();
                }
            }
        });

        Button galleryBtn = root.findViewById(R.id.btn_gallery);
        galleryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked image comes back with code 15, its content URI being in the result
                // data.
                Intent pickPhotoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(pickPhotoIntent, 15);
            }
        });

        Button confirmPhotoBtn = root.findViewById(R.id.btn_confirm_photo);
        confirmPhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.confirmPhotoSelection();
            }
        });

        Button modifyPhotoBtn = root.findViewById(R.id.btn_modify_photo);
        modifyPhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The placeholder is shown before the old bitmap is recycled, so the image view
                // never draws a recycled bitmap. Flipping back returns to the selection page.
                mPhotoIV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_no_photo));
                mViewFlipper.showPrevious();
                if(mCurrentPhoto!=null){
                    mCurrentPhoto.recycle();
                }
            }
        });

        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The camera app can cause this fragment to be destroyed; without the saved path the
        // captured file could not be found, and without the saved intent a camera permission
        // granted after recreation could not open the camera.
        outState.putString("picture_path", mCurrentPath);
        outState.putParcelable("take_photo_intent", takePhotoIntent);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            mCurrentPath = savedInstanceState.getString("picture_path");
            takePhotoIntent = savedInstanceState.getParcelable("take_photo_intent");
        }
    }

    @Override
    public void setPresenter(CreateCommentContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery result: the URI is decoded through the content resolver, and a null bitmap is
        // turned into an IOException so it shares the error snackbar.
        if (requestCode == 15 && resultCode == Activity.RESULT_OK) {
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), data.getData());
                if (bitmap == null) {
                    throw new IOException("Cannot decode picture " + data.getData());
                }
                mPresenter.encodeBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
                Snackbar.make(mMainLayout, getString(R.string.create_comment_activity_error_take_photo), Snackbar.LENGTH_LONG).show();
            }
        } else if (requestCode == 16 && resultCode == Activity.RESULT_OK) {
            try {
                Bitmap bitmap = CameraUtils.handleSamplingAndRotationBitmap(mCurrentPath);
                mPresenter.encodeBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
                Snackbar.make(mMainLayout, getString(R.string.create_comment_activity_error_take_photo), Snackbar.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void showPreviewPhoto(Bitmap bitmap) {
        mCurrentPhoto = bitmap;
        mPhotoIV.setImageBitmap(bitmap);
        // Advances to the preview page; the modify button's showPrevious undoes this.
        mViewFlipper.showNext();
    }

    private void dispatchTakePictureIntent() {
        // The intent is stored in the field before any permission check, so the camera-permission
        // callback can reuse it.
        takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Nothing happens when no installed app can handle image capture.
        if (takePhotoIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            // A null file means createImageFile threw, and the user sees the photo error instead.
            if (photoFile != null) {
                // The FileProvider content URI lets the camera app write into this app's external
                // pictures directory.
                Uri photoURI = FileProvider.getUriForFile(getActivity(), "com.pelrivia.vitrybouge.fileprovider", photoFile);
                // Before Lollipop, the URI grant is not carried over from EXTRA_OUTPUT, so each
                // activity that can handle the capture is granted read and write access
                // explicitly.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    List<ResolveInfo> resInfoList = getActivity().getPackageManager()
                            .queryIntentActivities(takePhotoIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        getActivity().grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                }
                takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // Camera permission is checked only after the file and URI exist. If it must be
                // requested, a grant with code 11 starts the stored intent.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 11);
                } else {
                    startActivityForResult(takePhotoIntent, 16);
                }
            } else {
                Snackbar.make(mMainLayout, getString(R.string.create_comment_activity_error_take_photo), Snackbar.LENGTH_LONG).show();
            }
        }
    }

    private File createImageFile() throws IOException {
        // The prefix has the form JPEG_ plus the date and time plus an underscore. createTempFile
        // adds a unique part before .jpg, so two captures within the same second do not share a
        // file.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        // Stored before returning so that onActivityResult can load the captured image from this
        // path.
        mCurrentPath = image.getAbsolutePath();
        return image;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is read, because each request asks for a single permission.
        // Code 20 re-runs dispatchTakePictureIntent, which then goes on to the camera-permission
        // check.
        switch (requestCode) {
            case 11:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivityForResult(takePhotoIntent, 16);
                }
                break;
            case 20: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    dispatchTakePictureIntent();
                }
            }
        }
    }
}
