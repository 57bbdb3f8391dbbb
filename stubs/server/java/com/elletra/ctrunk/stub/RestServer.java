/*
 * Stand-in for the app's REST server (not available here): serves every ApiInterface call on
 * loopback from seed.json, with the logic below.
 *
 * - Calls are multipart/form-data POSTs under /api/ with text parts. login needs no header; every
 *   other call needs a "Client-Code" of a seed user and, on the calls where ApiInterface sends it,
 *   "Authorization: Bearer <that user's token>"; otherwise 401 {"success":false,"message":"Unauthenticated"}.
 * - Lists are filtered by the branch_id part. Records carry "sms_sent_on" (yyyy-MM-dd or null),
 *   made at load from the seed's "sms_sent_days_ago" against the server's local date.
 * - Parcels: pending = SMS not sent; "sent today" = sms_sent_on is today.
 *   Clients: pending = not welcomed; the client list and count take the month of the date part.
 *   Inwards: pending = SMS not sent, not delivered and with a mobile.
 * - SMS-sent reports mark the matching records of the branch sent today (422 when none matches).
 * - Receivers: pages of 5 in id order; add/edit store the decoded image as "<id>_<image_name>",
 *   served by GET /<path>/<image_name>.
 * - Outward: barcode lookup in the branch; a signature upload marks the inward delivered; an
 *   upload for an unknown barcode adds a new delivered inward.
 * Validation failures answer 422 {"success":false,"message":...} (login: {"error":"{...}"}).
 */
package com.elletra.ctrunk.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RestServer {

    private static final int PAGE_SIZE = 5;
    private static final String RECEIVER_PATH = "uploads/receivers";
    private static final Pattern SIGNATURE_CALL = Pattern.compile("outward/([^/]+)/signature");
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer server;
    private JsonObject data;

    private RestServer(HttpServer server) {
        this.server = server;
    }

    /** Starts the server on 127.0.0.1 (port 0 picks a free port), loaded from seed.json. */
    public static RestServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            final RestServer rest = new RestServer(http);
            rest.reset();
            http.createContext("/", rest::handle);
            http.start();
            return rest;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Reloads seed.json from the class path, dropping every change made by calls. */
    public synchronized void reset() {
        InputStream in = RestServer.class.getResourceAsStream("/seed.json");
        if (in == null) {
            throw new IllegalStateException("seed.json not on the class path");
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            data = GSON.fromJson(reader, JsonObject.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        LocalDate today = LocalDate.now();
        for (String table : new String[]{"parcels", "clients", "inwards"}) {
            for (JsonElement e : data.getAsJsonArray(table)) {
                JsonObject record = e.getAsJsonObject();
                JsonElement daysAgo = record.remove("sms_sent_days_ago");
                if (daysAgo == null || daysAgo.isJsonNull()) {
                    record.add("sms_sent_on", JsonNull.INSTANCE);
                } else {
                    record.addProperty("sms_sent_on", today.minusDays(daysAgo.getAsLong()).toString());
                }
            }
        }
    }

    /** The live records: users, branches, parcels, clients, inwards, receivers. */
    public synchronized JsonObject data() {
        return data;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        RestServer server = start(port);
        System.out.println(server.baseUrl());
    }

    // ------------------------------------------------------------------ dispatch

    private static final class Reply {
        final int code;
        final JsonObject body;

        Reply(int code, JsonObject body) {
            this.code = code;
            this.body = body;
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if ("GET".equals(exchange.getRequestMethod()) && !path.startsWith("/api/")) {
                serveImage(exchange, path.substring(1));
                return;
            }
            Reply reply;
            if (!"POST".equals(exchange.getRequestMethod()) || !path.startsWith("/api/")) {
                reply = fail(404, "Not found");
            } else {
                reply = call(exchange, path.substring("/api/".length()), parseParts(exchange));
            }
            byte[] body = GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(reply.code, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (RuntimeException e) {
            byte[] body = GSON.toJson(fail(500, String.valueOf(e)).body).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    private Reply call(HttpExchange exchange, String call, Map<String, String> form) {
        if (call.equals("login")) {
            return login(form);
        }
        Matcher signature = SIGNATURE_CALL.matcher(call);
        // These calls carry only the client code, the others also the bearer token.
        boolean tokenSent = !(call.equals("parcels/pending-sms") || call.equals("parcels/sms-sent")
                || call.equals("clients/pending-sms") || call.equals("clients/sms-sent")
                || call.equals("messages/delivered"));
        if (!authenticated(exchange, tokenSent)) {
            return fail(401, "Unauthenticated");
        }
        if (signature.matches()) {
            return uploadSignature(toInt(signature.group(1)), form);
        }
        int branchId = toInt(form.get("branch_id"));
        switch (call) {
            case "parcels/pending-sms": return parcelsPendingSms(branchId);
            case "parcels/sms-sent": return parcelsSmsSent(branchId, text(form, "ids"));
            case "parcels/list": return parcelsList(branchId);
            case "clients/pending-sms": return clientsPendingSms(branchId);
            case "clients/sms-sent": return markSent("clients", branchId, text(form, "ids"));
            case "clients/list": return clientsList(branchId, text(form, "date"));
            case "inwards/pending-sms": return inwardsPendingSms(branchId);
            case "inwards/sms-sent": return markSent("inwards", branchId, text(form, "ids"));
            case "inwards/list": return inwardsList(branchId);
            case "sms/count": return smsCount(branchId, text(form, "date"));
            case "messages/delivered": return messagesDelivered(branchId);
            case "receivers/list": return receiversList(branchId, text(form, "page"));
            case "receivers/add": return saveReceiver(branchId, null, form);
            case "receivers/edit": return saveReceiver(branchId, text(form, "receiver_id"), form);
            case "outward/barcode": return outwardBarcode(branchId, text(form, "barcode"));
            case "outward/inward-with-sign": return inwardWithSign(branchId, form);
            default: return fail(404, "Not found");
        }
    }

    private boolean authenticated(HttpExchange exchange, boolean tokenSent) {
        String clientCode = exchange.getRequestHeaders().getFirst("Client-Code");
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        for (JsonObject user : all("users")) {
            if (text(user, "client_code").equals(clientCode)
                    && (!tokenSent || ("Bearer " + text(user, "token")).equals(authorization))) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ login

    private Reply login(Map<String, String> form) {
        for (String field : new String[]{"username", "password", "client_code"}) {
            if (text(form, field).trim().isEmpty()) {
                return loginError(422, field, "The " + field.replace('_', ' ') + " field is required.");
            }
        }
        List<JsonObject> users = new ArrayList<>();
        for (JsonObject user : all("users")) {
            if (text(user, "client_code").equals(text(form, "client_code"))) {
                users.add(user);
            }
        }
        if (users.isEmpty()) {
            return loginError(422, "client_code", "The selected client code is invalid.");
        }
        for (JsonObject user : users) {
            if (text(user, "username").equals(text(form, "username"))
                    && text(user, "password").equals(text(form, "password"))) {
                JsonObject branch = branch(user.get("branch_id").getAsInt());
                JsonObject userOut = pick(user, "id", "name", "slug", "token", "branch_id");
                userOut.add("branch", pick(branch, "id", "name", "city", "contact_no"));
                JsonObject results = new JsonObject();
                results.add("user", userOut);
                results.add("centers", branch.getAsJsonArray("origins").deepCopy());
                return ok("Login successful", results);
            }
        }
        return loginError(401, "password", "These credentials do not match our records.");
    }

    /** The app reads "error" as a JSON string holding {field: message}. */
    private static Reply loginError(int code, String field, String message) {
        JsonObject fields = new JsonObject();
        fields.addProperty(field, message);
        JsonObject body = new JsonObject();
        body.addProperty("error", fields.toString());
        return new Reply(code, body);
    }

    // ------------------------------------------------------------------ parcels

    private Reply parcelsPendingSms(int branchId) {
        JsonObject branch = branch(branchId);
        JsonArray parcels = new JsonArray();
        for (JsonObject parcel : ofBranch("parcels", branchId)) {
            if (!isSent(parcel)) {
                JsonObject out = pick(parcel, "uniq_id", "client_name", "consignment", "track_url");
                out.addProperty("via_name", text(branch, "name"));
                out.addProperty("care_mobile_no", text(branch, "contact_no"));
                out.add("mobile", parcel.get("mobile"));
                out.add("type", parcel.get("type"));
                parcels.add(out);
            }
        }
        JsonObject results = new JsonObject();
        results.add("sms_format", branch == null || branch.get("sms_format") == null ? JsonNull.INSTANCE : branch.get("sms_format"));
        results.add("parcels", parcels);
        return ok(null, results);
    }

    /** ids = "uid|mobile|type#uid|mobile|type#..."; a parcel matches on uniq_id and mobile. */
    private Reply parcelsSmsSent(int branchId, String ids) {
        int marked = 0;
        for (String entry : ids.split("#")) {
            String[] fields = entry.split("\\|", -1);
            if (fields.length < 2) {
                continue;
            }
            for (JsonObject parcel : ofBranch("parcels", branchId)) {
                if (text(parcel, "uniq_id").equals(fields[0]) && text(parcel, "mobile").equals(fields[1])) {
                    markSentToday(parcel);
                    marked++;
                }
            }
        }
        return marked == 0 ? fail(422, "No matching parcels") : ok("SMS status updated for " + marked + " parcel(s)", null);
    }

    private Reply parcelsList(int branchId) {
        String today = LocalDate.now().toString();
        JsonArray pending = new JsonArray();
        JsonArray delivered = new JsonArray();
        for (JsonObject parcel : ofBranch("parcels", branchId)) {
            if (!isSent(parcel)) {
                pending.add(pick(parcel, "receiver_name", "mobile", "type"));
            } else if (today.equals(text(parcel, "sms_sent_on"))) {
                delivered.add(pick(parcel, "receiver_name", "mobile", "type"));
            }
        }
        JsonObject results = new JsonObject();
        results.add("pendingParcels", pending);
        results.add("deliveredParcels", delivered);
        return ok(null, results);
    }

    private Reply messagesDelivered(int branchId) {
        JsonArray result = new JsonArray();
        for (JsonObject parcel : ofBranch("parcels", branchId)) {
            if (isSent(parcel)) {
                result.add(pick(parcel, "receiver_name", "mobile"));
            }
        }
        JsonObject results = new JsonObject();
        results.add("result", result);
        return ok(null, results);
    }

    // ------------------------------------------------------------------ clients

    private Reply clientsPendingSms(int branchId) {
        JsonObject branch = branch(branchId);
        JsonArray clients = new JsonArray();
        for (JsonObject client : ofBranch("clients", branchId)) {
            if (!isSent(client)) {
                JsonObject out = pick(client, "id");
                out.addProperty("branch_name", text(branch, "name"));
                out.add("mobile", client.get("phone1"));
                clients.add(out);
            }
        }
        JsonObject results = new JsonObject();
        results.add("clients", clients);
        return ok(null, results);
    }

    private Reply clientsList(int branchId, String date) {
        LocalDate day = parseDate(date);
        if (day == null) {
            return fail(422, "The date does not match the format Y-m-d.");
        }
        JsonArray list = new JsonArray();
        for (JsonObject client : ofBranch("clients", branchId)) {
            if (isSent(client) && YearMonth.from(sentOn(client)).equals(YearMonth.from(day))) {
                list.add(pick(client, "client_name", "phone1", "type"));
            }
        }
        JsonObject results = new JsonObject();
        results.add("clientList", list);
        return ok(null, results);
    }

    // ------------------------------------------------------------------ inwards

    private static boolean isPendingInward(JsonObject inward) {
        return !isSent(inward) && !inward.has("delivered_on") && !text(inward, "mobile").isEmpty();
    }

    private Reply inwardsPendingSms(int branchId) {
        JsonArray list = new JsonArray();
        for (JsonObject inward : ofBranch("inwards", branchId)) {
            if (isPendingInward(inward)) {
                list.add(pick(inward, "id", "barcode", "mobile"));
            }
        }
        JsonObject results = new JsonObject();
        results.add("inwardMobile", list);
        return ok(null, results);
    }

    private Reply inwardsList(int branchId) {
        String today = LocalDate.now().toString();
        JsonArray marked = new JsonArray();
        JsonArray sent = new JsonArray();
        for (JsonObject inward : ofBranch("inwards", branchId)) {
            if (isPendingInward(inward)) {
                marked.add(pick(inward, "receiver", "mobile"));
            } else if (today.equals(text(inward, "sms_sent_on"))) {
                sent.add(pick(inward, "receiver", "mobile"));
            }
        }
        JsonObject results = new JsonObject();
        results.add("inwardMarkedList", marked);
        results.add("inwardSendSMSList", sent);
        return ok(null, results);
    }

    /** ids = "57#58#": marks those records of the branch sent today. */
    private Reply markSent(String table, int branchId, String ids) {
        int marked = 0;
        for (String id : ids.split("#")) {
            for (JsonObject record : ofBranch(table, branchId)) {
                if (!id.trim().isEmpty() && record.get("id").getAsString().equals(id.trim())) {
                    markSentToday(record);
                    marked++;
                }
            }
        }
        return marked == 0 ? fail(422, "No matching " + table) : ok("SMS status updated for " + marked + " record(s)", null);
    }

    // ------------------------------------------------------------------ counts

    private Reply smsCount(int branchId, String date) {
        LocalDate day = parseDate(date);
        if (day == null) {
            return fail(422, "The date does not match the format Y-m-d.");
        }
        int parcelsPending = 0, parcelsSent = 0, clients = 0, inwardsPending = 0, inwardsSent = 0;
        for (JsonObject parcel : ofBranch("parcels", branchId)) {
            if (!isSent(parcel)) {
                parcelsPending++;
            } else if (day.equals(sentOn(parcel))) {
                parcelsSent++;
            }
        }
        for (JsonObject client : ofBranch("clients", branchId)) {
            if (isSent(client) && YearMonth.from(sentOn(client)).equals(YearMonth.from(day))) {
                clients++;
            }
        }
        for (JsonObject inward : ofBranch("inwards", branchId)) {
            if (isPendingInward(inward)) {
                inwardsPending++;
            } else if (isSent(inward) && day.equals(sentOn(inward))) {
                inwardsSent++;
            }
        }
        JsonObject results = new JsonObject();
        results.add("parcels", counts(parcelsPending, parcelsSent));
        results.addProperty("clients", clients);
        results.add("inwards", counts(inwardsPending, inwardsSent));
        return ok(null, results);
    }

    private static JsonObject counts(int pending, int send) {
        JsonObject counts = new JsonObject();
        counts.addProperty("pending", pending);
        counts.addProperty("send", send);
        return counts;
    }

    // ------------------------------------------------------------------ receivers

    private Reply receiversList(int branchId, String pageText) {
        int page = Math.max(1, toInt(pageText));
        List<JsonObject> receivers = ofBranch("receivers", branchId);
        receivers.sort((a, b) -> Integer.compare(a.get("id").getAsInt(), b.get("id").getAsInt()));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(receivers.size(), page * PAGE_SIZE); i++) {
            list.add(pick(receivers.get(i), "id", "name", "mobile", "city", "image_name", "path"));
        }
        JsonObject accountReceivers = new JsonObject();
        accountReceivers.add("data", list);
        if (page * PAGE_SIZE < receivers.size()) {
            accountReceivers.addProperty("next_page_url", baseUrl() + "receivers/list?page=" + (page + 1));
        } else {
            accountReceivers.add("next_page_url", JsonNull.INSTANCE);
        }
        JsonObject results = new JsonObject();
        results.add("accountReceivers", accountReceivers);
        return ok(null, results);
    }

    /** Adds a receiver when receiverId is null, else updates that receiver of the branch. */
    private Reply saveReceiver(int branchId, String receiverId, Map<String, String> form) {
        JsonObject receiver = null;
        if (receiverId != null) {
            for (JsonObject r : ofBranch("receivers", branchId)) {
                if (r.get("id").getAsString().equals(receiverId.trim())) {
                    receiver = r;
                }
            }
            if (receiver == null) {
                return fail(422, "Receiver not found");
            }
        }
        if (text(form, "name").trim().isEmpty()) {
            return fail(422, "The name field is required.");
        }
        if (text(form, "city").trim().isEmpty()) {
            return fail(422, "The city field is required.");
        }
        byte[] image = null;
        if (!text(form, "image").isEmpty()) {
            image = decodeImage(text(form, "image"));
            if (image == null) {
                return fail(422, "The image must be a base64 encoded image.");
            }
        }
        if (receiver == null) {
            receiver = new JsonObject();
            receiver.addProperty("id", nextId("receivers"));
            receiver.addProperty("branch_id", branchId);
            receiver.addProperty("path", RECEIVER_PATH);
            receiver.add("image_name", JsonNull.INSTANCE);
            data.getAsJsonArray("receivers").add(receiver);
        }
        receiver.addProperty("name", text(form, "name").trim());
        receiver.addProperty("city", text(form, "city").trim());
        receiver.addProperty("mobile", text(form, "mobile").trim());
        if (image != null) {
            String name = text(form, "image_name").trim().isEmpty() ? "photo.png" : text(form, "image_name").trim();
            receiver.addProperty("image_name", receiver.get("id").getAsInt() + "_" + name);
            receiver.addProperty("image_base64", Base64.getEncoder().encodeToString(image));
        }
        return ok(receiverId == null ? "Receiver added successfully" : "Receiver updated successfully", null);
    }

    /** GET /<path>/<image_name> of a receiver with a stored image. */
    private void serveImage(HttpExchange exchange, String path) throws IOException {
        byte[] image = null;
        for (JsonObject receiver : all("receivers")) {
            if (receiver.has("image_base64") && path.equals(text(receiver, "path") + "/" + text(receiver, "image_name"))) {
                image = Base64.getDecoder().decode(text(receiver, "image_base64"));
            }
        }
        if (image == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", imageType(image));
        exchange.sendResponseHeaders(200, image.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(image);
        }
    }

    // ------------------------------------------------------------------ outward

    private Reply outwardBarcode(int branchId, String barcode) {
        JsonObject results = new JsonObject();
        results.add("inward", JsonNull.INSTANCE);
        for (JsonObject inward : ofBranch("inwards", branchId)) {
            if (!barcode.trim().isEmpty() && text(inward, "barcode").equals(barcode.trim())) {
                results.add("inward", pick(inward, "id", "receiver", "origin", "mobile"));
                break;
            }
        }
        return ok(null, results);
    }

    private Reply uploadSignature(int branchId, Map<String, String> form) {
        JsonObject inward = null;
        for (JsonObject i : ofBranch("inwards", branchId)) {
            if (i.get("id").getAsString().equals(text(form, "inward_id").trim())) {
                inward = i;
            }
        }
        if (inward == null) {
            return fail(422, "Inward not found");
        }
        for (String field : new String[]{"receiver", "origin", "mobile"}) {
            if (!text(form, field).trim().isEmpty()) {
                inward.addProperty(field, text(form, field).trim());
            }
        }
        deliver(inward, form);
        return ok("Signature uploaded successfully", null);
    }

    private Reply inwardWithSign(int branchId, Map<String, String> form) {
        for (String field : new String[]{"barcode", "receiver", "origin"}) {
            if (text(form, field).trim().isEmpty()) {
                return fail(422, "The " + field + " field is required.");
            }
        }
        JsonObject inward = new JsonObject();
        inward.addProperty("id", nextId("inwards"));
        inward.addProperty("branch_id", branchId);
        inward.addProperty("barcode", text(form, "barcode").trim());
        inward.addProperty("receiver", text(form, "receiver").trim());
        inward.addProperty("origin", text(form, "origin").trim());
        inward.addProperty("mobile", text(form, "mobile").trim());
        inward.add("sms_sent_on", JsonNull.INSTANCE);
        deliver(inward, form);
        data.getAsJsonArray("inwards").add(inward);
        return ok("Inward added and signature uploaded successfully", null);
    }

    /** Marks the inward delivered today and keeps the signature as sent. */
    private static void deliver(JsonObject inward, Map<String, String> form) {
        inward.addProperty("delivered_on", LocalDate.now().toString());
        inward.addProperty("type", text(form, "type"));
        inward.addProperty("signature_name", text(form, "image_name"));
        inward.addProperty("signature", text(form, "image"));
    }

    // ------------------------------------------------------------------ records

    private List<JsonObject> all(String table) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(table)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private List<JsonObject> ofBranch(String table, int branchId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject record : all(table)) {
            if (record.get("branch_id").getAsInt() == branchId) {
                list.add(record);
            }
        }
        return list;
    }

    private JsonObject branch(int branchId) {
        for (JsonObject branch : all("branches")) {
            if (branch.get("id").getAsInt() == branchId) {
                return branch;
            }
        }
        return null;
    }

    private int nextId(String table) {
        int max = 0;
        for (JsonObject record : all(table)) {
            max = Math.max(max, record.get("id").getAsInt());
        }
        return max + 1;
    }

    private static boolean isSent(JsonObject record) {
        return !text(record, "sms_sent_on").isEmpty();
    }

    private static LocalDate sentOn(JsonObject record) {
        return LocalDate.parse(text(record, "sms_sent_on"));
    }

    /** A record already reported keeps its first date. */
    private static void markSentToday(JsonObject record) {
        if (!isSent(record)) {
            record.addProperty("sms_sent_on", LocalDate.now().toString());
        }
    }

    /** Copies the keys, null where the record has none. */
    private static JsonObject pick(JsonObject record, String... keys) {
        JsonObject out = new JsonObject();
        for (String key : keys) {
            JsonElement value = record == null ? null : record.get(key);
            out.add(key, value == null ? JsonNull.INSTANCE : value.deepCopy());
        }
        return out;
    }

    private static String text(JsonObject record, String key) {
        JsonElement value = record == null ? null : record.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String text(Map<String, String> form, String key) {
        String value = form.get(key);
        return value == null ? "" : value;
    }

    private static int toInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static LocalDate parseDate(String date) {
        try {
            return LocalDate.parse(date.trim());
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static Reply ok(String message, JsonObject results) {
        JsonObject body = new JsonObject();
        body.addProperty("success", true);
        if (message != null) {
            body.addProperty("message", message);
        }
        if (results != null) {
            body.add("results", results);
        }
        return new Reply(200, body);
    }

    private static Reply fail(int code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("success", false);
        body.addProperty("message", message);
        return new Reply(code, body);
    }

    // ------------------------------------------------------------------ images and multipart

    /** "data:image/png;base64,...." (Android's Base64.DEFAULT wraps lines) -> bytes, or null. */
    private static byte[] decodeImage(String dataUrl) {
        int comma = dataUrl.indexOf("base64,");
        String base64 = comma < 0 ? dataUrl : dataUrl.substring(comma + "base64,".length());
        try {
            byte[] bytes = Base64.getMimeDecoder().decode(base64);
            return bytes.length == 0 ? null : bytes;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String imageType(byte[] image) {
        if (image.length > 3 && image[0] == (byte) 0x89 && image[1] == 'P' && image[2] == 'N' && image[3] == 'G') {
            return "image/png";
        }
        if (image.length > 11 && image[0] == 'R' && image[1] == 'I' && image[8] == 'W' && image[9] == 'E') {
            return "image/webp";
        }
        if (image.length > 1 && image[0] == (byte) 0xFF && image[1] == (byte) 0xD8) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }

    /** Parses a multipart/form-data body into name -> text value (UTF-8). */
    private static Map<String, String> parseParts(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = BOUNDARY.matcher(contentType == null ? "" : contentType);
        if (contentType == null || !contentType.startsWith("multipart/form-data") || !boundary.find()) {
            return form;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
        }
        // ISO-8859-1 maps bytes 1:1 to chars, so the parts can be cut as text and decoded after.
        String body = new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + Pattern.quote(boundary.group(1)))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            Matcher name = PART_NAME.matcher(part.substring(0, headerEnd));
            if (!name.find()) {
                continue;
            }
            String value = part.substring(headerEnd + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            form.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return form;
    }
}
