/*
 * Adapts the offer scene to the dialog queue. shouldShow allows it only while VelraToManager is
 * active, showOnEnter is set and the avatar event is running; any check past the activity test
 * clears showOnEnter. onShow builds the scene, and onFinish opens it.
 */
package velrato;

import app.game.AvatarManager;

import app.ui2.BaseDialog;
import app.ui2.DialogLayer;

import popup.AdUtils;
import popup.AdapterListener;

public class VelraToModule implements AdapterListener {
	VelraToScene scene;

	@Override
	public void onFinish(DialogLayer layer) {
		scene.openNow();
		VelraToManager.showOnEnter = false;
	}

	@Override
	public BaseDialog onShow(DialogLayer layer) {
		scene = new VelraToScene();
		return scene;
	}

	@Override
	public boolean onCheck(DialogLayer layer) {
		return AdUtils.hasDialog(VelraToScene.class, layer);
	}

	@Override
	public boolean shouldShow() {
		if (!VelraToManager.isActive()) {
			return false;
		}
		if (!VelraToManager.showOnEnter || !AvatarManager.isEventActive()) {
			VelraToManager.showOnEnter = false;
			return false;
		}
		VelraToManager.showOnEnter = false;
		return true;
	}
}
