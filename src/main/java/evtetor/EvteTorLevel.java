/*
 * Configures the shared countdown panel for the golden egg event: a fixed 754x570 size, title
 * image, continue button and description, with the countdown reading EvteTorManager's end time.
 * The button first closes this panel through onClickOutside, then opens the egg screen.
 */
package evtetor;

import app.rank.TelbeZoCountdownPanel;
import app.text.UiText;
import app.ui.widget.PressButton;
import callback2.Listener;

/**
 * 金蛋活动宣传弹层。
 *
 * <p>
 * 展示活动介绍和倒计时，按钮打开金蛋界面。
 * </p>
 */
public class EvteTorLevel
		extends
		TelbeZoCountdownPanel {

	@Override
	protected long getEndTimeMillis() {
		return EvteTorManager
				.getEndTime();
	}

	public EvteTorLevel() {
		this.closeOnBack = true;
		this.panelWidth = 754;
		this.panelHeight = 570;
		this.initPanelFromText(
				UiText.happyGoldenEggs,
				"images/ui/evtetor/zjd-xuanchuantu.png");
		this.initButton(
				UiText.continueLabel);
		this.createHintLabel(
				UiText.evteTorDesc);
		this.hintLabel.moveBy(
				0, -20);
		this.window.titleLabel
				.setFontScale(0.45f);
		this.timerGroup
				.moveBy(
						0f,
						15f);
		this.actionButton.listener = new Listener<PressButton>() {
			@Override
			public void accept(PressButton bt) {
				EvteTorLevel.this.onClickOutside();
				new EvteTorScreen()
						.openNow();
			}
		};
	}
}
