/*
 * Caches texture regions for the game, looked up by name in loaded texture atlases, in single
 * image files, in downloaded ad images, or built as one-pixel colour swatches. One lazily created
 * instance owns an AssetManager whose resolver sends every path through getFileHandle, which may
 * rename assets to the MD5 hex of their path. A lookup checks the textures map first, then each
 * tracked atlas, then a direct file load, and otherwise falls back to a white swatch. Textures
 * built outside the asset manager are registered in disposables so that reset can free them along
 * with the manager, and unloadAtlas evicts the regions it cached.
 */
package app.resource;

import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;

import app.game.DebugLog;

import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.Gdx;
import config.BuildConfig;

import app.ads.AdImageLoader;

import app.ui.touch.ValueChangeListener;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;

import callback2.Listener;

import com.badlogic.gdx.files.FileHandle;

import debug.Logger;

import java.io.PrintStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GLTexture;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class TextureCache {
   /**
    * The singleton. It is null until getInstance runs and again after reset, and while it is null
    * getFileHandle hashes names without the memo.
    */
   private static TextureCache instance;
   private AssetManager assets;
   private ValueChangeListener loadingListener;
   /**
    * Atlas paths that lookups search, in the order they were tracked, so the first atlas holding a
    * region wins. Only loadAtlas with loadTextures set adds to it.
    */
   private Array<String> loadedPaths;
   /**
    * For each tracked atlas path, the region names that findInAtlas cached from it, so unloadAtlas
    * can evict exactly those entries from textures.
    */
   private HashMap<String, Set<String>> pathsByAtlas;
   /**
    * Memo for hashedName, mapping an asset path to its MD5 hex name.
    */
   private Map<String, String> hashCache;
   /**
    * Textures built outside the asset manager, keyed by file path, ad image name or a prefixed
    * colour key. disposeAll frees every value.
    */
   private Map<Object, Disposable> disposables;
   /**
    * Every region handed out, keyed by the name it was requested under or by the colour string, so
    * repeated lookups return the same object.
    */
   private HashMap<String, TextureRegion> textures;

   private TextureCache() {
      // Because the resolver goes through getFileHandle, queued atlases are found under the same,
      // possibly hashed, names as direct loads.
      this.assets = new AssetManager(new FileHandleResolver() {
         @Override
         public FileHandle resolve (String path) {
            return TextureCache.getFileHandle(path);
         }
      });
      this.loadingListener = new ValueChangeListener() {
         @Override
         public void onValueChanged (float progress) {
            // Each notification advances asynchronous loading by one update step. Once the manager
            // reports that it is finished, further notifications do nothing.
            if(!TextureCache.this.assets.isFinished()) {
               TextureCache.this.assets.update();
            }

         }
      };
      this.loadedPaths = new Array();
      this.pathsByAtlas = new HashMap();
      this.hashCache = new HashMap();
      this.disposables = new HashMap();
      this.textures = new HashMap();
      // The atlas loader shares the manager's resolver, so the page images named inside an atlas
      // file also resolve through getFileHandle.
      Class t = TextureAtlas.class;
      AssetManager assets = this.assets;
      assets.setLoader(t, new TextureAtlasLoader(assets.getFileHandleResolver()));
   }

   /**
    * Frees the asset manager, and with it every atlas and texture it loaded, and then every
    * registered disposable. It is called only by reset, which then discards the instance.
    */
   private void disposeAll() {
      this.loadedPaths.clear();
      this.pathsByAtlas.clear();
      this.assets.dispose();
      Iterator iterator = this.disposables.entrySet().iterator();

      while(iterator.hasNext()) {
         Map.Entry<Object, Disposable> entry = (Map.Entry)iterator.next();
         ((Disposable)entry.getValue()).dispose();
      }

      this.disposables.clear();
   }

   /**
    * For a name without an extension it probes name.png, then name.jpg, then the bare name. For
    * example "ui/icon" tries "ui/icon.png", "ui/icon.jpg" and "ui/icon". Each probe goes through
    * getFileHandle, so the hash covers the extension. It returns null when none of them exists.
    */
   private FileHandle resolveFile(String name) {
      if(this.hasNoExtension(name)) {
         FileHandle png = getFileHandle(name + ".png");
         if(png != null && png.exists()) {
            return png;
         }

         FileHandle jpg = getFileHandle(name + ".jpg");
         if(jpg != null && jpg.exists()) {
            return jpg;
         }
      }

      FileHandle exact = getFileHandle(name);
      return exact != null && exact.exists()?exact:null;
   }

   /**
    * Makes an atlas searchable by findInAtlas. A repeated path adds nothing, and its region set is
    * created once and kept until unloadAtlas.
    */
   private void trackPath(String path) {
      if(!this.loadedPaths.contains(path, false)) {
         this.loadedPaths.add(path);
         if(!this.pathsByAtlas.containsKey(path)) {
            this.pathsByAtlas.put(path, new HashSet());
         }
      }

   }

   public static void addDisposable(Object key, Disposable disposable) {
      getInstance().disposables.put(key, disposable);
   }

   public static void reset() {
      if(instance != null) {
         instance.disposeAll();
      }

      instance = null;
   }

   /**
    * Returns the uppercase hex of the MD5 digest of the message's default-charset bytes. The 16
    * bytes give 32 characters, written high nibble first, so a byte 0xAB appends "AB". Nothing is
    * cached here, and getFileHandle uses it only while no instance exists.
    */
   public static String md5Hex(String message) {
      String md5 = "";

      try {
         MessageDigest e = MessageDigest.getInstance("MD5");
         byte[] digest = e.digest(message.getBytes());
         StringBuilder hex = new StringBuilder();

         for(int i = 0; i < digest.length; ++i) {
            byte b = digest[i];
            // b is sign-extended to int, but shifting right by 4 and masking with 15 still leaves
            // only the high nibble.
            hex.append("0123456789ABCDEF".charAt(b >>> 4 & 15));
            hex.append("0123456789ABCDEF".charAt(b & 15));
         }

         md5 = hex.toString();
      } catch (NoSuchAlgorithmException ex) {
         ex.printStackTrace();
      }

      return md5 != null?md5:message;
   }

   /**
    * Searches the tracked atlases in order for name, then for name without a trailing ".png" or
    * ".jpg", so "hero.png" also matches region "hero". A hit is cached under the requested name
    * and recorded against its atlas. Atlases still loading are skipped, so a lookup during async
    * loading can miss and fall through to a file load.
    */
   private TextureRegion findInAtlas(String name) {
      IntegrityChecker.verifyIntegrity();
      Iterator iterator = this.loadedPaths.iterator();

      while(iterator.hasNext()) {
         String atlasPath = (String)iterator.next();
         if(this.assets.isLoaded(atlasPath)) {
            TextureAtlas atlas = (TextureAtlas)this.assets.get(atlasPath, TextureAtlas.class);
            TextureAtlas.AtlasRegion region = atlas.findRegion(name);
            if(region == null && (name.endsWith(".png") || name.endsWith(".jpg"))) {
               region = atlas.findRegion(name.substring(0, name.length() - 4));
            }

            if(region != null) {
               this.textures.put(name, region);
               // trackPath always creates this set together with the path entry in loadedPaths,
               // and unloadAtlas removes both together.
               Set entries = (Set)this.pathsByAtlas.get(atlasPath);
               if(!entries.contains(name)) {
                  entries.add(name);
               }

               return region;
            }
         }
      }

      return null;
   }

   /**
    * A name the manager already knows, queued or loaded, is finished synchronously and wrapped.
    * Any other name is read from disk as a new Texture, which is registered under its file path so
    * that reset frees it. It returns null when no file matches.
    */
   private TextureRegion loadTexture(String name) {
      if(this.assets.contains(name)) {
         if(!this.assets.isLoaded(name)) {
            this.assets.finishLoadingAsset(name);
         }

         TextureRegion fromAssets = new TextureRegion(this.assets.get(name, Texture.class));
         this.textures.put(name, fromAssets);
         return fromAssets;
      } else {
         FileHandle file = resolveFile(name);
         if(file != null) {
            TextureRegion fromFile = new TextureRegion(new Texture(file));
            this.textures.put(name, fromFile);
            addDisposable(file.path(), fromFile.getTexture());
            return fromFile;
         } else {
            return null;
         }
      }
   }

   /** Reads the whole asset file as text, resolved like getFileHandle. */
   public static String readText(String name) {
      return getFileHandle(name).readString();
   }

   public static Disposable getDisposable(Object key) {
      return (Disposable)getInstance().disposables.get(key);
   }

   /**
    * Desktop reads from a resource folder under local storage, and other platforms read internal
    * files. A hashed name contains no directory, so every hashed asset sits in one flat folder. A
    * handle is returned even when the file is missing, so callers check exists().
    */
   public static FileHandle getFileHandle(String name) {
      switch(Gdx.app.getType()) {
      case Desktop:
         String root = Gdx.files.getLocalStoragePath();
         if(!BuildConfig.hashAssetNames) {
            return new FileHandle(root + "/resource/" + name);
         } else {
            // Apart from audio and ad images, packed assets are stored under the MD5 of their path.
            if(!name.endsWith(".mp3") && !name.endsWith(".ogg") && !name.endsWith(".wav") && !name.startsWith("adimages/")) {
               // Before getInstance has run there is no memo, so the digest is computed again on
               // each call.
               String hashed = instance == null?md5Hex(name):instance.hashedName(name);
               return new WrappedFileHandle(new FileHandle(root + "/resource/" + hashed));
            } else {
               return new FileHandle(root + "/resource/" + name);
            }
         }
      default:
         if(!BuildConfig.hashAssetNames) {
            return Gdx.files.internal(name);
         } else {
            if(!name.endsWith(".mp3") && !name.endsWith(".ogg") && !name.endsWith(".wav") && !name.startsWith("adimages/")) {
               String hashed = instance == null?md5Hex(name):instance.hashedName(name);
               return new WrappedFileHandle(Gdx.files.internal(hashed));
            } else {
               return Gdx.files.internal(name);
            }
         }
      }
   }

   public static TextureCache getInstance() {
      if(instance == null) {
         instance = new TextureCache();
      }

      return instance;
   }

   // Looks at the last few characters only: a '.' before any path separator counts as an extension.
   private boolean hasNoExtension(String name) {
      int i = name.length() - 1;

      // Scans back over at most six characters and never reaches index 0. "ui/button.png" finds
      // '.' at index 9 and returns false. "ui/button" finds neither a dot nor a separator in its
      // window and returns true.
      while(i > 0 && i > name.length() - 7) {
         char ch = name.charAt(i);
         if(ch == 46) {
            return false;
         }

         // A separator in the last position does not stop the scan; only one earlier in the window
         // does.
         if(i < name.length() - 1 && (ch == 47 || ch == 92)) {
            return true;
         }

         --i;
      }

      return true;
   }

   /**
    * Pairs with loadExternalTexture: the ".jpg" suffix rebuilds the key that both maps use for ad
    * images. The cache entry is removed at once, and the dispose is posted to run on the rendering
    * thread.
    */
   public void disposeTexture(String hashPath) {
      final String hash = hashPath + ".jpg";
      this.textures.remove(hash);
      Gdx.app.postRunnable(new Runnable() {
         @Override
         public void run() {
            if(TextureCache.this.disposables.containsKey(hash)) {
               try {
                  ((Disposable)TextureCache.this.disposables.remove(hash)).dispose();
               } catch (Exception e) {
                  e.printStackTrace();
                  return;
               }
            }

         }
      });
   }

   /**
    * Returns the memoized MD5 hex of name, encoded the same way as md5Hex. If MD5 is unavailable,
    * the name itself is returned and nothing is stored, so each call tries again.
    */
   public String hashedName(String name) {
      String hashed = (String)this.hashCache.get(name);
      if(hashed == null) {
         try {
            MessageDigest e = MessageDigest.getInstance("MD5");
            byte[] digest = e.digest(name.getBytes());
            StringBuilder hex = new StringBuilder();

            for(int i = 0; i < digest.length; ++i) {
               byte b = digest[i];
               hex.append("0123456789ABCDEF".charAt(b >>> 4 & 15));
               hex.append("0123456789ABCDEF".charAt(b & 15));
            }

            hashed = hex.toString();
            this.hashCache.put(name, hashed);
         } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
         }

         hashed = hashed != null?hashed:name;
      }

      return hashed;
   }

   public AssetManager getAssets() {
      return this.assets;
   }

   /**
    * Returns one shared 1x1 region per colour, keyed by Color.toString(), the RGBA hex ("ffffffff"
    * for white). Nearest filtering keeps the stretched pixel a flat colour. The disposable key has
    * a prefix that keeps it apart from file-path keys.
    */
   public TextureRegion getColorTexture(Color color) {
      if(this.textures.get(color.toString()) != null) {
         return (TextureRegion)this.textures.get(color.toString());
      } else {
         Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
         pixmap.setColor(color);
         pixmap.fill();
         Texture texture = new Texture(pixmap);
         texture.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
         // The pixmap can go once the Texture has been created from it, because the texture holds
         // its own copy of the pixel data.
         pixmap.dispose();
         TextureRegion textureRegion = new TextureRegion(texture);
         this.textures.put(color.toString(), textureRegion);
         addDisposable("#colorPoint:" + color.toString(), texture);
         return textureRegion;
      }
   }

   public TextureRegion getWhiteTexture() {
      return this.getColorTexture(Color.WHITE);
   }

   /**
    * The lookup order is cache, tracked atlases, then a direct load, and the callee caches each
    * success. A miss is not cached under name, so each call for a missing name repeats the search
    * and the debug output before returning the white swatch.
    */
   public TextureRegion getTexture(String name) {
      if(this.textures.containsKey(name)) {
         return (TextureRegion)this.textures.get(name);
      } else {
         TextureRegion fromAtlas = this.findInAtlas(name);
         if(fromAtlas != null) {
            return fromAtlas;
         } else {
            TextureRegion result = this.loadTexture(name);
            if(result != null) {
               return result;
            } else {
               // In debug builds the logger is pointed at System.out before the stack dump, so the
               // trace appears on the console.
               if(BuildConfig.debug) {
                  DebugLog.log("Not found texture of name:" + name);
                  PrintStream current = Logger.out;
                  PrintStream out = System.out;
                  if(current != out) {
                     Logger.out = out;
                  }
                  Logger.dumpStack(3);
               }

               return this.getWhiteTexture();
            }
         }
      }
   }

   /**
    * Works like getTexture, but a miss returns getTexture(fallback), which itself ends at the
    * white swatch when the fallback is also missing. The fallback region is not stored under name.
    */
   public TextureRegion getTextureWithFallback(String name, String fallback) {
      if(this.textures.containsKey(name)) {
         return (TextureRegion)this.textures.get(name);
      } else {
         TextureRegion fromAtlas = this.findInAtlas(name);
         if(fromAtlas != null) {
            return fromAtlas;
         } else {
            TextureRegion result = this.loadTexture(name);
            if(result != null) {
               return result;
            } else {
               TextureRegion fallbackTexture = this.getTexture(fallback);
               if(BuildConfig.debug) {
                  DebugLog.log("Not found texture of name:" + name);
                  PrintStream current = Logger.out;
                  PrintStream out = System.out;
                  if(current != out) {
                     Logger.out = out;
                  }
                  Logger.dumpStack(3);
               }

               return fallbackTexture;
            }
         }
      }
   }

   /**
    * With ignoreCache true, a cached entry is skipped and the atlas or file result replaces it in
    * the map. If those lookups miss, white is returned rather than the old cached region.
    */
   public TextureRegion getTextureIgnoringCache(String name, boolean ignoreCache) {
      if(ignoreCache || !this.textures.containsKey(name)) {
         TextureRegion fromAtlas = this.findInAtlas(name);
         if(fromAtlas != null) {
            return fromAtlas;
         }

         TextureRegion result = this.loadTexture(name);
         if(result != null) {
            return result;
         }
      } else if(this.textures.containsKey(name)) {
         return (TextureRegion)this.textures.get(name);
      }

      if(BuildConfig.debug) {
         DebugLog.log("Not found texture of name:" + name);
         PrintStream current = Logger.out;
         PrintStream out = System.out;
         if(current != out) {
            Logger.out = out;
         }
         Logger.dumpStack(3);
      }

      return this.getWhiteTexture();
   }

   /**
    * Reads a downloaded ad image at the ad image directory plus name + ".jpg". For example "abc"
    * reads "abc.jpg" there and is cached and registered under "abc.jpg". A null or empty name, a
    * missing file, or any throwable while creating the texture gives null.
    */
   public TextureRegion loadExternalTexture(String name) {
      if(name != null && name.length() != 0) {
         name = name + ".jpg";
         String path = AdImageLoader.getAdImageDir() + name;

         try {
            if(!this.textures.containsKey(name)) {
               if(!Gdx.files.local(path).exists()) {
                  return null;
               }

               TextureRegion texture = new TextureRegion(new Texture(Gdx.files.local(path)));
               GLTexture glTexture = texture.getTexture();
               glTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
               this.textures.put(name, texture);
               addDisposable(name, texture.getTexture());
            }

            return (TextureRegion)this.textures.get(name);
         } catch (Throwable e) {
            e.printStackTrace();
            return null;
         }
      } else {
         return null;
      }
   }

   public void loadAtlas(String atlasPath, boolean eager, boolean loadTextures) {
      this.loadAtlasWithCallback(atlasPath, eager, loadTextures, (Listener<String>)null);
   }

   /**
    * The atlas is queued only the first time it is seen. For an atlas the manager already knows, a
    * new callback is never attached. A missing file prints a message and returns before tracking.
    * eager blocks until this atlas is loaded. loadTextures both enables the callback and makes the
    * atlas searchable.
    */
   public void loadAtlasWithCallback(String atlasPath, boolean eager, final boolean loadTextures, final Listener<String> callback) {
      if(!this.assets.contains(atlasPath)) {
         FileHandle file = getFileHandle(atlasPath);
         if(file == null || !file.exists()) {
            System.out.println("File[" + atlasPath + "] not exists! break loadAtlas.");
            return;
         }

         System.out.println("File[" + atlasPath + "] exists!");
         AssetLoaderParameters loadParam = new TextureAtlasLoader.TextureAtlasParameter();
         loadParam.loadedCallback = new AssetLoaderParameters.LoadedCallback() {
            @Override
            public void finishedLoading (AssetManager assetManager, String str, Class cls) {
               System.out.println("RES[" + str + "] loadDone!");
               if(callback != null && loadTextures) {
                  callback.accept(str);
               }

            }
         };
         this.assets.load(atlasPath, TextureAtlas.class, loadParam);
      }

      if(eager && !this.assets.isLoaded(atlasPath, TextureAtlas.class)) {
         this.assets.finishLoadingAsset(atlasPath);
      }

      // Tracking happens even while loading is still pending, and findInAtlas skips the atlas
      // until it is loaded.
      if(loadTextures) {
         this.trackPath(atlasPath);
      }

   }

   /**
    * Forcing the reference count to zero makes the single unload call release the atlas however
    * many times it was loaded. After that, every region cached from it is dropped from textures,
    * so none outlives its texture.
    */
   public void unloadAtlas(String atlasPath) {
      if(this.assets.contains(atlasPath)) {
         if(this.assets.isLoaded(atlasPath)) {
            this.assets.setReferenceCount(atlasPath, 0);
         }
         this.assets.unload(atlasPath);
      }

      if(this.loadedPaths.contains(atlasPath, false)) {
         Set regions = (Set)this.pathsByAtlas.get(atlasPath);
         if(regions != null) {
            Iterator iterator = regions.iterator();

            while(iterator.hasNext()) {
               String regionKey = (String)iterator.next();
               this.textures.remove(regionKey);
            }

            regions.clear();
            this.pathsByAtlas.remove(atlasPath);
         }

         this.loadedPaths.removeValue(atlasPath, false);
      }

   }
}
