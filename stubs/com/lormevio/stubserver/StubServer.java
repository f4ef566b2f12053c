// Stand-in for the app's HTTP API server (the real one can't be had): a small working replacement, JDK only, run on localhost.
package com.lormevio.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves a small JSON and HTML API on the loopback address. start reads activity and wallet rows
 * from tab-separated files, skipping the header line and any row with too few fields. Each request
 * goes through dispatch, which matches method and path and writes one reply through send; an
 * uncaught runtime error becomes a 500 JSON error. The balance, withdrawal records, last SMS code
 * and finished task types live in memory, shared by four worker threads through synchronized
 * methods. A withdrawal succeeds only when the form repeats the code that sendSms last set, and
 * success clears that code, so each code pays out once.
 */
public class StubServer {
    private static final String JSON = "application/json", HTML = "text/html";

    private final HttpServer server;
    private final ExecutorService executor;
    private final List<String[]> activities; // id, title, summary, url path, endTime, joined
    private final List<String[]> walletItems; // title, money ("balance": the live 零钱 balance), status, url path
    private final SecureRandom random = new SecureRandom();
    private long balanceCents = 10000;
    private final List<String[]> records = new ArrayList<>(); // time, money, account
    private String smsCode;
    private final Set<String> finishedTasks = new HashSet<>();

    private StubServer(int port, List<String[]> activities, List<String[]> walletItems) throws IOException {
        this.activities = activities;
        this.walletItems = walletItems;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 16);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    dispatch(ex);
                } catch (RuntimeException e) {
                    send(ex, 500, JSON, err(-1, "server error"));
                } finally {
                    ex.close();
                }
            }
        });
        server.start();
    }

    /** The wallet's items are read from wallet.tsv beside the activities file. */
    public static StubServer start(int port, File activitiesFile) throws IOException {
        return new StubServer(port, readTsv(activitiesFile, 6),
                readTsv(new File(activitiesFile.getAbsoluteFile().getParentFile(), "wallet.tsv"), 4));
    }

    private static List<String[]> readTsv(File file, int fields) throws IOException {
        List<String[]> rows = new ArrayList<>();
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        for (int i = 1; i < lines.size(); i++) {
            String[] f = lines.get(i).split("\t", -1);
            if (f.length >= fields) {
                rows.add(f);
            }
        }
        return rows;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(System.getProperty("stub.port", "8090"));
        File file = new File(System.getProperty("stub.activities", "stubs/data/activities.tsv"));
        StubServer s = start(port, file);
        System.out.println("stub server on http://localhost:" + s.getPort() + "/");
    }

    private String base() {
        return "http://localhost:" + getPort() + "/";
    }

    private void dispatch(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        boolean get = "GET".equals(ex.getRequestMethod());
        boolean post = "POST".equals(ex.getRequestMethod());
        if (get && path.equals("/api/activities")) {
            send(ex, 200, JSON, activities(parse(ex.getRequestURI().getRawQuery())));
        } else if (get && path.equals("/api/pocket-money")) {
            send(ex, 200, JSON, pocketMoney());
        } else if (get && path.equals("/api/wallet")) {
            send(ex, 200, JSON, wallet());
        } else if (post && path.equals("/api/sms/send")) {
            readForm(ex);
            send(ex, 200, JSON, sendSms());
        } else if (post && path.equals("/api/withdraw")) {
            send(ex, 200, JSON, withdraw(readForm(ex)));
        } else if (post && path.equals("/api/task/finish")) {
            send(ex, 200, JSON, finishTask(readForm(ex).get("taskType")));
        } else if (get && path.equals("/pages/pocket-money-detail")) {
            send(ex, 200, HTML, detailPage());
        } else if (get && path.equals("/pages/accounting-challenge")) {
            send(ex, 200, HTML, page("连续记账挑战赛", "<p>挑战规则：</p><ol><li>报名后每天至少记一笔账。</li>"
                    + "<li>连续记账21天即挑战成功，中断则挑战失败。</li>"
                    + "<li>挑战成功的用户平分奖金池，奖励发放到零钱。</li></ol>"));
        } else if (get && path.startsWith("/pages/activity/")) {
            String[] a = findActivity(path.substring("/pages/activity/".length()));
            if (a == null) {
                send(ex, 404, JSON, err(-1, "not found"));
            } else {
                send(ex, 200, HTML, page(a[1], "<p>" + esc(a[2]) + "</p>"));
            }
        } else {
            send(ex, 404, JSON, err(-1, "not found"));
        }
    }

    private String activities(Map<String, String> q) {
        int size, page, type;
        try {
            size = Integer.parseInt(q.get("size"));
            page = Integer.parseInt(q.get("page"));
            type = Integer.parseInt(q.get("type"));
        } catch (NumberFormatException e) {
            return err(-1, "参数错误");
        }
        if (size < 1 || page < 1 || (type != 0 && type != 1)) {
            return err(-1, "参数错误");
        }
        List<String[]> rows = new ArrayList<>();
        for (String[] a : activities) {
            if (type == 0 || "1".equals(a[5].trim())) {
                rows.add(a);
            }
        }
        int pages = (rows.size() + size - 1) / size;
        StringBuilder sb = new StringBuilder("{\"list\":[");
        for (int i = (page - 1) * size; i < rows.size() && i < page * size; i++) {
            String[] a = rows.get(i);
            if (sb.charAt(sb.length() - 1) != '[') {
                sb.append(',');
            }
            sb.append("{\"id\":").append(a[0].trim()).append(",\"title\":").append(str(a[1]))
                    .append(",\"summary\":").append(str(a[2])).append(",\"url\":").append(str(base() + a[3].trim()))
                    .append(",\"endTime\":").append(a[4].trim()).append('}');
        }
        sb.append("],\"page\":").append(page).append(",\"pages\":").append(pages).append('}');
        return ok("ok", sb.toString());
    }

    private String[] findActivity(String id) {
        for (String[] a : activities) {
            if (a[0].trim().equals(id)) {
                return a;
            }
        }
        return null;
    }

    private synchronized String pocketMoney() {
        return ok("ok", "{\"money\":" + money(balanceCents) + "}");
    }

    private synchronized String wallet() {
        long total = 0;
        StringBuilder items = new StringBuilder();
        for (String[] w : walletItems) {
            long cents = "balance".equals(w[1].trim()) ? balanceCents : Math.round(Double.parseDouble(w[1].trim()) * 100);
            total += cents;
            String url = w[3].trim().isEmpty() ? "" : base() + w[3].trim();
            items.append(items.length() > 0 ? "," : "").append("{\"title\":").append(str(w[0].trim()))
                    .append(",\"money\":").append(money(cents)).append(",\"status\":").append(w[2].trim())
                    .append(",\"url\":").append(str(url)).append('}');
        }
        return ok("ok", "{\"totalMoney\":" + money(total) + ",\"items\":[" + items + "]}");
    }

    private synchronized String sendSms() {
        smsCode = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        System.out.println("SMS to the bound phone: verification code " + smsCode);
        return ok("验证码已发送", "null");
    }

    private synchronized String withdraw(Map<String, String> f) {
        if (smsCode == null || !smsCode.equals(f.get("code"))) {
            return err(-2222, "验证码不正确");
        }
        long cents;
        try {
            cents = Math.round(Double.parseDouble(f.get("money")) * 100);
        } catch (NumberFormatException | NullPointerException e) {
            return err(-1, "提现金额不能少于10");
        }
        if (cents < 1000) {
            return err(-1, "提现金额不能少于10");
        }
        if (cents > balanceCents) {
            return err(-1, "余额不足");
        }
        String account = f.get("account"), name = f.get("name");
        if (account == null || account.trim().isEmpty() || name == null || name.trim().isEmpty()) {
            return err(-1, "请填写账号和姓名");
        }
        balanceCents -= cents;
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
        records.add(new String[]{time, money(cents), account.trim()});
        smsCode = null;
        return ok("提现成功", "null");
    }

    private synchronized String finishTask(String type) {
        if (type == null || type.trim().isEmpty()) {
            return err(-1, "任务类型错误");
        }
        if (finishedTasks.contains(type)) {
            return err(1, "任务已完成");
        }
        finishedTasks.add(type);
        return ok("任务完成", "null");
    }

    private synchronized String detailPage() {
        StringBuilder sb = new StringBuilder("<p>余额：" + money(balanceCents) + " 元</p><h2>提现记录</h2>");
        if (records.isEmpty()) {
            sb.append("<p>暂无提现记录</p>");
        } else {
            sb.append("<table><tr><th>时间</th><th>金额</th><th>账号</th></tr>");
            for (int i = records.size() - 1; i >= 0; i--) {
                String[] r = records.get(i);
                sb.append("<tr><td>").append(esc(r[0])).append("</td><td>").append(esc(r[1]))
                        .append("</td><td>").append(esc(r[2])).append("</td></tr>");
            }
            sb.append("</table>");
        }
        return page("零钱明细", sb.toString());
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
    }

    private static String money(long cents) {
        return String.format(Locale.ROOT, "%.2f", cents / 100.0);
    }

    private static String ok(String message, String result) {
        return "{\"code\":0,\"message\":" + str(message) + ",\"result\":" + result + "}";
    }

    private static String err(int code, String message) {
        return "{\"code\":" + code + ",\"message\":" + str(message) + ",\"result\":null}";
    }

    private static String str(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Map<String, String> parse(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) {
            return m;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static Map<String, String> readForm(HttpExchange ex) throws IOException {
        return parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
