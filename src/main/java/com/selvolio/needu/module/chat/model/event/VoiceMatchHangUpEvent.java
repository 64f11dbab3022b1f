/*
 * Empty marker type with no fields. Unlike the Serializable events beside it, it implements no
 * interface.
 */
package com.selvolio.needu.module.chat.model.event;

public class VoiceMatchHangUpEvent {

}
