/*
 * Abstract group that pairs a content actor with a background image and a timer label whose text
 * comes from the subclass's getTimeText on each task tick. The group takes the image's size and
 * places content against it. If content sticks out to the left, both actors shift right, and the
 * height grows to fit content.
 */
package game.widget;

import app.util.LayoutUtils;
import task.TimedTask;
import ui.widget.AutoFitLabel;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.ui3.UiHelper;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public abstract class TimedLabel extends Group {

	Image icon;
	Actor content;
	AutoFitLabel timerLabel;

	/**
	 * @param iconSize 用于标注内容的图标的尺寸
	 */
	protected TimedLabel(float iconSize) {
		this(UiHelper.createClockAnimation(),
				UiHelper.createCountdownBg(iconSize));
	}

	protected TimedLabel(Actor content, Image icon) {
		this.icon = icon;
		this.content = content;
		LayoutUtils.fitTo(this, icon);
		LayoutUtils.alignToIndexes(this, content, 8, 1);
		// For example, content at x = -12 moves both actors 12 to the right, so content starts at
		// 0 and keeps its position relative to the icon.
		if (content.getX() < 0) {
			// shift both actors by the same amount
			float offset = -content.getX();
			content.moveBy(offset, 0);
			icon.moveBy(offset, 0);
		}
		if (getHeight() < content.getHeight()) {
			setHeight(content.getHeight());
		}
		timerLabel = UiHelper.createTimerLabel();
		timerLabel.setName("lbTime");
		timerLabel.addAction(new TimedTask(0.02f) {
			@Override
			public void onTick() {
				// getTimeText is called here from the task, not from the constructor, so subclass
				// state set after super() is available by then.
				timerLabel.setText(TimedLabel.this.getTimeText());
			}
		});

		// The timer label is offset by a quarter of the content's width.
		LayoutUtils.alignToIndexOffset(this, timerLabel, 1, content.getWidth() * 0.25f, 0);
	}

	/** @return 当前时间信息，以文本形式表示。 */
	protected abstract String getTimeText();

	public AutoFitLabel getTimerLabel() {
		return timerLabel;
	}
}
