/*
 * Builds a dialog panel: a frame, a title strip with an outlined title label, and a close button
 * hanging off the frame's top-right corner. Helpers add extra actors, make an unattached strip
 * near the top, and centre the panel on a dialog. Alignment ints are libGDX Align flags.
 */
package activity.ui;

import app.core.LabelFactory;
import app.game.GameUtils;
import app.game.Layout;
import app.game.WidgetFactory;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.ui.widget.CloseButton;
import app.ui2.BaseDialog;
import ui.widget.AutoFitLabel;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class BannerPanel extends Group {

        public CloseButton rewardView;
        public Image frame;
        public Image titleIcon;
        public AutoFitLabel titleLabel;

        /**
         * Actors are added in drawing order, so the frame goes first and sits behind the title and
         * button.
         */
        public BannerPanel(float width, float height, String title, BaseDialog dialog, Image background) {
            setTransform(false);
            setSize(width, height);

            float centerX = this.getWidth() / 2.0f;

            frame = background;
            addActor(frame);
            Layout.centerOn(frame, this);

            titleIcon = WidgetFactory.createTitleStrip();
            addActor(titleIcon);
            // Align 4 is bottom, so the strip's bottom centre sits 46 below the panel's top.
            titleIcon.setPosition(centerX, this.getHeight() - 46.0f, 4);

            titleLabel = LabelFactory.createColorLabel(title, GameUtils.rgb(254, 239, 105));
            titleLabel.setFontScale(0.6f);
            addActor(titleLabel);
            Layout.centerOnActor(titleLabel, titleIcon);
            // After centring on the strip, the label is nudged 4 down.
            titleLabel.moveBy(0.0f, -4.0f);
            titleLabel.setOutline(2, GameUtils.rgb(193, 59, 43));

            rewardView = new CloseButton(dialog);
            addActor(rewardView);
            // Align 18 is top-right. The button's top-right corner lands 15 beyond the frame's
            // right and top edges, so it overhangs the frame.
            rewardView.setPosition(frame.getRight() + 15.0f, frame.getTop() + 15.0f, 18);
        }

        /**
         * The default frame is sized to the whole panel.
         */
        public BannerPanel(float width, float height, String title, BaseDialog dialog) {
            this(width, height, title, dialog, WidgetFactory.createDialogFrame(width, height));
        }

        public void addActors(Actor... actors) {
            for (int i = 0; i < actors.length; ++i) {
                addActor(actors[i]);
            }
        }

        /**
         * Returns a strip 40 narrower than the panel with its top centre 25 below the panel's top;
         * it is not added, so the caller must add it.
         */
        public Image createBottomIcon(float height) {
            Image button = WidgetFactory.createSmallDialogFrame(this.getWidth() - 40.0f, height);
            button.setPosition(this.getWidth() / 2.0f, this.getHeight() - 25.0f, 2);
            return button;
        }

        /**
         * Align 1 is centre. The panel's centre sits 18 below the dialog's centre.
         */
        public void centerOn(Group dialog) {
            this.setPosition(dialog.getWidth() / 2.0f, dialog.getHeight() / 2.0f - 18.0f, 1);
        }
    }
