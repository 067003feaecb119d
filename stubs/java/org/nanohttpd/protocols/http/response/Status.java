/*
 * Replacement for org.nanohttpd's Status, an API that no registry serves: the HTTP statuses
 * that the app answers with, handed on to NanoHTTPD 2.3.1.
 */
package org.nanohttpd.protocols.http.response;

import fi.iki.elonen.NanoHTTPD;

public enum Status {
    OK(NanoHTTPD.Response.Status.OK),
    FORBIDDEN(NanoHTTPD.Response.Status.FORBIDDEN),
    NOT_FOUND(NanoHTTPD.Response.Status.NOT_FOUND);

    final NanoHTTPD.Response.Status served;

    Status(NanoHTTPD.Response.Status served) {
        this.served = served;
    }
}
