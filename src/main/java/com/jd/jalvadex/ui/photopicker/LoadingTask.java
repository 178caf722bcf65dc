package com.jd.jalvadex.ui.photopicker;

import java.util.concurrent.CountDownLatch;

/** Waits in the background until the loaded picture is centred on the main thread. */
class LoadingTask implements Runnable {
	private final CropImageFragment fragment;

	LoadingTask(CropImageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		final CountDownLatch latch = new CountDownLatch(1);
		fragment.handler.post(new Runnable() {
			@Override
			public void run() {
				if (fragment.cropView.getScale() == 1f) {
					fragment.cropView.center(true, true);
				}
				latch.countDown();
			}
		});
		try {
			latch.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
