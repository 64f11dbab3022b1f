// Stand-in for the Zego AVKit aux (mixed-in audio) buffer (com.zego.AuxData); the app only passes it on.
package com.zego;

public class AuxData {
}
