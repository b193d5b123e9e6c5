/* Stand-in for RongCloud IMLib 2.x's RongIMClient (not served by any registry): only the callback and listener
 * types that the app and the RongIM stand-in use. */
package io.rong.imlib;

import io.rong.imlib.model.Message;

public class RongIMClient {
    /**
     * There are only two codes here, while the library's ErrorCode has many.
     */
    public enum ErrorCode { NOT_INIT, PARAMETER_ERROR }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);
        public abstract void onError(ErrorCode e);
    }

    public static abstract class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public static abstract class GetBlacklistCallback extends ResultCallback<String[]> {
    }

    public static abstract class OperationCallback {
        public abstract void onSuccess();
        public abstract void onError(ErrorCode e);
    }

    public static abstract class AddToBlackCallback extends OperationCallback {
    }

    public static abstract class RemoveFromBlacklistCallback extends OperationCallback {
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            /**
             * There are only two states here, while the library adds connecting, network
             * unavailable and others.
             */
            CONNECTED("Connected."), DISCONNECTED("Disconnected.");

            private final String message;

            ConnectionStatus(String message) { this.message = message; }
            public String getMessage() { return message; }
        }
    }
}
