/* Stand-in for the union backend (a game's server): java stubs/UnionServer.java <port> <pay-rule amount> */
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.Map;
import java.util.TreeMap;

public class UnionServer {
    public static void main(String[] args) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> form = new TreeMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
            }
            String answer = "";
            if (path.equals("/ad/ks/pay_rule")) {
                answer = form.containsKey("app_key") ? "{\"code\":0,\"money\":\"" + args[1] + "\"}" : "{\"code\":1}";
            } else if (path.equals("/ad/log")) {
                String sign = HexFormat.of().formatHex(md5.digest(("SIGN_SALT_PLACEHOLDER" + form.get("time")).getBytes("UTF-8")));
                answer = sign.equals(form.get("sign")) ? "{\"code\":200,\"msg\":\"logged\"}" : "{\"code\":403,\"msg\":\"bad sign\"}";
            } else if (!"null".equals(form.get("imei")) || !"null".equals(form.get("oaid"))) {
                answer = "{\"type\":" + form.get("type") + ",\"user_id\":\"" + form.get("user_id") + "\",\"order_sn\":\""
                        + form.get("order_sn") + "\"" + (form.containsKey("amount")
                        ? ",\"price\":" + (int) Double.parseDouble(form.get("amount")) : "") + "}";
            }
            System.out.println(path + " " + form + "\n  -> " + answer);
            byte[] bytes = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }
}
