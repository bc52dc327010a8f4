package popup;

import app.ui2.BaseDialog;
import app.ui2.DialogLayer;

/**
 * One step of a layer's popup queue (AdUtils). The queue asks shouldShow first, then onCheck
 * whether such a dialog is already on the layer; if it should show and is not there, onShow
 * builds the dialog and onFinish adds and shows it.
 */
public interface AdapterListener {

    /**
     * Asked before onCheck; a step that returns false gets no dialog built or shown.
     */
    boolean shouldShow();

    /** True when the step's dialog is already on the layer. */
    boolean onCheck(DialogLayer layer);

    BaseDialog onShow(DialogLayer layer);

    void onFinish(DialogLayer layer);
}
