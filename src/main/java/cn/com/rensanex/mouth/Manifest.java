/*
 * Exposes the location service permission name as a constant string for Java code.
 */
package cn.com.rensanex.mouth;

public final class Manifest {
	public static final class permission {
 		public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
 	}
}
