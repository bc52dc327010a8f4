/*
 * Keeps at most one generic Panel and one pending Callback in a lazily created singleton, and
 * schedules result panels on the stage. show reuses the current panel while it reports isShown and
 * otherwise makes a new one. dismiss drops it at once but delays its onClosed by 0.3 seconds
 * through an action on the panel itself. showEndPanel builds a ResultPanel after 0.35 seconds, and
 * setCallback and runCallback store a task and run it later.
 */
package app.core;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import callback2.Callback;
import app.ui2.GameApp;
import app.move.CallAction;
import app.panel.Panel;
import app.panel.ResultPanel;

public class TransitionManager {
    private static TransitionManager instance;
    Callback pendingCallback;

    Panel currentPanel;

    private TransitionManager() {
    }

    private static TransitionManager getInstance() {
        if (instance == null) {
            instance = new TransitionManager();
        }
        return instance;
    }

    public static void dismiss() {
        if (getInstance().currentPanel != null) {
            // The panel is copied to a local because the field is set to null below, before the
            // delayed call runs.
            Panel panel = getInstance().currentPanel;
            getInstance().currentPanel.addAction(
                    Actions.delay(0.3f,
                            new CallAction() {
                                @Override
                                public void invoke() {
                                    panel.onClosed();
                                }
                            }));
            // Cleared before the delay ends, so a show() call in between creates a fresh panel
            // instead of reusing the closing one.
            getInstance().currentPanel = null;
        }
    }

    public static void show() {
        if (getInstance().currentPanel == null || !getInstance().currentPanel.isShown()) {
            getInstance().currentPanel = new Panel();
        }
        getInstance().currentPanel.show();
    }

    public static void showEndPanel(final Integer type) {
        GameApp.getStage().addAction(
                Actions.delay(0.35f,
                        new CallAction() {
                            @Override
                            public void invoke() {
                                ResultPanel panel1 = new ResultPanel();
                                // Type 1 shows stage clear, 3 shows star reward, and anything else
                                // shows defeat. type is unboxed here, so a null value throws
                                // inside the delayed action.
                                if (type == 1) {
                                    panel1.showStageClear();
                                } else if(type == 3){
                                    panel1.showStarReward();
                                } else {
                                    panel1.showDefeat();
                                }
                                panel1.show();
                            }
                        }
                ));
    }

    public static void setCallback(Callback task) {
        getInstance().pendingCallback = task;
    }

    /**
     * The callback is not cleared after it runs, so each call runs it again until setCallback
     * replaces it.
     */
    public static void runCallback() {
        if (getInstance().pendingCallback != null) {
            getInstance().pendingCallback.call();
        }
    }

}
