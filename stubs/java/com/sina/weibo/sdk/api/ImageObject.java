// Stand-in for the Weibo SDK's image share object.
package com.sina.weibo.sdk.api;

public class ImageObject {
    public String imagePath;
}
