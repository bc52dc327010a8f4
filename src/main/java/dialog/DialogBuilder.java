/*
 * Chainable dialog contract: every method returns a DialogBuilder, covering title, message,
 * buttons, a custom view callback, build, show and dismiss.
 */
package dialog;

import callback.CancellableCallback;

public interface DialogBuilder {
    DialogBuilder build();

    DialogBuilder dismiss();

    DialogBuilder setCustomView(CancellableCallback cancellableCallback);

    DialogBuilder setMessage(CharSequence charSequence);

    DialogBuilder setNegativeButton(CharSequence charSequence);

    DialogBuilder setPositiveButton(CharSequence charSequence);

    DialogBuilder setTitle(CharSequence charSequence);

    DialogBuilder setTitleText(CharSequence charSequence);

    DialogBuilder show();
}
