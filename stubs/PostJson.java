// Stand-in for https://giftcard.example/postjson.php: `java stubs/PostJson.java <store>` from the
// project's root, as root. A POST of get_first_page2=true gets the store file as it stands (a JSON
// array of messages: name, text, date), or "no" when it is empty. Certificate: stubs/keystore.p12.
import com.sun.net.httpserver.*;
import java.net.InetSocketAddress;
import java.nio.file.*;
import java.util.concurrent.Executors;
import javax.net.ssl.SSLContext;

public class PostJson {
    public static void main(String[] args) throws Exception {
        System.setProperty("javax.net.ssl.keyStore", "stubs/keystore.p12");
        System.setProperty("javax.net.ssl.keyStorePassword", "changeit");
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/postjson.php", exchange -> {
            String store = Files.readString(Path.of(args[0])).trim();
            byte[] reply = (store.isEmpty() ? "no" : store).getBytes("UTF-8");
            if (new String(exchange.getRequestBody().readAllBytes()).equals("get_first_page2=true")) {
                exchange.sendResponseHeaders(200, reply.length);
                exchange.getResponseBody().write(reply);
            } else exchange.sendResponseHeaders(400, -1);
            exchange.close();
        });
        server.start();
    }
}
