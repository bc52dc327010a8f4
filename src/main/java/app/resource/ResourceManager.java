/*
 * Singleton holding an AssetManager and a name-to-font map. On desktop the manager resolves asset
 * names under the resource folder of the local storage path; elsewhere it uses the default
 * resolver. getInstance registers the new instance with Game.instance as a value-change listener,
 * so each callback pumps the asset manager while loading is set. dispose2 frees the manager and
 * fonts and clears the singleton.
 */
package app.resource;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;

import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import app.font.PendingItem;

import app.ui.touch.ValueChangeListener;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Application;
import platform.Game;
import com.badlogic.gdx.Preferences;

import com.badlogic.gdx.files.FileHandle;

import java.util.HashMap;
import java.util.Map;

//资源管理器
public class ResourceManager implements ValueChangeListener {
	private com.badlogic.gdx.assets.AssetManager assetManager;
	private static ResourceManager instance;
	private boolean loaded = true;
	private boolean visible = true;
	private Preferences settings = Game.platform.getPreferences();
	private HashMap<String,BitmapFont> fonts = new HashMap<>();
	private boolean loading = false;
	Array<PendingItem> pendingItems = new Array<>();

	private ResourceManager() {
		if(Gdx.app.getType()==Application.ApplicationType.Desktop) {
			assetManager = new com.badlogic.gdx.assets.AssetManager(new FileHandleResolver(){
				String baseDir=Gdx.files.getLocalStoragePath();
				@Override
				public FileHandle resolve(String fileName) {
					// Example: "ui/main.atlas" resolves to baseDir + "/resource/ui/main.atlas".
					return new FileHandle(baseDir+"/resource/"+fileName);
				}
				
			});
		}else {
			assetManager = new com.badlogic.gdx.assets.AssetManager();
		}
	}

	public static ResourceManager getInstance() {
		if (instance == null) {
			instance = new ResourceManager();
			Game.instance.register(instance);
		}
		return instance;
	}

	@Override
	public void onValueChanged(float value) {
		if (loading) {
			// update returns true once the queue is finished, which clears loading and stops
			// further pumping.
			loading = !assetManager.update();
		}

	}

	public BitmapFont get(String name) {
		return fonts.get(name);
	}

	public void put(String name, BitmapFont font) {
		fonts.put(name, font);
	}

	public void dispose2() {
	    try {
    		this.assetManager.dispose();
    		for (Map.Entry<String, BitmapFont> entry : fonts.entrySet()) {
    			entry.getValue().dispose();
    		}
			// Clearing the singleton means the next getInstance builds and registers a fresh
			// manager; an exception earlier in the block skips this step and is swallowed.
			ResourceManager.instance = null;
	    }catch(Exception e) {
	        
	    }
	}

}
