package app.screens;

import app.game.DebugLog;
import app.game.GameUtils;

import app.core.AssetCache;

import social.FacebookSession;
import social.FbPermission;
import social.LoginCallback;
import social.LoginError;
import social.LoginManager;
import social.LoginResult;

import engine.Game;

import app.game.render.Button;

import events.Callback;
import events.Listener;

import app.tormero.NetUtils;

import app.screen.MenuScreen;
import app.screen.SyncDialog;

import app.text.UiText;

import app.ui.widget.PressButton;

import app.ui3.PlayerInfo;

public class AccountScreen extends PressButton {
    public Callback onFinish;
    /**
     * Clicking logs out or starts a login, then redraws the label from the stored nickname so it
     * matches the state at once.
     */
    protected Listener<PressButton> clickListener = new Listener<PressButton>() {
        @Override
        public void onEvent(PressButton sender) {
            onLoginClicked();
            refreshAccountView();
        }
    };
    protected LoginCallback<LoginResult> loginListener = new LoginCallback<LoginResult>() {
        // Every path that does not end in a verified login goes back to the menu with the same
        // failure notice.
        private void backToMenu() {
            MenuScreen.openMenu();
            GameUtils.showNoticeDialog(UiText.loginFailed);
        }

        @Override
        public void onFail(Throwable throwable) {
            backToMenu();
            DebugLog.log("onFail");
        }

        @Override
        public void onError(LoginError loginError) {
            backToMenu();
            DebugLog.log("onError:" + loginError.getMessage());
        }

        @Override
        public void onSuccess(LoginResult loginResult) {
            // A successful login counts only once the token check reports true; a null or false
            // result is treated as a failure.
            FacebookSession.verifyToken("", new Listener<Boolean>() {
                @Override
                public void onEvent(Boolean ok) {
                    if (ok != null && ok) {
                        MenuScreen.openMenu();
                        // Game login runs before the view refresh and the sync dialog, so both see
                        // the updated player profile.
                        NetUtils.loginWithFb(false);
                        GameUtils.showNoticeDialog(UiText.loginSuccess);
                        refreshAccountView();
                        SyncDialog.openDialog(true);
                        if (onFinish != null) onFinish.call();
                    } else {
                        backToMenu();
                    }
                }
            });
        }

        @Override
        public void onCancel() {
            backToMenu();
            DebugLog.log("onCancel");
        }
    };

    protected Button contentGroup;

    public AccountScreen() {
        // The content actor is cast to Button, so the texture image must produce a Button as its
        // content.
        super(AssetCache.newTextureImage("images/zhu-face.png"));
        contentGroup = (Button) this.content;
        listener = clickListener;
        refreshAccountView();
    }

    /**
     * The saved state comes only from a non-empty nickname, not from the login manager's session.
     */
    public static boolean hasSavedUser() {
        String nickname = PlayerInfo.getNickname();
        return nickname != null && !nickname.isEmpty();
    }

    public void onLoginClicked() {
        if (LoginManager.getInstance().isLoggedIn()) {
            LoginManager.getInstance().logOut();
            // The profile is cleared after logout so the refresh below finds an empty nickname and
            // shows the logged-out view.
            PlayerInfo.resetProfile();
            refreshAccountView();
            if (onFinish != null) onFinish.call();
        } else {
            // Login is only attempted with a network; otherwise a notice is shown and nothing else
            // changes.
            if (Game.network.isNetworkAvailable()) {
                MenuScreen.refreshMenu();
                LoginManager.getInstance().logIn(FbPermission.READ, FacebookSession.getReadPermissions(), loginListener);
            } else {
                GameUtils.showNoticeDialog(UiText.noNetwork);
            }
        }
    }

    protected void refreshAccountView() {
        String nickname = PlayerInfo.getNickname();
        if (nickname != null && !nickname.isEmpty()) {
            showLoggedIn();
        } else {
            showLoggedOut();
        }
    }

    /**
     * Subclasses must override both view methods; the base versions throw.
     */
    protected void showLoggedIn() {
        throw null;
    }

    protected void showLoggedOut() {
        throw null;
    }
}
