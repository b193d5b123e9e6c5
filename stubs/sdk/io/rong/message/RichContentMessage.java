/* Stand-in for RongCloud's RichContentMessage: only its type is used. */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class RichContentMessage extends MessageContent {
}
