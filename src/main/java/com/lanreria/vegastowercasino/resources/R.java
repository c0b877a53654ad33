package com.lanreria.vegastowercasino.resources;

public final class R {
	public static final class drawable {
        public static final int app_icon = 0x7f06005b;
        public static final int vegas_notiicon = 0x7f0600a7;
    }
	public static final class mipmap {
		public static final int app_icon = 0x7f0a0000;
	}
}
