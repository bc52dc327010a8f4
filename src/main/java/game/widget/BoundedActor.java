package game.widget;

import app.game.WidgetFactory;
import app.util.LayoutUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.ui2.GameApp;

/** Panel that shows an actor on top of a small dialog frame. */
public class BoundedActor extends Group {

	public BoundedActor(Actor actor) {
		// The wrapped actor defines this panel's size. The frame is created from that size, so
		// this order is needed.
		LayoutUtils.fitTo(this, actor);
		// Index 0 puts the frame behind the content.
		this.addActorAt(0, WidgetFactory.createSmallDialogFrame(getWidth(),
				getHeight()));
	}

	/** Remove this widget when the given actor is clicked. */
	public void removeOnClick(Actor actor) {
		ClickListener listener = new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				BoundedActor.this.remove();
			}
		};
		// The listener stays attached to the given actor after this panel is removed.
		actor.addListener(listener);
	}

	/** Adjust position so the widget stays inside visible area. */
	public void keepOnScreen() {
		// The panel is first placed by one alignment. If it ends within a 100-unit margin of the
		// stage's left or right edge, or above the top margin, it falls back to the second
		// alignment.
		LayoutUtils.alignOnStage(this.getStage(), this, 2, 4, 0, 10);
		float x = getWidth() * 0.5f;
		float y = getHeight() * 0.5f;
		Vector2 p = this.localToStageCoordinates(new Vector2(x, y));
		boolean rb = p.x + x < GameApp.getStage().getWidth() - 100;
		boolean rt = p.x - x > 100;
		boolean rh = rb && rt;

		boolean vh = p.y + y <= GameApp.getStage().getHeight() - 100;
		if (!vh || !rh) {
			LayoutUtils.alignOnStage(this.getStage(), this, 16, 8, 10, 0);

			p.set(this.localToStageCoordinates(new Vector2(x, y)));
			// If it still overflows on the right, it is placed to the left of its parent, with a
			// 10-unit gap.
			if (p.x + x > GameApp.getStage().getWidth() - 100)
				this.setX(-getWidth() - 10);
		}
	}

	/** Remove this widget after the given delay. */
	public void delay(float delaySeconds) {
		this.addAction(Actions.delay(delaySeconds,
				Actions.removeActor()));
	}
}
