/*
 * Stand-in for ShareSDK (cn.sharesdk), a share and sign-in service that is not rebuilt: no
 * platform client is on this device, so sharing and signing in end in onError.
 */
package cn.sharesdk.framework;

public class Platform {

	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_SHARE = 9;
	public static final int SHARE_TEXT = 1;
	public static final int SHARE_IMAGE = 2;
	public static final int SHARE_WEBPAGE = 4;

	private final String name;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Always 0 in this stub, where ShareSDK gives each platform its own sort id.
	 */
	public int getSortId() {
		return 0;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * The params are never read here, while ShareSDK passes them on to the platform.
	 */
	public void share(ShareParams params) {
		fail(ACTION_SHARE);
	}

	public void authorize() {
		fail(ACTION_AUTHORIZING);
	}

	private void fail(int action) {
		if (listener != null) {
			listener.onError(this, action, new IllegalStateException(name + " is not available on this device"));
		}
	}

	/** What is shared. */
	public static class ShareParams {

		private String title;
		private String titleUrl;
		private String text;
		private String imagePath;
		private String imageUrl;
		private String url;
		private String comment;
		private String site;
		private String siteUrl;
		private int shareType;
		private String notebook;
		private String address;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getImagePath() {
			return imagePath;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setComment(String comment) {
			this.comment = comment;
		}

		public void setSite(String site) {
			this.site = site;
		}

		public void setSiteUrl(String siteUrl) {
			this.siteUrl = siteUrl;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public String getNotebook() {
			return notebook;
		}

		public void setNotebook(String notebook) {
			this.notebook = notebook;
		}

		/** The receiver of a short message. */
		public void setAddress(String address) {
			this.address = address;
		}
	}
}
