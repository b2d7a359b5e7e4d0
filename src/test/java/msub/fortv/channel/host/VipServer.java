package msub.fortv.channel.host;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Test code only: a server in front of the server replacement whose VIP lookup finds the asked user
 * as a subscriber of the given plan; every other call goes on to the replacement.
 */
public final class VipServer extends Dispatcher implements AutoCloseable {

    private final MockWebServer server = new MockWebServer();
    private final OkHttpClient client = new OkHttpClient();
    private final String replacement;
    private final String plan;

    /** Starts it and points the app at it, until close(). */
    public VipServer(String plan) throws IOException {
        this.replacement = Host.server();
        this.plan = plan;
        server.setDispatcher(this);
        server.start();
        System.setProperty("api.base.url", server.url("/").toString());
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        if (request.getPath().startsWith("/api/vipuser")) {
            return new MockResponse().setBody("{\"userid\":\"" + request.getRequestUrl().queryParameter("userid")
                    + "\",\"plan\":\"" + plan + "\",\"end_date\":\"2030-01-31\"}");
        }
        Buffer body = request.getBody();
        Request.Builder forward = new Request.Builder().url(replacement + request.getPath().substring(1));
        if (body.size() > 0) {
            forward.method(request.getMethod(), RequestBody.create(body.readByteArray(),
                    okhttp3.MediaType.parse(request.getHeader("Content-Type"))));
        }
        try (Response answer = client.newCall(forward.build()).execute()) {
            return new MockResponse().setResponseCode(answer.code()).setBody(answer.body().string());
        } catch (IOException e) {
            return new MockResponse().setResponseCode(500);
        }
    }

    @Override
    public void close() throws IOException {
        System.setProperty("api.base.url", replacement);
        server.shutdown();
    }
}
