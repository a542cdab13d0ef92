// Stand-in for the Baidu location SDK's client options: holds nothing.
package com.baidu.location;

public class LocationClientOption {
}
