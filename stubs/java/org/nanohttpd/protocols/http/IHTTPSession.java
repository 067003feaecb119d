/*
 * Replacement for org.nanohttpd's IHTTPSession, an API that no registry serves; the serving is
 * handed on to NanoHTTPD 2.3.1 (fi.iki.elonen). One HTTP request.
 */
package org.nanohttpd.protocols.http;

import java.util.Map;

public interface IHTTPSession {

    String getUri();

    void setUri(String uri);

    /** The request body's bytes (empty when there is none). */
    byte[] getBody();

    /** The request headers, by lower-case name. */
    Map<String, String> getHeaders();
}
