/*
 * Popup step that shows the champion rank dialog for one challenge session. The session comes from
 * the constructor and may be null. `shouldShow` requires, in order: activity keys initialized, a
 * session, the session not ended, its rank not yet shown, a rank of at least 1, and no rank dialog
 * already on the current scene. `onShow` creates the dialog through `ChampionRankDialog.open`, and
 * `onFinish` opens it at once.
 */
package app.popup;

import popup.AdapterListener;
import popup.AdUtils;
import app.champion.ChallengeSession;
import app.champion2.ChampionRankDialog;
import app.data3.ActivityKeys;
import app.manager.SceneManager;
import app.ui2.BaseDialog;
import app.ui2.DialogLayer;

public class PopLifeStep implements AdapterListener {
    ChallengeSession game;
    ChampionRankDialog lifeDialog;

    public PopLifeStep(ChallengeSession game) {
        this.game = game;
    }

    @Override
    public void onFinish(DialogLayer addHot) {
        this.lifeDialog.openNow();
    }

    @Override
    public BaseDialog onShow(DialogLayer queue) {
        this.lifeDialog = ChampionRankDialog.open(this.game);
        return this.lifeDialog;
    }

    @Override
    public boolean onCheck(DialogLayer test) {
        return AdUtils.hasDialog(ChampionRankDialog.class, test);
    }

    @Override
    public boolean shouldShow() {
        if (!ActivityKeys.initialized) {
            return false;
        }
        // The null check comes before any session call to avoid a NullPointerException.
        if (this.game == null) {
            return false;
        }
        if (this.game.isEnded()) {
            return false;
        }
        if (this.game.isRankShown()) {
            return false;
        }
        // A rank of 0 or below counts as unranked.
        if (this.game.getRank() < 1) {
            return false;
        }
        return !AdUtils.hasDialog(ChampionRankDialog.class, SceneManager.getCurrent());
    }
}
