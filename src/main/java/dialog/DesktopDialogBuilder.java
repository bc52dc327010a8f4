package dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

import callback.CancellableCallback;

/**
 * Desktop text prompt: libGDX's own (Gdx.input.getTextInput). The callers pass the field's text
 * through setNegativeButton and its hint through setPositiveButton; the prompt has no button
 * labels, so setMessage and setTitleText (the button labels) go unused. The entered text goes to the
 * callback's onResult, a cancel to its cancel.
 */
public class DesktopDialogBuilder implements DialogBuilder {

    private CharSequence title = "";
    private CharSequence text = "";
    private CharSequence hint = "";
    private CancellableCallback callback;

    /**
     * Nothing is prepared here. show creates the prompt from the current fields each time.
     */
    @Override
    public DialogBuilder build() {
        return this;
    }

    @Override
    public DialogBuilder dismiss() {
        // No dialog object is kept, so there is nothing to close.
        return this;
    }

    @Override
    public DialogBuilder setCustomView(CancellableCallback cancellableCallback) {
        this.callback = cancellableCallback;
        return this;
    }

    @Override
    public DialogBuilder setMessage(CharSequence charSequence) {
        // The label is dropped because the prompt has no button to put it on.
        return this;
    }

    @Override
    public DialogBuilder setNegativeButton(CharSequence charSequence) {
        this.text = charSequence;
        return this;
    }

    @Override
    public DialogBuilder setPositiveButton(CharSequence charSequence) {
        this.hint = charSequence;
        return this;
    }

    @Override
    public DialogBuilder setTitle(CharSequence charSequence) {
        this.title = charSequence;
        return this;
    }

    @Override
    public DialogBuilder setTitleText(CharSequence charSequence) {
        return this;
    }

    @Override
    public DialogBuilder show() {
        // libGDX takes the texts in the order title, initial text, hint.
        Gdx.input.getTextInput(new Input.TextInputListener() {
            @Override
            public void input(String entered) {
                // The callback is read when the answer comes, so one set after show still gets the
                // answer.
                if (callback != null) callback.onResult(entered);
            }

            @Override
            public void canceled() {
                if (callback != null) callback.cancel();
            }
        }, title.toString(), text.toString(), hint.toString());
        return this;
    }
}
