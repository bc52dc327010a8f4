/*
 * Builds an Android text-entry dialog in two stages: the setters only store values on the calling
 * thread, while build(), show() and dismiss() each post a Runnable to the activity's UI thread.
 * runOnUiThread runs posted work in order, or at once when already on the UI thread, so calling
 * build and then show creates the dialog before showing it. The button and cancel handlers use
 * whatever callback is set when they fire.
 */
package dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import callback.CancellableCallback;

/**
 * Android text prompt: an AlertDialog with a title, a message, one text field and two buttons.
 * As its callers pass them: setPositiveButton gives the message, setTitleText the positive
 * button's label, setMessage the negative button's, setNegativeButton the field's text.
 * The positive button hands the field's text to the callback's onResult, the negative button
 * (or cancelling the dialog) calls cancel. The dialog is built and shown on the UI thread.
 */
public class AndroidDialogBuilder implements DialogBuilder {

    private final Activity activity;
    /**
     * Null until the build Runnable has run, so show and dismiss do nothing before then. Each
     * build replaces it with a new dialog, and show and dismiss act only on the latest one.
     */
    private AlertDialog dialog;
    /**
     * The field from the latest build; the positive button reads its text when clicked, not when
     * the dialog is built.
     */
    private EditText input;
    private CharSequence title = "";
    private CharSequence message = "";
    private CharSequence text = "";
    private CharSequence positiveLabel = "";
    private CharSequence negativeLabel = "";
    /**
     * May stay null, and then the buttons and the cancel listener do nothing.
     */
    private CancellableCallback callback;

    public AndroidDialogBuilder(Activity activity) {
        this.activity = activity;
    }

    @Override
    public DialogBuilder build() {
        // The fields are read when this Runnable runs, so any setter meant to take effect must be
        // called before build.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                input = new EditText(activity);
                input.setText(text);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setView(input);
                builder.setPositiveButton(positiveLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (callback != null) callback.onResult(input.getText().toString());
                    }
                });
                builder.setNegativeButton(negativeLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (callback != null) callback.cancel();
                    }
                });
                // Closing the dialog with the back key or an outside touch skips both buttons;
                // this listener sends that case to cancel as well.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        if (callback != null) callback.cancel();
                    }
                });
                // create() only builds the dialog; it appears when show() posts dialog.show().
                dialog = builder.create();
            }
        });
        return this;
    }

    @Override
    public DialogBuilder dismiss() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) dialog.dismiss();
            }
        });
        return this;
    }

    @Override
    public DialogBuilder setCustomView(CancellableCallback cancellableCallback) {
        this.callback = cancellableCallback;
        return this;
    }

    @Override
    public DialogBuilder setMessage(CharSequence charSequence) {
        this.negativeLabel = charSequence;
        return this;
    }

    @Override
    public DialogBuilder setNegativeButton(CharSequence charSequence) {
        this.text = charSequence;
        return this;
    }

    @Override
    public DialogBuilder setPositiveButton(CharSequence charSequence) {
        this.message = charSequence;
        return this;
    }

    @Override
    public DialogBuilder setTitle(CharSequence charSequence) {
        this.title = charSequence;
        return this;
    }

    @Override
    public DialogBuilder setTitleText(CharSequence charSequence) {
        this.positiveLabel = charSequence;
        return this;
    }

    @Override
    public DialogBuilder show() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) dialog.show();
            }
        });
        return this;
    }
}
