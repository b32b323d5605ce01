package com.lorreno.x.robot.lc.bussinessrestapi.oAuth2;

import android.content.Context;

/**
 * Environment of the OAuth business entry (Business.build): the application context and the host.
 * Building one also publishes the context as mContext for code that has no context of its own.
 */
public class EnvironmentConfig {

    public static Context mContext;

    private Context context;

    private String host;

    private EnvironmentConfig(Builder builder) {
        // Keeps the context exactly as passed, which may differ from the application context put
        // in mContext.
        this.context = builder.context;
    }

    public Context getContext() {
        return context;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public static class Builder {
        private Context context;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public EnvironmentConfig build() {
            EnvironmentConfig config = new EnvironmentConfig(this);
            // A builder without a context leaves mContext as it was; otherwise the latest build
            // wins.
            if (context != null) {
                // Falls back to the given context when it has no application context.
                mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            }
            return config;
        }
    }
}
