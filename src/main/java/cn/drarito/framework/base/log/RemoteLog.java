/*
 * Holds a synchronized static hook, updata, whose body does nothing.
 */
package cn.drarito.framework.base.log;

public class RemoteLog {

	public static synchronized void updata() {
	}
}
