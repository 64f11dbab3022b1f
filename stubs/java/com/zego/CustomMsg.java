// Stand-in for the Zego AVKit custom broadcast message (com.zego.CustomMsg); the app only passes it on.
package com.zego;

public class CustomMsg {
}
