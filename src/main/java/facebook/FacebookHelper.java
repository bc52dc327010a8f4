/*
 * Fetches the profile of the logged-in user or of a given id through the shared client, saves the
 * id and name to game stats, and then starts an avatar download. Results reach the Listener on the
 * render thread through notifyCallback. Avatar downloads are limited per user by a seconds
 * timestamp in preferences, one hour apart. The image is written under the ad image directory as
 * the id plus ".jpg", and the cached texture for that id is disposed so the next lookup reloads
 * it.
 */
package facebook;

import app.game.DebugLog;
import app.game.ParseUtils;
import app.game.TextUtils2;

import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

import app.ads.AdImageLoader;
import app.ads.AdLoader;
import app.resource.TextureCache;

import callback2.Listener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import config.BuildConfig;
import platform.Game;

public class FacebookHelper {

	public static void fetchUserInfo(final String userId, final Listener<Boolean> listener) {
		FormRequest req = new FormRequest();
		// A null or empty id queries "me", the logged-in user.
		if (userId == null || userId.length() == 0) {
			req.withPath("me");
		} else {
			req.withPath(userId);
		}
		req.withSecure();
		FacebookClientHolder.getClient().execute(req, new RequestCallback<GraphResponse>() {
			@Override
			public void onSuccess(GraphResponse response) {
				try {
					JsonValue json = response.getJson();
					String id = json.getString("id");
					String name = json.getString("name");
					// The forced variant skips the one-hour check, so a login always refreshes the
					// avatar.
					FacebookHelper.forceDownloadHead(id);

					Game.instance.getStats().saveFacebookUser(id, name);
					notifyCallback(listener, true);
				} catch (Exception e) { e.printStackTrace(); notifyCallback(listener, false); }
			}

			@Override
			public void onFacebookError(FacebookError error) {
				notifyCallback(listener, false);
				DebugLog.log("onError:" + error.getMessage());
			}

			@Override
			public void onError(Throwable t) {
				notifyCallback(listener, false);
			}

			@Override
			public void onCancel() {
				notifyCallback(listener, false);
			}
		});
	}

	// 头像，放入本地
	private static void downloadUserHead(final String userId, final Listener<Boolean> listener, boolean ignoreCheckTime) {
		// 上次请求时间超过一小时，才去请求一次
		if (userId == null || userId.length() == 0) {
			return ;
		}
		// With ignoreCheckTime true (downloadHeadIfStale), an avatar fetched under an hour ago is
		// skipped; with false (forceDownloadHead) the download always goes ahead.
		if (!isHeadStale(userId) && ignoreCheckTime) {
			return ;
		}

		if (!FacebookClientHolder.getClient().isLoggedIn()) {
			System.out.println("facebook not connect");
			return ;
		}

		// The stamp is written before the request is sent, so the hour counts from the attempt,
		// not from a successful save.
		Game.platform.getPreferences().putLong("userhead_" + userId + "_time", TimeUtils.millis() / 1000);
		String data = FacebookClientHolder.getClient().getConfig().getAppAccessToken();
		final String addr = BuildConfig.graphUrl + userId +"/picture?type=normal&access_token=" + data;
		final String filePath = AdImageLoader.getAdImageDir() + userId + ".jpg";
		Net.HttpRequest url = new Net.HttpRequest();
		url.setMethod("GET");
		url.setUrl(addr);
		// The timeout is in milliseconds: 5 seconds.
		url.setTimeOut(5000);
		Gdx.net.sendHttpRequest(url, new Net.HttpResponseListener() {
			@Override
			public void failed(Throwable throwable) {}
			@Override
			public void cancelled() {}
			@Override
			public void handleHttpResponse(Net.HttpResponse httpResponse) {
				if (httpResponse.getStatus().getStatusCode() == 200) {
					try {
						// A missing or unparsable header gives -1, which never matches a file
						// size, so an existing file is always rewritten.
						long length = TextUtils2.parseLongOr(httpResponse.getHeader("content-length"), -1L);
						saveStream(filePath, length, httpResponse.getResultAsStream());
						// 释放内存
						TextureCache.getInstance().disposeTexture(userId);
					} catch (Exception e) {}
				}
			}
		});
	}

	public static void forceDownloadHead(String userId) {
		downloadUserHead(userId, null, false);
	}

	public static void downloadHeadIfStale(String userId) {
		downloadUserHead(userId, null, true);
	}
	
	private static boolean isHeadStale(String userId) {
		// A stored 0 means no download has been recorded for this user.
		long time = Game.platform.getPreferences().getLong("userhead_" + userId + "_time", 0);
		if (time == 0) {
			return true;
		} else {
			long now = System.currentTimeMillis() / 1000;
			long diff = now - time;
			// With a stamp of 1000, a current time of 4599 is still fresh and 4600 is stale.
			if (diff >= 3600) {
				return true;
			} else {
				return false;
			}
		}
	}

	private static byte[] readBytes(InputStream inputStream) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		// Reads until read returns -1, buffering the whole body in memory before it is written.
		while ((len = inputStream.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		out.close();
		return out.toByteArray();
	}

	private static void saveStream(String path, long length, InputStream inputStream) throws IOException {
		File file = new File(path);
		// An existing file whose size equals the reported length is kept as it is.
		if (file.exists() && file.length() == length) {
			return ;
		}
		if (file.exists()) {
			file.delete();
		}
		File dir = file.getParentFile();
		if (!dir.exists()) {
			dir.mkdirs();
		}
		file.createNewFile();

		FileOutputStream fileOuputStream;
		fileOuputStream = new FileOutputStream(path);
		try {
			fileOuputStream.write(readBytes(inputStream));
			fileOuputStream.flush();
			fileOuputStream.close();
			AdLoader.logDebug("AdImageLoader", "save okay " + path + " len:" + length);
		} catch (Exception e) {
			// A failed write deletes the partial file, so a later call does not find a truncated
			// image.
			file.delete();
			AdLoader.logError("AdImageLoader", "save fail " + path, e);
		}
	}

	public static Array<String> getReadPermissions() {
		Array<String> permissions = new Array<String>();
		permissions.add("public_profile");
		return permissions;
	}

	// 在主线程上回调结果
	private static void notifyCallback(final Listener<Boolean> listener, final boolean okay) {
		// Posted to the application's render thread; a null listener is accepted and does nothing.
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.accept(okay);
				}
			}
		});
	}
}
