// Stand-in for the Tencent QQ SDK's access token: holds nothing.
package com.tencent.connect.auth;

public class QQToken {
}
