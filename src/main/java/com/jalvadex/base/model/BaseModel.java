package com.jalvadex.base.model;

import java.io.Serializable;

/**
 * Base of the models; result is SUCCESS or FAILURE where a model reports one.
 */
public class BaseModel implements Serializable {
	public static final int SUCCESS = 0;
	public static final int FAILURE = 1;

	private int result;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}
}
