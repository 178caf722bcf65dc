/*
 * Turns a stored image path into a fetchable URL. A path that already starts with http is returned
 * unchanged. Any other path gets a randomly picked host base, an optional size tag and an optional
 * .webp suffix.
 */
package com.jd.jalvadex.shoppingcircle.utils;

import android.text.TextUtils;
import android.util.Log;

public class ImageUtil {
	private static String[] imgUrls={"http://img10.imgcdn.example/shop/","http://img11.imgcdn.example/shop/","http://img12.imgcdn.example/shop/","http://img13.imgcdn.example/shop/","http://img14.imgcdn.example/shop/","http://img20.imgcdn.example/shop/","http://img30.imgcdn.example/shop/"};
	public static String getImageUrl(String path){
		// Defaults to adding the WebP suffix and no size tag.
		return getImageUrl(path,true,0);
	}
	public static String getImageUrl(String path,boolean isWebP,int size){
		String imgUrl=path;
		// A null or empty path yields an empty string, not null.
		if(TextUtils.isEmpty(path)){
			Log.e("ERROR","图片路径为空!");
			imgUrl="";
		}else{
			// Only lowercase or uppercase http prefixes count as absolute; a prefix such as Http
			// does not. The https checks are already covered by the http check.
			if(!path.startsWith("http")&&!path.startsWith("https")&&!path.startsWith("HTTP")&&!path.startsWith("HTTPS")){
				StringBuffer buffer=new StringBuffer();
				// Math.random()*100 lies in [0,100), and taking it modulo the array length of 7
				// gives an index from 0 to 6. For example, 53.2 % 7 = 4.2, which is cast to 4.
				buffer.append(imgUrls[(int)(Math.random()*100%imgUrls.length)]);
				// The leading slash is dropped because each host base already ends with one.
				if(path.startsWith("/")){
					path=path.substring(1);
				}
				// For size 200 this inserts s200x200_ before the path, so a/b.jpg becomes
				// s200x200_a/b.jpg, then a/b.jpg.webp-style suffixing follows.
				if(size!=0){
					buffer.append("s");
					buffer.append(size);
					buffer.append("x");
					buffer.append(size);
					buffer.append("_");
				}
				buffer.append(path);
				if(isWebP){
					buffer.append(".webp");
				}
				imgUrl=buffer.toString();
			}
		}
		return imgUrl;
	}
}
