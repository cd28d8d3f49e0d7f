package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's config and resource server, https://config-service.example:9001 (see
 * README). Serves /config/app/android (the AppConfig) and, under its resourceUrl /res/,
 * resource.json, data.dat and data.idx, all made at its start from a folder of files to install
 * (a Res/... tree) and the supported game version. data.dat is the zip of the folder and
 * data.idx its "path TAB md5" lines, both encrypted as InstallTask decrypts them.
 */
public final class ConfigServer {
    public static final String HOST = "config-service.example";
    public static final int PORT = 9001;
    /** InstallTask's key and IV. */
    private static final String KEY_HEX = "0DBC66C41BD1C034DCAF5B835F168330";
    private static final String IV_HEX = "A109CFB10BD339C9F5DFF40C3DCF154C";

    /** What /res/ serves, by name. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final byte[] config;
    private final HttpsServer server;

    public ConfigServer(File input, String gameVersion, File keyStore, String password) throws Exception {
        String base = "https://" + HOST + ":" + PORT;
        JsonObject links = new JsonObject();
        links.add("facebook", link("Facebook", "https://www.facebook.com/smartpk.example"));
        links.add("discord", link("Discord", base + "/support"));
        links.add("installGuide", link("Hướng dẫn", base + "/guide/install"));
        links.add("manualInstallGuide", link("Hướng dẫn cài thủ công", base + "/guide/manual"));
        links.add("x86APKInstallGuide", link("Hướng dẫn giả lập", base + "/guide/x86"));
        JsonObject appConfig = new JsonObject();
        appConfig.addProperty("supportLinks", links.toString());
        appConfig.addProperty("resourceUrl", base + "/res/");
        config = appConfig.toString().getBytes(StandardCharsets.UTF_8);

        List<Path> paths;
        try (Stream<Path> walk = Files.walk(input.toPath())) {
            paths = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        StringBuilder index = new StringBuilder();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            for (Path path : paths) {
                String name = input.toPath().relativize(path).toString().replace(File.separatorChar, '/');
                byte[] bytes = Files.readAllBytes(path);
                out.putNextEntry(new ZipEntry(name));
                out.write(bytes);
                out.closeEntry();
                index.append(name).append('\t').append(md5(bytes)).append('\n');
            }
        }
        files.put("data.dat", encrypt(zip.toByteArray()));
        files.put("data.idx", encrypt(index.toString().getBytes(StandardCharsets.UTF_8)));
        JsonArray fileInfoList = new JsonArray();
        for (String name : new String[] { "data.dat", "data.idx" }) {
            JsonObject info = new JsonObject();
            info.addProperty("path", name);
            info.addProperty("md5", md5(files.get(name)));
            fileInfoList.add(info);
        }
        JsonObject resource = new JsonObject();
        resource.addProperty("gameVersion", gameVersion);
        resource.add("fileInfoList", fileInfoList);
        files.put("resource.json", resource.toString().getBytes(StandardCharsets.UTF_8));

        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyStore)) {
            keys.load(in, password.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = path.equals("/config/app/android") ? config
                : path.startsWith("/res/") ? files.get(path.substring(5)) : null;
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static JsonObject link(String text, String url) {
        JsonObject link = new JsonObject();
        link.addProperty("text", text);
        link.addProperty("url", url);
        return link;
    }

    private static byte[] encrypt(byte[] plain) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(hex(KEY_HEX), "AES"), new IvParameterSpec(hex(IV_HEX)));
        return cipher.doFinal(plain);
    }

    private static byte[] hex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** Arguments: the folder of files to install, the game version, the PKCS12 key store (password changeit). */
    public static void main(String[] args) throws Exception {
        new ConfigServer(new File(args[0]), args[1], new File(args.length > 2 ? args[2] : "target/stub-server.p12"), "changeit");
        System.out.println("Serving https://" + HOST + ":" + PORT + "/config/app/android");
    }
}
