/* Stand-in for Fast Android Networking's StringRequestListener (not the library). */
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

/** Receives a request's text response, or its error, on the main thread. */
public interface StringRequestListener {
    void onResponse(String response);

    void onError(ANError anError);
}
