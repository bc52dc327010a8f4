package app.resource;

import A1.LoaderResolver;

import C3.ItemList;

import app.font.Font;
import app.font.PendingItem;

import app.ui.touch.ValueChangeListener;

import g.AppExecutors;
import g.Application;
import g.Game;
import g.KeyValueStore;

import g2.FileHandle;

import java.util.HashMap;
import java.util.Map;

//资源管理器
public class ResourceManager implements ValueChangeListener {
	private z1.AssetManager assetManager;
	private static ResourceManager instance;
	private boolean loaded = true;
	private boolean visible = true;
	private KeyValueStore settings = Game.ticker.settings();
	private HashMap<String,Font> fonts = new HashMap<>();
	private boolean loading = false;
	ItemList<PendingItem> pendingItems = new ItemList<>();

	private ResourceManager() {
		if(AppExecutors.app.getType()==Application.Type.Desktop) {
			assetManager = new z1.AssetManager(new LoaderResolver(){
				String baseDir=AppExecutors.env.getBaseDir();
				@Override
				public FileHandle resolve(String fileName) {
					return new FileHandle(baseDir+"/resource/"+fileName);
				}
				
			});
		}else {
			assetManager = new z1.AssetManager();
		}
	}

	public static ResourceManager getInstance() {
		if (instance == null) {
			instance = new ResourceManager();
			Game.ticker.register(instance);
		}
		return instance;
	}

	@Override
	public void onValueChanged(float value) {
		if (loading) {
			loading = !assetManager.update();
		}

	}

	public void dispose2() {
	    try {
    		this.assetManager.dispose();
    		for (Map.Entry<String, Font> entry : fonts.entrySet()) {
    			entry.getValue().dispose();
    		}
			ResourceManager.instance = null;
	    }catch(Exception e) {
	        
	    }
	}

}
