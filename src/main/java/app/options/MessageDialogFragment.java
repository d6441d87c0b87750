/*
 * Builds a general message dialog from arguments and routes the user's answer to a
 * DialogResultListener. newInstance packs the title, message, button labels, request code and
 * display flags into the arguments, and onCreateDialog unpacks them. Each button, and onCancel,
 * looks for the listener first on the target fragment and then on the activity, passing back the
 * request code. Link handling and button highlighting are applied in a show listener, because the
 * message view and buttons are only reachable once the dialog is shown.
 */
package app.options;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.TextView;


import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.melsavo.wefocus.R;

public class MessageDialogFragment extends DialogFragment {

  public static MessageDialogFragment newInstance(String title, CharSequence message,
                                                  String positiveButtonLabel, String negativeButtonLabel,
                                                  int requestCode,
                                                  boolean useLinkMovementMethod,
                                                  boolean isPositiveResultCritical) {
    MessageDialogFragment f = new MessageDialogFragment();

    Bundle args = new Bundle();
    // No icon is stored, whatever arguments are passed.
    args.putInt("INTENT_ICON_RESOURCE_ID", 0);
    args.putString("INTENT_EXTRA_TITLE", title);
    args.putCharSequence("INTENT_EXTRA_MESSAGE", message);
    args.putString("INTENT_EXTRA_POSITIVE_BUTTON", positiveButtonLabel);
    args.putString("INTENT_EXTRA_NEGATIVE_BUTTON", negativeButtonLabel);
    args.putInt("INTENT_EXTRA_REQUEST_CODE", requestCode);
    args.putBoolean("INTENT_EXTRA_USE_LINK_MOVEMENT_METHOD", useLinkMovementMethod);
    // The critical flag is stored under the positive highlight key.
    args.putBoolean("INTENT_EXTRA_HIGHLIGHT_POSITIVE_BUTTON", isPositiveResultCritical);
    // Negative highlighting is always off for dialogs built through this factory.
    args.putBoolean("INTENT_EXTRA_HIGHLIGHT_NEGATIVE_BUTTON", false);
    f.setArguments(args);

    return f;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {

    int iconResourceId;
    String title;
    CharSequence message;
    String positiveButtonLabel;
    String negativeButtonLabel;
    int requestCode;
    boolean useLinkMovementMethod;
    boolean isPositiveResultCritical;
    boolean isNegativeResultCritical;
    {
      // Every value comes from the arguments, so the fragment needs newInstance or an equivalent
      // bundle. Without arguments, getArguments returns null and the first read throws.
      Bundle intentExtras = getArguments();
      iconResourceId = intentExtras.getInt("INTENT_ICON_RESOURCE_ID");
      title = intentExtras.getString("INTENT_EXTRA_TITLE");
      message = intentExtras.getCharSequence("INTENT_EXTRA_MESSAGE");
      positiveButtonLabel = intentExtras.getString("INTENT_EXTRA_POSITIVE_BUTTON");
      negativeButtonLabel = intentExtras.getString("INTENT_EXTRA_NEGATIVE_BUTTON");
      requestCode = intentExtras.getInt("INTENT_EXTRA_REQUEST_CODE");
      useLinkMovementMethod = intentExtras.getBoolean("INTENT_EXTRA_USE_LINK_MOVEMENT_METHOD");
      isPositiveResultCritical = intentExtras.getBoolean("INTENT_EXTRA_HIGHLIGHT_POSITIVE_BUTTON");
      isNegativeResultCritical = intentExtras.getBoolean("INTENT_EXTRA_HIGHLIGHT_NEGATIVE_BUTTON");
    }

    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

    // An icon is set only when AppUtils.isNonZero passes; newInstance stores 0.
    if (AppUtils.isNonZero(iconResourceId)) {
      builder.setIcon(iconResourceId);
    }

    builder.setMessage(message);

    builder.setPositiveButton(positiveButtonLabel, (dialog, which) -> {
      Object resultListener;
      // The assignment inside the condition tries the target fragment first. Only if that fails is
      // the activity fetched and tested, and resultListener then holds whichever one passed. If
      // neither passes, the click does nothing.
      if ((resultListener = getTargetFragment()) instanceof DialogResultListener
              || (resultListener = getActivity()) instanceof DialogResultListener) {
        ((DialogResultListener) resultListener).onDialogPositive(requestCode);
      }
    });

    // The negative button appears only when a label was stored.
    if (negativeButtonLabel != null) {
      DialogInterface.OnClickListener onClickListener = (dialog, which) -> {
        Object resultListener;
        if ((resultListener = getTargetFragment()) instanceof DialogResultListener
                || (resultListener = getActivity()) instanceof DialogResultListener) {
          ((DialogResultListener) resultListener).onDialogNegative(requestCode);
        }
      };
      builder.setNegativeButton(negativeButtonLabel, onClickListener);
    }

    // A null title leaves the dialog untitled.
    if (title != null) {
      builder.setTitle(title);
    }

    // Create the AlertDialog object.
    final AlertDialog dialog = builder.create();

    // The show listener is registered only when some flag needs it; otherwise the dialog is
    // returned unstyled.
    if (useLinkMovementMethod || isPositiveResultCritical || isNegativeResultCritical) {

      // Theme attributes are resolved once, before showing, into one reused TypedValue: the color
      // from data, the selector from resourceId.
      TypedValue typedValue = new TypedValue();
      Resources.Theme theme = getContext().getTheme();

      theme.resolveAttribute(R.attr.dialogPositiveButtonTextColor, typedValue, true);
      int positiveButtonTextColor = typedValue.data;

      // This call overwrites typedValue, so the color had to be copied out first.
      theme.resolveAttribute(R.attr.dialogPositiveButtonSelector, typedValue, true);
      int positiveButtonSelectorResourceId = typedValue.resourceId;

      dialog.setOnShowListener(dialogInterface -> {

        // Use the dialog variable in the above scope to work with its views.
        // Not this scope's dialogInterface.

        if (useLinkMovementMethod) {
          TextView messageTextView = dialog.findViewById(android.R.id.message);
          // LinkMovementMethod makes link spans in the message clickable.
          messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        if (isPositiveResultCritical) {
          Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
          button.setTextColor(positiveButtonTextColor);
          button.setBackgroundResource(positiveButtonSelectorResourceId);
        }

        if (isNegativeResultCritical) {
          Button button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
          // The negative button gets the same positive color and selector, so either highlighted
          // button looks the same.
          button.setTextColor(positiveButtonTextColor);
          button.setBackgroundResource(positiveButtonSelectorResourceId);
        }
      });
    }

    return dialog;
  }

  @Override
  public void onCancel(DialogInterface dialog) {

    int requestCode;
    {
      Bundle intentExtras = getArguments();
      requestCode = intentExtras.getInt("INTENT_EXTRA_REQUEST_CODE");
    }

    Object resultListener;
    if ((resultListener = getTargetFragment()) instanceof DialogResultListener
            || (resultListener = getActivity()) instanceof DialogResultListener) {
      ((DialogResultListener) resultListener).onDialogCancelled(requestCode);
    }
  }
}
