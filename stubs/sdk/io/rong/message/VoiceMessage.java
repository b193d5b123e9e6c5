/* Stand-in for RongCloud's VoiceMessage: only its type is used (the stand-in records no voice). */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class VoiceMessage extends MessageContent {
}
