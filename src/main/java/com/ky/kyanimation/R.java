package com.ky.kyanimation;

public final class R {
	private R() {
	}

	public static final class id {
		public static final int iv_animation = 0x7f0901e2;

		private id() {
		}
	}

	public static final class layout {
		public static final int animation_image_layout = 0x7f0c0038;

		private layout() {
		}
	}

	public static final class string {
		public static final int app_name = 0x7f10006c;

		private string() {
		}
	}
}
