// Stand-in for the Baidu location SDK's LocationClient: no location service here.
package com.baidu.location;

public class LocationClient {
	public void stop() {
	}
}
