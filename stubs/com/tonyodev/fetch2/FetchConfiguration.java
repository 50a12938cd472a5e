/* Stand-in for the Fetch2 library's FetchConfiguration (not the library). */
package com.tonyodev.fetch2;

import android.content.Context;

/** Settings of a Fetch instance; the stand-in has none to set. */
public class FetchConfiguration {

    private FetchConfiguration() {
    }

    /** Builds a configuration for a context. */
    public static class Builder {

        public Builder(Context context) {
        }

        public FetchConfiguration build() {
            return new FetchConfiguration();
        }
    }
}
