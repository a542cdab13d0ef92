/*
 * Process-wide mutable flags: debug switch, monitor-service state and its start time.
 */
package cn.com.rensanex.mouth.constants;

public class AbAppData {

    public static boolean DEBUG = false;

    public static boolean mMonitorOpened = false; // 监听服务的开启状态

    public static long startLogTimeInMillis = 0;// 用来标识开始监听的毫秒数

}
