/*
 * A button that toggles Facebook login. A click calls onLoginClicked. When the client is logged
 * in, that logs out and clears the profile. Otherwise, if a network is available, it starts a
 * read-permission login whose result goes to loginListener. On success the user info is fetched
 * before the menu, the Facebook sign-in, the sync dialog and onFinish run; any failure or cancel
 * returns to the menu with a failure notice. The view shows logged-in or logged-out state based on
 * the saved Facebook id.
 */
package app.screens;

import app.game.DebugLog;
import app.game.GameUtils;

import app.core.AssetCache;

import facebook.FacebookHelper;
import facebook.LoginContext;
import facebook.RequestCallback;
import facebook.FacebookError;
import facebook.FacebookClientHolder;
import facebook.LoginResult;

import platform.Game;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import callback2.Callback;
import callback2.Listener;

import app.tormero.NetUtils;

import app.screen.MenuScreen;
import app.screen.SyncDialog;

import app.text.UiText;

import app.ui.widget.PressButton;

import app.ui3.PlayerInfo;

public class AccountScreen extends PressButton {
    public Callback onFinish;
    protected Listener<PressButton> clickListener = new Listener<PressButton>() {
        @Override
        public void accept(PressButton sender) {
            onLoginClicked();
            // Runs right after the click. A login that is still pending shows the old state until
            // the success path refreshes again.
            refreshAccountView();
        }
    };
    protected RequestCallback<LoginResult> loginListener = new RequestCallback<LoginResult>() {
        private void backToMenu() {
            MenuScreen.openMenu();
            GameUtils.showNoticeDialog(UiText.loginFailed);
        }

        @Override
        public void onError(Throwable throwable) {
            backToMenu();
            DebugLog.log("onFail");
        }

        @Override
        public void onFacebookError(FacebookError loginError) {
            backToMenu();
            DebugLog.log("onError:" + loginError.getMessage());
        }

        @Override
        public void onSuccess(LoginResult loginResult) {
            // Login counts as done only when fetching user info reports true; a null or false
            // result takes the same route as a failed login.
            FacebookHelper.fetchUserInfo("", new Listener<Boolean>() {
                @Override
                public void accept(Boolean ok) {
                    if (ok != null && ok) {
                        MenuScreen.openMenu();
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

    protected Image contentGroup;

    public AccountScreen() {
        super(AssetCache.newTextureImage("images/zhu-face.png"));
        // The content is assumed to be an Image, which holds for the texture image passed to super
        // above.
        contentGroup = (Image) this.content;
        listener = clickListener;
        // This runs before any subclass fields are assigned, so overrides of showLoggedIn and
        // showLoggedOut must cope with their own fields still being null.
        refreshAccountView();
    }

    /**
     * The saved state comes only from a non-empty Facebook id, not from the login manager's session.
     */
    public static boolean hasSavedUser() {
        String facebookId = PlayerInfo.getFacebookId();
        return facebookId != null && !facebookId.isEmpty();
    }

    public void onLoginClicked() {
        // The choice here goes by the client's session, while the displayed state goes by the
        // saved Facebook id.
        if (FacebookClientHolder.getClient().isLoggedIn()) {
            FacebookClientHolder.getClient().logout();
            // The profile is cleared after logout so the refresh below finds an empty Facebook id and
            // shows the logged-out view.
            PlayerInfo.resetProfile();
            refreshAccountView();
            if (onFinish != null) onFinish.call();
        } else {
            if (Game.platform.isNetworkAvailable()) {
                MenuScreen.refreshMenu();
                FacebookClientHolder.getClient().login(LoginContext.READ, FacebookHelper.getReadPermissions(), loginListener);
            } else {
                GameUtils.showNoticeDialog(UiText.noNetwork);
            }
        }
    }

    protected void refreshAccountView() {
        String facebookId = PlayerInfo.getFacebookId();
        if (facebookId != null && !facebookId.isEmpty()) {
            showLoggedIn();
        } else {
            showLoggedOut();
        }
    }

    /**
     * throw null raises a NullPointerException, so every concrete subclass must override both view
     * methods; the constructor already calls one of them.
     */
    protected void showLoggedIn() {
        throw null;
    }

    protected void showLoggedOut() {
        throw null;
    }
}
