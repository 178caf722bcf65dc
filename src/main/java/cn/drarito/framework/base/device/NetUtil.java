/*
 * Device network queries: finding a local IPv4 address, reading a hardware address from shell
 * output, measuring Wi-Fi signal level and classifying the active connection. Each method queries
 * the system afresh and keeps no state besides a compiled IPv4 pattern; getConnectionType builds
 * on checkNet and then inspects the same active network.
 */
package cn.drarito.framework.base.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetUtil {
	
	private NetUtil(){}
	
	private static final Pattern IP_PATTERN;
	
	static {
		
		// Each octet matches one or two digits (the lookahead rejects three-digit runs there) or
		// 100–255 explicitly, and word boundaries stop it matching inside longer numbers.
		IP_PATTERN = Pattern.compile( 
				"\\b((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\." +
		        "((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\." + 
		        "((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\." + 
		        "((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\b");	
	}
	
	/**
     * Get the first non-loopback IPv4 address of any network interface.
     * @return the address, or null if none is found
     */
	public static String getIp(){
		try {
			for (Enumeration<NetworkInterface> prefInter = NetworkInterface.getNetworkInterfaces(); prefInter.hasMoreElements();) {
				NetworkInterface inter = prefInter.nextElement();
				Enumeration<InetAddress> addrs = inter.getInetAddresses();
				while (addrs.hasMoreElements()) {
					InetAddress addr = addrs.nextElement();
					// IPv6 host addresses contain no dotted quad, so they fail the pattern and the
					// loop moves on; any exception ends the search and null is returned.
					if (!addr.isLoopbackAddress()) {
						String hostAddress = addr.getHostAddress();
						Matcher matcher = IP_PATTERN.matcher(hostAddress);
						if (matcher.find())return hostAddress;
					}
				}
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	/** 
     * 获取设备硬件地址  
     *  
     * @return  
     */  
    @SuppressWarnings("resource")  
    public static String getMac() {  
        String macSerial = null;  
        String str = "";  
        InputStreamReader ir = null;  
        try {  
            // Depends on a busybox binary being present; if exec fails the IOException is caught
            // and null is returned.
            Process pp = Runtime.getRuntime().exec("busybox ifconfig");  
            ir = new InputStreamReader(pp.getInputStream());  
            BufferedReader input = new BufferedReader(ir);  
            // reads only the leading lines that contain "HWaddr"
            for (; null != str;) {  
                str = input.readLine();  
                if (str == null || !str.contains("HWaddr")) {  
                    break;  
                }  
                int targetIndex = str.indexOf("HWaddr") + "HWaddr".length();  
                // Takes the text after "HWaddr" minus the line's last character, then trims it;
                // when several leading lines match, the last one wins.
                macSerial = str.substring(targetIndex, str.length()- 1);  
                macSerial = macSerial.trim();  
            }  
        } catch (IOException ex) {  
            ex.printStackTrace();  
        } finally {  
            if (ir != null) {  
                try {  
                    ir.close();  
                } catch (IOException e) {  
                    e.printStackTrace();  
                }  
            }  
        }  
        return macSerial;  
    }  
    
	/**
	 * wifi 强度
	 * 
	 * @return
	 */
	public static int getWifiStrength(Context context) {
		// 这段代码讲取的是Wifi 信号的强度
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiinfo = wifiManager.getConnectionInfo();
		// With 5 levels the result lies in 0 to 4.
		int strength = WifiManager.calculateSignalLevel(wifiinfo.getRssi(), 5);
		return strength;
	}
	
	public enum NetState {
		LINECONNECTED, WIFICONNECTED, DISCONNECTED, UNKNOWN
	}
 
	public static NetState getConnectionType(Context context) {
		// UNKNOWN is never produced; null is returned when checkNet passes but the active network
		// is missing or not in the CONNECTED state.
		NetState state = null;
		boolean isConnect = checkNet(context);
		if (isConnect) {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// 获取当前活动的网络信息
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				if (info.getState() == NetworkInfo.State.CONNECTED) {
					String typeName = info.getTypeName();
					// Only an "ethernet" type name counts as wired; any other connected type,
					// mobile included, is reported as WIFICONNECTED.
					if ("ethernet".equalsIgnoreCase(typeName))
						state = NetState.LINECONNECTED;
					else
						state = NetState.WIFICONNECTED;
				}
			}
		} else
			state = NetState.DISCONNECTED;
		return state;
	}
	
	// ================================================================================================================
 
	/**
	 * 判断网络异常
	 */
	public static boolean checkNet(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info != null) {
			// True only when an active network exists and is both connected and available.
			if (info.isConnected() && info.isAvailable())
				return true;
		}
		return false;
	}
	
	// ================================================================================================================
 
    /**
     * Check the WIFI connection status
     */
    public static boolean isWifiConnected(Context ctx){
    	ConnectivityManager connectivity = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State state = networkInfo.getState();
		// A connection still being set up counts as connected here, unlike isMobileConnected,
		// which accepts only CONNECTED.
		return state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING;
    }
 
    /**
     * Check the mobile network connection status
     */
    public static boolean isMobileConnected(Context ctx){
    	// Any exception, such as a missing mobile network info, is swallowed and reported as not
    	// connected.
    	try {
			ConnectivityManager connectivity = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo.State state = networkInfo.getState();
			return state == NetworkInfo.State.CONNECTED;
		} catch (Exception e) {
		}
    	return false;
    }
}
