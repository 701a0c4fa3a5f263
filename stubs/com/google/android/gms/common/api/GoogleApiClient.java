// Stand-in for Google Play services, which this host lacks. connect() needs no service: it
// reports onConnected later on the main thread, as the real client does, unless disconnect() comes
// first.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle bundle);
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context m_context;
    private final ConnectionCallbacks m_callbacks;
    private final Handler m_handler = new Handler(Looper.getMainLooper());
    private boolean m_connected;

    private GoogleApiClient(Context context, ConnectionCallbacks callbacks) {
        m_context = context;
        m_callbacks = callbacks;
    }

    public Context getContext() {
        return m_context;
    }

    public void connect() {
        m_handler.post(new Runnable() {
            @Override
            public void run() {
                m_connected = true;
                m_callbacks.onConnected(null);
            }
        });
    }

    public void disconnect() {
        m_handler.removeCallbacksAndMessages(null);
        m_connected = false;
    }

    public boolean isConnected() {
        return m_connected;
    }

    public static class Builder {
        private final Context m_context;
        private ConnectionCallbacks m_callbacks;

        public Builder(Context context) {
            m_context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            m_callbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            // Connecting never fails here, so the listener is never called.
            return this;
        }

        /**
         * The API argument is ignored in this stub, whereas the real builder records each added
         * API for the client.
         */
        public Builder addApi(Object api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(m_context, m_callbacks);
        }
    }
}
