// Stand-in for an obfuscated copy of Universal-Image-Loader (com.b.a.b): its display options, holding the real library's.
package com.b.a.b;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class d_2 {
	final DisplayImageOptions options;

	d_2(DisplayImageOptions options) {
		this.options = options;
	}
}
