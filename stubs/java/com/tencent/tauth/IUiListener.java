// Stand-in for the Tencent QQ Connect SDK (com.tencent.tauth / com.tencent.connect / com.tencent.open): plain, no QQ app here.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
