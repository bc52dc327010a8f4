/*
 * Countdown panel that introduces the lava quest, with a fixed 780 by 550 size and a start button;
 * its end time comes from LavaQuestManager.
 */
package app.lobby;

import app.rank.TelbeZoCountdownPanel;

import app.core.AssetCache;

import app.text.UiText;

import event.lava.LavaQuestManager;

import app.util.AlignUtils;

public class LobbyDialog extends TelbeZoCountdownPanel {
    public LobbyDialog() {
        panelHeight = 550;
        panelWidth = 780;
        initPanel(UiText.lavaQuest , AssetCache.newTextureImage("images/ui/activeLava/lava-start-show.png"));
        AlignUtils.alignToActorIndex(timerGroup , contentPanel , 1 , 4);
        initButton(UiText.start);

        createHintLabel(UiText.lavaQuestStarted);
        hintLabel.moveBy(0,-25f);
        // Starting marks the player as joined before opening the matching scene, then closes this
        // panel through onClickOutside.
        actionButton.listener = (obj) -> {
            LavaQuestManager.getInstance().markJoined();
            new MatchingScene().openNow();

            onClickOutside();
        };
    }

    @Override
    protected long getEndTimeMillis() {
        return LavaQuestManager.getInstance().getEndTime();
    }
}
