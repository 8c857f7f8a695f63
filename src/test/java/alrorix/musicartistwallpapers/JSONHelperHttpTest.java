/*
 * Starts a loopback HttpServer that answers every path with JSON echoing the request method and
 * body. /missing answers 404. This checks that JSONHelper's GET, POST and PUT return the server's
 * reply and that an error status becomes an HttpResponseException.
 */
package alrorix.musicartistwallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.apache.http.client.HttpResponseException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** JSONHelper's GET, POST and PUT against a loopback server that echoes the request. */
@RunWith(RobolectricTestRunner.class)
public class JSONHelperHttpTest {
  private HttpServer server;
  private String base;

  @Before
  public void setUp() throws Exception {
    // Port 0 lets the system pick a free port, which is read back for the base URL.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      // Double quotes in the body become single quotes, so the echo stays a valid JSON string. For
      // example, {"name":"Alpha"} comes back as {'name':'Alpha'}.
      byte[] reply = ("{\"method\":\"" + exchange.getRequestMethod() + "\",\"body\":\"" + body.replace("\"", "'") + "\"}")
          .getBytes(StandardCharsets.UTF_8);
      // Only the exact path /missing gets 404; every other path gets 200.
      exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, reply.length);
      // Closing the response body ends the exchange, so the client's read can finish.
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(reply);
      }
    });
    server.start();
    base = "http://localhost:" + server.getAddress().getPort();
  }

  @After
  public void tearDown() {
    // Stops with no delay, so each test starts on a fresh server.
    server.stop(0);
  }

  @Test
  public void requestsGiveBackTheServersJson() throws Exception {
    JSONObject sent = new JSONObject().put("name", "Alpha");

    // makeGetRequest returns a string, parsed here, while POST and PUT return JSONObject directly.
    assertEquals("GET", new JSONObject(JSONHelper.makeGetRequest(base + "/artists")).getString("method"));
    JSONObject posted = JSONHelper.makePostRequest(base + "/artists", sent);
    assertEquals("POST", posted.getString("method"));
    assertEquals("{'name':'Alpha'}", posted.getString("body"));
    assertEquals("PUT", JSONHelper.makePutRequest(base + "/artists/1", sent).getString("method"));
  }

  @Test
  public void aStatusOf300OrMoreThrows() throws Exception {
    try {
      JSONHelper.makeGetRequest(base + "/missing");
      fail();
    } catch (HttpResponseException e) {
      // The server's status is carried on the exception, here 404 for /missing.
      assertEquals(404, e.getStatusCode());
    }
    try {
      JSONHelper.makePostRequest(base + "/missing", new JSONObject());
      fail();
    } catch (HttpResponseException e) {
      assertEquals(404, e.getStatusCode());
    }
  }
}
