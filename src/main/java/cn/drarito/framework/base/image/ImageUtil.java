/*
 * Clips a bitmap to a rounded rectangle by painting a mask and then drawing the image through it.
 */
package cn.drarito.framework.base.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

public class ImageUtil {

	/** A copy of img with rounded corners, the radius a tenth of its shorter side. */
	public static Bitmap getCornerBitmap(Bitmap img) {
		int w = img.getWidth();
		int h = img.getHeight();
		// ARGB_8888 keeps an alpha channel, so the cut corners can stay transparent.
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// E.g. a 200×100 image gives a corner radius of 10 px.
		float r = Math.min(w, h) / 10f;
		canvas.drawRoundRect(new RectF(0, 0, w, h), r, r, paint);
		// SRC_IN keeps image pixels only where the rounded rect was painted, which is why the rect
		// is drawn first.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(img, 0, 0, paint);
		return out;
	}
}
