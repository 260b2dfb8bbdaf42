package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;

/**
 * Stand-in for a ShareSDK share platform (the Mob ShareSDK and the share apps are not available here).
 * A share reads its image, from the bitmap or the path, and answers through the listener: complete, or
 * error when the image can't be read.
 */
public class Platform {
	public static final int SHARE_IMAGE = 2;
	public static final int ACTION_SHARE = 9;

	private final String name;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Only the image decides the answer, which comes at once; the text, url and share type go
	 * nowhere, whereas ShareSDK sends the content to the chosen platform.
	 */
	public void share(ShareParams params) {
		Bitmap image = params.imageData != null ? params.imageData
				: params.imagePath == null ? null : BitmapFactory.decodeFile(params.imagePath);
		if (listener == null) {
			return;
		}
		if (image == null) {
			listener.onError(this, ACTION_SHARE, new Exception("cannot read the image " + params.imagePath));
		} else {
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		}
	}

	public static class ShareParams {
		Bitmap imageData;
		String imagePath;
		String text;
		String url;
		int shareType;
		boolean shareTencentWeibo;

		public void setImageData(Bitmap imageData) {
			this.imageData = imageData;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public void setShareTencentWeibo(boolean shareTencentWeibo) {
			this.shareTencentWeibo = shareTencentWeibo;
		}
	}
}
