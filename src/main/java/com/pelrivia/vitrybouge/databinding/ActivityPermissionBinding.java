/*
 * View binding for the permission screen layout. inflate builds the layout and hands its root to
 * bind, which looks up every required view by id in a fixed order. If any view is missing, bind
 * throws a NullPointerException naming the first missing id. Only the root ScrollView, the
 * validate button, both checkboxes and the terms and privacy texts are kept as fields; the other
 * views are looked up only to check that they exist.
 */
package com.pelrivia.vitrybouge.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelrivia.vitrybouge.R;

public final class ActivityPermissionBinding {
  /**
   * The layout's root, returned by getRoot for use as the screen's content view.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnValidate;

  @NonNull
  public final CheckBox checkboxPermissionNotif;

  @NonNull
  public final CheckBox checkboxPermissionUserdata;

  @NonNull
  public final TextView tvPermissionCpgu;

  @NonNull
  public final TextView tvPermissionPrivacy;

  /**
   * Receives all sixteen views, but stores only the root and five of them; the rest are dropped
   * after bind has checked them.
   */
  private ActivityPermissionBinding(@NonNull ScrollView rootView, @NonNull Button btnValidate,
      @NonNull CheckBox checkboxPermissionNotif, @NonNull CheckBox checkboxPermissionUserdata,
      @NonNull ImageView ivPermissionLogo, @NonNull LinearLayout permissionSeparator1,
      @NonNull LinearLayout permissionSeparator3, @NonNull LinearLayout permissionSeparator5,
      @NonNull LinearLayout permissionSeparator6, @NonNull TextView titlePermission,
      @NonNull TextView tvAuthNotif, @NonNull TextView tvAuthUserdata,
      @NonNull TextView tvPermissionCpgu, @NonNull TextView tvPermissionNotif,
      @NonNull TextView tvPermissionPrivacy, @NonNull TextView tvPermissionUserData) {
    this.rootView = rootView;
    this.btnValidate = btnValidate;
    this.checkboxPermissionNotif = checkboxPermissionNotif;
    this.checkboxPermissionUserdata = checkboxPermissionUserdata;
    this.tvPermissionCpgu = tvPermissionCpgu;
    this.tvPermissionPrivacy = tvPermissionPrivacy;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the view is not attached anywhere, and the caller adds getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached so that bind receives the layout's own root, never the parent;
    // attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_permission, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this line throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPermissionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each failed lookup breaks out of this block while id still holds the missing view's id,
    // which the code after the block turns into the error message.
    missingId: {
      // Lookups run in the layout order shown, so if several views are missing, the error names
      // the first one in this order.
      id = R.id.btn_validate;
      Button btnValidate = rootView.findViewById(id);
      if (btnValidate == null) {
        break missingId;
      }

      id = R.id.checkbox_permission_notif;
      CheckBox checkboxPermissionNotif = rootView.findViewById(id);
      if (checkboxPermissionNotif == null) {
        break missingId;
      }

      id = R.id.checkbox_permission_userdata;
      CheckBox checkboxPermissionUserdata = rootView.findViewById(id);
      if (checkboxPermissionUserdata == null) {
        break missingId;
      }

      // The logo, separators, titles and auth texts are found here only to prove the layout
      // contains them.
      id = R.id.iv_permission_logo;
      ImageView ivPermissionLogo = rootView.findViewById(id);
      if (ivPermissionLogo == null) {
        break missingId;
      }

      id = R.id.permission_separator_1;
      LinearLayout permissionSeparator1 = rootView.findViewById(id);
      if (permissionSeparator1 == null) {
        break missingId;
      }

      id = R.id.permission_separator_3;
      LinearLayout permissionSeparator3 = rootView.findViewById(id);
      if (permissionSeparator3 == null) {
        break missingId;
      }

      id = R.id.permission_separator_5;
      LinearLayout permissionSeparator5 = rootView.findViewById(id);
      if (permissionSeparator5 == null) {
        break missingId;
      }

      id = R.id.permission_separator_6;
      LinearLayout permissionSeparator6 = rootView.findViewById(id);
      if (permissionSeparator6 == null) {
        break missingId;
      }

      id = R.id.title_permission;
      TextView titlePermission = rootView.findViewById(id);
      if (titlePermission == null) {
        break missingId;
      }

      id = R.id.tv_auth_notif;
      TextView tvAuthNotif = rootView.findViewById(id);
      if (tvAuthNotif == null) {
        break missingId;
      }

      id = R.id.tv_auth_userdata;
      TextView tvAuthUserdata = rootView.findViewById(id);
      if (tvAuthUserdata == null) {
        break missingId;
      }

      id = R.id.tv_permission_cpgu;
      TextView tvPermissionCpgu = rootView.findViewById(id);
      if (tvPermissionCpgu == null) {
        break missingId;
      }

      id = R.id.tv_permission_notif;
      TextView tvPermissionNotif = rootView.findViewById(id);
      if (tvPermissionNotif == null) {
        break missingId;
      }

      id = R.id.tv_permission_privacy;
      TextView tvPermissionPrivacy = rootView.findViewById(id);
      if (tvPermissionPrivacy == null) {
        break missingId;
      }

      id = R.id.tv_permission_user_data;
      TextView tvPermissionUserData = rootView.findViewById(id);
      if (tvPermissionUserData == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ScrollView; any other root type fails with
      // ClassCastException.
      return new ActivityPermissionBinding((ScrollView) rootView, btnValidate,
          checkboxPermissionNotif, checkboxPermissionUserdata, ivPermissionLogo,
          permissionSeparator1, permissionSeparator3, permissionSeparator5, permissionSeparator6,
          titlePermission, tvAuthNotif, tvAuthUserdata, tvPermissionCpgu, tvPermissionNotif,
          tvPermissionPrivacy, tvPermissionUserData);
    }
    // getResourceName returns the full name, e.g. "com.pelrivia.vitrybouge:id/btn_validate".
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning a partial binding, so every public field is non-null once bind
    // returns.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
