/*
 * Binds the fragment_agreements layout, whose LinearLayoutCompat root holds two parallel groups of
 * views, one prefixed DATA and one EULA. Each group has a header, a description, a checkbox, an
 * accept text and a learn-more text. Alongside them are a page header, continue and decline
 * buttons, a guideline and an included toolbar exposed as a BackToolbarBinding. inflate builds the
 * tree and calls bind. bind checks fifteen IDs in a fixed order and throws a NullPointerException
 * naming the first one not found. A returned binding therefore has every field non-null.
 */
package com.mivirel.orbitsmarthome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.mivirel.orbitsmarthome.R;

public final class FragmentAgreementsBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Field names keep the upper-case DATA and EULA prefixes of their resource IDs, with the rest of
   * each ID turned to camel case, so DATA_accept_text becomes DATAAcceptText.
   */
  @NonNull
  public final AppCompatTextView DATAAcceptText;

  /**
   * AppCompatCheckBox, as with EULACheckBox below. The view under each checkbox ID must be that
   * class or the assignment in bind fails.
   */
  @NonNull
  public final AppCompatCheckBox DATACheckBox;

  @NonNull
  public final AppCompatTextView DATADescription;

  @NonNull
  public final AppCompatTextView DATAHeader;

  @NonNull
  public final AppCompatTextView DATALearnMore;

  @NonNull
  public final AppCompatTextView EULAAcceptText;

  @NonNull
  public final AppCompatCheckBox EULACheckBox;

  @NonNull
  public final AppCompatTextView EULADescription;

  @NonNull
  public final AppCompatTextView EULAHeader;

  @NonNull
  public final AppCompatTextView EULALearnMore;

  @NonNull
  public final AppCompatTextView agreementsHeader;

  /**
   * A nested binding wrapping the view found under back_toolbar, not the view itself.
   */
  @NonNull
  public final BackToolbarBinding backToolbar;

  @NonNull
  public final Button continueButton;

  @NonNull
  public final Button declineButton;

  /**
   * R.id.guideline is a single constant shared by every layout that uses the name. The lookup in
   * bind only searches this root's tree, so a guideline in another layout is never picked up.
   */
  @NonNull
  public final Guideline guideline;

  private FragmentAgreementsBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatTextView DATAAcceptText, @NonNull AppCompatCheckBox DATACheckBox,
      @NonNull AppCompatTextView DATADescription, @NonNull AppCompatTextView DATAHeader,
      @NonNull AppCompatTextView DATALearnMore, @NonNull AppCompatTextView EULAAcceptText,
      @NonNull AppCompatCheckBox EULACheckBox, @NonNull AppCompatTextView EULADescription,
      @NonNull AppCompatTextView EULAHeader, @NonNull AppCompatTextView EULALearnMore,
      @NonNull AppCompatTextView agreementsHeader, @NonNull BackToolbarBinding backToolbar,
      @NonNull Button continueButton, @NonNull Button declineButton, @NonNull Guideline guideline) {
    this.rootView = rootView;
    this.DATAAcceptText = DATAAcceptText;
    this.DATACheckBox = DATACheckBox;
    this.DATADescription = DATADescription;
    this.DATAHeader = DATAHeader;
    this.DATALearnMore = DATALearnMore;
    this.EULAAcceptText = EULAAcceptText;
    this.EULACheckBox = EULACheckBox;
    this.EULADescription = EULADescription;
    this.EULAHeader = EULAHeader;
    this.EULALearnMore = EULALearnMore;
    this.agreementsHeader = agreementsHeader;
    this.backToolbar = backToolbar;
    this.continueButton = continueButton;
    this.declineButton = declineButton;
    this.guideline = guideline;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAgreementsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAgreementsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. Attachment is the manual addView below, which
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_agreements, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAgreementsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id tracks the ID last tried across all fifteen lookups. For example, if the five DATA and
    // five EULA views are found but agreements_header is not, the break leaves id at
    // R.id.agreements_header and the message names that view.
    missingId: {
      // The DATA views are checked first, in the same order as the constructor's parameters. This
      // order decides which ID is reported when more than one view is missing.
      id = R.id.DATA_accept_text;
      AppCompatTextView DATAAcceptText = rootView.findViewById(id);
      if (DATAAcceptText == null) {
        break missingId;
      }

      id = R.id.DATA_check_box;
      AppCompatCheckBox DATACheckBox = rootView.findViewById(id);
      if (DATACheckBox == null) {
        break missingId;
      }

      id = R.id.DATA_description;
      AppCompatTextView DATADescription = rootView.findViewById(id);
      if (DATADescription == null) {
        break missingId;
      }

      id = R.id.DATA_header;
      AppCompatTextView DATAHeader = rootView.findViewById(id);
      if (DATAHeader == null) {
        break missingId;
      }

      id = R.id.DATA_learn_more;
      AppCompatTextView DATALearnMore = rootView.findViewById(id);
      if (DATALearnMore == null) {
        break missingId;
      }

      // The EULA group follows, in the same field order as the DATA group above.
      id = R.id.EULA_accept_text;
      AppCompatTextView EULAAcceptText = rootView.findViewById(id);
      if (EULAAcceptText == null) {
        break missingId;
      }

      id = R.id.EULA_check_box;
      AppCompatCheckBox EULACheckBox = rootView.findViewById(id);
      if (EULACheckBox == null) {
        break missingId;
      }

      id = R.id.EULA_description;
      AppCompatTextView EULADescription = rootView.findViewById(id);
      if (EULADescription == null) {
        break missingId;
      }

      id = R.id.EULA_header;
      AppCompatTextView EULAHeader = rootView.findViewById(id);
      if (EULAHeader == null) {
        break missingId;
      }

      id = R.id.EULA_learn_more;
      AppCompatTextView EULALearnMore = rootView.findViewById(id);
      if (EULALearnMore == null) {
        break missingId;
      }

      id = R.id.agreements_header;
      AppCompatTextView agreementsHeader = rootView.findViewById(id);
      if (agreementsHeader == null) {
        break missingId;
      }

      id = R.id.back_toolbar;
      // Fetched as a plain View because only BackToolbarBinding.bind uses it.
      View backToolbar = rootView.findViewById(id);
      if (backToolbar == null) {
        break missingId;
      }
      // The nested bind runs here, after the toolbar check and before continue_button is looked
      // up.
      BackToolbarBinding binding_backToolbar = BackToolbarBinding.bind(backToolbar);

      id = R.id.continue_button;
      Button continueButton = rootView.findViewById(id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.decline_button;
      Button declineButton = rootView.findViewById(id);
      if (declineButton == null) {
        break missingId;
      }

      // This ID is searched within this layout only, so a guideline belonging to another layout
      // has no effect here.
      id = R.id.guideline;
      Guideline guideline = rootView.findViewById(id);
      if (guideline == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeed. The cast fails with a ClassCastException if
      // the layout's root is not a LinearLayoutCompat.
      return new FragmentAgreementsBinding((LinearLayoutCompat) rootView, DATAAcceptText,
          DATACheckBox, DATADescription, DATAHeader, DATALearnMore, EULAAcceptText, EULACheckBox,
          EULADescription, EULAHeader, EULALearnMore, agreementsHeader, binding_backToolbar,
          continueButton, declineButton, guideline);
    }
    // getResourceName gives the package:type/entry form of the missing ID, so the exception text
    // identifies the view by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
