/*
 * Replacement for org.nanohttpd's SimpleWebServer, an API that no registry serves. It hands the
 * serving on to NanoHTTPD 2.3.1's fi.iki.elonen.SimpleWebServer: each request reaches
 * serve(IHTTPSession), whose default serves the file under the www root at the session's uri.
 */
package org.nanohttpd.webserver;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.nanohttpd.protocols.http.IHTTPSession;
import org.nanohttpd.protocols.http.response.Response;

/**
 * Wraps NanoHTTPD's SimpleWebServer: Served sends each request through serve(IHTTPSession) inside
 * a Session, and the default serve hands that Session back to NanoHTTPD's file serving, so a uri
 * set on it picks the file.
 */
public class SimpleWebServer {

    private final Served served;

    public SimpleWebServer(String host, int port, File wwwroot, boolean quiet) {
        served = new Served(host, port, wwwroot, quiet);
    }

    /**
     * Only a Session made by Served can be passed here; any other IHTTPSession fails the cast.
     */
    public Response serve(IHTTPSession session) {
        return new Response(served.serveFile((Session) session));
    }

    public void start() throws IOException {
        // The false daemon flag keeps NanoHTTPD's listening thread a non-daemon thread.
        served.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
    }

    public void stop() {
        served.stop();
    }

    public boolean isAlive() {
        return served.isAlive();
    }

    private class Served extends fi.iki.elonen.SimpleWebServer {

        Served(String host, int port, File wwwroot, boolean quiet) {
            super(host, port, wwwroot, quiet);
        }

        @Override
        public NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession session) {
            return SimpleWebServer.this.serve(new Session(session)).served;
        }

        NanoHTTPD.Response serveFile(Session session) {
            return super.serve(session);
        }
    }

    /** A NanoHTTPD session whose uri can be set, with its body read once. */
    private static class Session implements IHTTPSession, NanoHTTPD.IHTTPSession {

        private final NanoHTTPD.IHTTPSession session;
        private String uri;
        private byte[] body;

        Session(NanoHTTPD.IHTTPSession session) {
            this.session = session;
            this.uri = session.getUri();
        }

        @Override
        public String getUri() {
            return uri;
        }

        @Override
        public void setUri(String uri) {
            this.uri = uri;
        }

        @Override
        public byte[] getBody() {
            // Reads content-length bytes on the first call and caches them; a missing header or a
            // read error gives an empty body.
            if (body == null) {
                String length = session.getHeaders().get("content-length");
                try {
                    body = session.getInputStream().readNBytes(length == null ? 0 : Integer.parseInt(length));
                } catch (IOException e) {
                    body = new byte[0];
                }
            }
            return body;
        }

        @Override
        public void execute() throws IOException {
            session.execute();
        }

        @Override
        public NanoHTTPD.CookieHandler getCookies() {
            return session.getCookies();
        }

        @Override
        public Map<String, String> getHeaders() {
            return session.getHeaders();
        }

        @Override
        public InputStream getInputStream() {
            return session.getInputStream();
        }

        @Override
        public NanoHTTPD.Method getMethod() {
            return session.getMethod();
        }

        @Override
        @SuppressWarnings("deprecation")
        public Map<String, String> getParms() {
            return session.getParms();
        }

        @Override
        public Map<String, List<String>> getParameters() {
            return session.getParameters();
        }

        @Override
        public String getQueryParameterString() {
            return session.getQueryParameterString();
        }

        @Override
        public void parseBody(Map<String, String> files) throws IOException, NanoHTTPD.ResponseException {
            session.parseBody(files);
        }

        @Override
        public String getRemoteIpAddress() {
            return session.getRemoteIpAddress();
        }

        @Override
        public String getRemoteHostName() {
            return session.getRemoteHostName();
        }
    }
}
