// Stand-in for the HTTP transport: a placeholder the Drive builder accepts.
package com.google.api.client.http;

public class HttpTransport {
}
