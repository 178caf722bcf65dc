package com.jd.jalvadex.ui.info;

/** Shows or hides a panel of the post page. */
abstract class PanelController {
	abstract void show();

	abstract void hide();
}
