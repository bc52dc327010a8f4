package app.activity5;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Small modal "busy" dialog of the launcher: a spinner with a message beside it, no title, not
 * cancelable by a touch outside.
 */
public class LoadingDialog extends Dialog {

    private final TextView messageView;

    public LoadingDialog(Context context, String message) {
        super(context);
        // Must come before setContentView; Android refuses window features once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A touch outside does not dismiss the dialog, but Back can still cancel it because
        // cancelable is left at its default.
        setCanceledOnTouchOutside(false);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // 16 dp in pixels: at density 2.0 that is 32 px.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);

        layout.addView(new ProgressBar(context));

        messageView = new TextView(context);
        messageView.setText(message);
        // Only the left padding separates the text from the spinner.
        messageView.setPadding(pad, 0, 0, 0);
        layout.addView(messageView);

        setContentView(layout);
    }
}
