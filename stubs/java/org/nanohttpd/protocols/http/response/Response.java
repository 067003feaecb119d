/*
 * Replacement for org.nanohttpd's Response, an API that no registry serves: it wraps a
 * NanoHTTPD 2.3.1 response.
 */
package org.nanohttpd.protocols.http.response;

import fi.iki.elonen.NanoHTTPD;

public class Response {

    public final NanoHTTPD.Response served;

    public Response(NanoHTTPD.Response served) {
        this.served = served;
    }

    public static Response newFixedLengthResponse(Status status, String mimeType, String text) {
        return new Response(NanoHTTPD.newFixedLengthResponse(status.served, mimeType, text));
    }

    public void addHeader(String name, String value) {
        served.addHeader(name, value);
    }
}
