// Stand-in for afinal's view injection annotation (net.tsz.afinal): read by FinalActivity.initInjectedView.
package net.tsz.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
	int id();

	/** Name of a method (View) on the injected object, called on click. */
	String click() default "";

	/** Name of a method (AdapterView, View, int, long) on the injected object, called on item click. */
	String itemClick() default "";
}
